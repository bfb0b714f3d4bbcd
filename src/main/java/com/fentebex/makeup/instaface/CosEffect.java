/*
 * Builds the effect in buffer 3 as buffer 1 with the item's texture drawn over it, and leaves the
 * blend to merge.
 */
package com.fentebex.makeup.instaface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fentebex.makeup.instaface.libapi.MyData;

/**
 * The cos effect module: an effect texture stretched over the photo, blended in at the strength.
 */
public class CosEffect extends PixelModule {

    public CosEffect(MainViewForAll view) {
        super(view, 1);
    }

    /**
     * Buffer 3 becomes the base with the texture drawn over it.
     */
    @Override
    protected void prepare(int type, MainMakeupActivity.MainStrinData info) {
        // The copy only supplies a mutable bitmap of the photo's size; buffer 1 then overwrites
        // its pixels.
        Bitmap layer = view.photoBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Helpers.nativeGetPhoto(layer, 1);
        // The texture is stretched over the whole photo without keeping its aspect, with bitmap
        // filtering for the scaling.
        new Canvas(layer).drawBitmap(MyData.getBitmapPath(info.filePath, 1), null,
                new RectF(0, 0, layer.getWidth(), layer.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        Helpers.nativeSetPhoto(layer, 3);
    }

    @Override
    protected void render(int type) {
        merge(type);
    }
}
