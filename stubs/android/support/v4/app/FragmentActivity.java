// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
