/*
 * Thin static wrappers over one private SharedPreferences file. Each read takes a default that is
 * returned when the key is absent. Each write opens an editor, stores or removes one key and
 * applies it.
 */
package com.common.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值存储：所有偏好设置都读写同一个 SharedPreferences 文件，
 * 某个键写入的值在任何地方都能按同一个键读回。
 */
public final class PreferenceUtils {

    /** The one SharedPreferences file of the app's settings and account data. */
    public static final String FILE_NAME = "app_preferences";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used so the file does not depend on which Activity or Service
        // is passed. The system keeps one instance per file name, so repeated calls reach the same
        // object.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background. A read right after
        // sees the new value, but the disk write can still be pending.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Reading a key that was stored as a different type throws ClassCastException, so each key
        // must keep one type.
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        // Removing an absent key changes nothing, and the next read gives the default.
        prefs(context).edit().remove(key).apply();
    }
}
