// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v7.app;

import android.app.Activity;

public class f {
    private final a actionBar;

    f(Activity activity) {
        actionBar = new a(activity);
    }

    public a a() {
        return actionBar;
    }
}
