// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class b {
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
