/*
 * Keeps the editor's sticker layers and routes touches, drawing and edit sessions to them.
 * stickers is the full draw order, with later entries on top, and added is the subset created
 * since setMode, which endEdit drops on cancel. matrix is the photo matrix the stickers were last
 * placed under. setMatrix re-places them when the photo view changes, and drawTo uses the inverse
 * of matrix to bake them into the photo's pixels.
 */
package com.drarerel.youcammakeup.youcamselfie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.fentebex.makeup.instaface.libapi.AssetData;
import com.fentebex.makeup.instaface.libapi.MyData;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo editor's stickers, each a StickerViewForAll layer in view coordinates. A sticker is
 * moved by its middle, resized by its edge handles, and rotated or deleted by a touch that reaches
 * the right and bottom handles, or the left and top ones, together.
 */
public class FrameLayout {
    private final AllEditorView view;
    private final List<StickerViewForAll> stickers = new ArrayList<>();
    private final List<StickerViewForAll> added = new ArrayList<>();
    private StickerViewForAll active = null;
    private Matrix matrix = new Matrix();

    public FrameLayout(AllEditorView view) {
        this.view = view;
    }

    /**
     * Starts the sticker mode: what is added from now on is this visit's.
     */
    public void setMode(int mode, int subMode) {
        // mode and subMode are not used; entering the mode only resets the session and takes the
        // current photo matrix.
        added.clear();
        setMatrix(view.getPhotoMatrix());
    }

    public void setMatrix(Matrix m) {
        for (StickerViewForAll sticker : stickers) {
            // Each sticker gets both the old and the new matrix, so matrix must be the one in
            // effect when the stickers were last placed.
            sticker.applyMatrix(matrix, m);
        }
        matrix = new Matrix(m);
    }

    /**
     * Index 0 drops every sticker; any other adds the item's sticker and remembers it as used.
     */
    public void applyItem(Mainactivity.EditItem item) {
        // Index 0 is the first entry of the tool's item list, its None item. It removes stickers
        // from earlier visits too, and a cancel does not bring them back.
        if (item.index == 0) {
            clear();
        } else {
            setSticker(item.path);
            AssetData.addUsedSticker(item.path);
        }
        view.invalidate();
    }

    /**
     * Adds the sticker at the archive path in the middle of the photo, twice as wide on each side
     * as its edge handles reach, so that its middle can be dragged. Its corners reach two handles
     * once it is resized below that reach.
     */
    public void setSticker(String path) {
        Bitmap bitmap = MyData.getBitmapPath(path, 1);
        StickerViewForAll sticker = new StickerViewForAll();
        sticker.setControlsVisible(true, true, true);
        sticker.setFlipFlags(true, false, true);
        sticker.setAlpha(255);
        // half is half the width. The height follows the bitmap's aspect, so a 200 by 100 bitmap
        // gets halfHeight = half / 2.
        float half = 2 * (StickerViewForAll.handleRadius + StickerViewForAll.snapDistance);
        float halfHeight = half * bitmap.getHeight() / bitmap.getWidth();
        RectF photo = view.getPhotoRect();
        sticker.setBounds(photo.centerX() - half, photo.centerY() - halfHeight, photo.centerX() + half, photo.centerY() + halfHeight);
        sticker.setImage(bitmap, false);
        stickers.add(sticker);
        added.add(sticker);
    }

    public void onTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                active = null;
                // Stickers are tested from the top down, so the topmost one that takes the touch
                // becomes active. Every other sticker still sees the down event, then has its
                // transform applied and is deselected.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    StickerViewForAll sticker = stickers.get(i);
                    sticker.onDown(x, y);
                    if (active == null && sticker.isTransforming()) {
                        active = sticker;
                    } else {
                        sticker.applyTransform();
                        sticker.setSelected(false);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active != null) {
                    active.onMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag that ends on the delete control removes the sticker from both lists, so a
                // later cancel does not look for it; any other drag is applied.
                if (active != null && active.isDeleteTouched()) {
                    stickers.remove(active);
                    added.remove(active);
                } else if (active != null) {
                    active.applyTransform();
                }
                active = null;
                break;
        }
    }

    public boolean isDragging() {
        return active != null;
    }

    public void draw(Canvas canvas) {
        for (StickerViewForAll sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    /**
     * Draws the stickers into the photo's own pixels.
     */
    public void drawTo(Canvas canvas) {
        Matrix inverse = new Matrix();
        // Multiplying view coordinates by the inverse of the photo matrix gives photo pixels.
        matrix.invert(inverse);
        for (StickerViewForAll sticker : stickers) {
            sticker.drawTransformed(canvas, inverse);
        }
    }

    /**
     * Keeps or drops the stickers that this visit added.
     */
    public void endEdit(boolean commit) {
        if (!commit) {
            // Cancel removes only this session's stickers. Either way the session ends and nothing
            // stays selected.
            stickers.removeAll(added);
        }
        added.clear();
        for (StickerViewForAll sticker : stickers) {
            sticker.setSelected(false);
        }
    }

    public void clear() {
        stickers.clear();
        added.clear();
    }
}
