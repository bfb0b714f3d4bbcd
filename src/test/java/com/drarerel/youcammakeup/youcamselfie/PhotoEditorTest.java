/*
 * Runs the photo editor activity on a 300x400 face photo and checks each tool by its pixels.
 * open() grants the permission through the starter, writes the photo and launches Mainactivity
 * with its path. It then keeps the editor view and a snapshot of the opening pixels. Tests pick a
 * tool by its text on the tool bar and an item on the item bar, move the seek bar or drag over the
 * view, and finish with OK, Cancel or the extra button. Most tests first run cancels() to show the
 * tool leaves no trace, then repeat the steps and compare pixels with the snapshot.
 */
package com.drarerel.youcammakeup.youcamselfie;

import static com.fentebex.makeup.instaface.Drive.diff;
import static com.fentebex.makeup.instaface.Drive.drag;
import static com.fentebex.makeup.instaface.Drive.light;
import static com.fentebex.makeup.instaface.Drive.pixels;
import static com.fentebex.makeup.instaface.Drive.slide;
import static com.fentebex.makeup.instaface.Drive.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.fentebex.makeup.instaface.Drive;
import com.fentebex.makeup.instaface.StarterActivity;
import com.fentebex.makeup.instaface.StarterActivityTest;
import com.fentebex.makeup.instaface.libapi.AssetData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The fixed 360x640 dp mdpi screen keeps the layout and the photo matrix the same on every run, so
 * the screen points from at() land on the same photo pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PhotoEditorTest {
    private Mainactivity editor;
    private AllEditorView view;
    /**
     * Opening pixels in row-major order at width 300. beforePx indexes it, so it only means
     * something for positions in the original 300x400 frame.
     */
    private int[] before;

    @Before
    public void open() throws Exception {
        StarterActivity starter = StarterActivityTest.startAnswering(PackageManager.PERMISSION_GRANTED);
        File photo = Drive.photo(starter.getFilesDir());
        // The "path" extra hands the file to the activity. setup() takes it through create, start
        // and resume, and idle() then runs the main-looper work it posted, so photoBitmap is
        // loaded when the view is read.
        editor = Robolectric.buildActivity(Mainactivity.class, new Intent().putExtra("path", photo.getPath())).setup().get();
        Drive.idle();
        view = editor.editorView;
        before = pixels(view.photoBitmap);
    }

    /**
     * The name must match the text of a direct child of the bar exactly, or Drive.tap throws
     * AssertionError.
     */
    private void tool(String name) {
        Drive.tap((ViewGroup) editor.findViewById(R.id.toolBar), name);
    }

    private void item(String name) {
        Drive.tap((ViewGroup) editor.findViewById(R.id.itemBar), name);
    }

    private void button(int id) {
        editor.findViewById(id).performClick();
        Drive.idle();
    }

    private void slideTo(int value) {
        slide((SeekBar) editor.findViewById(R.id.seekBar), value);
    }

    /** The screen point over photo pixel (x, y). */
    private float[] at(float x, float y) {
        float[] pt = {x, y};
        // Uses the view's current photo matrix, so call it right before the touch it feeds, after
        // any crop or zoom that changes that matrix.
        view.getPhotoMatrix().mapPoints(pt);
        return pt;
    }

    private void dragPhoto(float x0, float y0, float x1, float y1) {
        float[] a = at(x0, y0), b = at(x1, y1);
        drag(view, a[0], a[1], b[0], b[1]);
    }

    private int px(int x, int y) {
        return view.photoBitmap.getPixel(x, y);
    }

    private int beforePx(int x, int y) {
        // Row-major index, for example pixel (20, 390) reads before[390 * 300 + 20] =
        // before[117020].
        return before[y * 300 + x];
    }

    /** Cancel after the steps leaves the photo as it was. */
    private void cancels(String name, Runnable steps) {
        // The start snapshot is taken here rather than reusing before, so the check still holds
        // when earlier steps have already changed the photo. Cancel must give back an identical
        // bitmap, pixel for pixel.
        int[] start = pixels(view.photoBitmap);
        tool(name);
        steps.run();
        button(R.id.btnCancel);
        assertArrayEquals(start, pixels(view.photoBitmap));
    }

    private static boolean grey(int c) {
        // Counts a colour as grey when red is within 7 of green and green is within 7 of blue. Red
        // and blue are not compared directly, so they may differ by up to 14.
        return Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.green(c) - Color.blue(c)) < 8;
    }

    @Test
    public void cropKeepsTheChosenRatio() {
        cancels("Crop", () -> item("1:1"));
        tool("Crop");
        item("1:1");
        button(R.id.btnOk);
        assertEquals(view.photoBitmap.getWidth(), view.photoBitmap.getHeight());
        // side keeps the square's width, so the later 3:4 crop can be shown to cut inside the
        // square rather than grow.
        int side = view.photoBitmap.getWidth();
        tool("Crop");
        item("3:4");
        button(R.id.btnOk);
        assertEquals(3.0 / 4, view.photoBitmap.getWidth() / (double) view.photoBitmap.getHeight(), 0.02);
        assertTrue(view.photoBitmap.getWidth() < side);
    }

    @Test
    public void rotationAndFlipsTurnThePhoto() {
        tool("Rotate");
        // Turning right swaps the 300x400 frame to 400 wide, and the new top-left pixel comes from
        // the old bottom-left (0, 399).
        item("Rotate right");
        assertEquals(400, view.photoBitmap.getWidth());
        assertEquals(beforePx(0, 399), px(0, 0));
        // Rotate left undoes the turn, so the flip is checked on the upright frame, where x 0
        // takes the old x 299.
        item("Rotate left");
        item("Flip across");
        assertEquals(beforePx(299, 10), px(0, 10));
        // With both flips the frame is turned half a circle, so after OK the top-left holds the
        // old bottom-right (299, 399).
        item("Flip up and down");
        button(R.id.btnOk);
        assertEquals(beforePx(299, 399), px(0, 0));
    }

    @Test
    public void eachAdjustValueChangesTheTone() {
        cancels("Adjust", () -> slideTo(90));
        // Each pass commits with OK, so the effects pile up. Saturation at level 0 comes last and
        // leaves (20, 20) grey at the end.
        String[] values = {"Brightness", "Contrast", "Hue", "Saturation"};
        int[] levels = {60, 70, 50, 0};
        for (int i = 0; i < 4; i++) {
            int was = px(20, 20);
            tool("Adjust");
            item(values[i]);
            slideTo(levels[i]);
            button(R.id.btnOk);
            // The value name doubles as the failure message.
            assertNotEquals(values[i], was, px(20, 20));
            // The face-disc pixel (150, 180) must keep non-zero red and green after every step, so
            // no level crushes those channels to zero.
            assertTrue(Color.red(px(150, 180)) > 0 && Color.green(px(150, 180)) > 0);
        }
        assertTrue(grey(px(20, 20)));
    }

    @Test
    public void expressBlursAroundTheMovedAndInvertedRegion() {
        cancels("Express", () -> { });
        tool("Express");
        // On entry a region around the photo centre stays sharp while the ground at (20, 20)
        // changes.
        assertEquals(beforePx(150, 200), px(150, 200));
        assertNotEquals(beforePx(20, 20), px(20, 20));
        // Dragging 50 px right moves the region's centre to (200, 200). (250, 200) is now inside
        // it and matches the original, while (70, 200) is outside and differs.
        dragPhoto(150, 200, 200, 200);
        assertEquals(beforePx(250, 200), px(250, 200));
        assertNotEquals(beforePx(70, 200), px(70, 200));
        // The extra button swaps inside and outside: the region changes and the ground gets its
        // original pixels back. OK keeps the swap.
        button(R.id.btnExtra);
        assertNotEquals(beforePx(250, 200), px(250, 200));
        assertEquals(beforePx(20, 20), px(20, 20));
        button(R.id.btnOk);
        assertEquals(beforePx(20, 20), px(20, 20));
    }

    @Test
    public void splashGreysAroundTheMovedAndInvertedRegion() {
        cancels("Splash", () -> { });
        tool("Splash");
        assertEquals(beforePx(150, 200), px(150, 200));
        assertTrue(grey(px(20, 20)));
        // Dragging 80 px up puts the centre at (150, 120), which leaves (150, 290) outside and
        // grey. After the swap, (150, 150), which is 30 px from that centre, turns grey while the
        // ground keeps its colour.
        dragPhoto(150, 200, 150, 120);
        assertTrue(grey(px(150, 290)));
        button(R.id.btnExtra);
        assertEquals(beforePx(20, 20), px(20, 20));
        assertTrue(grey(px(150, 150)));
    }

    @Test
    public void brushesWhitenAndBlurWhereTheyPaint() {
        // Each stroke runs along one row from x 30 to 270, in 48 moves of 5 px. Row 380 is far
        // below both strokes and must stay untouched.
        cancels("Whiten brush", () -> dragPhoto(30, 50, 270, 50));
        tool("Whiten brush");
        dragPhoto(30, 50, 270, 50);
        button(R.id.btnOk);
        // light sums three channels, so a rise above 30 is more than 10 per channel on average.
        assertTrue(light(px(150, 50)) > light(beforePx(150, 50)) + 30);
        assertEquals(beforePx(150, 380), px(150, 380));
        tool("Blur brush");
        dragPhoto(30, 100, 270, 100);
        button(R.id.btnOk);
        assertNotEquals(beforePx(150, 100), px(150, 100));
        assertEquals(beforePx(150, 380), px(150, 380));
    }

    @Test
    public void legTallerStretchesTheFramedRows() {
        cancels("Leg taller", () -> slideTo(30));
        tool("Leg taller");
        slideTo(30);
        button(R.id.btnOk);
        // Value 30 adds 30 rows: the height goes from 400 to 430 with the width kept. The top is
        // untouched, and row 390 shifts down to 420.
        assertEquals(300, view.photoBitmap.getWidth());
        assertEquals(430, view.photoBitmap.getHeight());
        assertEquals(beforePx(20, 20), px(20, 20));
        assertEquals(beforePx(20, 390), px(20, 420));
    }

    @Test
    public void autoBeautyAtTwoLevelsAndStrengths() {
        cancels("Auto beauty", () -> item("Level 2"));
        tool("Auto beauty");
        item("Level 1");
        int[] level1 = pixels(view.photoBitmap);
        slideTo(100);
        // soft is the Level 1 change at (20, 20) at the starting slider position. Moving the
        // slider to 100 must change that pixel more.
        int soft = Math.abs(light(level1[20 * 300 + 20]) - light(beforePx(20, 20)));
        assertTrue(Math.abs(light(px(20, 20)) - light(beforePx(20, 20))) > soft);
        item("Level 3");
        // Level 3 must give a different picture from Level 1.
        assertFalse(java.util.Arrays.equals(level1, pixels(view.photoBitmap)));
        button(R.id.btnOk);
        assertNotEquals(beforePx(150, 200), px(150, 200));
    }

    @Test
    public void autoBeautyLevelAfterNoneShowsItsBarAt50() {
        tool("Auto beauty");
        item("None");
        item("Level 1");
        // After None, picking a level shows the seek bar again, reset to 50, and the bar still
        // drives the strength.
        SeekBar bar = editor.findViewById(R.id.seekBar);
        assertEquals(android.view.View.VISIBLE, bar.getVisibility());
        assertEquals(50, bar.getProgress());
        int[] level1 = pixels(view.photoBitmap);
        slideTo(100);
        assertFalse(java.util.Arrays.equals(level1, pixels(view.photoBitmap)));
    }

    @Test
    public void skinToolsSmoothWhitenAndExpose() {
        for (String name : new String[]{"Smooth", "Skin whiten", "Exposure"}) {
            cancels(name, () -> slideTo(90));
        }
        tool("Smooth");
        slideTo(90);
        button(R.id.btnOk);
        // The +1 lets the gap between the neighbours (20, 20) and (21, 20) stay the same, but it
        // must not grow.
        assertTrue(Math.abs(light(px(20, 20)) - light(px(21, 20))) < Math.abs(light(beforePx(20, 20)) - light(beforePx(21, 20))) + 1);
        assertNotEquals(beforePx(20, 20), px(20, 20));
        // Each check compares with the result of the previous committed tool, so the order Smooth,
        // Skin whiten, Exposure matters. Exposure at 10 must darken.
        int smoothed = light(px(150, 180));
        tool("Skin whiten");
        slideTo(90);
        button(R.id.btnOk);
        assertTrue(light(px(150, 180)) > smoothed);
        int whitened = light(px(20, 20));
        tool("Exposure");
        slideTo(10);
        button(R.id.btnOk);
        assertTrue(light(px(20, 20)) < whitened);
    }

    @Test
    public void reshapePullsTheCheeksIn() {
        cancels("Reshape", () -> slideTo(80));
        tool("Reshape");
        slideTo(80);
        button(R.id.btnOk);
        // (97, 250) is about 73 px from the disc centre (150, 200), just inside its radius of 75,
        // low on the face. (150, 30) is ground above the face.
        assertNotEquals(beforePx(97, 250), px(97, 250));
        assertEquals(beforePx(150, 30), px(150, 30));
    }

    @Test
    public void slimAndHealAreUndone() {
        cancels("Slim", () -> dragPhoto(80, 300, 110, 300));
        tool("Slim");
        // The extra button stays disabled until there is a stroke. One press then undoes the slim
        // drag and gives back the opening pixels exactly.
        assertFalse(editor.findViewById(R.id.btnExtra).isEnabled());
        dragPhoto(80, 300, 110, 300);
        assertFalse(java.util.Arrays.equals(before, pixels(view.photoBitmap)));
        assertTrue(editor.findViewById(R.id.btnExtra).isEnabled());
        button(R.id.btnExtra);
        assertArrayEquals(before, pixels(view.photoBitmap));
        button(R.id.btnOk);

        // A zero-length drag acts as a tap: down, one move and up on the black square centred at
        // (150, 360).
        cancels("Heal", () -> dragPhoto(150, 360, 150, 360));
        tool("Heal");
        dragPhoto(150, 360, 150, 360);
        // Healing lifts that pixel's light sum from 0 to above 150, and the extra button undoes it
        // back to pure black.
        assertTrue(light(px(150, 360)) > 150);
        button(R.id.btnExtra);
        assertEquals(Color.BLACK, px(150, 360));
    }

    @Test
    public void filtersOfEachKindAtTwoStrengths() {
        // Each row pairs a tool name with one filter item from that tool's bar.
        String[][] filters = {{"Filter 1", "Dean"}, {"Filter 2", "Mint"}, {"Filter 3", "Walden"}};
        for (String[] filter : filters) {
            cancels(filter[0], () -> item(filter[1]));
            tool(filter[0]);
            item(filter[1]);
            // At full strength the diff at (20, 20) must exceed 20. At 40 it must fall between
            // none and full. None must give back the exact opening pixels, and Cancel closes the
            // tool for the next pass.
            int full = diff(px(20, 20), beforePx(20, 20));
            assertTrue(full > 20);
            slideTo(40);
            int part = diff(px(20, 20), beforePx(20, 20));
            assertTrue(part > 0 && part < full);
            item("None");
            assertArrayEquals(before, pixels(view.photoBitmap));
            button(R.id.btnCancel);
        }
    }

    @Test
    public void stickersAreMovedDeletedAndSaved() {
        cancels("Stickers", () -> item("deco_cute_01"));
        tool("Stickers");
        item("deco_cute_01");
        // The cute sticker is dragged from the photo centre to (60, 60). There the saved file must
        // show the given colour within 8 per channel.
        dragPhoto(150, 200, 60, 60);
        item("deco_basic_01");
        dragPhoto(150, 200, 240, 340);
        float[] c = at(240, 340);
        // The offsets come from handleRadius and snapDistance. The drags start that far right of,
        // below, and up-left of the sticker centre. The first two pull inward by 56 screen px, and
        // the third is a press and release at one point.
        float half = 2 * (StickerViewForAll.handleRadius + StickerViewForAll.snapDistance);
        drag(view, c[0] + half, c[1], c[0] + half - 56, c[1]);
        drag(view, c[0] - 28, c[1] + half, c[0] - 28, c[1] + half - 56);
        drag(view, c[0] - half, c[1] - half, c[0] - half, c[1] - half);
        button(R.id.btnOk);
        button(R.id.btnSave);
        // The toast text after "Saved to " is the file path, so the written file is read back from
        // it.
        Bitmap photo = BitmapFactory.decodeFile(ShadowToast.getTextOfLatestToast().substring("Saved to ".length()));
        assertNear(Color.rgb(0xff, 0x80, 0xab), photo.getPixel(60, 60), 8);
        // (215, 315) staying close to the original shows the basic sticker does not cover that
        // pixel in the saved file. The sticker's path is still recorded as used.
        assertNear(beforePx(215, 315), photo.getPixel(215, 315), 12);
        assertTrue(AssetData.loadUsedStickers().contains("decos_basic/deco_basic_01.png"));
        // A bare sticker checks edge dragging. A press 5 px outside the left edge at x 95, moved
        // to 55, shifts the left edge by -40 to 60, while the right edge stays at 300.
        StickerViewForAll free = new StickerViewForAll();
        free.setFlipFlags(true, false, false);
        free.setBounds(100, 100, 300, 300);
        free.onDown(95, 200);
        free.onMove(55, 200);
        free.applyTransform();
        assertEquals(60, free.getLeft(), 0);
        assertEquals(300, free.getRight(), 0);
    }

    private static void assertNear(int expected, int actual, int tolerance) {
        // Compares channel by channel and ignores alpha. The actual colour in hex is the failure
        // message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance);
    }

    @Test
    public void aFrameAndASceneAtTwoAlphasAreSaved() {
        // Counts the files in the save directory first, so the two saves must add exactly two.
        int saved = new File(StarterActivity.saveDirectory).list().length;
        cancels("Frames", () -> item("frame_lov_01"));
        cancels("Scenes", () -> item("ground_basic_01"));
        // Cancelling Frames or Scenes must leave no frame or scene bitmap behind.
        assertNull(view.frameBitmap);
        assertNull(view.sceneBitmap);
        tool("Frames");
        item("frame_lov_01");
        button(R.id.btnOk);
        tool("Scenes");
        item("ground_basic_01");
        slideTo(20);
        button(R.id.btnOk);
        button(R.id.btnSave);
        // After the first save, the edge pixel (5, 200) must match the frame's colour within 2.
        // The centre's light sum is kept as low for the scene at 20.
        int low = light(view.photoBitmap.getPixel(150, 200));
        assertNear(Color.rgb(0xf4, 0x8f, 0xb1), view.photoBitmap.getPixel(5, 200), 2);
        tool("Scenes");
        item("ground_basic_01");
        slideTo(90);
        button(R.id.btnOk);
        button(R.id.btnSave);
        // Reapplying the scene at 90 must raise the centre's light sum by more than 40, and each
        // save writes one file.
        assertTrue(light(view.photoBitmap.getPixel(150, 200)) > low + 40);
        assertEquals(saved + 2, new File(StarterActivity.saveDirectory).list().length);
    }

    @Test
    public void noneItemsAnEmptyCropAndAnUnknownLevelChangeNothing() {
        tool("Auto beauty");
        item("Level 2");
        item("None");
        assertArrayEquals(before, pixels(view.photoBitmap));
        // Calls the handler directly with an id and name that are not on the bar. The unknown
        // level posts the error toast, and OK still works after it.
        view.beautyImage.onItemSelected(new Mainactivity.EditItem(5, "Level 5", null));
        Drive.idle();
        assertEquals("Error occurred!", ShadowToast.getTextOfLatestToast());
        button(R.id.btnOk);
        tool("Frames");
        item("frame_basic_01");
        item("None");
        assertNull(view.frameBitmap);
        // A rectangle of zero width, with left and right both at 10, gives a null crop rather than
        // a bitmap.
        assertNull(view.mainImageEdit.cropBitmap(view.photoBitmap, new Rect(10, 10, 10, 40)));
    }
}
