package com.drarerel.youcammakeup.youcamselfie;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * The photo editor screen. placeholder: filled by the photo editor and native issues.
 */
public class Mainactivity extends Activity {
    public static class EditItem { // placeholder
        public int index;
        public String name;
        public String path;
    }

    public static void getBitmaPixel(Bitmap bitmap, int index) { // placeholder
    }

    public static void setBitmapPixel(Bitmap bitmap, int index) { // placeholder
    }

    public static void IntiNative(Bitmap bitmap) { // placeholder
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
