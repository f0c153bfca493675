/*
 * Runs one full sign-in and sign-out through MainActivity against the BackendServer that
 * WithServer starts, once as a customer and once as a worker. The shared helper drives
 * LoginsignupActivity's form and waits for the activity the login starts. It passes that intent
 * back into the same MainActivity controller and checks the drawer's sign-out row. After sign-out
 * it checks the "login" preferences and passes the next started intent back in, expecting the
 * guest drawer and CustomerMainFragment again.
 */
package com.zenleto.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenleto.R;
import com.zenleto.WithServer;
import com.zenleto.auth.CustomerMainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LogoutTest extends WithServer {
    /** Signs in from a guest's Privacy page and logs out from Privacy; each brings back Home. */
    private void signInAndOut(String username, String password, int radio, int logoutRow) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Drawer positions count the header as 0, so on a guest drawer row 4 is Privacy and row 5
        // is Log in; Privacy is showing when the login screen opens.
        tapDrawerRow(main, 4);
        tapDrawerRow(main, 5);
        LoginsignupActivity screen = next(main, LoginsignupActivity.class);
        // R.id.login is clicked twice: once here with the fields still empty, and again below
        // after the fields and role are set.
        screen.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.username_et)).setText(username);
        ((EditText) screen.findViewById(R.id.password_et)).setText(password);
        screen.findViewById(radio).performClick();
        screen.findViewById(R.id.login).performClick();
        // A one-slot array lets the lambda store the intent, and await keeps idling the main
        // looper for up to 5 seconds until the server's reply starts an activity.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // The started intent goes to the existing MainActivity instead of a new one, so the drawer
        // and title checked below belong to the activity that was already open.
        controller.newIntent(started[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.home), main.getActionBar().getTitle());
        ViewGroup drawer = (ViewGroup) main.findViewById(R.id.RecyclerView);
        // logoutRow is 5 for a customer (header plus five rows) and 4 for a worker, whose drawer
        // has no "Rate a worker" row.
        assertEquals(app.getString(R.string.logout), ((TextView) drawer.getChildAt(logoutRow).findViewById(R.id.rowText)).getText());

        // The row just above the sign-out row is Privacy in both drawers: row 4 for a customer and
        // row 3 for a worker.
        tapDrawerRow(main, logoutRow - 1);
        assertEquals(app.getString(R.string.privacy), main.getActionBar().getTitle());
        tapDrawerRow(main, logoutRow);
        SharedPreferences login = app.getSharedPreferences("login", Context.MODE_PRIVATE);
        assertFalse(login.contains("loggedin"));
        assertFalse(login.contains("type"));
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // Six children means the header plus the five guest rows, so the drawer was rebuilt for a
        // guest.
        assertEquals(6, drawer.getChildCount());
        assertEquals(app.getString(R.string.login), ((TextView) drawer.getChildAt(5).findViewById(R.id.rowText)).getText());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CustomerMainFragment);
        assertEquals(app.getString(R.string.home), main.getActionBar().getTitle());
    }

    @Test
    public void customerLogsOutFromRowFive() {
        signInAndOut("asha", "asha@12345", R.id.radiocustomer, 5);
    }

    @Test
    public void workerLogsOutFromRowFour() {
        signInAndOut("ramesh", "ramesh@123", R.id.radioworker, 4);
    }
}
