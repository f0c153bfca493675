// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

// The first child is the content, the second the one drawer, hidden until opened.
public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;
    private View drawer;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (drawer == null && indexOfChild(child) == 1) {
            drawer = child;
            drawer.setVisibility(GONE);
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        // Replaces any earlier listener, unlike the support library, which keeps a list and calls
        // each one.
        this.listener = listener;
    }

    /**
     * The gravity is ignored here; the support library checks only the drawer at that gravity.
     */
    public boolean isDrawerOpen(int drawerGravity) {
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        if (drawer != null && !isDrawerOpen(gravity)) {
            drawer.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onDrawerOpened(drawer);
            }
        }
    }

    public void closeDrawers() {
        if (drawer != null && drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(GONE);
            if (listener != null) {
                listener.onDrawerClosed(drawer);
            }
        }
    }
}
