// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.i;

import android.view.View;

public class w {
    public static float m(View view) {
        return view.getTranslationX();
    }

    public static float n(View view) {
        return view.getTranslationY();
    }
}
