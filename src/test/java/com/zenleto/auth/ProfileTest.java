/*
 * Follows a worker from sign-up through the profile pickers to search results under Robolectric.
 * The account is created by calling AppController directly; signIn then logs in through the UI and
 * builds MainActivity from the intent the login screen started. pick opens each picker activity,
 * checks its use extra and clicks a row. The five picks must survive a stop and restart, be saved,
 * make the worker findable in ListingWorkers, and reappear on a later sign-in after
 * AppController's copies are cleared.
 */
package com.zenleto.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenleto.Activity.DistrictActivity;
import com.zenleto.Activity.JobActivity;
import com.zenleto.Activity.ListingWorkers;
import com.zenleto.Activity.LoginsignupActivity;
import com.zenleto.Activity.MainActivity;
import com.zenleto.Activity.TehsilActivity;
import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.WithServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ProfileTest extends WithServer {
    /**
     * FIELDS and PICKED are parallel: PICKED[i] is the text expected in FIELDS[i] once all picks
     * are made.
     */
    private static final int[] FIELDS = {R.id.work_type, R.id.work_district, R.id.work_tehsil, R.id.home_district, R.id.home_tehsil};
    private static final String[] PICKED = {"Mason", "Agra", "Bah", "Lucknow", "Lucknow Sadar"};

    private ActivityController<MainActivity> signIn() {
        LoginsignupActivity screen = Robolectric.buildActivity(LoginsignupActivity.class).setup().get();
        screen.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.username_et)).setText("priya");
        ((EditText) screen.findViewById(R.id.password_et)).setText("priya@123");
        screen.findViewById(R.id.radioworker).performClick();
        screen.findViewById(R.id.login).performClick();
        // A one-element array lets the await lambda store the intent, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, started[0]).setup();
    }

    private void pick(Activity main, int field, Class<? extends Activity> type, String use, int row) {
        main.findViewById(field).performClick();
        Activity picker = next(main, type);
        assertEquals(use, picker.getIntent().getStringExtra("use"));
        ListView list = (ListView) picker.findViewById(R.id.searchjob_listview);
        // The await requires the row to exist before it is clicked; the 100 ms idle then runs
        // main-looper work due within that window.
        await(() -> list.getCount() > row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(list).performItemClick(row);
        assertTrue(picker.isFinishing());
    }

    private void assertShowsPicked(Activity main) {
        for (int i = 0; i < FIELDS.length; i++)
            assertEquals(PICKED[i], ((TextView) main.findViewById(FIELDS[i])).getText().toString());
    }

    @Test
    public void workerPicksSavesAndIsFound() {
        LoginsignupActivity screen = Robolectric.buildActivity(LoginsignupActivity.class).setup().get();
        AppController.requestOtp(screen, phone -> { }, "9876500003", "signup", null);
        await(() -> server.otp("9876500003", "signup") != null);
        AppController.signUp(screen, server.otp("9876500003", "signup"), "priya", "priya@123", "worker", "9876500003", "", null);
        await(() -> shadowOf(screen).getNextStartedActivity() != null);

        ActivityController<MainActivity> controller = signIn();
        MainActivity main = controller.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileFragment);
        await(() -> !AppController.districts.isEmpty());
        // Rows line up with PICKED: job row 2 must give Mason, work district 0 Agra, work tehsil 1
        // Bah, home district 2 Lucknow, home tehsil 0 Lucknow Sadar. Job picks carry no use extra.
        pick(main, R.id.work_type, JobActivity.class, null, 2);
        pick(main, R.id.work_district, DistrictActivity.class, "work", 0);
        pick(main, R.id.work_tehsil, TehsilActivity.class, "work", 1);
        pick(main, R.id.home_district, DistrictActivity.class, "home", 2);
        pick(main, R.id.home_tehsil, TehsilActivity.class, "home", 0);
        // Takes MainActivity through stop and restart to check the picks are shown again rather
        // than lost.
        controller.pause().stop().restart().resume();
        assertShowsPicked(main);

        Dialog listsLoading = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog before save was the one for loading lists, so a different dialog shows
        // save opened its own, and the test treats its closing as the save being done.
        assertNotSame(listsLoading, loading);
        await(() -> !loading.isShowing());

        AppController.lookingForText = "Mason";
        AppController.searchDistrictHint = "Agra";
        AppController.searchTehsilHint = "";
        ListingWorkers list = Robolectric.buildActivity(ListingWorkers.class,
                new Intent(app, ListingWorkers.class).putExtra("search", "Mason")).setup().get();
        await(() -> AppController.searchCompleted);
        assertEquals(1, ((ListView) list.findViewById(R.id.worker_listview)).getAdapter().getCount());
        assertEquals("priya", AppController.searchResults.get(0).name);

        // Clearing AppController's copies of the picks means the fresh sign-in can only show them
        // by loading what the save stored.
        AppController.selectedWorkType = AppController.workDistrict = AppController.workTehsil = "";
        AppController.homeDistrict = AppController.homeTehsil = "";
        assertShowsPicked(signIn().get());
    }
}
