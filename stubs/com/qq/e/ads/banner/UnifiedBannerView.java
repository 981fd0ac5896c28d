// Stand-in for the GDT ad SDK (com.qq.e): a banner view. No network: a load always receives a
// blank ad; the view is a plain light strip 50dp high that reports exposure once received and a
// click when tapped. Callbacks come on the main thread; destroy() drops the ones still pending.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class UnifiedBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ADListener listener;

    public UnifiedBannerView(Activity activity, String posId) {
        super(activity);
        Log.i("UnifiedBannerView", "posId:" + posId);
        setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> listener.onADClicked());
    }

    public void loadAD(ADListener listener) {
        this.listener = listener;
        handler.post(() -> {
            listener.onADReceive();
            listener.onADExposure();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface ADListener {
        void onADReceive();

        void onNoAD(int errorCode, String errorMsg);

        void onADExposure();

        void onADClicked();
    }
}
