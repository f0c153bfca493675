/*
 * Signs in through LoginsignupActivity's login form under Robolectric, building a fresh activity
 * for each case, opening the form, filling it and submitting. The cases cover a worker landing on
 * ProfileFragment with the server's saved work details and with login flags in the login
 * preferences. They also cover local prompts for missing input, a wrong password that shows the
 * server's message and resets the form, quick double taps, a new intent and the password
 * visibility toggle.
 */
package com.zenleto.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenleto.Activity.LoginsignupActivity;
import com.zenleto.Activity.MainActivity;
import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.WithServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends WithServer {
    private LoginsignupActivity screen;

    private EditText field(int id) {
        return (EditText) screen.findViewById(id);
    }

    /**
     * radio 0 leaves the account type unpicked; any other value is the radio button to click. The
     * first login click opens the form and is idled so the form's views exist before setText.
     */
    private void login(String username, String password, int radio) {
        screen = Robolectric.buildActivity(LoginsignupActivity.class).setup().get();
        screen.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        field(R.id.username_et).setText(username);
        field(R.id.password_et).setText(password);
        if (radio != 0)
            screen.findViewById(radio).performClick();
        screen.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void workerSignsInToHisProfile() {
        login("ramesh", "ramesh@123", R.id.radioworker);
        MainActivity main = next(screen, MainActivity.class);
        assertTrue(app.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("loggedin", false));
        assertEquals("worker", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("type", ""));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileFragment);
        assertEquals("Electrician", ((TextView) main.findViewById(R.id.work_type)).getText().toString());
        assertEquals("Lucknow", ((TextView) main.findViewById(R.id.work_district)).getText().toString());
        assertEquals("Lucknow Sadar", ((TextView) main.findViewById(R.id.work_tehsil)).getText().toString());
    }

    @Test
    public void missingInputIsAskedFor() {
        login("", "", 0);
        assertEquals(app.getString(R.string.enter_username), field(R.id.username_et).getError().toString());
        field(R.id.username_et).setText("asha");
        screen.findViewById(R.id.login).performClick();
        // No idle follows these clicks, so the asserted error and toast must already be set by the
        // time the click returns.
        assertEquals(app.getString(R.string.enter_password), field(R.id.password_et).getError().toString());
        field(R.id.password_et).setText("asha@12345");
        screen.findViewById(R.id.login).performClick();
        assertEquals(app.getString(R.string.select_type), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndClearsTheForm() {
        login("asha", "wrong", R.id.radiocustomer);
        await(() -> AppController.errorDialog != null);
        assertEquals("Wrong username, password or account type.",
                ((TextView) AppController.errorDialog.findViewById(R.id.text_dialog)).getText().toString());
        assertEquals("", field(R.id.username_et).getText().toString());
        assertEquals("", field(R.id.password_et).getText().toString());
        // -1 is what RadioGroup returns when no button is checked, so the account type was cleared
        // along with the text fields.
        assertEquals(-1, ((RadioGroup) screen.findViewById(R.id.radiogrp)).getCheckedRadioButtonId());
        // Null means no activity was started, so the failed login stayed on this screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Taps twice before the first tap's screen change runs, as a quick double tap can. */
    private void doubleTap(int id, int backStackEntries) {
        View button = screen.findViewById(id);
        button.performClick();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getFragmentManager is the framework manager; the support stub hosts each app Fragment in
        // it, so this back stack counts the app's fragment transactions.
        assertEquals(backStackEntries, screen.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aQuickDoubleTapOpensTheNextScreenOnce() {
        screen = Robolectric.buildActivity(LoginsignupActivity.class).setup().get();
        // Signup gives one entry; popping it returns to the first screen, login gives one again,
        // and forgot_pass stacked on the login form gives two, so no second tap added an entry.
        doubleTap(R.id.signup, 1);
        screen.getFragmentManager().popBackStackImmediate();
        doubleTap(R.id.login, 1);
        doubleTap(R.id.forgot_pass, 2);
    }

    @Test
    public void aNewIntentKeepsTheShownLoginScreen() {
        ActivityController<LoginsignupActivity> controller = Robolectric.buildActivity(LoginsignupActivity.class).setup();
        controller.newIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // R.id.skip is looked up only as proof that the views shown at setup are still in place
        // after the new intent.
        assertNotNull(controller.get().findViewById(R.id.skip));
    }

    @Test
    public void visibilityToggleShowsAndHidesThePassword() {
        login("", "secret", 0);
        // 129 is InputType TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD (1 + 128), masked;
        // 145 is TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (1 + 144), shown. Each
        // tap on the eye image must flip between them.
        assertEquals(129, field(R.id.password_et).getInputType());
        screen.findViewById(R.id.visibility_image).performClick();
        assertEquals(145, field(R.id.password_et).getInputType());
        screen.findViewById(R.id.visibility_image).performClick();
        assertEquals(129, field(R.id.password_et).getInputType());
    }
}
