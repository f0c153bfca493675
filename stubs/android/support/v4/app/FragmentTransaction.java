// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    public FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    // Puts the fragment in place of what the container holds.
    public FragmentTransaction a(int containerId, Fragment fragment, String tag) {
        transaction.replace(containerId, fragment, tag);
        return this;
    }

    public FragmentTransaction a(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    // Adds the transaction to the back stack.
    public FragmentTransaction a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    // Removes the fragment.
    public FragmentTransaction a(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    // Shows the fragment.
    public FragmentTransaction b(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    // Commits.
    public int a() {
        return transaction.commit();
    }
}
