/*
 * Collects a five-character code and, once it has that length, passes it to AppController.signUp
 * along with the signup details saved earlier in the "type" preferences file. A static OtpHandler
 * holds the fragment only weakly and reacts to message codes: 0 and 2 open a progress dialog with
 * different titles, and 1 dismisses it. The dialog is kept in loginDialog, which the handler,
 * showProgressDialog and onDestroy all share, and onDestroy dismisses any dialog still referenced
 * there. onStart empties the input each time the fragment becomes visible again.
 */
package com.zenleto.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.zenleto.R;
import com.zenleto.Utils.AppController;

import java.lang.ref.WeakReference;

public final class OtpFragment extends Fragment {
    /**
     * Created in onCreateView and handed to AppController.signUp, so messages sent to it reach
     * handleMessage below.
     */
    private OtpHandler handler;
    Button signupButton;
    EditText otpInput;
    View rootView;
    SharedPreferences prefs;
    /**
     * Null until the first code 0 or 2 message; each showProgressDialog call overwrites it, so
     * only the latest dialog can be dismissed through it.
     */
    Dialog loginDialog;

    /**
     * Static, with a WeakReference, so a queued message does not keep a destroyed fragment in
     * memory.
     */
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
            // Codes other than 0, 1 and 2 are only logged.
            switch (msg.what) {
                case 0:
                    fragment.showProgressDialog(fragment.getString(R.string.otp_check), fragment.getString(R.string.please_wait), null);
                    break;
                case 1:

                    if (fragment.loginDialog != null)
                        fragment.loginDialog.dismiss();
                    break;
                case 2:
                    // Opens the same dialog as code 0, but passing title2 makes showProgressDialog
                    // replace the signingin title with the loggin_in string.
                    fragment.showProgressDialog(fragment.getString(R.string.signingin), fragment.getString(R.string.please_wait), fragment.getString(R.string.loggin_in));
                    break;
                default:
                    Log.v("default","dialog case");
                    break;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.otpfragment, null);

        signupButton = (Button) rootView.findViewById(R.id.signup);
        otpInput = (EditText) rootView.findViewById(R.id.otptext);

        // This is the preferences file SignupFragment writes the signup details into, so the keys
        // read below must match the keys it writes.
        prefs = getActivity().getSharedPreferences("type", Context.MODE_PRIVATE);
        handler = new OtpHandler(OtpFragment.this);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so any five characters pass whether or not they are
                // digits: "12345" is sent, while "1234" gets the error.
                if(otpInput.getText().toString().length() != 5)
                    otpInput.setError(getString(R.string.otp_invalid));
                else {
                    Log.v("aa a", prefs.getString("type", ""));
                    Log.v("aa a", prefs.getString("username", ""));
                    // A key that was never stored falls back to "", so signUp receives an empty
                    // string for it rather than null.
                    AppController.signUp(getActivity(), otpInput.getText().toString(), prefs.getString("username", ""), prefs.getString("password", ""), prefs.getString("type", ""), prefs.getString("phone",""), prefs.getString("worker_id",""), handler);
                }
            }
        });
        return rootView;
    }

    /**
     * Stores the new dialog in loginDialog; a non-null title2 overrides title, and a null one
     * leaves title in place.
     */
    public void showProgressDialog(String title, String msg, String title2)
    {
        loginDialog = ProgressDialog.show(getActivity(), title, msg);
        if(title2 != null)
            loginDialog.setTitle(title2);
    }


    @Override
    public void onDestroyView(){
        super.onDestroyView();
        Log.v("otpverifyfragment","on destroyview");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Closes a dialog that is still open when the fragment is destroyed.
        if(loginDialog != null)
            loginDialog.dismiss();
        else
            Log.e("otpfrag","logindialog null");
        Log.v("otpverifyfragment","on destroy");
    }

    @Override
    public void onStop(){
        super.onStop();
        Log.v("otpverifyfragment","on stop");
    }

    @Override
    public void onPause(){
        super.onPause();
        Log.v("otpverifyfragment","on pause");
    }

    @Override
    public void onStart(){
        super.onStart();
        // Clears any code typed before, for example after the user leaves the app and comes back.
        otpInput.setText("");
    }




}
