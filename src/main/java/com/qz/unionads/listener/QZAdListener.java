/*
 * Six no-argument ad lifecycle callbacks plus onAdFailed, which carries the failure code.
 */
package com.qz.unionads.listener;

/**
 * 各类广告通用的事件回调（加载、展示、点击、关闭、奖励），QZAdUpLoadListener 用它上报事件。
 */
public interface QZAdListener {
    void onAdFailed(int code);

    void onAdLoaded();

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdLeave();

    void onReward();
}
