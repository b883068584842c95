package com.calbetor.sdk.common.dynamic.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name ("user", "setting"), read and written through the SDK context.
 */
public class SpUtil {

    public static SharedPreferences getSp(String spName) {
        // Always goes through the SDK context from Utils, never the caller's own, and uses
        // MODE_PRIVATE.
        return Utils.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static String getString(String spName, String key) {
        // A missing key reads as "".
        return getString(spName, key, "");
    }

    public static String getString(String spName, String key, String defValue) {
        return getSp(spName).getString(key, defValue);
    }

    public static void setString(String spName, String key, String value) {
        // apply writes to disk in the background, but a read straight afterwards already sees the
        // new value.
        getSp(spName).edit().putString(key, value).apply();
    }

    public static int getInt(String spName, String key) {
        // A missing key reads as 0. A value stored under another type throws ClassCastException.
        return getSp(spName).getInt(key, 0);
    }

    public static long getLong(String spName, String key) {
        return getSp(spName).getLong(key, 0L);
    }

    public static void setLong(String spName, String key, long value) {
        getSp(spName).edit().putLong(key, value).apply();
    }

    public static void setBoolean(String spName, String key, boolean value) {
        getSp(spName).edit().putBoolean(key, value).apply();
    }
}
