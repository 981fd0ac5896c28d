/*
 * Covers the scene screen, which composes a 600x600 picture from layered backgrounds, toys,
 * decorations and saved characters. Tests start it with different intents, tap grid tiles and
 * arc-menu items, drag on the scene view, then sample pixels of the composed bitmap with a small
 * colour tolerance. They also read saved files, preferences, the gallery and started intents.
 * Helper methods build saved characters and scenes on disk beforehand. The Wallpaper shadow
 * captures the bitmap the screen sets as wallpaper. Every started controller is recorded so @After
 * can destroy it.
 */
package com.lorvotor.sweetgirl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.TestSupport;
import com.lorvotor.sweetgirl.data.PeopleInfo;
import com.lorvotor.sweetgirl.ui.adapter.RecycleAdapter;
import com.lorvotor.sweetgirl.ui.dialog.Dia_save_override;
import com.lorvotor.sweetgirl.ui.fragment.ImageViewFragment;
import com.lorvotor.sweetgirl.ui.view.FaceChangView;
import com.lorvotor.sweetgirl.ui.view.FaceChangViewAll;
import com.lorvotor.sweetgirl.utils.PropertiesConfig;
import com.lorvotor.sweetgirl.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MengActivity2Test.Wallpaper.class)
public class MengActivity2Test {
    /**
     * Reference colours used by the pixel checks; each is compared within the per-channel
     * tolerance of assertColor.
     */
    static final int BG1 = Color.rgb(189, 225, 249), BG2 = Color.rgb(255, 240, 199), TOY1 = Color.rgb(230, 70, 70),
            TOY2 = Color.rgb(170, 110, 60), BLUE = Color.rgb(60, 160, 230), DECO1 = Color.rgb(90, 180, 90),
            DECO2 = Color.rgb(250, 250, 250), CHARACTER = Color.rgb(120, 40, 200);

    /** Robolectric 4.18.1's ShadowWallpaperManager needs an SDK 36 class, so WallpaperManager fails to load on SDK 35. */
    @Implements(android.app.WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Written from the thread that sets the wallpaper and polled from the test thread, hence
         * volatile; the test sets it to null before the action it waits for.
         */
        static volatile Bitmap set;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
            set = bitmap;
            return 1;
        }
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ActivityController<MengActivity2> controller;
    private MengActivity2 a;

    /** Started screens stay registered with EventBus, so they are closed for the next tests. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    @Test
    public void opensSceneAndPlacesSavedCharacters() throws Exception {
        String older = saveCharacter(5), character = saveCharacter(6);
        start(new Intent());
        assertPixel(BG1, 300, 300);
        assertPixel(TOY1, 105, 515);
        // The Random is replaced before setup so the scene chooser uses it; returning bound - 1
        // makes each random pick the last option, which is why background 2 and toy 2 show up.
        controller = Robolectric.buildActivity(MengActivity2.class, new Intent().putExtra("key", "random"));
        ReflectionHelpers.setField(controller.get(), "random", new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        });
        screens.add(controller);
        a = controller.setup().get();
        // The random scene builds its pager adapter later than setup, so the test polls for it
        // before sampling.
        TestSupport.waitFor("the random scene", () -> ReflectionHelpers.getField(a, "viewPageAdapter") != null);
        TestSupport.idle(100);
        assertPixel(BG2, 300, 300);
        assertPixel(TOY2, 495, 505);
        String scene = RuntimeEnvironment.getApplication().getFilesDir() + "/myFace2/photo9.jpg";
        saveScene(scene);
        start(new Intent().putExtra("fromMain", true).putExtra("Key", scene));
        assertPixel(BG2, 300, 300);
        // The saved scene puts the blue toy at (495, 505) and leaves (105, 515) bare, showing that
        // the stored layers replace the default scene.
        assertPixel(BLUE, 495, 505);
        assertPixel(BG2, 105, 515);
        // A key with no stored scene falls back to the default scene: background 1 and toy 1.
        start(new Intent().putExtra("fromMain", true).putExtra("Key", "no such scene"));
        assertPixel(BG1, 300, 300);
        assertPixel(TOY1, 105, 515);

        RecyclerView people = grid(0);
        // Three tiles means the add tile plus the two saved characters, with the later-saved one
        // first at position 1.
        assertEquals(3, people.getAdapter().getItemCount());
        assertEquals(character, ((RecycleAdapter) people.getAdapter()).getIcon(1));
        assertEquals(older, ((RecycleAdapter) people.getAdapter()).getIcon(2));
        tap(0, 1);
        assertPixel(CHARACTER, 50, 50);
        tap(0, 0);
        // The add tile opens the character editor and finishes this screen.
        assertEquals(MengActivity1.class.getName(), started().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void itemsBackgroundsColoursDragAndDelete() {
        start(new Intent());
        tap(1, 2);
        assertPixel(BG2, 300, 300);
        // Deco tiles swap one for the other: tile 1 clears deco 1 at the bottom and draws deco 2
        // at the top, and tile 2 removes the decoration.
        tap(4, 0);
        assertPixel(DECO1, 300, 570);
        tap(4, 1);
        assertPixel(BG2, 300, 570);
        assertPixel(DECO2, 300, 60);
        tap(4, 2);
        assertPixel(BG2, 300, 60);
        tap(3, 2);
        assertPixel(BLUE, 105, 515);
        dragToy();
        assertPixel(BG2, 105, 515);
        assertPixel(BLUE, 405, 215);
        touch(MotionEvent.ACTION_DOWN, 405, 215);
        // The delete zone rectangle is in the scene view's own coordinates, so the release uses
        // touchAt directly rather than the 600-px mapping in touch.
        RectF deleteZone = ReflectionHelpers.getField(a, "rectF");
        View faceView = ReflectionHelpers.getField(a, "faceView");
        touchAt(faceView, MotionEvent.ACTION_UP, deleteZone.centerX(), deleteZone.centerY());
        assertPixel(BG2, 405, 215);
        // The dropped toy's layer, scene position 13, is gone from the list as well as from the
        // picture.
        assertNull(layer(13));
    }

    @Test
    public void colourRemovalAndPickerCancel() {
        start(new Intent());
        tap(3, 2);
        // Tapping the same colour tile twice removes the colour again, back to TOY1.
        tap(3, 2);
        assertPixel(TOY1, 105, 515);
        tap(3, 3);
        assertPixel(Color.rgb(250, 200, 50), 105, 515);
        // Colour tile 1 also clears any colour, here the one from tile 3.
        tap(3, 1);
        assertPixel(TOY1, 105, 515);
        tap(3, 2);
        tap(3, 0);
        Dialog picker = ShadowDialog.getLatestDialog();
        View plate = ((ViewGroup) picker.findViewById(R.id.colorLayout01)).getChildAt(0);
        // Touching the plate a third of the way across and halfway down previews green at once;
        // cancelling restores blue, the colour worn before the picker opened.
        touchAt(plate, MotionEvent.ACTION_DOWN, plate.getMeasuredWidth() / 3f, plate.getMeasuredHeight() / 2f);
        assertPixel(Color.GREEN, 105, 515);
        picker.findViewById(R.id.cancel).performClick();
        assertPixel(BLUE, 105, 515);
    }

    @Test
    public void arcMenuItems() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(new Intent());
        Wallpaper.set = null;
        arc(0);
        // Arc item 0 asks for confirmation before setting the wallpaper.
        click(R.id.save);
        // The main looper stays still meanwhile: the blink handler and getBitmap() on the Timer thread
        // take FaceChangView's two locks in opposite orders.
        for (long end = System.currentTimeMillis() + 20000; Wallpaper.set == null && System.currentTimeMillis() < end; )
            Thread.sleep(5);
        assertColor(TOY1, Wallpaper.set.getPixel(105, 515));

        arc(1);
        // Arc item 1 shares through a chooser wrapping an ACTION_SEND of a PNG stream, after
        // writing the picture to image.jpg under rootPath.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertNotNull(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        assertColor(TOY1, BitmapFactory.decodeFile(ReflectionHelpers.getField(a, "rootPath") + "image.jpg").getPixel(105, 515));

        arc(2);
        click(R.id.save);
        // Arc item 2 saves the scene into myFace2 along with its two layer names; the shared
        // picture and the saved one make two gallery rows.
        String[] saved = savedScenes();
        assertEquals(1, saved.length);
        assertColor(BG1, BitmapFactory.decodeFile(saved[0]).getPixel(300, 300));
        assertEquals(Arrays.asList("bg/b/1.jpg", "toy/b/1.png"), names(saved[0]));
        TestSupport.waitFor("the shared and the saved picture in the gallery", () -> gallery() == 2);

        arc(3);
        // Arc item 3 opens the saved-pictures screen for a result with EDITCODE.
        ShadowActivity.IntentForResult history = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MengActivity2.EDITCODE, history.requestCode);
        assertEquals(PhotoActivity.class.getName(), history.intent.getComponent().getClassName());

        MediaPlayer music = ReflectionHelpers.getField(a, "bgMp3");
        assertTrue(music.isPlaying());
        // Items 4 and 5 together turn both music preferences off and stop the player.
        arc(4);
        arc(5);
        assertFalse(SPUtils.getBoolean(a, "bgIsSongClick", true));
        assertFalse(SPUtils.getBoolean(a, "bgIsSong", true));
        assertFalse(music.isPlaying());
    }

    @Test
    public void saveRulesAndReload() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(new Intent());
        tap(1, 2);
        tap(3, 2);
        dragToy();
        // A copy is kept so the comparison after reloading uses the pixels as they were at this
        // point.
        Bitmap composed = picture().copy(Bitmap.Config.ARGB_8888, false);
        a = TestSupport.recreate(controller);
        arc(2);
        // A scene that was never saved gets the plain save dialog, not the override one; a second
        // save right after still leaves one file.
        assertFalse(ShadowDialog.getLatestDialog() instanceof Dia_save_override);
        click(R.id.save);
        arc(2);
        click(R.id.save);
        String scene = savedScenes()[0];
        assertEquals(1, savedScenes().length);

        start(new Intent().putExtra("fromMain", true).putExtra("Key", scene));
        // Reopening the saved scene reproduces the composed picture exactly, drag included.
        assertTrue(composed.sameAs(picture()));
        a = TestSupport.recreate(controller);
        arc(2);
        // A scene opened from a saved file asks whether to overwrite; save_new writes a second
        // file.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dia_save_override);
        click(R.id.save_new);
        assertEquals(2, savedScenes().length);
        tap(4, 0);
        arc(2);
        click(R.id.save);
        // The next plain save keeps the count at two and writes over the scene that was opened,
        // which now lists the decoration and shows it at (300, 570).
        assertEquals(2, savedScenes().length);
        assertTrue(names(scene).contains("deco/b/1.png"));
        assertColor(DECO1, BitmapFactory.decodeFile(scene).getPixel(300, 570));
        TestSupport.waitFor("three pictures in the gallery", () -> gallery() == 3);
    }

    @Test
    public void topButtonsResetBackAndShop() {
        start(new Intent());
        tap(1, 2);
        // View 1002 asks before resetting: cancel keeps background 2 and save returns to the
        // default background 1.
        a.findViewById(1002).performClick();
        click(R.id.cancel);
        TestSupport.idle(400);
        assertPixel(BG2, 300, 300);
        a.findViewById(1002).performClick();
        click(R.id.save);
        TestSupport.idle(400);
        assertPixel(BG1, 300, 300);

        // 299 s since the last spin is still inside the 300 s cooldown, so after resume the icon
        // is locked and a click starts nothing.
        SPUtils.putLong(a, "preClickTime", System.currentTimeMillis() - 299_000);
        controller.pause().resume();
        ImageView shop = a.findViewById(1001);
        assertEquals(R.mipmap.meng1_act_shop_un, shadowOf(shop.getDrawable()).getCreatedFromResId());
        shop.performClick();
        TestSupport.idle(100);
        assertNull(shadowOf(a).getNextStartedActivity());
        // No resume is needed here: the click itself checks the elapsed time, and 301 s opens the
        // lottery.
        SPUtils.putLong(a, "preClickTime", System.currentTimeMillis() - 301_000);
        shop.performClick();
        assertEquals(LotteryActivity.class.getName(), started().getComponent().getClassName());

        a.findViewById(1003).performClick();
        assertEquals(MengActivity1.class.getName(), started().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // View 1003 goes back to the character editor, finishing with result code 13.
        assertEquals(13, shadowOf(a).getResultCode());
    }

    @Test
    public void peopleEditAndDelete() throws Exception {
        String character = saveCharacter(5);
        start(new Intent());
        // The add tile's cell, recycled for the saved character, shows its edit/delete bar again.
        RecyclerView.ViewHolder recycled = grid(0).findViewHolderForAdapterPosition(0);
        grid(0).getAdapter().bindViewHolder(recycled, 1);
        View tile = recycled.itemView;
        assertEquals(View.VISIBLE, tile.findViewById(R.id.relativeLayout).getVisibility());
        tile.findViewById(R.id.img_edit).performClick();
        // Editing finishes the screen with code 13 and the character's path under "Key"; finishing
        // happens later, so the test polls for it.
        TestSupport.waitFor("the edit result", a::isFinishing);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(13, shadowOf(a).getResultCode());
        assertEquals(character, result.getStringExtra("Key"));

        tile.findViewById(R.id.img_del).performClick();
        assertFalse(new File(character).exists());
        // Deleting removes the PNG and leaves only the add tile.
        assertEquals(1, grid(0).getAdapter().getItemCount());

        ActivityController<MengActivity1> meng1Screen = TestSupport.start(MengActivity1.class, new Intent());
        screens.add(meng1Screen);
        MengActivity1 meng1 = meng1Screen.get();
        // Feeding the edit result to the character editor loads that character, shown by the green
        // sampled pixel.
        meng1.onActivityResult(1, 13, result);
        TestSupport.idle(100);
        Bitmap loaded = ReflectionHelpers.<FaceChangView>getField(meng1, "face").getBitmap();
        assertColor(Color.rgb(60, 170, 90), loaded.getPixel(250, 200));
    }

    /** A saved scene: background 2 and toy 2 recoloured blue. */
    static void saveScene(String path) throws Exception {
        // Layers mirror what the scene screen stores: background 2, then toy 2 at scene position
        // 13, recoloured from TOY2 to BLUE.
        ArrayList<PeopleInfo> layers = new ArrayList<>();
        layers.add(new PeopleInfo(0, new ArrayList<>(), 1, "bg/b/2.jpg", 1L));
        PeopleInfo toy = new PeopleInfo(13, Arrays.asList(170, 110, 60), 2, "toy/b/2.png", 2L);
        toy.colorTo = Arrays.asList(60, 160, 230);
        toy.sences = Arrays.asList(13);
        layers.add(toy);
        // The layer list is stored with the picture's file path as its key, and a matching PNG is
        // written at that path.
        PropertiesConfig.getInstance(RuntimeEnvironment.getApplication()).write(path, layers);
        savePng(path, BG2);
    }

    static void savePng(String path, int color) throws Exception {
        // A 100x100 solid picture; parent folders are created first so the stream can open.
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A character as MengActivity1.savePath leaves it: its PNG in myFace and its layers (green pupils) under the path. */
    private static String saveCharacter(int number) throws Exception {
        // Characters live in myFace as photo<number>.jpg; the number only keeps the paths apart.
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/myFace/photo" + number + ".jpg";
        savePng(path, CHARACTER);
        TestSupport.saveCharacter(path);
        return path;
    }

    private void start(Intent intent) {
        controller = TestSupport.start(MengActivity2.class, intent);
        // Registered at once so @After destroys it even if the test fails later.
        screens.add(controller);
        a = controller.get();
    }

    private Bitmap picture() {
        return ReflectionHelpers.<FaceChangViewAll>getField(a, "face").getBitmap();
    }

    private void assertPixel(int rgb, int x, int y) {
        assertColor(rgb, picture().getPixel(x, y));
    }

    static void assertColor(int rgb, int pixel) {
        // Each channel must differ by less than 4: for BG1's red of 189, any red from 186 to 192
        // passes. Alpha is ignored, and the message shows both colours in hex.
        assertTrue(String.format("%06x: %06x", rgb & 0xffffff, pixel & 0xffffff),
                Math.abs(Color.red(pixel) - Color.red(rgb)) < 4 && Math.abs(Color.green(pixel) - Color.green(rgb)) < 4
                        && Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 4);
    }

    private PeopleInfo layer(int sencePos) {
        for (PeopleInfo info : ReflectionHelpers.<ArrayList<PeopleInfo>>getField(a, "list")) {
            // Returns the first layer at that scene position, or null when none is worn.
            if (info.sencePos == sencePos) return info;
        }
        return null;
    }

    /** The grid of a tab, found among the pager's pages without asking the adapter (its getItem moves the selection). */
    private RecyclerView grid(int tab) {
        a.findViewById(3000 + tab).performClick();
        RecyclerView[] grid = new RecyclerView[1];
        TestSupport.waitFor("tab " + tab, () -> {
            for (Fragment page : a.getSupportFragmentManager().getFragments()) {
                if (page instanceof ImageViewFragment && ((ImageViewFragment) page).getAdapter() != null
                        && ((ImageViewFragment) page).getAdapter().getTabPos() == tab
                        && page.getView() != null) {
                    grid[0] = page.getView().findViewById(R.id.recyclerView);
                }
            }
            // Several pages can match; the last one found wins, and polling continues until its
            // grid has laid out at least one tile.
            return grid[0] != null && grid[0].getChildCount() > 0;
        });
        return grid[0];
    }

    private View tile(int tab, int position) {
        // Fails with a NullPointerException if the position has not been laid out.
        return grid(tab).findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int tab, int position) {
        tile(tab, position).performClick();
        TestSupport.idle(100);
    }

    private void arc(int item) {
        // Arc-menu items are found by view ids that equal their index.
        ReflectionHelpers.<View>getField(a, "arcMenu").findViewById(item).performClick();
    }

    private static void click(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private Intent started() {
        // peekNextStartedActivity leaves the intent queued while polling; getNextStartedActivity
        // then removes it.
        TestSupport.waitFor("a started screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private String[] savedScenes() {
        File folder = new File(a.getFilesDir(), "myFace2");
        // list returns null when myFace2 does not exist, and its order is not defined; callers
        // index it only after checking that there is one file.
        String[] names = folder.list();
        for (int i = 0; i < names.length; i++) names[i] = folder + "/" + names[i];
        return names;
    }

    private int gallery() {
        // Counts every image row in the external images table, so rows left by earlier saves in
        // the same test are included.
        try (Cursor images = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return images.getCount();
        }
    }

    private static List<String> names(String key) throws Exception {
        List<String> names = new ArrayList<>();
        for (PeopleInfo info : (ArrayList<PeopleInfo>) PropertiesConfig.getInstance().read(key)) names.add(info.Filename);
        return names;
    }

    /** Drags the toy from its place by 300 px right and up on the toys tab. */
    private void dragToy() {
        // Selecting the toys tab first puts the screen in the mode where a drag moves toys.
        grid(2);
        // From (105, 515) to (405, 215): 300 px right and 300 px up on the 600x600 picture.
        touch(MotionEvent.ACTION_DOWN, 105, 515);
        touch(MotionEvent.ACTION_MOVE, 405, 215);
        touch(MotionEvent.ACTION_UP, 405, 215);
    }

    /** A touch on the scene at a point of the 600x600 picture. */
    private void touch(int action, float x, float y) {
        View faceView = ReflectionHelpers.getField(a, "faceView");
        // With a 300-px-wide view, scale is 2, so the picture point (405, 215) becomes the view
        // point (202.5, 107.5).
        float scale = 600f / faceView.getWidth();
        touchAt(faceView, action, x / scale, y / scale);
    }

    private static void touchAt(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and meta state is 0; the event is recycled
        // once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
