package com.fentebex.makeup.instaface;

import android.graphics.Bitmap;

/**
 * Bridges from the makeup editor to the photo buffers. placeholder: filled by the native issue.
 */
public class Helpers {
    public static void nativeGetPhoto(Bitmap bitmap, int index) { // placeholder
    }

    public static void nativeSetPhoto(Bitmap bitmap, int index) { // placeholder
    }
}
