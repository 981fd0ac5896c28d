/*
 * With one no-argument method, it cannot tell a closed ad from one never shown.
 */
package com.qz.unionads.listener;

/**
 * 插屏广告关闭回调；没有广告可展示时也会立即回调，调用方据此继续后面的流程。
 */
public interface QZInterstitialAdListener {
    void onAdClosed();
}
