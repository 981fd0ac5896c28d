/*
 * Two callbacks of a full-screen video ad: it closed, or it played to the end.
 */
package com.qz.unionads.listener;

/**
 * 全屏视频广告回调。
 */
public interface QZFullScreenAdListener {
    void onClose();

    void onVideoComplete();
}
