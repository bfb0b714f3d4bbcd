/*
 * Helpers shared by the editor tests. photo writes a repeatable face image as a PNG. tap, slide,
 * touch and drag send user input and then drain the main looper, so posted work is finished before
 * the caller checks. pixels, diff and light read and compare colours.
 */
package com.fentebex.makeup.instaface;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Drives the editors as a user would: taps, drags, slides, and a test photo with a face where the
 * face stand-in finds it.
 */
public class Drive {
    /**
     * A 300x400 photo: grainy blue ground, a grainy skin disc over the face box (75,125)-(225,275),
     * dark brows, red lips and a dark spot at (150, 360).
     */
    public static File photo(File dir) throws Exception {
        // Scale 1 gives the 300x400 photo that beforePx in the editor tests indexes.
        return photo(dir, 1);
    }

    /**
     * The same photo scale times as large.
     */
    public static File photo(File dir, int scale) throws Exception {
        int w = 300 * scale, h = 400 * scale;
        int[] px = new int[w * h];
        // The fixed seed makes the grain, and every pixel compared against it, the same on each
        // run.
        Random random = new Random(3);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // dx and dy use x / scale, so the disc keeps radius 75 in 300x400 units. Skin
                // channels vary by n / 2 (0..24) and ground channels by n (0..49).
                int n = random.nextInt(50), dx = x / scale - 150, dy = y / scale - 200;
                px[y * w + x] = dx * dx + dy * dy < 75 * 75 ? Color.rgb(200 + n / 2, 150 + n / 2, 120 + n / 2) : Color.rgb(40 + n, 100 + n, 150 + n);
            }
        }
        // createBitmap from an int array gives an immutable bitmap, so it is copied into a mutable
        // one for the Canvas to draw on.
        Bitmap photo = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(photo);
        // Scaling the canvas lets the lips, brows and spot be given in 300x400 units at any scale.
        // The black spot covers 147..153 by 357..363.
        canvas.scale(scale, scale);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 30, 40));
        canvas.drawOval(115, 230, 185, 250, paint);
        paint.setColor(Color.rgb(60, 40, 30));
        canvas.drawOval(92, 138, 134, 146, paint);
        canvas.drawOval(166, 138, 208, 146, paint);
        paint.setColor(Color.BLACK);
        canvas.drawRect(147, 357, 153, 363, paint);
        File file = new File(dir, "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the decoded photo holds exactly these pixels.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this text inside the group. */
    public static void tap(ViewGroup group, String text) {
        // Searches only the group's direct children, and stops at the first TextView whose text
        // matches exactly.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    public static void slide(SeekBar bar, int value) {
        // setProgress reports the change with fromUser false. The listener is therefore called by
        // hand with fromUser true, then told the touch stopped, for code that acts on either
        // event.
        bar.setProgress(value);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, value, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends a single-pointer event stamped with the current uptime and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /** A one-finger drag in steps of 5 px. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // A drag of length L sends max(1, L / 5) moves, truncated. A 240 px drag gives 48 moves,
        // and a zero-length drag still sends one move at the start point.
        int steps = (int) Math.max(1, Math.hypot(x1 - x0, y1 - y0) / 5);
        for (int i = 1; i <= steps; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    public static int[] pixels(Bitmap bitmap) {
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return px;
    }

    /** Sum of the channels' differences. */
    public static int diff(int a, int b) {
        // Ranges 0..765, and alpha is ignored.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    /** Sum over a pixel's channels. */
    public static int light(int color) {
        // Ranges 0..765, and alpha is ignored.
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }
}
