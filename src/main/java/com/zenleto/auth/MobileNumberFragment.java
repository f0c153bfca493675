package com.zenleto.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.b.k;
import android.support.v4.b.p;
import android.support.v4.b.u;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.Utils.Callback;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public final class MobileNumberFragment extends k implements Callback {

    EditText mobileInput;
    TextView mobileLabel;
    Button sendOtpButton;
    View rootView;
    Dialog progressDialog;
    private OtpHandler handler;
    k forgotPassFragment = new ForgotPassFragment();

    public MobileNumberFragment() {
    }

    @Override
    public View a(LayoutInflater inflater, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ratemobile, null);
        mobileLabel = (TextView) rootView.findViewById(R.id.mobiletext);
        mobileInput = (EditText) rootView.findViewById(R.id.mobileedittext);
        sendOtpButton = (Button) rootView.findViewById(R.id.signup);
        mobileLabel.setText(a(R.string.forgot_pass_text));

        handler = new MobileNumberFragment.OtpHandler(this);

        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString().trim();
                // ten digits, not starting with 0
                if (!(Pattern.compile("^[0-9]*$").matcher(mobile).matches() && mobile.length() == 10 && mobile.charAt(0) != '0'))

                {
                    mobileInput.setError(a(R.string.invalid_mobile));
                } else {
                    p fragmentManager = z;
                    Log.e("backstackcount", String.valueOf(fragmentManager.d()));
                    fragmentManager.a();
                    AppController.requestOtp(g(), MobileNumberFragment.this, mobile, "password", handler);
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
                    String title = fragment.a(R.string.send_otp);
                    String message = fragment.a(R.string.please_wait);

                    fragment.showProgress(title, message, null);
                    break;
                case 1:
                    if (fragment.progressDialog != null) {
                        fragment.progressDialog.dismiss();
                    }
                    break;
                case 2:
                    String title1 = fragment.a(R.string.signingin);
                    String message1 = fragment.a(R.string.please_wait);
                    String s = fragment.a(R.string.loggin_in);
                    fragment.showProgress(title1, message1, s);
                    break;
                default:
                    Log.v("default", "dialog case");
                    break;
            }

        }
    }

    public void showProgress(String title, String message, String s) {
        progressDialog = ProgressDialog.show(g(), title, message);
        if (s != null) {
            progressDialog.setTitle(s);
        }
    }

    @Override
    public void r() {
        super.r();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResult(String result) {
        p fragmentManager = z;
        u fragmentTransaction =
                fragmentManager.a();

        if (!forgotPassFragment.i()) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", result);
            // arguments may only be set before the fragment is active
            if (forgotPassFragment.n_2 >= 0) {
                throw new IllegalStateException("Fragment already active");
            }
            forgotPassFragment.p = bundle;
            fragmentTransaction.a(R.id.container, forgotPassFragment).a((String) null);
            fragmentTransaction.a();
        } else if (forgotPassFragment.i() && !forgotPassFragment.j()) {
            fragmentManager.a()
                    .b(forgotPassFragment)
                    .a();
        }
    }

}
