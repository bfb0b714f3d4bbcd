/*
 * Builds filters from archive data for both editors. The archive-based builders return null on any
 * failure, so callers can skip the filter.
 */
package com.drarerel.youcammakeup.youcamselfie;

import android.graphics.Bitmap;

import com.BeautyFilter.TexFilter;
import com.fentebex.makeup.instaface.libapi.MyData;
import com.texfilter.BeautyFilter;

/**
 * The filter helpers of both editors: filters made from the archive, applied to a bitmap in place.
 */
public class TexHelper {
    public static TexFilter getBeautyFilter(int level) {
        return new BeautyFilter(level);
    }

    /**
     * A named filter: the colour matrix stored as texfilter_named/name, or null when it can't be
     * read.
     */
    public static TexFilter getTexFilter(String name) {
        try {
            // The file is read as text. trim keeps leading whitespace from producing an empty
            // first token, and splitting on runs of whitespace yields the numbers. Fewer than 20
            // numbers throws, which gives null; any numbers after the twentieth are ignored.
            String[] values = new String(MyData.getDataPath("texfilter_named", name)).trim().split("\\s+");
            float[] matrix = new float[20];
            for (int i = 0; i < 20; i++) {
                matrix[i] = Float.parseFloat(values[i]);
            }
            return TexFilter.matrix(matrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static TexFilter getLookupFilter(String path) {
        // Shorthand for intensity 1.0.
        return getLookupFilter(path, 1.0f);
    }

    /**
     * A lookup filter from the lookup image at path in the archive, or null when there is none.
     */
    public static TexFilter getLookupFilter(String path, float intensity) {
        try {
            return TexFilter.lookup(MyData.getBitmapPath(path, 1), intensity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void applyFilterOnImage(TexFilter filter, Bitmap bitmap) {
        filter.apply(bitmap);
    }
}
