/*
 * Draws four cosplay textures positioned from face points read through x and y. Each texture is
 * sized from distances between those points, so it scales with the face.
 */
package com.fentebex.makeup.instaface;

import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * The cosplay module: four layers, 1 eyes over each eye, 2 lips over the mouth, 3 draw on both
 * cheeks and 4 halo over the head; the second eye and cheek take the texture mirrored.
 */
public class AccesariesData extends LayerModule {

    public AccesariesData(MainViewForAll view) {
        super(view, 4);
    }

    public void applyCosTexture(int layer, int tid, String file, int value) {
        applyTexture(layer, tid, file, value);
    }

    @Override
    protected void drawLayers(Canvas canvas, Layer[] layers) {
        float face = x(16) - x(0);
        // Layers are drawn from 4 down to 1, so the halo goes under the cheeks, lips and eyes. An
        // index of 0 or less means the layer has no texture.
        for (int layer = 4; layer >= 1; layer--) {
            Layer each = layers[layer];
            if (each.index <= 0) {
                continue;
            }
            int alpha = alpha(each.value);
            if (layer == 1) {
                for (int from : new int[]{36, 42}) {
                    PointF eye = mean(from, from + 5);
                    // The width is 1.6 times the horizontal span from point from to from + 3; only
                    // the texture for 42 is mirrored.
                    drawTexture(canvas, each.texture, around(each.texture, eye.x, eye.y, 1.6f * Math.abs(x(from + 3) - x(from))), from == 42, 0, alpha);
                }
            } else if (layer == 2) {
                PointF mouth = mean(48, 59);
                drawTexture(canvas, each.texture, around(each.texture, mouth.x, mouth.y, 1.3f * (x(54) - x(48))), false, 0, alpha);
            } else if (layer == 3) {
                float w = 0.8f * (x(31) - x(2));
                drawTexture(canvas, each.texture, around(each.texture, (x(2) + x(31)) / 2, (y(2) + y(31)) / 2, w), false, 0, alpha);
                drawTexture(canvas, each.texture, around(each.texture, (x(14) + x(35)) / 2, (y(14) + y(35)) / 2, w), true, 0, alpha);
            } else {
                // face is the span from x(0) to x(16). The halo is 1.1 face wide and centred 0.55
                // face above the higher of points 19 and 24, the one with the smaller y. With a
                // 200-pixel face it is 220 wide and centred 110 above.
                drawTexture(canvas, each.texture, around(each.texture, (x(0) + x(16)) / 2, Math.min(y(19), y(24)) - 0.55f * face, 1.1f * face), false, 0, alpha);
            }
        }
    }
}
