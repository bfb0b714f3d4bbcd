/*
 * Keeps the photo fitted to the view through every layout and bitmap change, and lets callers pan
 * and zoom it through suppMatrix. fitBase rebuilds baseMatrix, pushes the combined matrix to the
 * ImageView and then tells the listener; center corrects suppMatrix so the photo does not drift
 * off the view. Both matrices are public, and a direct change to suppMatrix only shows once
 * setImageMatrix(getPhotoMatrix()) is called.
 */
package com.fentebex.makeup.instaface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * The image view under both editors. baseMatrix fits the photo into the view and centres it;
 * suppMatrix holds the user's pan and zoom on top of that, so the photo is drawn with base then
 * supp.
 */
public class BeautyImageView extends ImageView {

    public interface Listener {
        void onMatrixChanged();

        void onPhotoChanged();
    }

    public Listener listener = null;
    public Bitmap photoBitmap = null;
    public Matrix baseMatrix = new Matrix();
    public Matrix suppMatrix = new Matrix();
    private final float[] matrixValues = new float[9];

    public BeautyImageView(Context context) {
        super(context);
        // With the MATRIX scale type the ImageView draws with the matrix given to setImageMatrix
        // instead of scaling the image itself.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Shows the bitmap fitted into the view. With reset the user's pan and zoom start over.
     */
    public void applyBitmap(Bitmap bitmap, boolean reset) {
        photoBitmap = bitmap;
        super.setImageBitmap(bitmap);
        if (reset) {
            suppMatrix.reset();
        }
        // Refits even when the pan and zoom are kept, since the new bitmap can have a different
        // size.
        fitBase();
    }

    public void clear() {
        photoBitmap = null;
        super.setImageBitmap(null);
        baseMatrix.reset();
        suppMatrix.reset();
    }

    public Bitmap getBitmap() {
        return photoBitmap;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (photoBitmap != null) {
            // A new view size changes the fit, while the user's pan and zoom in suppMatrix are
            // kept.
            fitBase();
        }
    }

    /**
     * Scales the whole photo into the view, keeping its aspect, and centres it.
     */
    private void fitBase() {
        baseMatrix.reset();
        if (photoBitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Example: a 2000x1500 photo in a 1080x1920 view scales by min(0.54, 1.28) = 0.54 to
            // 1080x810 and moves down by (1920 - 810) / 2 = 555.
            float scale = Math.min(getWidth() / (float) photoBitmap.getWidth(), getHeight() / (float) photoBitmap.getHeight());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - photoBitmap.getWidth() * scale) / 2.0f,
                    (getHeight() - photoBitmap.getHeight() * scale) / 2.0f);
        }
        // Without a photo, or before the view has a size, the base stays the identity and only
        // suppMatrix applies.
        setImageMatrix(getPhotoMatrix());
        onPostUpdate();
    }

    /**
     * Called after a layout or a new bitmap has set the matrices.
     */
    public void onPostUpdate() {
        if (listener != null) {
            listener.onMatrixChanged();
        }
    }

    /**
     * A new matrix each call: the fit followed by the user's pan and zoom.
     */
    public Matrix getPhotoMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        return matrix;
    }

    public float getMatrixScale(Matrix matrix) {
        matrix.getValues(matrixValues);
        // Reads only the x scale, which equals the zoom as long as the matrix holds no rotation or
        // skew.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * The user's zoom over the fit: 1 is the photo fitted to the view.
     */
    public float getScale() {
        return getMatrixScale(suppMatrix);
    }

    /**
     * Moves the photo so that on each chosen axis it is centred when smaller than the view, or
     * leaves no gap at either edge when larger.
     */
    public void center(boolean horizontal, boolean vertical) {
        if (photoBitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
        getPhotoMatrix().mapRect(rect);
        float dx = 0, dy = 0;
        if (vertical) {
            dy = shift(rect.top, rect.bottom, getHeight());
        }
        if (horizontal) {
            dx = shift(rect.left, rect.right, getWidth());
        }
        // Only suppMatrix moves, so the fit in baseMatrix stays as layout set it.
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getPhotoMatrix());
    }

    /**
     * Returns how far to move one axis. Example with size 1000: a photo spanning 100 to 700 is
     * smaller and moves by 200 - 100 = 100 to span 200 to 800; one spanning 50 to 1550 moves by
     * -50; one spanning -600 to 900 moves by 100.
     */
    private static float shift(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2.0f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }
}
