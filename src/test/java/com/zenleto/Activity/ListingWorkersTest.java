/*
 * Robolectric tests of the worker list screen, run against the server set up by WithServer, whose
 * await waits until a condition holds. open fills the search fields that AppController reads,
 * starts ListingWorkers and waits for the first page with the expected row count. The tests then
 * check paging, an empty result, the call button, the address dialog and photo loading through the
 * shared ImageLoader's cache. They rely on AppController's static fields, clearing searchCompleted
 * before a new search so an old answer is not taken for the new one.
 */
package com.zenleto.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.WithServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ListingWorkersTest extends WithServer {
    private ListingWorkers screen;
    private ListView list;

    /**
     * The search fields are set before the activity starts because its request is built from them.
     * An empty tehsil searches any tehsil.
     */
    private void open(String workType, String district, int rows) {
        AppController.lookingForText = workType;
        AppController.searchDistrictHint = district;
        AppController.searchTehsilHint = "";
        screen = Robolectric.buildActivity(ListingWorkers.class, new Intent().putExtra("search", workType)).setup().get();
        list = (ListView) screen.findViewById(R.id.worker_listview);
        // Checking the row count as well confirms that the list shows the page, not only that an
        // answer arrived.
        await(() -> AppController.searchCompleted && list.getCount() == rows);
    }

    /**
     * This binds a row through the adapter directly. Passing an old view tests view recycling.
     */
    private View row(int position, View old) {
        return list.getAdapter().getView(position, old, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsWorkersAndLoadsTheNextPageAtTheEnd() {
        open("Electrician", "Lucknow", 10);
        View first = row(0, null);
        assertEquals("Ramesh Kumar", text(first, R.id.name));
        assertEquals("150", text(first, R.id.rate));
        assertEquals("900", text(first, R.id.rateday));
        // The stars show the first worker's average rating, the rating sum divided by ratingCount.
        assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals(View.GONE, screen.findViewById(R.id.text_error).getVisibility());
        // Scrolling to the tenth and last row asks for page 2, which adds one worker to the ten
        // already listed.
        list.setSelection(9);
        await(() -> list.getCount() == 11);
        assertEquals("Brijesh Kashyap", text(row(10, null), R.id.name));
        // a new address searches again from the first page
        list.setSelection(0);
        screen.findViewById(R.id.enter_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.address, R.id.city, R.id.state, R.id.pin})
            ((EditText) dialog.findViewById(id)).setText("x");
        // The flag is cleared so the await below waits for the new search and not the earlier one.
        AppController.searchCompleted = false;
        dialog.findViewById(R.id.done).performClick();
        await(() -> AppController.searchCompleted);
        // The new search starts at page 1, which replaces searchResults, so the list drops from 11
        // rows back to 10.
        assertEquals(10, list.getCount());
        screen.onBackPressed();
        // Leaving the screen empties the shared results.
        assertTrue(AppController.searchResults.isEmpty());
    }

    @Test
    public void noMatchShowsTheErrorText() {
        open("Plumber", "Agra", 0);
        // An empty page sets noWorkersFound, and the screen shows its error text instead of rows.
        assertTrue(AppController.noWorkersFound);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_error).getVisibility());
    }

    @Test
    public void callDialsOrShowsTheNumber() {
        open("Electrician", "Lucknow", 10);
        View call = row(0, null).findViewById(R.id.call_button);
        call.performClick();
        // With no activity registered for ACTION_DIAL, the click shows the number in the custom
        // dialog.
        assertEquals("9415012301", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_dialog));
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:9415012301"));
        ResolveInfo dialler = new ResolveInfo();
        dialler.activityInfo = new ActivityInfo();
        dialler.activityInfo.packageName = "dialler";
        dialler.activityInfo.name = "Dial";
        // Registering a resolver for the dial intent makes the same click start that intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialler);
        call.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals(dial.getData(), started.getData());
    }

    @Test
    public void addressDialogChecksStoresAndSearchesAgain() {
        open("Plumber", "Agra", 0);
        EditText field = (EditText) screen.findViewById(R.id.enter_address);
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.address, R.id.city, R.id.state, R.id.pin};
        // Each press of done while a field is still empty flags the first empty field in the order
        // address, city, state, pin. The loop then fills that field with one letter, so press i
        // flags field i.
        for (int i = 0; i < 4; i++) {
            dialog.findViewById(R.id.done).performClick();
            EditText input = (EditText) dialog.findViewById(ids[i]);
            assertEquals(app.getString(R.string.edittext_error), String.valueOf(input.getError()));
            input.setText("abcd".substring(i, i + 1));
        }
        AppController.searchCompleted = false;
        dialog.findViewById(R.id.done).performClick();
        // With all four filled, done joins them with commas into the field and fullAddress, keeps
        // each part, closes the dialog and searches again.
        assertEquals("a,b,c,d", field.getText().toString());
        assertEquals("a,b,c,d", AppController.fullAddress);
        assertEquals("a b c d", String.join(" ", AppController.address, AppController.city,
                AppController.state, AppController.pin));
        assertFalse(dialog.isShowing());
        await(() -> AppController.searchCompleted);
    }

    @Test
    public void photoLoadsThroughTheCacheOrFallsBackToTheDefault() {
        open("Electrician", "Lucknow", 10);
        // The laid-out child is used, so this is the photo the screen itself loads.
        View first = list.getChildAt(0);
        ImageView photo = (ImageView) first.findViewById(R.id.dp);
        // Idling the main looper lets the image answer be delivered. The photo stops being the
        // default picture once the image arrives.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.profile_new;
        });
        // A second request for the same URL gets its bitmap from the cache, the same object that
        // the view shows.
        ImageLoader.ImageContainer again = AppController.getInstance().getImageLoader()
                .get(AppController.searchResults.get(0).imageUrl, ImageLoader.getImageListener(new ImageView(app), 0, 0));
        assertSame(((BitmapDrawable) photo.getDrawable()).getBitmap(), again.getBitmap());
        // Rebinding this view for row 2 puts the default picture on it.
        row(2, first);
        assertEquals(R.drawable.profile_new, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }
}
