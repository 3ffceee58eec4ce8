/*
 * Reads and writes settings in the private SharedPreferences file named by FILE. The get overloads
 * are picked at compile time from the static type of the default and call the typed getters; all
 * writers funnel into put, which picks the editor method from the value's run-time type and saves
 * with apply.
 */
package com.company.shequ.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved settings (one SharedPreferences file). get(...) answers in the type of its default. */
public final class SpUtils {

    private static final String FILE = "shequ";

    private static SharedPreferences sp(Context context) {
        // Looked up on every call; the framework caches one instance per file name, so repeated
        // lookups are cheap.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key stored as another type throws ClassCastException: after put(key, 5), get(key,
     * "x") fails rather than returning the default.
     */
    public static String get(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static int get(Context context, String key, int defaultValue) {
        return getInt(context, key, defaultValue);
    }

    public static long get(Context context, String key, long defaultValue) {
        return getLong(context, key, defaultValue);
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        return sp(context).getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return sp(context).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return sp(context).getLong(key, defaultValue);
    }

    /** Stores a String, Integer, Long, Boolean or Float under its own type; null removes the key. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // instanceof is false for null, so a null value passes every type check and reaches the
        // remove branch.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Anything else, String included, is stored as its toString: a Double 1.5 is kept as
            // "1.5" and must be read back with getString.
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so reads in this
        // process see the value right away.
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        // The int is boxed to Integer, so put stores it with putInt and getInt reads it back.
        put(context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        put(context, key, value);
    }
}
