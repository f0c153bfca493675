/*
 * Tests the customer search form in MainActivity together with its three picker activities for
 * work type, district and tehsil. All three pickers filter searchjob_listview through the
 * job_search field, so shown, tapRow and pick work on any of them. A picked row is stored in an
 * AppController static field, and MainActivity shows those values in its form after it resumes.
 * search_customer starts ListingWorkers. The second test covers the guards that stop a search
 * without a work type and a tehsil pick without a district.
 */
package com.zenleto.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenleto.Activity.DistrictActivity;
import com.zenleto.Activity.ListingWorkers;
import com.zenleto.Activity.MainActivity;
import com.zenleto.Activity.SearchWorkActivity;
import com.zenleto.Activity.TehsilActivity;
import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.WithServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomerSearchTest extends WithServer {
    @Test
    public void pickersFillTheFormAndSearch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Work types arrive from the server; until the list is filled the work picker would have
        // no rows.
        await(() -> !AppController.workTypes.isEmpty());

        tap(main, R.id.work_search);
        SearchWorkActivity work = next(main, SearchWorkActivity.class);
        // Filtering ignores case and can match text other than the shown name: WIRING brings up
        // Electrician, and an empty filter shows all six types.
        assertEquals(Arrays.asList("Electrician"), shown(work, "WIRING"));
        assertEquals(Arrays.asList("Mason"), shown(work, "maso"));
        assertEquals(6, shown(work, "").size());
        pick(work, shown(work, "elec"), "Electrician");
        assertEquals("Electrician", AppController.lookingForText);

        tap(main, R.id.work_district);
        DistrictActivity district = next(main, DistrictActivity.class);
        // The filter matches anywhere in the name regardless of case, and results keep list order:
        // "AN" matches Kanpur Nagar and Varanasi but not Agra or Lucknow.
        assertEquals(Arrays.asList("Kanpur Nagar", "Varanasi"), shown(district, "AN"));
        assertEquals(Arrays.asList(), shown(district, "xyz"));
        assertEquals(Arrays.asList("Agra"), shown(district, "agR"));
        assertEquals(Arrays.asList("Agra", "Kanpur Nagar", "Lucknow", "Varanasi"), shown(district, ""));
        pick(district, shown(district, "LuCk"), "Lucknow");
        assertEquals("Lucknow", AppController.searchDistrictHint);

        tap(main, R.id.work_tehsil);
        TehsilActivity tehsil = next(main, TehsilActivity.class);
        // Tehsils are fetched for the chosen district, so the test waits until all 13 rows have
        // arrived; row 5 is a BLOCK row, and Malihabad appears twice.
        await(() -> shown(tehsil, "").size() == 13);
        assertEquals("BLOCK", shown(tehsil, "").get(5));
        assertEquals(Arrays.asList("Malihabad", "Malihabad"), shown(tehsil, "mali"));
        assertEquals(Arrays.asList("BLOCK"), shown(tehsil, "block"));
        // The filter is still "block", so row 0 is the BLOCK row; tapping it neither closes the
        // picker nor changes the tehsil hint.
        tapRow(tehsil, 0);
        assertFalse(tehsil.isFinishing());
        assertEquals(app.getString(R.string.search_tehsil), AppController.searchTehsilHint);
        pick(tehsil, shown(tehsil, "sadar"), "Lucknow Sadar");
        assertEquals("Lucknow Sadar", AppController.searchTehsilHint);

        // Running the stop and restart callbacks makes MainActivity show the three picked values
        // when it resumes.
        controller.pause().stop().restart().start().resume();
        assertEquals("Electrician", text(main, R.id.work_search));
        assertEquals("Lucknow", text(main, R.id.work_district));
        assertEquals("Lucknow Sadar", text(main, R.id.work_tehsil));
        tap(main, R.id.search_customer);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(ListingWorkers.class.getName(), search.getComponent().getClassName());
        assertEquals("Electrician", search.getStringExtra("search"));
        // A form search keeps the district hint, unlike the nearby search, which empties it.
        assertEquals("Lucknow", AppController.searchDistrictHint);
    }

    @Test
    public void searchNeedsAWorkTypeAndTehsilNeedsADistrict() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.search_customer);
        assertEquals(app.getString(R.string.looking_for), ShadowToast.getTextOfLatestToast());
        tap(main, R.id.work_tehsil);
        assertEquals(app.getString(R.string.search_district), ShadowToast.getTextOfLatestToast());
        // Neither the refused search nor the refused tehsil tap started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        AppController.lookingForText = "Plumber";
        tap(main, R.id.search_customer);
        // A work type alone is enough to search, and both hints are then empty strings.
        assertEquals("Plumber", shadowOf(main).getNextStartedActivity().getStringExtra("search"));
        assertEquals("", AppController.searchDistrictHint);
        assertEquals("", AppController.searchTehsilHint);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the filter into the picker's search field and returns the rows then shown. */
    private static List<String> shown(Activity picker, String filter) {
        ((EditText) picker.findViewById(R.id.job_search)).setText(filter);
        ListView list = (ListView) picker.findViewById(R.id.searchjob_listview);
        List<String> rows = new ArrayList<>();
        // Row views are built from the adapter, not read from the ListView's children, so rows
        // outside the visible area are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.job)).getText().toString());
        return rows;
    }

    private static void tapRow(Activity picker, int position) {
        ListView list = (ListView) picker.findViewById(R.id.searchjob_listview);
        // The click goes through performItemClick with a freshly built row view, which is how the
        // picker's item listener receives it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the filtered list holds just this row, taps it and checks the picker closes. */
    private static void pick(Activity picker, List<String> rows, String row) {
        assertEquals(Arrays.asList(row), rows);
        tapRow(picker, 0);
        assertTrue(picker.isFinishing());
    }
}
