package com.yubitu.android.BestieCam;

/**
 * Replacement for the maker's photo library. placeholder: filled by the native issue.
 */
public class NativeFunc {
    public static void procMergeFilter(int src, int alpha) { // placeholder
    }

    public static void procImageSlim(int x0, int y0, int x1, int y1, int kind) { // placeholder
    }

    public static void procImageHeal(int a, int b, int x, int y, int size, int c, byte[] mask) { // placeholder
    }

    public static void procAutoRetouch(int mode, double a, double b) { // placeholder
    }

    public static void procBeautySkin(int src, int mode, int level) { // placeholder
    }

    public static void procImageEffect(int fun, int level, byte[] mask) { // placeholder
    }
}
