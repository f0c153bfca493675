/*
 * Shows a splash screen and logs an app-open analytics event. If a login is stored, it signs the
 * user in again with the stored credentials; otherwise it opens MainActivity after a fixed delay.
 * Sign-in receives a handler that shows or dismisses a progress dialog owned by this activity, and
 * onDestroy dismisses any dialog still set. The splash finishes itself whenever it stops, so it
 * does not stay in the task once another screen covers it.
 */
package com.zenleto.Activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenleto.R;
import com.zenleto.Utils.AppController;

import java.lang.ref.WeakReference;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay before opening MainActivity when nobody is logged in: 2000 ms, i.e. two seconds.
     */
    private static int splashDelayMs = 2000;
    private final int requestCode = 125;
    private FirebaseAnalytics analytics;
    Dialog progressDialog;
    SharedPreferences loginPrefs;
    SharedPreferences typePrefs;
    SplashScreen.SplashHandler splashHandler ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginPrefs =  getSharedPreferences("login", MODE_PRIVATE);
        typePrefs =  getSharedPreferences("type", MODE_PRIVATE);
        setContentView(R.layout.splashscreen);
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("value", "app_open_splash");
        analytics.logEvent("app_open", params);
        splashHandler = new SplashScreen.SplashHandler(this);
        // Missing "type", "username" or "password" entries are passed as empty strings; what
        // happens next, including any navigation, is left to AppController.signIn.
        if (loginPrefs.getBoolean("loggedin", false)){
            AppController.signIn(0,SplashScreen.this ,
                    typePrefs.getString("type", "") ,
                    typePrefs.getString("username", "") ,
                    typePrefs.getString("password", ""),
                    splashHandler ,null);
        }else {
            Handler splashScreenWaitHandler = new Handler();
            // The runnable reads the login flag again only for logging, because the branch was
            // already chosen above.
            splashScreenWaitHandler.postDelayed(new Runnable() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void run() {
                    //check whether already logged in or not
                    Log.v("splash screen", String.valueOf(loginPrefs.getBoolean("loggedin", false)));
                    //go to main screen
                    Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.finish();

                }
            }, splashDelayMs);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that leaving the app during the splash, or being covered by the
        // next screen, discards this activity instead of keeping it.
        SplashScreen.this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog shown by the handler from outliving its window when the
        // activity is destroyed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    // shows or dismisses the sign-in progress dialog
    private static final class SplashHandler extends android.os.Handler {
        /**
         * Held weakly so that a message still queued does not keep a destroyed splash screen in
         * memory.
         */
        private final WeakReference<SplashScreen> splashRef;

        SplashHandler(SplashScreen splash)
        {
            splashRef = new WeakReference<SplashScreen>(splash);
        }
        @Override
        public void handleMessage(Message msg) {
            SplashScreen splash = splashRef.get();
            super.handleMessage(msg);
            // the activity may already have been collected
            if (splash == null)
                return;
            // Message 2 shows the progress dialog and message 1 dismisses it; any other value is
            // only logged.
            switch (msg.what) {

                case 1:
                    if (splash.progressDialog != null) {
                        splash.progressDialog.dismiss();
                    }
                    break;
                case 2:
                    String signingIn = splash.getString(R.string.signingin);
                    String pleaseWait = splash.getString(R.string.please_wait);
                    String logginIn = splash.getString(R.string.loggin_in);

                    splash.progressDialog = ProgressDialog.show(splash,
                            signingIn, pleaseWait);
                    // The title given to show is replaced right away by the logging-in string.
                    if (logginIn != null)
                        splash.progressDialog.setTitle(logginIn);
                    break;
                default:
                    Log.v("default","dialog case");
                    break;
            }
        }
    }
}
