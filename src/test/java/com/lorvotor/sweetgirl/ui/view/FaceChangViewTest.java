/*
 * Renders FaceChangView from the app's assets with native graphics and checks sampled pixels of
 * its bitmap. setUp fills the asset index once and passes config1.json's scene positions and
 * colour lists to the view's static setters. It then builds a view with its body and clothes tabs
 * set. Each layer is added with a file, a source colour, a scene, a tab and a time. The tests
 * cover scene stacking, replacing and grouping, the body pair, eye blink, colour modes, dragging
 * with reload, and on-last scenes.
 */
package com.lorvotor.sweetgirl.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lorvotor.sweetgirl.TestSupport;
import com.lorvotor.sweetgirl.base.BaseActivity;
import com.lorvotor.sweetgirl.data.PeopleInfo;
import com.lorvotor.sweetgirl.gson.ConfigTabFromData;
import com.lorvotor.sweetgirl.utils.AssetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceChangViewTest {

    /**
     * Reference colours as drawn in the test assets.
     */
    private static final int SKIN = Color.rgb(255, 214, 180), BODY_PAIR = Color.rgb(120, 190, 235),
            HEAD = Color.rgb(255, 220, 190), HEAD_PAIR = Color.rgb(255, 196, 186), HAIR = Color.rgb(245, 215, 140),
            CLOTHES = Color.rgb(240, 120, 160), WHITE = Color.WHITE, PUPIL = Color.rgb(90, 60, 40);
    /**
     * CLOTHES_FROM is the clothes layer's source colour, equal to the RGB of CLOTHES. SENCE_4
     * selects scene 4, where addClothes puts clothes.
     */
    private static final List<Integer> CLOTHES_FROM = Arrays.asList(240, 120, 160), SENCE_4 = Collections.singletonList(4);

    private final Context context = RuntimeEnvironment.getApplication();
    private ConfigTabFromData.ItemsBean items;
    private FaceChangView face;

    @Before
    public void setUp() throws Exception {
        // The asset index is static, so initContent runs only if no earlier test filled it.
        if (AssetUtils.getImgInfos().isEmpty()) {
            Robolectric.buildActivity(BaseActivity.class).create().get().initContent();
        }
        items = ConfigTabFromData.objectFromData(AssetUtils.getStringFromAssets(context, "xml/config1.json")).getItems();
        // These setters are static, so every view built afterwards uses config1's positions and
        // colour lists.
        FaceChangView.setInitSencePos(items.getSencePosYanBai(), items.getSencePosYanZhu(), items.getSencePosAndColoursImage(),
                items.getListFairbChange(), items.getListFairbChangeHsb());
        FaceChangView.setInitSencePos(items.getListTabSenceMoreThanOne(), items.getListTabSenceSenceMoreThanOne());
        face = newFace();
    }

    /** As MengActivity1 builds it: the body and clothes tabs found by their icons. */
    private FaceChangView newFace() {
        FaceChangView view = new FaceChangView(context);
        // The tabs are found by icon name, so their indexes follow the config's item order.
        for (int i = 0; i < items.getItem().size(); i++) {
            if ("icon/s_overcoat".equals(items.getItem().get(i).getIcon())) {
                view.setClothesTab(i);
            } else if ("icon/s_body".equals(items.getItem().get(i).getIcon())) {
                view.setBodysTab(i);
            }
        }
        return view;
    }

    private void addBody(FaceChangView view) {
        // Body in scene 2 and head in scene 3, both on tab 0 with time 1.
        view.addSenceDraw("body/b/1b.png", Collections.emptyList(), 2, 0, 1);
        view.addSenceDraw("body/b/head_1.png", Collections.emptyList(), 3, 0, 1);
    }

    private void addClothes(FaceChangView view, String file) {
        // Clothes go to scene 4 on tab 5 with time 2. A later call with another file replaces the
        // one already there.
        view.addSenceDraw(file, CLOTHES_FROM, 4, 5, 2);
    }

    private void addEyes() {
        // Eye white in scene 5 and pupil in scene 6, both on tab 1.
        face.addSenceDraw("eye/b/1b.png", Collections.emptyList(), 5, 1, 3);
        face.addSenceDraw("eye/b/p_f0.png", Arrays.asList(90, 60, 40), 6, 1, 3);
    }

    private int px(int x, int y) {
        return face.getBitmap().getPixel(x, y);
    }

    /**
     * Compares each ARGB channel within the tolerance and prints both colours in hex on failure.
     */
    private static void assertColor(int expected, int actual, int tolerance) {
        String message = String.format("expected #%08x, was #%08x", expected, actual);
        assertTrue(message, Math.abs(Color.alpha(expected) - Color.alpha(actual)) <= tolerance
                && Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance);
    }

    /** The config's default layers, each at its index placement, stacked by scene. */
    @Test
    public void defaultLayersComposedInSceneOrderAtTheirPlaces() {
        // Each default entry gets its own time, counting from 1.
        long time = 1;
        for (ConfigTabFromData.ItemsBean.DefBean def : items.getDef()) {
            int tab = Integer.parseInt(def.getTab());
            face.addSenceDraw(def.getIcon(), def.getColor(), def.getTips(), tab, time);
            if (def.getItem() != null) {
                for (ConfigTabFromData.ItemsBean.DefBean.ItemBean item : def.getItem()) {
                    face.addSenceDraw(item.getIcon(), item.getColor(), item.getTips(), tab, time);
                }
            }
            time++;
        }
        // The top-left corner stays transparent.
        assertEquals(0, Color.alpha(px(50, 50)));
        assertColor(CLOTHES, px(300, 435), 0);
        assertColor(SKIN, px(300, 570), 0);
        assertColor(HEAD, px(300, 250), 0);
        assertColor(HAIR, px(185, 200), 0);
        assertColor(HAIR, px(300, 120), 0);
        assertColor(WHITE, px(227, 195), 0);
        assertColor(PUPIL, px(255, 195), 0);
    }

    @Test
    public void sceneOrderReplaceAndMultiImageGroups() {
        addClothes(face, "clothes/b/1_f0.png");
        addBody(face);
        // Clothes added before the body still draw over it, because scene 4 stacks above scenes 2
        // and 3.
        assertColor(CLOTHES, px(300, 435), 0);

        addClothes(face, "clothes/b/2_f0.png");
        // The second clothes file replaces the first in scene 4, and the body shows at (300, 500).
        assertColor(Color.rgb(110, 190, 120), px(300, 435), 0);
        assertColor(SKIN, px(300, 500), 0);

        // Two files in scene 10 with times 10 and 20 are both kept as a group.
        face.addSenceDraw("acc/b/1.png", Collections.emptyList(), 10, 7, 10);
        face.addSenceDraw("acc/b/2.png", Collections.emptyList(), 10, 7, 20);
        assertColor(Color.rgb(250, 200, 40), px(465, 105), 0);
        assertColor(Color.rgb(230, 60, 90), px(130, 160), 0);
        // Deleting the clicked scene removes the time-20 file and returns its time, while the
        // time-10 file stays.
        assertEquals(20, face.deleteClickSence());
        assertEquals(0, Color.alpha(px(130, 160)));
        assertColor(Color.rgb(250, 200, 40), px(465, 105), 0);
    }

    @Test
    public void eyeBlinkAndColouredPupilTwin() {
        addEyes();
        // Keeps this bitmap so the blink frame later drawn into it can be inspected.
        Bitmap drawn = face.getBitmap();
        assertColor(WHITE, drawn.getPixel(227, 195), 0);
        TestSupport.idle(1500);
        // After 1.5 s the kept bitmap shows the blink colour over the eye white, while a new
        // getBitmap call still gives white.
        assertColor(Color.rgb(110, 70, 50), drawn.getPixel(227, 195), 0);
        assertColor(WHITE, px(227, 195), 0);
        TestSupport.idle(300);
        // 300 ms later the blink is over.
        assertColor(WHITE, drawn.getPixel(227, 195), 0);

        assertColor(WHITE, px(255, 180), 0);
        // Colouring scene 6 turns both the pupil at (255, 195) and the point at (255, 180), which
        // was white, blue.
        face.setColors(Arrays.asList(60, 120, 210), new ArrayList<>(), "", Collections.singletonList(6), 0, 2);
        assertColor(Color.rgb(60, 120, 210), px(255, 180), 0);
        assertColor(Color.rgb(60, 120, 210), px(255, 195), 0);
        // Null colours bring both points back to their drawn colours.
        face.setColors(null, null, null, Collections.singletonList(6), 0, 2);
        assertColor(WHITE, px(255, 180), 0);
        assertColor(PUPIL, px(255, 195), 0);
    }

    @Test
    public void bodyDrawsItsPairWithoutClothes() {
        addBody(face);
        // Without clothes, the body and head are drawn in their pair colours instead of SKIN and
        // HEAD.
        assertColor(BODY_PAIR, px(300, 570), 0);
        assertColor(HEAD_PAIR, px(300, 150), 0);
        // The new body file in scene 2 covers (375, 435) but leaves (205, 435) empty.
        face.addSenceDraw("body/b/2b.png", Collections.emptyList(), 2, 0, 1);
        assertColor(Color.rgb(185, 165, 240), px(375, 435), 0);
        assertEquals(0, Color.alpha(px(205, 435)));
        addClothes(face, "clothes/b/1_f0.png");
        // Once clothes are present, the body and head draw in their own colours again.
        assertColor(SKIN, px(300, 570), 0);
        assertColor(HEAD, px(300, 150), 0);

        // A body whose pair file is missing draws itself.
        FaceChangView unpaired = newFace();
        addBody(unpaired);
        // This file has no pair asset, so it is drawn as itself.
        unpaired.addSenceDraw("acc/b/1.png", Collections.emptyList(), 2, 0, 1);
        assertColor(Color.rgb(250, 200, 40), unpaired.getBitmap().getPixel(465, 105), 0);
    }

    @Test
    public void colourValueMaskAndHsbScenesAndClearing() throws Exception {
        // The three-colour list passed with each setColors call below.
        List<List<Integer>> three = Arrays.asList(Arrays.asList(255, 120, 80), Arrays.asList(250, 200, 60), Arrays.asList(120, 80, 200));
        addClothes(face, "clothes/b/1_f0.png");
        face.addSenceDraw("hair_a/b/1.png", Arrays.asList(245, 215, 140), 8, 3, 3);

        face.setColors(Arrays.asList(90, 150, 240), three, "", SENCE_4, 0, 6);
        // A plain colour is scaled by the layer's value: 90*245/255 = 86, 150*245/255 = 144 and
        // 240*245/255 = 230, within 2.
        assertColor(Color.rgb(90 * 245 / 255, 150 * 245 / 255, 240 * 245 / 255), px(300, 430), 2);

        // All -1 with a mask file paints the mask image instead. The sample point (120, 130) of a
        // 240 by 260 area maps to (32, 32) of the 64-pixel mask.
        face.setColors(Arrays.asList(-1, -1, -1), three, "icon/color/mc1.png", SENCE_4, 0, 6);
        Bitmap mask = BitmapFactory.decodeStream(context.getAssets().open("icon/color/mc1.png"));
        assertColor(mask.getPixel(120 * 64 / 240, 130 * 64 / 260), px(300, 430), 8);
        // A point outside the layer stays transparent under the mask.
        assertEquals(0, Color.alpha(px(181, 301)));

        // Null colours bring back the drawn clothes.
        face.setColors(null, null, null, SENCE_4, 0, 6);
        assertColor(CLOTHES, px(300, 430), 0);

        // Scenes 8 and 1 get the HSB tint. The hair's 245, 215, 140 is scaled by 124, 67 and 29
        // over 255.
        face.setColors(Arrays.asList(150, 90, 50), three, "", Arrays.asList(8, 1), 0, 4);
        assertColor(Color.rgb(245 * 124 / 255, 215 * 67 / 255, 140 * 29 / 255), px(300, 110), 2);
        // full saturation, grey (no hue) and near black keep their hue and stay within 0..255
        face.setColors(Arrays.asList(255, 0, 0), three, "", Arrays.asList(8, 1), 0, 4);
        // Full red keeps only the red channel, at 245*229/255 = 220.
        assertColor(Color.rgb(245 * 229 / 255, 0, 0), px(300, 110), 2);
        face.setColors(Arrays.asList(255, 255, 255), three, "", Arrays.asList(8, 1), 0, 4);
        assertColor(Color.rgb(245 * 229 / 255, 215 * 206 / 255, 140 * 206 / 255), px(300, 110), 2);
        face.setColors(Arrays.asList(10, 10, 10), three, "", Arrays.asList(8, 1), 0, 4);
        // Near black gives black.
        assertColor(Color.BLACK, px(300, 110), 2);
    }

    @Test
    public void dragOffsetsShiftTheLayerAndSurviveAReload() {
        // Scale 1 makes drag distances equal bitmap pixels.
        face.scale = 1;
        addClothes(face, "clothes/b/1_f0.png");
        assertEquals(0, Color.alpha(px(440, 430)));
        // A drag starting at (300, 430) on scene 4, tab 5 is accepted, as that point lies on the
        // clothes.
        assertTrue(face.setLcationStart(4, 5, 0, 0, 300, 430));
        // A move of 50 to the right already redraws the clothes so they reach x 440.
        face.setLcationMove(4, 5, 50, 0);
        assertColor(CLOTHES, px(440, 430), 0);
        face.setLcationEnd(4, 5, 50, 0);
        assertColor(CLOTHES, px(440, 430), 0);
        // After the end the clothes stay shifted, and (185, 430) is empty.
        assertEquals(0, Color.alpha(px(185, 430)));

        ArrayList<PeopleInfo> saved = new ArrayList<>();
        saved.add(new PeopleInfo(4, CLOTHES_FROM, 5, "clothes/b/1_f0.png", 2));
        // Copies the drag offsets into the saved record, which setMoveInfo applies to a new view
        // below.
        face.getMoveInfo(saved);
        face = newFace();
        face.scale = 1;
        addClothes(face, "clothes/b/1_f0.png");
        face.setMoveInfo(saved);
        assertColor(CLOTHES, px(440, 430), 0);
    }

    @Test
    public void onLastTabsOfTheSceneCanvasAreDrawnOverEverything() throws Exception {
        ConfigTabFromData.ItemsBean items2 = ConfigTabFromData.objectFromData(AssetUtils.getStringFromAssets(context, "xml/config2.json")).getItems();
        // Uses config2 and passes FaceChangViewAll its on-last tab list in addition to the other
        // lists.
        FaceChangViewAll.setInitSencePos(items2.getSencePosYanBai(), items2.getSencePosYanZhu(), items2.getSencePosAndColoursImage(),
                items2.getListFairbChange(), items2.getListFairbChangeHsb(), items2.getListTabSenceOnLast());
        face = new FaceChangViewAll(context, 600);
        face.addSenceDraw("deco/b/1.png", Collections.emptyList(), 2, 4, 1);
        face.addSenceDraw("toy/b/1.png", Arrays.asList(230, 70, 70), 13, 2, 2);
        // The tab-4 item in scene 2 shows at (100, 550) and the tab-2 item in scene 13 at (100,
        // 510).
        assertColor(Color.rgb(90, 180, 90), px(100, 550), 0);
        assertColor(Color.rgb(230, 70, 70), px(100, 510), 0);
    }
}
