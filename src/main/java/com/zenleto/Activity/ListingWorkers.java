/*
 * Shows workers from AppController.searchResults and loads more pages as the list is scrolled.
 * onCreate reads the "search", "latitude" and "longitude" extras, resets page and the
 * noWorkersFound and searchCompleted flags, and calls AppController.searchWorkers with the shared
 * district, tehsil and looking-for values plus a DialogHandler. Reaching the last row asks for the
 * next page when searchCompleted is true and noWorkersFound is false. refreshWorkers is static and
 * reaches the list only through the static workerAdapter. Submitting the address dialog stores the
 * address in AppController and searches again from page 1.
 */
package com.zenleto.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.Utils.UserProfile;
import com.zenleto.adapter.WorkerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ListingWorkers extends AppCompatActivity {
    ArrayList<UserProfile> workers;
    /**
     * Static so that the static refreshWorkers can reach it; it always refers to the adapter
     * created by the latest onCreate.
     */
    private static WorkerAdapter workerAdapter;
    ListView workerListView;
    String search;
    /**
     * They stay null when the intent has no extras. With extras, getDouble gives 0.0 for a missing
     * key.
     */
    Double latitude,longitude;
    /**
     * Static page counter shared by the initial search, the address resubmit (both reset it to 1)
     * and the scroll listener (which increments it).
     */
    static int page;
    TextView errorText;
    /**
     * Set only by refreshWorkers, to the copy of searchResults handed to the adapter.
     */
    static ArrayList<UserProfile> cachedWorkers;
    Dialog loadingDialog;
    CardView addressCard;
    EditText addressField;
    /**
     * Passed to every searchWorkers call. Its messages show or dismiss loadingDialog.
     */
    private DialogHandler handler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workerlist);
        Log.v("Listing Worker","Oncreate");
        page = 1;
        Bundle extras = this.getIntent().getExtras();
        if(extras!=null) {
            search = extras.getString("search");
            latitude = extras.getDouble("latitude");
            longitude = extras.getDouble("longitude");
            Log.v("latitude", "" + latitude);
            Log.v("longitude", "" + longitude);
        }
        handler = new DialogHandler(ListingWorkers.this);
        workers = new ArrayList<>(AppController.searchResults);
        workerAdapter = new WorkerAdapter(ListingWorkers.this, workers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        try {
            // A missing "search" extra makes toUpperCase throw, and the title falls back to the
            // error string.
            getSupportActionBar().setTitle(search.toUpperCase());

        }
        catch (Exception e){
            e.printStackTrace();
            getSupportActionBar().setTitle(R.string.error);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both flags are reset before the first request. Until searchCompleted is true again, the
        // scroll listener does not request another page.
        AppController.noWorkersFound = false;
        AppController.searchCompleted = false;
        AppController.searchWorkers(ListingWorkers.this,AppController.searchDistrictHint,
                AppController.lookingForText,AppController.searchTehsilHint,latitude,longitude,page,handler);
        errorText = (TextView) findViewById(R.id.text_error);
        addressCard = (CardView) findViewById(R.id.search_worker_address);
        addressField = (EditText) findViewById(R.id.enter_address);
        workerListView = (ListView) findViewById(R.id.worker_listview);
        // With no key listener the field cannot be typed into. Tapping it opens the address dialog
        // instead.
        addressField.setKeyListener(null);
        addressField.setText(AppController.fullAddress);
        
       addressField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(ListingWorkers.this);
                dialog.setContentView(R.layout.addressdialog);
                dialog.setTitle(null);
                dialog.show();
                Button submit = (Button) dialog.findViewById(R.id.done);
                final EditText address = (EditText) dialog.findViewById(R.id.address);
                final EditText city = (EditText) dialog.findViewById(R.id.city);
                final EditText state = (EditText) dialog.findViewById(R.id.state);
                final EditText pin = (EditText) dialog.findViewById(R.id.pin);
                // Prefilled from the same AppController fields the submit handler writes.
                address.setText(AppController.address);
                city.setText(AppController.city);
                state.setText(AppController.state);
                pin.setText(AppController.pin);

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The fields are checked in order and only the first empty one gets an
                        // error. In that case nothing is stored and the dialog stays open.
                        if (address.getText().toString().length() == 0) {
                            address.setError(getString(R.string.edittext_error));
                        } else if (city.getText().toString().length() == 0) {
                            city.setError(getString(R.string.edittext_error));
                        } else if (state.getText().toString().length() == 0) {
                            state.setError(getString(R.string.edittext_error));
                        } else if (pin.getText().toString().length() == 0) {
                            pin.setError(getString(R.string.edittext_error));

                        } else {
                            //stores address,city,state,pin
                            AppController.address = address.getText().toString();
                            AppController.state = state.getText().toString();
                            AppController.city = city.getText().toString();
                            AppController.pin = pin.getText().toString();

                            // Joined as "address,city,state,pin", e.g. "A", "B", "C", "1" give
                            // "A,B,C,1". The pin alone goes to setPinCode.
                            AppController.setFullAddress(address.getText().toString() + "," + city.getText().toString() + "," + state.getText().toString() + "," + pin.getText().toString());
                            AppController.setPinCode(pin.getText().toString());
                            addressField.setText(address.getText().toString() + "," + city.getText().toString() + "," + state.getText().toString() + "," + pin.getText().toString());
                            // Searches again from page 1, which replaces the list.
                            page = 1;
                            AppController.searchWorkers(ListingWorkers.this,AppController.searchDistrictHint,
                                    AppController.lookingForText,AppController.searchTehsilHint,latitude,longitude,page,handler);
                            dialog.dismiss();
                        }

                    }
                });
            }
        });

        workerListView.setEmptyView(errorText);
        workerListView.setAdapter(workerAdapter);
        workerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires when the last visible row is the last item. For example, first 15 and
                // visible 5 with total 20 give 20 == 20. Checking totalItemCount != 0 keeps an
                // empty list from triggering it.
                if((firstVisibleItem+visibleItemCount == totalItemCount) && totalItemCount!=0) {
                    if (!AppController.noWorkersFound && AppController.searchCompleted) {
                        Log.v("firstvisible", String.valueOf(firstVisibleItem));
                        Log.v("visibleitemcount", String.valueOf(visibleItemCount));
                        Log.v("totalItemCount", String.valueOf(totalItemCount));
                        Log.v("page", String.valueOf(page));
                        page++;
                        AppController.searchCompleted = false;//making false so that we do not call server again.
                        AppController.searchWorkers(ListingWorkers.this,AppController.searchDistrictHint,
                                AppController.lookingForText,AppController.searchTehsilHint,latitude,longitude,page,handler);
                    }
                }
            }
        });


    }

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
    public void onBackPressed() {
        // The shared results are cleared on leaving, so the next ListingWorkers starts from an
        // empty copy apart from what its own search adds.
        AppController.searchResults.clear();
        super.onBackPressed();
    }
    /**
     * Replaces the adapter's workers list with a new copy of AppController.searchResults and
     * redraws. It uses the static adapter, so it acts on the latest created screen.
     */
    public static void refreshWorkers(){

        cachedWorkers = new ArrayList<>(AppController.searchResults);
        workerAdapter.workers = cachedWorkers;
        workerAdapter.notifyDataSetChanged();
    }




    /**
     * Holds the activity only weakly, so messages still queued after the activity is destroyed do
     * not keep it alive. They are dropped once it has been collected.
     */
    private static final class DialogHandler extends Handler {
        private final WeakReference<ListingWorkers> workersRef;

        DialogHandler(ListingWorkers act) {
            workersRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            ListingWorkers activity = workersRef.get();
            super.handleMessage(msg);
            // the activity may already have been collected
            if (activity == null)
                return;
            switch (msg.what) {

                // 0 shows the loading dialog, 1 dismisses it, and 2 shows it with the sign-in
                // strings. Any other code only logs.
                case 0:
                    activity.showLoading(activity.getString(R.string.loading), activity.getString(R.string.please_wait), null);

                    break;
                case 1:
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                    }
                    break;
                case 2:
                    activity.showLoading(activity.getString(R.string.signingin), activity.getString(R.string.please_wait),
                            activity.getString(R.string.loggin_in));
                    break;

                default:
                    Log.v("default","dialog case");
            }
        }
    }
    /**
     * Each call stores a new ProgressDialog in loadingDialog, so a dismissal only reaches the most
     * recent one. A non-null dialogTitle replaces the title given to show.
     */
    public final void showLoading(String title,String message,String dialogTitle){
        loadingDialog = ProgressDialog.show(ListingWorkers.this, title,
                message);
        if(dialogTitle!=null)
            loadingDialog.setTitle(dialogTitle);
    }
    /**
     * Dismisses any loading dialog still open so that it does not outlive the activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(loadingDialog!=null)
            loadingDialog.dismiss();
    }
}
