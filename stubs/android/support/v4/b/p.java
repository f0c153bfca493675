// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.b;

import android.support.v4.app.FragmentManager;

public class p extends FragmentManager {
    public p(android.app.FragmentManager manager) {
        super(manager);
    }
}
