package com.fentebex.makeup.instaface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;

import com.BeautyFilter.TexFilter;

/**
 * The makeup editor's beauty plus module. placeholder: filled by its own issue.
 */
public class ApplyBeautyPlus {
    public ApplyBeautyPlus(MainViewForAll view) { // placeholder
    }

    public static void applyFilterOnImage(TexFilter filter, Bitmap bitmap) { // placeholder
    }

    public static TexFilter getLoopkupFilter(String path, float intensity) { // placeholder
        return null;
    }

    public static void nativeCurveFilter(String path, int alpha) { // placeholder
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
