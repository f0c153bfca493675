package com.zenleto.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

/**
 * Provides methods for validating implicit intents.
 */
public final class IntentUtils {
    /**
     * Checks whether an Intent will resolve to an Activity. If no Activities are found which can handle the Intent, the method returns false; it returns true otherwise.
     *
     * @param context
     *            Context used to access PackageManager.
     * @param intent
     *            The Intent to check.
     * @return Whether the Intent will resolve to an Activity.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Log.v("isavailable", String.valueOf(list.size()));
        if (list.size() > 0) {
            return true;
        }
        else {
            return false;
        }
    }
}
