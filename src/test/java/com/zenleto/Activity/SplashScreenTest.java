/*
 * Checks SplashScreen's timing and its saved-login handling. A guest reaches MainActivity only
 * after 2000 ms of looper time, and the splash finishes. With a saved worker login it signs in
 * again through the BackendServer with the stored username and password. A refused password clears
 * the saved login.
 */
package com.zenleto.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenleto.R;
import com.zenleto.WithServer;
import com.zenleto.auth.PrivacyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashScreenTest extends WithServer {
    @Test
    public void guestGoesToMainAfterTheDelay() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // At 1900 ms nothing has started; the next 100 ms reaches 2000 ms, which is when
        // MainActivity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedLoginSignsInOrGoesOnLoggedOut() {
        // With the worker's right password the login stays on, and the splash writes the type into
        // the "login" preferences.
        startWithSavedLogin("ramesh@123");
        assertEquals(true, app.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("loggedin", false));
        assertEquals("worker", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("type", ""));
        // A password the server refuses leaves "loggedin" false, and MainActivity builds the
        // signed-out worker drawer.
        MainActivity main = startWithSavedLogin("changed@123");
        assertEquals(false, app.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("loggedin", false));
        // the logged-out worker's four rows: Home, Rate us, Privacy, Log in
        tapDrawerRow(main, 3);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PrivacyFragment);
    }

    /**
     * "loggedin" goes into the "login" preferences while the type, username and password go into
     * the "type" preferences, which the splash uses to sign in again.
     */
    private MainActivity startWithSavedLogin(String password) {
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("loggedin", true).apply();
        app.getSharedPreferences("type", Context.MODE_PRIVATE).edit()
                .putString("type", "worker").putString("username", "ramesh").putString("password", password).apply();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return next(splash, MainActivity.class);
    }
}
