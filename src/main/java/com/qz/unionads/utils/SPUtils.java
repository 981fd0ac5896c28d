/*
 * Static typed getters and setters over one private SharedPreferences file, fetched again from the
 * Context on every call. Reads fall back to the given default when a key is absent. putBoolean
 * writes synchronously and reports success; every other put queues an asynchronous apply and
 * returns nothing.
 */
package com.qz.unionads.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 所有配置都存在 "config" 这个 SharedPreferences 文件里，app 的 com.lorvotor.sweetgirl.utils.SPUtils 继承它。
 */
public class SPUtils {
    private static final String FILE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * defValue is unboxed, so a null default throws NullPointerException; reading a key stored
     * under another type throws ClassCastException.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    /**
     * 同步写入，返回是否写入成功
     */
    public static Boolean putBoolean(Context context, String key, Boolean value) {
        return sp(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    /**
     * A missing key reads as 0.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a later read in
        // this process already sees the value.
        sp(context).edit().putInt(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return sp(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }
}
