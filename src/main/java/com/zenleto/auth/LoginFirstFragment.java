package com.zenleto.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.b.k;
import android.support.v4.b.p;
import android.support.v4.b.u;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenleto.Activity.MainActivity;
import com.zenleto.R;

public final class LoginFirstFragment extends k {
    Button signupButton, loginButton;
    k signupFragment = new SignupFragment();
    k loginFragment = new LoginFragment();
    TextView skipText;
    View rootView;


    public LoginFirstFragment() {
    }

    @Override
    public View a(LayoutInflater inflater, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.loginfirstfragment, null);
        Log.e("backstackcount", String.valueOf(z.d()));

        signupButton = (Button) rootView.findViewById(R.id.signup);
        loginButton = (Button) rootView.findViewById(R.id.login);
        skipText = (TextView) rootView.findViewById(R.id.skip);

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(g(), MainActivity.class);
                a(myIntent);
            }
        });

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a second tap queued before the screen changed finds the fragment added
                if (signupFragment.i())
                    return;
                p fragmentManager = z;
                Log.e("backstackcount", String.valueOf(fragmentManager.d()));
                u fragmentTransaction =
                        fragmentManager.a();
                fragmentTransaction.a(R.id.container, signupFragment, "signup_frag");

                fragmentTransaction.a("signup_frag");
                fragmentTransaction.a();
                fragmentManager.executePendingTransactions();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a second tap queued before the screen changed finds the fragment added
                if (loginFragment.i())
                    return;
                p fragmentManager = z;
                Log.e("backstackcount", String.valueOf(fragmentManager.d()));
                u fragmentTransaction =
                        fragmentManager.a();
                fragmentTransaction.a(R.id.container, loginFragment, "login_frag");
                fragmentTransaction.a("login_frag");
                fragmentTransaction.a();
                fragmentManager.executePendingTransactions();
            }
        });


        return rootView;
    }

    @Override
    public void p() {
        super.p();
        Log.v("loginfirstfrag", "onresume");
    }

    @Override
    public void q() {
        super.q();
        Log.v("loginfirstfrag", "onpause");
    }

    @Override
    public void d() {
        super.d();
        Log.v("loginfirstfrag", "onstop");
    }

    @Override
    public void r() {
        super.r();
        Log.v("loginfirstfrag", "ondestroy");
    }
}
