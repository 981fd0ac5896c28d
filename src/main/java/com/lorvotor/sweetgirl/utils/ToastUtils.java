/*
 * Shows a long toast from any thread.
 */
package com.lorvotor.sweetgirl.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /** 长吐司，可在任意线程调用：不在主线程时转到主线程显示 */
    public static void showLongToastSafe(final Context context, final int resId) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
            }
        };
        // A toast needs a Looper thread, so calls made off the main thread post to the main one.
        if (Looper.myLooper() == Looper.getMainLooper())
            show.run();
        else
            new Handler(Looper.getMainLooper()).post(show);
    }
}
