/*
 * Runs the face sub-types on the photo through native calls once landmarks exist and, with the
 * edit aids on, marks each landmark with a green dot on screen.
 */
package com.fentebex.makeup.instaface;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.drarerel.youcammakeup.youcamselfie.BeautyImage;
import com.yubitu.android.YouFace.NativeFunc;

/**
 * The face module: 1 smooths, 2 whitens and 3 slims the face by strength, as the slider moves.
 * With its edit aids on it shows the face landmarks.
 */
public class ApplyBeautFace extends PixelModule {
    public ApplyBeautFace(MainViewForAll view) {
        super(view, 3);
    }

    @Override
    protected boolean active(int type) {
        // Every sub-type stays inactive until landmarks have been set.
        return landmarks != null;
    }

    /**
     * Slimming pulls the lower cheeks in from the box of the landmarks.
     */
    @Override
    protected void render(int type) {
        if (type == 3) {
            // Entries 39 and 49 are the y of points 19 and 24, so top is the higher brow point;
            // entries 0 and 32 are the x of points 0 and 16, and entry 17 is the y of point 8.
            float top = Math.min(landmarks[39], landmarks[49]);
            BeautyImage.nativeFaceReshape(new float[]{landmarks[0], top, landmarks[32], landmarks[17]}, values[type]);
        } else {
            // Type 1 becomes native index 0 and type 2 index 1.
            NativeFunc.procBeautySkin(1, type - 1, values[type]);
        }
    }

    @Override
    public void endSubMode(boolean keep) {
        super.endSubMode(keep);
        aids = false;
    }

    public void draw(Canvas canvas) {
        if (aids && landmarks != null) {
            // A clone, so landmarks stay in photo pixels while only the copy is mapped onto the
            // screen.
            float[] points = landmarks.clone();
            matrix.mapPoints(points);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.GREEN);
            for (int i = 0; i < points.length; i += 2) {
                canvas.drawCircle(points[i], points[i + 1], 4, paint);
            }
        }
    }

    public void onTouch(MotionEvent event) {
    }
}
