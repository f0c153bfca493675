// Stand-in for the analytics entry point under its obfuscated name com.google.android.gms.c.ds.
package com.google.android.gms.c;

import android.content.Context;

import com.google.firebase.a.a_2;

public class ds {
    private static ds instance;

    public final a_2 g_3 = new a_2();

    private ds() {
    }

    public static synchronized ds a(Context context) {
        if (instance == null) {
            instance = new ds();
        }
        return instance;
    }
}
