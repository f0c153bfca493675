/*
 * Exercises sign-up on LoginsignupActivity under Robolectric. form opens a fresh activity on the
 * sign-up form and fills it, signup also submits it, and enterCode types the one-time code on the
 * screen that follows. Cases cover a worker whose id is stored and who reaches MainActivity with
 * the server's code, the server refusing a wrong code and a taken username, and the local checks
 * in the order the form applies them.
 */
package com.zenleto.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenleto.Activity.LoginsignupActivity;
import com.zenleto.Activity.MainActivity;
import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.WithServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends WithServer {
    private LoginsignupActivity screen;

    private EditText field(int id) {
        return (EditText) screen.findViewById(id);
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void form(String username, String password, String confirm, String phone, int radio) {
        screen = Robolectric.buildActivity(LoginsignupActivity.class).setup().get();
        tap(R.id.signup);
        field(R.id.username_et).setText(username);
        field(R.id.password_et).setText(password);
        field(R.id.confirm_password_et).setText(confirm);
        field(R.id.phoneno_et).setText(phone);
        if (radio != 0)
            tap(radio);
    }

    private void signup(String username, String password, String confirm, String phone, int radio) {
        form(username, password, confirm, phone, radio);
        tap(R.id.signup);
    }

    private void enterCode(String code) {
        // The code field is awaited rather than assumed, since it is shown only after a submit.
        await(() -> screen.findViewById(R.id.otptext) != null);
        field(R.id.otptext).setText(code);
        tap(R.id.signup);
    }

    private String serverError() {
        await(() -> AppController.errorDialog != null && AppController.errorDialog.isShowing());
        // The dialog is dismissed before its text is read, so the next serverError call, whose
        // await needs a showing dialog, cannot pass on this one.
        AppController.errorDialog.dismiss();
        return ((TextView) AppController.errorDialog.findViewById(R.id.text_dialog)).getText().toString();
    }

    @Test
    public void newWorkerSignsUpWithTheSentCode() {
        form("priya", "priya@123", "priya@123", "9876500001", R.id.radioworker);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.spinner_id).getVisibility());
        ((Spinner) screen.findViewById(R.id.spinner_id)).setSelection(1);
        field(R.id.worker_id).setText("42");
        tap(R.id.signup);
        // The stored worker id is expected to join spinner entry 1 with the typed 42, and to be
        // saved before any code is entered.
        assertEquals("SRLM_42", app.getSharedPreferences("type", Context.MODE_PRIVATE).getString("worker_id", ""));
        enterCode("1234");
        // A four-character code is refused with a field error, not a server dialog.
        assertEquals(app.getString(R.string.otp_invalid), field(R.id.otptext).getError().toString());
        enterCode(server.otp("9876500001", "signup"));
        next(screen, MainActivity.class);
        assertTrue(app.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("loggedin", false));
        assertEquals("worker", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("type", ""));
    }

    @Test
    public void serverRefusesAWrongCodeAndATakenUsername() {
        signup("ramesh", "ramesh@999", "ramesh@999", "9876500002", R.id.radioworker);
        String code = server.otp("9876500002", "signup");
        // Picks a code sure to differ from the real one: 11111, or 22222 when the real code is
        // 11111. The real code is then accepted, but the username is already taken.
        enterCode(code.equals("11111") ? "22222" : "11111");
        assertEquals("The code is wrong or has already been used.", serverError());
        enterCode(code);
        assertEquals("This username is taken.", serverError());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void incompleteFormIsRefused() {
        signup("", "", "", "", 0);
        // Checks run one at a time: username, password, phone, account type, then, with customer
        // chosen, password match and length; each refusal shows before the next check is reached.
        assertEquals("Enter Username", field(R.id.username_et).getError().toString());
        field(R.id.username_et).setText("priya");
        tap(R.id.signup);
        assertEquals("Enter Password", field(R.id.password_et).getError().toString());
        field(R.id.password_et).setText("priya@123");
        tap(R.id.signup);
        assertEquals("Enter Phone Number", field(R.id.phoneno_et).getError().toString());
        field(R.id.phoneno_et).setText("9876500001");
        tap(R.id.signup);
        assertEquals(app.getString(R.string.select_type), ShadowToast.getTextOfLatestToast());
        tap(R.id.radioworker);
        assertEquals(View.VISIBLE, field(R.id.worker_id).getVisibility());
        // Choosing customer after worker hides both the worker id field and its spinner again.
        tap(R.id.radiocustomer);
        assertEquals(View.GONE, field(R.id.worker_id).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.spinner_id).getVisibility());
        tap(R.id.signup);
        assertEquals(app.getString(R.string.pass_match_error), ShadowToast.getTextOfLatestToast());
        // Six matching characters get past the match check, so the length check is what refuses
        // them.
        field(R.id.password_et).setText("priya1");
        field(R.id.confirm_password_et).setText("priya1");
        tap(R.id.signup);
        assertEquals(app.getString(R.string.pass_length), ShadowToast.getTextOfLatestToast());
    }
}
