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
import android.widget.Toast;

import com.google.android.gms.c.ds;
import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.Utils.Callback;

import java.lang.ref.WeakReference;

public final class ForgotPassFragment extends k implements Callback {
    k loginFirstFragment = new LoginFirstFragment();
    View rootView;
    EditText newPasswordInput, confirmPasswordInput, otpInput;
    Button resetButton;
    String phone;
    Dialog progressDialog;
    private static ResetPassHandler resetHandler;
    private com.google.firebase.a.a_2 analytics;


    public ForgotPassFragment() {
    }

    @Override
    public View a(LayoutInflater inflater, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forgotpassdetails, null);
        analytics = ds.a(g()).g_3;
        resetButton = (Button) rootView.findViewById(R.id.reset_pass_button);
        confirmPasswordInput = (EditText) rootView.findViewById(R.id.confirm_reset_password);
        newPasswordInput = (EditText) rootView.findViewById(R.id.new_rest_password);
        otpInput = (EditText) rootView.findViewById(R.id.reset_otp);
        phone = p.getString("phone");
        resetHandler = new ResetPassHandler(this);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otpInput.getText().toString().length() < 5) {
                    otpInput.setError(a(R.string.otp_invalid));
                } else if (newPasswordInput.getText().toString().matches("")) {
                    newPasswordInput.setError(a(R.string.enter_password));
                } else if (confirmPasswordInput.getText().toString().matches("")) {
                    confirmPasswordInput.setError(a(R.string.enter_password));
                } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                    Toast.makeText(g().getApplicationContext(), R.string.pass_match_error, Toast.LENGTH_SHORT).show();

                } else if (newPasswordInput.getText().toString().length() <= 6) {
                    Toast.makeText(g().getApplicationContext(), a(R.string.pass_length), Toast.LENGTH_SHORT).show();
                } else
                    AppController.resetPassword(g(), otpInput.getText().toString(), newPasswordInput.getText().toString(), Long.valueOf(Long.parseLong(phone)), ForgotPassFragment.this, resetHandler);
            }
        });

        Bundle params = new Bundle();
        params.putString("search_district", AppController.searchDistrictHint);
        params.putString("PHONE_NO", phone);
        analytics.a("PASSWORD_RESET", params);

        return rootView;
    }

    private static final class ResetPassHandler extends Handler {
        private final WeakReference<ForgotPassFragment> fragmentRef;

        ResetPassHandler(ForgotPassFragment forgotPassFragment) {
            fragmentRef = new WeakReference<ForgotPassFragment>(forgotPassFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ForgotPassFragment fragment = fragmentRef.get();
            super.handleMessage(msg);
            // the fragment may already have been collected
            if (fragment == null)
                return;
            switch (msg.what) {
                case 0:
                    String title = fragment.a(R.string.reseting_pass);
                    String message = fragment.a(R.string.please_wait);
                    fragment.progressDialog = ProgressDialog.show(fragment.g(), title, message);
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
    public void r() {
        super.r();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResult(String result) {
        p fragmentManager = z;
        if (!loginFirstFragment.i()) {
            k prev = g()
                    .b_()
                    .a("login");
            Log.v("login frag", String.valueOf(prev));
            if (prev != null) {
                g()
                        .b_()
                        .a()
                        .a(prev)
                        .a();
            }
            fragmentManager.c();
            u fragmentTransaction =
                    fragmentManager.a();
            fragmentTransaction.a(R.id.container, loginFirstFragment);
            fragmentTransaction.a();
        } else if (loginFirstFragment.i() && !loginFirstFragment.j()) {
            fragmentManager
                    .a()
                    .b(loginFirstFragment)
                    .a();
        }

    }
}
