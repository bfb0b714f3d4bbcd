/*
 * Keeps one image layer with a committed bounding rect (cropRect), a committed rotation and a
 * pending gesture, and draws the layer with its frame and touch handles. onDown picks what a press
 * drives, as bits in handleMode: edges, corners or a whole-body move. onMove records offsets from
 * the press point, or a rotation angle, without touching cropRect. getFrameRect, draw and
 * drawTransformed preview those pending values, and applyTransform folds them into cropRect and
 * rotation and returns to idle. The order the gesture state relies on is onDown, then any number
 * of onMove calls, then applyTransform.
 */
package com.drarerel.youcammakeup.youcamselfie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class StickerViewForAll {

    /**
     * Owned by this layer: setImage and releaseImage recycle the current bitmap before dropping
     * it, so a bitmap handed in must not be drawn elsewhere once it is replaced.
     */
    public Bitmap image = null;
    public float rotation = 0f;
    /**
     * Rotation of the gesture in progress, in degrees; draw adds it to rotation, and only
     * applyTransform folds it into rotation.
     */
    public float rotationDelta = 0f;
    public String text = "";
    /**
     * Paint alpha from 0 to 255; initPaints applies the default, and later changes must go through
     * setAlpha so that bitmapPaint follows.
     */
    public int alpha = 125;
    /**
     * When false, onDown sets no edge bits, so a press can only start a move, and getFrameRect and
     * applyTransform ignore edge bits.
     */
    private boolean controlsEnabled = false;
    /**
     * When true, an edge drag also moves the opposite edge by the same amount and moves the two
     * perpendicular edges in step, so the rect resizes about its centre and keeps its aspect
     * ratio.
     */
    private boolean mirrorMode = false;
    public boolean showCornerHandles = false;
    public boolean showDeleteHandle = false;
    public boolean showRotateHandle = false;
    /**
     * This flag does not stop editing: it switches onDown to circle hit tests at the edge
     * midpoints and makes draw use a gray border. It is separate from isLocked, which tests
     * handleMode == -1.
     */
    public boolean locked = true;
    /**
     * Both values are static, so they are shared by every layer, and each construction overwrites
     * handleRadius in initPaints.
     */
    public static float snapDistance = 20f;
    public static float handleRadius = 12f;
    public Paint bitmapPaint;
    private boolean selected = false;
    /**
     * Set in onDown to 1 when the touch lies within the rect's vertical span, widened by
     * snapDistance, so that the left and right edges may be hit; allowVertical does the same for
     * the horizontal span and the top and bottom edges.
     */
    private int allowHorizontal;
    private int allowVertical;
    /**
     * Offsets from downPoint for the current gesture; they stay pending until applyTransform adds
     * them to cropRect.
     */
    private float dragDx = 0f, dragDy = 0f;
    private Paint borderPaint;
    private Paint handleFillPaint;
    private Paint handleStrokePaint;
    private Paint textPaint;
    private PointF currentPoint;
    private PointF downPoint;
    /**
     * Committed bounds in canvas coordinates; every hit test and limit check in onDown and onMove
     * uses this rect, not the previewed frame.
     */
    private RectF cropRect = new RectF();
    /**
     * onMove accepts a drag step only while the moved edges stay within this rect; initPaints
     * replaces it.
     */
    private RectF limitRect = new RectF();
    private Rect srcRect = new Rect();
    /**
     * destRect and frameRect are reused and returned by reference, so the next call to
     * computeDestRect or getFrameRect overwrites what an earlier caller holds.
     */
    private RectF destRect = new RectF();
    private RectF frameRect = new RectF();
    private int handleMode = 1; // 1=idle 2=move 4=left 8=right 16=top 32=bottom -1=locked
    /**
     * True from the constructor, so computeDestRect stretches the bitmap to the frame; the false
     * branch keeps the bitmap's aspect ratio instead.
     */
    private boolean fitInside;

    public StickerViewForAll() {
        this.currentPoint = new PointF();
        this.downPoint = new PointF();
        this.fitInside = true;
        // Must run before setAlpha, reset or draw, since they all use the paints created there.
        this.initPaints();
        this.handleMode = 1;
    }

    public void initPaints() {
        StickerViewForAll.handleRadius = loadRawFile.dp2Px(7.0f);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        (this.borderPaint = new Paint()).setStrokeWidth(2.5f);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(Color.WHITE);
        (this.handleFillPaint = new Paint()).setStyle(Paint.Style.FILL);
        this.handleFillPaint.setAntiAlias(true);
        this.handleFillPaint.setColor(Color.WHITE);
        (this.handleStrokePaint = new Paint()).setStrokeWidth(2.0f);
        this.handleStrokePaint.setStyle(Paint.Style.STROKE);
        this.handleStrokePaint.setAntiAlias(true);
        this.handleStrokePaint.setColor(Color.WHITE);
        (this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG)).setAlpha(this.alpha);
        this.limitRect = new RectF(-1167867904.0f, -1167867904.0f, 5000.0f, 5000.0f);
    }

    /**
     * Draws nothing while handleMode is -1 or while the delete handle is held. Otherwise draws the
     * unrotated outline and handles, then the bitmap rotated by rotation + rotationDelta about the
     * frame centre, so the bitmap covers the outline where they overlap.
     */
    public void draw(Canvas canvas) {

        if (!this.isLocked()) {
            boolean delete = this.isDeleteTouched();
            try {
                if (!delete) {
                    // Border colour: gray when the locked flag is set, blue during any drag or
                    // rotation, white otherwise.
                    if (this.locked) {
                        this.borderPaint.setColor(Color.GRAY);
                    } else if (this.isTransforming() || this.isRotateTouched()) {
                        this.borderPaint.setColor(Color.parseColor("#1FA9EE"));
                    } else {
                        this.borderPaint.setColor(Color.WHITE);
                    }
                    // Includes the pending drag offsets, so the outline follows the finger before
                    // applyTransform commits it.
                    RectF frame = this.getFrameRect();

                    float w = frame.width();
                    float h = frame.height();
                    float cx = frame.left + w / 2.0f;
                    float cy = frame.top + h / 2.0f;

                    // The outline and edge handles are hidden while the rotate handle is held,
                    // since the outline is not rotated with the bitmap.
                    if (!this.isRotateTouched() && this.selected) {

                        final Path path = new Path();
                        path.addRect(frame, Path.Direction.CW);
                        canvas.drawPath(path, this.borderPaint);
                        // The rings have radius handleRadius; onDown accepts touches within
                        // handleRadius + snapDistance of these same four midpoints.
                        if (this.locked && this.controlsEnabled) {
                            canvas.drawCircle(frame.left, frame.top + h / 2.0f, 3.0f, this.handleFillPaint);
                            canvas.drawCircle(frame.right, frame.top + h / 2.0f, 3.0f, this.handleFillPaint);
                            canvas.drawCircle(frame.left + w / 2.0f, frame.top, 3.0f, this.handleFillPaint);
                            canvas.drawCircle(frame.left + w / 2.0f, frame.bottom, 3.0f, this.handleFillPaint);

                            canvas.drawCircle(frame.left, frame.top + h / 2.0f, StickerViewForAll.handleRadius, this.handleStrokePaint);
                            canvas.drawCircle(frame.right, h / 2.0f + frame.top, StickerViewForAll.handleRadius, this.handleStrokePaint);
                            canvas.drawCircle(frame.left + w / 2.0f, frame.top, StickerViewForAll.handleRadius, this.handleStrokePaint);
                            canvas.drawCircle(w / 2.0f + frame.left, frame.bottom, StickerViewForAll.handleRadius, this.handleStrokePaint);
                        } else if (this.showCornerHandles) {
                            canvas.drawCircle(frame.left, frame.top + h / 2.0f, 7.0f, this.handleFillPaint);
                            canvas.drawCircle(frame.right, h / 2.0f + frame.top, 7.0f, this.handleFillPaint);
                            canvas.drawCircle(frame.left + w / 2.0f, frame.top, 7.0f, this.handleFillPaint);
                            canvas.drawCircle(w / 2.0f + frame.left, frame.bottom, 7.0f, this.handleFillPaint);
                        }
                        if (this.showDeleteHandle) {
                            // Badge at the top-left corner, where a press sets both the left and
                            // top bits that isDeleteTouched checks.
                            canvas.drawCircle(frame.left, frame.top, 18.0f, this.handleFillPaint);
                            this.textPaint.setColor(Color.RED);
                            this.textPaint.setTextSize(24.0f);
                            canvas.drawText("X", frame.left - 8.0f, frame.top + 8.0f, this.textPaint);
                        }
                    }
                    if (this.showRotateHandle && this.selected) {
                        // Badge at the bottom-right corner, matching the right and bottom bits
                        // that isRotateTouched checks.
                        canvas.drawCircle(frame.right, frame.bottom, 18.0f, this.handleFillPaint);
                        this.textPaint.setColor(Color.BLUE);
                        this.textPaint.setTextSize(24.0f);
                        canvas.drawText("R", frame.right - 8.0f, frame.bottom + 8.0f, this.textPaint);
                    }
                    if (this.image != null) {
                        RectF dstRect = this.computeDestRect();
                        canvas.save();
                        // The centre comes from the frame; destRect is centred on the frame in
                        // both branches of computeDestRect, so the bitmap spins about its own
                        // centre.
                        canvas.rotate(this.rotation + this.rotationDelta, cx, cy);
                        this.srcRect.set(0, 0, this.image.getWidth(), this.image.getHeight());
                        canvas.drawBitmap(image, this.srcRect, dstRect, this.bitmapPaint);
                        canvas.restore();
                    }
                    // Guide lines from the centre to the corner where the rotate handle sits and
                    // to the current finger, with a ring under the finger.
                    if (this.showRotateHandle && this.isRotateTouched()) {
                        canvas.drawLine(cx, cy, frame.right, frame.bottom, this.borderPaint);
                        canvas.drawLine(cx, cy, this.currentPoint.x, this.currentPoint.y, this.borderPaint);
                        canvas.drawCircle(this.currentPoint.x, this.currentPoint.y, 25.0f, this.borderPaint);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }

    }

    /**
     * Draws only the bitmap, with no frame or handles. Its dest rect is mapped through matrix, and
     * rotation is applied about the centre of the mapped rect rather than through matrix.
     */
    public void drawTransformed(Canvas canvas, Matrix matrix) {
        if (this.image != null) {
            try {
                Rect src = new Rect(0, 0, this.image.getWidth(), this.image.getHeight());
                RectF dst = this.computeDestRect();
                matrix.mapRect(dst);
                float cx = dst.left + dst.width() / 2.0f;
                float cy = dst.top + dst.height() / 2.0f;
                canvas.save();
                canvas.rotate(this.rotation + this.rotationDelta, cx, cy);
                canvas.drawBitmap(image, src, dst, this.bitmapPaint);
                canvas.restore();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Also clears any pending gesture, so old drag offsets are not added on top of the new bounds.
     */
    public void setBounds(float l, float t, float r, float b) {
        this.cropRect.set(l, t, r, b);
        this.handleMode = 1;
        this.dragDx = 0.0f;
        this.dragDy = 0.0f;
    }

    public void setControlsVisible(boolean showDelete, boolean showCorners, boolean showRotate) {
        this.showDeleteHandle = showDelete;
        this.showCornerHandles = showCorners;
        this.showRotateHandle = showRotate;
    }

    public void setFlipFlags(boolean controlEnabled, boolean mirror, boolean lock) {
        this.controlsEnabled = controlEnabled;
        this.mirrorMode = mirror;
        this.locked = lock;
    }

    public void setRotation(float rotate) {
        this.rotation = rotate;
    }

    public void setSelected(boolean select) {
        this.selected = select;
    }

    /**
     * Keeps the field and bitmapPaint in step; the value reaches the paint unchanged.
     */
    public void setAlpha(int a) {
        this.alpha = a;
        this.bitmapPaint.setAlpha(this.alpha);
    }

    public void setText(String txt) {
        this.text = txt;
    }

    /**
     * With adjustRatio the frame keeps its width and centre, and its height follows the bitmap.
     * Example: frame 200 wide, bitmap 400x300, gives height 300*200/400 = 150, centred on the old
     * centre.
     */
    public void setImage(Bitmap b, boolean adjustRatio) {
        try {
            if (this.image != null) {
                this.image.recycle();
            }
            this.image = b;
            if (adjustRatio && this.image != null) {
                float w = this.image.getWidth();
                float h = this.image.getHeight();
                // Uses the previewed frame, so pending drag offsets at call time become part of
                // the new bounds.
                RectF rect = this.getFrameRect();
                float cx = rect.left + rect.width() / 2.0f;
                float cy = rect.top + rect.height() / 2.0f;
                float frameWidth = rect.width();
                // keep the frame width, scale the height to the image's aspect ratio
                h = h * frameWidth / w;
                w = frameWidth;
                this.cropRect.set(cx - w / 2.0f, cy - h / 2.0f, cx + w / 2.0f, cy + h / 2.0f);
            }
            // Back to idle, so getFrameRect ignores any leftover drag offsets.
            this.handleMode = 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recycles the bitmap, then clears the gesture state through reset; bounds and rotation are
     * kept.
     */
    public void releaseImage() {
        if (this.image != null) {
            this.image.recycle();
        }
        this.image = null;
        this.reset();
    }

    /**
     * Drops the image reference without recycling it, clears any colour filter and deselects;
     * cropRect and rotation are left as they are.
     */
    public void reset() {
        try {
            this.handleMode = 1;
            this.dragDx = 0.0f;
            this.dragDy = 0.0f;
            this.image = null;
            this.bitmapPaint.setColorFilter(null);
            this.selected = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Maps cropRect out of savedMatrix's space and into m's. Example: savedMatrix scales by 2, m
     * by 3, and rect (10,10,20,20) becomes (5,5,10,10), then (15,15,30,30). If savedMatrix cannot
     * be inverted, invert leaves inv as identity, so only m is applied.
     */
    public void applyMatrix(Matrix savedMatrix, Matrix m) {
        try {
            Matrix inv = new Matrix();
            savedMatrix.invert(inv);
            inv.mapRect(this.cropRect);
            m.mapRect(this.cropRect);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In the aspect-keeping branch the shorter frame side is filled and the bitmap is centred.
     * Example: frame 200x100, bitmap 400x100; width is not less than height, so h = 100 and w =
     * 100*400/100 = 400, centred on the frame.
     */
    private RectF computeDestRect() {
        try {
            RectF rect = this.getFrameRect();
            if (this.fitInside) {
                this.destRect.set(rect.left, rect.top, rect.right, rect.bottom);
            } else {
                float w;
                float h;
                float cx = rect.width() / 2.0f + rect.left;
                float cy = rect.height() / 2.0f + rect.top;
                float iw = this.image.getWidth();
                float ih = this.image.getHeight();
                if (rect.width() < rect.height()) {
                    w = rect.width();
                    h = w * ih / iw;
                } else {
                    h = rect.height();
                    w = h * iw / ih;
                }
                this.destRect.set(cx - w / 2.0f, cy - h / 2.0f, cx + w / 2.0f, cy + h / 2.0f);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this.destRect;
    }

    /**
     * Previews the rect with pending offsets and does not change cropRect. The move bit wins over
     * edge bits. Example: cropRect (0,0,100,50), handleMode 8 and dragDx 20 give (0,0,120,50). In
     * mirror mode dw = 50*20/100 = 10, giving (-20,-10,120,60).
     */
    public RectF getFrameRect() {
        float l = this.cropRect.left;
        float t = this.cropRect.top;
        float r = this.cropRect.right;
        float b = this.cropRect.bottom;
        if ((this.handleMode & 2) != 0) {
            l += this.dragDx;
            r += this.dragDx;
            t += this.dragDy;
            b += this.dragDy;
        } else if (this.controlsEnabled) {
            // dh and dw turn a drag on one axis into the matching change on the other, scaled by
            // the rect's aspect ratio, so a mirrored resize keeps width to height constant.
            float dh = this.cropRect.width() * this.dragDy / this.cropRect.height();
            float dw = this.cropRect.height() * this.dragDx / this.cropRect.width();
            if ((this.handleMode & 4) != 0) {
                l += this.dragDx;
            }
            if ((this.handleMode & 8) != 0) {
                r += this.dragDx;
            }
            if ((this.handleMode & 16) != 0) {
                t += this.dragDy;
            }
            if ((this.handleMode & 32) != 0) {
                b += this.dragDy;
            }
            if (this.mirrorMode) {
                if ((this.handleMode & 4) != 0) {
                    t += dw;
                    b -= dw;
                    r -= this.dragDx;
                }
                if ((this.handleMode & 8) != 0) {
                    t -= dw;
                    b += dw;
                    l -= this.dragDx;
                }
                if ((this.handleMode & 16) != 0) {
                    l += dh;
                    r -= dh;
                    b -= this.dragDy;
                }
                if ((this.handleMode & 32) != 0) {
                    l -= dh;
                    r += dh;
                    t -= this.dragDy;
                }
            }
        }
        this.frameRect.set(l, t, r, b);
        return this.frameRect;
    }

    /**
     * True for any gesture bits, including a whole-body move; false only at idle (1) or -1.
     */
    public boolean isTransforming() {
        return this.handleMode != 1 && this.handleMode != -1;
    }

    /**
     * Both the left (4) and top (16) bits mean the press was near the top-left corner, for example
     * handleMode 20.
     */
    public boolean isDeleteTouched() {
        return this.showDeleteHandle && (this.handleMode & 0x4) != 0 && (this.handleMode & 0x10) != 0;
    }

    /**
     * Both the right (8) and bottom (32) bits mean the press was near the bottom-right corner, for
     * example handleMode 40.
     */
    public boolean isRotateTouched() {
        return this.showRotateHandle && (this.handleMode & 0x8) != 0 && (this.handleMode & 0x20) != 0;
    }

    public boolean isLocked() {
        return this.handleMode == -1;
    }

    /**
     * Commits with the same arithmetic as getFrameRect, so the committed rect equals the last
     * preview. dh and dw are read before cropRect changes, because the edge updates that follow
     * alter its width and height.
     */
    public void applyTransform() {
        if (!isLocked()) {
            if ((this.handleMode & 2) != 0) {
                this.cropRect.left += this.dragDx;
                this.cropRect.right += this.dragDx;
                this.cropRect.top += this.dragDy;
                this.cropRect.bottom += this.dragDy;
            } else if (this.controlsEnabled) {
                float dh = this.cropRect.width() * this.dragDy / this.cropRect.height();
                float dw = this.cropRect.height() * this.dragDx / this.cropRect.width();
                if ((this.handleMode & 4) != 0) {
                    this.cropRect.left += this.dragDx;
                }
                if ((this.handleMode & 8) != 0) {
                    this.cropRect.right += this.dragDx;
                }
                if ((this.handleMode & 16) != 0) {
                    this.cropRect.top += this.dragDy;
                }
                if ((this.handleMode & 32) != 0) {
                    this.cropRect.bottom += this.dragDy;
                }
                if (this.mirrorMode) {
                    if ((this.handleMode & 4) != 0) {
                        this.cropRect.top += dw;
                        this.cropRect.bottom -= dw;
                        this.cropRect.right -= this.dragDx;
                    }
                    if ((this.handleMode & 8) != 0) {
                        this.cropRect.top -= dw;
                        this.cropRect.bottom += dw;
                        this.cropRect.left -= this.dragDx;
                    }
                    if ((this.handleMode & 16) != 0) {
                        this.cropRect.left += dh;
                        this.cropRect.right -= dh;
                        this.cropRect.bottom -= this.dragDy;
                    }
                    if ((this.handleMode & 32) != 0) {
                        this.cropRect.left -= dh;
                        this.cropRect.right += dh;
                        this.cropRect.top -= this.dragDy;
                    }
                }
            }
            // Folds in the rotation gesture and clears every pending value, so the next draw shows
            // the same result without a gesture.
            this.rotation += this.rotationDelta;
            this.handleMode = 1;
            this.dragDx = 0.0f;
            this.dragDy = 0.0f;
            this.rotationDelta = 0.0f;
        }
    }

    /**
     * In locked mode, hits are tested against the four edge-midpoint circles within handleRadius +
     * snapDistance. Otherwise an edge counts when the touch is within snapDistance of it and within
     * snapDistance of the rect along that edge. A touch on no handle inside the rect becomes a move.
     * The sticker is selected when any part of it is hit.
     */
    public void onDown(float x, float y) {
        // A new press discards any uncommitted offsets from the previous gesture.
        this.handleMode = 1;
        this.dragDx = 0.0f;
        this.dragDy = 0.0f;
        this.downPoint.x = x;
        this.downPoint.y = y;
        if (this.controlsEnabled) {
            if (this.locked) {
                // Each midpoint is tested on its own, so a press close to two midpoints on a small
                // rect can set two bits.
                if (loadRawFile.spacing(x, y, this.cropRect.left, (this.cropRect.top + this.cropRect.bottom) / 2.0f) < StickerViewForAll.handleRadius + StickerViewForAll.snapDistance) {
                    this.handleMode |= 4;
                }
                if (loadRawFile.spacing(x, y, (this.cropRect.left + this.cropRect.right) / 2.0f, this.cropRect.top) < StickerViewForAll.handleRadius + StickerViewForAll.snapDistance) {
                    this.handleMode |= 16;
                }
                if (loadRawFile.spacing(x, y, this.cropRect.right, (this.cropRect.top + this.cropRect.bottom) / 2.0f) < StickerViewForAll.handleRadius + StickerViewForAll.snapDistance) {
                    this.handleMode |= 8;
                }
                if (loadRawFile.spacing(x, y, (this.cropRect.left + this.cropRect.right) / 2.0f, this.cropRect.bottom) < StickerViewForAll.handleRadius + StickerViewForAll.snapDistance) {
                    this.handleMode |= 32;
                }
            } else {
                // Example: cropRect (100,100,300,200), snapDistance 20. A touch at (105,150) lies
                // in the widened vertical span and is 5 from the left edge, so bit 4 is set. A
                // touch at (95,95) sets 4 and 16, a corner.
                this.allowHorizontal = !(y < this.cropRect.top - StickerViewForAll.snapDistance) && (y < this.cropRect.bottom + StickerViewForAll.snapDistance) ? 1 : 0;
                this.allowVertical = !(x < this.cropRect.left - StickerViewForAll.snapDistance) && (x < this.cropRect.right + StickerViewForAll.snapDistance) ? 1 : 0;
                if (Math.abs(this.cropRect.left - x) < StickerViewForAll.snapDistance && this.allowHorizontal != 0) {
                    this.handleMode |= 4;
                }
                if (Math.abs(this.cropRect.right - x) < StickerViewForAll.snapDistance && this.allowHorizontal != 0) {
                    this.handleMode |= 8;
                }
                if (Math.abs(this.cropRect.top - y) < StickerViewForAll.snapDistance && this.allowVertical != 0) {
                    this.handleMode |= 16;
                }
                if (Math.abs(this.cropRect.bottom - y) < StickerViewForAll.snapDistance && this.allowVertical != 0) {
                    this.handleMode |= 32;
                }
            }
        }
        // Only a press that hits no handle and lies inside the committed rect becomes a move; a
        // press outside leaves handleMode at 1.
        if (this.handleMode == 1 && this.cropRect.contains(x, y)) {
            this.handleMode = 2;
        }
        // Hitting anything selects the layer; a press on empty space deselects it.
        this.selected = (this.handleMode != 1);
    }

    /**
     * For a non-zero dx it first adds any pending move offsets to cropRect, then makes the gesture
     * a right-edge drag by dx. dragDy is kept, and r replaces rotationDelta in every case except
     * when an exception is caught.
     */
    public void applyDragDelta(float dx, float r) {

        try {
            if (dx != 0) {
                if ((this.handleMode & 2) != 0) {
                    this.cropRect.left += this.dragDx;
                    this.cropRect.right += this.dragDx;
                    this.cropRect.top += this.dragDy;
                    this.cropRect.bottom += this.dragDy;
                }
                this.handleMode = 8;
                this.dragDx = dx;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        this.rotationDelta = r;
    }

    /**
     * Example: centre (0,0), press at (10,0) gives atan2(0,-10) = 180, finger at (0,10) gives -90,
     * so rotationDelta = -270. This draws the same as 90, because the difference is not
     * normalised.
     */
    public void updateRotation() {
        try {
            RectF rect = this.getFrameRect();
            float cx = rect.left + rect.width() / 2.0f;
            float cy = rect.top + rect.height() / 2.0f;
            PointF center = new PointF(cx, cy);
            float a1 = this.angleBetween(center, this.currentPoint);
            float a2 = this.angleBetween(center, this.downPoint);
            this.rotationDelta = a1 - a2;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onMove(float x, float y) {
        if (!isLocked()) {
            if (!isDeleteTouched()) {
                // Stored before any branch, because updateRotation and the rotate guide in draw
                // read currentPoint.
                this.currentPoint.x = x;
                this.currentPoint.y = y;
                if (this.isRotateTouched()) {
                    this.updateRotation();
                } else {
                    // Offsets are measured from the press point, not the previous move, so each
                    // accepted step replaces dragDx or dragDy rather than adding to them.
                    float dx = x - this.downPoint.x;
                    float dy = y - this.downPoint.y;
                    // The axes are checked separately, so a move can stop on one axis at the limit
                    // and still slide along the other.
                    if (this.handleMode == 2) {
                        if (this.cropRect.left + dx >= this.limitRect.left && this.cropRect.right + dx < this.limitRect.right) {
                            this.dragDx = dx;
                        }
                        if (this.cropRect.top + dy >= this.limitRect.top && this.cropRect.bottom + dy < this.limitRect.bottom) {
                            this.dragDy = dy;
                        }
                    }
                    // Minimum size is 50 wide and 30 tall. A step that would break the minimum or
                    // leave limitRect is ignored, so the edge stays at the last accepted offset. In
                    // mirror mode the opposite edge moves too, so the step counts twice.
                    float k = this.mirrorMode ? 2f : 1f;
                    // Example: width 100, left handle, mirror mode, dx = 30 gives 100 - 2*30 = 40,
                    // which is not above 50, so dragDx keeps its earlier value. Without mirror
                    // mode, 100 - 30 = 70 is accepted.
                    if ((this.handleMode & 4) != 0 && this.cropRect.right - this.cropRect.left - k * dx > 50f && this.cropRect.left + dx >= this.limitRect.left) {
                        this.dragDx = dx;
                    }
                    if ((this.handleMode & 8) != 0 && this.cropRect.right - this.cropRect.left + k * dx > 50f && this.cropRect.right + dx <= this.limitRect.right) {
                        this.dragDx = dx;
                    }
                    if ((this.handleMode & 16) != 0 && this.cropRect.bottom - this.cropRect.top - k * dy > 30f && this.cropRect.top + dy >= this.limitRect.top) {
                        this.dragDy = dy;
                    }
                    if ((this.handleMode & 32) != 0 && this.cropRect.bottom - this.cropRect.top + k * dy > 30f && this.cropRect.bottom + dy <= this.limitRect.bottom) {
                        this.dragDy = dy;
                    }
                }
            }
        }

    }

    public boolean isEmpty() {
        return this.image == null;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public float getLeft() {
        return this.cropRect.left;
    }

    public float getTop() {
        return this.cropRect.top;
    }

    public float getRight() {
        return this.cropRect.right;
    }

    public float getBottom() {
        return this.cropRect.bottom;
    }

    /**
     * True while an edge handle is held, that is any edge bit without the move bit.
     */
    public boolean isResizing() {
        return this.handleMode != -1 && (this.handleMode & 2) == 0 && (this.handleMode & 60) != 0;
    }

    /**
     * Takes the other layer's bounds, rotation, alpha and a copy of its bitmap, so that neither
     * layer recycles a bitmap that the other still draws.
     */
    public void copyFrom(StickerViewForAll other) {
        this.cropRect.set(other.cropRect);
        this.rotation = other.rotation;
        this.setAlpha(other.alpha);
        this.image = other.image == null ? null : other.image.copy(other.image.getConfig(), true);
        // Any gesture in progress on this layer is dropped, so none of its offsets are applied to
        // the copied bounds.
        this.handleMode = 1;
        this.dragDx = 0.0f;
        this.dragDy = 0.0f;
        this.rotationDelta = 0.0f;
    }

    /**
     * Angle in degrees, in the range -180 to 180, of the vector from curr to center. Only
     * differences of two such angles are used, so the direction the vector is taken in cancels
     * out.
     */
    private float angleBetween(PointF center, PointF curr) {
        return (float) Math.toDegrees(Math.atan2(center.y - curr.y, center.x - curr.x));
    }


}
