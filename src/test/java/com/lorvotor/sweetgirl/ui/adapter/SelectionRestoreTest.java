/*
 * Checks that each tab's grid highlights the items a loaded character wears. A character is saved,
 * and a copy without its tab-5 layers is written under another key. The activity opens the full
 * character, and the highlights on all nine tabs are compared as one string. The copy is then
 * loaded by event, and the expected string drops the highlights of tabs 5 and 6.
 */
package com.lorvotor.sweetgirl.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.TestSupport;
import com.lorvotor.sweetgirl.data.PeopleInfo;
import com.lorvotor.sweetgirl.event.ItemSelectEvent;
import com.lorvotor.sweetgirl.ui.activity.MengActivity1;
import com.lorvotor.sweetgirl.ui.fragment.ImageViewFragment;
import com.lorvotor.sweetgirl.utils.PropertiesConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RecycleAdapter/ViewPageAdapter: each tab's grid highlights what the loaded character wears. */
@RunWith(RobolectricTestRunner.class)
public class SelectionRestoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Visits every tab and lists, per page, the grid positions drawn with the selected background. */
    private static String highlighted(MengActivity1 meng) {
        StringBuilder pages = new StringBuilder();
        // Nine tabs, whose buttons carry the ids 3000 to 3008.
        for (int page = 0; page < 9; page++) {
            meng.findViewById(3000 + page).performClick();
            // Gives the tab's fragment and grid time to lay out before the children are read.
            TestSupport.idle(600);
            pages.append(page).append(':');
            for (Fragment fragment : meng.getSupportFragmentManager().getFragments())
                if (fragment instanceof ImageViewFragment && ((ImageViewFragment) fragment).getAdapter().getTabPos() == page) {
                    RecyclerView grid = fragment.getView().findViewById(R.id.recyclerView);
                    for (int i = 0; i < grid.getChildCount(); i++) {
                        ViewHolder item = (ViewHolder) grid.getChildViewHolder(grid.getChildAt(i));
                        // A cell counts as selected when its background was inflated from the
                        // select drawable.
                        if (shadowOf(item.imageView.getBackground()).getCreatedFromResId() == R.drawable.puzzle_item_bg_select)
                            pages.append(item.getAdapterPosition());
                    }
                }
            // Each page ends with a space, so a page with no selection reads as "4: ".
            pages.append(' ');
        }
        return pages.toString();
    }

    @Test
    public void loadedCharacterSelectsItsItemsAndColoursOnNewAndVisitedTabs() throws Exception {
        TestSupport.saveCharacter("saved");
        List<PeopleInfo> withoutClothes = (List<PeopleInfo>) PropertiesConfig.getInstance().read("saved");
        // Drops every layer of tab 5 from the copy.
        withoutClothes.removeIf(layer -> layer.tabPos == 5);
        PropertiesConfig.getInstance().write("no clothes", new ArrayList<>(withoutClothes));
        MengActivity1 meng = TestSupport.start(MengActivity1.class,
                new Intent(app, MengActivity1.class).putExtra("fromMain", true).putExtra("Key", "saved")).get();
        // Per page: tab number, colon, then the highlighted positions. For example, tab 2
        // highlights position 3, and tabs 4, 7 and 8 highlight none.
        assertEquals("0:1 1:1 2:3 3:0 4: 5:1 6:4 7: 8: ", highlighted(meng));

        // Loads the copy into the already open activity, so tabs visited before must update their
        // highlight.
        EventBus.getDefault().post(new ItemSelectEvent("meng1", "no clothes"));
        TestSupport.idle(100);
        assertEquals("0:1 1:1 2:3 3:0 4: 5: 6: 7: 8: ", highlighted(meng));
    }
}
