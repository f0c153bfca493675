/*
 * Shows the first auth screen, with sign-up, log-in and skip choices. Sign-up and log-in swap the
 * container to a fragment instance held by this fragment and push a named back-stack entry, so
 * Back returns here. Skip starts MainActivity without finishing the current activity. The
 * lifecycle overrides only log.
 */
package com.zenleto.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenleto.Activity.MainActivity;
import com.zenleto.R;

public final class LoginFirstFragment extends Fragment {
    Button signupButton, loginButton;
    /**
     * Created once per LoginFirstFragment and reused on every tap. The isAdded guards rely on
     * this, since a new instance each time would never report as added.
     */
    Fragment signupFragment = new SignupFragment();
    Fragment loginFragment = new LoginFragment();
    TextView skipText;
    View rootView;


    public LoginFirstFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.loginfirstfragment, null);
        Log.e("backstackcount", String.valueOf(getFragmentManager().getBackStackEntryCount()));

        signupButton = (Button) rootView.findViewById(R.id.signup);
        loginButton = (Button) rootView.findViewById(R.id.login);
        skipText = (TextView) rootView.findViewById(R.id.skip);

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() is not called, so the current activity stays on the task stack beneath
                // MainActivity.
                Intent myIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(myIntent);
            }
        });

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a second tap queued before the screen changed finds the fragment added
                if (signupFragment.isAdded())
                    return;
                FragmentManager fragmentManager = getFragmentManager();
                Log.e("backstackcount", String.valueOf(fragmentManager.getBackStackEntryCount()));
                FragmentTransaction fragmentTransaction =
                        fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, signupFragment, "signup_frag");

                // The entry name matches the tag, so the transaction can be popped by name and
                // Back brings this screen back.
                fragmentTransaction.addToBackStack("signup_frag");
                fragmentTransaction.commit();
                // Runs the commit at once, so isAdded is already true when a second queued tap
                // reaches the guard.
                fragmentManager.executePendingTransactions();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a second tap queued before the screen changed finds the fragment added
                if (loginFragment.isAdded())
                    return;
                FragmentManager fragmentManager = getFragmentManager();
                Log.e("backstackcount", String.valueOf(fragmentManager.getBackStackEntryCount()));
                FragmentTransaction fragmentTransaction =
                        fragmentManager.beginTransaction();
                // Same flow as sign-up, with the tag and back-stack name "login_frag".
                fragmentTransaction.replace(R.id.container, loginFragment, "login_frag");
                fragmentTransaction.addToBackStack("login_frag");
                fragmentTransaction.commit();
                fragmentManager.executePendingTransactions();
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("loginfirstfrag", "onresume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("loginfirstfrag", "onpause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("loginfirstfrag", "onstop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("loginfirstfrag", "ondestroy");
    }
}
