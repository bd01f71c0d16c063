/*
 * Reads and writes String, long and boolean values in the context's default SharedPreferences;
 * each getter returns the given default when the key is absent, and each setter writes one key
 * with commit, which saves to storage before returning.
 */
package com.calneza.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in the app's default shared preferences.
 */
public class PreferenceUtils {

    /**
     * The preferences are looked up again on each call; no instance is kept in this class.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    /**
     * A key that holds another type, such as a String, makes the getter throw ClassCastException
     * instead of returning the default.
     */
    public static long getPrefLong(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static void setPrefLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).commit();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }
}
