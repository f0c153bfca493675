/*
 * Checks DistrictActivity's nearby-me card, which appears only when no "use" extra of "work" is
 * given and does nothing without a chosen work type. The second test walks the flow in order:
 * location permission requests with code 99 and how denials are answered, a GPS-off dialog that
 * opens location settings, and removal of the location listener when the waiting dialog is
 * dismissed or the activity is destroyed. A simulated fix starts ListingWorkers with its
 * coordinates. deny feeds a denial back through the platform's result path, and tapNearby clicks
 * the card and idles the looper.
 */
package com.zenleto.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.WithServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NearbySearchTest extends WithServer {
    @Test
    public void nearbyCardOnlyForTheSearchAndNeedsAWorkType() {
        Intent forWork = new Intent(app, DistrictActivity.class).putExtra("use", "work");
        assertEquals(View.GONE, Robolectric.buildActivity(DistrictActivity.class, forWork).setup().get()
                .findViewById(R.id.CardView_nearby_me).getVisibility());
        DistrictActivity district = Robolectric.buildActivity(DistrictActivity.class).setup().get();
        assertEquals(View.VISIBLE, district.findViewById(R.id.CardView_nearby_me).getVisibility());
        // With no work type chosen, the tap only shows the looking_for toast and asks for no
        // permission.
        tapNearby(district);
        assertEquals(app.getString(R.string.looking_for), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(district).getLastRequestedPermission());
    }

    @Test
    public void nearbyAsksPermissionThenGpsThenSearchesAtTheFix() {
        // Choosing a work type first lets the tap get past the check shown in the first test.
        AppController.lookingForText = "Electrician";
        ActivityController<DistrictActivity> controller = Robolectric.buildActivity(DistrictActivity.class).setup();
        DistrictActivity district = controller.get();
        tapNearby(district);
        ShadowActivity.PermissionsRequest asked = shadowOf(district).getLastRequestedPermission();
        assertEquals(99, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                asked.requestedPermissions);
        // With no rationale to show, a denial only shows a toast and leaves the request unchanged.
        deny(district, asked);
        assertEquals("Give LOCATION ACCESS Permission to proceed", ShadowToast.getTextOfLatestToast());
        assertSame(asked, shadowOf(district).getLastRequestedPermission()); // not to be asked again
        // Once the platform says a rationale should be shown, the same denial makes the activity
        // ask again, so the latest request is a new object.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        deny(district, asked);
        assertNotSame(asked, shadowOf(district).getLastRequestedPermission());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With permissions granted but the GPS provider off, the tap shows the GPS Settings
        // dialog, whose positive button opens the location source settings.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tapNearby(district);
        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS Settings", shadowOf(gps).getTitle());
        gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(district).getNextStartedActivity().getAction());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tapNearby(district);
        // Backing out of the dialog shown while waiting for a fix must leave no location listener
        // registered.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        tapNearby(district);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.85);
        fix.setLongitude(80.95);
        // The simulated fix reaches the registered listener, and its 26.85 and 80.95 are expected
        // unchanged in the ListingWorkers extras.
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(district).getNextStartedActivity();
        assertEquals(ListingWorkers.class.getName(), search.getComponent().getClassName());
        assertEquals("Electrician", search.getStringExtra("search"));
        assertEquals(26.85, search.getDoubleExtra("latitude", 0), 0);
        assertEquals(80.95, search.getDoubleExtra("longitude", 0), 0);
        // A nearby search empties both the district and tehsil hints.
        assertEquals("", AppController.searchDistrictHint);
        assertEquals("", AppController.searchTehsilHint);
        // A fresh tap registers a listener again, and destroying the activity must remove it.
        tapNearby(district);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /** Answers the permission request as the system does when the user denies it. */
    private static void deny(DistrictActivity district, ShadowActivity.PermissionsRequest asked) {
        // There is one result per requested permission, in the same order: coarse, then fine.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied);
        // Routing the answer through activity result dispatch with the platform's
        // permission-request tag delivers it as a permission result for request code 99.
        shadowOf(district).internalCallDispatchActivityResult("@android:requestPermissions:", 99, Activity.RESULT_OK, answer);
    }

    private static void tapNearby(DistrictActivity district) {
        district.findViewById(R.id.nearby_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
