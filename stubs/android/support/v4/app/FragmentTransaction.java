// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment.host, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment.host);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        transaction.remove(fragment.host);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        transaction.show(fragment.host);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
