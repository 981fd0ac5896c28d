// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): the SDK's own dislike dialog callback.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int index, String option, boolean enforce);

        void onCancel();

        void onShow();
    }
}
