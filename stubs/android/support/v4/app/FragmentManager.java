// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    public void popBackStack() {
        manager.popBackStack();
    }

    public boolean executePendingTransactions() {
        return manager.executePendingTransactions();
    }

    public Fragment findFragmentByTag(String tag) {
        return fragmentOf(manager.findFragmentByTag(tag));
    }

    public Fragment findFragmentById(int id) {
        return fragmentOf(manager.findFragmentById(id));
    }

    private static Fragment fragmentOf(android.app.Fragment found) {
        return found instanceof Fragment.Host ? ((Fragment.Host) found).fragment : null;
    }
}
