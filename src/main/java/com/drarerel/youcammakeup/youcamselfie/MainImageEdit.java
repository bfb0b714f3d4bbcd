/*
 * Runs the editing modes of a photo editor on top of an AllEditorView. One integer mode, chosen by
 * setMode, decides how touches, slider changes and option picks are routed and what onDraw draws
 * over the photo. Overlay geometry (crop frame, leg frame, region polygon, brush path) is kept in
 * view coordinates. It is mapped into bitmap pixels by inverting the view's photo matrix whenever
 * an edit is committed or a mask is rendered. Masks are drawn into one shared ALPHA_8 bitmap and
 * byte buffer and passed to NativeFunc.procImageEffect. setMode must come before touches, and
 * commitEdit leaves any mode by setting MODE_NONE.
 */
package com.drarerel.youcammakeup.youcamselfie;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.yubitu.android.BestieCam.NativeFunc;

import com.fentebex.makeup.instaface.libapi.BitmapHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MainImageEdit {
    /**
     * Static, so every instance shares it; initPaints overwrites it with dp2Px(60). Brush radius
     * is a slider percentage of this value.
     */
    private static float buttonSize = 60f;
    private final String TAG = "MainImageEdit";
    /**
     * Holds the down point, and in brush modes also the last accepted move point, which moves
     * forward each time the finger travels at least 4 px.
     */
    private PointF touchStart = new PointF();
    private PointF lastTouch = new PointF();
    private PointF pinchMidPoint = new PointF();
    /**
     * Finger spacing measured when the second finger goes down; the pinch scale is the current
     * spacing divided by this.
     */
    private float pinchStartSpacing = 1.0f;
    private float pinchStartRotation = 0.0f;
    /**
     * Time in milliseconds of the last mask refresh during a move, used to limit refreshes to one
     * per second.
     */
    private long lastRefreshTime = 0l;
    private AllEditorView editorView;
    private Paint brushPaint, textPaint, fillPaint, strokePaint, bitmapPaint;
    /**
     * Java runs field initializers before this body, so cropEffect, shapeEffect and regionView,
     * declared further down, already exist when initPaints uses them.
     */
    public MainImageEdit(AllEditorView mEditorView) {
        editorView = mEditorView;
        initPaints();
    }

    // 初始化 画笔
    public void initPaints() {
        // Any exception stops setup at that point and is only logged, so the paints after it stay
        // null.
        try {
            touchState = STATE_IDLE;

            // 初始化背景图片的绘制
            cropEffect.setShape(0, false, true);
            cropEffect.setDisplayOptions(true, true);

            shapeEffect.setShape(5, false, true);
            shapeEffect.setDisplayOptions(false, true);

            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setDither(true);
            bitmapPaint.setFilterBitmap(true);

            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(Color.WHITE);
            fillPaint.setStyle(Paint.Style.FILL);

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStrokeWidth(5.0f);
            strokePaint.setStyle(Paint.Style.STROKE);

            textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(26f);

            // Must run before brushRadius is derived below. For example, a density of 3 gives 180
            // px and a starting radius of 90.
            buttonSize = loadRawFile.dp2Px(60f);

            brushPaint = new Paint();
            brushPaint.setColor(Color.WHITE);
            brushPaint.setAntiAlias(true);
            brushPaint.setDither(true);
            brushPaint.setStyle(Paint.Style.STROKE);
            brushPaint.setStrokeJoin(Paint.Join.ROUND);
            brushPaint.setStrokeCap(Paint.Cap.ROUND);

            brushRadius = buttonSize / 2.0f;
            setBrushWidth(brushRadius);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws only the current mode's overlay. Modes not listed here, including MODE_NONE, draw
     * nothing in this method.
     */
    public void onDraw(Canvas canvas) {

        try {
            if (mode == MODE_ROTATE) {
                cropEffect.draw(canvas);
            } else if (mode == MODE_LEG_TALLER) {
                drawStretchPreview(canvas);
            } else if (mode == MODE_EXPRESS || mode == MODE_BACKGROUND_PAINT) {
                // maskPath is the region outline in view coordinates, kept current by
                // onMatrixChanged and by touch moves.
                if (mode == MODE_BACKGROUND_PAINT && maskPath != null) {
                    canvas.drawPath(maskPath, strokePaint);
                }
                regionView.onDraw(canvas);
            } else if (mode == MODE_WHITEN || mode == MODE_BLUR) {
                // The paint is shared with applyBrushStroke, which sets alpha 255 for the mask, so
                // the preview alpha has to be set again on every draw.
                brushPaint.setAlpha(100);
                if (brushPath != null) {
                    canvas.drawPath(brushPath, brushPaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置 编辑模式
    public void setMode(int newMode_, int newSubMode_) {
        mode = newMode_;
        subMode = newSubMode_;
        // Snapshot of the photo matrix at mode entry; onMatrixChanged uses it as the "before"
        // matrix to move overlays by the change only.
        lastMatrix = new Matrix(editorView.getPhotoMatrix());
        touchState = STATE_IDLE;

        // Current slider position, used as the default for brush and outline widths below.
        int seekVal = editorView.getEditor().getSeekProgress();

        if (mode == MODE_ROTATE) { // 旋转背景
            initCropRegion();
        } else if (mode == MODE_TRANSFORM) {

        } else if (mode == MODE_ADJUST) {
            // Saves the current adjustments before the slider is loaded, so a cancelled commitEdit
            // can restore them.
            editorView.saveAdjust();
            if (subMode >= 0) {
                // Fallback for sub-modes above 3, which have no stored value.
                seekVal = 50;
                if (subMode == 0) {
                    seekVal = editorView.getBrightness();
                } else if (subMode == 1) {
                    seekVal = editorView.getContrast();
                } else if (subMode == 2) {
                    seekVal = editorView.getSaturation();
                } else if (subMode == 3) {
                    seekVal = editorView.getHueColor();
                }

                editorView.getEditor().setSeekValue(seekVal);
            }
        } else if (mode == MODE_EXPRESS) {

            setupRegionView(true);
        } else if (mode == MODE_BACKGROUND_PAINT) {
            setupRegionView(false);
            // Outline width is a percentage of 15 dp; for example, seek 40 with dp2Px(15) = 45
            // gives 18 px.
            strokePaint.setStrokeWidth(seekVal / 100.0f * loadRawFile.dp2Px(15.0f));
        } else if (mode == MODE_WHITEN) {

            // Starts the native effect on a background task with strength 60 before any brushing;
            // the brush width follows the slider, e.g. seek 50 of 180 gives 90.
            runProcImageEffect(3, 60);
            brushRadius = seekVal / 100.0f * buttonSize;
            setBrushWidth(brushRadius);
        } else if (mode == MODE_BLUR) {

            runProcImageEffect(1, 60);
            brushRadius = seekVal / 100.0f * buttonSize;
            setBrushWidth(brushRadius);
        } else if (mode == MODE_LEG_TALLER) { //腿的控制

            // Fits the photo, then resets the slider and the stretch to 0, so the preview starts
            // unstretched before the frame is placed.
            editorView.fitToView();
            editorView.getEditor().setSeekValue(0);
            stretchPercent = 0;
            initShapeRegion();
        }

        editorView.invalidate();
    }

    // 设置画笔的 宽度
    public void setBrushWidth(float width) {
        // Blur radius is a quarter of the stroke width; for example, a width of 40 gives edges
        // feathered by 10.
        brushPaint.setStrokeWidth(width);
        brushPaint.setMaskFilter(new BlurMaskFilter(width / 4.0f, BlurMaskFilter.Blur.NORMAL));
    }

    // 结束编辑模式，commit_ 为 true 时应用效果
    public void commitEdit(boolean commit_) {
        // The mask is released on every exit. drawMaskBuffer then rebuilds it at the size of the
        // current photo, which may have changed through crop or stretch.
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        maskBitmap = null;

        // Rotations and flips already changed the photo while the mode was active, so native state
        // and face detection are reinitialised whether or not the edit is committed.
        if (mode == MODE_TRANSFORM) {
            Mainactivity.initNative(editorView.photoBitmap);
            editorView.getEditor().detectFaces(editorView.photoBitmap);
        }

        if (commit_) {
            if (mode == MODE_ADJUST) { //色彩调节

                // Draws the photo onto itself through the colour matrix, writing the previewed
                // tone into the pixels. resetAdjust follows so the filter is not applied a second
                // time.
                Canvas canvas = new Canvas(editorView.photoBitmap);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(editorView.getToneColor()));
                canvas.drawBitmap(editorView.photoBitmap, 0, 0, paint);
                Mainactivity.setBitmapPixel(editorView.photoBitmap, 2);
                editorView.resetAdjust();
            } else if (mode == MODE_ROTATE) { // 裁剪 并应用到 本地
                // getCropRect gives the frame in bitmap pixels; when cropBitmap fails it returns
                // null and the photo stays as it was.
                Bitmap croppedBitmap = cropBitmap(editorView.photoBitmap, getCropRect());
                if (croppedBitmap != null) {
                    editorView.setPhotoBitmap(croppedBitmap);

                    Mainactivity.initNative(croppedBitmap);
                    editorView.getEditor().detectFaces(croppedBitmap);
                }
            } else if (mode == MODE_LEG_TALLER) { //腿的 拉伸
                applyStretch();
            } else if (mode == MODE_BACKGROUND_PAINT) { //应用抠图的 效果

                Canvas canvas = new Canvas(editorView.photoBitmap);
                // The inverse matrix maps the view-space outline and its stroke width into bitmap
                // pixels. For example, a view scale of 0.5 inverts to 2, so an 18 px stroke draws
                // 36 bitmap px. The width is then restored for on-screen drawing.
                Matrix invMat1 = new Matrix();
                editorView.getPhotoMatrix().invert(invMat1);
                maskPath.transform(invMat1);

                float strokeWidth = strokePaint.getStrokeWidth();
                strokePaint.setStrokeWidth(invMat1.mapRadius(strokeWidth));

                canvas.drawPath(maskPath, strokePaint);
                strokePaint.setStrokeWidth(strokeWidth);
                Mainactivity.setBitmapPixel(editorView.photoBitmap, 2);
            }

            // Both branches end the same way: no mode, an empty region and an empty outline path.
            mode = MODE_NONE;
            regionView.clearRegion();
            maskPath.reset();
        } else {
            if (mode == MODE_ADJUST) {
                editorView.restoreAdjust();

            }

            mode = MODE_NONE;
            regionView.clearRegion();
            maskPath.reset();
        }
    }

    /**
     * Flips the value MaskRunnable passes to the native call, shows the region for three seconds
     * and renders the mask again.
     */
    public void toggleInvert(int which) {
        invertMask = !invertMask;
        refreshDelayed(false, 3000);
        postRegionUpdate();
    }

    public void applyHelperBitmap() {
        setHelperBitmap();
    }

    public void setHelperBitmap() {
            // Replaces the photo with the static bitmap held by BitmapHelper.
            editorView.setPhotoBitmap(BitmapHelper.bitmap);
    }



    /**
     * The option index becomes subMode, and its meaning depends on the active mode: an aspect
     * ratio, a rotation or flip, an adjustment channel, or a region shape.
     */
    public void onOptionSelected(Mainactivity.EditItem opt) {
        subMode = opt.index;
        int seekVal = editorView.getEditor().getSeekProgress();
        if (mode == MODE_ROTATE) {
            setAspectRatio(subMode);
        } else if (mode == MODE_TRANSFORM) {
            rotateOrFlip(subMode);
        } else if (mode == MODE_ADJUST) {
            seekVal = 50;
            if (subMode == 0) {
                seekVal = editorView.getBrightness();
            } else if (subMode == 1) {
                seekVal = editorView.getContrast();
            } else if (subMode == 2) {
                seekVal = editorView.getSaturation();
            } else if (subMode == 3) {
                seekVal = editorView.getHueColor();
            }

            editorView.getEditor().setSeekValue(seekVal);
        } else if (mode == MODE_EXPRESS) {
            if (subMode == 0) {
                // Option 0 selects region shape 1 and option 1 selects shape 0; the other indexes
                // leave the shape unchanged.
                regionView.shape = 1;
            } else if (subMode == 1) {
                regionView.shape = 0;
            }
            editorView.invalidate();
            // Shows the region now, hides it after three seconds, and renders the mask for the new
            // shape.
            refreshDelayed(false, 3000);
            postRegionUpdate();
        } else if (mode == MODE_BACKGROUND_PAINT) {
            Toast.makeText(editorView.context,
                    loadRawFile.getStringRS(R.string.image_tips_splash), Toast.LENGTH_LONG).show();
        } else if (mode == MODE_LEG_TALLER) {
            Mainactivity.showTipsDialog("Shape Leg Taller - Tips", R.drawable.img_tips_taller);
        } else if (mode == MODE_WHITEN) {
            Toast.makeText(editorView.context,
                    loadRawFile.getStringRS(R.string.image_tips_whiten), Toast.LENGTH_LONG).show();
        } else if (mode == MODE_BLUR) {
            Toast.makeText(editorView.context,
                    loadRawFile.getStringRS(R.string.image_tips_blur), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * In adjust mode the value goes to the matching tone channel of the view. In leg mode it is
     * stored as the stretch percentage used by the preview and by applyStretch.
     */
    public void setOptionValue(int value) {
        if (mode == MODE_ADJUST) {
            if (subMode == 0) {
                editorView.setBrightness(value);
            } else if (subMode == 1) {
                editorView.setContrast(value);
            } else if (subMode == 2) {
                editorView.setSaturation(value);
            } else if (subMode == 3) {
                editorView.setHueColor(value);
            }
        } else if (mode == MODE_LEG_TALLER) {
            stretchPercent = value;
        } else if (mode == MODE_BACKGROUND_PAINT) {
            strokePaint.setStrokeWidth(value / 100.0f * loadRawFile.dp2Px(15.0f));
        }

        editorView.invalidate();
    }

    //拖动进度条  实时预览效果
    public void onSliderChanged(int progress) {
        if (mode == MODE_EXPRESS) { //实时预览Roll条
            // Hides the region while the effect runs again. The task's completion posts a new mask
            // update, and a progress of 0 starts no task at all.
            regionView.setVisible(false);
            runProcImageEffect(1, progress);
        } else if (mode == MODE_WHITEN || mode == MODE_BLUR) {
            brushRadius = progress / 100.0f * buttonSize;
            setBrushWidth(brushRadius);
        }
        editorView.invalidate();
    }

    /**
     * Rotations install a new bitmap through setPhotoBitmap. Flips pass the existing bitmap to
     * BitmapHelper and only invalidate afterwards.
     */
    public void rotateOrFlip(int which) {
        switch (which) {
            case 0: //顺时针
                try {
                    Bitmap rotateBitmap = BitmapHelper.getRotate(editorView.photoBitmap, 90);
                    if (rotateBitmap != null) {
                        editorView.setPhotoBitmap(rotateBitmap);
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 出错时继续执行逆时针旋转
            case 1: //逆时针
                Bitmap rotateBitmap = BitmapHelper.getRotate(editorView.photoBitmap, -90);
                if (rotateBitmap != null) {
                    editorView.setPhotoBitmap(rotateBitmap);
                }
                break;
            case 2:
                BitmapHelper.flipH(editorView.photoBitmap);
                editorView.invalidate();
                break;
            case 3:
                BitmapHelper.flipV(editorView.photoBitmap);
                editorView.invalidate();
                break;
            default:
                break;
        }
    }

    /**
     * Percentage of the leg frame's height added by the stretch; 0 means no change.
     */
    private int stretchPercent = 0;
    private StickerRegionView regionView = new StickerRegionView();
    /**
     * Chooses between 0 and -1 as the second argument of the native mask call in MaskRunnable.
     */
    private boolean invertMask = false;
    /**
     * DRAG follows a first finger down, SCALE follows a second finger spaced more than 10 px from
     * the first, and IDLE follows a lift.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAG = 1;
    private static final int STATE_SCALE = 2;
    private int touchState = STATE_IDLE;

    /**
     * The mode values are not contiguous, and the initial mode value 0 matches none of them.
     */
    private static final int MODE_NONE = -1;
    private static final int MODE_ROTATE = 1;
    private static final int MODE_TRANSFORM = 2;
    private static final int MODE_ADJUST = 3;
    private static final int MODE_EXPRESS = 5;
    private static final int MODE_BACKGROUND_PAINT = 7;
    private static final int MODE_WHITEN = 8;
    private static final int MODE_BLUR = 9;
    private static final int MODE_LEG_TALLER = 26;

    //性感美腿  应用拉伸
    public void applyStretch() {
        try {

            // A stretch of 0 leaves the photo untouched and skips the native reinitialisation.
            if (stretchPercent != 0) {
                RectF frame = shapeEffect.getFrame();
                Matrix mat = new Matrix();
                editorView.getPhotoMatrix().invert(mat);
                mat.mapRect(frame);

                // The frame height is in bitmap pixels after mapRect. The int cast applies before
                // the division by 100, so the result truncates: a height of 401.7 at 25% gives
                // 10042 / 100 = 100 extra rows.
                int deltaLen = (int) (frame.height() * stretchPercent) / 100;

                int width = editorView.photoBitmap.getWidth();
                int srcHeight = editorView.photoBitmap.getHeight();
                Bitmap stretchedBitmap = Bitmap.createBitmap(width, srcHeight + deltaLen, editorView.photoBitmap.getConfig());

                Canvas c = new Canvas(stretchedBitmap);
                // The whole photo is drawn first, so the rows above the frame stay as they are;
                // the next two draws cover the frame and everything below it.
                c.drawBitmap(editorView.photoBitmap, 0, 0, null);

                srcRect.set((int) frame.left, (int) frame.top, (int) frame.right, (int) frame.bottom);
                dstRect.set((int) frame.left, (int) frame.top, (int) frame.right, (int) frame.bottom + deltaLen);
                // The frame band is stretched vertically to its height plus deltaLen.
                c.drawBitmap(editorView.photoBitmap, srcRect, dstRect, bitmapPaint);

                // The rows below the frame are copied unscaled, shifted down by deltaLen to the
                // new bottom edge.
                srcRect.set((int) frame.left, (int) frame.bottom, (int) frame.right, srcHeight);
                dstRect.set((int) frame.left, (int) frame.bottom + deltaLen, (int) frame.right, srcHeight + deltaLen);
                c.drawBitmap(editorView.photoBitmap, srcRect, dstRect, bitmapPaint);
                // Native state and face detection are built from the new bitmap before it replaces
                // the photo.
                Mainactivity.initNative(stretchedBitmap);

                editorView.getEditor().detectFaces(stretchedBitmap);

                editorView.setPhotoBitmap(stretchedBitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //性感美腿 实时显示
    public void drawStretchPreview(Canvas canvas) {
        try {
            if (stretchPercent == 0) {
                shapeEffect.draw(canvas);
            } else {
                RectF photoRect = editorView.getPhotoRect();
                RectF frame = shapeEffect.getFrame();
                // deltaLen is taken in view pixels here, before mapRect below turns frame into
                // bitmap coordinates; swapping these steps would mix the two spaces.
                float deltaLen = frame.height() * stretchPercent / 100.0f;

                // srcRectF is the on-screen destination of the stretched frame band. dstRectF
                // receives the rest of the photo below it, starting one pixel higher so no gap
                // shows between the two.
                srcRectF.set(frame.left, frame.top, frame.right, frame.bottom + deltaLen);
                dstRectF.set(frame.left, frame.bottom + deltaLen - 1, frame.right, photoRect.bottom + deltaLen);

                Matrix mat = new Matrix();
                editorView.getPhotoMatrix().invert(mat);
                mat.mapRect(frame);

                srcRect.set((int) frame.left, (int) frame.top, (int) frame.right, (int) frame.bottom);
                // Source rectangles in bitmap pixels: the frame band, and everything from the
                // frame's bottom to the bitmap's last row.
                dstRect.set((int) frame.left, (int) frame.bottom, (int) frame.right, editorView.photoBitmap.getHeight());
                canvas.drawBitmap(editorView.photoBitmap, srcRect, srcRectF, bitmapPaint);
                canvas.drawBitmap(editorView.photoBitmap, dstRect, dstRectF, bitmapPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initShapeRegion() {
        try {
            RectF photoRect = editorView.getPhotoRect();

            shapeEffect.resetTouch();
            shapeEffect.setBounds(photoRect.left, photoRect.top, photoRect.right, photoRect.bottom);
            shapeEffect.setMovable(true);
            shapeEffect.setGridVisible(false);
            // The frame spans the full photo width, from halfway down to a quarter above the
            // bottom; a photo rect with top 0 and height 800 gives 400 to 600.
            shapeEffect.setFrame(photoRect.left, photoRect.top + photoRect.height() / 2.0f, photoRect.right, photoRect.bottom - photoRect.height() / 4.0f);
            shapeEffect.setResizeOptions(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 设置 旋转 裁剪区域
    public void initCropRegion() {
        try {
            RectF photoRect = editorView.getPhotoRect();

            cropEffect.resetTouch();
            cropEffect.setBounds(photoRect.left, photoRect.top, photoRect.right, photoRect.bottom);
            cropEffect.setMovable(true);
            cropEffect.setGridVisible(true);
            // Insets the frame by a sixth on each side; a 600 px wide photo rect gives a 400 px
            // wide frame starting 100 px in.
            cropEffect.setFrame(photoRect.left + photoRect.width() / 6.0f, photoRect.top + photoRect.height() / 6.0f,
                    photoRect.right - photoRect.width() / 6.0f, photoRect.bottom - photoRect.height() / 6.0f);
            cropEffect.setResizeOptions(true, false);

            // Applies the ratio option that is already selected to the new frame.
            setAspectRatio(subMode);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setupRegionView(boolean expression_) {
        try {
            float[] pts = null;
            if (editorView.facePts != null) {
                // facePts is read with indexes 0 and 2 as x and 1 and 3 as y. kY pads the sides by
                // a tenth of the width, and kX pads top and bottom by a quarter of the height.
                float kY = (editorView.facePts[2] - editorView.facePts[0]) / 10.0f;
                float kX = (editorView.facePts[3] - editorView.facePts[1]) / 4.0f;

                // The corners run top-left, top-right, bottom-right, bottom-left. For example, a
                // face spanning x 100..300 and y 200..400 gives kY 20 and kX 50, so the box runs
                // from x 80..320 and y 150..450 in bitmap pixels before mapPoints moves it into
                // view coordinates.
                pts = new float[8];
                pts[0] = editorView.facePts[0] - kY;
                pts[1] = editorView.facePts[1] - kX;
                pts[2] = editorView.facePts[2] + kY;
                pts[3] = editorView.facePts[1] - kX;
                pts[4] = editorView.facePts[2] + kY;
                pts[5] = editorView.facePts[3] + kX;
                pts[6] = editorView.facePts[0] - kY;
                pts[7] = editorView.facePts[3] + kX;

                Matrix mat = editorView.getPhotoMatrix();
                mat.mapPoints(pts);
            } else {
                // Without face points, the region is the photo rect inset by a fifth on each side.
                RectF photoRect = editorView.getPhotoRect();
                float l = photoRect.left + photoRect.width() / 5.0f;
                float t = photoRect.top + photoRect.height() / 5.0f;
                float r = photoRect.right - photoRect.width() / 5.0f;
                float b = photoRect.bottom - photoRect.height() / 5.0f;
                pts = new float[]{l, t, r, t, r, b, l, b};
            }

            if (expression_) {
                // The expression region cannot rotate, and its effect runs only once a sub-mode
                // has been chosen; the paint region below can rotate and always runs its effect at
                // 100.
                regionView.setRegion(pts, 8, 1);
                regionView.dashed = false;
                regionView.handlesVisible = true;
                regionView.rotatable = false;
                if (subMode >= 0) {
                    runProcImageEffect(1, editorView.getEditor().getSeekProgress());
                }

            } else {
                regionView.setRegion(pts, 8, 0);
                regionView.dashed = false;
                regionView.handlesVisible = true;
                regionView.rotatable = true;
                runProcImageEffect(2, 100);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With visible_ false, the region is shown now and hidden after the delay; with true, it is
     * only shown once the delay ends. Earlier pending runnables are not cancelled, so each one
     * still fires.
     */
    public void refreshDelayed(final boolean visible_, int delayMillis) {
        if (!visible_) {
            regionView.setVisible(true);
        }

        editorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                regionView.setVisible(visible_);
                editorView.invalidate();
            }
        }, delayMillis);
    }




    /**
     * View-coordinate copy of the region outline, drawn in paint mode and burned into the photo on
     * commit.
     */
    private Path maskPath = new Path();
    /**
     * Null between strokes; a second finger also clears it, so a stroke that turns into a pinch is
     * dropped.
     */
    private Path brushPath = null;
    private float brushRadius = 0.0f;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private Rect tmpRect = new Rect();
    private RectF srcRectF = new RectF();
    private RectF dstRectF = new RectF();

    /**
     * Created lazily at the photo's size and recycled in commitEdit.
     */
    private Bitmap maskBitmap = null;
    /**
     * Replaced only when a larger mask is needed. Because it comes from ByteBuffer.allocate, it
     * has a backing array for array().
     */
    private ByteBuffer maskBuffer = null;


    class MaskRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Path editPath = regionView.getPath();
                // The outline is copied into maskPath before editPath is transformed, so maskPath
                // stays in view coordinates.
                maskPath.set(editPath);


                Matrix mat = new Matrix();
                editorView.getPhotoMatrix().invert(mat);
                editPath.transform(mat);

                // Feathering is a tenth of the region width mapped into bitmap pixels; for
                // example, a region 300 px wide at view scale 0.5 gives a radius of 60.
                fillPaint.setMaskFilter(new BlurMaskFilter(mat.mapRadius(regionView.getWidth()) / 10.0f, BlurMaskFilter.Blur.NORMAL));
                drawMaskBuffer(editPath, fillPaint);
                NativeFunc.procImageEffect(-1, invertMask ? 0 : -1, maskBuffer.array());
                Mainactivity.getBitmapPixel(editorView.photoBitmap, 2);
                editorView.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the path into the shared mask bitmap, then copies its bytes into maskBuffer for the
     * native effect calls.
     */
    public void drawMaskBuffer(Path path, Paint paint) {
        Log.d(TAG, "## calcImageMaskBuff...");
        try {

            int w = editorView.photoBitmap.getWidth();
            int h = editorView.photoBitmap.getHeight();
            // Only created when null, so it keeps the size of the photo it was first made for
            // until commitEdit recycles it.
            if (maskBitmap == null) {
                maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
            }

            Canvas canvas = new Canvas(maskBitmap);
            // Clears the previous mask so only this path is present.
            maskBitmap.eraseColor(Color.TRANSPARENT);
            canvas.drawPath(path, paint);

            // For ALPHA_8 this is row bytes times height, which is one byte per pixel plus any row
            // padding.
            int size = maskBitmap.getByteCount();
            if (maskBuffer == null || size > maskBuffer.capacity()) {
                maskBuffer = ByteBuffer.allocate(size);
            }

            ((Buffer) maskBuffer).rewind();
            // The rewind before this makes the copy start at index 0, because copyPixelsToBuffer
            // writes from the buffer's position and advances it. A buffer larger than the mask
            // keeps older bytes past the end.
            maskBitmap.copyPixelsToBuffer(maskBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the view-space crop frame through the inverse photo matrix; the int casts truncate, so
     * 100.9 becomes 100.
     */
    public Rect getCropRect() {
        RectF frame = cropEffect.getFrame();
        Matrix mat = new Matrix();
        editorView.getPhotoMatrix().invert(mat);
        mat.mapRect(frame);
        Rect rect = new Rect((int) frame.left, (int) frame.top, (int) frame.right, (int) frame.bottom);

        return rect;
    }


    // 图片 旋转后 的裁剪
    public Bitmap cropBitmap(Bitmap srcBitmap, Rect rect) {
        // Stays null when bitmap creation fails, for example on a zero-size rect or when memory
        // runs out; both are caught and logged.
        Bitmap croppedBitmap = null;
        try {
            int width_ = rect.width();
            int height_ = rect.height();

            croppedBitmap = Bitmap.createBitmap(width_, height_, srcBitmap.getConfig());
            Canvas canvas = new Canvas(croppedBitmap);

            Rect dest = new Rect(0, 0, width_, height_);
            canvas.drawBitmap(srcBitmap, rect, dest, null);

        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return croppedBitmap;
    }

    private OtherEffect cropEffect = new OtherEffect();
    private OtherEffect shapeEffect = new OtherEffect();

    /**
     * Both frame effects get the same handle images.
     */
    public void setEffectBitmaps(Bitmap handleBitmap, Bitmap rotateBitmap) {
        cropEffect.setHandleBitmaps(handleBitmap, rotateBitmap);
        shapeEffect.setHandleBitmaps(handleBitmap, rotateBitmap);
    }

    private float ratioWidth;
    private RectF ratioRect;

    /**
     * Each case reshapes cropEffect's frame in view coordinates and turns locking on or off for
     * resizing. Cases 2 to 4 keep the frame's top-left corner.
     */
    public void setAspectRatio(int aspect) {
        if (aspect == 0) { // # 原比例
            try {
                RectF photoRect = editorView.getPhotoRect();
                float dx = photoRect.width() / 6.0f;
                // dy scales dx by the photo's height-to-width ratio; a 600 by 900 rect gives dx
                // 100 and dy 150.
                float dy = photoRect.height() * dx / photoRect.width();
                cropEffect.setFrame(photoRect.left + dx, photoRect.top + dy, photoRect.right - dx, photoRect.bottom - dy);
                cropEffect.setResizeOptions(true, true);
                cropEffect.setLabel("Original");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else if (aspect == 2) { // # 1:1

            RectF frame = cropEffect.getFrame();
            // A square from the shorter side; a 300 by 500 frame becomes 300 by 300.
            float d = Math.min(frame.width(), frame.height());
            cropEffect.setFrame(frame.left, frame.top, frame.left + d, frame.top + d);
            cropEffect.setResizeOptions(true, true);
            cropEffect.setLabel("1:1");
        } else if (aspect == 3) { // # 3:4 0.75

            RectF photoRect = editorView.getPhotoRect();
            ratioRect = cropEffect.getFrame();
            float h = ratioRect.height();
            // Width is three quarters of the height, unless that exceeds the current width. For
            // example, a 200 by 400 frame gives 300, which is too wide, so the width stays 200 and
            // the height becomes 266.7.
            ratioWidth = h * 3.0f / 4.0f;
            if (ratioWidth > ratioRect.width()) {
                ratioWidth = ratioRect.width();
                h = ratioWidth * 4.0f / 3.0f;
            }

            cropEffect.setFrame(ratioRect.left, ratioRect.top, ratioRect.left + ratioWidth, ratioRect.top + h);
            cropEffect.setResizeOptions(true, true);
            cropEffect.setLabel("3:4");
        } else if (aspect == 4) { // # 4:6 0.67
            RectF photoRect = editorView.getPhotoRect();
            ratioRect = cropEffect.getFrame();
            float h = ratioRect.height();
            // Same rule with 2:3; a 400 by 400 frame becomes 266.7 wide by 400 high.
            ratioWidth = h * 2.0f / 3.0f;
            if (ratioWidth > ratioRect.width()) {
                ratioWidth = ratioRect.width();
                h = ratioWidth * 3.0f / 2.0f;
            }

            cropEffect.setFrame(ratioRect.left, ratioRect.top, ratioRect.left + ratioWidth, ratioRect.top + h);
            cropEffect.setResizeOptions(true, true);
            cropEffect.setLabel("4:6");
        } else if (aspect == 1) { // # Free 	X :Y

            cropEffect.setResizeOptions(true, false);
            cropEffect.setLabel("Free X:Y");
        }

        editorView.invalidate();
    }

    /**
     * The starting value 0 matches no mode constant, so nothing is routed until setMode runs.
     */
    private int mode = 0;
    /**
     * Stays -1 until an option is picked; setupRegionView skips the expression effect while it is
     * negative.
     */
    private int subMode = -1;
    private Matrix lastMatrix = null;

    /**
     * Moves the active overlay from the previous matrix to the new one, then stores the new matrix
     * so the next call applies only the next change.
     */
    public void onMatrixChanged(Matrix photoMatrix) {
        if (mode == MODE_ROTATE) {
            cropEffect.transform(lastMatrix, photoMatrix);
        } else if (mode == MODE_EXPRESS || mode == MODE_BACKGROUND_PAINT) {
            regionView.transformBy(lastMatrix, photoMatrix);
        } else if (mode == MODE_LEG_TALLER) {
            shapeEffect.transform(lastMatrix, photoMatrix);
        }
        lastMatrix = new Matrix(photoMatrix);

        // Paint mode redraws its outline from the moved region.
        if (mode == MODE_BACKGROUND_PAINT) {
            maskPath.set(regionView.getPath());
        }

        editorView.invalidate();
    }

    /**
     * Queues MaskRunnable on the UI thread, so the mask rendering and the native call run there.
     */
    public synchronized void postRegionUpdate() {
        editorView.getEditor().runOnUiThread(new MaskRunnable());
    }

    public synchronized void applyBrushStroke(final Path path) {

        // Runs on the UI thread. The path is copied first, and the stroke width is mapped to
        // bitmap scale with full alpha for the mask, then set back to its view width before the
        // native call.
        editorView.getEditor().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Path editPath = new Path(path);

                    Matrix mat = new Matrix();
                    editorView.getPhotoMatrix().invert(mat);
                    editPath.transform(mat);
                    setBrushWidth(mat.mapRadius(brushRadius));

                    brushPaint.setAlpha(255);
                    drawMaskBuffer(editPath, brushPaint);

                    setBrushWidth(brushRadius);
                    NativeFunc.procImageEffect(-2, 0, maskBuffer.array());
                    Mainactivity.getBitmapPixel(editorView.photoBitmap, 2);
                    editorView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * A progress of zero or less starts nothing. Otherwise a loading indicator covers the native
     * call on a background thread, and when it finishes the mask is rendered again if a region
     * mode is still active.
     */
    public void runProcImageEffect(final int funId_, final int progress_) {
        Log.d(TAG, "# procImageEffect...");
        if (progress_ > 0) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadRawFile.showLoading(editorView.context);
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    NativeFunc.procImageEffect(funId_, progress_, new byte[]{1, 0});
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    loadRawFile.hideLoading();
                    if (mode == MODE_EXPRESS || mode == MODE_BACKGROUND_PAINT) {
                        postRegionUpdate();
                    }
                }
            }.execute();
        }
    }

    public boolean hasActiveRegion() {
        return (mode == MODE_EXPRESS || mode == MODE_BACKGROUND_PAINT)
                && regionView.isSelected();
    }

    public void handleTouch(MotionEvent event) {


        try {
            // Masking keeps the action type, so ACTION_POINTER_DOWN is recognised for any pointer
            // index.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchStart.set(event.getX(), event.getY());
                    if (mode == MODE_ROTATE) {//旋转
                        cropEffect.onTouchDown(touchStart.x, touchStart.y);
                    } else if (mode == MODE_LEG_TALLER) {//腿的「增高」
                        shapeEffect.onTouchDown(touchStart.x, touchStart.y);
                        // Touching the leg frame resets the stretch and its slider to 0, so each
                        // new frame position starts unstretched.
                        stretchPercent = 0;
                        editorView.getEditor().setSeekValue(0);
                    } else if (mode == MODE_EXPRESS || mode == MODE_BACKGROUND_PAINT) {//表情  抠图
                        regionView.onTouchDown(touchStart.x, touchStart.y);

                        if (regionView.isSelected()) {
                            regionView.setVisible(true);
                        }
                    } else if (mode == MODE_WHITEN || mode == MODE_BLUR) {//Whiten
                        brushPath = new Path();
                        brushPath.moveTo(touchStart.x, touchStart.y);
                    }

                    touchState = STATE_DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pinchStartSpacing = loadRawFile.spacing(event);
                    // Spacing of 10 px or less keeps the DRAG state and avoids dividing by a tiny
                    // start distance.
                    if (pinchStartSpacing > 10.0f) {
                        pinchStartRotation = loadRawFile.rotation(event);
                        loadRawFile.midPoint(pinchMidPoint, event);
                        touchState = STATE_SCALE;
                    }
                    brushPath = null;
                    break;
                case MotionEvent.ACTION_UP:
                    if (mode == MODE_ROTATE) {
                        cropEffect.commitDrag();
                    } else if (mode == MODE_LEG_TALLER) {
                        shapeEffect.commitDrag();
                    } else if (mode == MODE_EXPRESS || mode == MODE_BACKGROUND_PAINT) {
                        // Holds whether the region was selected when the finger lifted; only then
                        // is the mask shown and rendered again.
                        boolean selectionChanged = regionView.isSelected();
                        regionView.applyChanges();
                        if (selectionChanged) {
                            refreshDelayed(false, 3000);
                            postRegionUpdate();
                        }

                    } else if (mode == MODE_WHITEN || mode == MODE_BLUR) {
                        if (brushPath != null) {
                            // Ends the stroke at the lift point before it is drawn into the mask.
                            brushPath.lineTo(event.getX(), event.getY());
                            applyBrushStroke(brushPath);
                        }
                        brushPath = null;
                    }

                    touchState = STATE_IDLE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchState == STATE_DRAG) {
                        if (mode == MODE_ROTATE) {
                            cropEffect.onTouchMove(event.getX(), event.getY());
                        } else if (mode == MODE_LEG_TALLER) {
                            shapeEffect.onTouchMove(event.getX(), event.getY());
                        } else if (mode == MODE_EXPRESS || mode == MODE_BACKGROUND_PAINT) {
                            regionView.onDrag(event.getX(), event.getY());
                        } else if (mode == MODE_WHITEN || mode == MODE_BLUR) {
                            if (brushPath != null) {
                                float dx = Math.abs(event.getX() - touchStart.x);
                                float dy = Math.abs(event.getY() - touchStart.y);
                                // Moves under 4 px on both axes are ignored. Otherwise the
                                // previous point serves as the control point and the midpoint as
                                // the curve's end, which smooths the stroke; from (100,100) to
                                // (110,100) the curve ends at (105,100).
                                if (dx >= 4 || dy >= 4) {
                                    brushPath.quadTo(touchStart.x, touchStart.y, (event.getX() + touchStart.x) / 2, (event.getY() + touchStart.y) / 2);
                                    touchStart.x = event.getX();
                                    touchStart.y = event.getY();
                                }
                            }
                        }
                    } else if (touchState == STATE_SCALE) {
                        float scale = 1.0f;
                        float dist = loadRawFile.spacing(event);
                        // The scale stays 1 while the fingers are within 10 px; the rotation is
                        // measured from the angle at pinch start.
                        if (dist > 10.0f) {
                            scale = dist / pinchStartSpacing;
                        }
                        float rotate = loadRawFile.rotation(event) - pinchStartRotation;
                        if (mode == MODE_EXPRESS || mode == MODE_BACKGROUND_PAINT) {
                            regionView.startScaleRotate(scale, rotate, pinchMidPoint);
                        }
                    }


                    // Limits mask rendering during drags and pinches to once per second.
                    long t = System.currentTimeMillis();
                    if ((mode == MODE_EXPRESS || mode == MODE_BACKGROUND_PAINT)
                            && (t - lastRefreshTime) >= 1000l) {
                        lastRefreshTime = t;
                        postRegionUpdate();
                    }
                    // Keeps the paint-mode outline in step with the region being dragged.
                    if (regionView.isSelected() && mode == MODE_BACKGROUND_PAINT) {
                        maskPath.set(regionView.getPath());
                    }
                    editorView.invalidate();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
