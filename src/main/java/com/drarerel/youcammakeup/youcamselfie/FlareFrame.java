package com.drarerel.youcammakeup.youcamselfie;

/**
 * The points of a StickerRegionView region. placeholder: filled by the photo editor issue.
 */
public class FlareFrame {
    public void setPoints(float[] points, int count) { // placeholder
    }

    public void reset() { // placeholder
    }

    public float[] copyPoints() { // placeholder
        return new float[0];
    }

    public boolean isEmpty() { // placeholder
        return true;
    }

    public float[] getPoints() { // placeholder
        return new float[0];
    }

    public void refresh() { // placeholder
    }

    public void offset(float dx, float dy) { // placeholder
    }

    public boolean isOnHandle(float x, float y) { // placeholder
        return false;
    }

    public boolean contains(float x, float y) { // placeholder
        return false;
    }
}
