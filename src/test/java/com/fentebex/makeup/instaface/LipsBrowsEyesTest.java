/*
 * Exercises the Lips, Brows and Eyes features and the beauty presets by tapping bars and moving
 * the slider through MakeupHarness, then sampling the rendered view at fixed photo points. Each
 * test checks that a layer reaches its target point in the expected colour. It also checks that
 * nearby points, such as between the lips or on the face box's top edge, stay exactly as the
 * opening screen showed them. Colour matches use Drive.diff limits of 30 or 40.
 */
package com.fentebex.makeup.instaface;

import static com.fentebex.makeup.instaface.Drive.diff;
import static com.fentebex.makeup.instaface.Drive.light;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.drarerel.youcammakeup.youcamselfie.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Lips, brows and eyes through the makeup editor. Photo points: lower lip (600, 975), between the
 * lips (600, 938), cheeks (432, 797) and (768, 797), brows (453, 566) and (747, 566), eyes centred
 * on (463, 657) and (737, 657) under lids at y 638.
 */
public class LipsBrowsEyesTest extends MakeupHarness {
    /**
     * Opens the feature first and then its tab, the order a user would take.
     */
    private void open(String feature, String tab) {
        feature(feature);
        tap(R.id.tabBar, tab);
    }

    private void item(String name) {
        tap(R.id.itemBar, name);
    }

    /**
     * Drive.diff against the opening screen; 0 means the pixel is unchanged.
     */
    private int change(float x, float y) {
        return diff(shownBefore(x, y), shown(x, y));
    }

    @Test
    public void lipColourAtTwoIdsAndStrengthsStaysOnTheLips() {
        open("Lips", "Colour");
        item("Colour 1");
        Drive.slide(slider(), 90);
        // Labels count from 1, so Colour 1 is checked against LipsData.COLORS[0].
        assertTrue(diff(LipsData.COLORS[0], shown(600, 975)) < 40);
        // The change at strength 90 is kept so the later strength of 30 can be shown to alter the
        // lip less.
        int strong = change(600, 975);
        Drive.slide(slider(), 30);
        assertTrue(change(600, 975) < strong);
        int one = shown(600, 975);
        item("Colour 5");
        // Strength 30 carries over to the new item, so the lip only has to end closer to colour 5
        // than it was under colour 1.
        assertTrue(diff(LipsData.COLORS[4], shown(600, 975)) < diff(LipsData.COLORS[4], one));
        // Between the lips, below the mouth and above it must all be untouched, which keeps the
        // lip colour inside the lips.
        assertEquals(0, change(600, 938));
        assertEquals(0, change(600, 1050));
        assertEquals(0, change(600, 890));
    }

    @Test
    public void teethWhitenInsideTheInnerLips() {
        open("Lips", "Teeth");
        item("Whiten");
        Drive.slide(slider(), 90);
        // The point between the lips is where whitening acts; it must raise Drive.light by over 60
        // while the lower lip stays unchanged.
        assertTrue(light(shown(600, 938)) > light(shownBefore(600, 938)) + 60);
        assertEquals(0, change(600, 975));
    }

    @Test
    public void blushersLandOnBothCheeks() {
        open("Lips", "Blusher");
        item("blusher_01");
        int[] colors = {0xfff06292, 0xffff8a65};
        for (int i = 0; i < 2; i++) {
            item("blusher_0" + (i + 1));
            Drive.slide(slider(), 99);
            assertTrue(diff(colors[i], shown(432, 797)) < 30);
            assertTrue(diff(colors[i], shown(768, 797)) < 30);
        }
        // (600, 800) lies between the two cheek points and must not be reached by either blusher.
        assertEquals(0, change(600, 800));
    }

    @Test
    public void browsFollowBothBrowsInTwoColoursAndStrengthsAndCleanSoftensThem() {
        open("Brows", "Brow");
        item("eyebrow_01");
        Drive.slide(slider(), 99);
        assertTrue(diff(0xff5d4037, shown(453, 566)) < 30);
        assertTrue(diff(0xff5d4037, shown(747, 566)) < 30);
        tap(R.id.tabBar, "Colour");
        item("Colour 3");
        // Read at the right brow under the strength 99 set on the Brow tab; the faint reading
        // after 40 uses the left brow, so both brows are covered.
        int strong = shown(747, 566);
        assertTrue(diff(BrowsData.COLORS[2], strong) < 30);
        Drive.slide(slider(), 40);
        int faint = shown(453, 566);
        assertTrue(diff(BrowsData.COLORS[2], faint) > diff(BrowsData.COLORS[2], strong));
        tap(R.id.tabBar, "Clean");
        item("Clean");
        // Clean must lighten the brow by more than 30 over the faint reading.
        assertTrue(light(shown(453, 566)) > light(faint) + 30);
        // (600, 500) is on the face box's top edge between the brows and must be untouched.
        assertEquals(0, change(600, 500));
    }

    @Test
    public void eachEyeLayerAtTwoItemsLandsOnBothEyes() {
        String[] tabs = {"Eyeline", "Eyelash", "Eyelid", "Shadow", "Eyeball"};
        String[] items = {"eyeline", "eyelash", "eyedlid", "shadow", "eyeball"};
        // Per-tab sample height at both eye x positions 463 and 737: line, lash, lid and shadow
        // lie above the lids at 638, and the eyeball sits at the eye centre 657.
        float[] ys = {636, 623, 612, 617, 657};
        int[][] colors = {{0xff000000, 0xff1a237e}, {0xff263238, 0xff4e342e}, {0xff7b1fa2, 0xffc0a030},
                {0xff5c6bc0, 0xff26a69a}, {0xff1e88e5, 0xff43a047}};
        feature("Eyes");
        for (int t = 0; t < tabs.length; t++) {
            tap(R.id.tabBar, tabs[t]);
            for (int i = 0; i < 2; i++) {
                item(items[t] + "_0" + (i + 1));
                Drive.slide(slider(), 99);
                assertTrue(tabs[t], diff(colors[t][i], shown(463, ys[t])) < 30);
                assertTrue(tabs[t], diff(colors[t][i], shown(737, ys[t])) < 30);
            }
            item("None");
            // None must clear the layer so the left eye point equals the opening screen exactly.
            assertEquals(0, change(463, ys[t]));
        }
    }

    @Test
    public void compareCancelAndSaveTreatTheLayersAsCommitted() {
        open("Lips", "Colour");
        item("Colour 2");
        Drive.slide(slider(), 99);
        button(R.id.btnOk);
        open("Lips", "Colour");
        item("Colour 6");
        button(R.id.btnCancel);
        // The committed Colour 2 must survive the cancelled Colour 6.
        assertTrue(diff(LipsData.COLORS[1], shown(600, 975)) < 30);
        press(R.id.btnCompare, MotionEvent.ACTION_DOWN);
        assertEquals(0, change(600, 975));
        press(R.id.btnCompare, MotionEvent.ACTION_UP);
        button(R.id.btnSave);
        Bitmap saved = BitmapFactory.decodeFile(ShadowToast.getTextOfLatestToast().substring("Saved to ".length()));
        assertTrue(diff(LipsData.COLORS[1], saved.getPixel(600, 975)) < 30);
    }

    @Test
    public void aBeautyPresetAppliesItsLipTeethBlusherBrowAndEyeSteps() {
        feature("Beauty presets");
        tap(R.id.itemBar, "beauty_01");
        view.twinkleAnim = null; // the preset's stars put out, so none lies over a point read below
        int[] photo = Drive.pixels(view.photoBitmap);
        // The lip must sit closer to colour 1 than the raw photo pixel does, read at 975 * 1200 +
        // 600 = 1170600.
        assertTrue(diff(LipsData.COLORS[0], shown(600, 975)) < diff(photo[975 * 1200 + 600], shown(600, 975)));
        assertTrue(light(shown(600, 938)) > light(photo[938 * 1200 + 600]) + 30);
        // Cheeks, brows and eye-band points must each move more than 30 from the raw photo.
        for (float[] spot : new float[][]{{432, 797}, {768, 797}, {453, 566}, {747, 566}, {463, 636}, {737, 623}, {463, 617}}) {
            assertTrue(diff(photo[(int) spot[1] * 1200 + (int) spot[0]], shown(spot[0], spot[1])) > 30);
        }
        tap(R.id.itemBar, "beauty_02");
        view.twinkleAnim = null;
        // beauty_02 must leave the lips and teeth exactly as they opened.
        assertEquals(0, change(600, 975));
        assertEquals(0, change(600, 938));
    }
}
