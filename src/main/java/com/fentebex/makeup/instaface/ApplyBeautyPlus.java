package com.fentebex.makeup.instaface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;

import com.BeautyFilter.TexFilter;
import com.drarerel.youcammakeup.youcamselfie.TexHelper;
import com.fentebex.makeup.instaface.libapi.MyData;
import com.yubitu.android.YouFace.NativeFunc;

/**
 * The makeup editor's beauty plus module. placeholder: filled by its own issue.
 */
public class ApplyBeautyPlus {
    public ApplyBeautyPlus(MainViewForAll view) { // placeholder
    }

    public static void applyFilterOnImage(TexFilter filter, Bitmap bitmap) {
        TexHelper.applyFilterOnImage(filter, bitmap);
    }

    public static TexFilter getLoopkupFilter(String path, float intensity) {
        return TexHelper.getLoopkupFilter(path, intensity);
    }

    /**
     * Puts into photo buffer 3 buffer 1 through the tone curve stored at path, at alpha/255.
     */
    public static void nativeCurveFilter(String path, int alpha) {
        Bitmap photo = Bitmap.createBitmap(NativeFunc.getWidth(), NativeFunc.getHeight(), Bitmap.Config.ARGB_8888);
        Helpers.nativeGetPhoto(photo, 1);
        TexFilter.curve(new String(MyData.getDataPath(path)), alpha / 255f).apply(photo);
        Helpers.nativeSetPhoto(photo, 3);
    }

    public Point getControlPoint(int type) { // placeholder
        return new Point();
    }

    public void applyData(MainMakeupActivity.MainStrinData info) { // placeholder
    }

    public void setValue(int type, int value) { // placeholder
    }

    public void startMode() { // placeholder
    }

    public void commit(boolean doCompose) { // placeholder
    }

    public void endSubMode(boolean doCommit) { // placeholder
    }
}
