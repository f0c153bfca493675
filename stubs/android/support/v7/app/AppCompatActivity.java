// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar actionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        if (actionBar == null) {
            actionBar = new ActionBar(this);
        }
        return actionBar;
    }
}
