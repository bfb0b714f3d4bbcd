/*
 * All three layers are painted from landmark points with one Paint: colour and teeth as filled
 * paths, the blusher as a texture set between a jaw point and a nose point on each side.
 */
package com.fentebex.makeup.instaface;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The lips module: 1 lip colour from the palette over the lips (inside the outer lip outline and
 * outside the inner one), 2 teeth whitening inside the inner lip outline, 3 a blusher texture on
 * both cheeks.
 */
public class LipsData extends LayerModule {
    public static final int[] COLORS = {0xFFD81B60, 0xFFC62828, 0xFFAD1457, 0xFFE57373, 0xFF8E24AA, 0xFFFF7043};

    public LipsData(MainViewForAll view) {
        super(view, 3);
    }

    /**
     * Id 0 takes the colour off; id k is palette colour k.
     */
    public void setLipColor(int id, int value) {
        working[1].index = id;
        working[1].value = value;
        changed();
    }

    public void applyTeethWhiten(int level) {
        working[2].index = 1;
        working[2].value = level;
        changed();
    }

    public void applyBlusher(int tid, String file, int value) {
        working[3].index = tid;
        working[3].texture = load(file);
        working[3].value = value;
        changed();
    }

    /**
     * Item 0 takes the sub-type off.
     */
    @Override
    public void applyData(MainMakeupActivity.MainStrinData info) {
        Layer layer = working[activeType];
        // On the colour tab the item position is the palette id, since item 0 is None; item 0 on
        // any tab switches the layer off.
        if (activeType == 1 || info.index == 0) {
            layer.index = info.index;
            changed();
        } else if (activeType == 2) {
            // Whitening has only one item, so choosing it just switches the layer on at the
            // current strength.
            applyTeethWhiten(layer.value);
        } else {
            applyBlusher(info.index, info.filePath, layer.value);
        }
    }

    private Path outline(int from, int to) {
        Path path = new Path();
        path.moveTo(x(from), y(from));
        for (int i = from + 1; i <= to; i++) {
            path.lineTo(x(i), y(i));
        }
        path.close();
        return path;
    }

    @Override
    protected void drawLayers(Canvas canvas, Layer[] layers) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (layers[1].index > 0) {
            Path lips = outline(48, 59);
            lips.addPath(outline(60, 67));
            // Even-odd fill leaves the area inside the inner outline, the open mouth, uncovered.
            lips.setFillType(Path.FillType.EVEN_ODD);
            // setColor also resets the alpha, so it has to come before setAlpha; palette id 7
            // wraps to the first of the six colours.
            paint.setColor(COLORS[(layers[1].index - 1) % COLORS.length]);
            paint.setAlpha(alpha(layers[1].value));
            canvas.drawPath(lips, paint);
        }
        if (layers[2].index > 0) {
            paint.setColor(Color.WHITE);
            // White is drawn at half the strength's alpha: 60 gives 153 / 2 = 76.
            paint.setAlpha(alpha(layers[2].value) / 2);
            canvas.drawPath(outline(60, 67), paint);
        }
        if (layers[3].index > 0) {
            // One width, 60% of the distance from jaw point 2 to nose point 31, serves both
            // cheeks; each centre lies midway between a jaw point and a nose point.
            float w = (x(31) - x(2)) * 0.6f;
            drawTexture(canvas, layers[3].texture, around(layers[3].texture, (x(2) + x(31)) / 2, (y(2) + y(31)) / 2, w), false, 0, alpha(layers[3].value));
            drawTexture(canvas, layers[3].texture, around(layers[3].texture, (x(14) + x(35)) / 2, (y(14) + y(35)) / 2, w), true, 0, alpha(layers[3].value));
        }
    }
}
