/*
 * Draws short-lived twinkling stars at random points inside a rectangle onto a Canvas. The
 * constructor sets the static context used by dp2Px, setBitmaps may supply star images, and setup
 * then creates and randomizes the stars. After that, drawStars is called each frame and
 * allFinished reports when all are done. drawStars advances the state at most once per 33 ms
 * through updateStars: each star grows to its maximum size, shrinks back to zero, and stops.
 */
package com.fentebex.makeup.instaface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

public class TwinkleAnim {
    public TwinkleAnim(Context context) {
        appContext = context;

        // Seeded with the clock, so star placement differs on each run.
        random = new Random(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis();

        // 33 ms between updates gives about 30 updates per second.
        frameInterval = 33;
        lastFrameTime = 0;
        circlePaint.setColor(Color.WHITE);
    }

    /**
     * Holds one star: its position, its current size (offset), the signed change per update
     * (offsetStep) and the size at which it turns back (maxOffset).
     */
    class Star {
        public int x;
        public int y;

        public boolean finished;
        public int bitmapIndex;
        public int blinkCount;
        public int maxBlinks;

        public int maxOffset;
        public int offset;
        public int offsetStep;

        final TwinkleAnim owner;
        public Star(TwinkleAnim owner) {
            this.owner = owner;
        }

        void reset() {
            // At 320 dpi this is 40 px.
            int baseOffset = dp2Px(20);

            // bounds must have positive width and height, because nextInt(0) throws
            // IllegalArgumentException.
            x       = owner.bounds.left + owner.random.nextInt(owner.bounds.width());
            y       = owner.bounds.top  + owner.random.nextInt(owner.bounds.height());
            finished= false;

            // Without star bitmaps the index is -1, and the star is drawn as a circle.
            bitmapIndex = owner.starBitmaps != null && owner.starBitmaps.length > 0 ? owner.random.nextInt(owner.starBitmaps.length) : -1;
            blinkCount  = 0;
            // nextInt(1) is always 0, so maxBlinks is 1 and a star ends after its first shrink to
            // zero.
            maxBlinks   = owner.random.nextInt(1)+1;

            // With baseOffset 40: maxOffset is 40..119, offset starts at 0..19, and offsetStep is
            // 0..9 plus dp2Px(1), which is 2 at 320 dpi.
            maxOffset   = owner.random.nextInt(baseOffset*2) + baseOffset;
            offset      = owner.random.nextInt(baseOffset/2);
            offsetStep  = owner.random.nextInt(baseOffset/4) + dp2Px(1);
        }
    }

    /**
     * === PRIVATE MEMBERS ===
     */
    private Star[] stars;
    /**
     * Replaced by the count passed to setup.
     */
    private int starCount = 15;

    private Bitmap[]    starBitmaps = null;
    private Paint       circlePaint = new Paint();

    private Rect    bounds;
    private Random  random;

    private long lastUpdateTime;
    private int  frameInterval;
    private long lastFrameTime;

    /**
     * Scales dp by densityDpi/160 and truncates; 20 dp at 480 dpi gives 60. It needs a TwinkleAnim
     * to have been built first, since appContext is static.
     */
    public static int dp2Px(float dp) {
        return (int)(dp * (appContext.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    private static Context appContext;

    /**
     * === PUBLIC METHODS ===
     */

    public void setup(int count, RectF boundary) {
        // Must run before drawStars or allFinished, which read stars. Call setBitmaps first if
        // images are wanted, because reset picks bitmapIndex here.
        starCount = count;
        stars     = new Star[starCount];
        bounds    = new Rect(Math.round(boundary.left), Math.round(boundary.top), Math.round(boundary.right), Math.round(boundary.bottom));

        for (int i=0; i<starCount; i++) {
            stars[i] = new Star(this);
            stars[i].reset();
        }
    }

    public void setBitmaps(Bitmap[] bitmaps) {
        this.starBitmaps = bitmaps;
    }

    public boolean allFinished() {
        int count = 0;

        for (int i=0; i<starCount; i++)
            if (stars[i].finished)
                count++;

        return count == starCount;
    }

    public void drawStars(Canvas canvas) {
        long currentTime = System.currentTimeMillis();
        // Draws can happen more often than updates; between updates the same sizes are drawn
        // again.
        if (currentTime > lastFrameTime + frameInterval) {
            lastFrameTime = currentTime;
            updateStars();
        }

        Bitmap bitmap;
        Rect dstRect;

        for (int i=0; i<starCount; i++) {
            TwinkleAnim.Star star = stars[i];
            if (star.finished) continue;

            int offsetStar = star.offset;
            int x = star.x, y = star.y;

            if (star.bitmapIndex >= 0) {
                bitmap  = starBitmaps[star.bitmapIndex];
                // A square with side offset, centered on the star, into which the whole bitmap is
                // scaled.
                dstRect = new Rect(x - offsetStar/2, y - offsetStar/2, x + offsetStar/2, y + offsetStar/2);

                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dstRect, null);
            }
            else {
                // Without bitmaps the star is a white circle with radius offset/2.
                canvas.drawCircle(x, y, offsetStar / 2, circlePaint);
            }
        }
    }

    /**
     * Example: offset 10, step 5, max 40. The offset goes 15, 20 and on up to 40, where the step
     * turns to -5. It then falls back to 0, the blink count reaches 1, and the star finishes.
     */
    void updateStars() {
        lastUpdateTime = System.currentTimeMillis();

        for (int i=0; i<starCount; i++) {
            if (stars[i].finished)
                continue;

            stars[i].offset += stars[i].offsetStep;

            // Shrunk to nothing: count a blink, then grow again or stop
            if (stars[i].offset <= 0) {
                stars[i].blinkCount++;

                if (stars[i].blinkCount >= stars[i].maxBlinks) {
                    stars[i].finished = true;
                }
                else {
                    stars[i].offsetStep *= -1;
                }
            }

            // At or above maxOffset the step flips, so the star starts shrinking on the next
            // update.
            if (stars[i].offset >= stars[i].maxOffset) {
                stars[i].offsetStep *= -1;
            }
        }
    }
}
