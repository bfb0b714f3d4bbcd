/*
 * Covers the editor's accessory, frame, tone and preset features and its Ok, Cancel, Compare, Save
 * and Edit buttons by driving the UI through MakeupHarness and sampling rendered or saved pixels.
 * Accessory and frame checks read the screen at photo points mapped through at(). Tone checks
 * compare photoBitmap against the pixels kept in before. The Edit button is followed to the
 * started Mainactivity intent, whose "path" extra names the saved file. The last two tests read
 * MainViewForAll and AccesariesMain state directly rather than through taps.
 */
package com.fentebex.makeup.instaface;

import static com.fentebex.makeup.instaface.Drive.diff;
import static com.fentebex.makeup.instaface.Drive.drag;
import static com.fentebex.makeup.instaface.Drive.pixels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarerel.youcammakeup.youcamselfie.Mainactivity;
import com.drarerel.youcammakeup.youcamselfie.R;

import org.junit.Test;

public class MakeupEditorTest extends MakeupHarness {
    @Test
    public void eachAccessoryLandsWhereItsTypeGoes() {
        feature("Accessories");
        String[] tabs = {"Earrings", "Forehead", "Necklace", "Glasses", "Hat"};
        String[] items = {"earring", "forehead", "necklace", "glasses", "hat"};
        // One photo point per type: just left of the face box, the forehead, below the face box,
        // eye height on the middle line, and the top-left area for the hat.
        float[][] spots = {{297, 830}, {600, 338}, {600, 1170}, {600, 659}, {100, 200}};
        // RGB values without alpha; the check ORs in 0xff000000 so they compare as opaque colours.
        int[][] colors = {{0xffd54f, 0xb0bec5}, {0xe91e63, 0x00bcd4}, {0xffc107, 0x9e9e9e}, {0x37474f, 0x8d6e63}, {0x3e2723, 0x1b5e20}};
        for (int t = 0; t < tabs.length; t++) {
            tap(R.id.tabBar, tabs[t]);
            for (int i = 0; i < 2; i++) {
                tap(R.id.itemBar, items[t] + "_0" + (i + 1));
                assertTrue(tabs[t] + i, diff(0xff000000 | colors[t][i], shown(spots[t][0], spots[t][1])) < 30);
            }
            tap(R.id.itemBar, "None");
            // After None the point must equal the opening screen exactly, not merely come close.
            assertEquals(tabs[t], shownBefore(spots[t][0], spots[t][1]), shown(spots[t][0], spots[t][1]));
        }
        tap(R.id.tabBar, "Earrings");
        tap(R.id.itemBar, "earring_01");
        // (903, 844) lies just right of the face box, so earring_01 is drawn on both sides.
        assertTrue(diff(0xffffd54f, shown(903, 844)) < 30);
    }

    @Test
    public void opacityMoveAndResizeByTouch() {
        feature("Accessories");
        tap(R.id.tabBar, "Necklace");
        tap(R.id.itemBar, "necklace_01");
        // A freshly chosen necklace starts with the opacity slider at 98.
        assertEquals(98, slider().getProgress());
        Drive.slide(slider(), 40);
        int faint = shown(600, 1170);
        // At 40 the pixel must be far from both the necklace colour and the opening screen, so it
        // is a real blend.
        assertTrue(diff(faint, 0xffffc107) > 60 && diff(faint, shownBefore(600, 1170)) > 60);
        float[] middle = at(600, 1172);
        // Dragging the necklace's middle 150 screen pixels up moves it off (600, 1172), which
        // returns to its opening colour.
        drag(view, middle[0], middle[1], middle[0], middle[1] - 150);
        assertEquals(shownBefore(600, 1172), shown(600, 1172));
        float[] right = at(840, 1172), left = at(360, 1172);
        // A sample 30 left of the moved necklace's left end, outside it before the resize.
        int outside = screen0.getPixel((int) left[0] - 30, (int) left[1] - 150);
        assertEquals(outside, screen().getPixel((int) left[0] - 30, (int) left[1] - 150));
        // Dragging the right end 60 further out enlarges the necklace until the left sample is
        // covered.
        drag(view, right[0], right[1] - 150, right[0] + 60, right[1] - 150);
        assertTrue(diff(outside, screen().getPixel((int) left[0] - 30, (int) left[1] - 150)) > 60);
        // Dragging the right end back past the middle shrinks it: the middle stays covered while
        // 70 to the right shows the opening screen again.
        drag(view, right[0] + 60, right[1] - 150, middle[0] - 100, right[1] - 150);
        Bitmap shrunk = screen();
        assertTrue(diff(screen0.getPixel((int) middle[0], (int) middle[1] - 150), shrunk.getPixel((int) middle[0], (int) middle[1] - 150)) > 60);
        assertEquals(screen0.getPixel((int) middle[0] + 70, (int) middle[1] - 150), shrunk.getPixel((int) middle[0] + 70, (int) middle[1] - 150));
    }

    @Test
    public void committedLayersStayCancelledOnesGoAndCompareHidesThem() {
        feature("Accessories");
        tap(R.id.tabBar, "Forehead");
        tap(R.id.itemBar, "forehead_01");
        button(R.id.btnOk);
        assertTrue(diff(0xffe91e63, shown(600, 338)) < 30);
        feature("Accessories");
        tap(R.id.tabBar, "Forehead");
        ViewGroup items = (ViewGroup) editor.findViewById(R.id.itemBar);
        // On reopening after a commit, the item bar's second child carries this highlight
        // background.
        assertEquals(0xFF1FA9EE, ((android.graphics.drawable.ColorDrawable) items.getChildAt(1).getBackground()).getColor());
        tap(R.id.itemBar, "forehead_02");
        button(R.id.btnCancel);
        assertTrue(diff(0xffe91e63, shown(600, 338)) < 30);
        press(R.id.btnCompare, MotionEvent.ACTION_DOWN);
        assertEquals(shownBefore(600, 338), shown(600, 338));
        press(R.id.btnCompare, MotionEvent.ACTION_UP);
        assertTrue(diff(0xffe91e63, shown(600, 338)) < 30);
    }

    @Test
    public void theSavedPhotoHoldsTheLayersAndFrameAndOpensInThePhotoEditor() {
        feature("Accessories");
        tap(R.id.tabBar, "Glasses");
        tap(R.id.itemBar, "glasses_01");
        tap(R.id.tabBar, "Frame");
        tap(R.id.itemBar, "framecover_02");
        // x 20 is at the photo's left edge, where framecover_02 draws.
        assertTrue(diff(0xff536dfe, shown(20, 800)) < 30);
        button(R.id.btnOk);
        button(R.id.btnEdit);
        // Edit starts Mainactivity; the saved file must hold the glasses and frame, while (600,
        // 900) keeps the unedited photo's colour.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(Mainactivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("path"));
        assertTrue(diff(0xff37474f, saved.getPixel(600, 659)) < 30);
        assertTrue(diff(0xff536dfe, saved.getPixel(20, 800)) < 30);
        assertTrue(diff(beforePx(600, 900), saved.getPixel(600, 900)) < 30);
    }

    @Test
    public void toneSlidersChangeWhatTheViewShows() {
        feature("Tone");
        for (String tone : new String[]{"Contrast", "Brightness", "Saturation", "Hue"}) {
            int was = shown(100, 100);
            tap(R.id.tabBar, tone);
            assertEquals(50, slider().getProgress());
            Drive.slide(slider(), 90);
            assertTrue(tone, diff(was, shown(100, 100)) > 20);
        }
        // Tone sliders only change the display; photoBitmap still equals the opening pixels.
        assertArrayEquals(before, pixels(view.photoBitmap));
    }

    @Test
    public void toneOkGoesIntoThePhotoOnceAndCancelLeavesIt() {
        feature("Tone");
        tap(R.id.tabBar, "Contrast");
        Drive.slide(slider(), 90);
        tap(R.id.tabBar, "Hue");
        Drive.slide(slider(), 90);
        int shownToned = shown(100, 100);
        button(R.id.btnOk);
        int toned = view.photoBitmap.getPixel(100, 100);
        // After Ok the tone is baked into photoBitmap, more than 100 from the start, and the view
        // looks the same within 6, so it is not applied twice.
        assertTrue(diff(shownToned, shown(100, 100)) < 6 && diff(toned, beforePx(100, 100)) > 100);
        feature("Tone");
        // A reopened Tone starts again at 50, because the earlier tone now lives in the photo.
        assertEquals(50, slider().getProgress());
        Drive.slide(slider(), 10);
        button(R.id.btnCancel);
        // Cancel drops the move to 10, leaving the display as it was after Ok.
        assertTrue(diff(shownToned, shown(100, 100)) < 6);
        button(R.id.btnEdit);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getStringExtra("path"));
        assertTrue(diff(toned, saved.getPixel(100, 100)) < 30);
    }

    @Test
    public void presetsOfBothKindsApplyTheStepsTheyName() {
        ViewGroup items = (ViewGroup) editor.findViewById(R.id.itemBar);
        // Opened in PH_COSPLAY mode, the item bar lists the cosplay presets first.
        assertEquals("cosplay_01", ((TextView) items.getChildAt(0)).getText());
        tap(R.id.itemBar, "cosplay_01");
        // Unlike tone, cosplay_01 changes photoBitmap itself and records its textures in
        // presetState.
        assertTrue(diff(beforePx(100, 100), view.photoBitmap.getPixel(100, 100)) > 10);
        assertEquals("coseyes_01.png", view.presetState.cosEyesTex);
        assertEquals("hair_01.png", view.presetState.hairTex);
        assertNotNull(view.twinkleAnim);
        tap(R.id.itemBar, "cosplay_02");
        // cosplay_02 brings photoBitmap back to the opening pixels exactly.
        assertArrayEquals(before, pixels(view.photoBitmap));
        feature("Beauty presets");
        tap(R.id.itemBar, "beauty_01");
        assertTrue(diff(beforePx(100, 100), view.photoBitmap.getPixel(100, 100)) > 20);
        assertEquals(1, view.presetState.lipColorId);
        assertEquals("none", view.presetState.eyedlidTex);
        tap(R.id.itemBar, "beauty_02");
        // beauty_02 sets beautyLevel to -1 and also returns the photo to its opening pixels.
        assertEquals(-1, view.presetState.beautyLevel);
        assertArrayEquals(before, pixels(view.photoBitmap));
        // With null animation bitmaps, startTwinkle must still build stars that draw and are not
        // all finished right after starting.
        view.setAnimBitmaps(null);
        view.startTwinkle(5);
        view.twinkleAnim.drawStars(new Canvas(screen()));
        assertFalse(view.twinkleAnim.allFinished());
    }

    @Test
    public void accessorySlotsNoneAndOpacityRoundTrip() {
        // indexFor maps slot ids 1 to 6 onto indexes 0 to 5, and -1 gives 0.
        assertEquals(0, AccesariesMain.indexFor(1));
        assertEquals(4, AccesariesMain.indexFor(5));
        assertEquals(5, AccesariesMain.indexFor(6));
        assertEquals(0, AccesariesMain.indexFor(-1));
        AccesariesMain accessories = view.accessoryModule;
        view.resetMode(5);
        // getControlPoint(n) is called before each applyData, so the data lands in slot n, as the
        // later reads show.
        accessories.getControlPoint(3);
        accessories.applyData(new MainMakeupActivity.MainStrinData(2, "acc_necklace/necklace_02.png"));
        accessories.setValue(3, 98);
        accessories.endSubMode(true);
        android.graphics.Point point = accessories.getControlPoint(3);
        // Point y holds the applied item id, 2 for necklace_02; x reads 97 after setValue(3, 98).
        assertEquals(2, point.y);
        accessories.applyData(new MainMakeupActivity.MainStrinData(0, null));
        // After None a fresh read shows id 0, while the Point taken earlier still reports x 97.
        assertEquals(0, accessories.getControlPoint(3).y);
        assertEquals(97, point.x);
        accessories.getControlPoint(1);
        accessories.applyData(new MainMakeupActivity.MainStrinData(1, "acc_earring/earring_01.png"));
        accessories.endSubMode(true);
        accessories.getControlPoint(6);
        accessories.applyData(new MainMakeupActivity.MainStrinData(2, "acc_hat/hat_02.png"));
        accessories.endSubMode(true);
        // Filling slot 6 after slot 1 leaves slot 1's earring id at 1.
        assertEquals(1, accessories.getControlPoint(1).y);
    }
}
