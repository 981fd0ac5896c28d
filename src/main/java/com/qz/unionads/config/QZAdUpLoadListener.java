/*
 * Turns every QZAdListener callback into a fire-and-forget HTTP GET. Each override builds an event
 * name and passes it to upLoad, which adds the event and the ad type as query parameters and
 * queues the call on one shared client. The caller's thread never waits, and the outcome (failure
 * or status code) only reaches the log.
 */
package com.qz.unionads.config;

import com.qz.unionads.listener.QZAdListener;
import com.qz.unionads.utils.L;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把每个广告事件连同广告类型（Banner、Interstitial、Reward）以 GET 请求异步上报到 url，
 * 参数 event、type；上报失败只记日志。
 */
public class QZAdUpLoadListener implements QZAdListener {
    /**
     * One static client serves every instance, so all reports share OkHttp's connection pool and
     * dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final String url;
    private final String type;

    public QZAdUpLoadListener(String url, String type) {
        this.url = url;
        this.type = type;
    }

    private void upLoad(String event) {
        // parse returns null for a malformed or non-HTTP(S) url; then nothing is sent, and every
        // event costs just one log line.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            L.e("HWPay", "AdUpLoad: bad url " + url + ", " + type + ":" + event);
            return;
        }
        Request request = new Request.Builder()
                .url(httpUrl.newBuilder().addQueryParameter("event", event).addQueryParameter("type", type).build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e("HWPay", "AdUpLoad failed " + type + ":" + event + ", " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                L.e("HWPay", "AdUpLoad " + type + ":" + event + " -> " + response.code());
                // Closing releases the connection back to the shared pool; the body is never read.
                response.close();
            }
        });
    }

    @Override
    public void onAdFailed(int code) {
        upLoad("onAdFailed:" + code);
    }

    @Override
    public void onAdLoaded() {
        upLoad("onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        upLoad("onAdOpened");
    }

    @Override
    public void onAdClicked() {
        upLoad("onAdClicked");
    }

    @Override
    public void onAdClosed() {
        upLoad("onAdClosed");
    }

    @Override
    public void onAdLeave() {
        upLoad("onAdLeave");
    }

    @Override
    public void onReward() {
        upLoad("onReward");
    }
}
