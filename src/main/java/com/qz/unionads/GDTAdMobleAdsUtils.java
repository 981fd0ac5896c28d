/*
 * Wraps the GDT SDK's interstitial, banner and rewarded video ads. A load call creates the SDK
 * object, and its receive or load callback stores it in a static field; the show call plays the
 * stored ad, and the SDK's close callback nulls the field so the next load requests a fresh one.
 * The callbacks read the listener fields when they fire, so a listener handed to a show call is
 * the one that hears open, reward and close. Each request's ADListener captures its own
 * QZAdListener, which stays with that request. destroy releases every held SDK object.
 */
package com.qz.unionads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.banner.UnifiedBannerView;
import com.qq.e.ads.interstitial.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qz.unionads.listener.QZAdListener;
import com.qz.unionads.listener.QZInterstitialAdListener;
import com.qz.unionads.listener.QZRewardAdListener;
import com.qz.unionads.utils.L;
import com.qz.unionads.utils.T;

import java.util.Map;

/**
 * 广点通的插屏、横幅、激励视频广告，CSJAdMobleAdsUtils 的孪生类。
 * 每种广告在静态字段里只保存一个已加载的广告和它的回调，后一次加载或展示替换前一次的回调。
 * 没有可展示的广告时，展示会立即回调关闭，等待关闭的调用方可以继续。
 */
public class GDTAdMobleAdsUtils {
    //已加载、等待展示的插屏，关闭后清空
    private static UnifiedInterstitialAD interstitialAD;
    /**
     * Read when the close fires rather than captured by the request, so whichever listener was set
     * last hears it.
     */
    private static QZInterstitialAdListener interstitialListener;
    /**
     * The most recent banner, kept so the next load or destroy can release it.
     */
    private static UnifiedBannerView bannerView;
    //已加载、等待展示的激励视频，关闭后清空
    private static RewardVideoAD rewardVideoAD;
    /**
     * Read by every reward callback as it fires, so a listener handed to rewardAdShow replaces the
     * one from loadRewardAd.
     */
    private static QZRewardAdListener rewardAdListener;

    //************************** 插屏 ****************************************************
    public static void loadInterstitial(Activity context, QZInterstitialAdListener listener, QZAdListener adAdListener) {
        // 已有加载好的插屏等待展示，不再请求
        if (interstitialAD != null) {
            return;
        }
        // Set before the request. A second call made while the first is still loading passes the
        // null check, starts another request and replaces this listener.
        interstitialListener = listener;
        UnifiedInterstitialAD ad = new UnifiedInterstitialAD(QZAdMobleAdsUtils.getAdIdGDTInterstitial());
        ad.loadAD(new UnifiedInterstitialAD.ADListener() {
            @Override
            public void onADReceive() {
                L.e("HWPay", "GDT-Interstitial_AD:onADReceive");
                // Stored only on success, so after a failed load the next call is free to retry.
                interstitialAD = ad;
                // adAdListener is captured per request, so each load's listener hears only its own
                // ad.
                if (adAdListener != null) {
                    adAdListener.onAdLoaded();
                }
            }

            @Override
            public void onNoAD(int errorCode, String errorMsg) {
                L.e("HWPay", "GDT-Interstitial_AD:onNoAD:" + errorCode + ", " + errorMsg);
                if (adAdListener != null) {
                    // errorCode is passed through; the message is only logged.
                    adAdListener.onAdFailed(errorCode);
                }
            }

            @Override
            public void onADOpened() {
                L.e("HWPay", "GDT-Interstitial_AD:onADOpened,广告展示");
                if (adAdListener != null) {
                    adAdListener.onAdOpened();
                }
            }

            @Override
            public void onADClosed() {
                L.e("HWPay", "GDT-Interstitial_AD:onADClosed,广告关闭");
                // 每个插屏只展示一次，清空后下次 loadInterstitial 重新请求
                interstitialAD = null;
                if (interstitialListener != null) {
                    interstitialListener.onAdClosed();
                }
                if (adAdListener != null) {
                    adAdListener.onAdClosed();
                }
            }
        });
    }

    public static void showInterstitial(Activity context, QZInterstitialAdListener listener) {
        // 传 null 时保留已注册的回调
        if (listener != null) {
            interstitialListener = listener;
        }
        if (interstitialAD != null) {
            interstitialAD.show();
        } else {
            T.showLong(context, "请加载广告后再进行展示 ！ ");
            if (interstitialListener != null) {
                interstitialListener.onAdClosed();
            }
        }
    }

    //************************** 横幅广告 ****************************************************
    public static void loadBinnerAd(Activity context, FrameLayout adContainer, QZAdListener adListener) {
        if (bannerView != null) {
            // The old banner is released before a new one takes its place in bannerView.
            bannerView.destroy();
        }
        UnifiedBannerView banner = new UnifiedBannerView(context, QZAdMobleAdsUtils.getAdIdGDTBanner());
        // Assigned before loading, so destroy can release a banner that has not arrived yet.
        bannerView = banner;
        banner.loadAD(new UnifiedBannerView.ADListener() {
            @Override
            public void onADReceive() {
                L.e("HWPay", "GDT-Banner_AD:onADReceive");
                // 容器只放最新的横幅
                adContainer.removeAllViews();
                adContainer.addView(banner);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onNoAD(int errorCode, String errorMsg) {
                L.e("HWPay", "GDT-Banner_AD:onNoAD:" + errorCode + ", " + errorMsg);
                // A failed load also removes any earlier banner, leaving the container empty.
                adContainer.removeAllViews();
                if (adListener != null) {
                    adListener.onAdFailed(errorCode);
                }
            }

            @Override
            public void onADExposure() {
                L.e("HWPay", "GDT-Banner_AD:onADExposure,广告展示");
                if (adListener != null) {
                    // Exposure is reported as opened.
                    adListener.onAdOpened();
                }
            }

            @Override
            public void onADClicked() {
                L.e("HWPay", "GDT-Banner_AD:onADClicked,广告被点击");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });
    }

    //************************** 激励视频广告 ****************************************************
    public static boolean isLoaded() {
        // Reports only on the rewarded video, not the interstitial or banner.
        return rewardVideoAD != null;
    }

    public static void loadRewardAd(Activity context, QZRewardAdListener adListener, QZAdListener adAdListener) {
        // Any earlier loaded video is forgotten, so isLoaded stays false until this request loads.
        rewardVideoAD = null;
        rewardAdListener = adListener;
        RewardVideoAD ad = new RewardVideoAD(QZAdMobleAdsUtils.getAdIdGDTReward());
        ad.loadAD(new RewardVideoAD.ADListener() {
            @Override
            public void onADLoad() {
                L.e("HWPay", "GDT-Reward_AD:onADLoad");
                rewardVideoAD = ad;
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardedLoaded();
                }
                if (adAdListener != null) {
                    adAdListener.onAdLoaded();
                }
            }

            @Override
            public void onNoAD(int errorCode, String errorMsg) {
                L.e("HWPay", "GDT-Reward_AD:onNoAD:" + errorCode + ", " + errorMsg);
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardAdFailedToLoad(errorCode);
                }
                if (adAdListener != null) {
                    adAdListener.onAdFailed(errorCode);
                }
            }

            @Override
            public void onADShow() {
                L.e("HWPay", "GDT-Reward_AD:onADShow");
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardAdOpened();
                }
                if (adAdListener != null) {
                    adAdListener.onAdOpened();
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                L.e("HWPay", "GDT-Reward_AD:onReward " + map);
                if (rewardAdListener != null) {
                    rewardAdListener.onRewarded(map);
                }
                if (adAdListener != null) {
                    // The reward map goes only to the reward listener; adAdListener gets a bare
                    // onReward.
                    adAdListener.onReward();
                }
            }

            @Override
            public void onADClose() {
                L.e("HWPay", "GDT-Reward_AD:onADClose");
                // 每次加载只能展示一次，关闭后 isLoaded() 为 false
                rewardVideoAD = null;
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardAdClosed();
                }
                if (adAdListener != null) {
                    adAdListener.onAdClosed();
                }
            }
        });
    }

    public static void rewardAdShow(Activity context, QZRewardAdListener adListener) {
        // Replaced even when null, and with null no reward callbacks fire, not even the fallback
        // close. Example: load with A, then show with B; B gets opened, rewarded and closed, while
        // the QZAdListener from the load still hears its own events.
        rewardAdListener = adListener;
        if (rewardVideoAD != null) {
            rewardVideoAD.showAD();
        } else {
            T.showShort(context, "Ad did not load");
            // 没有可展示的广告，立即回调关闭（不发奖励），调用方继续
            if (rewardAdListener != null) {
                rewardAdListener.onRewardAdClosed();
            }
        }
    }

    /**
     * Package-private. Releases each held SDK object and clears its field, leaving the listeners
     * set.
     */
    static void destroy() {
        if (interstitialAD != null) {
            interstitialAD.destroy();
            interstitialAD = null;
        }
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (rewardVideoAD != null) {
            rewardVideoAD.destroy();
            rewardVideoAD = null;
        }
    }
}
