/*
 * Thin static wrappers over android.util.Log at error and info level.
 */
package com.qz.unionads.utils;

import android.util.Log;

/**
 * 日志工具，app 的 com.lorvotor.sweetgirl.utils.L 继承它。
 */
public class L {
    private static final String TAG = "L";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Without a tag argument, the message is logged under the fixed tag "L".
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
