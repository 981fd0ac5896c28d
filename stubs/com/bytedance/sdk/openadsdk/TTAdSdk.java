// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): SDK start-up. No network: the
// stand-in serves blank ads, so starting it only records the app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, String appId) {
        Log.i("TTAdSdk", "init appId:" + appId + ", package:" + context.getPackageName());
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
