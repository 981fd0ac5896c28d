// Stand-in for the GDT ad SDK (com.qq.e): a rewarded video. No network: a load always receives a
// blank video; showAD() plays nothing and reports what a video watched to the end reports (shown,
// rewarded with a new transaction id under "transId", closed). Callbacks come on the main thread;
// destroy() drops the ones still pending.
package com.qq.e.ads.rewardvideo;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ADListener listener;

    public RewardVideoAD(String posId) {
        Log.i("RewardVideoAD", "posId:" + posId);
    }

    public void loadAD(ADListener listener) {
        this.listener = listener;
        handler.post(() -> listener.onADLoad());
    }

    public void showAD() {
        handler.post(() -> {
            listener.onADShow();
            listener.onReward(Collections.singletonMap("transId", UUID.randomUUID().toString()));
            listener.onADClose();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface ADListener {
        void onADLoad();

        void onNoAD(int errorCode, String errorMsg);

        void onADShow();

        void onReward(Map<String, Object> map);

        void onADClose();
    }
}
