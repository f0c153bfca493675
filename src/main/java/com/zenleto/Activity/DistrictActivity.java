/*
 * Shows a searchable list of districts copied from AppController.districts, and either stores the
 * tapped district in one of three AppController fields or starts a search near the device's
 * position. The text watcher rebuilds the adapter's jobs list from its originalJobs on every edit.
 * Tapping a row picks the field from the "use" extra and finishes. The "nearby me" path runs
 * fetchLocation, which checks permission (request code 99), then checks whether GPS is on
 * (settings screen, request code 101), then waits for a nonzero GPS fix under a progress dialog
 * and opens ListingWorkers with the coordinates. Both result callbacks call fetchLocation again,
 * so the chain resumes from its first check.
 */
package com.zenleto.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.Utils.Job;
import com.zenleto.adapter.JobAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class DistrictActivity extends AppCompatActivity {
    EditText searchField;
    TextView nearbyMeView;
    JobAdapter districtAdapter;
    ArrayList<Job> districts;
    ListView districtList;
    CardView nearbyMeCard;
    /**
     * Text of the last tapped row, copied into one AppController field in the item click handler.
     */
    String selectedDistrict;

    /**
     * 0.0 marks "no fix yet": onLocationChanged acts only when both values are nonzero, so a
     * reading that is exactly 0.0 in either coordinate is ignored.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Created anew on each GPS-enabled pass of fetchLocation. Its cancel listener removes
     * locationListener, so cancelling it in onDestroy also stops location updates.
     */
    ProgressDialog locationDialog;
    /**
     * Kept in a field so that the dialog's cancel listener removes the same listener instance that
     * was registered with requestLocationUpdates.
     */
    LocationListener locationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobactivity);
        Log.v("District activity","oncreate");
        nearbyMeCard = (CardView) findViewById(R.id.CardView_nearby_me);

        // The card is set visible only when the intent has no extras or no "use" string. Otherwise
        // it keeps the visibility the layout gives it.
        if (getIntent().getExtras() == null || getIntent().getExtras().getString("use") == null)
            nearbyMeCard.setVisibility(View.VISIBLE);

        // The adapter is given a fresh copy instead of AppController.districts itself; the log
        // lines below print both sizes.
        districts = new ArrayList<>(AppController.districts);
        Log.v("District district data", String.valueOf(AppController.districts.size()));
        Log.v("District district data", String.valueOf(districts.size()));
        districtAdapter = new JobAdapter(DistrictActivity.this, districts);
        searchField = (EditText) findViewById(R.id.job_search);
        nearbyMeView = (TextView) findViewById(R.id.nearby_me);
        searchField.setHint(R.string.search_district);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.select_district);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rebuilds districtAdapter.jobs from originalJobs. An empty query restores
                // everything; otherwise the match is a case-insensitive substring test, e.g. "an"
                // keeps any name containing "an", "AN" or "An".
                String searchResult = searchField.getText().toString()
                        .toLowerCase(Locale.getDefault());
                Log.v("jobsActivity", "after text changed ");
                // filter the shown districts against the full list
                String query = searchResult.toLowerCase(Locale.getDefault());
                Log.v("length list 1", String.valueOf(districtAdapter.jobs.size()));
                Log.v("length templist", String.valueOf(districtAdapter.originalJobs.size()));
                // jobs is emptied before refilling, so originalJobs has to remain the unfiltered
                // source for every pass.
                districtAdapter.jobs.clear();
                if (query.length() == 0) {
                    districtAdapter.jobs.addAll(districtAdapter.originalJobs);
                } else {
                    for (Job district : districtAdapter.originalJobs) {
                        if (district.title.toLowerCase(Locale.getDefault()).contains(query)) {
                            districtAdapter.jobs.add(district);
                            Log.v("length list", String.valueOf(districtAdapter.jobs.size()));
                        }
                    }
                }
                // Without this call the ListView would keep drawing the rows from before the jobs
                // list was rebuilt.
                districtAdapter.notifyDataSetChanged();

            }
        });

        nearbyMeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("work type worker", "" + AppController.lookingForText);
                // While lookingForText still equals the looking_for string, ignoring case, only a
                // toast of that string appears. Any other value starts the location chain, and
                // ListingWorkers later receives that value as its "search" extra.
                if (AppController.lookingForText.equalsIgnoreCase(getString(R.string.looking_for))) {
                    Toast.makeText(DistrictActivity.this, R.string.looking_for, Toast.LENGTH_SHORT).show();
                } else {
                    fetchLocation();
                }
            }
        });

        districtList = (ListView) findViewById(R.id.searchjob_listview);
        districtList.setAdapter(districtAdapter);
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                // The name is read from the tapped row's view instead of from districts by
                // position, so it is the name actually shown even after filtering has reordered
                // the rows.
                TextView txtDistrict = (TextView) arg1
                        .findViewById(R.id.job);
                selectedDistrict = txtDistrict.getText().toString();
                Bundle intentExtras = getIntent().getExtras();
                String use = "";
                // getExtras() can be null when the activity was started without extras. The call
                // then throws, and the catch leaves use as "", which reaches the
                // searchDistrictHint branch just like a null or unrecognised value.
                try {
                     use = intentExtras.getString("use");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // equalsIgnoreCase means "WORK" or "Home" select the same branches as the
                // lowercase values.
                if(use!=null && use.equalsIgnoreCase("work")){
                    AppController.workDistrict = selectedDistrict;
                } else if(use!=null && use.equalsIgnoreCase("home")){
                    AppController.homeDistrict = selectedDistrict;
                }else{
                    AppController.searchDistrictHint = selectedDistrict;
                }

                // The soft keyboard is hidden before finish() so that it does not stay up over the
                // previous screen.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(arg1.getWindowToken(), 0);
                }
                finish();
            }
        });
    }

    /**
     * The toolbar's Up arrow is handled exactly like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("on resume", "dsitrict");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelling the location dialog stops the updates that still wait for a fix
        if (locationDialog != null)
            locationDialog.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("result code", String.valueOf(resultCode));
        // 101 is the request code of the location-settings screen opened from fetchLocation. That
        // screen always answers RESULT_CANCELED; on its return the whole check runs again.
        if (requestCode == 101) {
            fetchLocation();
        }
    }

    /**
     * Only request code 99, which both permission requests in this class use, is handled here.
     * Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        Log.v("permission", String.valueOf(requestCode));
        switch (requestCode) {
            case 99: {

                // An empty grantResults counts as a denial. Only grantResults[0] is read, and on a
                // grant fetchLocation repeats its own ACCESS_FINE_LOCATION check before going on.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {

                    fetchLocation();

                } else {

                    Toast.makeText(this, "Give LOCATION ACCESS Permission to proceed", Toast.LENGTH_SHORT).show();
                    // After a denial the permission is requested again straight after the toast,
                    // unless the user chose not to be asked again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION))
                        ActivityCompat.requestPermissions(DistrictActivity.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 99);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each call checks three things in order: the ACCESS_FINE_LOCATION permission, then whether
     * the GPS provider is enabled, then it waits for a fix. When a check fails, it hands control
     * to a system screen whose result callback calls this method again.
     */
    private void fetchLocation(){
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(DistrictActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // When the GPS provider is off, only a dialog is shown. The location wait starts on a
            // later call, after the user returns from settings.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DistrictActivity.this);
                alertDialogBuilder.setTitle("GPS Settings");

                alertDialogBuilder
                        .setMessage("GPS is not enabled. Do you want to go to Settings menu ?")
                        .setCancelable(true)
                        .setPositiveButton("Settings",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        Intent intent = new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        // Code 101 leads back to onActivityResult, which calls
                                        // fetchLocation again to check the provider.
                                        startActivityForResult(
                                                intent, 101);
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        // Cancel only closes the dialog. Nothing calls
                                        // fetchLocation again, so the chain stops until the card
                                        // is tapped again.
                                        dialog.cancel();

                                    }
                                });

                alertDialogBuilder.show();
            } else {
                locationDialog = new ProgressDialog(this);
                locationDialog.setTitle("Getting Location");
                locationDialog.setMessage(getResources().getString(R.string.location_message));
                // A usable fix closes it; so can the user, and that stops the updates.
                locationDialog.setCancelable(true);
                locationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        locationManager.removeUpdates(locationListener);
                    }
                });
                locationDialog.show();

                // A minimum time and distance of 0 deliver every GPS update. The listener is
                // assigned to the field in the same expression, so the dialog's cancel listener
                // can remove it.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {

                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        //execute only if location is fetched successfully
                        if (latitude != 0.0 && longitude != 0.0) {
                            // Updates are removed before anything else so that a later fix cannot
                            // open a second ListingWorkers.
                            locationManager.removeUpdates(this);
                            if (locationDialog.isShowing())
                                locationDialog.cancel();


                            // Empties the district and tehsil hints that ListingWorkers passes to
                            // AppController.searchWorkers together with these coordinates.
                            AppController.searchDistrictHint = "";
                            AppController.searchTehsilHint = "";
                            Intent i = new Intent(DistrictActivity.this, ListingWorkers.class);
                            i.putExtra("search", AppController.lookingForText);
                            i.putExtra("latitude", latitude);
                            i.putExtra("longitude", longitude);
                            startActivity(i);
                        }

                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }
                });

            }
        } else {
            // Without fine-location permission, both location permissions are requested under code
            // 99. onRequestPermissionsResult then resumes the chain.
            ActivityCompat.requestPermissions(DistrictActivity.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 99);

        }

    }
}
