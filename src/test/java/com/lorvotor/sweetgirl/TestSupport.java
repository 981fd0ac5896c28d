package com.lorvotor.sweetgirl;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.lorvotor.sweetgirl.app.BaseApplication;
import com.lorvotor.sweetgirl.base.BaseActivity;
import com.lorvotor.sweetgirl.data.PeopleInfo;
import com.lorvotor.sweetgirl.utils.AssetUtils;
import com.lorvotor.sweetgirl.utils.PropertiesConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the tests: the app's sounds, waiting for its background threads, starting a screen. */
public final class TestSupport {

    /**
     * Static helpers only; no instances.
     */
    private TestSupport() {
    }

    /** MediaPlayer.create(ctx, R.raw.gmbg) returns null under Robolectric unless the sound is registered. */
    public static void registerMedia() {
        // The sound is registered as 1000000 ms long and ready without a preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lorvotor.sweetgirl/" + R.raw.gmbg),
                new ShadowMediaPlayer.MediaInfo(1000000, 0));
    }

    /** Runs the main looper (and its clock) until the condition holds; background threads run for real. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // Each round advances the looper clock 25 ms but sleeps only 5 ms. Looper time therefore
        // runs ahead of wall time, while the 20 s limit counts wall time.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a timeout fails with the awaited thing named.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Recreates the screen as a rotation does; the config loads before the restore posted 500 ms ahead runs. */
    public static <T extends Activity> T recreate(ActivityController<T> controller) throws InterruptedException {
        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        // recreate builds a new activity, so its own pager must be found and awaited again.
        for (long end = System.currentTimeMillis() + 20000; pager.getAdapter() == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // 1000 ms covers the restore posted 500 ms ahead, with margin.
        idle(1000);
        return controller.get();
    }

    /** Lets the main looper run for the given time, e.g. for postDelayed work of the screens. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Starts a MengActivity the way the launcher leaves the app (image index loaded, configs parsed by
     * BaseApplication) and waits for its pager.
     */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        registerMedia();
        // Screens of earlier tests stay registered on the default bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The image index loads once; later starts in the same run reuse it.
        if (AssetUtils.getImgInfos().isEmpty()) {
            Robolectric.buildActivity(BaseActivity.class).create().get().initContent();
        }
        // A non-empty second layout list marks BaseApplication's config parsing as done.
        waitFor("the configs", () -> !BaseApplication.getAppContext().getLayoutList2().isEmpty());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        waitFor("the pager", () -> pager.getAdapter() != null);
        // Runs the screen's posted and delayed work before focus is given.
        idle(1000);
        controller.windowFocusChanged(true);
        return controller;
    }

    /**
     * Stores a character under the key as MengActivity1 saves one: body 2, eyes 2 with green pupils,
     * hair 1, clothes 2 coloured blue and moved 40 px right.
     */
    public static void saveCharacter(String key) throws IOException {
        // Seven layers in stacking order; MengActivity1EditTest expects exactly this file order
        // when loading the key.
        ArrayList<PeopleInfo> list = new ArrayList<>();
        list.add(new PeopleInfo(2, new ArrayList<>(), 0, "body/b/2b.png", 1));
        list.add(new PeopleInfo(3, new ArrayList<>(), 0, "body/b/head_1.png", 1));
        list.add(new PeopleInfo(5, new ArrayList<>(), 1, "eye/b/2b.png", 2));
        PeopleInfo pupil = new PeopleInfo(6, Arrays.asList(90, 60, 40), 1, "eye/b/p_f0.png", 2);
        // A set colorTo marks a recoloured layer; the test reads back green pupils at canvas point
        // 255,195.
        pupil.colorTo = Arrays.asList(60, 170, 90);
        pupil.sences = Arrays.asList(6);
        list.add(pupil);
        list.add(new PeopleInfo(8, Arrays.asList(245, 215, 140), 3, "hair_a/b/1.png", 3));
        list.add(new PeopleInfo(1, Arrays.asList(245, 215, 140), 3, "hair_a/b/1k.png", 3));
        PeopleInfo clothes = new PeopleInfo(4, Arrays.asList(110, 190, 120), 5, "clothes/b/2_f0.png", 4);
        clothes.colorTo = Arrays.asList(90, 150, 240);
        clothes.sences = Arrays.asList(4);
        // The test expects clothes drawn at canvas x 450 and nothing at x 200 after this shift.
        clothes.movedX = 40;
        list.add(clothes);
        // Stored under the given key; the screen loads it via the intent extra "Key".
        PropertiesConfig.getInstance().write(key, list);
    }
}
