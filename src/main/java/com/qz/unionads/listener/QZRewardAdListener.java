/*
 * Rewarded-ad callbacks: load and show failures carry an int code, and the reward arrives untyped
 * as Object.
 */
package com.qz.unionads.listener;

/**
 * 激励视频广告回调：onRewarded 在奖励发放（校验通过）时回调，onRewardAdClosed 在广告关闭时回调。
 */
public interface QZRewardAdListener {
    void onRewardedLoaded();

    void onRewardAdFailedToLoad(int code);

    void onRewardAdOpened();

    void onRewardAdFailedToShow(int code);

    void onRewardAdClosed();

    void onRewarded(Object reward);
}
