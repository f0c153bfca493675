// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.b.q;
import android.support.v7.widget.Toolbar;

public class e extends Activity {
    private f delegate;

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public f d() {
        if (delegate == null) {
            delegate = new f(this);
        }
        return delegate;
    }

    public q b_() {
        return new q(getFragmentManager());
    }
}
