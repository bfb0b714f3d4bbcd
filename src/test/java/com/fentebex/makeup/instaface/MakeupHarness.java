/*
 * Base class for the editor tests: before each test it grants the launcher's permissions, writes a
 * test photo, and opens MainMakeupActivity in PH_COSPLAY mode. It also records the photo's pixels
 * and a first drawing of the view. Subclasses then tap bars and buttons, move the slider and read
 * pixels, mapping photo coordinates to screen coordinates through the view's photo matrix, so
 * checks are written in photo pixels.
 */
package com.fentebex.makeup.instaface;

import static com.fentebex.makeup.instaface.Drive.pixels;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.drarerel.youcammakeup.youcamselfie.R;
import com.fentebex.makeup.instaface.libapi.MyData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The makeup editor opened as a user opens it on a 1200x1600 photo whose face box is
 * (300,500)-(900,1100), and the ways to drive it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class MakeupHarness {
    protected MainMakeupActivity editor;
    protected MainViewForAll view;
    protected int[] before;
    protected Bitmap screen0;

    @Before
    public void open() throws Exception {
        StarterActivity starter = StarterActivityTest.startAnswering(PackageManager.PERMISSION_GRANTED);
        // Set before the editor is built so the activity opens this photo.
        MyData.uri = Drive.photo(starter.getFilesDir(), 4).getPath();
        editor = Robolectric.buildActivity(MainMakeupActivity.class, new Intent().putExtra("CoMode", "PH_COSPLAY")).setup().get();
        // Runs pending work before photoBitmap and the first screen are read.
        Drive.idle();
        view = editor.mainView;
        // Row-major copy of the 1200-wide photo; beforePx reads it as y * 1200 + x.
        before = pixels(view.photoBitmap);
        // The first drawing, which is the reference for shownBefore and every change check.
        screen0 = screen();
    }

    protected void tap(int bar, String name) {
        Drive.tap((ViewGroup) editor.findViewById(bar), name);
    }

    protected void feature(String name) {
        tap(R.id.featureBar, name);
    }

    protected void button(int id) {
        editor.findViewById(id).performClick();
        // Idles after the click so work the button posts, such as saving or starting an activity,
        // has run before the test reads results.
        Drive.idle();
    }

    protected SeekBar slider() {
        return (SeekBar) editor.findViewById(R.id.seekBar);
    }

    /** The screen point over photo pixel (x, y). */
    protected float[] at(float x, float y) {
        float[] pt = {x, y};
        view.getPhotoMatrix().mapPoints(pt);
        return pt;
    }

    protected Bitmap screen() {
        // A new drawing on each call, so every read reflects the current state.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    /** What the view shows over photo pixel (x, y). */
    protected int shown(float x, float y) {
        float[] pt = at(x, y);
        // The mapped point is truncated to whole screen pixels.
        return screen().getPixel((int) pt[0], (int) pt[1]);
    }

    protected int beforePx(int x, int y) {
        return before[y * 1200 + x];
    }

    /** What the view showed over photo pixel (x, y) when it opened. */
    protected int shownBefore(float x, float y) {
        float[] pt = at(x, y);
        return screen0.getPixel((int) pt[0], (int) pt[1]);
    }

    protected void press(int id, int action) {
        long now = SystemClock.uptimeMillis();
        // Touch at (5, 5) inside the button; Compare reacts to DOWN and UP separately, so tests
        // send them in two calls.
        editor.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }
}
