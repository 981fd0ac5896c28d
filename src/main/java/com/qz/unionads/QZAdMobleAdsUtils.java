/*
 * Routes interstitial, banner and reward ad calls to one of two SDK wrappers, CSJAdMobleAdsUtils
 * (backed by TTAdSdk) and GDTAdMobleAdsUtils. Ad IDs and on/off switches live in preferences
 * through SPUtils, with string resources as the fallback when a key is absent. The setAdsId
 * methods only write IDs and switches to preferences. init then reads those switches into static
 * fields, records device facts and starts the enabled SDKs, so it must run after them and before
 * any load or show call. Each load and show method applies the same routing, and when both
 * networks are on a per-format counter alternates between them.
 */
package com.qz.unionads;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTADManager;
import com.qz.unionads.config.QZAdUpLoadListener;
import com.qz.unionads.config.TTAdManagerHolder;
import com.qz.unionads.listener.QZInterstitialAdListener;
import com.qz.unionads.listener.QZRewardAdListener;
import com.qz.unionads.utils.L;
import com.qz.unionads.utils.SPUtils;

import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class QZAdMobleAdsUtils {
    /**
     * Shared by every preference getter and setter. init and both setAdsId methods always replace
     * it, while setContext fills it only when it is still null.
     */
    private static Context context;
    /**
     * Assigned only in init; AppIcon and AppName read it, so they need init to have run first.
     */
    private static PackageManager pm;
    /**
     * Default for the CSJ switch when preferences hold no "AdsCSJUse" value. The GDT default
     * copies it, but getAdsGDTUse also requires an ARM CPU before using it.
     */
    private final static Boolean AdsCSJUseDef = true;//是否使用穿山甲广告
    private final static Boolean AdsGDTUseDef = AdsCSJUseDef;//是否使用广点通广告
    /**
     * Routing switches copied from preferences by init. They stay false until init runs, so
     * earlier load calls do nothing and showInterstitial only reports onAdClosed.
     */
    private static Boolean AdsCSJUse = false;//是否使用穿山甲广告
    private static Boolean AdsGDTUse = false;//是否使用广点通广告
    /**
     * Set by init when getCpuType does not start with "arm", which covers x86, x86_64, mips,
     * mips64 and unknown. It forces CSJ routing and turns off the GDT default.
     */
    private static Boolean cupIsNotArm = false;
    /**
     * init writes these device flags to preferences, but nothing in this class reads them back for
     * routing.
     */
    private static Boolean huaweiHMSAvilibleHMS = false;
    private static Boolean deviceIsHuawei = false;
    private static Boolean deviceCountryInCn = false;
    private static Random random = new Random();
    /**
     * Moves only in loadInterstitial's both-networks branch. showInterstitial reads it after that
     * increment, so it tests for odd where the load tested for even.
     */
    private static int interstitialShowNum = 0;//插屏广告展示次数
    /**
     * Like the reward counter, it is incremented only when both networks are on, so it never moves
     * while a single network is enabled.
     */
    private static int bannerAdNumber = 0;//横幅广告
    private static int rewardAdNumber = 0;//奖励激励广告

    /**
     * Null arguments are ignored, and a context that is already set is kept, unlike init, which
     * always overwrites it.
     */
    public static void setContext(Context _context) {
        if (null != _context) {
            if (null == context) {
                context = _context;
            }
        }
    }

    public static void init(Context _context) {
        context = _context;
        pm = context.getPackageManager();
        // Scans the installed package list, so this is the slowest step of init.
        huaweiHMSAvilibleHMS = isAvilibleHMS(_context);
        String Brand = Brand().toUpperCase();
        // The country is upper-cased, so a lower-case "cn" also sets deviceCountryInCn.
        String Country = Country().toUpperCase();
        String language = Language();
        String Model = Model();
        if (Country.equals("CN")) {
            deviceCountryInCn = true;
        }
        // This must run before getAdsGDTUse below, because that getter's default depends on
        // cupIsNotArm.
        if (!getCpuType().startsWith("arm")) {
            cupIsNotArm = true;
        }
        SPUtils.putBoolean(_context, "huaweiHMSAvilibleHMS", huaweiHMSAvilibleHMS);
        SPUtils.putBoolean(_context, "deviceIsHuawei", deviceIsHuawei);
        SPUtils.putBoolean(_context, "deviceCountryInCn", deviceCountryInCn);
        L.e("HWPay", "Country:" + Country);
        L.e("HWPay", "Language:" + language);
        L.e("HWPay", "Brand:" + Brand);
        L.e("HWPay", "Model:" + Model);
        L.e("HWPay", "isAvilibleHMS:" + huaweiHMSAvilibleHMS);
        L.e("HWPay", "getCpuType:" + QZAdMobleAdsUtils.getCpuType()+","+cupIsNotArm+","+QZAdMobleAdsUtils.getCpuString());
        L.e("HWPay", "CSJ_APP_ID:" + getAdIdCSJAPP());
        L.e("HWPay", "GDT_APP_ID:" + getAdIdGDTAPP());
        // The switches are read only here. Values written by setAdsIdCsj or setAdsIdGdt take
        // effect only if those calls come before init.
        AdsCSJUse = getAdsCSJUse();
        AdsGDTUse = getAdsGDTUse();
        L.e("HWPay", "AdsCSJUse:" + AdsCSJUse);
        L.e("HWPay", "AdsGDTUse:" + AdsGDTUse);
        // Only enabled networks start their SDK, each with its stored app ID or the
        // string-resource fallback.
        if (AdsCSJUse) {
            TTAdManagerHolder.init(_context, getAdIdCSJAPP());
        }
        if (AdsGDTUse) {
            GDTADManager.getInstance().initWith(_context, getAdIdGDTAPP());
        }
    }

    /**
     * 设置穿山甲广告ID
     */
    public static void setAdsIdCsj(Context _context, String CSJAPPID, String CSJIdSplash, String CSJIdBanner, String CSJIdReward, String CSJIdInterstitial) {
        context = _context;
        // This persists the switch but leaves the static AdsCSJUse field unchanged until the next
        // init.
        putAdsCSJUse(true);
        putAdIdCSJAPP(CSJAPPID);
        putAdIdCSJSplash(CSJIdSplash);
        putAdIdCSJBanner(CSJIdBanner);
        putAdIdCSJReward(CSJIdReward);
        putAdIdCSJInterstitial(CSJIdInterstitial);
    }

    /**
     * 设置广点通广告ID
     */
    public static void setAdsIdGdt(Context _context, String GDTAPPID, String GDTIdSplash, String GDTIdBanner, String GDTIdReward, String GDTIdInterstitial) {
        context = _context;
        // Like the CSJ setter, this changes routing only after init reads the switch again.
        putAAdsGDTUse(true);
        putAdIdGDTAPP(GDTAPPID);
        putAdIdGDTSplash(GDTIdSplash);
        putAdIdGDTBanner(GDTIdBanner);
        putAdIdGDTReward(GDTIdReward);
        putAdIdGDTInterstitial(GDTIdInterstitial);
    }

    /**
     * 请求穿山甲SDK所需权限
     */
    public static void requestPermissionIfNecessary() {
        // Uses the stored context, so setContext or init must have supplied one.
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
    }

    /**
     * 判断是否安装HMS且主版本不低于4
     */
    private static boolean isAvilibleHMS(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            if ("com.huawei.hwid".equals(packages.get(i).packageName)) {
                L.e("HWPay", "packageName:" + packages.get(i).packageName);
                L.e("HWPay", "versionName:" + packages.get(i).versionName);
                int hmsMajorVersion = Integer.parseInt(packages.get(i).versionName.split("\\.")[0]);
                if (hmsMajorVersion >= 4) {//HMS主版本大于等于4
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 2分半钟内只显示一次
     */
    public static void showInterstitial(Activity activity, QZInterstitialAdListener interstitialAdListener) {
        long currentTime = System.currentTimeMillis();
        // Times are in milliseconds, and 150000 ms is 2.5 minutes. For example, a stored 1,000,000
        // and a current 1,100,000 differ by 100,000, which is under 150,000, so the listener gets
        // onAdClosed and nothing shows. With no stored value the default 0 gives a large
        // difference, so the first call passes.
        if ((currentTime - SPUtils.getLong(activity, "timeInterstitial", 0L)) < 150000) {//2分半钟内只显示一次
            if (null != interstitialAdListener) {
                interstitialAdListener.onAdClosed();
            }
            return;
        } else {
            // The timestamp is saved before routing, so the 2.5-minute window starts even when no
            // network is enabled and the final else branch only reports closed.
            SPUtils.putLong(activity, "timeInterstitial", currentTime);
        }
        // On non-ARM CPUs an enabled CSJ always wins, whatever the GDT switch says.
        if (AdsCSJUse && cupIsNotArm) {
            CSJAdMobleAdsUtils.showInterstitial(activity, interstitialAdListener);
        } else if (AdsCSJUse && !AdsGDTUse) {
            CSJAdMobleAdsUtils.showInterstitial(activity, interstitialAdListener);
        } else if (!AdsCSJUse && AdsGDTUse) {
            GDTAdMobleAdsUtils.showInterstitial(activity, interstitialAdListener);
        } else if (AdsCSJUse && AdsGDTUse) {
            // Pairs with loadInterstitial's even test. A load at count 0 goes to CSJ and leaves 1,
            // so 1 % 2 == 1 shows CSJ; a load at count 1 goes to GDT and leaves 2, so the show
            // goes to GDT.
            if ((interstitialShowNum % 2) == 1) {
                CSJAdMobleAdsUtils.showInterstitial(activity, interstitialAdListener);
            } else {
                GDTAdMobleAdsUtils.showInterstitial(activity, interstitialAdListener);
            }
        } else {
            if (null != interstitialAdListener) {
                interstitialAdListener.onAdClosed();
            }
        }
    }

    /**
     * static loadInterstitial
     */
    public static void loadInterstitial(Activity activity, QZInterstitialAdListener interstitialAdListener) {
        // Delegates to the boolean overload with event upload off; the wrappers receive a null
        // listener.
        loadInterstitial(activity, false);
    }

    public static void loadInterstitial(Activity activity, boolean isUpLoadListener) {
        QZAdUpLoadListener adUpLoadListener = null;
        // An upload listener is built only when the caller asks for it and the stored
        // "EventUpLoad" flag, false by default, is also on. The second argument labels the ad
        // format.
        if (isUpLoadListener && getAdsEventUpLoad()) {
            adUpLoadListener = new QZAdUpLoadListener(getAdsEventUpLoadUrl(), "Interstitial");
        }
        // There is no final else, so with neither network enabled the load does nothing.
        if (AdsCSJUse && cupIsNotArm) {
            CSJAdMobleAdsUtils.loadInterstitial(activity, null, adUpLoadListener);
        } else if (AdsCSJUse && !AdsGDTUse) {
            CSJAdMobleAdsUtils.loadInterstitial(activity, null, adUpLoadListener);
        } else if (!AdsCSJUse && AdsGDTUse) {
            GDTAdMobleAdsUtils.loadInterstitial(activity, null, adUpLoadListener);
        } else if (AdsCSJUse && AdsGDTUse) {
            // An even count loads CSJ and an odd count loads GDT. The increment follows, so
            // successive loads alternate CSJ, GDT, CSJ.
            if ((interstitialShowNum % 2) == 0) {
                CSJAdMobleAdsUtils.loadInterstitial(activity, null, adUpLoadListener);
            } else {
                GDTAdMobleAdsUtils.loadInterstitial(activity, null, adUpLoadListener);
            }
            interstitialShowNum++;
        }
    }

    public static void loadInterstitial(Activity activity) {
        // Same as the two-argument overload above, without a listener parameter.
        loadInterstitial(activity, false);
    }

    /**
     * static loadBinnerAd
     * banner 横幅广告
     */
    public static void loadBinnerAd(Activity activity, FrameLayout bannerContainer, boolean isUpLoadListener) {
        QZAdUpLoadListener adUpLoadListener = null;
        if (isUpLoadListener && getAdsEventUpLoad()) {
            adUpLoadListener = new QZAdUpLoadListener(getAdsEventUpLoadUrl(), "Banner");
        }
        // The banner goes straight into bannerContainer with no separate show step, so its counter
        // is read once per call.
        if (AdsCSJUse && cupIsNotArm) {
            CSJAdMobleAdsUtils.loadBinnerAd(activity, bannerContainer, adUpLoadListener);
        } else if (AdsCSJUse && !AdsGDTUse) {
            CSJAdMobleAdsUtils.loadBinnerAd(activity, bannerContainer, adUpLoadListener);
        } else if (!AdsCSJUse && AdsGDTUse) {
            GDTAdMobleAdsUtils.loadBinnerAd(activity, bannerContainer, adUpLoadListener);
        } else if (AdsCSJUse && AdsGDTUse) {
            // Calls at counts 0, 1 and 2 go to CSJ, GDT and CSJ.
            if ((bannerAdNumber % 2) == 0) {
                CSJAdMobleAdsUtils.loadBinnerAd(activity, bannerContainer, adUpLoadListener);
            } else {
                GDTAdMobleAdsUtils.loadBinnerAd(activity, bannerContainer, adUpLoadListener);
            }
            bannerAdNumber++;
        }
    }

    public static void loadBinnerAd(Activity activity, FrameLayout bannerContainer) {
        // Convenience overload with event upload off.
        loadBinnerAd(activity, bannerContainer, false);
    }

    /**
     * static isLoaded
     */
    public static Boolean isLoaded(Activity activity, Object interstitialAdListener) {
        // Only networks enabled at init are checked, so an ad loaded by a disabled network does
        // not count.
        return (AdsCSJUse && CSJAdMobleAdsUtils.isLoaded()) || (AdsGDTUse && GDTAdMobleAdsUtils.isLoaded());
    }

    /**
     * static loadRewardAd
     * isUpLoadListener 是否上传广告事件
     */
    public static void loadRewardAd(Activity activity, QZRewardAdListener rewardAdListener, boolean isUpLoadListener) {
        QZAdUpLoadListener adUpLoadListener = null;
        if (isUpLoadListener && getAdsEventUpLoad()) {
            adUpLoadListener = new QZAdUpLoadListener(getAdsEventUpLoadUrl(), "Reward");
        }
        // From here on, routing matches loadInterstitial but uses rewardAdNumber, so reward and
        // interstitial alternation never affect each other.
        L.e("HWPay", "loadRewardAd：");
        if (AdsCSJUse && cupIsNotArm) {
            CSJAdMobleAdsUtils.loadRewardAd(activity, rewardAdListener, adUpLoadListener);
        } else if (AdsCSJUse && !AdsGDTUse) {
            CSJAdMobleAdsUtils.loadRewardAd(activity, rewardAdListener, adUpLoadListener);
        } else if (!AdsCSJUse && AdsGDTUse) {
            GDTAdMobleAdsUtils.loadRewardAd(activity, rewardAdListener, adUpLoadListener);
        } else if (AdsCSJUse && AdsGDTUse) {
            // An even count loads CSJ. The count is then incremented, which rewardAdShow relies on
            // when it picks the network.
            if ((rewardAdNumber % 2) == 0) {
                CSJAdMobleAdsUtils.loadRewardAd(activity, rewardAdListener, adUpLoadListener);
            } else {
                GDTAdMobleAdsUtils.loadRewardAd(activity, rewardAdListener, adUpLoadListener);
            }
            rewardAdNumber++;
        }
    }

    public static void loadRewardAd(Activity activity, QZRewardAdListener rewardAdListener) {
        // Convenience overload with event upload off.
        loadRewardAd(activity, rewardAdListener, false);
    }

    /**
     * static rewardAdShow
     */
    public static void rewardAdShow(Activity activity, QZRewardAdListener rewardAdListener) {
        L.e("HWPay", "rewardAdShow isLoaded：" + AdsCSJUse + "," + cupIsNotArm + "," + AdsGDTUse);
        // There is no final else, so with neither network enabled nothing happens and the listener
        // is not called.
        if (AdsCSJUse && cupIsNotArm) {
            CSJAdMobleAdsUtils.rewardAdShow(activity, rewardAdListener);
        } else if (AdsCSJUse && !AdsGDTUse) {
            CSJAdMobleAdsUtils.rewardAdShow(activity, rewardAdListener);
        } else if (!AdsCSJUse && AdsGDTUse) {
            GDTAdMobleAdsUtils.rewardAdShow(activity, rewardAdListener);
        } else if (AdsCSJUse && AdsGDTUse) {
            // Same pairing as interstitials. loadRewardAd checks the counter for even and then
            // increments it, so show checks for odd to reach the network that loaded last. For
            // example, count 2 is even, so it loads CSJ, the counter becomes 3, and 3 % 2 == 1
            // shows CSJ.
            if ((rewardAdNumber % 2) == 1) {
                CSJAdMobleAdsUtils.rewardAdShow(activity, rewardAdListener);
            } else {
                GDTAdMobleAdsUtils.rewardAdShow(activity, rewardAdListener);
            }
        }
    }

    /**
     * static destroy
     */
    public static void destroy() {
        // Both wrappers are destroyed whichever networks are enabled.
        GDTAdMobleAdsUtils.destroy();
        CSJAdMobleAdsUtils.destroy();
    }

    /**
     * 是否穿山甲广告SDK 直接测试下载
     */
    public static Boolean getAdsCSJDirectDownload() {
        return SPUtils.getBoolean(context, "AdsCSJDirectDownload", false);
    }

    /**
     * 是否穿山甲广告SDK 直接测试下载
     */
    public static void putAdsCSJDirectDownload(Boolean AdsCSJDirectDownload) {
        SPUtils.putBoolean(context, "AdsCSJDirectDownload", AdsCSJDirectDownload);
    }

    /**
     * 是否配置穿山甲广告
     */
    public static Boolean getAdsCSJUse() {
        // Falls back to AdsCSJUseDef, so CSJ is on when nothing has been stored.
        return SPUtils.getBoolean(context, "AdsCSJUse", AdsCSJUseDef);
    }

    /**
     * 是否配置穿山甲广告
     */
    public static void putAdsCSJUse(Boolean AdsCSJUse) {
        SPUtils.putBoolean(context, "AdsCSJUse", AdsCSJUse);
    }

    /**
     * 是否配置广点通广告
     */
    public static Boolean getAdsGDTUse() {
        // Below API 21, GDT is off whatever is stored.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            return false;
        } else {
            // On ARM with no stored key this returns true, while an x86 device returns false.
            // cupIsNotArm is set only by init, so before init the default is true on every CPU.
            return SPUtils.getBoolean(context, "AdsGDTUse", AdsGDTUseDef && !cupIsNotArm);
        }
    }

    /**
     * 是否配置广点通广告
     */
    public static void putAAdsGDTUse(Boolean AdsGDTUse) {
        SPUtils.putBoolean(context, "AdsGDTUse", AdsGDTUse);
    }

    /**
     * 是否上传广告事件
     */
    public static Boolean getAdsEventUpLoad() {
        // Each load method checks this before it builds an upload listener.
        return SPUtils.getBoolean(context, "EventUpLoad", false);
    }

    /**
     * 设置是否上传广告事件
     */
    private static void putAdsEventUpLoad(Boolean EventUpLoad) {
        SPUtils.putBoolean(context, "EventUpLoad", EventUpLoad);
    }

    /**
     * 获取广告事件上传地址
     */
    public static String getAdsEventUpLoadUrl() {
        // Passed to every QZAdUpLoadListener that the load methods create.
        return SPUtils.getString(context, "EventUpLoadUrl", "");
    }

    /**
     * 设置广告事件上传地址
     */
    public static void putAdsEventUpLoadUrl(String EventUpLoadUrl) {
        SPUtils.putString(context, "EventUpLoadUrl", EventUpLoadUrl);
    }

    /***
     * 广点通APPID
     */
    public static String getAdIdGDTAPP() {
        // A stored ID takes precedence and the string resource is the fallback. Every ID getter
        // below works this way and needs a non-null context.
        return SPUtils.getString(context, "AdIdGDTAPP", context.getString(R.string.GDT_APP_ID));
    }

    public static void putAdIdGDTAPP(String AdIdGDTAPP) {
        SPUtils.putString(context, "AdIdGDTAPP", AdIdGDTAPP);
    }

    /***
     *  广点通Banner广告
     */
    public static String getAdIdGDTBanner() {
        // Per-format IDs use "GDTAdsId..." keys while the app ID uses "AdIdGDTAPP", so each setter
        // must keep its getter's exact key.
        return SPUtils.getString(context, "GDTAdsIdBanner", context.getString(R.string.GDT_Banner_AD_ID));
    }

    public static void putAdIdGDTBanner(String adIdGDTBanner) {
        SPUtils.putString(context, "GDTAdsIdBanner", adIdGDTBanner);
    }

    /***
     *  广点通开屏广告
     */
    public static String getAdIdGDTSplash() {
        return SPUtils.getString(context, "GDTAdsIdSplash", context.getString(R.string.GDT_Splash_AD_ID));
    }

    public static void putAdIdGDTSplash(String adIdGDTSplash) {
        SPUtils.putString(context, "GDTAdsIdSplash", adIdGDTSplash);
    }

    /***
     *  广点通Reward激励视频广告
     */
    public static String getAdIdGDTReward() {
        return SPUtils.getString(context, "GDTAdsIdReward", context.getString(R.string.GDT_Reward_AD_ID));
    }

    public static void putAdIdGDTReward(String adIdGDTReward) {
        SPUtils.putString(context, "GDTAdsIdReward", adIdGDTReward);
    }

    /***
     *  广点通Interstitial插屏广告
     */
    public static String getAdIdGDTInterstitial() {
        return SPUtils.getString(context, "GDTAdsIdInterstitial", context.getString(R.string.GDT_Interstitial_AD_ID));
    }

    public static void putAdIdGDTInterstitial(String adIdGDTInterstitial) {
        SPUtils.putString(context, "GDTAdsIdInterstitial", adIdGDTInterstitial);
    }


    /***
     * 穿山甲APPID
     */
    public static String getAdIdCSJAPP() {
        return SPUtils.getString(context, "AdIdCSJAPP", context.getString(R.string.CSJ_APP_ID));
    }

    public static void putAdIdCSJAPP(String AdIdCSJAPP) {
        SPUtils.putString(context, "AdIdCSJAPP", AdIdCSJAPP);
    }

    /***
     *  穿山甲Banner广告
     */
    public static String getAdIdCSJBanner() {
        // CSJ keys follow the same split: "AdIdCSJAPP" for the app and "CSJAdsId..." for each
        // format.
        return SPUtils.getString(context, "CSJAdsIdBanner", context.getString(R.string.CSJ_Banner_AD_ID));
    }

    public static void putAdIdCSJBanner(String adIdCSJBanner) {
        SPUtils.putString(context, "CSJAdsIdBanner", adIdCSJBanner);
    }

    /***
     *  穿山甲开屏广告
     */
    public static String getAdIdCSJSplash() {
        return SPUtils.getString(context, "CSJAdsIdSplash", context.getString(R.string.CSJ_Splash_AD_ID));
    }

    public static void putAdIdCSJSplash(String adIdCSJSplash) {
        SPUtils.putString(context, "CSJAdsIdSplash", adIdCSJSplash);
    }

    /***
     *  穿山甲Reward激励视频广告
     */
    public static String getAdIdCSJReward() {
        return SPUtils.getString(context, "CSJAdsIdReward", context.getString(R.string.CSJ_Reward_AD_ID));
    }

    public static void putAdIdCSJReward(String adIdCSJReward) {
        SPUtils.putString(context, "CSJAdsIdReward", adIdCSJReward);
    }

    /***
     *  穿山甲Interstitial插屏广告
     */
    public static String getAdIdCSJInterstitial() {
        return SPUtils.getString(context, "CSJAdsIdInterstitial", context.getString(R.string.CSJ_Interstitial_AD_ID));
    }

    public static void putAdIdCSJInterstitial(String adIdCSJInterstitial) {
        SPUtils.putString(context, "CSJAdsIdInterstitial", adIdCSJInterstitial);
    }

    /**
     * 穿山甲高级设置 显示跳过按钮
     */
    public static Boolean getBtnNoOption() {
        // Defaults to true when nothing has been stored.
        return SPUtils.getBoolean(context, "btnNoOption", true);
    }

    public static void putBtnNoOption(boolean btnNoOption) {
        SPUtils.putBoolean(context, "btnNoOption", btnNoOption);
    }

    /**
     * 穿山甲高级设置 是否静音
     */
    public static Boolean getBtnMute() {
        // Also defaults to true, so the setting is on until it is written false.
        return SPUtils.getBoolean(context, "btnMute", true);
    }

    public static void putBtnMute(boolean mute) {
        SPUtils.putBoolean(context, "btnMute", mute);
    }

    /**
     * 穿山甲高级设置 允许的网络类型
     */
    public static int getNetworkSpinner() {
        // Defaults to 0 when unset.
        return SPUtils.getInt(context, "networkSpinner", 0);
    }

    public static void putNetworkSpinner(int networkSpinner) {
        SPUtils.putInt(context, "networkSpinner", networkSpinner);
    }

    /**
     * 穿山甲高级设置 视频播放最大时长
     */
    public static int getMaxVideoDuration() {
        // No default is passed, so SPUtils decides the value for a missing key.
        return SPUtils.getInt(context, "maxVideoDuration");
    }

    public static void putMaxVideoDuration(int maxVideoDuration) {
        SPUtils.putInt(context, "maxVideoDuration", maxVideoDuration);
    }

    public static String AndroidId() {
        if (TextUtils.isEmpty(""))
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "";
    }

    public static Drawable AppIcon() {
        try {
            // Returns null if this package's info cannot be found.
            return pm.getApplicationInfo(context.getPackageName(), 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String AppName() {
        // "No Search" is returned when the label cannot be loaded.
        String Name = "No Search";
        try {
            Name = pm.getApplicationInfo(context.getPackageName(), 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Name;
    }

    public static int VersionCode() {
        // Stays 0 if this package's info cannot be read.
        int VersionCode = 0;
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            VersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return VersionCode;
    }

    public static String VersionName() {
        // "unknow" is returned when package info is unavailable.
        String VersionName = "unknow";
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            VersionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return VersionName;
    }

    public static String PackgeName() {
        String PackageName = "unknow";
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            PackageName = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return PackageName;
    }

    public static String Brand() {
        return android.os.Build.BRAND;//手机品牌
    }

    public static String Model() {
        return android.os.Build.MODEL;//手机型号
    }

    public static String Country() {
        // Reads the region of the current configuration's locale, for example "CN", or an empty
        // string when the locale has no region.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String Language() {
        String country = context.getResources().getConfiguration().locale.getCountry();
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        // zh with CN gives "Simplified Chinese". zh with TW, HK or no region gives "Traditional
        // Chinese". Any other language returns its raw code, such as "en".
        if (lang.equals("zh")) {
            if (country.equals("CN")) {
                lang = "Simplified Chinese";
            } else {
                lang = "Traditional Chinese";
            }
        }
        return lang;
    }

    public static int Height() {
        // Pixels in the current orientation, so Height and Width swap when the screen rotates.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int Width() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int sdk_init() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Returns the short-style name of the default zone for standard time, not daylight time.
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Looks for this app's process by name and returns false if it is not listed.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // From API 26, only IMPORTANCE_CACHED counts as background; older versions test
                // IMPORTANCE_BACKGROUND instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
                } else {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取CPU 名称
     *
     * @return CPU 名称
     */
    public static String getCpuString() {
        String[] abis;
        // Uses SUPPORTED_ABIS from API 21, otherwise the two legacy ABI fields.
        if (Build.VERSION.SDK_INT >= 21) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        StringBuilder cpuBuilder = new StringBuilder();
        for (String abi : abis) {
            cpuBuilder.append(abi).append(',');
        }
        // Drops the trailing comma, so {"arm64-v8a","armeabi-v7a"} becomes
        // "arm64-v8a,armeabi-v7a".
        cpuBuilder.deleteCharAt(cpuBuilder.length() - 1);
        return cpuBuilder.toString();
    }

    /**
     * 获取CPU 类型
     *
     * @return CPU 类型
     */
    public static String getCpuType() {
        String cpuString = getCpuString();
        // contains matches substrings, so the more specific names are tested first. "armeabi-v7a"
        // contains "armeabi", "x86_64" contains "x86" and "mips64" contains "mips". Any list that
        // includes arm64-v8a yields "armv8", even if x86 ABIs also appear.
        if (cpuString.contains("arm64-v8a")) {
            return "armv8";
        } else if (cpuString.contains("armeabi-v7a")) {
            return "armv7";
        } else if (cpuString.contains("armeabi")) {
            return "arm";
        } else if (cpuString.contains("x86_64")) {
            return "x86_64";
        } else if (cpuString.contains("x86")) {
            return "x86";
        } else if (cpuString.contains("mips64")) {
            return "mips64";
        } else if (cpuString.contains("mips")) {
            return "mips";
        } else {
            return "unknown";
        }
    }

}
