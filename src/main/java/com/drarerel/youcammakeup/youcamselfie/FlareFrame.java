/*
 * Holds a polygon's corners as a flat x, y array and keeps a bounding rectangle in step with them.
 * Methods of this class that change the points call refresh themselves; edits made through
 * getPoints need an explicit refresh.
 */
package com.drarerel.youcammakeup.youcamselfie;

import android.graphics.RectF;

import java.util.Arrays;

/**
 * The corner points of a StickerRegionView region, as x, y pairs, and their bounds. Callers may
 * change getPoints() in place and then call refresh.
 */
public class FlareFrame {
    private static final float HANDLE_REACH = 30f;
    private float[] points = new float[0];
    private final RectF bounds = new RectF();

    /**
     * count is a number of floats, not of points, so two per corner. The array is copied, so later
     * edits to pts don't reach this frame.
     */
    public void setPoints(float[] pts, int count) {
        points = Arrays.copyOf(pts, count);
        refresh();
    }

    public void reset() {
        points = new float[0];
        bounds.setEmpty();
    }

    public float[] copyPoints() {
        return points.clone();
    }

    public boolean isEmpty() {
        return points.length == 0;
    }

    public float[] getPoints() {
        return points;
    }

    /**
     * Recomputes the bounds after the points changed.
     */
    public void refresh() {
        if (!isEmpty()) {
            // The bounds start as the first point alone and grow by union.
            bounds.set(points[0], points[1], points[0], points[1]);
            for (int i = 2; i < points.length; i += 2) {
                bounds.union(points[i], points[i + 1]);
            }
        }
    }

    public void offset(float dx, float dy) {
        for (int i = 0; i < points.length; i += 2) {
            points[i] += dx;
            points[i + 1] += dy;
        }
        refresh();
    }

    /**
     * True near the middle of an edge, where StickerRegionView draws its handles.
     */
    public boolean isOnHandle(float x, float y) {
        for (int i = 0; i < points.length; i += 2) {
            // j wraps to 0 at the last corner, so the closing edge is tested too: with four
            // corners, i = 6 pairs with j = 0.
            int j = (i + 2) % points.length;
            if (loadRawFile.spacing(x, y, (points[i] + points[j]) / 2, (points[i + 1] + points[j + 1]) / 2) < HANDLE_REACH) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the bounding rectangle, not the polygon, so a point outside a tilted shape but inside
     * its bounds still counts.
     */
    public boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }
}
