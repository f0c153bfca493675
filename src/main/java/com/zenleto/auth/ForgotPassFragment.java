/*
 * Performs the last step of a password reset. It reads the OTP and a new password typed twice,
 * checks them locally, and then calls AppController.resetPassword with the phone number taken from
 * the "phone" argument. While the request runs, AppController drives a progress dialog through
 * ResetPassHandler messages: 0 shows it and 1 dismisses it. The result comes back through
 * Callback.onResult, which brings back a LoginFirstFragment in the container. The fragment must be
 * created with an arguments bundle holding "phone", as MobileNumberFragment does.
 */
package com.zenleto.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.Utils.Callback;

import java.lang.ref.WeakReference;

public final class ForgotPassFragment extends Fragment implements Callback {
    /**
     * One instance is created per ForgotPassFragment and reused by onResult, so its isAdded and
     * isVisible state decides which branch runs there.
     */
    Fragment loginFirstFragment = new LoginFirstFragment();
    View rootView;
    EditText newPasswordInput, confirmPasswordInput, otpInput;
    Button resetButton;
    String phone;
    Dialog progressDialog;
    /**
     * Static, so every instance shares it and each onCreateView replaces it. It holds only a weak
     * reference to the fragment that created it.
     */
    private static ResetPassHandler resetHandler;
    private FirebaseAnalytics analytics;


    public ForgotPassFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forgotpassdetails, null);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        resetButton = (Button) rootView.findViewById(R.id.reset_pass_button);
        confirmPasswordInput = (EditText) rootView.findViewById(R.id.confirm_reset_password);
        newPasswordInput = (EditText) rootView.findViewById(R.id.new_rest_password);
        otpInput = (EditText) rootView.findViewById(R.id.reset_otp);
        // getArguments() must not be null here. The string is later passed to Long.parseLong, so
        // it must be all digits.
        phone = getArguments().getString("phone");
        resetHandler = new ResetPassHandler(this);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure. An OTP under 5 characters is
                // rejected, so "1234" fails and "12345" passes. Both password fields must be
                // non-empty and equal. resetPassword is called only when every check passes.
                if (otpInput.getText().toString().length() < 5) {
                    otpInput.setError(getString(R.string.otp_invalid));
                } else if (newPasswordInput.getText().toString().matches("")) {
                    newPasswordInput.setError(getString(R.string.enter_password));
                } else if (confirmPasswordInput.getText().toString().matches("")) {
                    confirmPasswordInput.setError(getString(R.string.enter_password));
                } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.pass_match_error, Toast.LENGTH_SHORT).show();

                } else if (newPasswordInput.getText().toString().length() <= 6) {
                    // The new password must be at least 7 characters: with "<= 6", a 6-character
                    // password is still rejected.
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.pass_length), Toast.LENGTH_SHORT).show();
                } else
                    AppController.resetPassword(getActivity(), otpInput.getText().toString(), newPasswordInput.getText().toString(), Long.parseLong(phone), ForgotPassFragment.this, resetHandler);
            }
        });

        // Logged every time the view is created, before any reset is attempted. It records the
        // phone and the current shared district hint.
        Bundle params = new Bundle();
        params.putString("search_district", AppController.searchDistrictHint);
        params.putString("PHONE_NO", phone);
        analytics.logEvent("PASSWORD_RESET", params);

        return rootView;
    }

    private static final class ResetPassHandler extends Handler {
        private final WeakReference<ForgotPassFragment> fragmentRef;

        ResetPassHandler(ForgotPassFragment forgotPassFragment) {
            fragmentRef = new WeakReference<ForgotPassFragment>(forgotPassFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Taken before anything else, so the rest of the method works with one strong
            // reference or none.
            ForgotPassFragment fragment = fragmentRef.get();
            super.handleMessage(msg);
            // the fragment may already have been collected
            if (fragment == null)
                return;
            // Message codes: 0 shows a "resetting password" dialog, 1 dismisses it, and any other
            // code is only logged.
            switch (msg.what) {
                case 0:
                    String title = fragment.getString(R.string.reseting_pass);
                    String message = fragment.getString(R.string.please_wait);
                    fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), title, message);
                    break;
                case 1:
                    if (fragment.progressDialog != null) {
                        fragment.progressDialog.dismiss();
                    }
                    break;
                default:
                    Log.v("default", "dialog case");
                    break;
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing, so it does not outlive the fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs when the reset succeeds. If loginFirstFragment is not yet added, any fragment tagged
     * "login" is removed, one back-stack entry is popped (the pop is queued, not run at once), and
     * the container is replaced with loginFirstFragment. If it is added but hidden, it is only
     * shown. If it is added and visible, nothing happens.
     */
    @Override
    public void onResult(String result) {
        FragmentManager fragmentManager = getFragmentManager();
        if (!loginFirstFragment.isAdded()) {
            Fragment prev = getActivity()
                    .getSupportFragmentManager()
                    .findFragmentByTag("login");
            Log.v("login frag", String.valueOf(prev));
            if (prev != null) {
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .remove(prev)
                        .commit();
            }
            fragmentManager.popBackStack();
            FragmentTransaction fragmentTransaction =
                    fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, loginFirstFragment);
            fragmentTransaction.commit();
        } else if (loginFirstFragment.isAdded() && !loginFirstFragment.isVisible()) {
            fragmentManager
                    .beginTransaction()
                    .show(loginFirstFragment)
                    .commit();
        }

    }
}
