// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

// The first child is the content, the second the drawer, hidden until opened.
public class DrawerLayout extends FrameLayout {
    public interface f {
        void a(View drawerView);

        void b(View drawerView);
    }

    private f listener;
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

    public void a(f listener) {
        this.listener = listener;
    }

    public boolean b() {
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer() {
        if (drawer != null && !b()) {
            drawer.setVisibility(VISIBLE);
            if (listener != null) {
                listener.a(drawer);
            }
        }
    }

    public void a(boolean animate) {
        if (b()) {
            drawer.setVisibility(GONE);
            if (listener != null) {
                listener.b(drawer);
            }
        }
    }
}
