/*
 * Tests rating for a customer under Robolectric: preferences are set so MainActivity opens already
 * signed in, a drawer row opens the rate form, and a worker's number leads to RateActivity, then
 * RateSuccessActivity, then back to MainActivity. It also checks that malformed numbers are
 * refused locally and that an unregistered one gets the server's message.
 */
package com.zenleto.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenleto.Activity.MainActivity;
import com.zenleto.Activity.RateActivity;
import com.zenleto.Activity.RateSuccessActivity;
import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.WithServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class RateTest extends WithServer {
    private MainActivity main;
    private EditText mobile;

    @Before
    public void openRateFragment() {
        // Both the login and type preferences are written as a customer so setup needs no sign-in;
        // row 2 of the drawer is expected to show the form holding mobileedittext.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("loggedin", true).putString("type", "customer").apply();
        app.getSharedPreferences("type", Context.MODE_PRIVATE).edit().putString("type", "customer").apply();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawerRow(main, 2);
        mobile = (EditText) main.findViewById(R.id.mobileedittext);
    }

    private void submit(String number) {
        mobile.setText(number);
        // Clearing the error first means each pass of the loop below sees only the error its own
        // number set.
        mobile.setError(null);
        main.findViewById(R.id.signup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void ratingAWorkerRecordsItAndLeadsHome() {
        submit("9415012301");
        RateActivity rate = next(main, RateActivity.class);
        assertEquals("Ramesh Kumar", text(rate, R.id.name));
        assertEquals("9415012301", text(rate, R.id.mobile));
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(4);
        rate.findViewById(R.id.signup).performClick();
        RateSuccessActivity success = next(rate, RateSuccessActivity.class);
        success.findViewById(R.id.home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        // ratedWorker is nulled before the fetch so the await only passes on fresh data from the
        // server, which must now include the 4-star rating.
        AppController.ratedWorker = null;
        AppController.fetchWorkerByPhone(success, "9415012301", null);
        await(() -> AppController.ratedWorker != null);
        assertEquals("5", AppController.ratedWorker.ratingCount);
        assertEquals("22", AppController.ratedWorker.rating);
        rate.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(rate.isFinishing());
    }

    @Test
    public void badOrUnknownNumbersAreRefused() {
        // Nine digits, a leading 0 and a letter must each be refused; the number is the assertion
        // message so a failure names the input.
        for (String bad : new String[]{"941501230", "0415012301", "94150123a1"}) {
            submit(bad);
            assertEquals(bad, main.getString(R.string.invalid_mobile), String.valueOf(mobile.getError()));
        }
        submit("9999999999");
        await(() -> AppController.errorDialog != null);
        assertEquals("No worker is registered with the phone number 9999999999.",
                ((TextView) AppController.errorDialog.findViewById(R.id.text_dialog)).getText().toString());
    }
}
