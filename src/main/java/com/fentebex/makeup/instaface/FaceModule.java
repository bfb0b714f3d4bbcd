/*
 * Holds the state every makeup module reads when drawing: landmarks as x,y pairs in photo pixels
 * and the matrix that maps them onto the screen.
 */
package com.fentebex.makeup.instaface;

import android.graphics.Matrix;

/**
 * What the makeup modules share: the view, the 68 face landmarks in photo pixels, the view's
 * matrix and whether the edit aids show.
 */
public abstract class FaceModule {
    protected final MainViewForAll view;
    protected float[] landmarks = null;
    protected Matrix matrix = new Matrix();
    protected boolean aids = false;
    protected int activeType = 1;

    protected FaceModule(MainViewForAll view) {
        this.view = view;
    }

    /**
     * A strength in percent as a paint alpha.
     */
    protected static int alpha(int value) {
        // Integer maths: 60 gives 153 and 100 gives 255.
        return value * 255 / 100;
    }

    public void setEffectVisible(boolean visible) {
        aids = visible;
        view.postInvalidate();
    }

    public void setMatrix(Matrix m) {
        matrix = new Matrix(m);
    }

    public void setLandmarks(float[] points) {
        landmarks = points;
        // The matrix is taken from the view at this moment; later changes arrive only through
        // setMatrix.
        matrix = view.getPhotoMatrix();
    }
}
