/*
 * List adapter that shows job titles in the shared job list cell layout and highlights any job
 * titled "BLOCK". Each row's title comes from the public jobs list, the same list the caller
 * passed in, so changes to that list show after the adapter is notified. A view holder stored in
 * the row's tag lets recycled rows skip the findViewById lookups.
 */
package com.zenleto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenleto.R;
import com.zenleto.Utils.Job;

import java.util.ArrayList;

public final class BlockJobAdapter extends BaseAdapter {
    public ArrayList<Job> jobs;
    /**
     * Snapshot of the list as it was at construction; later changes to jobs do not reach it,
     * though both lists share the same Job objects.
     */
    public ArrayList<Job> originalJobs;
    Context context;

    public BlockJobAdapter(Context context, ArrayList<Job> list) {
        jobs = list;
        originalJobs = new ArrayList<>();
        originalJobs.addAll(jobs);
        this.context = context;
    }

    @Override
    public final int getCount() {
        return jobs.size();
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
        BlockJobViewHolder holder = new BlockJobViewHolder();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views are inflated and looked up only for a new row, and a recycled row brings its
        // holder back through its tag.
        if (v == null) {
            v = mInflater.inflate(R.layout.searchjob_listcell, parent, false);
            holder = new BlockJobViewHolder();
            holder.title = (TextView) v.findViewById(R.id.job);
            holder.layout = (LinearLayout) v.findViewById(R.id.job_layout);
            v.setTag(holder);
        } else {
            holder = (BlockJobViewHolder) v.getTag();
        }
        holder.title.setText(jobs.get(position).title);
        // The match ignores case, so "Block" is also highlighted. Both branches set the typeface
        // and background so that a recycled row does not keep the styling of the row it last
        // showed.
        if (jobs.get(position).title.equalsIgnoreCase("BLOCK")) {
            holder.title.setTypeface(Typeface.DEFAULT_BOLD);
            holder.layout.setBackgroundColor(ContextCompat.getColor(context,
                    R.color.background_grey));
        } else {
            holder.title.setTypeface(Typeface.DEFAULT);
            holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        return v;
    }

    static final class BlockJobViewHolder {
        TextView title;
        LinearLayout layout;
    }
}
