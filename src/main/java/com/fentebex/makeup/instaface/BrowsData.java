/*
 * Draws the brow layer over both landmark brows, points 17 to 21 and 22 to 26, inside a box padded
 * from their outline, covering the own brow with skin colour first when asked. The slider and
 * items always act on layer 1 whatever tab is open; the open tab only decides which field of that
 * layer an item sets.
 */
package com.fentebex.makeup.instaface;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

/**
 * The brows module: one brow texture along each brow (mirrored for the second), coloured from the
 * palette, at a strength, and optionally over the own brow softened away first. Sub-types 1 brow,
 * 2 colour and 3 clean share that one layer.
 */
public class BrowsData extends LayerModule {
    public static final int[] COLORS = {0xFF3E2723, 0xFF5D4037, 0xFF212121, 0xFF8D6E63, 0xFF795548};

    public BrowsData(MainViewForAll view) {
        super(view, 3);
    }

    /**
     * colorId 0 keeps the texture's own colour; clean 1 softens the brow under it.
     */
    public void applyBrow(String file, int tid, int colorId, int value, int clean) {
        Layer brow = working[1];
        brow.texture = load(file);
        brow.index = tid;
        brow.color = colorId;
        brow.value = value;
        brow.flag = clean;
        changed();
    }

    @Override
    public Point getControlPoint(int type) {
        activeType = type;
        Layer brow = working[1];
        // The y is what the open tab marks: the brow item, the colour id or the clean flag.
        return new Point(brow.value, type == 1 ? brow.index : type == 2 ? brow.color : brow.flag);
    }

    @Override
    public void setValue(int type, int value) {
        super.setValue(1, value);
    }

    @Override
    public void applyData(MainMakeupActivity.MainStrinData info) {
        Layer brow = working[1];
        // On the brow tab an item keeps the chosen colour, strength and clean flag, and item 0
        // there removes the brow; on the other tabs the item position is stored as it is, so
        // colour item k is palette id k.
        if (activeType == 1 && info.index > 0) {
            applyBrow(info.filePath, info.index, brow.color, brow.value, brow.flag);
            return;
        }
        if (activeType == 1) {
            brow.index = 0;
        } else if (activeType == 2) {
            brow.color = info.index;
        } else {
            brow.flag = info.index;
        }
        changed();
    }

    private RectF browRect(int from) {
        // Top is the highest of the first, middle and last brow points, bottom the lower of the
        // two ends; a brow 100 px wide gets 10 px of padding above and below.
        float top = Math.min(y(from), Math.min(y(from + 2), y(from + 4)));
        float bottom = Math.max(y(from), y(from + 4));
        float pad = (x(from + 4) - x(from)) * 0.1f;
        return new RectF(x(from), top - pad, x(from + 4), bottom + pad);
    }

    @Override
    protected void drawLayers(Canvas canvas, Layer[] layers) {
        Layer brow = layers[1];
        if (brow.index <= 0) {
            return;
        }
        for (int from : new int[]{17, 22}) {
            RectF rect = browRect(from);
            if (brow.flag > 0 && view.photoBitmap != null) {
                Paint skin = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The skin colour is sampled one box height below the box, clamped to the bitmap,
                // and spread as a blurred oval over the brow.
                int sx = (int) rect.centerX(), sy = (int) (rect.bottom + rect.height());
                skin.setColor(view.photoBitmap.getPixel(Math.max(0, Math.min(sx, view.photoBitmap.getWidth() - 1)),
                        Math.max(0, Math.min(sy, view.photoBitmap.getHeight() - 1))));
                skin.setMaskFilter(new BlurMaskFilter(rect.height() / 3, BlurMaskFilter.Blur.NORMAL));
                canvas.drawOval(rect, skin);
            }
            // Colour id 6 wraps to the first of the five palette entries.
            int color = brow.color > 0 ? BrowsData.COLORS[(brow.color - 1) % COLORS.length] : 0;
            drawTexture(canvas, brow.texture, rect, from == 22, color, alpha(brow.value));
        }
    }
}
