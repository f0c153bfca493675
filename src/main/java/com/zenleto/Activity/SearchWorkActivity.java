/*
 * Lets the user pick a work type from a searchable list and passes the choice on through shared
 * static state in AppController. The list starts as a copy of AppController.workTypes, and the
 * search box filters the adapter on every edit. Tapping a row stores its text in
 * AppController.lookingForText and closes the screen. No result intent is set, so the choice
 * reaches other code only through that field.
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
import com.zenleto.Utils.SearchEntry;
import com.zenleto.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class SearchWorkActivity extends AppCompatActivity {
    String selectedJob;
    SearchAdapter jobAdapter;
    EditText searchEditText;
    ArrayList<SearchEntry> jobs;
    ListView jobListView;
    Boolean isBusy = false;
    Boolean isReady = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobactivity);
        // With no loaded work types the list is empty rather than null, so the adapter can still
        // be built. A new list is made in both branches, so the adapter never holds
        // AppController.workTypes' own list object.
        if (AppController.workTypes == null){
            jobs = new ArrayList<SearchEntry>();
        }else {
            jobs  = new ArrayList<SearchEntry>(AppController.workTypes);
        }
        jobAdapter = new SearchAdapter(this, jobs);
        searchEditText = (EditText) findViewById(R.id.job_search);

         // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.select_work);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Lowercases with the default locale, so typing "Driver" filters with "driver".
                // The adapter's filter gets the whole current text, not just the edited range.
                String text = searchEditText.getText().toString()
                        .toLowerCase(Locale.getDefault());
                Log.v("jobsActivity", "after text changed ");
                jobAdapter.filter(text);
            }
        });

        jobListView = (ListView) findViewById(R.id.searchjob_listview);
        jobListView.setAdapter(jobAdapter);
        jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View container, int position, long id) {

                // The choice comes from the row's displayed text rather than its position, so it
                // matches what is visible even after filtering has reordered or shortened the
                // list.
                TextView jobTextView = (TextView) container.findViewById(R.id.job);
                selectedJob = jobTextView.getText().toString();
                AppController.lookingForText = selectedJob ;
                // Hides the keyboard only when a view has focus, before the screen closes.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
                }
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
