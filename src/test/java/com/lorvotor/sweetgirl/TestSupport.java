package com.lorvotor.sweetgirl;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.lorvotor.sweetgirl.app.BaseApplication;
import com.lorvotor.sweetgirl.base.BaseActivity;
import com.lorvotor.sweetgirl.utils.AssetUtils;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Shared steps of the tests: the app's sounds, waiting for its background threads, starting a screen. */
public final class TestSupport {

    private TestSupport() {
    }

    /** MediaPlayer.create(ctx, R.raw.gmbg) returns null under Robolectric unless the sound is registered. */
    public static void registerMedia() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lorvotor.sweetgirl/" + R.raw.gmbg),
                new ShadowMediaPlayer.MediaInfo(1000000, 0));
    }

    /** Runs the main looper (and its clock) until the condition holds; background threads run for real. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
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
        if (AssetUtils.getImgInfos().isEmpty()) {
            Robolectric.buildActivity(BaseActivity.class).create().get().initContent();
        }
        waitFor("the configs", () -> !BaseApplication.getAppContext().getLayoutList2().isEmpty());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        waitFor("the pager", () -> pager.getAdapter() != null);
        idle(1000);
        controller.windowFocusChanged(true);
        return controller;
    }
}
