/*
 * Hosts LoginFirstFragment in R.id.container under the tag "login". It adds the fragment on first
 * creation and again from onNewIntent when the fragment is not attached. onStop calls finish, so
 * the activity ends as soon as it stops being visible. Back removes a fragment tagged
 * "otpfragment" before the default handling, or shows the login fragment again when it is attached
 * but hidden. onDestroy dismisses and clears the shared AppController.errorDialog.
 */
package com.zenleto.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.auth.LoginFirstFragment;

public class LoginsignupActivity extends AppCompatActivity {


    /**
     * A new instance is made with each activity instance. Fragments restored by the fragment
     * manager after recreation are not this object.
     */
    Fragment loginFragment = new LoginFirstFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsignupactivity);
        Log.v("loginactivity","oncreate");
        // On recreation the fragment manager restores its fragments itself, so the fragment is
        // added only on a fresh start.
        if (savedInstanceState == null) {

            if (!loginFragment.isAdded()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, loginFragment, "login");
                transaction.commit();
            }

        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resets the layout and adds the same loginFragment again when loginFragment.isAdded() is false,
        // as onCreate does. An added loginFragment keeps the layout that holds its view.
        if (loginFragment == null)
            loginFragment = new LoginFirstFragment();

        Log.v("loginactivity","onnewintent");
        if (!loginFragment.isAdded()) {
            setContentView(R.layout.loginsignupactivity);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, loginFragment, "login");
            transaction.commit();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here means the activity never stays in the back stack after another screen
        // covers it.
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("loginactivity","onresume");
    }

    @Override
    public void onBackPressed() {


        Fragment loginF;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Log.e("backstackcount", String.valueOf(fragmentManager.getBackStackEntryCount()));
        // Pending transactions are run first, so that isAdded and isVisible below reflect every
        // committed replace, show or remove.
        fragmentManager.executePendingTransactions();
        if (loginFragment.isAdded() && loginFragment.isVisible()) {
            Log.v("fragment added", "login");
            loginF = getSupportFragmentManager().findFragmentByTag("otpfragment");
            Log.v("status otp", String.valueOf(loginF));
            if (loginF != null)
                getSupportFragmentManager().beginTransaction().remove(loginF).commit();
            super.onBackPressed();

        } else if (loginFragment.isAdded() && !loginFragment.isVisible()) {
            try {

                fragmentManager.beginTransaction().show(loginFragment).commit();
                Log.v("fragment added", "visible");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When the fragment has no activity, the back press only logs and the screen stays.
            if (loginFragment.getActivity() == null)
                Log.v("fragment not added", "activity null");
            else {

                Log.v("fragment not added", "login");
                loginF = getSupportFragmentManager().findFragmentByTag("otpfragment");
                Log.v("status otp", String.valueOf(loginF));
                if (loginF != null)
                    getSupportFragmentManager().beginTransaction().remove(loginF).commit();
                super.onBackPressed();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (AppController.errorDialog != null && AppController.errorDialog.isShowing())
            AppController.errorDialog.dismiss();
        // Cleared after dismissal so the shared field no longer refers to a dialog tied to this
        // activity.
        AppController.errorDialog = null;


    }

}
