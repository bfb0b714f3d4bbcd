/*
 * Drives the makeup editor's Hair and Cosplay features through MakeupHarness taps and slider
 * moves, then reads rendered pixels at fixed photo points to check colour, placement and commit
 * behaviour. Every check compares the current view against an expected colour, the opening screen
 * (shownBefore) or the raw photo pixels, and a Drive.diff score under 30 counts as a match. Each
 * test relies on the harness's @Before having opened a fresh editor, so it starts from the
 * unedited photo.
 */
package com.fentebex.makeup.instaface;

import static com.fentebex.makeup.instaface.Drive.diff;
import static com.fentebex.makeup.instaface.Drive.drag;
import static com.fentebex.makeup.instaface.Drive.light;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;

import com.drarerel.youcammakeup.youcamselfie.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Hair and cosplay through the makeup editor. Photo points: the hair's middle (600, 278), its
 * right edge at x 990; eyes (463, 657) and (737, 657), mouth (600, 939), cheeks (432, 797) and
 * (768, 797), halo (600, 218).
 */
public class HairCosplayTest extends MakeupHarness {
    /**
     * Selects an item-bar entry by its label; the feature or tab that fills the bar must already
     * be open, or the name is not found.
     */
    private void item(String name) {
        tap(R.id.itemBar, name);
    }

    /**
     * Drive.diff between the opening screen and the current screen at one photo point; 0 means no
     * edit has touched that pixel.
     */
    private int change(float x, float y) {
        return diff(shownBefore(x, y), shown(x, y));
    }

    /**
     * Gap between the largest and smallest RGB channel, used as a saturation measure: channels
     * 200, 120, 40 give 160, and any grey gives 0.
     */
    private static int spread(int c) {
        return Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
    }

    @Test
    public void twoHairTexturesTakeTwoColoursAndTheParameters() {
        feature("Hair");
        item("hair_01");
        // Near-full strength lets the texture's own colour dominate, so the under-30 match at the
        // hair point can hold.
        Drive.slide(slider(), 99);
        assertTrue(diff(0xff6d4c41, shown(600, 278)) < 30);
        item("hair_02");
        assertTrue(diff(0xffbf360c, shown(600, 278)) < 30);
        tap(R.id.tabBar, "Colour");
        item("Colour 3");
        assertTrue(diff(HairSet.COLORS[2], shown(600, 278)) < 30);
        item("Colour 5");
        assertTrue(diff(HairSet.COLORS[4], shown(600, 278)) < 30);
        item("Colour 3");
        // Kept as the reference for the Light and Vivid checks that follow.
        int yellow = shown(600, 278);
        tap(R.id.tabBar, "Light");
        // The Light slider opens at the middle value 50, so the moves to 20 and 10 below lower it
        // and Vivid.
        assertEquals(50, slider().getProgress());
        Drive.slide(slider(), 20);
        // Drive.light must fall by more than 100, so the darkening has to be plainly visible and
        // not rounding noise.
        assertTrue(light(shown(600, 278)) < light(yellow) - 100);
        tap(R.id.tabBar, "Vivid");
        Drive.slide(slider(), 10);
        assertTrue(spread(shown(600, 278)) < spread(yellow) / 2);
        // Point (600, 1050) lies below the hair, so the hair parameters must leave it exactly
        // unchanged.
        assertEquals(0, change(600, 1050));
    }

    @Test
    public void theMoveIconDragsTheHair() {
        feature("Hair");
        item("hair_01");
        // x 1040 is past the hair's right edge at 990, so nothing is drawn there before the drag.
        assertEquals(0, change(1040, 278));
        // at() maps photo pixels to screen coordinates, because drag works in the view's touch
        // space.
        float[] icon = at(600, 278);
        drag(view, icon[0], icon[1], icon[0] + 100, icon[1]);
        assertTrue(change(1040, 278) > 30);
        assertEquals(0, change(300, 278));
        // A drag that starts away from the move icon must not shift the hair, so the point at 300
        // stays as it opened.
        float[] elsewhere = at(600, 600);
        drag(view, elsewhere[0], elsewhere[1], elsewhere[0] + 100, elsewhere[1]);
        assertEquals(0, change(300, 278));
    }

    @Test
    public void eachCosplayLayerAtTwoItemsLandsWhereItsNameSays() {
        String[] tabs = {"Eyes", "Lips", "Draw", "Halo"};
        String[] items = {"coseyes", "coslips", "cosdraw", "coshallo"};
        // One or two photo points per tab: both eyes, the mouth, both cheeks, and the halo.
        float[][][] spots = {{{463, 657}, {737, 657}}, {{600, 939}}, {{432, 797}, {768, 797}}, {{600, 218}}};
        // Expected colours indexed [tab][item], with item _01 at 0 and _02 at 1.
        int[][] colors = {{0xffd500f9, 0xff00e5ff}, {0xffb71c1c, 0xff311b92}, {0xffffd600, 0xff64dd17}, {0xffffab00, 0xffe0e0e0}};
        feature("Cosplay");
        for (int t = 0; t < tabs.length; t++) {
            tap(R.id.tabBar, tabs[t]);
            for (int i = 0; i < 2; i++) {
                // Builds names such as coseyes_01 and coseyes_02 from the tab's prefix.
                item(items[t] + "_0" + (i + 1));
                Drive.slide(slider(), 99);
                for (float[] spot : spots[t]) {
                    assertTrue(tabs[t], diff(colors[t][i], shown(spot[0], spot[1])) < 30);
                }
            }
            // At 30 the layer is blended, so the first spot must move more than 60 away from the
            // full-strength _02 colour.
            Drive.slide(slider(), 30);
            assertTrue(tabs[t], diff(colors[t][1], shown(spots[t][0][0], spots[t][0][1])) > 60);
            // None removes this tab's layer, returning the first spot exactly to the opening
            // screen.
            item("None");
            assertEquals(0, change(spots[t][0][0], spots[t][0][1]));
        }
    }

    @Test
    public void compareCancelAndSaveTreatHairAndCosplayAsCommitted() {
        feature("Hair");
        item("hair_02");
        Drive.slide(slider(), 99);
        // Ok commits the hair; the cosplay eyes chosen next are cancelled, so only the hair may
        // survive.
        button(R.id.btnOk);
        feature("Cosplay");
        item("coseyes_01");
        button(R.id.btnCancel);
        assertEquals(0, change(463, 657));
        // While Compare is held down, the view shows the unedited photo even over the committed
        // hair.
        press(R.id.btnCompare, MotionEvent.ACTION_DOWN);
        assertEquals(0, change(600, 278));
        press(R.id.btnCompare, MotionEvent.ACTION_UP);
        button(R.id.btnSave);
        // The save path is the toast text after its "Saved to " prefix.
        Bitmap saved = BitmapFactory.decodeFile(ShadowToast.getTextOfLatestToast().substring("Saved to ".length()));
        assertTrue(diff(0xffbf360c, saved.getPixel(600, 278)) < 30);
        // The cancelled eyes must not reach the saved file, so the eye pixel still matches the
        // unedited photo.
        assertTrue(diff(beforePx(463, 657), saved.getPixel(463, 657)) < 30);
    }

    @Test
    public void cosplayPresetsApplyTheirCosplayAndHairSteps() {
        tap(R.id.itemBar, "cosplay_01");
        view.twinkleAnim = null; // the preset's stars put out, so none lies over a point read below
        // Raw photo pixels in rows of 1200, read as y * 1200 + x; for (463, 657) that is 657 *
        // 1200 + 463 = 788863.
        int[] photo = Drive.pixels(view.photoBitmap);
        for (float[] spot : new float[][]{{463, 657}, {737, 657}, {600, 939}, {432, 797}, {600, 278}}) {
            // Each point must move more than 30 from the raw photo, showing the preset reached the
            // eyes, mouth, cheeks and hair.
            assertTrue(diff(photo[(int) spot[1] * 1200 + (int) spot[0]], shown(spot[0], spot[1])) > 30);
        }
        tap(R.id.itemBar, "cosplay_02");
        view.twinkleAnim = null;
        // cosplay_02 must bring the halo point at least 100 closer to 0xffe0e0e0 than it was at
        // opening, while the mouth stays exactly as it opened.
        assertTrue(diff(0xffe0e0e0, shown(600, 218)) < diff(0xffe0e0e0, shownBefore(600, 218)) - 100);
        assertEquals(0, change(600, 939));
    }
}
