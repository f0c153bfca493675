/*
 * RecyclerView adapter for a navigation drawer with a header at position 0 and one row per title
 * below it. Rows at adapter position p take names[p - 1] and icons[p - 1]. The header shows the
 * name passed to the constructor. The static selectedPosition is shared by every instance, and the
 * row at that position is tinted orange while every other row is white.
 */
package com.zenleto.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleto.R;

public final class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {
    /**
     * Counted in adapter positions, header included, so the default 1 is the first row. Being
     * static, it survives across adapter instances.
     */
    public static int selectedPosition = 1;
    private String headerName;
    /**
     * Must hold at least as many entries as names, since each row indexes both arrays with the
     * same position - 1.
     */
    private int[] icons;
    private String[] names;

    public DrawerAdapter(String[] titles, int[] icons, String name) {
        names = titles;
        this.icons = icons;
        headerName = name;
        Log.v("Draweradapter name", headerName);
    }

    @Override
    public final DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parent.setBackgroundColor(Color.BLACK);
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
            view.setBackgroundColor(Color.BLACK);

            return new DrawerViewHolder(view, viewType);
        } else if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
            return new DrawerViewHolder(view, viewType);
        }

        // Only view types 0 and 1 are created, and getItemViewType returns nothing else.
        return null;
    }

    @Override
    public final void onBindViewHolder(DrawerViewHolder viewHolder, int position) {
        Log.v("adapter position", String.valueOf(position));
        Log.v("mSelectedPosition", String.valueOf(selectedPosition));
        if (viewHolder.viewType == 1) {
            int selectedColor = Color.parseColor("#EE7E1B");
            // Position 3, for example, shows names[2] and icons[2], because the header takes
            // position 0.
            viewHolder.rowText.setText(names[position - 1]);
            viewHolder.rowIcon.setImageResource(icons[position - 1]);
            // Both branches set the text colour and the icon filter, so a recycled row never keeps
            // the tint of a previous selection.
            if (selectedPosition == position) {
                viewHolder.rowText.setTextColor(selectedColor);
                viewHolder.rowIcon.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                viewHolder.rowText.setTextColor(Color.WHITE);
                viewHolder.rowIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            Log.v("Draweradapter name2", headerName);
            viewHolder.nameView.setTextColor(Color.WHITE);
            viewHolder.nameView.setText(headerName);
        }
    }

    @Override
    public final int getItemCount() {
        // The extra item is the header, so 5 titles give 6 items.
        return names.length + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        boolean isItemHeader = 0 == position;
        if (!isItemHeader) {

            return 1;
        } else {

            return 0;
        }
    }

    static final class DrawerViewHolder extends RecyclerView.ViewHolder {
        TextView rowText;
        ImageView rowIcon;
        TextView nameView;
        int viewType;

        /**
         * Only the views for the given type are looked up, and the others stay null.
         * onBindViewHolder reads viewType to know which set is present.
         */
        private DrawerViewHolder(View itemView, int ViewType) {
            super(itemView);
            itemView.setClickable(true);
            if (ViewType == 1) {
                rowText = (TextView) itemView.findViewById(R.id.rowText);
                rowIcon = (ImageView) itemView.findViewById(R.id.rowIcon);
                viewType = 1;
            } else {
                nameView = (TextView) itemView.findViewById(R.id.name);
                viewType = 0;
            }
        }
    }
}
