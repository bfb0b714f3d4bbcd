package com.drarerel.youcammakeup.youcamselfie;

import android.graphics.Bitmap;

import com.BeautyFilter.TexFilter;

/**
 * The photo editor's filter helpers. placeholder: filled by the native issue.
 */
public class TexHelper {
    public static TexFilter getBeautyFilter(int level) { // placeholder
        return null;
    }

    public static TexFilter getTexFilter(String name) { // placeholder
        return null;
    }

    public static TexFilter getLoopkupFilter(String path) { // placeholder
        return null;
    }

    public static void applyFilterOnImage(TexFilter filter, Bitmap bitmap) { // placeholder
    }
}
