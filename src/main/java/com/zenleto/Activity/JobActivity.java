/*
 * Lists work types from a copy of AppController.workTypes and lets the user narrow them by typing.
 * Every edit of the search field passes the lowercased query to SearchAdapter.filter. Tapping a
 * row stores its text in AppController.selectedWorkType, hides the keyboard and finishes.
 */
package com.zenleto.Activity;

import android.content.Context;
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

public class JobActivity extends AppCompatActivity {
    EditText searchField;
    SearchAdapter jobAdapter;
    ArrayList<SearchEntry> jobs;
    ListView jobList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobactivity);

        // The adapter receives its own copy rather than AppController.workTypes itself.
        jobs = new ArrayList<>(AppController.workTypes);
        jobAdapter = new SearchAdapter(JobActivity.this, jobs);

        searchField = (EditText) findViewById(R.id.job_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.select_job);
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
                // The query is lowercased with the default locale before it reaches filter. An
                // empty field passes "".
                String searchResult = searchField.getText().toString()
                        .toLowerCase(Locale.getDefault());
                Log.v("jobsActivity", "after text changed ");
                jobAdapter.filter(searchResult);

            }
        });
        jobList = (ListView) findViewById(R.id.searchjob_listview);
        jobList.setAdapter(jobAdapter);
        jobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                // The selection is read from the row's text, not from jobs by position, so it
                // matches what is shown after filtering.
                TextView jobText = (TextView) arg1
                        .findViewById(R.id.job);
                String selectedJob = jobText.getText().toString();
                AppController.selectedWorkType = selectedJob;

                // hide the keyboard once a job is selected
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(arg1.getWindowToken(), 0);
                }
                finish();

            }
        });


    }

    /**
     * The toolbar's Up arrow goes through onBackPressed, the same as the back button.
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
    public void onBackPressed() {
        super.onBackPressed();
    }

}
