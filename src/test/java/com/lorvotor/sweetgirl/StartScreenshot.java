/*
 * Drives the real launch path under Robolectric with native graphics. The launcher's consent
 * dialog is accepted, and the activity it then starts is run with that same intent. Once the
 * character screen's pager has an adapter, its whole window is drawn into a bitmap and saved as a
 * PNG. Both waits poll the paused main looper against a 20-second wall-clock limit.
 */
package com.lorvotor.sweetgirl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lorvotor.sweetgirl.ui.activity.MainActivity;
import com.lorvotor.sweetgirl.ui.activity.MengActivity1;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The README's start example (not part of the test suite): boots BaseApplication and the launcher,
 * agrees to the consent dialog, reaches MengActivity1 and writes target/start-screenshot.png.
 * Run: mvn -q test -Dtest=StartScreenshot -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenshot {

    @Test
    public void start() throws Exception {
        // Without this entry the shadow MediaPlayer cannot create the background sound; the info
        // gives it a duration of 1,000,000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lorvotor.sweetgirl/" + R.raw.gmbg),
                new ShadowMediaPlayer.MediaInfo(1000000, 0));
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_okBtn).performClick();
        Intent next = null;
        // Each pass advances the main looper by 50 ms so delayed posts run. The loop ends when the
        // launcher has started an activity, or when 20 s of real time pass, which leaves next
        // null.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        ActivityController<MengActivity1> controller = Robolectric.buildActivity(MengActivity1.class, next).setup();
        Activity meng = controller.get();
        ViewPager pager = meng.findViewById(R.id.viewPager);
        // The sleep gives the screen's background loading real time; the idle then runs whatever
        // that loading posted back.
        for (long end = System.currentTimeMillis() + 20000; pager.getAdapter() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Two more seconds of looper time let the screen's delayed posts run before drawing.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        controller.windowFocusChanged(true);
        View root = meng.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/start-screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(pager.getAdapter() != null && out.length() > 0);
    }
}
