/*
 * Drives the first dress-up screen through Robolectric and checks its behaviour from the outside.
 * Each test starts the screen and works it by clicking views found by id, such as the tab icons at
 * 3000 plus the tab index. It then reads the result back from preferences, from files under the
 * app's files directory, from dialogs and started intents, and from the private layer list through
 * reflection. The static helpers are package-visible for reuse, and several tests reset static
 * timestamps first, because statics can carry over from earlier tests.
 */
package com.lorvotor.sweetgirl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.TestSupport;
import com.lorvotor.sweetgirl.data.PeopleInfo;
import com.lorvotor.sweetgirl.event.ItemSelectEvent;
import com.lorvotor.sweetgirl.gson.DataNode;
import com.lorvotor.sweetgirl.ui.adapter.RecycleAdapter;
import com.lorvotor.sweetgirl.ui.adapter.ViewPageAdapter;
import com.lorvotor.sweetgirl.ui.dialog.Dia_UnLock_ADS;
import com.lorvotor.sweetgirl.ui.dialog.Dia_UnLock_Select;
import com.lorvotor.sweetgirl.ui.dialog.Dia_saveed;
import com.lorvotor.sweetgirl.ui.dialog.dialog.AdsConstant;
import com.lorvotor.sweetgirl.ui.fragment.ImageViewFragment;
import com.lorvotor.sweetgirl.utils.PropertiesConfig;
import com.lorvotor.sweetgirl.utils.SPUtils;
import com.qz.unionads.CSJAdMobleAdsUtils;
import com.qz.unionads.QZAdMobleAdsUtils;
import com.yuyh.library.imgsel.ui.ISListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MengActivity1FlowTest {

    /**
     * The test application whose files directory, preferences, permissions and content resolver
     * every assertion here inspects.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MengActivity1> start() {
        return TestSupport.start(MengActivity1.class, new Intent(app, MengActivity1.class));
    }

    /**
     * Turns the private "list" field into its file names in list order, so outfits can be compared
     * with assertEquals; a changed order counts as a different outfit.
     */
    static List<String> layers(Activity activity) {
        List<String> names = new ArrayList<>();
        for (PeopleInfo info : ReflectionHelpers.<List<PeopleInfo>>getField(activity, "list"))
            names.add(info.Filename);
        return names;
    }

    /** Taps the tab's icon and returns the grid of its page. */
    static RecyclerView openTab(Activity activity, int tab) {
        // The tab icons use view ids 3000 plus the tab index; the pause after the click lets the
        // selected page build its grid before it is looked up.
        activity.findViewById(3000 + tab).performClick();
        TestSupport.idle(600);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        return ((ViewPageAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recyclerView);
    }

    static View tile(RecyclerView grid, int position) {
        TestSupport.idle(100);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this fails with a NullPointerException rather than an assertion when the tile is off
        // screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent startedByName(Activity activity, Class<?> screen) {
        TestSupport.idle(100);
        // getNextStartedActivity removes the intent from the shadow's queue, so each start can be
        // checked only once; if nothing was started, next is null and the lookup fails.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void saveStoresLayersAndPngThenOpensScene() throws Exception {
        // The save click is debounced on a static timestamp; zeroing it keeps a time left by an
        // earlier test from swallowing this click.
        ReflectionHelpers.setStaticField(MengActivity1.class, "preSavedClickTime", 0L);
        MengActivity1 meng = start().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // View 1003 opens the save dialog; the save button in it writes one PNG to myFace and
        // stores the layer list under that PNG's path.
        meng.findViewById(1003).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();

        File[] saved = new File(app.getFilesDir(), "myFace").listFiles();
        assertEquals(1, saved.length);
        assertEquals(Color.rgb(245, 215, 140), BitmapFactory.decodeFile(saved[0].getPath()).getPixel(300, 100));
        List<PeopleInfo> list = (List<PeopleInfo>) PropertiesConfig.getInstance().read(saved[0].getPath());
        assertEquals(layers(meng).size(), list.size());
        assertEquals("body/b/1b.png", list.get(0).Filename);
        // The gallery insert finishes later than the file write, so the test polls the content
        // resolver's insert statements instead of checking them at once.
        TestSupport.waitFor("the gallery", () -> !shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());

        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof Dia_saveed);
        // The confirmation dialog's save button leads on to the scene screen.
        done.findViewById(R.id.save).performClick();
        startedByName(meng, MengActivity2.class);

        meng.findViewById(1003).performClick();
        // Cancelling shows a second Dia_saveed with the "not saved" background, and the myFace
        // count stays at one.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        Dialog notSaved = ShadowDialog.getLatestDialog();
        assertTrue(notSaved instanceof Dia_saveed && notSaved != done);
        assertEquals(R.mipmap.dialog_saved_no, shadowOf(notSaved.findViewById(R.id.saved_bg).getBackground()).getCreatedFromResId());
        assertEquals(1, new File(app.getFilesDir(), "myFace").listFiles().length);
    }

    @Test
    public void shopOpensAfterCooldownAndLocksWithinIt() {
        ActivityController<MengActivity1> controller = start();
        MengActivity1 meng = controller.get();
        ImageView shop = meng.findViewById(1001);
        shop.performClick();
        startedByName(meng, LotteryActivity.class);
        // Robolectric does not launch started intents, so the lottery screen is built by hand to
        // spin once and record coins and preClickTime.
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        lottery.findViewById(R.id.lottery_spin).performClick();
        assertTrue(SPUtils.getFloat(app, "Coins", 0) >= 1);
        assertEquals(System.currentTimeMillis(), SPUtils.getLong(app, "preClickTime", 0), 1000);

        // The shop icon is chosen in onResume, so a pause and resume is needed for the fresh
        // preClickTime to show the locked drawable.
        controller.pause().resume();
        assertEquals(R.mipmap.meng1_act_shop_un, shadowOf(shop.getDrawable()).getCreatedFromResId());
        shop.performClick();
        TestSupport.idle(100);
        assertNull(shadowOf(meng).getNextStartedActivity());

        // Backdating by 301 s puts the last spin beyond the 300 s cooldown, so the next resume
        // shows the open icon and the click starts the lottery again.
        SPUtils.putLong(app, "preClickTime", System.currentTimeMillis() - 301_000);
        controller.pause().resume();
        assertEquals(R.mipmap.meng1_act_shop, shadowOf(shop.getDrawable()).getCreatedFromResId());
        shop.performClick();
        startedByName(meng, LotteryActivity.class);
    }

    @Test
    public void lockedItemGreysKeyWithoutCoinsAndUnlocksThroughRewardedAd() {
        // Resets the select dialog's static debounce timestamp so the tile click is not ignored.
        ReflectionHelpers.setStaticField(Dia_UnLock_Select.class, "preClickShow", 0L);
        SPUtils.putInt(app, AdsConstant.SP_PROTOCOL_KEY, 1);
        String[] abis = Build.SUPPORTED_ABIS;
        // SUPPORTED_ABIS is swapped only while the ad library initialises; the finally block
        // restores the real value even if init throws.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"x86"});
        try {
            QZAdMobleAdsUtils.init(app);
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
        }
        CSJAdMobleAdsUtils.mttRewardVideoAd = null;
        MengActivity1 meng = start().get();
        // Nothing below can work until a rewarded ad has loaded, so the test polls for one before
        // opening the hair tab.
        TestSupport.waitFor("the rewarded ad", () -> QZAdMobleAdsUtils.isLoaded(meng, null));

        RecyclerView hair = openTab(meng, 3);
        tile(hair, 1).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        assertTrue(select instanceof Dia_UnLock_Select);
        ImageView key = select.findViewById(R.id.key);
        // With zero coins the key is drawn with the grey "no" image and gets no click listener, so
        // only the ad button can unlock.
        assertEquals(R.mipmap.dialog_unlock_select_key_no, shadowOf(key.getDrawable()).getCreatedFromResId());
        assertFalse(key.hasOnClickListeners());

        select.findViewById(R.id.ads).performClick();
        TestSupport.idle(400);
        // After the ad reward, the hair layer is worn, the adapter node is unlocked, the ad dialog
        // is showing and the coin balance is still zero.
        assertTrue(layers(meng).contains("hair_a/b/2.png"));
        assertFalse(((DataNode) ((RecycleAdapter) hair.getAdapter()).getItem(1)).isLock());
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dia_UnLock_ADS);
        assertEquals(0f, SPUtils.getFloat(app, "Coins", 0), 0);
    }

    @Test
    public void backgroundTabAddsPickedPictureAndDeletesItOnLongPress() throws Exception {
        MengActivity1 meng = start().get();
        RecyclerView grid = openTab(meng, 8);
        int tiles = grid.getAdapter().getItemCount();
        // On the background tab, tile 0 is the add tile: it opens the image picker and adds no
        // layer of its own.
        tile(grid, 0).performClick();
        Intent pick = startedByName(meng, ISListActivity.class);
        assertFalse(layers(meng).contains(MengActivity1.AddIconString));

        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result mimics the picker: a "result" list holding the picked path. The screen copies
        // that file into myBg and wears the copy.
        shadowOf(meng).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        File[] copies = new File(app.getFilesDir(), "myBg").listFiles();
        assertEquals(1, copies.length);
        // Equal lengths show the copy is byte-for-byte the size of the picked PNG, not a
        // re-encoded bitmap.
        assertEquals(picture.length(), copies[0].length());
        assertTrue(layers(meng).contains(copies[0].getPath()));
        TestSupport.idle(100);
        assertEquals(tiles + 1, grid.getAdapter().getItemCount());

        // The new tile is appended at index tiles, one past the old last index; long-pressing it
        // and choosing the first item deletes the file and the tile.
        tile(grid, tiles).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(copies[0].exists());
        assertEquals(tiles, grid.getAdapter().getItemCount());
    }

    @Test
    public void characterSurvivesRecreateMusicFollowsPreferenceLiftShowsParticles() throws Exception {
        ActivityController<MengActivity1> controller = start();
        tile(openTab(controller.get(), 0), 1).performClick();
        List<String> before = layers(controller.get());
        assertTrue(before.contains("body/b/2b.png"));
        // Keeps the old face view's handler so the test can check after recreation that the
        // destroyed screen has no blink messages pending.
        Handler blink = ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "face"), "handler");

        MengActivity1 meng = TestSupport.recreate(controller);
        assertEquals(before, layers(meng));
        assertFalse("the destroyed screen's blink loop stops", blink.hasMessages(1) || blink.hasMessages(300));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Saving on the recreated screen still writes one PNG and shows the confirmation dialog,
        // so the new instance has its own working save path.
        meng.findViewById(1003).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertEquals(1, new File(app.getFilesDir(), "myFace").listFiles().length);
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dia_saveed);

        MediaPlayer music = ReflectionHelpers.getField(meng, "bgMp3");
        assertTrue(music.isPlaying());
        SPUtils.putBoolean(app, "bgIsSong", false);
        // The music preference is read on resume; with bgIsSong false the same player is paused.
        controller.pause().resume();
        assertFalse(music.isPlaying());

        ViewGroup decor = (ViewGroup) meng.getWindow().getDecorView();
        int views = decor.getChildCount();
        // A press alone adds nothing to the decor view; the release adds exactly one child, the
        // particle view.
        meng.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(views, decor.getChildCount());
        meng.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(views + 1, decor.getChildCount());

        // Restored pages keep their own lists when the scene screen stored its pages meanwhile.
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        // A scene screen is started and made to store its own pages between the save and the
        // restore.
        TestSupport.start(MengActivity2.class, new Intent()).pause().stop().saveInstanceState(new Bundle());
        ActivityController<MengActivity1> restored = Robolectric.buildActivity(MengActivity1.class, new Intent(app, MengActivity1.class)).setup(state);
        String firstBody = null;
        for (Fragment restoredPage : restored.get().getSupportFragmentManager().getFragments())
            if (restoredPage instanceof ImageViewFragment && ((ImageViewFragment) restoredPage).getAdapter().getTabPos() == 0)
                firstBody = ReflectionHelpers.<List<DataNode>>getField(restoredPage, "nameList").get(0).getIcon();
        assertEquals("body/b/1b.png", firstBody);
        // Pages restored after the process died with nothing stored for their tabs come up empty.
        restored.saveInstanceState(state = new Bundle()).pause().stop().destroy();
        // Clearing the app's fragment cache and blanking the stored layer strings for all nine
        // tabs reproduces a restore with nothing kept for any tab.
        ReflectionHelpers.<Map<?, ?>>getField(app, "hashMapFragmentTemp").clear();
        for (int tab = 0; tab < 9; tab++) SPUtils.putString(app, "layerImageMengActivity1" + tab, "");
        assertFalse(Robolectric.buildActivity(MengActivity1.class, new Intent(app, MengActivity1.class)).setup(state).get().isFinishing());
        // A page built without a list takes the one setDatas gives it.
        ImageViewFragment page = new ImageViewFragment(app, null, 1, 0);
        page.setDatas(new ArrayList<>(Collections.singletonList(new DataNode())));
        assertEquals(1, page.getAdapter().getItemCount());
    }

    @Test
    public void itemSelectEventLoadsKeyOrRandomForMeng1Only() throws Exception {
        MengActivity1 meng = start().get();
        List<String> outfit = layers(meng);
        ArrayList<PeopleInfo> saved = new ArrayList<>();
        saved.add(new PeopleInfo(2, new ArrayList<>(), 0, "body/b/2b.png", 1));
        PropertiesConfig.getInstance().write("saved1", saved);

        // Events tagged for meng2 leave this screen's outfit alone; meng1 events load the layer
        // list stored under the key.
        EventBus.getDefault().post(new ItemSelectEvent("meng2", "saved1"));
        TestSupport.idle(100);
        assertEquals(outfit, layers(meng));
        EventBus.getDefault().post(new ItemSelectEvent("meng1", "saved1"));
        TestSupport.idle(100);
        assertEquals(Collections.singletonList("body/b/2b.png"), layers(meng));
        // The key "random" builds a fresh outfit rather than reading a stored list; more than four
        // layers shows several tabs were filled.
        EventBus.getDefault().post(new ItemSelectEvent("meng1", "random"));
        TestSupport.idle(100);
        assertTrue(layers(meng).size() > 4);
    }
}
