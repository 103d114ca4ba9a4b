/*
 * Static helpers over the app-wide default SharedPreferences; save writes one boolean there.
 */
package com.shared.prefs.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferencesHelper {
    private PreferencesHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void save(Context context, String key, boolean value) {
        // apply writes to disk in the background, while the in-memory value is visible to readers
        // at once.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
