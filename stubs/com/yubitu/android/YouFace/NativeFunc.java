package com.yubitu.android.YouFace;

import java.io.File;

/**
 * Replacement, in plain Java, for the maker's native face library that the app can't have; it
 * works on the photo buffers of com.yubitu.android.BestieCam.NativeFunc. Its face fitting is a
 * plain stand-in, not a detector: once the facial files are prepared in the cache folder it
 * "finds" one face, a mean 68-point shape scaled into a box centred on the photo.
 */
public class NativeFunc extends com.yubitu.android.BestieCam.NativeFunc {
    private static String cacheFolder = null;

    /**
     * The mean shape in percent of the face box, points 0-16 jaw, 17-26 brows, 27-35 nose, 36-47
     * eyes, 48-67 lips.
     */
    private static final int[] MEAN_SHAPE = {
            0, 20, 1, 32, 3, 44, 6, 56, 10, 67, 16, 77, 24, 86, 36, 94, 50, 97, 64, 94, 76, 86, 84, 77, 90, 67,
            94, 56, 97, 44, 99, 32, 100, 20,
            10, 14, 17, 9, 25, 8, 33, 9, 41, 12, 59, 12, 67, 9, 75, 8, 83, 9, 90, 14,
            50, 22, 50, 31, 50, 40, 50, 49, 41, 55, 45, 57, 50, 58, 55, 57, 59, 55,
            19, 26, 24, 23, 30, 23, 36, 27, 30, 29, 24, 29, 64, 27, 70, 23, 76, 23, 81, 26, 76, 29, 70, 29,
            33, 72, 39, 68, 45, 66, 50, 67, 55, 66, 61, 68, 67, 72, 61, 78, 55, 81, 50, 82, 45, 81, 39, 78,
            36, 72, 45, 70, 50, 71, 55, 70, 64, 72, 55, 75, 50, 76, 45, 75};

    public static void setCacheFolder(String path) {
        cacheFolder = path;
    }

    /**
     * The face box, left, top, right, bottom: a square of half the photo's shorter side centred on
     * it, or null while the facial files are not prepared.
     */
    public static float[] getFaceRect(int width, int height) {
        if (cacheFolder == null || !new File(cacheFolder, "frontalface.xml").exists()) {
            return null;
        }
        float side = Math.min(width, height) / 2.0f;
        return new float[]{(width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2};
    }

    /**
     * The 68 landmarks as x, y pairs in photo pixels, or null while no face is found.
     */
    public static float[] getLandmarks(int width, int height) {
        float[] box = getFaceRect(width, height);
        if (box == null) {
            return null;
        }
        float[] points = new float[MEAN_SHAPE.length];
        for (int i = 0; i < points.length; i += 2) {
            points[i] = box[0] + (box[2] - box[0]) * MEAN_SHAPE[i] / 100f;
            points[i + 1] = box[1] + (box[3] - box[1]) * MEAN_SHAPE[i + 1] / 100f;
        }
        return points;
    }

    /**
     * Starts a makeup edit from buffer 1: 2 and 3 become copies of it.
     */
    public static void onStartEditor(int mode) {
        copy(1, 2);
        copy(1, 3);
    }

    /**
     * Ends the makeup edit: 1 commits its result in 3 into buffer 1, 0 drops it; either way 2 and 3
     * are copies of buffer 1 again.
     */
    public static void onEndEditor(int commit) {
        if (commit == 1) {
            copy(3, 1);
        }
        onStartEditor(0);
    }

    /**
     * Ends a feature's edit: 1 keeps the result on show (2) as the base (1), 0 puts the base back
     * on show.
     */
    public static void onEndSubMode(int commit) {
        if (commit == 1) {
            copy(2, 1);
        } else {
            copy(1, 2);
        }
    }
}
