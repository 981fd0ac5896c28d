// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a loaded rewarded video. It is
// blank: showing it plays nothing and reports what a video watched to the end reports (shown,
// complete, reward verified with the request's reward name and amount, closed), on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** A blank video starts no download, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void showRewardVideoAd(Activity activity) {
        handler.post(() -> {
            listener.onAdShow();
            listener.onVideoComplete();
            // errorCode 0 and an empty message: verified without error
            listener.onRewardVerify(true, adSlot.getRewardAmount(), adSlot.getRewardName(), 0, "");
            listener.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
