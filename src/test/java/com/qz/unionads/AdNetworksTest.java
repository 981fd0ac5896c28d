/*
 * Runs the CSJ and GDT ad helpers against the SDK stubs under Robolectric and checks the exact
 * order of listener callbacks each load and show produces. `start` pins the CPU ABI, clears ad
 * state held in statics, opens a fresh activity and initializes the library. `banner` and
 * `loadAndShow` then call a load, idle the main looper so the stubs' posted callbacks run, and for
 * `loadAndShow` call a show and idle again. One `Events` object records every callback by name.
 * Because `start` overwrites `Build.SUPPORTED_ABIS`, the value is captured per test instance and
 * restored after each test.
 */
package com.qz.unionads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.widget.FrameLayout;

import com.lorvotor.sweetgirl.TestSupport;
import com.qz.unionads.listener.QZAdListener;
import com.qz.unionads.listener.QZFullScreenAdListener;
import com.qz.unionads.listener.QZInterstitialAdListener;
import com.qz.unionads.listener.QZRewardAdListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** CSJAdMobleAdsUtils and its twin GDTAdMobleAdsUtils through the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {
    /**
     * Captured when the test instance is built, before `start` overwrites the field, so
     * `restoreAbis` can put back the real value.
     */
    private final String[] abis = Build.SUPPORTED_ABIS;
    /**
     * Expected record of a reward ad loaded and shown on either network: each stage appears under
     * its reward name and then its generic name, e.g. rewardLoaded then loaded.
     */
    private final List<String> rewardShown = asList("rewardLoaded", "loaded", "rewardOpened", "opened", "rewarded", "reward", "rewardClosed", "closed");

    @After
    public void restoreAbis() {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
    }

    @Test
    public void csjBannerDislikeInterstitialFullScreenAndReward() {
        // Pins an ARM ABI, the setting under which the companion test shows the library
        // alternating between both networks.
        Activity activity = start("arm64-v8a");
        // The stub's interstitial reports shown and then dismissed at once, so the record goes
        // straight from opened to closed, and closed is expected twice.
        assertEquals(asList("loaded", "opened", "closed", "closed"),
                loadAndShow(activity, CSJAdMobleAdsUtils::loadInterstitial, CSJAdMobleAdsUtils::showInterstitial));
        FrameLayout container = banner(activity, CSJAdMobleAdsUtils::loadBinnerAd);
        // A long press on the rendered ad opens its dislike dialog, and picking the first option
        // must make the helper remove the ad from its container.
        container.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, container.getChildCount());

        // The interstitial loaded earlier was used up by its show, so with nothing new loaded the
        // show reports only closed and callers still get their end signal.
        assertEquals(asList("closed"), loadAndShow(activity, (a, l, e) -> { }, CSJAdMobleAdsUtils::showInterstitial));
        assertEquals(asList("loaded", "opened", "closed", "complete", "leave", "close"),
                loadAndShow(activity, CSJAdMobleAdsUtils::loadFullScreen, CSJAdMobleAdsUtils::showFullScreen));
        // As with the interstitial: once the loaded video has been shown, a second show reports
        // only close.
        assertEquals(asList("close"), loadAndShow(activity, (a, l, e) -> { }, CSJAdMobleAdsUtils::showFullScreen));
        assertEquals(rewardShown, loadAndShow(activity, CSJAdMobleAdsUtils::loadRewardAd, CSJAdMobleAdsUtils::rewardAdShow));
        // Once the loaded reward ad has been shown, `isLoaded` must report false.
        assertFalse(CSJAdMobleAdsUtils.isLoaded());
    }

    @Test
    public void gdtBannerInterstitialAndReward() {
        Activity activity = start("arm64-v8a");
        // This checks only what `banner` asserts (one child view and a loaded callback); the GDT
        // banner gets no dislike check.
        banner(activity, GDTAdMobleAdsUtils::loadBinnerAd);
        assertEquals(asList("loaded", "opened", "closed", "closed"),
                loadAndShow(activity, GDTAdMobleAdsUtils::loadInterstitial, GDTAdMobleAdsUtils::showInterstitial));
        assertEquals(asList("closed"), loadAndShow(activity, (a, l, e) -> { }, GDTAdMobleAdsUtils::showInterstitial));
        assertEquals(rewardShown, loadAndShow(activity, GDTAdMobleAdsUtils::loadRewardAd, GDTAdMobleAdsUtils::rewardAdShow));
        assertFalse(GDTAdMobleAdsUtils.isLoaded());
    }

    /**
     * Starts the ad library on the given CPU in a new activity. Interstitials that earlier tests
     * loaded stay in statics and would block a new load, so they are dropped first, and so is the
     * activity of an earlier CSJ banner, as in a new app session.
     */
    static Activity start(String abi) {
        // The library reads this array to learn the device CPU; a one-element array makes the
        // device exactly that ABI.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{abi});
        ReflectionHelpers.setStaticField(CSJAdMobleAdsUtils.class, "adNativeExpress", null);
        ReflectionHelpers.setStaticField(CSJAdMobleAdsUtils.class, "mWeakReference", null);
        ReflectionHelpers.setStaticField(GDTAdMobleAdsUtils.class, "interstitialAD", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // `init` must run after the ABI is pinned, because what it sets up depends on the CPU
        // type.
        QZAdMobleAdsUtils.init(activity);
        return activity;
    }

    /**
     * Loads a banner into a fresh container and, after idling, asserts that exactly one child (the
     * ad view) was added and that loaded was among the callbacks; the container is returned for
     * further checks such as the dislike flow.
     */
    private static FrameLayout banner(Activity activity, BannerLoad load) {
        FrameLayout container = new FrameLayout(activity);
        Events events = new Events();
        load.load(activity, container, events);
        TestSupport.idle(100);
        assertEquals(1, container.getChildCount());
        assertTrue(events.names.contains("loaded"));
        return container;
    }

    /**
     * The same `Events` is passed as both load listeners and as the show listener, so the returned
     * list merges every callback in arrival order. The idle after the load matters: without it the
     * show would run before the stub's posted load callback and find nothing loaded.
     */
    private static List<String> loadAndShow(Activity activity, Load load, Show show) {
        Events events = new Events();
        load.load(activity, events, events);
        TestSupport.idle(100);
        show.show(activity, events);
        TestSupport.idle(100);
        return events.names;
    }

    interface BannerLoad {
        void load(Activity activity, FrameLayout container, Events listener);
    }

    /**
     * Parameters typed as `Events` let one shape fit helper loads that take a listener plus an ad
     * listener of any of the four interfaces; a no-op lambda stands for skipping the load.
     */
    interface Load {
        void load(Activity activity, Events listener, Events adListener);
    }

    interface Show {
        void show(Activity activity, Events listener);
    }

    /** Records the callbacks of every ad listener type by name, in order. */
    static class Events implements QZAdListener, QZInterstitialAdListener, QZRewardAdListener, QZFullScreenAdListener {
        /**
         * Only callback names are kept; error codes and reward objects are dropped, so tests
         * compare plain string lists.
         */
        final List<String> names = new ArrayList<>();

        public void onAdFailed(int code) { names.add("failed"); }
        public void onAdLoaded() { names.add("loaded"); }
        public void onAdOpened() { names.add("opened"); }
        public void onAdClicked() { names.add("clicked"); }
        public void onAdClosed() { names.add("closed"); }
        public void onAdLeave() { names.add("leave"); }
        public void onReward() { names.add("reward"); }
        public void onRewardedLoaded() { names.add("rewardLoaded"); }
        public void onRewardAdFailedToLoad(int code) { names.add("rewardFailed"); }
        public void onRewardAdOpened() { names.add("rewardOpened"); }
        public void onRewardAdFailedToShow(int code) { names.add("rewardFailedToShow"); }
        public void onRewardAdClosed() { names.add("rewardClosed"); }
        public void onRewarded(Object reward) { names.add("rewarded"); }
        public void onClose() { names.add("close"); }
        public void onVideoComplete() { names.add("complete"); }
    }
}
