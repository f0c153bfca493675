/*
 * Runs the customer's search form. Three read-only text fields, and the cards around them, open
 * separate picker activities for work type, district and tehsil. The choices are not passed back
 * as activity results: the fragment reads the static fields AppController.lookingForText,
 * searchDistrictHint and searchTehsilHint in onStart, so the form shows the latest values each
 * time a picker closes. The same fields decide whether a tap may go on: the tehsil picker needs a
 * chosen district, and searching needs a chosen work type. Every search that starts ListingWorkers
 * also logs a WORKER_SEARCH event to Firebase Analytics.
 */
package com.zenleto.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenleto.Activity.DistrictActivity;
import com.zenleto.Activity.ListingWorkers;
import com.zenleto.Activity.SearchWorkActivity;
import com.zenleto.Activity.TehsilActivity;
import com.zenleto.R;
import com.zenleto.Utils.AppController;

public final class CustomerMainFragment extends Fragment {
    CardView searchCard;
    CardView tehsilCard;
    CardView districtCard;
    View rootView;
    Button searchButton;
    TextView workSearchText;
    TextView districtText;
    TextView tehsilText;
    private FirebaseAnalytics analytics;


    public CustomerMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_* attributes on the XML root are not applied; the
        // fragment manager attaches the returned view to the container itself.
        rootView = inflater.inflate(R.layout.customermainfragment, null);
        Log.v("customer fragment", "oncreate");
        analytics = FirebaseAnalytics.getInstance(getActivity());
        searchCard = (CardView) rootView.findViewById(R.id.search_cardview);
        tehsilCard = (CardView) rootView.findViewById(R.id.search_tehsil);
        districtCard = (CardView) rootView.findViewById(R.id.search_district);
        searchButton = (Button) rootView.findViewById(R.id.search_customer);
        workSearchText = (TextView) rootView.findViewById(R.id.work_search);
        districtText = (TextView) rootView.findViewById(R.id.work_district);
        tehsilText = (TextView) rootView.findViewById(R.id.work_tehsil);
        // With no key listener the fields take no typed input, so a tap only fires the click
        // listeners below, which open the picker activities.
        workSearchText.setKeyListener(null);
        districtText.setKeyListener(null);
        tehsilText.setKeyListener(null);

        // The text field and its card both open the same picker, so the whole card area responds
        // to a tap.
        workSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), SearchWorkActivity.class);
                startActivity(myIntent);
            }
        });

        searchCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), SearchWorkActivity.class);
                startActivity(myIntent);
            }
        });

        districtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), DistrictActivity.class);
                startActivity(myIntent);

            }
        });

        districtCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), DistrictActivity.class);
                startActivity(myIntent);

            }
        });
        // Tapping the card or the text field runs the same district check before opening the
        // tehsil picker.
        tehsilCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppController.searchDistrictHint.equalsIgnoreCase(getString(R.string.search_district)) && !AppController.searchDistrictHint.isEmpty()) {
                    Intent myIntent = new Intent(getActivity(), TehsilActivity.class);
                    startActivity(myIntent);
                } else {
                    // The placeholder string itself is shown as the prompt to pick a district
                    // first.
                    Toast.makeText(getActivity().getApplicationContext(), R.string.search_district, Toast.LENGTH_SHORT).show();
                }

            }
        });
        tehsilText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppController.searchDistrictHint.equalsIgnoreCase(getString(R.string.search_district)) && !AppController.searchDistrictHint.isEmpty()) {
                    Intent myIntent = new Intent(getActivity(), TehsilActivity.class);
                    startActivity(myIntent);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.search_district, Toast.LENGTH_SHORT).show();
                }

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                // While the work type still equals the looking_for placeholder, no activity starts
                // and nothing is logged.
                if (AppController.lookingForText.equalsIgnoreCase(getString(R.string.looking_for))) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.looking_for, Toast.LENGTH_SHORT).show();
                } else {
                    // No district was chosen. Both hints are set to "" before the analytics bundle
                    // is filled, so the event records empty district and tehsil. The next onStart
                    // then shows blank fields instead of the placeholders.
                    if (AppController.searchDistrictHint.equalsIgnoreCase(getString(R.string.search_district))) {
                        AppController.searchDistrictHint = "";
                        AppController.searchTehsilHint = "";
                        Intent myIntent = new Intent(getActivity(), ListingWorkers.class);
                        // Only the work type goes into the intent, under the key "search".
                        // District and tehsil are not added to it.
                        myIntent.putExtra("search", AppController.lookingForText);
                        startActivity(myIntent);
                        params.putString("search_worker_type", AppController.lookingForText);
                        params.putString("search_district", AppController.searchDistrictHint);
                        params.putString("search_tehsil", AppController.searchTehsilHint);
                        analytics.logEvent("WORKER_SEARCH", params);
                    } else if (AppController.searchTehsilHint.equalsIgnoreCase(getString(R.string.search_tehsil))) {
                        AppController.searchTehsilHint = "";
                        Intent myIntent = new Intent(getActivity(), ListingWorkers.class);
                        myIntent.putExtra("search", AppController.lookingForText);
                        startActivity(myIntent);

                        params.putString("search_worker_type", AppController.lookingForText);
                        params.putString("search_district", AppController.searchDistrictHint);
                        params.putString("search_tehsil", AppController.searchTehsilHint);
                        analytics.logEvent("WORKER_SEARCH", params);
                    } else {
                        // Both district and tehsil hold real values. Only this branch also sends a
                        // Crashlytics Answers search event, with the same three values as custom
                        // attributes.
                        Intent myIntent = new Intent(getActivity(), ListingWorkers.class);
                        myIntent.putExtra("search", AppController.lookingForText);
                        startActivity(myIntent);

                        SearchEvent searchEvent = new SearchEvent()
                                .putQuery(" search mobile analytics")
                                .putCustomAttribute("workType", AppController.lookingForText)
                                .putCustomAttribute("District", AppController.searchDistrictHint)
                                .putCustomAttribute("Tehsil", AppController.searchTehsilHint);

                        Answers.getInstance().logSearch(searchEvent);
                        params.putString("search_worker_type", AppController.lookingForText);
                        params.putString("search_district", AppController.searchDistrictHint);
                        params.putString("search_tehsil", AppController.searchTehsilHint);
                        analytics.logEvent("WORKER_SEARCH", params);

                    }

                }


            }
        });


        return rootView;
    }

    /**
     * Hides the soft keyboard when the fragment comes back into view. The window token of
     * districtText identifies the window to act on. Any exception, for example when the fragment
     * has no activity, is only printed, so resuming never fails here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.v("on resume", "customermainfragment");
        try {
            Log.i("close soft keyboard", "close");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(districtText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs again each time a picker activity closes, copying the shared static selections into the
     * three fields. It relies on onCreateView having already assigned them.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.v("customer fragment", "onstart");
        workSearchText.setText(AppController.lookingForText);
        districtText.setText(AppController.searchDistrictHint);
        tehsilText.setText(AppController.searchTehsilHint);


    }
}
