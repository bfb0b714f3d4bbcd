/*
 * Runs one pixel-editing session through the native buffers. startMode stores the photo as the
 * base in buffer 1, which render and restore both read, so it must run first. getControlPoint
 * picks the active sub-type, and applyData records that sub-type's item and then renders or
 * restores. setValue renders again only when an item is chosen. endSubMode, which commit also goes
 * through, clears the items but keeps the strengths.
 */
package com.fentebex.makeup.instaface;

import android.graphics.Point;

import com.yubitu.android.YouFace.NativeFunc;

/**
 * What the modules that change the photo's own pixels share (face, cos effect, beauty plus): a
 * sub-type renders buffer 2 from the base, buffer 1, and the photo shows buffer 2. Cancel puts
 * the base back on show; keeping leaves MainViewForAll to make buffer 2 the new base.
 */
public abstract class PixelModule extends FaceModule {
    /**
     * There is one slot per sub-type number from 0 to types, hence the types + 1 length; indexes
     * holds the chosen item, 0 for none, and values holds its strength.
     */
    protected final int[] indexes, values;

    protected PixelModule(MainViewForAll view, int types) {
        super(view);
        indexes = new int[types + 1];
        values = new int[types + 1];
        java.util.Arrays.fill(values, 60);
    }

    /**
     * Writes into buffer 2 the base with the sub-type at its strength.
     */
    protected abstract void render(int type);

    /**
     * Readies what an item brings (an effect in buffer 3); nothing by default.
     */
    protected void prepare(int type, MainMakeupActivity.MainStrinData info) {
    }

    /**
     * Whether the sub-type has something to show at its strength: an item chosen.
     */
    protected boolean active(int type) {
        return indexes[type] > 0;
    }

    public Point getControlPoint(int type) {
        // Later applyData calls act on this sub-type. The Point packs the strength as x and the
        // item as y, so sub-type 2 with item 5 at the default strength gives (60, 5).
        activeType = type;
        return new Point(values[type], indexes[type]);
    }

    public void startMode() {
        Helpers.nativeSetPhoto(view.photoBitmap, 1);
    }

    /**
     * Item 0 puts the base back on show; another is rendered at the sub-type's strength.
     */
    public void applyData(MainMakeupActivity.MainStrinData info) {
        indexes[activeType] = info.index;
        if (info.index > 0) {
            prepare(activeType, info);
            show(activeType);
        } else {
            restore();
        }
    }

    /**
     * Puts the base back on show, in buffer 2 and the photo.
     */
    protected void restore() {
        // Buffer 1 goes into the shown bitmap and then into buffer 2, so buffer 2 holds the base
        // again and a later keep takes up no old render.
        Helpers.nativeGetPhoto(view.photoBitmap, 1);
        Helpers.nativeSetPhoto(view.photoBitmap, 2);
        view.postInvalidate();
    }

    public void setValue(int type, int value) {
        values[type] = value;
        if (active(type)) {
            show(type);
        }
    }

    protected void show(int type) {
        render(type);
        Helpers.nativeGetPhoto(view.photoBitmap, 2);
        view.postInvalidate();
    }

    /**
     * Drop puts the base back on show. Either way the chosen items are done with.
     */
    public void endSubMode(boolean keep) {
        if (!keep) {
            restore();
        }
        // With every index back to 0, active is false everywhere, so setValue stops rendering
        // until a new item is chosen.
        java.util.Arrays.fill(indexes, 0);
    }

    public void commit(boolean keep) {
        endSubMode(keep);
    }

    /**
     * Merges the effect in buffer 3 over the base at the strength.
     */
    protected void merge(int type) {
        NativeFunc.procMergeFilter(1, alpha(values[type]));
    }
}
