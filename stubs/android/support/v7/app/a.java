// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v7.app;

import android.app.Activity;

public class a {
    private final Activity activity;

    a(Activity activity) {
        this.activity = activity;
    }

    public void a(CharSequence title) {
        activity.getActionBar().setTitle(title);
    }

    public void a(int titleId) {
        activity.getActionBar().setTitle(titleId);
    }

    public void a(boolean showUp) {
        activity.getActionBar().setDisplayHomeAsUpEnabled(showUp);
    }
}
