/*
 * Checks buying a locked hair style with the key button in MengActivity1. With half a coin the
 * purchase leaves the coins, the stored unlock records and the drawn layers unchanged. With two
 * coins it charges one coin, draws the style at once, later shows the ads dialog and stores
 * records for both the a and b variants. A second activity started after the style toggle reads
 * those records, so its b item is unlocked. The tab, tile and layer helpers come from
 * MengActivity1FlowTest.
 */
package com.lorvotor.sweetgirl.ui.activity;

import static com.lorvotor.sweetgirl.ui.activity.MengActivity1FlowTest.layers;
import static com.lorvotor.sweetgirl.ui.activity.MengActivity1FlowTest.openTab;
import static com.lorvotor.sweetgirl.ui.activity.MengActivity1FlowTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.TestSupport;
import com.lorvotor.sweetgirl.app.BaseApplication;
import com.lorvotor.sweetgirl.bean.UnLock1DataSupport;
import com.lorvotor.sweetgirl.gson.DataNode;
import com.lorvotor.sweetgirl.ui.adapter.RecycleAdapter;
import com.lorvotor.sweetgirl.ui.dialog.Dia_UnLock_ADS;
import com.lorvotor.sweetgirl.ui.dialog.Dia_UnLock_Select;
import com.lorvotor.sweetgirl.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts a fresh MengActivity1 through TestSupport. The test calls it twice so the second run
     * sees what the first stored.
     */
    private MengActivity1 start() {
        return TestSupport.start(MengActivity1.class, new Intent(app, MengActivity1.class)).get();
    }

    /**
     * Names of the stored unlock records, newest unlock first, read from the LitePal database.
     */
    private List<String> unlocked() {
        List<String> names = new ArrayList<>();
        for (UnLock1DataSupport record : LitePal.order("unLockTime desc").find(UnLock1DataSupport.class))
            names.add(record.getName());
        return names;
    }

    @Test
    public void keyUnlockTakesOneCoinAndStoresBothStylesForLaterRuns() {
        // Clears the select dialog's static last-show time so its first show is not dropped.
        ReflectionHelpers.setStaticField(Dia_UnLock_Select.class, "preClickShow", 0L);
        MengActivity1 meng = start();
        // Set after start, so the purchase reads half a coin.
        SPUtils.putFloat(app, "Coins", 0.5f);
        RecyclerView hair = openTab(meng, 3);
        // Tile 1 of tab 3 is locked, so tapping it opens the unlock select dialog.
        tile(hair, 1).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.key).performClick();
        // Half a coin is not enough, so the balance, the records and the layers stay as they were.
        assertEquals(0.5f, SPUtils.getFloat(app, "Coins", 0), 0);
        assertTrue(unlocked().isEmpty());
        assertFalse(layers(meng).contains("hair_a/b/2.png"));

        select.findViewById(R.id.close).performClick();
        // Reset again because the previous show set the last-show time only moments ago.
        ReflectionHelpers.setStaticField(Dia_UnLock_Select.class, "preClickShow", 0L);
        SPUtils.putFloat(app, "Coins", 2);
        tile(hair, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.key).performClick();
        // 2 coins minus a price of 1 leaves 1.
        assertEquals(1f, SPUtils.getFloat(app, "Coins", 0), 0);
        assertTrue(layers(meng).contains("hair_a/b/2.png"));
        // Idle time lets the ads dialog appear before it and the stored records are checked.
        TestSupport.idle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dia_UnLock_ADS);
        assertTrue(unlocked().contains("hair_a/s/2.jpeg"));
        assertTrue(unlocked().contains("hair_b/s/2.jpeg"));

        // Switches the style so the next activity lists the b variant of the hair items.
        BaseApplication.getAppContext().putToggleStyle(true);
        RecyclerView hairB = openTab(start(), 3);
        DataNode item = (DataNode) ((RecycleAdapter) hairB.getAdapter()).getItem(1);
        assertEquals("hair_b/s/2.jpeg", item.getLog());
        // The b item shows as unlocked because the first run stored its record.
        assertFalse(item.isLock());
    }
}
