/*
 * Wraps one private SharedPreferences file in static save, read and remove calls that all share
 * the handle set by init. Every other method dereferences that handle, so calling any of them
 * before init throws NullPointerException.
 */
package com.albeza.shop_library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地参数存储: the app's SharedPreferences. init(Context) must run once, from the Application's
 * onCreate, before any other call.
 */
public class PreferenceUtils {

    private static final String NAME = "albeza_shop";

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a Boolean, Integer or Long as that type; anything else as its text (null removes).
     */
    public static void saveParam(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types, such as Float or Double, are stored as their text; for example, 1.5
            // becomes "1.5" and must be read back with getStringParam.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        editor.apply();
    }

    public static String getStringParam(String key) {
        // A missing key gives "" rather than null.
        return getStringParam(key, "");
    }

    public static String getStringParam(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public static boolean getBooleanParam(String key) {
        return getBooleanParam(key, false);
    }

    public static boolean getBooleanParam(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public static int getIntParam(String key) {
        return getIntParam(key, 0);
    }

    public static int getIntParam(String key, int defaultValue) {
        // Reading a key through a getter of another type, such as a String key through
        // getIntParam, throws ClassCastException.
        return sp.getInt(key, defaultValue);
    }

    public static long getLongParam(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public static void removeKey(String key) {
        sp.edit().remove(key).apply();
    }
}
