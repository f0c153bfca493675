/*
 * Runs the login form: username, password, and a radio group for account type. The chosen type is
 * saved at once under "type" in the "type" SharedPreferences file. A login needs non-empty fields
 * and a saved type; the username and password are then written to the same file, and
 * AppController.signIn is called with the values read back from it. AppController drives progress
 * through LoginHandler, where 2 shows the dialog and 1 dismisses it, and Callback.onResult clears
 * the form. The forgot-password link pushes a MobileNumberFragment.
 */
package com.zenleto.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.Utils.Callback;

import java.lang.ref.WeakReference;

public final class LoginFragment extends Fragment implements Callback {

    Button loginButton;
    View rootView;
    EditText usernameInput, passwordInput;
    RadioGroup typeGroup;
    TextView forgotPassText;
    /**
     * A new MobileNumberFragment is created on each onCreateView, so the isAdded guard only covers
     * taps made on the current view.
     */
    Fragment forgotPassFragment;
    Dialog progressDialog;
    ImageButton visibilityToggle;
    SharedPreferences prefs;
    TextView termsText1, termsText2;
    private LoginHandler handler;

    public LoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.loginfragment, null);
        Log.e("backstackcount", String.valueOf(getFragmentManager().getBackStackEntryCount()));
        forgotPassFragment = new MobileNumberFragment();
        loginButton = (Button) rootView.findViewById(R.id.login);
        usernameInput = (EditText) rootView.findViewById(R.id.username_et);
        passwordInput = (EditText) rootView.findViewById(R.id.password_et);
        forgotPassText = (TextView) rootView.findViewById(R.id.forgot_pass);
        visibilityToggle = (ImageButton) rootView.findViewById(R.id.visibility_image);
        typeGroup = (RadioGroup) rootView.findViewById(R.id.radiogrp);

        termsText1 = (TextView) rootView.findViewById(R.id.tc1);
        termsText2 = (TextView) rootView.findViewById(R.id.tc2);
        termsText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.workerportal.example/#!/terms"));
                startActivity(browserIntent);
            }
        });
        termsText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.workerportal.example/#!/terms"));
                startActivity(browserIntent);
            }
        });
        // prefs is assigned further down in this method. The listener only fires on user input
        // after onCreateView returns, so prefs is set by then.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The customer choice is saved with apply and the worker choice with commit. Both
                // update the in-memory values at once, so the login check sees either one. When
                // the check is cleared (checkedId -1), neither branch runs and the saved type
                // stays.
                SharedPreferences.Editor editor = prefs.edit();
                if (checkedId == R.id.radiocustomer) {
                    editor.putString("type", "customer");
                    editor.apply();
                } else if (checkedId == R.id.radioworker) {
                    editor.putString("type", "worker");
                    editor.commit();
                }
            }
        });

        // Sets a known starting type, because the toggle below compares against this exact
        // combined value.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        visibilityToggle.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            public void onClick(View arg0) {
                Log.v("visibility", "test");
                // Exact equality of the input type. Any other flag combination falls to the else
                // branch and becomes hidden.
                if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type moves the cursor, so it is put back at the end of
                    // the text.
                    passwordInput.setSelection(passwordInput.getText().length());
                    visibilityToggle.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.visibility_full));
                    Log.v("visibility", "1");
                }
                else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setSelection(passwordInput.getText().length());
                    visibilityToggle.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.visibility_off));
                    Log.v("visibility", "2");
                }
            }
        });

        handler = new LoginFragment.LoginHandler(this);
        prefs = getActivity().getSharedPreferences("type", Context.MODE_PRIVATE);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (usernameInput.getText().toString().matches("")) {
                    usernameInput.setError(getString(R.string.enter_username));
                } else if (passwordInput.getText().toString().matches("")) {
                    passwordInput.setError(getString(R.string.enter_password));
                } else if (prefs.getString("type", "").equalsIgnoreCase("")) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.select_type, Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("username", usernameInput.getText().toString());
                    editor.putString("password", passwordInput.getText().toString());
                    // apply updates the in-memory values at once, so the getString calls that
                    // follow return the new username and password.
                    editor.apply();
                    Log.v("aa", prefs.getString("type", ""));
                    Log.v("aa", prefs.getString("username", ""));
                    // The handler receives progress messages, and this fragment is passed as the
                    // Callback that gets onResult.
                    AppController.signIn(1, getActivity(), prefs.getString("type", ""), prefs.getString("username", ""), prefs.getString("password", ""), handler,LoginFragment.this);

                }

            }
        });
        forgotPassText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a second tap queued before the screen changed finds the fragment added
                if (forgotPassFragment.isAdded())
                    return;
                // Unlike LoginFirstFragment, this back-stack entry has no name, and the fragment
                // gets no tag.
                FragmentManager fragmentManager = getFragmentManager();
                Log.e("backstackcount", String.valueOf(fragmentManager.getBackStackEntryCount()));
                FragmentTransaction fragmentTransaction =
                        fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.container, forgotPassFragment).addToBackStack(null);
                fragmentTransaction.commit();
                fragmentManager.executePendingTransactions();
                Log.e("backstackcount_forgot", String.valueOf(fragmentManager.getBackStackEntryCount()));

            }
        });

        return rootView;
    }

    /**
     * Static with a weak reference, so a message still queued cannot keep a destroyed fragment
     * alive.
     */
    private static final class LoginHandler extends Handler {
        private final WeakReference<LoginFragment> fragmentRef;

        LoginHandler(LoginFragment loginFragment) {
            fragmentRef = new WeakReference<LoginFragment>(loginFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginFragment fragment = fragmentRef.get();
            super.handleMessage(msg);
            // the fragment may already have been collected
            if (fragment == null)
                return;
            // Code 2 shows a "signing in" dialog and 1 dismisses it. Code 0 has no case here and
            // is only logged.
            switch (msg.what) {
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
     * that title. The field keeps only the latest dialog, so code 1 dismisses only that one.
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

    /**
     * Clears only the visible inputs. The type, username and password saved in prefs are left as
     * they are.
     */
    @Override
    public void onResult(String result) {
        usernameInput.setText("");
        passwordInput.setText("");
        typeGroup.clearCheck();
    }
}
