/*
 * Drives the saved-scenes screen under Robolectric with native graphics, with wallpaper calls
 * caught by the shadow declared in MengActivity2Test. The single test first checks an empty grid
 * and then writes two pictures into the folder the screen lists. It then checks their order and
 * how the adapter handles a recycled cell. Next it runs each button of the per-item dialog in
 * turn: share, set wallpaper, delete, close and edit. The edit result is fed into a fresh
 * MengActivity2. The grid field is shared with tap, so it must be set before the first tap call.
 */
package com.lorvotor.sweetgirl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.GridView;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.TestSupport;
import com.lorvotor.sweetgirl.ui.adapter.PhotoAdapter;
import com.lorvotor.sweetgirl.ui.dialog.DialogSettingPhoto;
import com.lorvotor.sweetgirl.ui.view.FaceChangViewAll;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MengActivity2Test.Wallpaper.class)
public class PhotoActivityTest {
    /**
     * Grid of the activity under test, set inside the test and read by tap, which clicks its
     * children by position.
     */
    private GridView grid;

    @Test
    public void savedScenesShareDeleteWallpaperEditAndClose() throws Exception {
        // Built before anything is saved, so the grid must have no rows.
        GridView empty = Robolectric.buildActivity(PhotoActivity.class).setup().get().findViewById(R.id.photo_grid);
        assertEquals(0, empty.getAdapter().getCount());
        String folder = RuntimeEnvironment.getApplication().getFilesDir() + "/myFace2/";
        MengActivity2Test.savePng(folder + "photo1.jpg", Color.RED);
        MengActivity2Test.saveScene(folder + "photo2.jpg");
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        grid = photos.findViewById(R.id.photo_grid);
        // The file saved second is listed first.
        assertEquals(folder + "photo2.jpg", grid.getAdapter().getItem(0));

        // A cell rebound to row 1 while row 0's decode still runs keeps row 1's picture.
        PhotoAdapter rows = new PhotoAdapter(photos, new String[]{folder + "photo1.jpg", folder + "photo2.jpg"});
        ViewGroup content = photos.findViewById(android.R.id.content);
        View cell = rows.getView(1, null, content);
        content.addView(cell);
        ImageView shown = cell.findViewById(R.id.ZQImageViewRoundOval);
        TestSupport.waitFor("row 1", () -> shown.getDrawable() != null);
        // Rebinds the same cell to row 0 and at once back to row 1, so row 0's decode is still
        // running when the cell belongs to row 1 again.
        rows.getView(1, rows.getView(0, cell, content), content);
        // The adapter's private cache is read by reflection to learn when row 0's decode has
        // finished.
        Map<String, Bitmap> decoded = ReflectionHelpers.getField(rows, "bitmapCache");
        TestSupport.waitFor("row 0", () -> decoded.containsKey(folder + "photo1.jpg"));
        // Extra idle time lets any late result for row 0 reach the cell before the picture is
        // compared.
        TestSupport.idle(100);
        assertSame(decoded.get(folder + "photo2.jpg"), ((BitmapDrawable) shown.getDrawable()).getBitmap());
        content.removeView(cell);

        tap(0, R.id.share);
        Intent chooser = shadowOf(photos).getNextStartedActivity();
        // Share starts a chooser whose wrapped intent is ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // Cleared so the wait below can only end on a wallpaper set by this tap.
        MengActivity2Test.Wallpaper.set = null;
        tap(1, R.id.setWal);
        TestSupport.waitFor("the wallpaper", () -> MengActivity2Test.Wallpaper.set != null);
        // Position 1 holds photo1, the picture saved in red, so the wallpaper's sampled pixel is
        // red.
        assertEquals(Color.RED, MengActivity2Test.Wallpaper.set.getPixel(50, 50));
        tap(1, R.id.del);
        assertFalse(new File(folder + "photo1.jpg").exists());
        // Deleting removes the file and leaves one row.
        assertEquals(1, grid.getAdapter().getCount());
        Dialog closed = tap(0, R.id.close);
        assertFalse(closed.isShowing());
        // Close only dismisses the dialog: the screen does not finish and starts nothing.
        assertFalse(photos.isFinishing());
        assertNull(shadowOf(photos).getNextStartedActivity());

        tap(0, R.id.edit);
        assertTrue(photos.isFinishing());
        // Edit finishes the screen with RESULT_OK, and its result intent is handed below to
        // MengActivity2 as an EDITCODE result.
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        ActivityController<MengActivity2> controller = TestSupport.start(MengActivity2.class, new Intent());
        MengActivity2 scene = controller.get();
        scene.onActivityResult(MengActivity2.EDITCODE, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        TestSupport.idle(100);
        Bitmap picture = ReflectionHelpers.<FaceChangViewAll>getField(scene, "face").getBitmap();
        // The loaded scene shows the background and blue colours defined in MengActivity2Test at
        // the sampled points.
        MengActivity2Test.assertColor(MengActivity2Test.BG2, picture.getPixel(300, 300));
        MengActivity2Test.assertColor(MengActivity2Test.BLUE, picture.getPixel(495, 505));
        controller.pause().stop().destroy();
    }

    /** Taps a saved scene and a button of its dialog (a show within 1 s of the last one is dropped, so that time is reset). */
    private Dialog tap(int position, int button) {
        ReflectionHelpers.setStaticField(DialogSettingPhoto.class, "preClickShow", 0L);
        // The visible child at the position is the clicked view, and the position is also passed
        // as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The newest dialog must be a showing DialogSettingPhoto, or the tap opened nothing.
        assertTrue(dialog instanceof DialogSettingPhoto && dialog.isShowing());
        dialog.findViewById(button).performClick();
        return dialog;
    }
}
