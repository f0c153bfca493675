// Stand-in for the analytics event logger under its obfuscated name com.google.firebase.a.a_2.
package com.google.firebase.a;

import android.os.Bundle;
import android.util.Log;

public class a_2 {
    private static final String TAG = "analytics";

    /** Records an event: writes its name and parameters to the log. */
    public void a(String event, Bundle params) {
        StringBuilder text = new StringBuilder(event);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, text.toString());
    }
}
