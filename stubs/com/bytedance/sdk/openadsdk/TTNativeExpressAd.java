// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a loaded express ad (banner or
// interstitial). It is blank: render() hands over a plain light view of the requested height; a
// banner reports shown right after rendering, an interstitial shows nothing and reports shown,
// then dismissed. Tapping the view reports a click; a long press opens the dislike dialog. All
// callbacks come on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

public class TTNativeExpressAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSlot adSlot;
    private final boolean interaction;
    private final View view;
    private final DislikeInfo dislikeInfo = new DislikeInfo(
            Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("重复出现")),
            new PersonalizationPrompt("为什么看到此广告"));
    private ExpressAdInteractionListener listener;
    private Dialog dislikeDialog;
    private Activity dislikeActivity;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, AdSlot adSlot, boolean interaction) {
        this.adSlot = adSlot;
        this.interaction = interaction;
        float density = context.getResources().getDisplayMetrics().density;
        view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (adSlot.getExpressViewAcceptedHeight() * density)));
        view.setOnClickListener(v -> listener.onAdClicked(v, getInteractionType()));
        view.setOnLongClickListener(v -> {
            showDislike();
            return true;
        });
    }

    /** A blank ad opens no page and starts no download. */
    public int getInteractionType() {
        return 0;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** A blank ad starts no download, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    /** A single blank ad has nothing to rotate through. */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void render() {
        handler.post(() -> {
            listener.onRenderSuccess(view, adSlot.getExpressViewAcceptedWidth(), adSlot.getExpressViewAcceptedHeight());
            if (!interaction) {
                listener.onAdShow(view, getInteractionType());
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        // Shown and dismissed at once with nothing on screen. The SDK keeps an interstitial up
        // until the user closes it.
        handler.post(() -> {
            listener.onAdShow(view, getInteractionType());
            ((AdInteractionListener) listener).onAdDismiss();
        });
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    /** The app's own dislike dialog, shown in place of the SDK's. */
    public void setDislikeDialog(Dialog dialog) {
        dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeActivity = activity;
        dislikeCallback = callback;
    }

    private void showDislike() {
        if (dislikeDialog != null) {
            dislikeDialog.show();
            return;
        }
        if (dislikeCallback == null) {
            return;
        }
        List<FilterWord> words = dislikeInfo.getFilterWords();
        String[] options = new String[words.size()];
        for (int i = 0; i < options.length; i++) {
            options[i] = words.get(i).getName();
        }
        new AlertDialog.Builder(dislikeActivity)
                .setItems(options, (dialog, which) -> dislikeCallback.onSelected(which, options[which], false))
                .setOnCancelListener(dialog -> dislikeCallback.onCancel())
                .show();
        dislikeCallback.onShow();
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** An interstitial's listener: also told when the ad is dismissed. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
