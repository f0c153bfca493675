// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.b;

import android.support.v4.app.Fragment;

public class k extends Fragment {
    public k() {
    }
}
