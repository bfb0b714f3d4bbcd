package com.fentebex.makeup.instaface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;

/**
 * The makeup editor's face module. placeholder: filled by its own issue.
 */
public class ApplyBeautFace {
    public ApplyBeautFace(MainViewForAll view) { // placeholder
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

    public void setEffectVisible(boolean visible) { // placeholder
    }

    public void setMatrix(Matrix matrix) { // placeholder
    }

    public void setLandmarks(float[] points) { // placeholder
    }

    public void draw(Canvas canvas) { // placeholder
    }

    public void onTouch(MotionEvent event) { // placeholder
    }
}
