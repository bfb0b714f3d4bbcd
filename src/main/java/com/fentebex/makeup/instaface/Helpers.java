/*
 * Thin wrappers over NativeFunc's photo buffer copies; the modules here read buffer 1 and write
 * their effect results to buffer 3, and save writes the baked photo back to buffer 1.
 */
package com.fentebex.makeup.instaface;

import android.graphics.Bitmap;

import com.yubitu.android.YouFace.NativeFunc;

/**
 * The makeup editor's bridges to the photo buffers.
 */
public class Helpers {
    /**
     * Copies photo buffer index into the bitmap.
     */
    public static void nativeGetPhoto(Bitmap bitmap, int index) {
        NativeFunc.getPhoto(bitmap, index);
    }

    /**
     * Copies the bitmap into photo buffer index.
     */
    public static void nativeSetPhoto(Bitmap bitmap, int index) {
        NativeFunc.setPhoto(bitmap, index);
    }
}
