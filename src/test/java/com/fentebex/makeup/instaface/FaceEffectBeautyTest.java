/*
 * Runs the makeup editor's Face, Cos effect, Beauty plus and preset features through
 * MakeupHarness. The harness supplies the view and the opening pixels, plus helpers that open a
 * feature, tap bars, slide and press buttons. moved() sums channel differences from the opening
 * photo over a sampling grid. twoStrengths() requires that sum to grow between slider 30 and 90.
 * Picking None or pressing Cancel must give back the opening pixels exactly, while OK keeps the
 * change into the saved file.
 */
package com.fentebex.makeup.instaface;

import static com.fentebex.makeup.instaface.Drive.diff;
import static com.fentebex.makeup.instaface.Drive.light;
import static com.fentebex.makeup.instaface.Drive.pixels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;

import com.drarerel.youcammakeup.youcamselfie.R;
import com.texfilter.BeautyFilter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Face, cos effect and beauty plus through the makeup editor: they change the photo's own pixels.
 */
public class FaceEffectBeautyTest extends MakeupHarness {
    private void item(String name) {
        tap(R.id.itemBar, name);
    }

    /** How far the photo has moved from how it opened, over a grid of pixels. */
    private int moved() {
        int sum = 0;
        // Samples every 40 px from 20 across 1200x1600, which is 30 columns by 40 rows, so local
        // edits such as a jaw slim still add to the sum.
        for (int y = 20; y < 1600; y += 40) {
            for (int x = 20; x < 1200; x += 40) {
                sum += diff(beforePx(x, y), view.photoBitmap.getPixel(x, y));
            }
        }
        return sum;
    }

    /** Moves the slider to each strength and checks that the photo moves further at the second. */
    private void twoStrengths() {
        Drive.slide(slider(), 30);
        int weak = moved();
        Drive.slide(slider(), 90);
        // weak must also be above 0, so 30 already changes something.
        assertTrue(weak > 0 && moved() > weak);
    }

    @Test
    public void faceSmoothsWhitensAndSlimsTheJawByStrength() {
        feature("Face");
        twoStrengths();
        // (600, 800) lies inside the face disc at this photo size. Each step compares with the
        // result just before it.
        int smoothed = light(view.photoBitmap.getPixel(600, 800));
        tap(R.id.tabBar, "Whiten");
        Drive.slide(slider(), 90);
        assertTrue(light(view.photoBitmap.getPixel(600, 800)) > smoothed + 30);
        Drive.slide(slider(), 30);
        assertTrue(light(view.photoBitmap.getPixel(600, 800)) > smoothed);
        tap(R.id.tabBar, "Slim");
        // (390, 993) starts as skin near the jaw, with red above blue. After slimming it shows
        // ground colour, with blue above red, while (600, 300), well above the face, stays exactly
        // the same.
        int skin = view.photoBitmap.getPixel(390, 993), far = view.photoBitmap.getPixel(600, 300);
        assertTrue(Color.red(skin) > Color.blue(skin));
        twoStrengths();
        int slimmed = view.photoBitmap.getPixel(390, 993);
        assertTrue(Color.blue(slimmed) > Color.red(slimmed));
        assertEquals(far, view.photoBitmap.getPixel(600, 300));
    }

    @Test
    public void twoCosEffectsBlendOverThePhotoAtTwoStrengths() {
        feature("Cos effect");
        item("coseffect_01");
        twoStrengths();
        // At (600, 800) the first effect comes within a diff of 60 of its colour, while the corner
        // (40, 40) is left as it was.
        assertTrue(diff(0xffff6f00, view.photoBitmap.getPixel(600, 800)) < 60);
        assertEquals(beforePx(40, 40), view.photoBitmap.getPixel(40, 40));
        item("coseffect_02");
        assertTrue(diff(0xff2962ff, view.photoBitmap.getPixel(600, 800)) < 60);
        item("None");
        assertArrayEquals(before, pixels(view.photoBitmap));
    }

    @Test
    public void beautyPlusAppliesFiltersCurvesAndTheBeautyFilterAtTwoStrengths() {
        feature("Beauty plus");
        // Each pair is a tab and an item. After both strengths, None must give back the opening
        // pixels exactly, and the item name labels any failure.
        for (String[] choice : new String[][]{{"Filter", "Rosy"}, {"Filter", "Amber"}, {"Curve", "Fade"}, {"Curve", "Warm"}, {"Beauty", "Smooth"}}) {
            tap(R.id.tabBar, choice[0]);
            item(choice[1]);
            twoStrengths();
            item("None");
            assertArrayEquals(choice[1], before, pixels(view.photoBitmap));
        }
    }

    @Test
    public void theLandmarksShowOnlyWhileTheEditAidsAreOn() {
        feature("Face");
        // shown and shownBefore compare what is drawn at (600, 794). A down and up at (10, 10)
        // makes it draw green there, and reopening Face after OK draws it as at first again.
        assertEquals(shownBefore(600, 794), shown(600, 794));
        Drive.touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        Drive.touch(view, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(Color.GREEN, shown(600, 794));
        button(R.id.btnOk);
        feature("Face");
        assertEquals(shownBefore(600, 794), shown(600, 794));
    }

    @Test
    public void cancelRestoresThePhotoAndOkKeepsItIntoTheSavedPhoto() {
        feature("Face");
        Drive.slide(slider(), 90);
        button(R.id.btnCancel);
        assertArrayEquals(before, pixels(view.photoBitmap));
        feature("Cos effect");
        item("coseffect_01");
        Drive.slide(slider(), 90);
        button(R.id.btnOk);
        int kept = view.photoBitmap.getPixel(600, 800);
        assertTrue(diff(0xffff6f00, kept) < 60);
        button(R.id.btnSave);
        Bitmap saved = BitmapFactory.decodeFile(ShadowToast.getTextOfLatestToast().substring("Saved to ".length()));
        // The saved PNG is read back from the toast's path, and its pixel must be within a diff of
        // 12 of the kept one.
        assertTrue(diff(kept, saved.getPixel(600, 800)) < 12);
    }

    @Test
    public void presetsApplyTheirBeautyLevelFilterAndCurve() {
        // The expected bitmap applies the beauty filter at 2 and then the Rosy lookup at 0.6 to a
        // copy of the opening photo, and beauty_01 must match it exactly.
        Bitmap expected = view.photoBitmap.copy(Bitmap.Config.ARGB_8888, true);
        ApplyBeautyPlus.applyFilterOnImage(new BeautyFilter(2), expected);
        ApplyBeautyPlus.applyFilterOnImage(ApplyBeautyPlus.getLookupFilter("beauty_texfilter/Rosy.png", 0.6f), expected);
        feature("Beauty presets");
        item("beauty_01");
        assertArrayEquals(pixels(expected), pixels(view.photoBitmap));
        feature("Cosplay presets");
        item("cosplay_01");
        // For cosplay_01 the copy is taken after the item is picked. It then goes through
        // Helpers.nativeGetPhoto with 0 and the Fade curve at 127 / 255, and must equal the view's
        // bitmap.
        Bitmap curved = view.photoBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Helpers.nativeGetPhoto(curved, 0);
        com.BeautyFilter.TexFilter.curve(new String(com.fentebex.makeup.instaface.libapi.MyData.getDataPath("beauty_curves/Fade")), 127 / 255f).apply(curved);
        assertArrayEquals(pixels(curved), pixels(view.photoBitmap));
    }
}
