/*
 * Static bitmap helpers that need no instance: the two getters build a new bitmap through a
 * Matrix, while flipH and flipV swap pixels through small int row buffers. getInstance makes one
 * shared instance on its first call, and init only stores the given Context.
 */
package com.fentebex.makeup.instaface.libapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap turns and flips. getFlipBitmap and getRotate return new bitmaps; flipH and flipV change
 * a mutable bitmap in place.
 */
public class BitmapHelper {
    public static Bitmap bitmap = null;
    public static BitmapHelper instance = null;
    private static Context context = null;

    public static BitmapHelper getInstance() {
        if (instance == null) {
            instance = new BitmapHelper();
        }
        return instance;
    }

    public static void init(Context c) {
        context = c;
    }

    /**
     * type 1 mirrors left to right, any other type upside down.
     */
    public static Bitmap getFlipBitmap(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            matrix.preScale(1.0f, -1.0f);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Turns clockwise by degrees; the result is mutable.
     */
    public static Bitmap getRotate(Bitmap src, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // createBitmap can hand back an immutable bitmap, even the source itself when the matrix
        // changes nothing, so a copy keeps the result mutable. Turning a 60 by 80 bitmap by 90
        // degrees gives 80 by 60.
        return rotated.isMutable() ? rotated : rotated.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static void flipH(Bitmap bmp) {
        int w = bmp.getWidth();
        int[] row = new int[w];
        for (int y = 0; y < bmp.getHeight(); y++) {
            bmp.getPixels(row, 0, w, 0, y, w, 1);
            // Swaps from both ends towards the middle: width 5 swaps 0 with 4 and 1 with 3,
            // leaving 2 in place.
            for (int i = 0, j = w - 1; i < j; i++, j--) {
                int t = row[i];
                row[i] = row[j];
                row[j] = t;
            }
            bmp.setPixels(row, 0, w, 0, y, w, 1);
        }
    }

    public static void flipV(Bitmap bmp) {
        int w = bmp.getWidth();
        int[] top = new int[w];
        int[] bottom = new int[w];
        // Both rows are read before either is written. Height 4 swaps rows 0 and 3, then 1 and 2;
        // an odd height leaves the middle row where it is.
        for (int i = 0, j = bmp.getHeight() - 1; i < j; i++, j--) {
            bmp.getPixels(top, 0, w, 0, i, w, 1);
            bmp.getPixels(bottom, 0, w, 0, j, w, 1);
            bmp.setPixels(bottom, 0, w, 0, i, w, 1);
            bmp.setPixels(top, 0, w, 0, j, w, 1);
        }
    }
}
