/*
 * Turns each string resource id into its key and reads or writes that key in the default
 * SharedPreferences. A missing value reads as false, 0, 0 or the empty string, unless a boolean
 * default is given. Each setter commits, writing to disk before it returns.
 */
package com.brirorex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's settings, kept in the default SharedPreferences. Each key is the
 * string resource that the caller names.
 */
public class Prefs {

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBooleanProperty(Context context, int keyRes) {
        return getBooleanProperty(context, keyRes, false);
    }

    public static boolean getBooleanProperty(Context context, int keyRes, boolean defaultValue) {
        // If the key holds a value of another type, the getter throws ClassCastException instead
        // of returning the default.
        return getPrefs(context).getBoolean(context.getString(keyRes), defaultValue);
    }

    public static int getIntProperty(Context context, int keyRes) {
        return getPrefs(context).getInt(context.getString(keyRes), 0);
    }

    public static long getLongProperty(Context context, int keyRes) {
        return getPrefs(context).getLong(context.getString(keyRes), 0);
    }

    public static String getStringProperty(Context context, int keyRes) {
        // The empty string also stands for a missing value, so an empty stored string looks the
        // same as none.
        return getPrefs(context).getString(context.getString(keyRes), "");
    }

    public static void setBooleanProperty(Context context, int keyRes, boolean value) {
        getPrefs(context).edit().putBoolean(context.getString(keyRes), value).commit();
    }

    public static void setIntProperty(Context context, int keyRes, int value) {
        getPrefs(context).edit().putInt(context.getString(keyRes), value).commit();
    }

    public static void setLongProperty(Context context, int keyRes, long value) {
        getPrefs(context).edit().putLong(context.getString(keyRes), value).commit();
    }

    public static void setStringProperty(Context context, int keyRes, String value) {
        getPrefs(context).edit().putString(context.getString(keyRes), value).commit();
    }
}
