/*
 * Opens three dialogs directly on a bare Activity and checks that each reports the tapped button
 * to its listener and then closes. The ads warning also drops a show made within a second of the
 * previous one. The test sets the warning's static last-show time to make that timing fixed.
 */
package com.lorvotor.sweetgirl.ui.dialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.lorvotor.sweetgirl.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The dialogs that no screen opens: reset, save and the ads warning. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Ids of the buttons reported to the listeners, in tap order.
     */
    private final List<Integer> tapped = new ArrayList<>();

    @Test
    public void resetAndSaveReportTheTappedButton() {
        tap(new DialogReset(activity).setOnClickListener(v -> tapped.add(v.getId())), R.id.dialog_btn_no);
        tap(new DialogSave(activity).setOnClickListener(v -> tapped.add(v.getId())), R.id.dialog_btn_ok);
        assertEquals(asList(R.id.dialog_btn_no, R.id.dialog_btn_ok), tapped);
    }

    @Test
    public void adsWarningReportsOkAndIgnoresASecondShowWithinASecond() {
        Dia_ads_warning warning = new Dia_ads_warning(activity);
        warning.setOnClickListener(v -> tapped.add(v.getId()));
        // A last show at time 0 is long past, so the first show goes through.
        lastShow(0L);
        tap(warning, R.id.adsok);
        assertEquals(asList(R.id.adsok), tapped);
        // Shown again straight after the tap, so the debounce drops it.
        warning.show();
        assertFalse(warning.isShowing());
        // 1001 ms ago is just past the one-second window, so this show goes through.
        lastShow(System.currentTimeMillis() - 1001);
        warning.show();
        assertTrue(warning.isShowing());
    }

    /** The debounce reads the wall clock and keeps the last show in a static shared by all instances. */
    private static void lastShow(long time) {
        ReflectionHelpers.setStaticField(Dia_ads_warning.class, "preClickShow", time);
    }

    /**
     * Shows the dialog and taps the button, and the tap must dismiss the dialog.
     */
    private static void tap(Dialog dialog, int button) {
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }
}
