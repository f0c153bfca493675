// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends e {
    public void setSupportActionBar(Toolbar toolbar) {
        a(toolbar);
    }
}
