package com.zenleto.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.b.k;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenleto.R;
import com.zenleto.Utils.AppController;

import java.lang.ref.WeakReference;

public final class OtpFragment extends k {
    private OtpHandler handler;
    Button signupButton;
    EditText otpInput;
    View rootView;
    SharedPreferences prefs;
    Dialog loginDialog;

    private static final class OtpHandler extends Handler {
        private final WeakReference<OtpFragment> fragmentRef;

        OtpHandler(OtpFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        public void handleMessage(Message msg){
            OtpFragment fragment=fragmentRef.get();
            super.handleMessage(msg);
            // the fragment may already have been collected
            if (fragment == null)
                return;
            switch (msg.what) {
                case 0:
                    fragment.showProgressDialog(fragment.a(R.string.otp_check), fragment.a(R.string.please_wait), null);
                    break;
                case 1:

                    if (fragment.loginDialog != null)
                        fragment.loginDialog.dismiss();
                    break;
                case 2:
                    fragment.showProgressDialog(fragment.a(R.string.signingin), fragment.a(R.string.please_wait), fragment.a(R.string.loggin_in));
                    break;
                default:
                    Log.v("default","dialog case");
                    break;
            }

        }
    }

    // builds the fragment's view
    @Override
    public View a(LayoutInflater inflater , Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.otpfragment, null);

        signupButton = (Button) rootView.findViewById(R.id.signup);
        otpInput = (EditText) rootView.findViewById(R.id.otptext);

        prefs = g().getSharedPreferences("type", Context.MODE_PRIVATE);
        handler = new OtpHandler(OtpFragment.this);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(otpInput.getText().toString().length() != 5)
                    otpInput.setError(a(R.string.otp_invalid));
                else {
                    Log.v("aa a", prefs.getString("type", ""));
                    Log.v("aa a", prefs.getString("username", ""));
                    AppController.signUp(g(), otpInput.getText().toString(), prefs.getString("username", ""), prefs.getString("password", ""), prefs.getString("type", ""), prefs.getString("phone",""), prefs.getString("worker_id",""), handler);
                }
            }
        });
        return rootView;
    }

    public void showProgressDialog(String title, String msg, String title2)
    {
        loginDialog = ProgressDialog.show(g(), title, msg);
        if(title2 != null)
            loginDialog.setTitle(title2);
    }


    // view destroyed
    @Override
    public void e(){
        super.e();
        Log.v("otpverifyfragment","on destroyview");
    }

    // fragment destroyed
    @Override
    public void r(){
        super.r();
        if(loginDialog != null)
            loginDialog.dismiss();
        else
            Log.e("otpfrag","logindialog null");
        Log.v("otpverifyfragment","on destroy");
    }

    // fragment stopped
    @Override
    public void d(){
        super.d();
        Log.v("otpverifyfragment","on stop");
    }

    // fragment paused
    @Override
    public void q(){
        super.q();
        Log.v("otpverifyfragment","on pause");
    }

    // fragment started
    @Override
    public void c(){
        super.c();
        otpInput.setText("");
    }




}
