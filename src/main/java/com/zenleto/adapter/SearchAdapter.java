/*
 * List adapter over search entries that shows each entry's title and narrows the shown rows as the
 * user types. Two lists are kept: the caller's list, which is displayed and rebuilt in place, and
 * a copy taken at construction that is the source for each rebuild. filter clears the displayed
 * list and refills it from that copy, then tells the view to redraw.
 */
package com.zenleto.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenleto.R;
import com.zenleto.Utils.SearchEntry;

import java.util.ArrayList;
import java.util.Locale;

public final class SearchAdapter extends BaseAdapter {
    ArrayList<SearchEntry> displayedItems;
    /**
     * The full set of entries. Because filter clears displayedItems, this copy is the only place
     * the unfiltered entries survive.
     */
    ArrayList<SearchEntry> originalItems;
    Context context;

    public SearchAdapter(Context context, ArrayList<SearchEntry> list) {
        displayedItems = list;
        originalItems = new ArrayList<>();
        originalItems.addAll(displayedItems);
        this.context = context;
    }

    @Override
    public final int getCount() {
        // A null list is shown as empty rather than throwing.
        return displayedItems == null ? 0 : displayedItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        SearchViewHolder holder = new SearchViewHolder();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (v == null) {
            v = mInflater.inflate(R.layout.searchjob_listcell, parent, false);
            holder = new SearchViewHolder();
            holder.job = (TextView) v.findViewById(R.id.job);
            holder.jobLayout = (LinearLayout) v.findViewById(R.id.job_layout);
            v.setTag(holder);
        } else {
            holder = (SearchViewHolder) v.getTag();
        }
        holder.job.setText(displayedItems.get(position).title);
        return v;
    }

    /**
     * The query is lowercased once here, and each entry's description and title is lowercased per
     * test, so matching ignores case.
     */
    public final void filter(String jobname) {
        jobname = jobname.toLowerCase(Locale.getDefault());
        Log.v("length list 1", String.valueOf(displayedItems.size()));
        Log.v("length templist", String.valueOf(originalItems.size()));
        // displayedItems is the caller's list, so clearing and refilling it changes that list too.
        displayedItems.clear();

        // An empty query restores every entry in its original order.
        if (jobname.length() == 0) {
            displayedItems.addAll(originalItems);
        } else {
            for (SearchEntry jobDetails : originalItems) {
                // The query "Pain" becomes "pain", which matches an entry titled "Painter" or one
                // whose description contains "painting". A null description or title throws here.
                if (jobDetails.description.toLowerCase(Locale.getDefault()).contains(jobname)
                        || jobDetails.title.toLowerCase(Locale.getDefault()).contains(jobname)) {
                    displayedItems.add(jobDetails);
                    Log.v("length list", String.valueOf(displayedItems.size()));
                }
            }
        }
        // Without this call the ListView keeps drawing the old rows.
        notifyDataSetChanged();

    }

    static final class SearchViewHolder {
        TextView job;
        LinearLayout jobLayout;
    }
}
