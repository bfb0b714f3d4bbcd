package com.drarerel.youcammakeup.youcamselfie;

import android.app.Activity;
import android.graphics.Bitmap;

import com.yubitu.android.BestieCam.NativeFunc;

/**
 * The photo editor screen. placeholder: filled by the photo editor issue.
 */
public class Mainactivity extends Activity {
    public static class EditItem { // placeholder
        public int index;
        public String name;
        public String path;
    }

    /**
     * Copies photo buffer index into the bitmap.
     */
    public static void getBitmaPixel(Bitmap bitmap, int index) {
        NativeFunc.getPhoto(bitmap, index);
    }

    /**
     * Copies the bitmap into photo buffer index.
     */
    public static void setBitmapPixel(Bitmap bitmap, int index) {
        NativeFunc.setPhoto(bitmap, index);
    }

    /**
     * Fills all four photo buffers from the bitmap.
     */
    public static void IntiNative(Bitmap bitmap) {
        NativeFunc.initPhoto(bitmap);
    }

    public static void showTipsDialog(String title, int imageId) { // placeholder
    }

    public void setExtraButtonState(int which, boolean enabled) { // placeholder
    }

    public void setSeekBarVisible(boolean visible) { // placeholder
    }

    public void setSeekValue(int value) { // placeholder
    }

    public int getSeekProgress() { // placeholder
        return 0;
    }

    public void showMessage(String message) { // placeholder
    }

    public void NativeSetBitmap(Bitmap bitmap) { // placeholder
    }
}
