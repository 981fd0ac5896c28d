/*
 * Static helpers for ad setup: starting the SDK with an app id, and reading the device's full
 * display width.
 */
package com.qz.unionads.config;

import android.content.Context;
import android.content.res.Resources;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲 SDK 的初始化入口。
 */
public class TTAdManagerHolder {

    public static void init(Context context, String appId) {
        // Only the application context is handed over, never the Context passed in.
        TTAdSdk.init(context.getApplicationContext(), appId);
    }

    /**
     * 屏幕宽度（像素），用作广告请求的期望宽度
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
