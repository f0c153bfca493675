/*
 * Collects signup details and validates them one at a time. It then saves them to the "type"
 * preferences file and asks AppController.requestOtp for a code, passing itself as the Callback.
 * When onResult is called, it puts an OtpFragment into the container, and that fragment reads the
 * same preference keys to finish signing up. The chosen account type is kept in preferences rather
 * than in a field: the radio listener writes "customer" or "worker", onStart resets it to empty,
 * and the click handler treats empty as no selection. SignupHandler holds the fragment weakly and
 * opens or dismisses the dialog stored in progressDialog.
 */
package com.zenleto.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.Utils.Callback;

import java.lang.ref.WeakReference;

public final class SignupFragment extends Fragment implements Callback{
    View rootView;
    TextView termsTextOne, termsTextTwo;
    Spinner workerTypeSpinner;
    RadioButton workerRadio, customerRadio;
    Dialog progressDialog;
    private SignupHandler handler;
    Button signupButton;
    EditText usernameInput,passwordInput,confirmPasswordInput,phoneInput,workerIdInput;
    RadioGroup typeGroup;
    SharedPreferences prefs;
    /**
     * Created along with this fragment and reused by onResult, so repeated results show one
     * instance rather than building new ones.
     */
    Fragment otpFragment = new OtpFragment();

    public SignupFragment(){

    }

    /**
     * The spinner position is used directly as an index into this array to build the worker_id
     * prefix, so the order here must match the adapter's.
     */
    String workerTypes[]={"UPSDM","SRLM","SUDA","DUDA","Others"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.signupfragment, null);


        Log.e("backstackcount",  String.valueOf(getFragmentManager().getBackStackEntryCount()));
        signupButton = (Button) rootView.findViewById(R.id.signup);
        usernameInput = (EditText)rootView.findViewById(R.id.username_et);
        passwordInput = (EditText)rootView.findViewById(R.id.password_et);
        phoneInput = (EditText)rootView.findViewById(R.id.phoneno_et);
        typeGroup = (RadioGroup)rootView.findViewById(R.id.radiogrp);
        workerTypeSpinner = (Spinner)rootView.findViewById(R.id.spinner_id);
        workerIdInput = (EditText)rootView.findViewById(R.id.worker_id);
        workerRadio = (RadioButton)rootView.findViewById(R.id.radioworker);
        customerRadio = (RadioButton)rootView.findViewById(R.id.radiocustomer);
        confirmPasswordInput = (EditText)rootView.findViewById(R.id.confirm_password_et);
        termsTextOne = (TextView)rootView.findViewById(R.id.tc1);
        termsTextTwo = (TextView)rootView.findViewById(R.id.tc2);

        handler = new SignupHandler(SignupFragment.this);

        // Backed by workerTypes in array order, so spinner position 0 shows "UPSDM" and position 4
        // shows "Others".
        final ArrayAdapter<String> workerTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, workerTypes);
        workerTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        workerTypeSpinner.setAdapter(workerTypeAdapter);

        workerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // show the selected item in white
                TextView selectText = (TextView) parent.getChildAt(0);
                // The first child is the view that shows the current selection, and it may not
                // exist yet, hence the null check.
                if (selectText != null) {
                    selectText.setTextColor(Color.WHITE);
                }
            }
        });

        // prefs is assigned a few lines below, and nothing in this method changes the checked
        // button before then, so the listener finds it set.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck in onStart calls this with -1, which matches neither branch, so
                // nothing is written and nothing is hidden.
                SharedPreferences.Editor editor = prefs.edit();
                if(checkedId == R.id.radiocustomer){
                    //customer radio clicked (attributes from xml file)
                    editor.putString("type","customer");
                    // Customers get the worker fields hidden, and what those fields hold is
                    // ignored later because worker_id is then saved as "".
                    workerTypeSpinner.setVisibility(View.GONE);
                    workerIdInput.setVisibility(View.GONE);
                    editor.apply();
                }
                else if(checkedId == R.id.radioworker){
                    //worker radio clicked (attributes from xml file)
                    editor.putString("type","worker");
                    workerTypeSpinner.setVisibility(View.VISIBLE);
                    workerIdInput.setVisibility(View.VISIBLE);
                    // commit writes to disk synchronously, while the customer branch uses apply;
                    // both make the value visible in memory at once.
                    editor.commit();
                }
            }
        });

        prefs = getActivity().getSharedPreferences("type", Context.MODE_PRIVATE);

        termsTextOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page in whichever app handles ACTION_VIEW; the second terms text
                // below does the same.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.portal.example/#!/terms"));
                startActivity(browserIntent);
            }
        });

        termsTextTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.portal.example/#!/terms"));
                startActivity(browserIntent);
            }
        });

        // On signup is clicked
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for the empty string, so input made only of spaces
                // passes this check and the two checks after it.
                if (usernameInput.getText().toString().matches("")) {
                    usernameInput.setError("Enter Username");
                }

                else{
                    if (passwordInput.getText().toString().matches("")) {
                        passwordInput.setError("Enter Password");
                    }
                    else{
                        if (phoneInput.getText().toString().matches("")) {
                            phoneInput.setError("Enter Phone Number");
                        }
                        else{
                            // An empty type means no radio button has been picked since onStart
                            // last reset it.
                            if (prefs.getString("type","").equalsIgnoreCase("")) {
                                Toast.makeText(getActivity().getApplicationContext(),getString(R.string.select_type),Toast.LENGTH_SHORT).show();
                            }
                            else{
                                if(!confirmPasswordInput.getText().toString().equals(passwordInput.getText().toString())) {
                                    Log.v("est",String.valueOf(confirmPasswordInput));
                                    Log.v("test",String.valueOf(passwordInput));
                                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.pass_match_error), Toast.LENGTH_SHORT).show();
                                }
                                else{
                                    // The length must be greater than 6: "abcdefg" (7 characters)
                                    // passes and "abcdef" (6 characters) is rejected.
                                    if(!(passwordInput.getText().toString().length() > 6)){
                                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.pass_length),Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("username", usernameInput.getText().toString());
                                        editor.putString("password", passwordInput.getText().toString());
                                        editor.putString("phone", phoneInput.getText().toString());
                                        if(customerRadio.isChecked()) {
                                            editor.putString("worker_id","");
                                        }
                                        else {
                                            // Joins the spinner text and the typed id: "Others" at
                                            // position 4 with id "42" stores "Others_42".
                                            editor.putString("worker_id",workerTypes[workerTypeSpinner.getSelectedItemPosition()] + "_" + workerIdInput.getText().toString());
                                        }
                                        // apply updates the in-memory values at once, so the reads
                                        // below and in OtpFragment see them before the disk write
                                        // finishes.
                                        editor.apply();
                                        Log.v("workerTypeAdapter",prefs.getString("type",""));
                                        Log.v("workerTypeAdapter",prefs.getString("username",""));
                                        // Passes this fragment as the Callback, whose onResult
                                        // switches to the code screen, and passes handler for the
                                        // dialog messages.
                                        AppController.requestOtp(getActivity(),SignupFragment.this,phoneInput.getText().toString(),"signup",handler);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Stores the dialog in progressDialog for the handler and onDestroy; a non-null title2
     * replaces title right away.
     */
    public void showProgressDialog(String title, String msg, String title2)
    {
        progressDialog = ProgressDialog.show(getActivity(), title, msg);
        if(title2 != null)
            progressDialog.setTitle(title2);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Closes a dialog left open when the fragment is destroyed.
        if(progressDialog != null)
            progressDialog.dismiss();
        Log.v("signupfrag","ondestroy");
    }

    @Override
    public void onStop(){
        super.onStop();
        Log.v("signupfrag","onstop");
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.v("signupfrag","onresume");
    }

    @Override
    public void onStart(){
        super.onStart();
        Log.v("signupfrag","onstart");
        // Every restart wipes the form and the stored type, so coming back from the terms page in
        // a browser clears everything that was typed.
        usernameInput.setText("");
        passwordInput.setText("");
        confirmPasswordInput.setText("");
        phoneInput.setText("");
        typeGroup.clearCheck();
        SharedPreferences.Editor editor = prefs.edit();
        // Reset here too, because the -1 callback from clearCheck does not touch the stored type.
        editor.putString("type","");
        editor.apply();
    }

    /**
     * Uses the same codes as OtpHandler: 0 opens a signing-up dialog, 2 opens a signing-in dialog
     * retitled loggin_in, and 1 dismisses the current one.
     */
    private static final class SignupHandler extends Handler {
        private final WeakReference<SignupFragment> fragmentRef;

        SignupHandler(SignupFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void handleMessage(Message msg) {
            SignupFragment fragment = fragmentRef.get();
            super.handleMessage(msg);
            // the fragment may already have been collected
            if (fragment == null)
                return;
            switch (msg.what) {
                case 0:
                    fragment.showProgressDialog(fragment.getString(R.string.signingup), fragment.getString(R.string.please_wait), null);
                    break;
                case 1:
                    if (fragment.progressDialog != null)
                        fragment.progressDialog.dismiss();
                    break;
                case 2:
                    fragment.showProgressDialog(fragment.getString(R.string.signingin), fragment.getString(R.string.please_wait), fragment.getString(R.string.loggin_in));
                    break;
                default:
                    Log.v("default", "dialog case");
                    break;
            }
        }
    }

    @Override
    public void onResult(String otp) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (otpFragment == null) {
            otpFragment = new OtpFragment();
        }

        // If the code screen is not yet added, it replaces whatever is in R.id.container under the
        // tag "otpfragment", without a back stack entry. If it is added but hidden, it is only
        // shown again.
        if (!otpFragment.isAdded()) {
            transaction.replace(R.id.container, otpFragment,

                    "otpfragment");
            transaction.commit();
        }
        else if (otpFragment.isAdded() && !otpFragment.isVisible())
            fragmentManager.beginTransaction().show(otpFragment).commit();
    }

}
