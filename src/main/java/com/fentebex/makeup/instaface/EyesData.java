/*
 * Places each eye layer in a box scaled from the eye's width, points 36 to 41 for one eye and 42
 * to 47 for the other, and draws the layers in a fixed order so later ones cover earlier ones.
 */
package com.fentebex.makeup.instaface;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The eyes module: five layers, 1 eyeline, 2 eyelash, 3 eyelid, 4 shadow and 5 eyeball, each one
 * texture over each eye, mirrored for the second.
 */
public class EyesData extends LayerModule {
    /**
     * Shadow goes first and eyeball last, so no other eye layer is drawn over the eyeball.
     */
    private static final int[] ORDER = {4, 3, 1, 2, 5};

    public EyesData(MainViewForAll view) {
        super(view, 5);
    }

    public void applyEyeTexture(int layer, int tid, String file, int value) {
        applyTexture(layer, tid, file, value);
    }

    /**
     * Where a layer goes over the eye of points from to from + 5, from its width w, its centre and
     * its upper lid.
     */
    private RectF eyeRect(int layer, int from) {
        float w = Math.abs(x(from + 3) - x(from));
        PointF centre = mean(from, from + 5);
        float cx = centre.x, cy = centre.y;
        // The smaller y of the two upper lid points, which is the higher one on the photo.
        float lid = Math.min(y(from + 1), y(from + 2));
        switch (layer) {
            case 1:
                // Example with w = 100: the eyeline box is 110 wide and reaches 15 above the lid
                // and 10 below it.
                return new RectF(cx - 0.55f * w, lid - 0.15f * w, cx + 0.55f * w, lid + 0.1f * w);
            case 2:
                return new RectF(cx - 0.6f * w, lid - 0.35f * w, cx + 0.6f * w, lid + 0.05f * w);
            case 3:
                return new RectF(cx - 0.6f * w, lid - 0.5f * w, cx + 0.6f * w, lid);
            case 4:
                return new RectF(cx - 0.7f * w, lid - 0.6f * w, cx + 0.7f * w, cy);
            default:
                // Type 5, the eyeball, is a square 0.44 w wide on the eye's centre.
                return new RectF(cx - 0.22f * w, cy - 0.22f * w, cx + 0.22f * w, cy + 0.22f * w);
        }
    }

    @Override
    protected void drawLayers(Canvas canvas, Layer[] layers) {
        for (int layer : ORDER) {
            if (layers[layer].index > 0) {
                drawTexture(canvas, layers[layer].texture, eyeRect(layer, 36), false, 0, alpha(layers[layer].value));
                drawTexture(canvas, layers[layer].texture, eyeRect(layer, 42), true, 0, alpha(layers[layer].value));
            }
        }
    }
}
