// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

// A plain vertical list: one row view per adapter position, all of them laid out.
public class RecyclerView extends LinearLayout {
    // Touch listeners, asked in order on every touch the list intercepts.
    private final List<OnItemTouchListener> touchListeners = new ArrayList<OnItemTouchListener>();
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.list = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.list = this;
        }
        removeAllViews();
        holders.clear();
        bindRows();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    // Rows are always laid out top to bottom, so the layout manager changes nothing.
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    // The topmost row under the point, taking its translation into account, or null.
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float translationX = child.getTranslationX();
            float translationY = child.getTranslationY();
            if (x >= child.getLeft() + translationX && x <= child.getRight() + translationX
                    && y >= child.getTop() + translationY && y <= child.getBottom() + translationY) {
                return child;
            }
        }
        return null;
    }

    // The adapter position of a row view, or -1.
    public int getChildAdapterPosition(View child) {
        return child == null || child.getParent() != this ? -1 : indexOfChild(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        for (int i = 0; i < touchListeners.size(); i++) {
            if (touchListeners.get(i).onInterceptTouchEvent(this, e)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    // Rebuilds the rows when their number or types changed, then binds every row.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bindRows() {
        Adapter rows = adapter;
        int count = rows == null ? 0 : rows.getItemCount();
        boolean same = count == holders.size();
        for (int i = 0; same && i < count; i++) {
            same = holders.get(i).type == rows.getItemViewType(i);
        }
        if (!same) {
            removeAllViews();
            holders.clear();
            for (int i = 0; i < count; i++) {
                int type = rows.getItemViewType(i);
                ViewHolder holder = rows.onCreateViewHolder(this, type);
                holder.type = type;
                // Clickable rows take the touch, so the whole gesture passes through onInterceptTouchEvent.
                holder.itemView.setClickable(true);
                holders.add(holder);
                addView(holder.itemView);
            }
        }
        for (int i = 0; i < count; i++) {
            rows.onBindViewHolder(holders.get(i), i);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        // The list it is set on.
        RecyclerView list;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        // Makes the list it is set on bind its rows again.
        public final void notifyDataSetChanged() {
            if (list != null) {
                list.bindRows();
            }
        }
    }

    public static class ViewHolder {
        public final View itemView;
        int type;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    // The layout manager: rows are always laid out top to bottom.
    public static class LayoutManager {
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);
    }
}
