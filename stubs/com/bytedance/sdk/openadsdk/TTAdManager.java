// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): the SDK's entry for ad requests.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The real SDK asks for phone-state and location permissions; the blank-ad stand-in needs none. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
