// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.app;

import android.support.v4.b.k;
import android.support.v4.b.u;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    // Begins a transaction.
    public u a() {
        return new u(manager.beginTransaction());
    }

    // The back stack count.
    public int d() {
        return manager.getBackStackEntryCount();
    }

    // Pops the back stack.
    public void c() {
        manager.popBackStack();
    }

    public boolean executePendingTransactions() {
        return manager.executePendingTransactions();
    }

    public k a(String tag) {
        android.app.Fragment found = manager.findFragmentByTag(tag);
        return found instanceof k ? (k) found : null;
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment found = manager.findFragmentByTag(tag);
        return found instanceof Fragment ? (Fragment) found : null;
    }
}
