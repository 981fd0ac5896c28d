/*
 * Exercises the character editor through its real views and reads its private state by reflection.
 * That state is the layer list of PeopleInfo entries, checked by file name, and the composed
 * 600x600 picture, checked by pixel with a tolerance of 3 per channel. Tabs are opened through
 * icon ids of 3000 plus the tab index, and items are tapped in each page's RecyclerView. Drags go
 * to the activity as touch events in window coordinates, and a stubbed Random makes random picks
 * repeatable. Every test starts a fresh screen through TestSupport.start.
 */
package com.lorvotor.sweetgirl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.TestSupport;
import com.lorvotor.sweetgirl.app.BaseApplication;
import com.lorvotor.sweetgirl.data.PeopleInfo;
import com.lorvotor.sweetgirl.gson.DataNode;
import com.lorvotor.sweetgirl.ui.adapter.RecycleAdapter;
import com.lorvotor.sweetgirl.ui.dialog.Dia_col;
import com.lorvotor.sweetgirl.ui.dialog.Dia_save;
import com.lorvotor.sweetgirl.ui.fragment.ImageViewFragment;
import com.lorvotor.sweetgirl.ui.view.FaceChangView;
import com.lorvotor.sweetgirl.utils.CmecyTools;
import com.lorvotor.sweetgirl.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** MengActivity1's opening, tabs, item and colour taps, drag and top buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MengActivity1EditTest {

    /**
     * These are the layer files, in list order, of the character opened without extras.
     */
    private static final List<String> DEFAULT = Arrays.asList("body/b/1b.png", "body/b/head_1.png", "eye/b/1b.png",
            "eye/b/p_f0.png", "hair_a/b/1.png", "hair_a/b/1k.png", "clothes/b/1_f0.png");
    /**
     * This is the list order after every tab picks its last item; it has the same slots as
     * DEFAULT.
     */
    private static final List<String> LAST_ITEMS = Arrays.asList("body/b/2b.png", "body/b/head_1.png", "eye/b/2b.png",
            "eye/b/p_f0.png", "hair_a/b/2.png", "hair_a/b/2k.png", "clothes/b/2_f0.png");

    private final Application app = RuntimeEnvironment.getApplication();
    private MengActivity1 meng;

    private void start(Intent intent) {
        meng = TestSupport.start(MengActivity1.class, intent).get();
    }

    /**
     * An intent without extras opens the default character.
     */
    private Intent opening() {
        return new Intent(app, MengActivity1.class);
    }

    /**
     * The screen's private layer list is read live, so changes made by taps show up at once.
     */
    private List<PeopleInfo> layers() {
        return ReflectionHelpers.getField(meng, "list");
    }

    private List<String> files() {
        List<String> files = new ArrayList<>();
        for (PeopleInfo info : layers())
            files.add(info.Filename);
        return files;
    }

    /**
     * Returns the first layer with that file; for an absent file indexOf returns -1 and get throws
     * IndexOutOfBoundsException.
     */
    private PeopleInfo layer(String file) {
        return layers().get(files().indexOf(file));
    }

    /** The composed 600x600 picture holds the colour (alpha 0 for "nothing drawn") at the canvas point. */
    private void assertPixel(int x, int y, int... argb) {
        int pixel = ReflectionHelpers.<FaceChangView>getField(meng, "face").getBitmap().getPixel(x, y);
        // Splits the ARGB value, using an unsigned shift for alpha; e.g. 0xFFF078A0 gives [255,
        // 240, 120, 160].
        int[] actual = {pixel >>> 24, (pixel >> 16) & 0xFF, (pixel >> 8) & 0xFF, pixel & 0xFF};
        for (int i = 0; i < 4; i++)
            assertTrue("pixel " + x + "," + y + " is " + Arrays.toString(actual), Math.abs(actual[i] - argb[i]) <= 3);
    }

    /**
     * Pages are fragments: the one whose adapter reports this tab position owns the grid, and a
     * page that was never created ends in an AssertionError.
     */
    private RecyclerView grid(int page) {
        for (Fragment fragment : meng.getSupportFragmentManager().getFragments())
            if (fragment instanceof ImageViewFragment && ((ImageViewFragment) fragment).getAdapter().getTabPos() == page)
                return fragment.getView().findViewById(R.id.recyclerView);
        throw new AssertionError("no page " + page);
    }

    /** Opens the tab by its icon and taps the item of the page's grid. */
    private void tap(int page, int position) {
        meng.findViewById(3000 + page).performClick();
        // 600 ms lets the pager's page change finish before the grid is looked up. If that
        // position is not laid out, the holder is null and the click fails.
        TestSupport.idle(600);
        grid(page).findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle(100);
    }

    /** A finger drag over the screen, in window coordinates. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        meng.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Ten moves, 10 ms apart, along the straight line; e.g. from x 100 to x 0, step 3 sends x
        // 70.
        for (int step = 1; step <= 10; step++) {
            TestSupport.idle(10);
            meng.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        }
        meng.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        TestSupport.idle(100);
    }

    /** Window coordinates of a canvas point shown by the face view. */
    private float[] onFace(float x, float y) {
        View faceView = ReflectionHelpers.getField(meng, "faceView");
        int[] at = new int[2];
        faceView.getLocationInWindow(at);
        // Canvas units scale by view height over 600; e.g. a 900 px tall view gives 1.5, so canvas
        // point (300, 570) lies 450 and 855 px past the view's corner.
        float zoom = faceView.getHeight() / 600f;
        return new float[]{at[0] + x * zoom, at[1] + y * zoom};
    }

    /** Random.nextInt always picks the last item of each tab. */
    private void pickLastItems() {
        ReflectionHelpers.setField(meng, "random", new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        });
    }

    @Test
    public void openingDrawsDefaultRandomSavedOrFallbackCharacter() throws Exception {
        start(opening());
        // With no extras the screen shows the default layers, each checked at one canvas point.
        assertEquals(DEFAULT, files());
        assertPixel(300, 100, 255, 245, 215, 140);
        assertPixel(300, 250, 255, 255, 220, 190);
        assertPixel(255, 195, 255, 90, 60, 40);
        assertPixel(300, 430, 255, 240, 120, 160);
        assertPixel(300, 575, 255, 255, 214, 180);

        start(opening().putExtra("key", "random"));
        pickLastItems();
        // With the "random" key, message 2 on the screen's handler rebuilds the layers from the
        // stubbed Random.
        ReflectionHelpers.<Handler>getField(meng, "handler").sendEmptyMessage(2);
        TestSupport.idle(100);
        assertEquals(LAST_ITEMS, files());
        assertPixel(300, 100, 255, 240, 190, 200);
        assertPixel(300, 350, 255, 110, 190, 120);

        TestSupport.saveCharacter("saved");
        // fromMain with "Key" restores the layers that TestSupport.saveCharacter stored, keeping
        // their colorTo, with hair at item 1 as saved.
        start(opening().putExtra("fromMain", true).putExtra("Key", "saved"));
        assertEquals(Arrays.asList("body/b/2b.png", "body/b/head_1.png", "eye/b/2b.png", "eye/b/p_f0.png",
                "hair_a/b/1.png", "hair_a/b/1k.png", "clothes/b/2_f0.png"), files());
        assertEquals(Arrays.asList(90, 150, 240), layer("clothes/b/2_f0.png").colorTo);
        assertPixel(255, 195, 255, 60, 170, 90);
        // The saved clothes colour shows at (450, 400), while (200, 400) stays empty.
        assertPixel(450, 400, 255, 86, 144, 231);
        assertPixel(200, 400, 0, 0, 0, 0);

        // A key with nothing stored falls back to the default character.
        start(opening().putExtra("fromMain", true).putExtra("Key", "nothing saved here"));
        assertEquals(DEFAULT, files());
        assertPixel(300, 430, 255, 240, 120, 160);
    }

    @Test
    public void tabIconsAndSwipesTurnThePagesAndTheStripFollows() {
        start(opening());
        ViewPager pager = meng.findViewById(R.id.viewPager);
        HorizontalScrollView strip = meng.findViewById(R.id.horizontalScrollView1);
        View toggle = meng.findViewById(1005);
        TestSupport.idle(500);
        // On page 0, view 1005 is shifted down 80 dp; on the hair page, 3, its offset is 0; on
        // page 5 it is back at 80 dp.
        assertEquals(DisplayUtil.dip2px(app, 80), toggle.getTranslationY(), 0.01);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        // A right-to-left swipe across 80% of the pager's width turns one page.
        drag(at[0] + pager.getWidth() * 0.9f, at[1] + 40, at[0] + pager.getWidth() * 0.1f, at[1] + 40);
        assertEquals(1, pager.getCurrentItem());
        // Runs the pending smooth scroll so the strip's offset can be read.
        strip.computeScroll();
        assertTrue(strip.getScrollX() > 0);

        meng.findViewById(3003).performClick();
        TestSupport.idle(1500);
        assertEquals(3, pager.getCurrentItem());
        // The selected tab shows its "_p" icon, and the others show their plain one.
        assertTrue(icon(3003).sameAs(CmecyTools.readBitmapFromAsset(meng, "icon/s_hair_p.png")));
        assertTrue(icon(3001).sameAs(CmecyTools.readBitmapFromAsset(meng, "icon/s_eye.png")));
        assertEquals(0f, toggle.getTranslationY(), 0.01);

        meng.findViewById(3005).performClick();
        TestSupport.idle(1500);
        assertEquals(5, pager.getCurrentItem());
        assertEquals(DisplayUtil.dip2px(app, 80), toggle.getTranslationY(), 0.01);
    }

    private Bitmap icon(int id) {
        return ((BitmapDrawable) ((ImageView) meng.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void imageItemsReplaceRemoveClearAndCopy() {
        start(opening());
        // On the clothes tab, item 1 replaces the clothes file in its slot and a second tap
        // removes the clothes layer. Item 0 brings back the default, and item 2 also leaves no
        // clothes layer.
        tap(5, 1);
        assertEquals("clothes/b/2_f0.png", files().get(6));
        assertPixel(300, 350, 255, 110, 190, 120);
        tap(5, 1);
        assertTrue(files().stream().noneMatch(file -> file.startsWith("clothes")));
        assertPixel(300, 430, 255, 120, 190, 235);
        tap(5, 0);
        assertPixel(300, 430, 255, 240, 120, 160);
        tap(5, 2);
        assertTrue(files().stream().noneMatch(file -> file.startsWith("clothes")));

        // Body tab item 1 swaps the body file and keeps the head file, both at the front of the
        // list.
        tap(0, 1);
        assertEquals(Arrays.asList("body/b/2b.png", "body/b/head_1.png"), files().subList(0, 2));
        assertPixel(300, 400, 255, 185, 165, 240);

        // Accessories stack: the same item tapped twice gives two layers, appended at the end, and
        // item 2 removes every accessory layer.
        tap(7, 0);
        tap(7, 0);
        tap(7, 1);
        assertEquals(Arrays.asList("acc/b/1.png", "acc/b/1.png", "acc/b/2.png"), files().subList(files().size() - 3, files().size()));
        assertPixel(465, 105, 255, 250, 200, 40);
        assertPixel(130, 160, 255, 230, 60, 90);
        tap(7, 2);
        assertTrue(files().stream().noneMatch(file -> file.startsWith("acc")));
        assertPixel(465, 105, 0, 0, 0, 0);
    }

    @Test
    public void colourTilesRecolourClearAndPick() {
        start(opening());
        // Tab 6 tile 3 sets the clothes colour; tapping the same tile again clears it back to the
        // file's own colours.
        tap(6, 3);
        assertEquals(Arrays.asList(250, 210, 60), layer("clothes/b/1_f0.png").colorTo);
        assertPixel(300, 430, 255, 240, 202, 58);
        tap(6, 3);
        assertNull(layer("clothes/b/1_f0.png").colorTo);
        assertPixel(300, 430, 255, 240, 120, 160);

        // Tab 4 tile 3 recolours both hair layers at once, and tile 1 clears the colour.
        tap(4, 3);
        assertEquals(Arrays.asList(150, 90, 50), layer("hair_a/b/1.png").colorTo);
        assertEquals(Arrays.asList(150, 90, 50), layer("hair_a/b/1k.png").colorTo);
        assertPixel(300, 100, 255, 119, 56, 16);
        tap(4, 1);
        assertNull(layer("hair_a/b/1k.png").colorTo);
        assertPixel(300, 100, 255, 245, 215, 140);

        tap(6, 0);
        // Tile 0 opens the colour picker. Touching the left edge of its first palette strip sets
        // [255, 0, 0] at once, and cancel restores no colour.
        Dia_col picker = (Dia_col) ShadowDialog.getLatestDialog();
        View palette = ((LinearLayout) picker.findViewById(R.id.colorLayout01)).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        palette.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, palette.getHeight() / 2f, 0));
        assertEquals(Arrays.asList(255, 0, 0), layer("clothes/b/1_f0.png").colorTo);
        assertPixel(300, 430, 255, 245, 0, 0);
        picker.findViewById(R.id.cancel).performClick();
        assertNull(layer("clothes/b/1_f0.png").colorTo);
        assertPixel(300, 430, 255, 240, 120, 160);
    }

    @Test
    public void draggedLayerFollowsTheFingerAndTheDeleteZoneRemovesItsGroup() {
        start(opening());
        // A touch before the loader has filled the tab list is ignored.
        View early = ReflectionHelpers.getField(Robolectric.buildActivity(MengActivity1.class, opening()).create().get(), "faceView");
        assertFalse(early.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // Drags from canvas point (300, 570), a body point, to (400, 570). Afterwards skin shows
        // at (450, 200) and hair colour at (220, 250).
        float[] body = onFace(300, 570);
        float[] moved = onFace(400, 570);
        drag(body[0], body[1], moved[0], moved[1]);
        assertPixel(450, 200, 255, 255, 220, 190);
        assertPixel(220, 250, 255, 245, 215, 140);

        // Dropping the layer on the centre of the screen's rectF removes every body layer, while
        // the clothes stay.
        RectF deleteZone = ReflectionHelpers.getField(meng, "rectF");
        drag(moved[0], moved[1], deleteZone.centerX(), deleteZone.centerY());
        assertTrue(files().stream().noneMatch(file -> file.startsWith("body")));
        assertPixel(450, 200, 0, 0, 0, 0);
        assertPixel(300, 430, 255, 240, 120, 160);
    }

    @Test
    public void randomResetAllAndStyleToggle() {
        start(opening());
        pickLastItems();
        // View 1002 redraws the character from the stubbed Random.
        meng.findViewById(1002).performClick();
        assertEquals(LAST_ITEMS, files());
        assertPixel(300, 350, 255, 110, 190, 120);

        // View 1005 turns the B style on, shows the toggle_Image animation, and swaps the hair_a
        // files for their hair_b counterparts.
        meng.findViewById(1005).performClick();
        assertTrue(BaseApplication.getAppContext().getToggleStyle());
        View animation = ReflectionHelpers.getField(meng, "toggle_Image");
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertTrue(files().contains("hair_b/b/2.png") && files().contains("hair_b/b/2k.png"));
        assertTrue(!files().contains("hair_a/b/2.png"));
        assertPixel(165, 300, 255, 240, 190, 200);
        meng.findViewById(3003).performClick();
        // After 1300 ms the animation is gone and the hair grid lists B-style icons.
        TestSupport.idle(1300);
        assertEquals(View.GONE, animation.getVisibility());
        RecycleAdapter hair = (RecycleAdapter) grid(3).getAdapter();
        assertEquals("hair_b/b/1.png", ((DataNode) hair.getItem(0)).getIcon());

        // View 1004 asks through Dia_save first: the layers stay until save is tapped, then the
        // list empties and the canvas is clear.
        meng.findViewById(1004).performClick();
        Dia_save confirm = (Dia_save) ShadowDialog.getLatestDialog();
        assertEquals(LAST_ITEMS.size(), files().size());
        confirm.findViewById(R.id.save).performClick();
        TestSupport.idle(400);
        assertTrue(layers().isEmpty());
        assertPixel(300, 350, 0, 0, 0, 0);
    }
}
