/*
 * Static one-call shortcuts that build a Toast and show it at once, for the short or long system
 * duration.
 */
package com.qz.unionads.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具，app 的 com.lorvotor.sweetgirl.utils.T 继承它。需在主线程调用。
 */
public class T {
    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
