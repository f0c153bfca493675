/*
 * Shows a signed-in worker's five saved values and lets each one be changed in a picker screen and
 * then saved. The pickers leave their choice in AppController's static fields, and onStart copies
 * those fields into the text views each time the screen returns to the front. Save sends the same
 * static values for the username kept in the "type" preferences. ProfileHandler turns the
 * request's messages 0 and 1 into showing and dismissing the progress dialog.
 */
package com.zenleto.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenleto.Activity.DistrictActivity;
import com.zenleto.Activity.JobActivity;
import com.zenleto.Activity.TehsilActivity;
import com.zenleto.R;
import com.zenleto.Utils.AppController;

import java.lang.ref.WeakReference;

/**
 * A signed-in worker's home screen: the work type, the work and home district and tehsil, each
 * picked on a tap, and save, which sends them to the server for the username in the "type"
 * preferences.
 */
public final class ProfileFragment extends Fragment {
    View rootView;
    TextView workTypeText, workDistrictText, workTehsilText, homeDistrictText, homeTehsilText;
    Button saveButton;
    Dialog progressDialog;
    /**
     * One handler is passed to every save, and it reaches the fragment only through a weak
     * reference.
     */
    private ProfileHandler handler;

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.profilefragment, null);
        workTypeText = (TextView) rootView.findViewById(R.id.work_type);
        workDistrictText = (TextView) rootView.findViewById(R.id.work_district);
        workTehsilText = (TextView) rootView.findViewById(R.id.work_tehsil);
        homeDistrictText = (TextView) rootView.findViewById(R.id.home_district);
        homeTehsilText = (TextView) rootView.findViewById(R.id.home_tehsil);
        saveButton = (Button) rootView.findViewById(R.id.save);
        handler = new ProfileHandler(this);

        // The work type picker gets no "use" extra. The district and tehsil pickers are told
        // whether they fill the work pair or the home pair, since both pairs use the same picker
        // classes.
        openPickerOnTap(workTypeText, JobActivity.class, null);
        openPickerOnTap(workDistrictText, DistrictActivity.class, "work");
        openPickerOnTap(workTehsilText, TehsilActivity.class, "work");
        openPickerOnTap(homeDistrictText, DistrictActivity.class, "home");
        openPickerOnTap(homeTehsilText, TehsilActivity.class, "home");

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing username is sent as the empty string. saveProfile reads the five
                // values from AppController, not from these text views.
                String username = getActivity().getSharedPreferences("type", Context.MODE_PRIVATE).getString("username", "");
                AppController.saveProfile(getActivity(), username, handler);
            }
        });
        return rootView;
    }

    // The field is read-only; a tap opens the picker, whose "use" extra names the field it fills.
    private void openPickerOnTap(TextView field, final Class<?> picker, final String use) {
        // With no key listener the text view takes no typing, so a picker is the only way to
        // change it.
        field.setKeyListener(null);
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), picker);
                if (use != null)
                    myIntent.putExtra("use", use);
                startActivity(myIntent);
            }
        });
    }

    // shows what the pickers or the last sign-in left in AppController
    @Override
    public void onStart() {
        super.onStart();
        // This runs on every return from a picker activity, so a choice made there shows here
        // without any result being passed back.
        workTypeText.setText(AppController.selectedWorkType);
        workDistrictText.setText(AppController.workDistrict);
        workTehsilText.setText(AppController.workTehsil);
        homeDistrictText.setText(AppController.homeDistrict);
        homeTehsilText.setText(AppController.homeTehsil);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This closes a spinner that is still open if the fragment goes before message 1 arrives.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * The handler is static so it holds no strong reference to the fragment, and a pending message
     * cannot keep a destroyed fragment alive.
     */
    private static final class ProfileHandler extends Handler {
        private final WeakReference<ProfileFragment> fragmentRef;

        ProfileHandler(ProfileFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ProfileFragment fragment = fragmentRef.get();
            super.handleMessage(msg);
            // the fragment may already have been collected
            if (fragment == null)
                return;
            switch (msg.what) {
                // saveProfile asks for 0 just before the request is queued.
                case 0:
                    fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getString(R.string.loading), fragment.getString(R.string.please_wait));
                    break;
                // 1 arrives when the answer or the failure comes back, before any error dialog is
                // shown.
                case 1:
                    if (fragment.progressDialog != null)
                        fragment.progressDialog.dismiss();
                    break;
                // Other values, such as 2 for signing in, are only logged. Saving never sends
                // them.
                default:
                    Log.v("default", "dialog case");
                    break;
            }
        }
    }
}
