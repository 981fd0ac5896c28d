/*
 * Tests the facade that picks between the CSJ and GDT networks. It covers what `init` reads from
 * the device ABI and stored settings, ad ids that default to string resources until set, loads
 * alternating between networks, a non-ARM device staying on CSJ, both networks switched off, and
 * an interstitial limit tracked under the stored key timeInterstitial. Each test starts with
 * `init(abi)`, which zeroes the facade's static counts and flags and then calls
 * `AdNetworksTest.start`. Which network acted is read from log lines under tag HWPay whose
 * messages begin with CSJ- or GDT-.
 */
package com.qz.unionads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.widget.FrameLayout;

import com.lorvotor.sweetgirl.TestSupport;
import com.qz.unionads.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QZAdMobleAdsUtilsTest {
    private final String[] abis = Build.SUPPORTED_ABIS;
    private Activity activity;

    @After
    public void restore() {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
        // `init` may set this static flag for an x86 ABI, and it outlives the test, so it is
        // cleared for the next one.
        ReflectionHelpers.setStaticField(QZAdMobleAdsUtils.class, "cupIsNotArm", false);
    }

    @Test
    public void initReadsDeviceAndStoredSettingsAndIdsFallBackToResources() {
        init("arm64-v8a");
        assertTrue(QZAdMobleAdsUtils.getAdsGDTUse());
        // The default of true here proves that `init` stored false under deviceCountryInCn rather
        // than leaving the key unset.
        assertFalse(SPUtils.getBoolean(activity, "deviceCountryInCn", true));
        assertEquals(activity.getString(R.string.CSJ_Banner_AD_ID), QZAdMobleAdsUtils.getAdIdCSJBanner());
        assertEquals(activity.getString(R.string.GDT_Reward_AD_ID), QZAdMobleAdsUtils.getAdIdGDTReward());

        // Arguments run app, splash, banner, reward, interstitial, matching the getter order
        // checked below.
        QZAdMobleAdsUtils.setAdsIdCsj(activity, "c1", "c2", "c3", "c4", "c5");
        QZAdMobleAdsUtils.setAdsIdGdt(activity, "g1", "g2", "g3", "g4", "g5");
        assertEquals(asList("c1", "c2", "c3", "c4", "c5", "g1", "g2", "g3", "g4", "g5"), asList(
                QZAdMobleAdsUtils.getAdIdCSJAPP(), QZAdMobleAdsUtils.getAdIdCSJSplash(), QZAdMobleAdsUtils.getAdIdCSJBanner(),
                QZAdMobleAdsUtils.getAdIdCSJReward(), QZAdMobleAdsUtils.getAdIdCSJInterstitial(),
                QZAdMobleAdsUtils.getAdIdGDTAPP(), QZAdMobleAdsUtils.getAdIdGDTSplash(), QZAdMobleAdsUtils.getAdIdGDTBanner(),
                QZAdMobleAdsUtils.getAdIdGDTReward(), QZAdMobleAdsUtils.getAdIdGDTInterstitial()));
        ShadowLog.reset();
        QZAdMobleAdsUtils.init(activity);
        // The trailing comma in the prefix makes the check match the whole id: the stub logs "init
        // appId:" + id + ", package:…", so an id such as c10 would not pass.
        assertTrue(ShadowLog.getLogsForTag("TTAdSdk").get(0).msg.startsWith("init appId:c1,"));
        assertTrue(ShadowLog.getLogsForTag("GDTADManager").get(0).msg.startsWith("init appId:g1,"));
    }

    @Test
    public void bothNetworksAlternateAndEachShowGoesToTheNetworkThatLoaded() {
        init("arm64-v8a");
        String[] networks = {"CSJ", "GDT"};
        String[] interstitialClosed = {"CSJ-Interstitial_AD:onAdDismiss", "GDT-Interstitial_AD:onADClosed"};
        // On an ARM device, round 0 must be served by CSJ and round 1 by GDT.
        // `interstitialClosed[round]` names the network expected to show, and `networks[1 -
        // round]` names the one that must log nothing (GDT in round 0, CSJ in round 1).
        for (int round = 0; round < 2; round++) {
            ShadowLog.reset();
            AdNetworksTest.Events events = new AdNetworksTest.Events();
            loadAll(events);
            QZAdMobleAdsUtils.showInterstitial(activity, events);
            QZAdMobleAdsUtils.rewardAdShow(activity, events);
            TestSupport.idle(100);
            assertTrue(logged(interstitialClosed[round]));
            assertTrue(events.names.containsAll(asList("closed", "rewarded")));
            assertFalse(logged(networks[1 - round] + "-"));
            // Clears the stored time of the last interstitial, so the 150-second limit does not
            // block round 1's show.
            SPUtils.putLong(activity, "timeInterstitial", 0L);
        }
    }

    @Test
    public void nonArmPinsCsjEvenWithGdtStoredOn() {
        init("x86_64");
        assertFalse(QZAdMobleAdsUtils.getAdsGDTUse());
        // After GDT ids are stored and the library is re-initialized, GDT reports as in use, yet
        // on x86 every load below must still go to CSJ.
        QZAdMobleAdsUtils.setAdsIdGdt(activity, "g1", "g2", "g3", "g4", "g5");
        init("x86_64");
        assertTrue(QZAdMobleAdsUtils.getAdsGDTUse());
        AdNetworksTest.Events events = new AdNetworksTest.Events();
        // Two rounds, which on ARM would switch networks; logs are not reset between them, so the
        // checks below cover both rounds.
        for (int round = 0; round < 2; round++) {
            loadAll(events);
            QZAdMobleAdsUtils.rewardAdShow(activity, events);
            TestSupport.idle(100);
        }
        assertTrue(logged("CSJ-Banner_AD:onRenderSuccess") && logged("CSJ-Interstitial_AD:onRenderSuccess"));
        // One rewarded callback per round, both coming from CSJ.
        assertEquals(2, events.names.stream().filter("rewarded"::equals).count());
        assertFalse(logged("GDT-"));
    }

    @Test
    public void withNoNetworkNothingLoadsAndAShowStillCloses() {
        init("arm64-v8a");
        QZAdMobleAdsUtils.putAdsCSJUse(false);
        QZAdMobleAdsUtils.putAAdsGDTUse(false);
        init("arm64-v8a");
        AdNetworksTest.Events events = new AdNetworksTest.Events();
        loadAll(events);
        QZAdMobleAdsUtils.showInterstitial(activity, events);
        // With both networks off, the only callback is the closed that a show always gives.
        assertEquals(asList("closed"), events.names);
        assertFalse(logged("CSJ-") || logged("GDT-"));
    }

    @Test
    public void anInterstitialShowsAtMostOnceIn150SecondsAcrossCalls() {
        init("arm64-v8a");
        AdNetworksTest.Events events = new AdNetworksTest.Events();
        // A last show 149 s ago is within the limit: the show is skipped with only closed and no
        // toast.
        SPUtils.putLong(activity, "timeInterstitial", System.currentTimeMillis() - 149000);
        QZAdMobleAdsUtils.showInterstitial(activity, events);
        assertEquals(asList("closed"), events.names);
        assertEquals(0, ShadowToast.shownToastCount());

        // A gap of 150 s or a bit more lets the show go ahead. Since `start` dropped any loaded
        // interstitial, it finds nothing and shows the nothing-loaded toast, yet still stamps the
        // current time.
        SPUtils.putLong(activity, "timeInterstitial", System.currentTimeMillis() - 150000);
        long before = System.currentTimeMillis();
        QZAdMobleAdsUtils.showInterstitial(activity, events);
        assertTrue(ShadowToast.showedToast("请加载广告后再进行展示 ！ "));
        assertTrue(SPUtils.getLong(activity, "timeInterstitial", 0L) >= before);

        // That stamp puts this third call back inside the limit: it reports closed with no second
        // toast.
        QZAdMobleAdsUtils.showInterstitial(activity, events);
        assertEquals(asList("closed", "closed", "closed"), events.names);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** init only ever sets its flags and counts on from earlier tests: they start here as on a first run. */
    private void init(String abi) {
        // The alternation test needs round 0 to go to CSJ, so these counts must start at zero in
        // every test rather than continue from the last one.
        for (String counter : new String[]{"interstitialShowNum", "bannerAdNumber", "rewardAdNumber"}) {
            ReflectionHelpers.setStaticField(QZAdMobleAdsUtils.class, counter, 0);
        }
        ReflectionHelpers.setStaticField(QZAdMobleAdsUtils.class, "cupIsNotArm", false);
        ReflectionHelpers.setStaticField(QZAdMobleAdsUtils.class, "deviceCountryInCn", false);
        activity = AdNetworksTest.start(abi);
        // Drops the log lines `init` just wrote, so later checks see only what the test itself
        // triggers.
        ShadowLog.reset();
    }

    private static boolean logged(String prefix) {
        // Only the HWPay tag is searched, and only message prefixes are compared.
        return ShadowLog.getLogsForTag("HWPay").stream().anyMatch(log -> log.msg.startsWith(prefix));
    }

    private void loadAll(AdNetworksTest.Events events) {
        // The banner goes into a container that is never attached; the test checks only which
        // network logged.
        QZAdMobleAdsUtils.loadBinnerAd(activity, new FrameLayout(activity));
        QZAdMobleAdsUtils.loadInterstitial(activity);
        QZAdMobleAdsUtils.loadRewardAd(activity, events);
        // Lets the stubs' posted load callbacks run, so a show that follows finds its ad loaded.
        TestSupport.idle(100);
    }
}
