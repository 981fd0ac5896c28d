/*
 * Converts dp to pixels and reads the screen width in pixels.
 */
package com.lorvotor.sweetgirl.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to nearest: 38dp at density 2.75 is 104.5, giving 105.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
