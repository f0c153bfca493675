/*
 * Lets the user pick a tehsil from a searchable list for one of three uses chosen by the "use"
 * intent extra: work, home, or a search hint. It asks AppController to fetch tehsils for the
 * matching district and builds the list from AppController.tehsils at that moment; resetTehsils
 * rebuilds it from the same field later. The adapter and list are static, so resetTehsils acts on
 * whichever instance created them last. A tapped row's text is stored in the matching
 * AppController field and the screen closes.
 */
package com.zenleto.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.Utils.Job;
import com.zenleto.adapter.BlockJobAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class TehsilActivity extends AppCompatActivity {

    String selectedTehsil;
    static BlockJobAdapter tehsilAdapter;
    EditText searchEditText;
    static  ArrayList<Job> tehsils;
    ListView listView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobactivity);

        String use = "";
        // If the intent has no extras, the caught exception leaves use empty, and the
        // search-district branch below is taken.
        try {
            Bundle b = getIntent().getExtras();
            use = b.getString("use");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (use.equalsIgnoreCase("work")) {
            AppController.fetchTehsils(this , AppController.workDistrict);
        }
        else if (use.equalsIgnoreCase("home")) {
            AppController.fetchTehsils(this , AppController.homeDistrict);
        }
        else {
            AppController.fetchTehsils(this , AppController.searchDistrictHint);
        }
        // Copied right after the fetch call, so it holds whatever AppController.tehsils contains
        // at that point; resetTehsils can rebuild it afterwards.
        tehsils = new ArrayList<Job>(AppController.tehsils);
        tehsilAdapter = new BlockJobAdapter(this, tehsils);
        searchEditText = (EditText) findViewById(R.id.job_search);
        searchEditText.setHint(R.string.search_tehsil);
         // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.select_tehsil);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String text = searchEditText.getText().toString()
                        .toLowerCase(Locale.getDefault());
                Log.v("jobsActivity", "after text changed ");
                // filter the adapter's entries by the typed text
                String query = text.toLowerCase(Locale.getDefault());
                Log.v("length list 1", String.valueOf(tehsilAdapter.jobs.size()));
                Log.v("length templist", String.valueOf(tehsilAdapter.originalJobs.size()));
                // Clears the visible list and refills it from originalJobs, so the two must be
                // separate lists or clearing would lose every entry. For example, with titles
                // Alpha and Beta, typing "al" leaves only Alpha, and deleting back to empty
                // restores both.
                tehsilAdapter.jobs.clear();
                if (query.length() == 0) {
                    tehsilAdapter.jobs.addAll(tehsilAdapter.originalJobs);
                } else {
                    for (Job job : tehsilAdapter.originalJobs) {
                        // Matching is a case-insensitive substring test on the title, using the
                        // default locale.
                        if (job.title.toLowerCase(Locale.getDefault()).contains(query)) {
                            tehsilAdapter.jobs.add(job);
                            Log.v("length list", String.valueOf(tehsilAdapter.jobs.size()));
                        }
                    }
                }
                tehsilAdapter.notifyDataSetChanged();
            }
        });

        listView = (ListView) findViewById(R.id.searchjob_listview);
        listView.setAdapter(tehsilAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View container, int position, long id) {

                TextView jobTextView = (TextView) container.findViewById(R.id.job);
                selectedTehsil = jobTextView.getText().toString();
                // A row reading BLOCK, in any case, is not selectable: nothing is stored and the
                // screen stays open.
                if (!selectedTehsil.equalsIgnoreCase("BLOCK")){
                        String use = "";
                        try {
                            Bundle b = getIntent().getExtras();
                            use = b.getString("use");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The use extra is read again here instead of reusing the earlier value,
                        // with the same fallback to the search hint when there are no extras.
                        if (use.equalsIgnoreCase("work")) {
                            AppController.workTehsil = selectedTehsil;
                        } else if (use.equalsIgnoreCase("home")) {
                            AppController.homeTehsil = selectedTehsil;
                        }else {
                            AppController.searchTehsilHint = selectedTehsil;
                        }
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
                    }
                    finish();
                }

            }
        });
    }

    /**
     * Must run only after onCreate has built tehsilAdapter, since it dereferences that static
     * field. It points the visible list at a fresh copy of AppController.tehsils and gives
     * originalJobs its own copy, so later filtering clears one without emptying the other.
     */
    public static void resetTehsils(){
        tehsils = new ArrayList<Job>(AppController.tehsils);
        tehsilAdapter.jobs = tehsils;
        tehsilAdapter.originalJobs = new ArrayList<Job>();
        tehsilAdapter.originalJobs.clear();
        tehsilAdapter.originalJobs.addAll(tehsilAdapter.jobs);
        tehsilAdapter.notifyDataSetChanged();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts as Back; other items go to the default handling.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
    public void onBackPressed() {
        super.onBackPressed();
    }

}
