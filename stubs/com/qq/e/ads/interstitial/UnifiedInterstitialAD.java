// Stand-in for the GDT ad SDK (com.qq.e): an interstitial. No network: a load always receives a
// blank ad; show() displays nothing and reports opened, then closed. Callbacks come on the main
// thread; destroy() drops the ones still pending.
package com.qq.e.ads.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ADListener listener;

    public UnifiedInterstitialAD(String posId) {
        Log.i("UnifiedInterstitialAD", "posId:" + posId);
    }

    public void loadAD(ADListener listener) {
        this.listener = listener;
        handler.post(() -> listener.onADReceive());
    }

    public void show() {
        handler.post(() -> {
            listener.onADOpened();
            listener.onADClosed();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface ADListener {
        void onADReceive();

        void onNoAD(int errorCode, String errorMsg);

        void onADOpened();

        void onADClosed();
    }
}
