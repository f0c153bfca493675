/*
 * Drives LoginsignupActivity's forgot-password flow under Robolectric against the server given by
 * WithServer. Each test starts on the code request form and asks for a code for a registered
 * worker's number. One test resets the password with the server's code, sees the old password
 * refused with the server's message, then signs in with the new one to reach MainActivity. The
 * other checks local refusals: bad numbers, a short code, blank, mismatched and too-short
 * passwords.
 */
package com.zenleto.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.zenleto.Activity.LoginsignupActivity;
import com.zenleto.Activity.MainActivity;
import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.WithServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordTest extends WithServer {
    private LoginsignupActivity screen;

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String error(int id) {
        return ((EditText) screen.findViewById(id)).getError().toString();
    }

    /**
     * Each tap idles the main looper so posted work, such as fragment transactions, has run before
     * the test reads the screen.
     */
    private void tap(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the support fragment now in R.id.container; tests check its class to tell which step
     * of the flow is showing.
     */
    private Fragment shown() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void reset(String otp, String password, String confirm) {
        type(R.id.reset_otp, otp);
        type(R.id.new_rest_password, password);
        type(R.id.confirm_reset_password, confirm);
        tap(R.id.reset_pass_button);
    }

    private void login(String password) {
        type(R.id.username_et, "ramesh");
        type(R.id.password_et, password);
        tap(R.id.radioworker);
        tap(R.id.login);
    }

    @Before
    public void openForgotPassword() {
        screen = Robolectric.buildActivity(LoginsignupActivity.class).setup().get();
        // From the first screen, login opens the login form and forgot_pass then opens the code
        // request form every test starts on.
        tap(R.id.login);
        tap(R.id.forgot_pass);
    }

    private void askForACode() {
        type(R.id.mobileedittext, "9415012301");
        // The send button on this form has the signup id, and the typed number must reach the next
        // fragment as its phone argument.
        tap(R.id.signup);
        await(() -> shown() instanceof ForgotPassFragment);
        assertEquals("9415012301", shown().getArguments().getString("phone"));
    }

    @Test
    public void newPasswordReplacesTheOldOne() {
        askForACode();
        reset(server.otp("9415012301", "password"), "ramesh@456", "ramesh@456");
        await(() -> shown() instanceof LoginFirstFragment);
        tap(R.id.login);
        login("ramesh@123");
        await(() -> AppController.errorDialog != null);
        assertEquals("Wrong username, password or account type.",
                ((TextView) AppController.errorDialog.findViewById(R.id.text_dialog)).getText().toString());
        login("ramesh@456");
        next(screen, MainActivity.class);
    }

    @Test
    public void badInputIsRefused() {
        type(R.id.mobileedittext, "0415012301");
        tap(R.id.signup);
        assertEquals(app.getString(R.string.invalid_mobile), error(R.id.mobileedittext));
        type(R.id.mobileedittext, "941501230");
        tap(R.id.signup);
        assertEquals(app.getString(R.string.invalid_mobile), error(R.id.mobileedittext));
        askForACode();
        // A four-character code stops at the code check; five characters pass it, so each later
        // reset reaches the password checks in turn: blank new, blank confirm, mismatch, then a
        // six-character password that is too short.
        reset("1234", "", "");
        assertEquals(app.getString(R.string.otp_invalid), error(R.id.reset_otp));
        reset("12345", "", "");
        assertEquals(app.getString(R.string.enter_password), error(R.id.new_rest_password));
        reset("12345", "ramesh@456", "");
        assertEquals(app.getString(R.string.enter_password), error(R.id.confirm_reset_password));
        reset("12345", "ramesh@456", "ramesh@457");
        assertEquals(app.getString(R.string.pass_match_error), ShadowToast.getTextOfLatestToast());
        reset("12345", "ramesh", "ramesh");
        assertEquals(app.getString(R.string.pass_length), ShadowToast.getTextOfLatestToast());
    }
}
