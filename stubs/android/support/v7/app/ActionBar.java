// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {
    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(CharSequence title) {
        activity.getActionBar().setTitle(title);
    }

    public void setTitle(int resId) {
        activity.getActionBar().setTitle(resId);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        activity.getActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
