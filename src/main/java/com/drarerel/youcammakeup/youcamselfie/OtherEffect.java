/*
 * Draws an on-screen selection frame on an Android Canvas and lets the user move and resize it by
 * touch. onTouchDown and onTouchMove set touchState and a pending drag offset. draw asks
 * computeDisplayRect for a preview of the frame with that offset applied, and commitDrag folds the
 * offset into frameRect. boundsRect limits positions twice: offsets are clamped while moving, and
 * a preview that leaves the bounds commits the last valid offsets instead. Nothing is drawn until
 * setFrame or onTouchDown leaves the inactive state; transform remaps frame and bounds when the
 * view matrix changes.
 */
package com.drarerel.youcammakeup.youcamselfie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class OtherEffect {
    /**
     * Pending displacement since the last touch-down. It shows in the preview but reaches
     * frameRect only through commitDrag.
     */
    private float dragOffsetX = 0.0F;
    private float dragOffsetY = 0.0F;
    /**
     * Committed frame position. It changes only through setFrame, transform and commitDrag, never
     * during a move.
     */
    private RectF frameRect = new RectF();
    private Paint bitmapPaint;
    private Rect dstRect;
    private Paint fillPaint;
    private Paint textPaint;
    private Bitmap primaryHandleBitmap;
    private Bitmap secondaryHandleBitmap;
    private boolean handlesVisible;
    /**
     * Limits for the frame, used for clamping in onTouchMove and for the containment check in
     * computeDisplayRect. It is also the area filled when dimOutside is set.
     */
    private RectF boundsRect;
    /**
     * One RectF reused as computeDisplayRect's return value, so callers holding it see it change
     * on the next call.
     */
    private RectF resultRect;
    /**
     * 0 and 5 outline a rectangle. 1 is a rounded rect, 2 a circle, 3 an oval and 4 a rounded rect
     * with per-axis radii. Shape 5 also shows only its top and bottom lines and ignores horizontal
     * edges and movement.
     */
    private int shapeType;
    // -1: inactive, 1: idle, 2: moving, otherwise 1 combined with edge bits 4 (left), 8 (right), 16 (top), 32 (bottom)
    private int touchState;
    /**
     * Source area shared by both handle bitmaps. It is sized from the primary bitmap in
     * setHandleBitmaps.
     */
    private Rect srcRect;
    private boolean closeButtonVisible;
    private int shapeDrawn;
    private boolean highlighted;
    private Paint highlightPaint;
    private Bitmap spareBitmap;
    private Paint dashedPaint;
    private boolean dimOutside;
    private Paint dimPaint;
    private boolean gridVisible;
    private boolean movable;
    private boolean resizable;
    /**
     * When set, dragging one edge also moves the two perpendicular edges by half the derived delta
     * each, which keeps the width-to-height ratio.
     */
    private boolean centeredResize;
    /**
     * Touch-down position; every move delta is measured from here, not from the previous move
     * event.
     */
    private PointF touchDownPoint;
    /**
     * Last offsets whose preview stayed inside boundsRect. They are restored when a later preview
     * falls outside.
     */
    private float savedOffsetX;
    private float savedOffsetY;
    private String label;

    public OtherEffect() {
        this.savedOffsetX = 0.0F;
        this.savedOffsetY = 0.0F;
        this.resultRect = new RectF();
        this.boundsRect = new RectF();
        this.shapeType = 0;
        this.touchState = -1;
        this.srcRect = new Rect();
        this.dstRect = new Rect();
        this.highlighted = false;
        this.dimOutside = false;
        this.gridVisible = false;
        this.handlesVisible = true;
        this.closeButtonVisible = true;
        this.label = "";
        this.touchDownPoint = new PointF();
        this.movable = true;
        this.resizable = true;
        this.centeredResize = false;
        // reset leaves touchState alone, so the object stays inactive and draw shows nothing until
        // setFrame or onTouchDown sets state 1.
        this.reset();
        this.touchState = -1;
    }

    /**
     * Rebuilds every paint and clears the handle bitmaps. It restores shape 0 with the close
     * button and handles shown, and turns highlight and dimming off; the frame, offsets and touch
     * state are kept.
     */
    public void reset() {
        this.spareBitmap = null;
        this.secondaryHandleBitmap = null;
        this.primaryHandleBitmap = null;
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setDither(true);
        this.bitmapPaint.setFilterBitmap(true);
        this.dashedPaint = new Paint();
        this.dashedPaint.setStrokeWidth(1.5F);
        this.dashedPaint.setStyle(Paint.Style.STROKE);
        this.dashedPaint.setAntiAlias(true);
        this.dashedPaint.setColor(Color.WHITE);
        this.dashedPaint.setPathEffect(new DashPathEffect(new float[]{10.0F, 5.0F}, 0.0F));
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(Color.WHITE);
        this.highlightPaint = new Paint();
        this.highlightPaint.setStrokeWidth(3.0F);
        this.highlightPaint.setStyle(Paint.Style.STROKE);
        this.highlightPaint.setAntiAlias(true);
        this.highlightPaint.setColor(Color.WHITE);
        this.dimPaint = new Paint();
        // Translucent gray fill used by draw to darken the area outside the shape.
        this.dimPaint.setARGB(125, 50, 50, 50);
        // Default limits until setBounds is called.
        this.boundsRect = new RectF(-1.1678679E9F, -1.1678679E9F, 5000.0F, 5000.0F);
        this.setShape(0, true, true);
        this.setDisplayOptions(false, false);
    }

    /**
     * Builds a path for the current shape from the previewed rect, then draws layers in order. The
     * order is dimming, outline, grid, handles, close button and label. Any exception is printed
     * and the frame is skipped for that call.
     */
    public void draw(Canvas canvas) {
        if(!this.isNone()) {
            // A touch on the top-right corner while the close button shows counts as a close tap,
            // and nothing is drawn while it lasts.
            boolean closeTapped = this.isCloseTapped();

            try {
                if(!closeTapped) {
                    boolean showPlus = false;
                    RectF rect = this.computeDisplayRect();
                    float width = rect.width();
                    float height = rect.height();
                    float centerX = rect.left + width / 2.0F;
                    float centerY = rect.top + height / 2.0F;
                    Path path = new Path();
                    if(this.shapeType != 0 && this.shapeType != 5) {
                        if(this.shapeType == 1) {
                            // Corner radius is a quarter of the shorter side. For example, a
                            // 200x80 rect gets radius 20 on both axes, unlike shape 4, which would
                            // use 50 and 20.
                            float radius = Math.min(width, height) / 4.0F;
                            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
                            this.shapeDrawn = 1;
                        } else if(this.shapeType == 2) {
                            path.addCircle(centerX, centerY, Math.min(width / 2.0F, height / 2.0F), Path.Direction.CW);
                            this.shapeDrawn = 1;
                        } else if(this.shapeType == 3) {
                            path.addOval(rect, Path.Direction.CW);
                            this.shapeDrawn = 1;
                        } else if(this.shapeType == 4) {
                            path.addRoundRect(rect, width / 4.0F, height / 4.0F, Path.Direction.CW);
                            this.shapeDrawn = 1;
                        }
                    } else {
                        path.addRect(rect, Path.Direction.CW);
                    }

                    if(this.dimOutside) {
                        canvas.save();
                        // DIFFERENCE clipping removes the shape's interior, so the translucent
                        // fill darkens only the bounds area around it.
                        canvas.clipPath(path, Region.Op.DIFFERENCE);
                        canvas.drawRect(this.boundsRect, this.dimPaint);
                        canvas.restore();
                    }

                    // Edge drags take priority in the color choice. A plain move gets the second
                    // color and idle or inactive frames are white.
                    if (isEdgeDrag()) {
                        this.highlightPaint.setColor(Color.parseColor("#f9cc52"));
                        this.dashedPaint.setColor(Color.parseColor("#1FA9EE"));
                    }else if (isActiveTouch()) {
                        this.highlightPaint.setColor(Color.parseColor("#1FA9EE"));
                        this.dashedPaint.setColor(Color.parseColor("#1FA9EE"));
                    } else {
                        this.highlightPaint.setColor(Color.WHITE);
                        this.dashedPaint.setColor(Color.WHITE);
                    }
                    if(this.shapeType == 5) {
                        canvas.drawLine(rect.left, rect.top, rect.right, rect.top, this.highlightPaint);
                        canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, this.highlightPaint);
                    } else {
                        if(this.highlighted) {
                            canvas.drawPath(path, this.highlightPaint);
                        } else {
                            canvas.drawPath(path, this.dashedPaint);
                        }
                    }

                    if(this.gridVisible) {
                        this.drawGrid(canvas, rect, this.dashedPaint);
                    }

                    if(this.handlesVisible) {
                        // Shape 5 gets only two handles, on its top and bottom lines, placed an
                        // eighth of the width in from the left.
                        if(this.shapeType == 5) {
                            float lineWidth = rect.width();
                            this.drawHandle(canvas, rect.left + lineWidth / 8.0F, rect.top, 1);
                            this.drawHandle(canvas, rect.left + lineWidth / 8.0F, rect.bottom, 1);
                        } else {
                            this.drawHandle(canvas, rect.left, rect.top + height / 2.0F, 0);
                            this.drawHandle(canvas, rect.right, rect.top + height / 2.0F, 0);
                            this.drawHandle(canvas, rect.left + width / 2.0F, rect.top, 1);
                            this.drawHandle(canvas, rect.left + width / 2.0F, rect.bottom, 1);
                            // Corner handles use type 2, which drawHandle always renders as plain
                            // squares.
                            if(this.highlighted) {
                                this.drawHandle(canvas, rect.left, rect.top, 2);
                                this.drawHandle(canvas, rect.left, rect.bottom, 2);
                                this.drawHandle(canvas, rect.right, rect.top, 2);
                                this.drawHandle(canvas, rect.right, rect.bottom, 2);
                            }
                        }
                    }

                    if(showPlus) {
                        this.textPaint.setColor(Color.WHITE);
                        this.textPaint.setTextSize(26.0F);
                        canvas.drawText("+", centerX - 8.0F, centerY + 8.0F, this.textPaint);
                    }

                    if(this.closeButtonVisible) {
                        // Circle centred on the top-right corner, the same spot onTouchDown flags
                        // with the right and top bits that isCloseTapped tests.
                        canvas.drawCircle(rect.right, rect.top, 15.0F, this.fillPaint);
                        this.textPaint.setTextSize(20.0F);
                        canvas.drawText("X", rect.right - 6.0F, rect.top + 6.0F, this.textPaint);
                    }

                    if(this.label != null && !this.label.equals("")) {
                        this.textPaint.setTextSize(30.0F);
                        canvas.drawText(this.label, centerX, centerY, this.textPaint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Types 0 and 1 draw a bitmap scaled to a square 20 dp across when a primary bitmap is set.
     * Type 0 takes the secondary bitmap and type 1 the primary. Every other case falls back to a
     * 16-pixel white square.
     */
    private void drawHandle(Canvas canvas, float x, float y, int handleType) {
        try {
            Bitmap handleBitmap;
            if(this.primaryHandleBitmap != null && (handleType == 0 || handleType == 1)) {
                int halfSize = loadRawFile.dp2Px(10.0F);
                this.dstRect.set((int)x - halfSize, (int)y - halfSize, (int)x + halfSize, (int)y + halfSize);
                handleBitmap = this.primaryHandleBitmap;
                if(handleType == 0) {
                    handleBitmap = this.secondaryHandleBitmap;
                }

                canvas.drawBitmap(handleBitmap, this.srcRect, this.dstRect, this.bitmapPaint);
            } else {
                canvas.drawRect(x - 8.0F, y - 8.0F, x + 8.0F, y + 8.0F, this.fillPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits the rect into quarters with three vertical and three horizontal lines.
     */
    private void drawGrid(Canvas canvas, RectF rect, Paint paint) {
        float left = rect.left;
        float top = rect.top;
        float width = rect.width();
        float height = rect.height();
        canvas.drawLine(left + width / 4.0F, top, left + width / 4.0F, top + height, paint);
        canvas.drawLine(left + width / 2.0F, top, left + width / 2.0F, top + height, paint);
        canvas.drawLine(left + width * 3.0F / 4.0F, top, left + width * 3.0F / 4.0F, top + height, paint);
        canvas.drawLine(left, top + height / 4.0F, left + width, top + height / 4.0F, paint);
        canvas.drawLine(left, top + height / 2.0F, left + width, top + height / 2.0F, paint);
        canvas.drawLine(left, top + height * 3.0F / 4.0F, left + width, top + height * 3.0F / 4.0F, paint);
    }

    /**
     * Replaces the committed frame and makes it active and idle (state 1), dropping any pending
     * offset.
     */
    public void setFrame(float left, float top, float right, float bottom) {
        this.frameRect = new RectF(left, top, right, bottom);
        this.touchState = 1;
        this.dragOffsetX = 0.0F;
        this.dragOffsetY = 0.0F;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBounds(float left, float top, float right, float bottom) {
        this.boundsRect = new RectF(left, top, right, bottom);
    }

    public void setShape(int shapeType, boolean closeButtonVisible, boolean handlesVisible) {
        this.shapeType = shapeType;
        this.closeButtonVisible = closeButtonVisible;
        this.handlesVisible = handlesVisible;
    }

    public void setDisplayOptions(boolean highlighted, boolean dimOutside) {
        this.highlighted = highlighted;
        this.dimOutside = dimOutside;
    }

    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    public void setResizeOptions(boolean resizable, boolean centeredResize) {
        this.resizable = resizable;
        this.centeredResize = centeredResize;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    /**
     * Both fields are assigned before the size is read. If primary is null, the exception is
     * printed and srcRect keeps its old size.
     */
    public void setHandleBitmaps(Bitmap primary, Bitmap secondary) {
        try {
            this.primaryHandleBitmap = primary;
            this.secondaryHandleBitmap = secondary;
            this.srcRect.set(0, 0, primary.getWidth(), primary.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns to the inactive state, which stops draw and onTouchMove from doing anything until
     * the next touch-down or setFrame.
     */
    public void resetTouch() {
        this.touchState = -1;
        this.dragOffsetX = 0.0F;
        this.dragOffsetY = 0.0F;
    }

    /**
     * Maps frame and bounds back out of the old matrix's space and into the new one. Matrix.invert
     * leaves the inverse untouched (identity) when the old matrix cannot be inverted. mapRect
     * stores the bounding box, so under rotation the rects grow to cover the turned corners.
     */
    public void transform(Matrix oldMatrix, Matrix newMatrix) {
        try {
            Matrix inverse = new Matrix();
            oldMatrix.invert(inverse);
            inverse.mapRect(this.frameRect);
            inverse.mapRect(this.boundsRect);
            newMatrix.mapRect(this.frameRect);
            newMatrix.mapRect(this.boundsRect);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a new RectF, so callers can change it without moving the frame.
     */
    public RectF getFrame() {
        return new RectF(this.frameRect.left, this.frameRect.top, this.frameRect.right, this.frameRect.bottom);
    }

    /**
     * True for moving (2) and for any edge state such as 5 (1|4) or 25 (1|8|16). False for idle
     * and inactive.
     */
    public boolean isActiveTouch() {
        return this.touchState != 1 && this.touchState != -1;
    }

    /**
     * Any of the four edge bits. Note that -1 has every bit set, so this is also true while
     * inactive.
     */
    public boolean isEdgeDrag() {
        return (this.touchState & 4) != 0 || (this.touchState & 8) != 0 || (this.touchState & 16) != 0 || (this.touchState & 32) != 0;
    }

    /**
     * Requires both the right and top bits, which onTouchDown sets together only for a touch
     * within 15 pixels of the top-right corner.
     */
    public boolean isCloseTapped() {
        return this.closeButtonVisible && (this.touchState & 8) != 0 && (this.touchState & 16) != 0;
    }

    public boolean isNone() {
        return this.touchState == -1;
    }

    /**
     * Applies the pending offsets to a copy of the frame's coordinates and leaves frameRect
     * untouched. A move shifts all four sides; otherwise only the sides whose edge bits are set.
     * In the idle state the offsets are zero, so the frame itself is returned.
     */
    public RectF computeDisplayRect() {
        float left = this.frameRect.left;
        float top = this.frameRect.top;
        float right = this.frameRect.right;
        float bottom = this.frameRect.bottom;
        // Bit 2 is set only in the moving state, because edge states are 1 combined with bits 4 to
        // 32.
        if ((this.touchState & 2) != 0) {
            left += this.dragOffsetX;
            right += this.dragOffsetX;
            top += this.dragOffsetY;
            bottom += this.dragOffsetY;
        } else if (this.resizable) {
            // Derived deltas that keep the aspect ratio. On a 100x200 frame, dragging the left
            // edge by -20 gives height -40, so top rises 20 and bottom drops 20: 120x240, still
            // 1:2.
            float width = frameRect.width() * dragOffsetY / frameRect.height();
            float height = frameRect.height() * dragOffsetX / frameRect.width();
            if ((touchState & 4) != 0) {
                left += dragOffsetX;
            }
            if ((touchState & 8) != 0) {
                right += dragOffsetX;
            }
            if ((touchState & 16) != 0) {
                top += dragOffsetY;
            }
            if ((touchState & 32) != 0) {
                bottom += dragOffsetY;
            }
            if (this.centeredResize) {
                if ((touchState & 4) != 0) {
                    top += height / 2.0F;
                    bottom -= height / 2.0F;
                }
                if ((touchState & 8) != 0) {
                    top -= height / 2.0F;
                    bottom += height / 2.0F;
                }
                if ((touchState & 16) != 0) {
                    left += width / 2.0F;
                    right -= width / 2.0F;
                }
                if ((touchState & 32) != 0) {
                    left -= width / 2.0F;
                    right += width / 2.0F;
                }
            }
        }
        // Out of bounds: fall back to the last valid offsets and apply them
        if (this.boundsRect.contains(left, top, right, bottom)) {
            this.resultRect.set(left, top, right, bottom);
            this.savedOffsetX = this.dragOffsetX;
            this.savedOffsetY = this.dragOffsetY;
        } else {
            this.dragOffsetX = this.savedOffsetX;
            this.dragOffsetY = this.savedOffsetY;
            // commitDrag writes the last in-bounds offsets into frameRect and returns the state to
            // idle. resultRect is not set in this branch, so the previous preview is returned and
            // later move events no longer drag.
            this.commitDrag();
        }
        return this.resultRect;
    }
    /**
     * Mirrors computeDisplayRect's arithmetic on frameRect itself. It then clears current and
     * saved offsets and returns to idle; an inactive object is left unchanged.
     */
    public void commitDrag() {
        if(!this.isNone()) {
            if((this.touchState & 2) != 0) {
                this.frameRect.left += this.dragOffsetX;
                this.frameRect.right += this.dragOffsetX;
                this.frameRect.top += this.dragOffsetY;
                this.frameRect.bottom += this.dragOffsetY;
            } else if(this.resizable) {
                float widthDelta = this.frameRect.width() * this.dragOffsetY / this.frameRect.height();
                float heightDelta = this.frameRect.height() * this.dragOffsetX / this.frameRect.width();
                if((this.touchState & 4) != 0) {
                    this.frameRect.left += this.dragOffsetX;
                }

                if((this.touchState & 8) != 0) {
                    this.frameRect.right += this.dragOffsetX;
                }

                if((this.touchState & 16) != 0) {
                    this.frameRect.top += this.dragOffsetY;
                }

                if((this.touchState & 32) != 0) {
                    this.frameRect.bottom += this.dragOffsetY;
                }

                if(this.centeredResize) {
                    if((this.touchState & 4) != 0) {
                        this.frameRect.top += heightDelta / 2.0F;
                        this.frameRect.bottom -= heightDelta / 2.0F;
                    }

                    if((this.touchState & 8) != 0) {
                        this.frameRect.top -= heightDelta / 2.0F;
                        this.frameRect.bottom += heightDelta / 2.0F;
                    }

                    if((this.touchState & 16) != 0) {
                        this.frameRect.left += widthDelta / 2.0F;
                        this.frameRect.right -= widthDelta / 2.0F;
                    }

                    if((this.touchState & 32) != 0) {
                        this.frameRect.left -= widthDelta / 2.0F;
                        this.frameRect.right += widthDelta / 2.0F;
                    }
                }
            }

            this.touchState = 1;
            this.dragOffsetY = 0.0F;
            this.dragOffsetX = 0.0F;
            this.savedOffsetX = 0.0F;
            this.savedOffsetY = 0.0F;
        }
    }

    /**
     * Starts a gesture at the idle state and sets one bit for each edge within 15 pixels of the
     * touch; a corner sets two bits. Only when no edge is hit and the point is inside a movable
     * frame does it switch to moving (2). A touch elsewhere stays idle, and onTouchMove then
     * changes nothing.
     */
    public void onTouchDown(float x, float y) {
        this.touchState = 1;
        this.dragOffsetY = 0.0F;
        this.dragOffsetX = 0.0F;
        this.touchDownPoint.x = x;
        this.touchDownPoint.y = y;
        if (this.resizable) {
            // The edge band runs 15 pixels past each end, so touches just outside a corner still
            // grab both edges.
            boolean withinVertical = !(y < frameRect.top - 15.0F) && !(y >= frameRect.bottom + 15.0F);
            boolean withinHorizontal = x >= frameRect.left - 15.0F && x < frameRect.right + 15.0F;
            // Shape 5 has no usable left or right edge, so only its top and bottom can be resized.
            if (this.shapeType != 5) {
                if (Math.abs(this.frameRect.left - x) < 15.0F && withinVertical) {
                    this.touchState |= 4;
                }
                if (Math.abs(this.frameRect.right - x) < 15.0F && withinVertical) {
                    this.touchState |= 8;
                }
            }
            if (Math.abs(this.frameRect.top - y) < 15.0F && withinHorizontal) {
                this.touchState |= 16;
            }
            if (Math.abs(this.frameRect.bottom - y) < 15.0F && withinHorizontal) {
                this.touchState |= 32;
            }
        }
        // Equality with 1 means no edge bit was set; an edge grab wins over moving.
        if (this.touchState == 1 && this.frameRect.contains(x, y) && this.movable) {
            this.touchState = 2;
        }
    }
    /**
     * Sets the pending offsets from the total delta since touch-down, clamped so the frame stays
     * at least one pixel inside boundsRect. For example, with bounds.left 0, frame.left 10 and
     * deltaX -30, the offset becomes -9 and the left side lands at 1.
     */
    public void onTouchMove(float x, float y) {
        if (!isNone() && !isCloseTapped()) {
            float deltaX = x - this.touchDownPoint.x;
            float deltaY = y - this.touchDownPoint.y;
            if (this.touchState == 2) {
                if (this.shapeType != 5) {
                    if (this.frameRect.left + deltaX >= this.boundsRect.left && this.frameRect.right + deltaX <= this.boundsRect.right) {
                        this.dragOffsetX = deltaX;
                    } else if (this.frameRect.left + deltaX < this.boundsRect.left) {
                        this.dragOffsetX = this.boundsRect.left - this.frameRect.left + 1.0F;
                    } else if (this.frameRect.right + deltaX > this.boundsRect.right) {
                        this.dragOffsetX = this.boundsRect.right - this.frameRect.right - 1.0F;
                    }
                }

                if (this.frameRect.top + deltaY >= this.boundsRect.top && this.frameRect.bottom + deltaY <= this.boundsRect.bottom) {
                    this.dragOffsetY = deltaY;
                } else if (this.frameRect.top + deltaY < this.boundsRect.top) {
                    this.dragOffsetY = this.boundsRect.top - this.frameRect.top + 1.0F;
                } else if (this.frameRect.bottom + deltaY > this.boundsRect.bottom) {
                    this.dragOffsetY = this.boundsRect.bottom - this.frameRect.bottom - 1.0F;
                }
            }

            if ((this.touchState & 4) != 0) {
                // Keeps the width above 50 pixels. If the drag would shrink it further while still
                // inside the bounds, neither branch runs and the previous offset stays, so the
                // edge stops where it was.
                if (this.frameRect.right - this.frameRect.left - deltaX > 50.0F && this.frameRect.left + deltaX >= this.boundsRect.left) {
                    this.dragOffsetX = deltaX;
                } else if (this.frameRect.left + deltaX < this.boundsRect.left) {
                    this.dragOffsetX = this.boundsRect.left - this.frameRect.left + 1.0F;
                }
            }

            if ((this.touchState & 8) != 0) {
                // Same 50-pixel minimum for the right edge, measured with the delta added because
                // moving right widens the frame.
                if (this.frameRect.right - this.frameRect.left + deltaX > 50.0F && this.frameRect.right + deltaX <= this.boundsRect.right) {
                    this.dragOffsetX = deltaX;
                } else if (this.frameRect.right + deltaX > this.boundsRect.right) {
                    this.dragOffsetX = this.boundsRect.right - this.frameRect.right - 1.0F;
                }
            }

            if ((this.touchState & 16) != 0) {
                // Height must stay above 50 pixels when the top edge moves down.
                if (this.frameRect.bottom - this.frameRect.top - deltaY > 50.0F && this.frameRect.top + deltaY >= this.boundsRect.top) {
                    this.dragOffsetY = deltaY;
                } else if (this.frameRect.top + deltaY < this.boundsRect.top) {
                    this.dragOffsetY = this.boundsRect.top - this.frameRect.top + 1.0F;
                }
            }

            if ((this.touchState & 32) != 0) {
                // Bottom-edge counterpart; the frame grows with positive deltaY and clamping stops
                // one pixel above bounds.bottom.
                if (this.frameRect.bottom - this.frameRect.top + deltaY > 50.0F && this.frameRect.bottom + deltaY <= this.boundsRect.bottom) {
                    this.dragOffsetY = deltaY;
                } else if (this.frameRect.bottom + deltaY > this.boundsRect.bottom) {
                    this.dragOffsetY = this.boundsRect.bottom - this.frameRect.bottom - 1.0F;
                }
            }
        }
    }

}
