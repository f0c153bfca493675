/*
 * Asks for a ten-digit mobile number and, when it is valid, passes it to
 * AppController.fetchWorkerByPhone together with a handler for progress messages. A custom Answers
 * event is logged each time the view is created. RateHandler holds the fragment weakly: message 0
 * opens a loading dialog stored in progressDialog, message 1 dismisses it, and onDestroy dismisses
 * whatever dialog is still referenced. The input is cleared on start, stop and detach.
 */
package com.zenleto.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.zenleto.R;
import com.zenleto.Utils.AppController;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public final class RateFragment extends Fragment {
    private RateHandler handler;
    Button signupButton;
    EditText mobileInput;
    View rootView;
    /**
     * Set only by RateHandler on code 0, and read by code 1 and by onDestroy.
     */
    Dialog progressDialog;

    /**
     * Static, with a weak reference, so a queued message cannot keep a finished fragment alive;
     * messages that arrive after it has been collected are dropped.
     */
    private static final class RateHandler extends Handler {
        private final WeakReference<RateFragment> fragmentRef;

        RateHandler(RateFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void handleMessage(Message msg) {
            RateFragment fragment = fragmentRef.get();
            super.handleMessage(msg);
            // the fragment may already have been collected
            if (fragment == null)
                return;
            switch (msg.what) {
                case 0:
                    String title = fragment.getString(R.string.loading);
                    String msgstring = fragment.getString(R.string.please_wait);
                    // Overwrites progressDialog, so if two code 0 messages arrive before a 1, the
                    // first dialog can no longer be reached through this field.
                    fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), title, msgstring);
                    break;
                case 1:

                    if (fragment.progressDialog != null)
                        fragment.progressDialog.dismiss();
                    break;
                default:
                    Log.v("default", "dialog case");
                    break;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.ratemobile, null);

        Log.v("rate 1st frag","oncreate");

        // Logged in onCreateView, so it fires again whenever the view is recreated, not just on a
        // fresh open.
        Answers.getInstance().logCustom(new CustomEvent("Rate Worker Click"));
        signupButton = (Button) rootView.findViewById(R.id.signup);
        mobileInput = (EditText) rootView.findViewById(R.id.mobileedittext);
        mobileInput.setText("");

        handler = new RateHandler(RateFragment.this);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so spaces around the number do not cause a rejection.
                String mobile = mobileInput.getText().toString().trim();
                // ten digits, not starting with 0
                if (Pattern.compile("^[0-9]*$").matcher(mobile).matches() && (mobile.length() == 10) && (mobile.charAt(0) != '0')) {
                    // Reached only when all three checks hold. They run left to right, so
                    // charAt(0) is evaluated only once the length is 10, never on an empty string.
                    // For example, "9876543210" passes, "0876543210" fails on its first character,
                    // and "98765a4321" fails the digit pattern.
                    AppController.fetchWorkerByPhone(getActivity(), mobile, handler);
                }
                else{
                    mobileInput.setError(getString(R.string.invalid_mobile));
                }

            }
        });
        return rootView;

    }

    @Override
    public void onStart(){
        super.onStart();
        // Clearing here and again in onStop means a number never survives leaving the screen and
        // coming back.
        mobileInput.setText("");
        Log.v("rate 1st frag","onstart");
    }

    @Override
    public void onStop(){
        super.onStop();
        mobileInput.setText("");
    }

    @Override
    public void onDetach(){
        super.onDetach();
        mobileInput.setText("");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Closes a loading dialog left open when the fragment is destroyed.
        if(progressDialog != null)
            progressDialog.dismiss();
    }

}
