/*
 * List adapter showing one worker per row: name, rate, rate per day, average star rating and
 * profile picture, plus a call button. The call button opens the dialer when an activity can
 * handle the dial intent. Otherwise it shows a dialog with the phone number. Either way it logs a
 * Firebase Analytics event with the worker's name and number. Profile pictures load through the
 * shared Volley ImageLoader from AppController, and workers with an empty image URL get a bundled
 * placeholder.
 */
package com.zenleto.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenleto.R;
import com.zenleto.Utils.AppController;
import com.zenleto.Utils.IntentUtils;
import com.zenleto.Utils.UserProfile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public final class WorkerAdapter extends BaseAdapter {
    public ArrayList<UserProfile> workers;
    Context context;
    /**
     * Obtained once in the constructor and reused by every row's click listener.
     */
    private FirebaseAnalytics analytics;

    public WorkerAdapter(Context context, ArrayList<UserProfile> list) {
        this.context = context;
        workers = list;
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public final int getCount() {
        return workers.size();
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
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayerDrawable stars;
        // The holder's views are looked up only when a new row is inflated, and a recycled row
        // brings its own holder through its tag.
        WorkerViewHolder holder = new WorkerViewHolder();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = mInflater.inflate(R.layout.listworkercell, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.profileImage = (CircleImageView) view.findViewById(R.id.dp);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            holder.rateView = (TextView) view.findViewById(R.id.rate);
            holder.rateDayView = (TextView) view.findViewById(R.id.rateday);
            holder.callButton = (TextView) view.findViewById(R.id.call_button);

            view.setTag(holder);
        } else {
            holder = (WorkerViewHolder) view.getTag();
        }

        holder.rateView.setText(workers.get(position).rate);
        holder.rateDayView.setText(workers.get(position).ratePerDay);
        holder.nameView.setText(workers.get(position).name);
        // The stored rating is a total divided by the number of ratings, so "18" and "4" show 4.5
        // stars. Either string failing to parse as a float throws NumberFormatException.
        holder.ratingBar
                .setRating(Float.parseFloat(workers.get(position).rating)
                        / Float.parseFloat(workers.get(position).ratingCount));
        stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        // A fresh listener is set on every bind, replacing the one left by the row a recycled view
        // last showed, so a click always uses this row's worker.
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + workers.get(position).phone));
                // startActivity would throw ActivityNotFoundException if no app handled
                // ACTION_DIAL, so the dialog is shown instead.
                if (IntentUtils.isIntentAvailable(context, intent)) {
                    context.startActivity(intent);
                } else {
                    final Dialog dialog = new Dialog(context, R.style.dialog_theme_custom);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();

                    // Starting from the window's current attributes means only width, height and
                    // dim amount differ from the theme's defaults.
                    if (window != null) {
                        params.copyFrom(window.getAttributes());
                    }

                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.dimAmount = 0.6f;

                    // Android requires window features to be requested before content is added, so
                    // this call must precede setContentView.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);

                    TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
                    text.setText(workers.get(position).phone);
                    dialog.show();

                    // The edited parameters, a transparent background and the dim flag are applied
                    // to the window after show().
                    if (window != null) {
                        window.setAttributes(params);
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                }
                // The analytics event is logged on both the dialer path and the dialog path.
                Bundle params = new Bundle();
                params.putString("WORKER_NAME", workers.get(position).name);
                params.putString("WORKER_NUM", workers.get(position).phone);
                params.putString("value", "call pressed");
                // store usage metrics
                analytics.logEvent("CALL_BUTTON_PRESSED", params);

            }
        });
        // Tints the third layer of the rating bar's layer drawable with the accent colour. In the
        // standard RatingBar drawable, that layer draws the filled stars.
        stars.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.colorAccent),
                PorterDuff.Mode.SRC_ATOP);

        String imagePath = workers.get(position).imageUrl;
        Log.v("imageloader path", imagePath);
        // Passing 0 for both resource ids in getImageListener sets no default image and no error
        // image, so the view keeps its old image until the load finishes.
        if (!imagePath.equalsIgnoreCase("")) {
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();
            imageLoader.get(imagePath, ImageLoader.getImageListener(holder.profileImage, 0, 0));
        } else {
            holder.profileImage.setImageResource(R.drawable.profile_new);
        }

        return view;
    }

    /**
     * Each field is filled once when the row is inflated and then reused for every later bind of
     * that view.
     */
    static final class WorkerViewHolder {
        TextView nameView;
        CircleImageView profileImage;
        RatingBar ratingBar;
        TextView rateView;
        TextView rateDayView;
        TextView callButton;

    }
}
