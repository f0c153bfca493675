/*
 * Checks how MainActivity's drawer, content fragment and back handling follow the saved login.
 * start writes a login into both the "login" and "type" preference files before building the
 * activity, or writes nothing for a guest. rows reads the drawer's row texts without the header,
 * and content returns the fragment in content_frame. The tests tap rows through tapDrawerRow and
 * then read the next started intent, the action bar title or the latest toast.
 */
package com.zenleto.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenleto.R;
import com.zenleto.WithServer;
import com.zenleto.auth.CustomerMainFragment;
import com.zenleto.auth.PrivacyFragment;
import com.zenleto.auth.ProfileFragment;
import com.zenleto.auth.RateFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends WithServer {
    @Test
    public void guestLoginRowOpensLoginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 5 is "Log in" on a guest drawer, so the tap must start LoginsignupActivity.
        tapDrawerRow(main, 5);
        assertEquals(LoginsignupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerRowsAndHomeFollowTheLogin() {
        // The guest is built first because start writes to preferences that later activities in
        // this test read; the worker call then overwrites the customer's type.
        MainActivity guest = start(null);
        assertEquals(Arrays.asList("Home", "Rate a worker", "Rate us", "Privacy", "Log in"), rows(guest));
        assertTrue(content(guest) instanceof CustomerMainFragment);
        MainActivity customer = start("customer");
        assertEquals(Arrays.asList("Home", "Rate a worker", "Rate us", "Privacy", "Log out"), rows(customer));
        assertTrue(content(customer) instanceof CustomerMainFragment);
        MainActivity worker = start("worker");
        assertEquals(Arrays.asList("Home", "Rate us", "Privacy", "Log out"), rows(worker));
        assertTrue(content(worker) instanceof ProfileFragment);
    }

    @Test
    public void privacyAndHomeRowsSwapTheContent() {
        for (MainActivity main : new MainActivity[] {start(null), start("worker")}) {
            // rows leaves out the header, so adding one turns its index into a drawer position:
            // Privacy is 4 for a guest and 3 for a worker.
            int privacy = rows(main).indexOf("Privacy") + 1;
            // The home fragment differs by login, CustomerMainFragment for a guest and
            // ProfileFragment for a worker, so the class is recorded before leaving it.
            Class<?> home = content(main).getClass();
            tapDrawerRow(main, privacy);
            assertTrue(content(main) instanceof PrivacyFragment);
            assertEquals("Privacy", main.getActionBar().getTitle());
            tapDrawerRow(main, 1);
            assertEquals(home, content(main).getClass());
            assertEquals("Home", main.getActionBar().getTitle());
            tapDrawerRow(main, privacy);
            // Back from Privacy must bring back the recorded home fragment instead of leaving the
            // activity.
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(home, content(main).getClass());
        }
    }

    @Test
    public void rateUsOpensTheStoreElseTheWebPage() {
        MainActivity main = start(null);
        tapDrawerRow(main, 3);
        // With no resolver check, the first tap is recorded with the store's market address.
        assertEquals("market://details?id=com.zenleto", shadowOf(main).getNextStartedActivity().getDataString());
        String web = "https://play.google.com/store/apps/details?id=com.zenleto";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent that nothing resolves fails, and only the
        // web address has a resolver, so the second tap must end on the web page.
        shadowOf(app).checkActivities(true);
        tapDrawerRow(main, 3);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateWorkerRowNeedsALogin() {
        MainActivity guest = start(null);
        tapDrawerRow(guest, 2);
        assertEquals(LoginsignupActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        MainActivity customer = start("customer");
        tapDrawerRow(customer, 2);
        // A signed-in customer starts no activity and gets RateFragment in place instead.
        assertNull(shadowOf(customer).getNextStartedActivity());
        assertTrue(content(customer) instanceof RateFragment);
        assertEquals("Rate a worker", customer.getActionBar().getTitle());
    }

    @Test
    public void backOnHomeExitsOnlyWhenPressedTwiceWithin3Seconds() {
        MainActivity main = start(null);
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Three seconds of looper time lets the first press lapse, so the next press only shows
        // the toast again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // 2900 ms is inside the 3-second window, so this third press must start the launcher's
        // home intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void turningThePhoneBringsHomeBack() {
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate rebuilds the activity as a configuration change does; the home fragment must
        // come back and be visible.
        turned.recreate();
        assertTrue(content(turned.get()) instanceof CustomerMainFragment);
        assertTrue(content(turned.get()).isVisible());
    }

    /**
     * A null type writes nothing, so the activity sees whatever the preferences already hold.
     */
    private MainActivity start(String type) {
        if (type != null) {
            app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("loggedin", true).putString("type", type).apply();
            app.getSharedPreferences("type", Context.MODE_PRIVATE).edit().putString("type", type).apply();
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<String> rows(MainActivity main) {
        ViewGroup list = (ViewGroup) main.findViewById(R.id.RecyclerView);
        List<String> texts = new ArrayList<>();
        // The loop starts at 1 to skip the header view at position 0.
        for (int i = 1; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.rowText)).getText().toString());
        return texts;
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
