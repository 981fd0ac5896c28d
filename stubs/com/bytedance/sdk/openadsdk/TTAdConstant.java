// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): constants of ad requests and ads.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    /** An ad whose click starts an app download. */
    int INTERACTION_TYPE_DOWNLOAD = 4;

    int ORIENTATION_VERTICAL = 1;
    int ORIENTATION_HORIZONTAL = 2;

    /** The place in the app where a full-screen video is shown. */
    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
