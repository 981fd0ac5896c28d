/*
 * Runs the launcher's first-start consent dialog both ways and checks what each choice leaves
 * behind. Those checks cover the stored protocol flag, whether the ad SDK logged, whether
 * CrashReport got this app's context, and that in both cases the launcher finishes after starting
 * MengActivity1. The agree test also runs a second launch, which must skip the dialog, and opens
 * the character screen from the launcher's intent.
 */
package com.lorvotor.sweetgirl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.ImageView;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.TestSupport;
import com.lorvotor.sweetgirl.app.BaseApplication;
import com.lorvotor.sweetgirl.ui.dialog.dialog.AdsConstant;
import com.lorvotor.sweetgirl.ui.dialog.dialog.ProtocolDialog;
import com.lorvotor.sweetgirl.utils.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * SUPPORTED_ABIS as found before each test; it is put back afterwards so the override does not
     * leak into other tests.
     */
    private String[] abis;

    @Before
    public void setAbis() {
        abis = Build.SUPPORTED_ABIS;
        // Every test here runs as if the device supported only arm64-v8a.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
    }

    @After
    public void restoreAbis() {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
    }

    @Test
    public void agreeStartsTheSdksAndOpensTheCharacterAndLaterRunsSkipTheDialog() {
        MainActivity launcher = firstRunTaps(R.id.base_okBtn);
        assertEquals(1, SPUtils.getInt(launcher, AdsConstant.SP_PROTOCOL_KEY, 0));
        assertFalse(ShadowLog.getLogsForTag("TTAdSdk").isEmpty());
        assertSame(launcher.getApplicationContext(), CrashReport.getContext());
        Intent next = nextScreen(launcher);

        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow keeps every dialog shown in this test, so a count of 1 means the second
        // launch showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        nextScreen(later);

        MengActivity1 meng = TestSupport.start(MengActivity1.class, next).get();
        int tabs = BaseApplication.getAppContext().getLayoutList1().size();
        // Tab icons get ids of 3000 plus their index: the last tab's id exists and the next one
        // does not.
        assertNotNull(meng.findViewById(3000 + tabs - 1));
        assertNull(meng.findViewById(3000 + tabs));
        ImageView faceView = ReflectionHelpers.getField(meng, "faceView");
        Bitmap character = ((BitmapDrawable) faceView.getDrawable()).getBitmap();
        // clothes/b/1_f0.png, default colour [240, 120, 160], covers (180..420, 300..560)
        assertEquals(0xFFF078A0, character.getPixel(300, 430));
    }

    @Test
    public void cancelGoesOnWithoutTheSdks() {
        MainActivity launcher = firstRunTaps(R.id.base_cancelBtn);
        assertEquals(0, SPUtils.getInt(launcher, AdsConstant.SP_PROTOCOL_KEY, 0));
        // No TTAdSdk log, and a CrashReport context other than this app's, show that declining
        // starts neither SDK.
        assertTrue(ShadowLog.getLogsForTag("TTAdSdk").isEmpty());
        assertNotSame(launcher.getApplicationContext(), CrashReport.getContext());
        nextScreen(launcher);
    }

    private MainActivity firstRunTaps(int button) {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProtocolDialog dialog = (ProtocolDialog) ShadowDialog.getLatestDialog();
        // Back is ignored: the dialog must stay open until a button is tapped.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return launcher;
    }

    private Intent nextScreen(MainActivity launcher) {
        // peek leaves the intent queued, so the get below can still take it.
        TestSupport.waitFor("MengActivity1", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MengActivity1.class.getName(), next.getComponent().getClassName());
        // The launcher must have finished itself after starting the next screen.
        assertTrue(launcher.isFinishing());
        return next;
    }
}
