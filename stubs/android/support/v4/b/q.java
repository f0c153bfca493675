// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.b;

public class q extends p {
    public q(android.app.FragmentManager manager) {
        super(manager);
    }
}
