/*
 * Starts a password reset. It reuses the ratemobile layout with the forgot-password label, checks
 * the mobile number, and calls AppController.requestOtp with the purpose "password". OtpHandler
 * maps messages from AppController to dialogs: 0 shows a "send OTP" dialog, 2 shows a "signing in"
 * dialog, and 1 dismisses the current one. When the request succeeds, onResult pushes
 * ForgotPassFragment with the result string as its "phone" argument.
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
import android.widget.TextView;

import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.Utils.Callback;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public final class MobileNumberFragment extends Fragment implements Callback {

    EditText mobileInput;
    TextView mobileLabel;
    Button sendOtpButton;
    View rootView;
    Dialog progressDialog;
    private OtpHandler handler;
    /**
     * Held for the fragment's lifetime. The isAdded checks in onResult depend on reusing this one
     * instance.
     */
    Fragment forgotPassFragment = new ForgotPassFragment();

    public MobileNumberFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ratemobile, null);
        mobileLabel = (TextView) rootView.findViewById(R.id.mobiletext);
        mobileInput = (EditText) rootView.findViewById(R.id.mobileedittext);
        sendOtpButton = (Button) rootView.findViewById(R.id.signup);
        mobileLabel.setText(getString(R.string.forgot_pass_text));

        handler = new MobileNumberFragment.OtpHandler(this);

        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString().trim();
                // ten digits, not starting with 0
                if (!(Pattern.compile("^[0-9]*$").matcher(mobile).matches() && mobile.length() == 10 && mobile.charAt(0) != '0'))

                {
                    mobileInput.setError(getString(R.string.invalid_mobile));
                } else {
                    FragmentManager fragmentManager = getFragmentManager();
                    Log.e("backstackcount", String.valueOf(fragmentManager.getBackStackEntryCount()));
                    fragmentManager.beginTransaction();
                    // The trimmed number is sent. Progress messages go to handler, and the result
                    // comes back through this fragment's onResult.
                    AppController.requestOtp(getActivity(), MobileNumberFragment.this, mobile, "password", handler);
                }

            }
        });


        return rootView;
    }

    private static final class OtpHandler extends Handler {
        private final WeakReference<MobileNumberFragment> fragmentRef;

        OtpHandler(MobileNumberFragment mobileNumberFragment) {
            fragmentRef = new WeakReference<MobileNumberFragment>(mobileNumberFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MobileNumberFragment fragment = fragmentRef.get();
            super.handleMessage(msg);
            // the fragment may already have been collected
            if (fragment == null)
                return;
            switch (msg.what) {
                case 0:
                    String title = fragment.getString(R.string.send_otp);
                    String message = fragment.getString(R.string.please_wait);

                    fragment.showProgress(title, message, null);
                    break;
                case 1:
                    if (fragment.progressDialog != null) {
                        fragment.progressDialog.dismiss();
                    }
                    break;
                case 2:
                    String title1 = fragment.getString(R.string.signingin);
                    String message1 = fragment.getString(R.string.please_wait);
                    String dialogTitle = fragment.getString(R.string.loggin_in);
                    fragment.showProgress(title1, message1, dialogTitle);
                    break;
                default:
                    Log.v("default", "dialog case");
                    break;
            }

        }
    }

    /**
     * ProgressDialog.show creates the dialog with title, and a non-null dialogTitle then replaces
     * that title.
     */
    public void showProgress(String title, String message, String dialogTitle) {
        progressDialog = ProgressDialog.show(getActivity(), title, message);
        if (dialogTitle != null) {
            progressDialog.setTitle(dialogTitle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResult(String result) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();

        // The "phone" arguments are set only while the fragment is not added, before it enters the
        // container with an unnamed back-stack entry.
        if (!forgotPassFragment.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", result);
            forgotPassFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.container, forgotPassFragment).addToBackStack(null);
            fragmentTransaction.commit();
        } else if (forgotPassFragment.isAdded() && !forgotPassFragment.isVisible()) {
            fragmentManager.beginTransaction()
                    .show(forgotPassFragment)
                    .commit();
        }
    }

}
