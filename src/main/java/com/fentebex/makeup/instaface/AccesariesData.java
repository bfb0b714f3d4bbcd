package com.fentebex.makeup.instaface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;

/**
 * The makeup editor's cosplay module. placeholder: filled by its own issue.
 */
public class AccesariesData {
    public AccesariesData(MainViewForAll view) { // placeholder
    }

    public Point getControlPoint(int type) { // placeholder
        return new Point();
    }

    public void setEffectVisible(boolean visible) { // placeholder
    }

    public void endSubMode(boolean doCommit) { // placeholder
    }

    public void applyData(MainMakeupActivity.MainStrinData info) { // placeholder
    }

    public void setValue(int type, int value) { // placeholder
    }

    public void setMatrix(Matrix matrix) { // placeholder
    }

    public void setLandmarks(float[] points) { // placeholder
    }

    public void startMode() { // placeholder
    }

    public void draw(Canvas canvas) { // placeholder
    }

    public void drawOnPhoto(Canvas canvas) { // placeholder
    }

    public void onTouch(MotionEvent event) { // placeholder
    }

    public void release() { // placeholder
    }

    public void commit(boolean doCompose) { // placeholder
    }

    public void applyCosTexture(int layer, int tid, String file, int value) { // placeholder
    }
}
