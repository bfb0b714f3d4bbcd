/*
 * Places accessory bitmaps over a face photo. One working layer is edited at a time, with a
 * flipped mirror layer for type 1. Committed results stay in one saved layer for each of types 1,
 * 2, 3, 4 and 6, while type 5 is a frame cover handed straight to the view. setLandmarks turns
 * landmark coordinates into anchor points and beginEdit maps them to screen space; loadAccessory
 * sizes new bitmaps from those anchors, and setMatrix keeps anchors and layers in step when the
 * photo matrix changes. A session runs getControlPoint, then applyData, setValue and touch input,
 * then commit or endSubMode. The view, active type, per-type indexes and working layers are
 * static, so all instances share them and each constructor replaces the view.
 */
package com.fentebex.makeup.instaface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.Toast;

import com.drarerel.youcammakeup.youcamselfie.StickerViewForAll;
import com.drarerel.youcammakeup.youcamselfie.loadRawFile;
import com.fentebex.makeup.instaface.libapi.BitmapHelper;
import com.fentebex.makeup.instaface.libapi.MyData;

public class AccesariesMain {
    /**
     * Shared by all instances; supplies the photo matrix, the context for toasts, the frame cover
     * and invalidation.
     */
    private static MainViewForAll view;
    /**
     * Type being edited, or -1 when none; while set, draw shows mainLayer in place of that type's
     * saved layer and touch input goes to the working layers.
     */
    private static int activeType = -1;
    /**
     * Remembered item index per type, in the slots given by indexFor; applyData writes it and
     * getControlPoint returns it as point.y.
     */
    private static int[] savedIndexes = new int[6];
    /**
     * Working copy of the active type's sticker; mirrorLayer below only ever gets an image for
     * type 1, a flipped copy of the same bitmap.
     */
    private static StickerViewForAll mainLayer = new StickerViewForAll();
    private static StickerViewForAll mirrorLayer = new StickerViewForAll();
    private float bottom;
    private float[] coords;
    private float deltaX;
    private float deltaY;
    private float left;
    private float ratio;
    private float right;
    private float mirrorLeft;
    private float mirrorRight;
    private float mirrorBottom;
    private float bottom2;
    /**
     * Twelve x,y anchor pairs built by setLandmarks; mapPoints reads them in pairs, so even slots
     * are x and odd slots y. Outside loadAccessory they hold screen coordinates.
     */
    private float[] points = null;
    /**
     * Rotation computed from the anchors in slots 16 to 19, applied to types 2 and 4 on their
     * first placement.
     */
    private float angle = 0.0f;
    private boolean hasContent = false;
    private StickerViewForAll savedLayer1 = new StickerViewForAll();
    private StickerViewForAll savedMirror1 = new StickerViewForAll();
    private StickerViewForAll savedLayer3 = new StickerViewForAll();
    private StickerViewForAll savedLayer2 = new StickerViewForAll();
    private StickerViewForAll savedLayer4 = new StickerViewForAll();
    private StickerViewForAll savedLayer6 = new StickerViewForAll();
    /**
     * Index of the active type captured by getControlPoint, written back to savedIndexes when a
     * commit discards.
     */
    private int savedIndex = -1;
    /**
     * Gates onTouchDown: touches reach the working layers only while the outline is shown.
     */
    private boolean showOutline = false;
    private boolean editActive = true;
    private Paint paint;
    /**
     * Photo matrix that layers and anchors were last placed under; setMatrix moves everything from
     * it to the new matrix. Null until beginEdit runs.
     */
    private Matrix baseMatrix = null;
    private int downIndex = -1;
    private int downIndex2 = -1;
    private PointF downPoint = new PointF();
    /**
     * 0 when idle, 1 after a single-finger down, 2 once a second pointer goes down.
     */
    private int touchState = 0;

    public AccesariesMain(MainViewForAll mainView) {
        view = mainView;
        init();
    }

    public void init() {
        touchState = 0;
        // The static working layers are reconfigured by every new instance.
        mainLayer.setControlsVisible(false, true, true);
        mainLayer.setFlipFlags(true, true, true);
        mirrorLayer.setControlsVisible(false, true, true);
        mirrorLayer.setFlipFlags(true, true, true);
        // Alpha 250 of 255 is the default; release restores it.
        savedLayer1.setAlpha(250);
        savedMirror1.setAlpha(250);
        savedLayer3.setAlpha(250);
        savedLayer2.setAlpha(250);
        savedLayer4.setAlpha(250);
        savedLayer6.setAlpha(250);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    /**
     * Clears the images of the saved layers only, not the working ones, and restores their default
     * alpha; beginEdit calls it, so new landmarks drop every committed accessory.
     */
    public void release() {
        try {
            savedLayer1.releaseImage();
            savedMirror1.releaseImage();
            savedLayer3.releaseImage();
            savedLayer2.releaseImage();
            savedLayer4.releaseImage();
            savedLayer6.releaseImage();
            savedLayer1.setAlpha(250);
            savedMirror1.setAlpha(250);
            savedLayer3.setAlpha(250);
            savedLayer2.setAlpha(250);
            savedLayer4.setAlpha(250);
            savedLayer6.setAlpha(250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void draw(Canvas canvas) {
        try {
            // Draw order is type 1 with its mirror, then 2, 4, 6 and 3, then the working layer on
            // top. The saved layer of the active type is skipped because mainLayer holds its
            // working copy from getControlPoint.
            if (activeType != 1 && !savedLayer1.isEmpty()) {
                savedLayer1.draw(canvas);
                savedMirror1.draw(canvas);
            }
            if ((activeType != 2) && !savedLayer2.isEmpty()) {
                savedLayer2.draw(canvas);
            }
            if ((activeType != 4) && !savedLayer4.isEmpty()) {
                savedLayer4.draw(canvas);
            }
            if ((activeType != 6) && !savedLayer6.isEmpty()) {
                savedLayer6.draw(canvas);
            }
            if ((activeType != 3) && !savedLayer3.isEmpty()) {
                savedLayer3.draw(canvas);
            }
            // mirrorLayer is drawn only for type 1, the only type whose loadAccessory gives it an
            // image.
            if (activeType != -1) {
                mainLayer.draw(canvas);
                if (activeType == 1) {
                    mirrorLayer.draw(canvas);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes type the active one and copies its saved layer, plus the mirror for type 1, into the
     * working layers. Type 5 has no layer, so the working layers are left as they are. The
     * returned x is the opacity as a percentage and y the remembered index.
     */
    public Point getControlPoint(int type) {
        Point point = new Point();
        activeType = type;
        hasContent = true;
        savedIndex = savedIndexes[indexFor(activeType)];
        switch (activeType) {
            case 1:
                mainLayer.copyFrom(savedLayer1);
                mirrorLayer.copyFrom(savedMirror1);
                if (savedLayer1.isEmpty()) {
                    hasContent = false;
                    break;
                }
                break;
            case 2:
                mainLayer.copyFrom(savedLayer2);
                if (savedLayer2.isEmpty()) {
                    hasContent = false;
                    break;
                }
                break;
            case 3:
                mainLayer.copyFrom(savedLayer3);
                if (savedLayer3.isEmpty()) {
                    hasContent = false;
                    break;
                }
                break;
            case 4:
                mainLayer.copyFrom(savedLayer4);
                if (savedLayer4.isEmpty()) {
                    hasContent = false;
                    break;
                }
                break;
            case 6:
                mainLayer.copyFrom(savedLayer6);
                if (savedLayer6.isEmpty()) {
                    hasContent = false;
                    break;
                }
                break;
        }
        // Truncated percentage: the default alpha 250 gives 250 / 255 * 100 = 98.04, so 98.
        point.x = (int) (mainLayer.getAlpha() / 255.0d * 100.0d);
        // Type 5 reports its index even with no layer; other types report 0 while the working
        // layer is empty.
        if (activeType == 5) {
            point.y = savedIndex;
        } else {
            int i = 0;
            if (!mainLayer.isEmpty()) {
                i = savedIndex;
            }
            point.y = i;
        }
        return point;
    }

    /**
     * Sets the bitmap at fullPath as the active type's working image. A first load sizes the box
     * from the anchors; with an image present it keeps the width and one edge and fits the other
     * edge to the new bitmap's aspect. Requires setLandmarks first; any failure is caught and
     * shown as a toast.
     */
    public void loadAccessory(String fullPath) {
        try {
            Bitmap assets = MyData.getBitmapPath(fullPath, 1);
            int w = assets.getWidth();
            int h = assets.getHeight();
            Matrix inverse = new Matrix();
            // Anchors go to image space so the offsets below are in photo pixels; the mapPoints
            // near the end brings them back to screen space.
            view.getPhotoMatrix().invert(inverse);
            inverse.mapPoints(this.points);
            if (activeType == 1) {
                if (mainLayer.isEmpty()) {
                    float startX = this.points[4];
                    float startY = this.points[5];
                    float endX = this.points[6];
                    float endY = this.points[7];
                    float lowerX1 = this.points[20];
                    float lowerY1 = this.points[21];
                    float lowerX2 = this.points[22];
                    float lowerY2 = this.points[23];
                    // Type 1 box runs from the pair in slots 4-5, shifted 60 left and 60 down, to
                    // the pair in slots 6-7, and is then mapped to screen.
                    coords = new float[]{startX - 60.0f, startY + 60.0f, endX, endY};
                    view.getPhotoMatrix().mapPoints(this.coords);
                    mainLayer.setBounds(coords[0], coords[1], coords[2], coords[3]);
                    left = this.points[20];
                    right = this.points[21];
                    bottom = this.points[22];
                    bottom2 = this.points[23];
                    // Here left, right, bottom and bottom2 are x, y, x, y: the mirror box runs
                    // from (x1 - 10, y1 + 60) to (x2 + 40, slot 23 + 100).
                    coords = new float[]{left - 10.0f, right + 60.0f, bottom + 40.0f, bottom2 + 100.0f};
                    view.getPhotoMatrix().mapPoints(this.coords);
                    mirrorLayer.setBounds(coords[0], coords[1], coords[2], coords[3]);
                } else {
                    left = mainLayer.getLeft();
                    right = mainLayer.getRight();
                    bottom = mainLayer.getBottom();
                    mirrorLeft = mirrorLayer.getLeft();
                    mirrorRight = mirrorLayer.getRight();
                    mirrorBottom = mirrorLayer.getBottom();
                    // Keeps left, right and bottom and derives the top from the bitmap's aspect:
                    // width 200 with a 400x100 bitmap gives height 50, so bottom 500 yields top
                    // 450.
                    mainLayer.setBounds(left, bottom - (right - left) / w * h, right, bottom);
                    mirrorLayer.setBounds(mirrorLeft, mirrorBottom - (mirrorRight - mirrorLeft) / w * h, mirrorRight, mirrorBottom);
                }
            } else if (activeType == 2) {
                if (mainLayer.isEmpty()) {
                    left = this.points[8];
                    right = this.points[9];
                    bottom = this.points[10];
                    float centerY = this.points[11];
                    // left, right, bottom and centerY are x, y, x, y of two anchors. The box is
                    // twice the gap between the x values, centred on the second x and vertically
                    // on centerY: xs 100 and 200, centerY 300 and a 400x100 bitmap give ratio 0.5
                    // and box (100, 275) to (300, 325).
                    float width = (bottom - left) * 2.0f;
                    ratio = width / w;
                    float cY = centerY - ((h * this.ratio) / 2.0f);
                    float eX = bottom + (width / 2.0f);
                    float eY = centerY + ((h * this.ratio) / 2.0f);
                    coords = new float[]{bottom - (width / 2.0f), cY, eX, eY};
                    view.getPhotoMatrix().mapPoints(this.coords);
                    mainLayer.setBounds(coords[0], coords[1], coords[2], coords[3]);
                    mainLayer.setRotation(angle);
                } else {
                    left = mainLayer.getLeft();
                    right = mainLayer.getRight();
                    bottom = mainLayer.getBottom();
                    mainLayer.setBounds(left, bottom - (right - left) / w * h, right, bottom);
                }
            } else if (activeType == 3) {
                if (mainLayer.isEmpty()) {
                    left = this.points[12];
                    right = this.points[13];
                    bottom = this.points[14];
                    float top = this.points[15];
                    // Same width rule as type 2, centred on the second x, but the top edge sits at
                    // the anchor y and the height follows the bitmap's aspect.
                    float width = (bottom - left) * 2.0f;
                    ratio = width / w;
                    float eX = bottom + (width / 2.0f);
                    float eY = (h * ratio) + top;
                    coords = new float[]{bottom - (width / 2.0f), top, eX, eY};
                    view.getPhotoMatrix().mapPoints(this.coords);
                    mainLayer.setBounds(coords[0], coords[1], coords[2], coords[3]);
                } else {
                    left = mainLayer.getLeft();
                    // For types 3 and 4, right and bottom hold the top and right edges here: the
                    // top edge stays and the bottom is refitted to the aspect ratio.
                    right = mainLayer.getTop();
                    bottom = mainLayer.getRight();
                    mainLayer.setBounds(left, right, bottom, (((bottom - left) / w) * h) + right);
                }
            } else if (activeType == 4) {
                if (mainLayer.isEmpty()) {
                    left = this.points[16];
                    right = this.points[17];
                    bottom = this.points[18];
                    float endY = this.points[19];
                    float[] reference = new float[]{92.0f, 92.0f, 245.0f, 95.0f};
                    // reference holds two points in the bitmap's own pixels, as the later use with
                    // w and h shows; scaleX is the anchors' spacing over the references' spacing,
                    // scaling bitmap pixels to image pixels.
                    float scaleX = loadRawFile.spacing(left, right, bottom, endY) / loadRawFile.spacing(reference[0], reference[1], reference[2], reference[3]);
                    float xMedium = (reference[0] + reference[2]) / 2.0f;
                    float yMedium = (left + bottom) / 2.0f;
                    // bottom, right and ratio now hold the left, top and right edges, placed so
                    // the references' mid x meets the anchors' mid x and each reference y meets
                    // its anchor y. With scaleX 0.5 and anchor xs 100 and 300, the left edge is
                    // 200 - 168.5 * 0.5 = 115.75.
                    bottom = yMedium - (xMedium * scaleX);
                    right = right - (reference[1] * scaleX);
                    ratio = yMedium + ((w - xMedium) * scaleX);
                    float eY = endY + ((h - reference[3]) * scaleX);
                    float[] rect = new float[]{bottom, right, ratio, eY};
                    view.getPhotoMatrix().mapPoints(rect);
                    mainLayer.setBounds(rect[0], rect[1], rect[2], rect[3]);
                    mainLayer.setRotation(angle);
                } else {
                    left = mainLayer.getLeft();
                    right = mainLayer.getTop();
                    bottom = mainLayer.getRight();
                    mainLayer.setBounds(left, right, bottom, (((bottom - left) / w) * h) + right);
                }
            } else if (activeType == 6) {
                if (mainLayer.isEmpty()) {
                    left = this.points[8];
                    right = this.points[9];
                    bottom = this.points[10];
                    float centerY = this.points[11];
                    // Same as type 2 but four times the gap wide, so the box is twice as wide
                    // around the same centre.
                    float width = (bottom - left) * 4.0f;
                    ratio = width / w;
                    float cY = centerY - ((h * this.ratio) / 2.0f);
                    float eX = bottom + (width / 2.0f);
                    float eY = centerY + ((h * this.ratio) / 2.0f);
                    coords = new float[]{bottom - (width / 2.0f), cY, eX, eY};
                    view.getPhotoMatrix().mapPoints(this.coords);
                    mainLayer.setBounds(coords[0], coords[1], coords[2], coords[3]);
                } else {
                    left = mainLayer.getLeft();
                    right = mainLayer.getRight();
                    bottom = mainLayer.getBottom();
                    mainLayer.setBounds(left, bottom - (right - left) / w * h, right, bottom);
                }
            }
            // Returns the anchors to screen space, the state setMatrix and the next loadAccessory
            // expect.
            view.getPhotoMatrix().mapPoints(this.points);
            mainLayer.setImage(assets, false);
            if (activeType == 1) {
                mirrorLayer.setImage(BitmapHelper.getFlipBitmap(assets, 1), false);
            }
            hasContent = true;
            mainLayer.setSelected(false);
            mirrorLayer.setSelected(false);
        } catch (Exception e) {
            Toast.makeText(view.context, "Error occurred!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh placement under the current photo matrix: nothing is active, all saved layers
     * are cleared, and the anchors, given in image coordinates, become screen coordinates. The
     * Matrix copy keeps later changes to the view's matrix out of baseMatrix.
     */
    public void beginEdit() {
        try {
            touchState = 0;
            editActive = false;
            showOutline = false;
            activeType = -1;
            baseMatrix = new Matrix(view.getPhotoMatrix());
            release();
            baseMatrix.mapPoints(this.points);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Types 1 to 6 map to slots 0 to 5 of savedIndexes. Every other type, including -1, falls back
     * to slot 0, which it shares with type 1.
     */
    public static int indexFor(int type) {
        int index = 0;
        if (type == 1) {
            index = 0;
        } else if (type == 2) {
            index = 1;
        } else if (type == 3) {
            index = 2;
        } else if (type == 4) {
            index = 3;
        } else if (type == 5) {
            index = 4;
        } else if (type == 6) {
            index = 5;
        }
        return index;
    }

    /**
     * Leaves the active type without committing it; the working layers keep their content until
     * the next getControlPoint copies over them.
     */
    public void startMode() {
        try {
            editActive = false;
            showOutline = false;
            activeType = -1;
            touchState = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits or discards the active type; with nothing active it only resets the flags.
     */
    public void endSubMode(boolean save) {
        try {
            editActive = true;
            showOutline = false;
            if (activeType != -1) {
                commit(save);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saving copies the working layers into the active type's slot and resets them; type 5 has no
     * slot because its cover already lives on the view. Either way the type is deactivated, so
     * draw shows the saved layers again.
     */
    public void commit(boolean save) {
        if (save) {
            switch (activeType) {
                case 1:
                    savedLayer1.copyFrom(mainLayer);
                    savedMirror1.copyFrom(mirrorLayer);
                    break;
                case 2:
                    savedLayer2.copyFrom(mainLayer);
                    break;
                case 3:
                    savedLayer3.copyFrom(mainLayer);
                    break;
                case 4:
                    savedLayer4.copyFrom(mainLayer);
                    break;
                case 6:
                    savedLayer6.copyFrom(mainLayer);
                    break;
            }
            mainLayer.reset();
            mirrorLayer.reset();
        } else {
            // Discarding restores the index remembered in getControlPoint and clears the working layers.
            // For type 5 it clears the frame cover and sets the index to 0 instead.
            int index = indexFor(activeType);
            if (activeType == 5) {
                savedIndexes[index] = 0;
                view.setFrameCover(null);
            } else {
                savedIndexes[index] = savedIndex;
                mainLayer.releaseImage();
                mirrorLayer.releaseImage();
            }
        }
        activeType = -1;
        showOutline = false;
        view.invalidate();
    }

    /**
     * Static form of the index-0 branch of applyData, acting on the shared state. With no active
     * type, indexFor gives 0, so it clears the slot type 1 uses.
     */
    public static void noneAsscessaries() {
        savedIndexes[indexFor(activeType)] = 0;
        if (activeType == 5) {
            view.setFrameCover(null);
        } else {
            mainLayer.releaseImage();
            mirrorLayer.releaseImage();
        }
        view.invalidate();
    }

    /**
     * Index 0 means none and clears the slot plus the working image or frame cover. Any other
     * index is recorded and its file loaded, as a frame cover for type 5 or through loadAccessory
     * otherwise.
     */
    public void applyData(MainMakeupActivity.MainStrinData stringData) {
        int index = indexFor(activeType);
        if (stringData.index == 0) {
            savedIndexes[index] = 0;
            if (activeType == 5) {
                view.setFrameCover(null);
            } else {
                mainLayer.releaseImage();
                mirrorLayer.releaseImage();
            }
        } else {
            savedIndexes[index] = stringData.index;
            if (activeType == 5) {
                view.setFrameCover(MyData.getBitmapPath(stringData.filePath, 1));
            } else {
                loadAccessory(stringData.filePath);
            }
        }
        view.invalidate();
    }

    /**
     * Selection on the working layers follows the flag, which also decides whether onTouchDown
     * forwards touches.
     */
    public void setEffectVisible(boolean outline) {
        showOutline = outline;
        if (activeType != -1) {
            mainLayer.setSelected(outline);
            mirrorLayer.setSelected(outline);
        }
        view.invalidate();
    }

    public void setValue(int type, int progress) {
        if (activeType != -1) {
            // This is the inverse of the percentage in getControlPoint, truncated. 98 gives 249, so a round
            // trip from the default 250 loses one step.
            int prog = (int) (progress / 100.0d * 255.0d);
            mainLayer.setAlpha(prog);
            mirrorLayer.setAlpha(prog);
        }
        view.invalidate();
    }

    /**
     * Runs when the photo matrix changes: every layer and the anchors move from baseMatrix to
     * current. The anchors are undone through the old matrix's inverse before it is replaced, and
     * baseMatrix then becomes a copy of current so the next call is relative to this one. Needs
     * beginEdit first.
     */
    public void setMatrix(Matrix current) {
        try {
            mainLayer.applyMatrix(baseMatrix, current);
            mirrorLayer.applyMatrix(baseMatrix, current);
            savedLayer1.applyMatrix(baseMatrix, current);
            savedMirror1.applyMatrix(baseMatrix, current);
            savedLayer3.applyMatrix(baseMatrix, current);
            savedLayer2.applyMatrix(baseMatrix, current);
            savedLayer4.applyMatrix(baseMatrix, current);
            savedLayer6.applyMatrix(baseMatrix, current);
            Matrix m = new Matrix();
            baseMatrix.invert(m);
            m.mapPoints(this.points);
            current.mapPoints(this.points);
            baseMatrix = new Matrix(current);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the committed layers onto a canvas in image pixels, using the inverse photo matrix
     * to undo the screen placement, in the same order as draw. The working layers are not drawn,
     * so an edit must be committed first.
     */
    public void drawOnPhoto(Canvas c) {
        try {
            Matrix m = new Matrix();
            view.getPhotoMatrix().invert(m);
            if (!savedLayer1.isEmpty()) {
                savedLayer1.drawTransformed(c, m);
                savedMirror1.drawTransformed(c, m);
            }
            if (!savedLayer2.isEmpty()) {
                savedLayer2.drawTransformed(c, m);
            }
            if (!savedLayer4.isEmpty()) {
                savedLayer4.drawTransformed(c, m);
            }
            if (!savedLayer6.isEmpty()) {
                savedLayer6.drawTransformed(c, m);
            }
            if (!savedLayer3.isEmpty()) {
                savedLayer3.drawTransformed(c, m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the anchor pairs from the landmark array, which must hold at least 126 values, then
     * calls beginEdit to move them to screen space.
     */
    public void setLandmarks(float[] ps) {
        try {
            points = new float[24];
            points[0] = ps[0];
            points[1] = ps[1];
            points[2] = ps[2];
            points[3] = ps[3];
            points[4] = ps[4];
            points[5] = ps[5];
            points[6] = ps[6];
            points[7] = ps[7];
            // Slots 8-11 are two points at height y3, deltaY2 less than ps[55], with x1 from
            // loadRawFile.getXPos; the first point sits 1.08 times spacing left of x1.
            float spacing = loadRawFile.spacing(ps[54], ps[55], ps[0], ps[1]);
            float deltaY2 = loadRawFile.spacing(ps[54], ps[55], ps[124], ps[125]);
            float y3 = ps[55] - deltaY2;
            float x1 = loadRawFile.getXPos(y3, ps[54], ps[55], ps[124], ps[125]);
            points[8] = x1 - ((0.08f * spacing) + spacing);
            points[9] = y3;
            points[10] = x1;
            points[11] = y3;
            float x2 = ps[16];
            float yMedium = ps[17];
            // Slots 12-15 take ps[8] and ps[16] as x values, both at the y of ps[17].
            points[12] = ps[8];
            points[13] = yMedium;
            points[14] = x2;
            points[15] = yMedium;
            // Slots 16-19 are midpoints of the pairs 72-73 with 78-79 and 84-85 with 90-91; angle
            // comes from these two points.
            points[16] = (ps[72] + ps[78]) / 2.0f;
            points[17] = (ps[73] + ps[79]) / 2.0f;
            points[18] = (ps[84] + ps[90]) / 2.0f;
            points[19] = (ps[85] + ps[91]) / 2.0f;
            // Slots 20-23 take the pair 28-29 and the x in ps[30] at the same y, ps[29].
            points[20] = ps[28];
            points[21] = ps[29];
            points[22] = ps[30];
            points[23] = ps[29];
            angle = loadRawFile.rotation(points[16], points[17], points[18], points[19]);
            beginEdit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTouchDown(float x, float y) {
        try {
            downIndex2 = -1;
            downIndex = -1;
            deltaY = 0.0f;
            deltaX = 0.0f;
            if (showOutline && activeType != -1) {
                mainLayer.onDown(x, y);
                // The mirror gets the down only if mainLayer's own onDown left it neither
                // transforming nor resizing.
                if (activeType == 1 && !mainLayer.isTransforming() && !mainLayer.isResizing()) {
                    mirrorLayer.onDown(x, y);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a type active, moves go to mainLayer, and also to mirrorLayer for type 1.
     */
    public void onTouchMove(float x, float y) {
        try {
            if (activeType == -1) {
                float deltaX2 = x - downPoint.x;
                float deltaY2 = y - downPoint.y;
                if (downIndex >= 0) {
                    deltaX = deltaX2;
                    deltaY = deltaY2;
                }
            } else if (touchState == 1) {
                mainLayer.onMove(x, y);
                if (activeType == 1) {
                    mirrorLayer.onMove(x, y);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTouchUp() {
        try {
            // applyTransform settles the gesture on both working layers; the early return skips
            // the reset below, which the next down repeats anyway.
            if (activeType != -1) {
                mainLayer.applyTransform();
                mirrorLayer.applyTransform();
                return;
            }
            downIndex2 = -1;
            downIndex = -1;
            deltaY = 0.0f;
            deltaX = 0.0f;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for touch events: a down records the point and arms state 1, and an up ends the
     * gesture and returns to state 0.
     */
    public void onTouch(MotionEvent mEvent) {
        try {
            // State 2 stops moves from being forwarded until the next down.
            switch (mEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downPoint.set(mEvent.getX(), mEvent.getY());
                    onTouchDown(mEvent.getX(), mEvent.getY());
                    this.touchState = 1;
                    return;
                case MotionEvent.ACTION_MOVE:
                    if (this.touchState == 1) {
                        onTouchMove(mEvent.getX(), mEvent.getY());
                        return;
                    }
                    return;
                case MotionEvent.ACTION_UP:
                    onTouchUp();
                    this.touchState = 0;
                    return;
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.touchState = 2;
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
