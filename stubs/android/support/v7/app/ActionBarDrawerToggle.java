// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

// The drawer toggle: the toolbar's navigation button opens and closes the drawer.
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Toolbar toolbar;

    public ActionBarDrawerToggle(Activity activity, final DrawerLayout drawerLayout, Toolbar toolbar) {
        this.toolbar = toolbar;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    public void syncState() {
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationContentDescription("Navigation drawer");
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }
}
