/*
 * Loads and shows four kinds of ads through the ad SDK: an interstitial express ad, a full-screen
 * video, a banner express ad and a rewarded video. All methods are static and share static fields.
 * Each load method builds an AdSlot, requests through a TTAdNative created from the activity,
 * stores the result in a field from its callbacks and forwards SDK events to the caller's
 * listeners. The matching show method later reads that field, so load must come first. On error
 * 20001 the interstitial, banner and reward loaders hand the request to QZAdMobleAdsUtils when
 * getAdsGDTUse() is true.
 */
package com.qz.unionads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qz.unionads.config.TTAdManagerHolder;
import com.qz.unionads.dialog.DislikeDialog;
import com.qz.unionads.listener.QZAdListener;
import com.qz.unionads.listener.QZFullScreenAdListener;
import com.qz.unionads.listener.QZInterstitialAdListener;
import com.qz.unionads.listener.QZRewardAdListener;
import com.qz.unionads.utils.L;
import com.qz.unionads.utils.T;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Holds at most one interstitial, one full-screen ad and one reward ad at a time in static fields,
 * so a second load of the same kind replaces or blocks the first rather than queuing it.
 */
public class CSJAdMobleAdsUtils {
    public static String AvtTag;
    /**
     * Set each time a banner or interstitial gets its listeners; onRenderFail logs the
     * milliseconds since then, so a later bind of either kind resets the clock for both.
     */
    private static long startTime;
    //声明TTRewardVideoAd
    public static TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set only by loadBinnerAd and null until then; banner render, dislike handlers and
     * interstitial errors all clear or fill this one container.
     */
    private static FrameLayout mExpressContainer;
    /**
     * Keeps the "downloading" message to once per banner load; it is shared by every
     * AppDownloadListener instance and reset only in loadBinnerAd.
     */
    private static boolean mHasShowDownloadActive = false;
    /**
     * Latest activity passed to loadInterstitial, loadBinnerAd or loadRewardAd (loadFullScreen
     * does not set it); callbacks call get(), which yields null once that activity has been
     * collected.
     */
    private static WeakReference<Activity> mWeakReference;
    /**
     * Holds an interstitial only after it renders successfully; while it is non-null
     * loadInterstitial returns at once, and onAdDismiss clears it so a new load can run.
     */
    private static TTNativeExpressAd adNativeExpress;
    /**
     * Read when the callback fires, not captured at load time, so a listener swapped in by
     * showInterstitial(context, listener) receives the later close events.
     */
    private static QZInterstitialAdListener interstitialListener;

    /**
     * Set in onFullScreenVideoAdLoad and nulled right after showFullScreen plays it, so each
     * loaded full-screen ad can be shown once.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Read at callback time, so rewardAdShow(context, listener) redirects the events of an ad that
     * is already loaded.
     */
    private static QZRewardAdListener rewardAdListener;
    private static QZFullScreenAdListener fullScreenAdListener;
    /**
     * Reset by each loadFullScreen and set by either cache callback; showFullScreen needs both
     * this flag and mttFullVideoAd before it will play.
     */
    private static boolean mIsLoaded;

    /**
     * Requests one interstitial and binds its listener. The ad becomes showable only after
     * onRenderSuccess stores it, so a call to showInterstitial right after this returns still
     * finds nothing to show.
     */
    public static void loadInterstitial(Activity context, QZInterstitialAdListener listener, QZAdListener adAdListener) {
        if (adNativeExpress!=null){
            return;
        }
        // The slot is full screen width and one and a half times as tall; the multiply runs before
        // the integer divide, so a width of 1081 gives 3243 / 2 = 1621.
        int width=TTAdManagerHolder.getScreenWidth();
        int height=TTAdManagerHolder.getScreenWidth()*3/2;
        adNativeExpress=null;
        interstitialListener=listener;
        // Later interaction and download callbacks read the activity through this reference.
        mWeakReference=new WeakReference<>(context);

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(QZAdMobleAdsUtils.getAdIdCSJInterstitial())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width,height)
                .setImageAcceptedSize(640, 320)
                .build();
        // The request is asynchronous; this method returns before either callback runs.
        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                L.e("HWPay", "CSJ-Interstitial_AD:onError:" + code + ", " + message);
                T.showShort(context, "load error : " + code + ", " + message);
                // The container belongs to the banner path and is set only by loadBinnerAd, so a
                // failed interstitial also clears any banner currently shown.
                if (mExpressContainer != null) {
                    mExpressContainer.removeAllViews();
                }
                if (adAdListener != null) {
                    adAdListener.onAdFailed(code);
                }
                // 20001：无广告填充，改用广点通
                if (code == 20001&&QZAdMobleAdsUtils.getAdsGDTUse()){
                    QZAdMobleAdsUtils.loadInterstitial(context,listener);
                }
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                L.e("HWPay", "CSJ-Interstitial_AD:onNativeExpressAdLoad size:" + ads.size());
                // On an empty result neither onAdLoaded nor onAdFailed is sent, so the caller gets
                // no outcome for this load.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                if (adAdListener != null) {
                    adAdListener.onAdLoaded();
                }

                // The slot asks for one ad, so only the first entry is used.
                TTNativeExpressAd ad = ads.get(0);
                // Listeners must be attached before render(), because the render result arrives
                // through them and decides whether the ad is stored.
                bindAdListenerInterstitial(ad, adAdListener);
                ad.render();
            }
        });

    }

    /**
     * Attaches the interstitial's interaction callbacks, and a download listener when the ad
     * installs an app. Events go to the static interstitialListener and to the adAdListener given
     * at load time.
     */
    private static void bindAdListenerInterstitial(TTNativeExpressAd ad, QZAdListener adAdListener) {
            startTime = System.currentTimeMillis();

            ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    L.e("HWPay", "CSJ-Interstitial_AD:onAdDismiss ,广告关闭");
                    T.showShort(mWeakReference.get(), "广告关闭");
                    // Freeing the slot here is what lets the next loadInterstitial pass its
                    // early-return check.
                    adNativeExpress = null;
                    if (interstitialListener != null) {
                        interstitialListener.onAdClosed();
                    }
                    if (adAdListener != null) {
                        adAdListener.onAdClosed();
                    }
                }

                @Override
                public void onAdClicked(View view, int type) {
                    L.e("HWPay", "CSJ-Interstitial_AD:onAdClicked type:" + type +",广告被点击");
                    T.showShort(mWeakReference.get(), "广告被点击");
                    if (adAdListener != null) {
                        adAdListener.onAdClicked();
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    L.e("HWPay", "CSJ-Interstitial_AD:onAdShow type:" + type+",广告展示");
                    T.showShort(mWeakReference.get(), "广告展示");
                    if (adAdListener != null) {
                        adAdListener.onAdOpened();
                    }
                }

                // After a failed render adNativeExpress stays null, so showInterstitial reports
                // that nothing is loaded and a new load is not blocked.
                @Override
                public void onRenderFail(View view, String msg, int code) {
                    L.e("HWPay", "CSJ-Interstitial_AD:onRenderFail code:" + code +",onRenderFail," + (System.currentTimeMillis() - startTime));
                    T.showShort(mWeakReference.get(), msg + " code:" + code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    L.e("HWPay", "CSJ-Interstitial_AD:onRenderSuccess width:" + width + ",height:" + height );
                    T.showShort(mWeakReference.get(), "渲染成功");

                    //渲染成功后保存广告，供 showInterstitial 展示
                    adNativeExpress = ad;

                }
            });

            // A download listener is attached only when the ad's interaction type is a download;
            // other ads return here.
            if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                return;
            }

            ad.setDownloadListener(new AppDownloadListener("Interstitial"));

    }

    /**
     * Plays the rendered interstitial if there is one. The field is not cleared on show, only in
     * onAdDismiss, so a second call before dismissal replays the same ad.
     */
    public static void showInterstitial(Activity context) {

        if (adNativeExpress!=null) {
            //显示广告
            adNativeExpress.showInteractionExpressAd(context);
        }else {
            // When nothing is ready, the caller still receives onAdClosed, so code that waits for
            // the close event does not hang.
            T.showLong(context, "请加载广告后再进行展示 ！ ");
            if (interstitialListener!=null){
                interstitialListener.onAdClosed();
            }
        }
    }

    /**
     * A null listener keeps the current one; otherwise it replaces the listener set at load time
     * before showing.
     */
    public static void showInterstitial(Activity context,QZInterstitialAdListener listener) {
        if (listener!=null){
            interstitialListener=listener;
        }
        showInterstitial(context);
    }
    //************************** 全屏 ****************************************************
    public static void loadFullScreen(Activity context,QZFullScreenAdListener listener, QZAdListener adListener) {

        // Starting a new load drops the ready flag, so showFullScreen waits until this request's
        // video is cached.
        fullScreenAdListener=listener;
        mIsLoaded=false;
        //创建全屏广告请求类
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // The code id comes from a string resource instead of QZAdMobleAdsUtils, and the slot asks
        // for a horizontal video.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(context.getString(R.string.CSJ_FullScreen_AD_ID))
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.ORIENTATION_HORIZONTAL)
                .build();

        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only adListener hears about the error; this path has no 20001 fallback and does
                // not call the full-screen listener.
                if (adListener!=null) {
                    adListener.onAdFailed(code);
                }
            }

            // Both cache overloads set the same flag, whichever one the SDK calls.
            @Override
            public void onFullScreenVideoCached(){
                mIsLoaded = true;
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                mIsLoaded = true;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }

                // Stored before the video is cached, but showFullScreen will still refuse it until
                // mIsLoaded becomes true.
                mttFullVideoAd=ad;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (adListener != null) {
                            adListener.onAdOpened();
                        }
                    }
                    @Override
                    public void onAdVideoBarClick() {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }
                    // Closing the ad maps to adListener.onAdLeave and to the full-screen
                    // listener's onClose.
                    @Override
                    public void onAdClose() {
                        if (adListener != null) {
                            adListener.onAdLeave();
                        }
                        if (fullScreenAdListener!=null){
                            fullScreenAdListener.onClose();
                        }
                    }

                    // Video completion maps to adListener.onAdClosed, while the real close above
                    // maps to onAdLeave.
                    @Override
                    public void onVideoComplete() {
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                        if (fullScreenAdListener!=null){
                            fullScreenAdListener.onVideoComplete();
                        }
                    }

                    // A skip sends nothing to either listener; callers hear of it only through the
                    // later onAdClose.
                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }
        });

    }

    /**
     * Plays only a loaded and cached ad. The ad is nulled after show while mIsLoaded stays true,
     * so the null check alone stops a second show until the next load.
     */
    public static void showFullScreen(Activity context) {
        if (mttFullVideoAd != null&&mIsLoaded) {
            mttFullVideoAd.showFullScreenVideoAd(context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            mttFullVideoAd = null;
        } else {
            // As with the interstitial, a failed show still sends onClose so the caller's flow
            // continues.
            T.showLong(context,"请先加载广告");
            if (fullScreenAdListener!=null){
                fullScreenAdListener.onClose();
            }
        }
    }

    /**
     * A null listener keeps the one set in loadFullScreen; otherwise the new one receives this
     * ad's close and complete events.
     */
    public static void showFullScreen(Activity context,QZFullScreenAdListener listener) {
        if (listener!=null){
            fullScreenAdListener=listener;
        }
        showFullScreen(context);
    }

    //************************** 横幅广告 ****************************************************
    public static void loadBinnerAd(Activity context, FrameLayout adContainer, QZAdListener adListener) {
        // Banner callbacks, dislike handlers and download messages all read these shared fields,
        // so they must be set before the request starts.
        mWeakReference=new WeakReference<>(context);
        mExpressContainer=adContainer;
        mHasShowDownloadActive = false;

        // The banner is full screen width and 51 tall in the slot's express size.
        int width=TTAdManagerHolder.getScreenWidth();
        L.e("HWPay","CSJ_Banner_AD_ID:"+QZAdMobleAdsUtils.getAdIdCSJBanner());
        TTAdNative mTTAdBannerNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(QZAdMobleAdsUtils.getAdIdCSJBanner())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 51)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdBannerNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                L.e("HWPay","CSJ-Banner_AD:onError:" + code + "," + message);
                T.showShort(context, "load error : " + code + ", " + message);
                // adContainer is the same object just stored in mExpressContainer, so any previous
                // banner is removed on failure.
                adContainer.removeAllViews();
                if (adListener != null) {
                    adListener.onAdFailed(code);
                }
                // 20001：无广告填充，改用广点通
                if (code == 20001&&QZAdMobleAdsUtils.getAdsGDTUse()){
                    // The fallback receives the same container, so its banner can take the freed
                    // space.
                    QZAdMobleAdsUtils.loadBinnerAd(context,adContainer);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                L.e("HWPay","CSJ-Banner_AD:onNativeExpressAdLoad");
                // An empty result returns without notifying adListener, as in the interstitial
                // path.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                TTNativeExpressAd mTTAd = ads.get(0);
                // Sets a 30 * 1000 = 30000 ms slide interval on the banner ad before it renders.
                mTTAd.setSlideIntervalTime(30 * 1000);
                // Binding before render() ensures onRenderSuccess is caught and the view is added
                // to the container.
                bindAdListener(mTTAd,adListener);
                mTTAd.render();
            }
        });

    }

    /**
     * Binds banner callbacks: on render success the ad's view replaces the container's contents,
     * then the dislike dialog and, for download ads, a download listener are attached.
     */
    private static void bindAdListener(TTNativeExpressAd ad,QZAdListener adAdListener) {
        startTime = System.currentTimeMillis();

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                L.e("HWPay","CSJ-Banner_AD:onAdClicked type:" + type +",广告被点击");
                T.showShort(mWeakReference.get(), "广告被点击");
                if (adAdListener != null) {
                    adAdListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                L.e("HWPay","CSJ-Banner_AD:onAdShow type:" + type +",广告展示");
                T.showShort(mWeakReference.get(), "广告展示");
                if (adAdListener != null) {
                    adAdListener.onAdOpened();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                L.e("HWPay","CSJ-Banner_AD:onRenderFail:code:"+ code + ",onRenderFail,广告被点击" + (System.currentTimeMillis() - startTime));
                T.showShort(mWeakReference.get(), msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                L.e("HWPay","CSJ-Banner_AD:onRenderSuccess width:" + width + ",height:" + height );
                T.showShort(mWeakReference.get(), "渲染成功");
                // Clearing first keeps the container to one banner view when a new render
                // succeeds.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);

            // Same rule as for interstitials: only download-type ads get a download listener.
            if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                return;
            }

            ad.setDownloadListener(new AppDownloadListener("Banner"));

    }

    protected static void destroy() {
    }

    /**
     * The only call here passes false, so the SDK's default dislike dialog is used; either path
     * removes the banner from mExpressContainer once the user picks a reason.
     */
    private static void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            final DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // With no filter words no custom dialog is built, and the method returns without
            // setting any dislike handling.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            // The dialog is built on the activity last stored in mWeakReference.
            final DislikeDialog dislikeDialog = new DislikeDialog(mWeakReference.get(), dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    T.showShort(mWeakReference.get(), "点击 " + filterWord.getName());
                    mExpressContainer.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    T.showShort(mWeakReference.get(), "点击了为什么看到此广告");
                }
            });
            // The custom dialog replaces the SDK's own one for this ad.
            ad.setDislikeDialog(dislikeDialog);
        } else {
            //使用默认Dialog样式
            ad.setDislikeCallback(mWeakReference.get(), new TTAdDislike.DislikeInteractionCallback() {
                // Picking a reason empties the shared banner container, whichever banner it holds.
                @Override
                public void onSelected(int index, String option, boolean enforce) {
                    T.showShort(mWeakReference.get(), "点击 " + option);
                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                }

                // Cancelling keeps the banner on screen.
                @Override
                public void onCancel() {
                    T.showShort(mWeakReference.get(), "点击取消 ");
                }

                @Override
                public void onShow() {

                }


            });
        }
    }

    /**
     * Shows one message per SDK download state; Tag only labels the log lines, for example
     * "CSJ-Banner_AD:onIdle".
     */
    private static class AppDownloadListener implements TTAppDownloadListener {
        private String Tag;
        public AppDownloadListener(String tag){
            Tag=tag;
        }

        @Override
        public void onIdle() {
            L.e("HWPay","CSJ-"+Tag+"_AD:onIdle ");
            T.showLong(mWeakReference.get(), "点击开始下载");
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            L.e("HWPay","CSJ-"+Tag+"_AD:onDownloadActive fileName:"+fileName+",appName:"+appName);

            // The flag is checked and set before the message, so repeated progress callbacks show
            // it once until loadBinnerAd resets it.
            if (!mHasShowDownloadActive) {
                mHasShowDownloadActive = true;
                T.showLong(mWeakReference.get(), "下载中，点击暂停");
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            L.e("HWPay","CSJ-"+Tag+"_AD:onDownloadPaused fileName:"+fileName+",appName:"+appName);
            T.showLong(mWeakReference.get(), "下载暂停，点击继续");
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            L.e("HWPay","CSJ-"+Tag+"_AD:onDownloadFailed fileName:"+fileName+",appName:"+appName);
            T.showLong(mWeakReference.get(), "下载失败，点击重新下载");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            L.e("HWPay","CSJ-"+Tag+"_AD:onInstalled fileName:"+fileName+",appName:"+appName);
            T.showLong(mWeakReference.get(), "安装完成，点击图片打开");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            L.e("HWPay","CSJ-"+Tag+"_AD:onDownloadFinished fileName:"+fileName+",appName:"+appName);
            T.showLong(mWeakReference.get(), "点击安装");
        }
    }
    //************************** 激励视频广告 ****************************************************

    public static boolean isLoaded() {
        // Stays true after rewardAdShow, since only onAdClose or a new load clears the field.
        return mttRewardVideoAd != null;
    }

    /**
     * Returns true as soon as a loaded ad is told to show, before it plays; false means nothing
     * was loaded, and a message appears if context is non-null.
     */
    public static Boolean rewardAdShow(Activity context) {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(context);
            return true;
        } else {
            if (context != null) {
                Toast.makeText(context.getApplicationContext(), "Ad did not load", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    /**
     * Unlike the other show overloads this assigns even a null listener, which then stops the
     * reward listener callbacks of the loaded ad.
     */
    public static Boolean rewardAdShow(Activity context,QZRewardAdListener adListener) {
        rewardAdListener=adListener;
        return rewardAdShow(context);
    }


    /**
     * Drops any held reward ad, then requests a new one; the ad becomes showable in
     * onRewardVideoAdLoad, and the callbacks bound there drive both listeners until the ad closes.
     */
    public static void loadRewardAd(Activity context,QZRewardAdListener adListener, QZAdListener adAdListener) {
        //创建TTAdNative对象,用于调用广告请求接口
        mttRewardVideoAd = null;
        rewardAdListener=adListener;
        mWeakReference=new WeakReference<>(context);

        // The ad native is created from the activity's base context, while messages still use the
        // activity itself.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getBaseContext());
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(QZAdMobleAdsUtils.getAdIdCSJReward())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(500,500)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setOrientation(TTAdConstant.ORIENTATION_VERTICAL)//期望视频播放的方向：竖屏
                .setMediaExtra("media_extra")//用户透传的信息
                .build();

        //请求广告，调用激励视频异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Both listeners are told of the failure before any fallback starts.
            @Override
            public void onError(int code, String message) {
                L.e("HWPay","CSJ-Reward_AD:onError code:"+code+",message:"+message);
                T.showShort(context, message);
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardAdFailedToLoad(code);
                }
                if (adAdListener != null) {
                    adAdListener.onAdFailed(code);
                }
                // 20001：无广告填充，改用广点通
                if (code == 20001&&QZAdMobleAdsUtils.getAdsGDTUse()){
                    // The fallback is passed the static rewardAdListener as it stands now, which
                    // may differ from the load-time one if a show call replaced it.
                    QZAdMobleAdsUtils.loadRewardAd(context,rewardAdListener);
                }
            }

            //视频广告素材缓存成功
            @Override
            public void onRewardVideoCached(){
                // Caching only produces a message; showing depends on onRewardVideoAdLoad, not on
                // this callback.
                L.e("HWPay","CSJ-Reward_AD:onRewardVideoCached");
                T.showShort(context, "rewardVideoAd video cached");
            }
            //视频广告素材缓存成功
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                L.e("HWPay","CSJ-Reward_AD:onRewardVideoCached");
                T.showShort(context, "rewardVideoAd video cached");
            }

            // Listeners are notified before the ad is stored, so while onRewardedLoaded runs
            // isLoaded still returns false and rewardAdShow still refuses.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                L.e("HWPay","CSJ-Reward_AD:onRewardedLoaded");
                T.showShort(context, "rewardVideoAd loaded");
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardedLoaded();
                }
                if (adAdListener != null) {
                    adAdListener.onAdLoaded();
                }

                mttRewardVideoAd = ad;
                // These callbacks use the context captured at load time, not mWeakReference, for
                // their messages.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        L.e("HWPay","CSJ-Reward_AD:onAdShow");
                        T.showShort(context, "rewardVideoAd show");
                        if (rewardAdListener != null) {
                            rewardAdListener.onRewardAdOpened();
                        }
                        if (adAdListener != null) {
                            adAdListener.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        L.e("HWPay","CSJ-Reward_AD:onAdVideoBarClick");
                        T.showShort(context, "rewardVideoAd bar click");
                        if (adAdListener != null) {
                            adAdListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        L.e("HWPay","CSJ-Reward_AD:onAdClose");
                        T.showShort(context, "rewardVideoAd close");
                        // Nulling here makes isLoaded false, so the next show needs a new
                        // loadRewardAd.
                        mttRewardVideoAd = null;
                        if (rewardAdListener != null) {
                            rewardAdListener.onRewardAdClosed();
                        }
                        if (adAdListener != null) {
                            adAdListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        L.e("HWPay","CSJ-Reward_AD:onVideoComplete");
                        T.showShort(context, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        L.e("HWPay","CSJ-Reward_AD:onVideoError");
                        T.showShort(context, "onVideoError complete");
                    }

                    // The reward is forwarded only when rewardVerify is true; the name given to
                    // onRewarded is the one the SDK reports, not the value set on the slot.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        L.e("HWPay","CSJ-Reward_AD:onRewardVerify");
                        T.showShort(context, "verify:" + errorCode + " amount:" + rewardAmount + " name:" + rewardName);
                        if (!rewardVerify) {
                            return;
                        }
                        if (rewardAdListener != null) {
                            rewardAdListener.onRewarded(rewardName);
                        }
                        if (adAdListener != null) {
                            adAdListener.onReward();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        L.e("HWPay","CSJ-Reward_AD:onSkippedVideo");
                        T.showShort(context, "onSkippedVideo complete");
                    }
                });

                // Unlike banners and interstitials, the reward ad gets a download listener
                // whatever its interaction type.
                mttRewardVideoAd.setDownloadListener(new AppDownloadListener("Reward"));

            }
        });
    }


}
