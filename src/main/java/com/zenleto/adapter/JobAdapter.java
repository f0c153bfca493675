/*
 * List adapter that shows one job title per row from the list passed in, using the shared job list
 * cell layout. Rows reuse recycled views through a holder kept in the view's tag.
 */
package com.zenleto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenleto.R;
import com.zenleto.Utils.Job;

import java.util.ArrayList;

public final class JobAdapter extends BaseAdapter {
    public ArrayList<Job> jobs;
    /**
     * Copied once at construction, so it keeps the original entries even if jobs is later changed.
     */
    public ArrayList<Job> originalJobs;
    Context context;

    public JobAdapter(Context context, ArrayList<Job> list) {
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
        // No item or id is exposed, so a caller that needs a row's Job must read
        // jobs.get(position).
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        JobViewHolder holder = new JobViewHolder();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflation and view lookup happen only for a new row, and a recycled row returns its
        // holder through its tag.
        if (v == null) {
            v = mInflater.inflate(R.layout.searchjob_listcell, parent, false);
            holder = new JobViewHolder();
            holder.title = (TextView) v.findViewById(R.id.job);
            holder.layout = (LinearLayout) v.findViewById(R.id.job_layout);
            v.setTag(holder);
        } else {
            holder = (JobViewHolder) v.getTag();
        }
        holder.title.setText(jobs.get(position).title);
        return v;
    }

    static final class JobViewHolder {
        TextView title;
        LinearLayout layout;
    }
}
