/*
 * Checks the application's parsed layout configs and its two item-list caches: an in-memory map
 * keyed by list url, and a PropertiesConfig entry keyed by url plus version name. Each test first
 * waits for background parsing to fill the map. It then uses tab 3, whose layer, tips and B-style
 * url are asserted as those of the hair tab.
 */
package com.lorvotor.sweetgirl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorvotor.sweetgirl.TestSupport;
import com.lorvotor.sweetgirl.data.LayoutNode;
import com.lorvotor.sweetgirl.gson.DataNode;
import com.lorvotor.sweetgirl.utils.PropertiesConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    private final BaseApplication app = BaseApplication.getAppContext();
    private final String version = BaseApplication.getAppVersionName(app);
    private LayoutNode hair;

    @Before
    public void waitForItemLists() {
        // Waits up to 20 s for the deco item list to appear in the temp map under its url plus
        // version name.
        TestSupport.waitFor("the item lists", () -> app.getHashMapTemp().containsKey("xml/deco.json" + version));
        hair = app.getLayoutList1().get(3);
    }

    @Test
    public void parsesBothConfigsAndKeepsTempListsAndVersion() {
        List<LayoutNode> tabs = app.getLayoutList1();
        assertEquals(9, tabs.size());
        assertEquals(3, hair.getLayer());
        assertEquals(8, hair.getTips());
        assertEquals("xml/hair_b.json", hair.getNextBUrl());
        assertEquals(0, tabs.get(8).getTips());
        assertEquals("people", app.getLayoutList2().get(0).getIcon());
        assertEquals(13, app.getLayoutList2().get(2).getTips());

        // getTemp returns a list other than the one stored, yet its second entry keeps its icon
        // and lock flag.
        ArrayList<DataNode> items = app.getImageItem(hair);
        app.putTemp("layerImage3", items);
        ArrayList<DataNode> kept = app.getTemp("layerImage3");
        assertNotSame(items, kept);
        assertEquals("hair_a/s/2.jpeg", kept.get(1).getLog());
        assertTrue(kept.get(1).isLock());

        assertEquals("1.0", version);
        assertEquals("1", BaseApplication.getAppVersionCode(app));
    }

    @Test
    public void itemListsAreCachedByUrlAndStyle() {
        // The first call loads and caches the style-A list; the second returns that same object.
        ArrayList<DataNode> styleA = app.getImageItem(hair);
        assertEquals("hair_a/s/1.jpeg", styleA.get(0).getLog());
        assertSame(styleA, app.getImageItem(hair));
        assertTrue(PropertiesConfig.getInstance().containsKey("xml/hair_a.json" + version));

        // With the toggle on, the hair tab reads its B url and caches that list too, while the
        // body tab still yields its own list.
        app.putToggleStyle(true);
        assertEquals("hair_b/s/1.jpeg", app.getDataImageTab(hair).get(0).getLog());
        assertTrue(PropertiesConfig.getInstance().containsKey("xml/hair_b.json" + version));
        assertEquals("body/s/1.jpeg", app.getImageItem(app.getLayoutList1().get(0)).get(0).getLog());
        // Clearing the map forces a reload, and the reload follows the current style.
        app.getHashMapTemp().clear();
        assertEquals("hair_b/s/2.jpeg", app.getImageItem(hair).get(1).getLog());
        app.putToggleStyle(false);
        assertEquals("hair_a/s/2.jpeg", app.getImageItem(hair).get(1).getLog());

        // A tab whose url names no config yields empty lists rather than an exception, and is not
        // reported as cached.
        LayoutNode missing = new LayoutNode();
        missing.setNextUrl("xml/missing.json");
        assertTrue(app.getDataImageTab(missing).isEmpty());
        assertFalse(app.containsKey(missing));
        assertTrue(app.getImageItem(missing).isEmpty());

        // Colour lists are handed out without copying: the first entry is the very object held in
        // the map.
        ArrayList<DataNode> colors = app.getDataColorTab("xml/color_hair.json");
        assertSame(app.getHashMapTemp().get("xml/color_hair.json").get(0), colors.get(0));
    }
}
