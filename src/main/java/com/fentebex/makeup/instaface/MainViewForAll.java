/*
 * Shows the photo and draws several makeup and effect editors over it, with an integer edit mode
 * (etMode) choosing which of nine module objects receives touches, slider values, preset data,
 * commits and control-point queries. Most public methods are if/else chains on that mode. Pinch
 * and zoom changes go into suppMatrix, and the resulting photo matrix is pushed to the modules, so
 * their overlays follow the photo both in onDraw on screen and in bakePhoto into the bitmap
 * itself. Contrast, brightness, saturation and hue are combined into one ColorMatrix filter on the
 * view. Presets are read from JSON on an AsyncTask that first resets everything, applies filters
 * and module textures in the background, then passes the photo to native code and notifies the
 * listener.
 */
package com.fentebex.makeup.instaface;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarerel.youcammakeup.youcamselfie.R;
import com.drarerel.youcammakeup.youcamselfie.loadRawFile;
import com.fentebex.makeup.instaface.libapi.MyData;
import com.texfilter.BeautyFilter;
import com.yubitu.android.YouFace.NativeFunc;

import org.json.JSONObject;

public class MainViewForAll extends BeautyImageView {
    /**
     * Set to the most recently constructed view; the constructor assigns it before building the
     * modules, which each receive it.
     */
    public static MainViewForAll instance = null;
    public Context context = null;
    public ImageView hintView = null;
    Animation hintAnim = null;
    public TwinkleAnim twinkleAnim = null;
    public Bitmap[] animBitmaps = null;
    public Bitmap frameBitmap = null;
    public Rect frameRect = new Rect();
    public Bitmap overlayBitmap = null;
    public Paint defaultPaint = new Paint();
    /**
     * Overlay opacity out of 255; 0x80 is 128, about half, and setOverlayBitmap puts it back to
     * this value when the overlay is cleared.
     */
    public int overlayAlpha = 0x80;
    /**
     * Contrast is read as a percentage offset from 1.0 in getToneColor, so 0 leaves colours
     * unchanged.
     */
    public float contrast = 0;
    /**
     * Added directly to each RGB channel in 0 to 255 units, so 0 means no change.
     */
    public float brightness = 0;
    /**
     * Passed to ColorMatrix.setSaturation, where 1 is the identity and 0 gives greyscale.
     */
    public float saturation = 1;
    /**
     * Hue rotation in degrees, clamped to -180..180 in createHueMatrix; 0 skips the rotation.
     */
    public float hue = 0;
    /**
     * Contrast multiplier written as a side effect of getToneColor.
     */
    private float toneScale;
    private float[] pointBuffer = new float[4];
    public Paint framePaint;
    /**
     * Holds the last non-zero hue matrix built by createHueMatrix.
     */
    private float[] hueMatrixValues;
    public boolean skipDraw = false;
    /**
     * Edit mode code tested by the is*Mode methods: 0 normal, 1 brow, 2 eye, 3 lips, 4 hair, 5
     * accessory, 10 cosplay, 11 cos effect, 15 face, 16 beauty plus, 17 special.
     */
    public int etMode = 0;

    public LipsData lipsModule;
    public EyesData eyeModule;
    public BrowsData browModule;
    public ApplyBeautFace faceBeautyModule;
    public HairSet hairModule;
    public AccesariesMain accessoryModule;
    public AccesariesData cosplayModule;
    public CosEffect cosEffectModule;
    public ApplyBeautyPlus beautyPlusModule;
    public MakeupPreset presetState = new MakeupPreset();
    /**
     * Copy of suppMatrix taken when a gesture starts; each pinch move rebuilds from it so scaling
     * does not compound across move events.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * Gesture state used by handleTouch: 0 idle, 1 one-finger down, 2 pinch in progress.
     */
    private int touchMode = 0;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float startDistance = 1.0f;
    private float startAngle = 0.0f;
    private Dialog loadingDialog = null;

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public Bitmap getBitmap() {
        return super.getBitmap();
    }

    @Override
    public float getScale() {
        return super.getScale();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    /**
     * Loads the twinkle hint animation once and builds every module with this view, so modules can
     * reach the view's matrices and bitmap through the reference they receive.
     */
    public MainViewForAll(Context context) {
        super(context);
        this.context = context;
        instance = this;

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setDither(true);
        framePaint.setFilterBitmap(true);
        hintAnim = AnimationUtils.loadAnimation(this.context, R.anim.twinkle);
        lipsModule = new LipsData(instance);
        eyeModule = new EyesData(instance);
        browModule = new BrowsData(instance);
        faceBeautyModule = new ApplyBeautFace(instance);
        hairModule = new HairSet(instance);
        accessoryModule = new AccesariesMain(instance);
        cosplayModule = new AccesariesData(instance);
        cosEffectModule = new CosEffect(instance);
        beautyPlusModule = new ApplyBeautyPlus(instance);
    }

    public void setPhotoBitmap(Bitmap inBitmap) {
        applyBitmap(inBitmap, true);
    }

    public void setListener(BeautyImageView.Listener listener) {
        try {
            this.listener = listener;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setHintView(ImageView hintView) {
        this.hintView = hintView;
    }

    public void setAnimBitmaps(Bitmap[] bitmaps) {
        animBitmaps = bitmaps;
    }

    public void setMoveIcon(Bitmap icon) {
        hairModule.setMoveIcon(icon);
    }

    public void setEtMode(int etMode) {
        this.etMode = etMode;
    }

    public int getEtMode() {
        return this.etMode;
    }

    public int getZoomVal() {
        // Zoom as an integer percent of base scale times supplementary scale; for example a base
        // of 0.5 and a supplement of 2.0 give 100.
        return Math.round(getMatrixScale(baseMatrix) * getMatrixScale(suppMatrix) * 100.0f);
    }

    public void setZoomVal(int zoom) {
        try {
            // The factor is the requested percent over the current one, taken before center runs;
            // going from 50 to 100 gives a factor of 2.
            float scale = zoom / (getMatrixScale(baseMatrix) * getMatrixScale(suppMatrix) * 100.0f);
            center(true, true);
            // Scales around the view centre, then pushes the new photo matrix to the view and all
            // modules.
            suppMatrix.postScale(scale, scale, getWidth() / 2.0f, getHeight() / 2.0f);
            setImageMatrix(getPhotoMatrix());
            updateModuleMatrices();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isNormalMode() {
        return this.etMode == 0;
    }

    public boolean isLipsMode() {
        return this.etMode == 3;
    }

    public boolean isBrowMode() {
        return this.etMode == 1;
    }

    public boolean isEyeMode() {
        return this.etMode == 2;
    }

    public boolean isFaceMode() {
        return this.etMode == 15;
    }

    public boolean isHairMode() {
        return this.etMode == 4;
    }

    public boolean isAccessoryMode() {
        return this.etMode == 5;
    }

    public boolean isCosplayMode() {
        return this.etMode == 10;
    }

    public boolean isCosEffectMode() {
        return this.etMode == 11;
    }

    public boolean isBeautyPlusMode() {
        return this.etMode == 16;
    }

    public boolean isSpecialMode() {
        return this.etMode == 17;
    }

    /**
     * Maps the whole bitmap rectangle through the photo matrix, giving where the photo sits in
     * view coordinates; onDraw uses this to stretch the frame over the photo.
     */
    public RectF getPhotoRect() {
        int imgW = photoBitmap.getWidth();
        int imgH = photoBitmap.getHeight();
        Matrix photoMatrix = getPhotoMatrix();

        Rect srcRect = new Rect(0, 0, imgW, imgH);
        RectF dstRect = new RectF(srcRect);
        photoMatrix.mapRect(dstRect);

        return dstRect;
    }

    public Rect getBoundsRect() {
        Matrix photoMatrix = getPhotoMatrix();
        RectF dstRect = new RectF(new Rect(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight()));
        photoMatrix.mapRect(dstRect);

        // Each edge is cast to int, which truncates toward zero, so 10.7 becomes 10 and -3.2
        // becomes -3.
        Rect dstBounds = new Rect();
        dstBounds.left = (int) dstRect.left;
        dstBounds.top = (int) dstRect.top;
        dstBounds.right = (int) dstRect.right;
        dstBounds.bottom = (int) dstRect.bottom;

        return dstBounds;
    }

    /**
     * In normal and special modes no branch matches, so a new Point at (0, 0) is returned; the
     * view is invalidated in every case.
     */
    public Point getLandmarkPoint(int id) {
        Point lmk = new Point();

        if (isFaceMode()) {
            lmk = faceBeautyModule.getControlPoint(id);
        } else if (isBrowMode()) {
            lmk = browModule.getControlPoint(id);
        } else if (isEyeMode()) {
            lmk = eyeModule.getControlPoint(id);
        } else if (isLipsMode()) {
            lmk = lipsModule.getControlPoint(id);
        } else if (isHairMode()) {
            lmk = hairModule.getControlPoint(id);
        } else if (isAccessoryMode()) {
            lmk = accessoryModule.getControlPoint(id);
        } else if (isCosplayMode()) {
            lmk = cosplayModule.getControlPoint(id);
        } else if (isCosEffectMode()) {
            lmk = cosEffectModule.getControlPoint(id);
        } else if (isBeautyPlusMode()) {
            lmk = beautyPlusModule.getControlPoint(id);
        }

        invalidate();

        return lmk;
    }

    /**
     * Covers face, brow, eye, lips, hair, accessory and cosplay modes; in other modes nothing
     * changes apart from the redraw.
     */
    public void setEffectVisible(boolean visible) {
        if (isFaceMode()) {
            faceBeautyModule.setEffectVisible(visible);
        } else if (isBrowMode()) {
            browModule.setEffectVisible(visible);
        } else if (isEyeMode()) {
            eyeModule.setEffectVisible(visible);
        } else if (isLipsMode()) {
            lipsModule.setEffectVisible(visible);
        } else if (isHairMode()) {
            hairModule.setEffectVisible(visible);
        } else if (isAccessoryMode()) {
            accessoryModule.setEffectVisible(visible);
        } else if (isCosplayMode()) {
            cosplayModule.setEffectVisible(visible);
        }

        invalidate();
    }

    public void endSubMode(boolean doCommit) {
        // The hint is hidden before dispatch, and native code is told the result afterwards with 1
        // for commit and 0 for cancel; etMode itself is left unchanged here.
        hideHint();
        if (isFaceMode()) {
            faceBeautyModule.endSubMode(doCommit);
        } else if (isBrowMode()) {
            browModule.endSubMode(doCommit);
        } else if (isEyeMode()) {
            eyeModule.endSubMode(doCommit);
        } else if (isLipsMode()) {
            lipsModule.endSubMode(doCommit);
        } else if (isHairMode()) {
            hairModule.endSubMode(doCommit);
        } else if (isAccessoryMode()) {
            accessoryModule.endSubMode(doCommit);
        } else if (isCosplayMode()) {
            cosplayModule.endSubMode(doCommit);
        } else if (isCosEffectMode()) {
            cosEffectModule.endSubMode(doCommit);
        } else if (isBeautyPlusMode()) {
            beautyPlusModule.endSubMode(doCommit);
        }

        NativeFunc.onEndSubMode(doCommit ? 1 : 0);
    }

    /**
     * Forwards preset or item data to the active module; the special-mode branch and normal mode
     * make no call.
     */
    public void applyMakeupData(MainMakeupActivity.MainStrinData info) {
        if (isFaceMode()) {
            faceBeautyModule.applyData(info);
        } else if (isBrowMode()) {
            browModule.applyData(info);
        } else if (isEyeMode()) {
            eyeModule.applyData(info);
        } else if (isLipsMode()) {
            lipsModule.applyData(info);
        } else if (isHairMode()) {
            hairModule.applyData(info);
        } else if (isAccessoryMode()) {
            accessoryModule.applyData(info);
        } else if (isCosplayMode()) {
            cosplayModule.applyData(info);
        } else if (isCosEffectMode()) {
            cosEffectModule.applyData(info);
        } else if (isBeautyPlusMode()) {
            beautyPlusModule.applyData(info);
        } else if (isSpecialMode()) {

        }
    }

    public void setHairParam(int type, int value) {
        if (isHairMode()) {
            hairModule.setParam(type, value);
        }
    }

    public void setEffectValue(int type, int value) {
        // Values go through loadRawFile.clamp with bounds 1 and 99 before they reach any module.
        value = loadRawFile.clamp(value, 1, 99);

        if (isFaceMode()) {
            faceBeautyModule.setValue(type, value);
        } else if (isBrowMode()) {
            browModule.setValue(type, value);
        } else if (isEyeMode()) {
            eyeModule.setValue(type, value);
        } else if (isLipsMode()) {
            lipsModule.setValue(type, value);
        } else if (isHairMode()) {
            hairModule.setValue(type, value);
        } else if (isAccessoryMode()) {
            accessoryModule.setValue(type, value);
        } else if (isCosplayMode()) {
            cosplayModule.setValue(type, value);
        } else if (isCosEffectMode()) {
            cosEffectModule.setValue(type, value);
        } else if (isBeautyPlusMode()) {
            beautyPlusModule.setValue(type, value);
        }
    }

    /**
     * Must run after every change to suppMatrix so module overlays stay aligned with the photo.
     * Six modules always receive the matrix, the face module only while in face mode, and the
     * listener hears of the change before the redraw.
     */
    public void updateModuleMatrices() {
        Matrix photoMatrix = getPhotoMatrix();

        lipsModule.setMatrix(photoMatrix);
        browModule.setMatrix(photoMatrix);
        eyeModule.setMatrix(photoMatrix);
        hairModule.setMatrix(photoMatrix);
        accessoryModule.setMatrix(photoMatrix);
        cosplayModule.setMatrix(photoMatrix);

        if (isFaceMode()) {
            faceBeautyModule.setMatrix(photoMatrix);
        }

        if (listener != null) {
            listener.onMatrixChanged();
        }

        invalidate();
    }

    /**
     * The same flat landmark array goes to seven modules; the cos effect and beauty plus modules
     * do not receive it.
     */
    public void setFaceLandmarks(float[] flatArray) {
        faceBeautyModule.setLandmarks(flatArray);
        browModule.setLandmarks(flatArray);
        lipsModule.setLandmarks(flatArray);
        eyeModule.setLandmarks(flatArray);
        hairModule.setLandmarks(flatArray);
        accessoryModule.setLandmarks(flatArray);
        cosplayModule.setLandmarks(flatArray);
    }

    public void showHintAt(float x, float y, int imageResId) {
        try {
            hintView.setImageResource(imageResId);
            // The hint is placed by top and left margins at (x, y) inside a RelativeLayout parent,
            // so x and y are in that parent's coordinates.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.setMargins((int) x, (int) y, 0, 0);
            hintView.setLayoutParams(lp);
            hintView.setVisibility(View.VISIBLE);
            hintView.startAnimation(hintAnim);
        } catch (Exception ex) {
            // If setHintView was never called, the NullPointerException lands here and is printed.
            ex.printStackTrace();
        }
    }

    public void hideHint() {
        try {
            hintView.setAnimation(null);
            hintView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void resetMode(int etMode) {
        // The new mode is stored first so the is*Mode checks below pick the module for the new
        // mode.
        setEtMode(etMode);

        if (isLipsMode()) {
            lipsModule.startMode();
        } else if (isBrowMode()) {
            browModule.startMode();
        } else if (isEyeMode()) {
            eyeModule.startMode();
        } else if (isFaceMode()) {
            faceBeautyModule.startMode();
        } else if (isHairMode()) {
            hairModule.startMode();
        } else if (isAccessoryMode()) {
            accessoryModule.startMode();
        } else if (isCosplayMode()) {
            cosplayModule.startMode();
        } else if (isCosEffectMode()) {
            cosEffectModule.startMode();
        } else if (isBeautyPlusMode()) {
            beautyPlusModule.startMode();
        }

        invalidate();
    }

    /**
     * Brow and eye modes make no module call here. Every path that does not throw then returns to
     * normal mode 0 and hides the hint; if a commit throws, the mode is not reset.
     */
    public void commitEffect(boolean doCompose) {
        try {
            if (isLipsMode()) {
                lipsModule.commit(doCompose);
            } else if (isBrowMode()) {

            } else if (isEyeMode()) {

            } else if (isFaceMode()) {
                faceBeautyModule.commit(doCompose);
            } else if (isHairMode()) {
                hairModule.commit(doCompose);
            } else if (isAccessoryMode()) {
                accessoryModule.commit(doCompose);
            } else if (isCosplayMode()) {
                cosplayModule.commit(doCompose);
            } else if (isCosEffectMode()) {
                cosEffectModule.commit(doCompose);
            } else if (isBeautyPlusMode()) {
                beautyPlusModule.commit(doCompose);
            }

            setEtMode(0);
            hideHint();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setContrast(float contr) {
        contrast = contr;
        updateColorFilter();
    }

    public void setBrightness(float bri) {
        brightness = bri;
        updateColorFilter();
    }

    public void setSaturation(float sat) {
        saturation = sat;
        updateColorFilter();
    }

    public void setHueColor(float c) {
        hue = c;
        updateColorFilter();
    }

    /**
     * Builds the standard hue-rotation colour matrix. The degrees are clamped to plus or minus 180
     * and converted to radians; for example 90 becomes pi/2, where cos is 0 and sin is 1. A result
     * of 0 returns the identity matrix.
     */
    public ColorMatrix createHueMatrix(float degree) {
        ColorMatrix m = new ColorMatrix();

        degree = clampValue(degree, 180) / 180.0f * (float) Math.PI;
        if (degree != 0) {
            float cosVal = (float) Math.cos(degree);
            float sinVal = (float) Math.sin(degree);
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;
            float[] mat = new float[]{lumR + cosVal * (1 - lumR) + sinVal * (-lumR),
                    lumG + cosVal * (-lumG) + sinVal * (-lumG),
                    lumB + cosVal * (-lumB) + sinVal * (1 - lumB),
                    0, 0,
                    lumR + cosVal * (-lumR) + sinVal * 0.143f,
                    lumG + cosVal * (1 - lumG) + sinVal * 0.140f,
                    lumB + cosVal * (-lumB) + sinVal * (-0.283f),
                    0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * lumG,
                    lumB + cosVal * (1 - lumB) + sinVal * lumB,
                    0, 0,
                    0, 0, 0, 1, 0,
                    0, 0, 0, 0, 1};

            hueMatrixValues = mat;
            m.postConcat(new ColorMatrix(hueMatrixValues));
        }

        return (m);
    }

    private float clampValue(float val, float range) {
        float out = Math.min(range, Math.max(-range, val));

        return (out);
    }

    public ColorMatrix getToneColor() {
        ColorMatrix mixed = new ColorMatrix();

        // same contrast scale for the red, green and blue channels
        toneScale = contrast / 100.0f + 1.0f;
        // The offset is (1 - scale) * 0.5 * 255, which keeps mid-grey fixed. With contrast 50 the
        // scale is 1.5 and the offset is -63.75, so 127.5 * 1.5 - 63.75 = 127.5.
        float adjustCon = (contrast / 100.0f + 1.0f) * (-0.5f) + 0.5f;
        adjustCon = adjustCon * 255.0f;
        mixed.set(new float[]{toneScale, 0, 0, 0, adjustCon,
                0, toneScale, 0, 0, adjustCon,
                0, 0, contrast / 100.0f + 1.0f, 0, adjustCon,
                0, 0, 0, 1, 0});

        ColorMatrix adjustBri = new ColorMatrix();
        adjustBri.set(new float[]{1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
        // postConcat applies each later matrix after the ones before it, so the order is contrast,
        // then brightness, then saturation, then hue.
        mixed.postConcat(adjustBri);

        ColorMatrix adjustSat = new ColorMatrix();
        adjustSat.setSaturation(saturation);
        mixed.postConcat(adjustSat);

        ColorMatrix hueMat = createHueMatrix(hue);
        mixed.postConcat(hueMat);

        return (mixed);
    }

    /**
     * Any of the four colour setters rebuilds the whole combined matrix from the current fields,
     * so the order in which they are called does not matter.
     */
    public void updateColorFilter() {
        clearColorFilter();
        setColorFilter(new ColorMatrixColorFilter(getToneColor()));
    }

    /**
     * The view owns the frame bitmap: the previous one is recycled when replaced, and again in
     * releaseModules. frameRect is the source rectangle covering the whole frame.
     */
    public void setFrameCover(Bitmap framebmp) {
        try {
            if (frameBitmap != null) {
                frameBitmap.recycle();
            }

            frameBitmap = framebmp;
            if (frameBitmap != null) {
                frameRect.set(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The old overlay is recycled only after the new reference is stored; clearing with null also
     * resets the alpha to 128.
     */
    public void setOverlayBitmap(Bitmap overlay) {
        try {
            Bitmap oldValue = overlayBitmap;
            overlayBitmap = overlay;
            if (null == overlayBitmap) {
                overlayAlpha = 0x80;
            }

            if (oldValue != null) {
                oldValue.recycle();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call replaces any running animation with a new one laid out over the photo's current
     * on-screen rectangle, using animBitmaps if they were set.
     */
    public void startTwinkle(int type) {
        try {
            twinkleAnim = new TwinkleAnim(context);
            if (animBitmaps != null) {
                twinkleAnim.setBitmaps(animBitmaps);
            }
            twinkleAnim.setup(type, getPhotoRect());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setSkipDraw(boolean skipDrw) {
        skipDraw = skipDrw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The photo is drawn first, so everything below paints on top of it; skipDraw suppresses
        // only these extra layers.
        super.onDraw(canvas);

        try {
            if (!skipDraw) {
                if (twinkleAnim != null && !twinkleAnim.allFinished()) {
                    twinkleAnim.drawStars(canvas);
                    // Invalidating while stars remain makes onDraw run again on the next frame
                    // until the animation reports it is finished.
                    invalidate();
                }

                // Module order sets stacking: later modules paint over earlier ones, and the face
                // module draws only in face mode.
                lipsModule.draw(canvas);
                browModule.draw(canvas);
                eyeModule.draw(canvas);
                cosplayModule.draw(canvas);
                hairModule.draw(canvas);
                accessoryModule.draw(canvas);

                if (isFaceMode()) {
                    faceBeautyModule.draw(canvas);
                } else if (isNormalMode()) {

                }

                if (frameBitmap != null) {
                    // The frame is drawn last, stretched from its full size onto the photo's
                    // screen rectangle, so it covers every module layer.
                    canvas.drawBitmap(frameBitmap, frameRect, getPhotoRect(), framePaint);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Releases six modules and the frame; the face, cos effect and beauty plus modules are not
     * released here.
     */
    public void releaseModules() {
        try {
            lipsModule.release();
            browModule.release();
            eyeModule.release();
            hairModule.release();
            accessoryModule.release();
            cosplayModule.release();
            if (frameBitmap != null) {
                frameBitmap.recycle();
            }
            frameBitmap = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the preset record and module layers, then makes the native get and set photo calls
     * with modes 0 and 1 in that order before redrawing.
     */
    public void resetAll() {
        try {
            presetState.reset();
            releaseModules();
            Helpers.nativeGetPhoto(this.photoBitmap, 0);
            Helpers.nativeSetPhoto(this.photoBitmap, 1);
            invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onPreExecute runs resetAll, starts the native editor and shows the loading dialog;
     * doInBackground applies the preset; onPostExecute runs whatever happens in the background.
     */
    public void loadBeautyPreset(final int presetId, final String dataName) {
        new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... urls) {
                try {
                    // With org.json, a missing string key reads as "" and a missing int key as 0,
                    // so an absent beauty_level still passes the >= 0 test below, and an absent
                    // texture name fails the "none" test and gets a path built from the empty
                    // name.
                    JSONObject jobj = new JSONObject(new String(MyData.getDataPath(dataName)));

                    //update preset
                    presetState.id = presetId;
                    presetState.name = jobj.optString("name");
                    //type
                    presetState.type = jobj.optString("type");
                    //beauty level
                    presetState.beautyLevel = jobj.optInt("beauty_level");
                    if (presetState.beautyLevel >= 0) {
                        // The beauty filter and the lookup filter write into photoBitmap in place
                        // before it is handed to native code with mode 3.
                        ApplyBeautyPlus.applyFilterOnImage(new BeautyFilter(presetState.beautyLevel), photoBitmap);
                    }
                    //filter
                    presetState.filterName = jobj.optString("filter_name");
                    presetState.filterValue = jobj.optInt("filter_val");
                    if (!presetState.filterName.equals("none")) {
                        String strFileName = String.format("beauty_texfilter/%s.png", presetState.filterName);
                        // filter_val is a percentage turned into a 0..1 strength, so 80 becomes
                        // 0.8.
                        ApplyBeautyPlus.applyFilterOnImage(ApplyBeautyPlus.getLookupFilter(strFileName,
                                presetState.filterValue / 100.0f), photoBitmap);
                    }
                    Helpers.nativeSetPhoto(photoBitmap, 3);

                    //lips
                    presetState.lipColorId = jobj.optInt("lipcolor_id");
                    presetState.lipColorValue = jobj.optInt("lipcolor_val");
                    if (presetState.lipColorId >= 0) {
                        // A lip colour id of 0, which is also what a missing key gives, passes
                        // this test; only negative ids skip lip colour.
                        lipsModule.setLipColor(presetState.lipColorId, presetState.lipColorValue);
                    }

                    //teeth
                    presetState.teethWhiten = jobj.optInt("teeth_whiten");
                    if (presetState.teethWhiten > 0) {
                        lipsModule.applyTeethWhiten(presetState.teethWhiten);
                    }

                    //blusher
                    presetState.blusherTex = jobj.optString("blusher_tex");
                    presetState.blusherTid = jobj.optInt("blusher_tid");
                    presetState.blusherValue = jobj.optInt("blusher_val");
                    if (!presetState.blusherTex.equals("none")) {
                        String strFileName = "face_blusher/" + presetState.blusherTex;
                        lipsModule.applyBlusher(presetState.blusherTid, strFileName, presetState.blusherValue);
                    }

                    //brow
                    presetState.eyebrowTex = jobj.optString("eyebrow_tex");
                    presetState.eyebrowTid = jobj.optInt("eyebrow_tid");
                    presetState.eyebrowColorId = jobj.optInt("eyebrow_cid");
                    presetState.eyebrowValue = jobj.optInt("eyebrow_val");
                    presetState.eyebrowClean = jobj.optInt("eyebrow_clean");
                    if (!presetState.eyebrowTex.equals("none")) {
                        String strFileName = "eyes_eyebrow/" + presetState.eyebrowTex;
                        browModule.applyBrow(strFileName, presetState.eyebrowTid, presetState.eyebrowColorId,
                                presetState.eyebrowValue, presetState.eyebrowClean);
                    }

                    //eyeline
                    presetState.eyelineTex = jobj.optString("eyeline_tex");
                    presetState.eyelineTid = jobj.optInt("eyeline_tid");
                    presetState.eyelineValue = jobj.optInt("eyeline_val");
                    if (!presetState.eyelineTex.equals("none")) {
                        String strFileName = "eyes_eyeline/" + presetState.eyelineTex;
                        // The first argument selects the eye layer: 1 eyeline, 2 eyelash, 3
                        // eyedlid, 4 eyeshadow, 5 eyeball.
                        eyeModule.applyEyeTexture(1,
                                presetState.eyelineTid, strFileName, presetState.eyelineValue);
                    }

                    //eyedlid
                    presetState.eyedlidTex = jobj.optString("eyedlid_tex");
                    presetState.eyedlidTid = jobj.optInt("eyedlid_tid");
                    presetState.eyedlidValue = jobj.optInt("eyedlid_val");
                    if (!presetState.eyedlidTex.equals("none")) {
                        String strFileName = "eyes_eyedlid/" + presetState.eyedlidTex;
                        eyeModule.applyEyeTexture(3,
                                presetState.eyedlidTid, strFileName, presetState.eyedlidValue);
                    }

                    //eyelash
                    presetState.eyelashTex = jobj.optString("eyelash_tex");
                    presetState.eyelashTid = jobj.optInt("eyelash_tid");
                    presetState.eyelashValue = jobj.optInt("eyelash_val");
                    if (!presetState.eyelashTex.equals("none")) {
                        String strFileName = "eyes_eyelash/" + presetState.eyelashTex;
                        eyeModule.applyEyeTexture(2,
                                presetState.eyelashTid, strFileName, presetState.eyelashValue);
                    }

                    //eyeshadow
                    presetState.eyeshadowTex = jobj.optString("eyeshadow_tex");
                    presetState.eyeshadowTid = jobj.optInt("eyeshadow_tid");
                    presetState.eyeshadowValue = jobj.optInt("eyeshadow_val");
                    if (!presetState.eyeshadowTex.equals("none")) {
                        String strFileName = "eyes_shadow/" + presetState.eyeshadowTex;
                        eyeModule.applyEyeTexture(4,
                                presetState.eyeshadowTid, strFileName, presetState.eyeshadowValue);
                    }

                    //eyeball
                    presetState.eyeballTex = jobj.optString("eyeball_tex");
                    presetState.eyeballTid = jobj.optInt("eyeball_tid");
                    presetState.eyeballValue = jobj.optInt("eyeball_val");
                    if (!presetState.eyeballTex.equals("none")) {
                        String strFileName = "eyes_eyeball/" + presetState.eyeballTex;
                        eyeModule.applyEyeTexture(5,
                                presetState.eyeballTid, strFileName, presetState.eyeballValue);
                    }
                } catch (Exception ex) {
                    // Any exception stops the remaining sections, leaving presetState and the
                    // modules partly updated, while true is still returned.
                    ex.printStackTrace();
                }

                return (true);
            }

            protected void onPostExecute(Boolean succ) {
                super.onPostExecute(succ);

                hideLoading();

                // Closes the editor session opened in onPreExecute and reads the photo back from
                // native code with mode 1 before telling the listener.
                NativeFunc.onEndEditor(1);
                Helpers.nativeGetPhoto(photoBitmap, 1);
                if (listener != null) {
                    listener.onPhotoChanged();
                }
            }

            protected void onPreExecute() {
                super.onPreExecute();

                resetAll();

                NativeFunc.onStartEditor(20);
                showLoading("Loading");
            }
        }.execute();
    }

    /**
     * Follows the same reset, load and notify sequence as loadBeautyPreset, but uses a native
     * curve filter and the cosplay and hair modules.
     */
    public void loadCosplayPreset(final int presetId, final String dataName) {
        new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... urls) {
                try {
                    JSONObject jobj = new JSONObject(new String(MyData.getDataPath(dataName)));

                    //update preset
                    presetState.id = presetId;
                    presetState.name = jobj.optString("name");
                    //type
                    presetState.type = jobj.optString("type");
                    //filter
                    presetState.filterName = jobj.optString("filter_name");
                    presetState.filterValue = jobj.optInt("filter_val");
                    if (!presetState.filterName.equals("none")) {
                        // The percent value becomes a 0..255 alpha; filter_val 80 gives (int)(255
                        // * 0.8) = 204.
                        int alpha = (int) (255.0 * (presetState.filterValue / 100.0));
                        ApplyBeautyPlus.nativeCurveFilter("beauty_curves/" + presetState.filterName, alpha);
                    }

                    // Reads the curve-filtered photo back from native code with mode 3 before the
                    // texture layers are applied.
                    Helpers.nativeGetPhoto(photoBitmap, 3);

                    //eyes
                    presetState.cosEyesTex = jobj.optString("cos_eyes_tex");
                    presetState.cosEyesTid = jobj.optInt("cos_eyes_tid");
                    presetState.cosEyesValue = jobj.optInt("cos_eyes_val");
                    if (!presetState.cosEyesTex.equals("none")) {
                        String strFileName = "cosplay_eyes/" + presetState.cosEyesTex;
                        // Cosplay layers are numbered 1 eyes, 2 lips, 3 draw, 4 hallo.
                        cosplayModule.applyCosTexture(1,
                                presetState.cosEyesTid, strFileName,
                                presetState.cosEyesValue);
                    }

                    //lips
                    presetState.cosLipsTex = jobj.optString("cos_lips_tex");
                    presetState.cosLipsTid = jobj.optInt("cos_lips_tid");
                    presetState.cosLipsValue = jobj.optInt("cos_lips_val");
                    if (!presetState.cosLipsTex.equals("none")) {
                        String strFileName = "cosplay_lips/" + presetState.cosLipsTex;
                        cosplayModule.applyCosTexture(2,
                                presetState.cosLipsTid, strFileName,
                                presetState.cosLipsValue);
                    }

                    //draw
                    presetState.cosDrawTex = jobj.optString("cos_draw_tex");
                    presetState.cosDrawTid = jobj.optInt("cos_draw_tid");
                    presetState.cosDrawValue = jobj.optInt("cos_draw_val");
                    if (!presetState.cosDrawTex.equals("none")) {
                        String strFileName = "cosplay_draw/" + presetState.cosDrawTex;
                        cosplayModule.applyCosTexture(3,
                                presetState.cosDrawTid, strFileName,
                                presetState.cosDrawValue);
                    }

                    //hallo
                    presetState.cosHalloTex = jobj.optString("cos_hallo_tex");
                    presetState.cosHalloTid = jobj.optInt("cos_hallo_tid");
                    presetState.cosHalloValue = jobj.optInt("cos_hallo_val");
                    if (!presetState.cosHalloTex.equals("none")) {
                        String strFileName = "cosplay_hallo/" + presetState.cosHalloTex;
                        cosplayModule.applyCosTexture(4,
                                presetState.cosHalloTid, strFileName,
                                presetState.cosHalloValue);
                    }

                    //hair
                    presetState.hairTex = jobj.optString("hair_tex");
                    presetState.hairTid = jobj.optInt("hair_tid");
                    presetState.hairColor = jobj.optInt("hair_color");
                    if (!presetState.hairTex.equals("none")) {
                        // The hair texture name is used as given, without a folder prefix.
                        String strFileName = presetState.hairTex;
                        hairModule.applyHair(presetState.hairTid, strFileName, presetState.hairColor);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return (true);
            }

            protected void onPostExecute(Boolean succ) {
                super.onPostExecute(succ);

                hideLoading();

                // Mirrors the beauty preset in reverse: the photo is sent to native code with mode
                // 1 here rather than read back.
                Helpers.nativeSetPhoto(photoBitmap, 1);
                if (listener != null) {
                    listener.onPhotoChanged();
                }
            }

            protected void onPreExecute() {
                super.onPreExecute();

                resetAll();

                NativeFunc.onStartEditor(20);
                showLoading("Loading");
            }
        }.execute();
    }

    /**
     * Draws the module layers onto photoBitmap itself, in the same order as onDraw, and stretches
     * the frame to the bitmap's full size. Canvas requires a mutable bitmap; if it is not mutable,
     * the exception is caught and printed.
     */
    public void bakePhoto() {
        try {
            Canvas canvas = new Canvas(photoBitmap);
            lipsModule.drawOnPhoto(canvas);
            browModule.drawOnPhoto(canvas);
            eyeModule.drawOnPhoto(canvas);
            cosplayModule.drawOnPhoto(canvas);
            hairModule.drawOnPhoto(canvas);
            accessoryModule.drawOnPhoto(canvas);

            if (frameBitmap != null) {
                canvas.drawBitmap(frameBitmap, frameRect,
                        new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight()), framePaint);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The active module sees each event first; cos effect, beauty plus, normal and special modes
     * reach only the pan and zoom handling below.
     */
    public void handleTouch(MotionEvent evnt) {
        if (isLipsMode()) {
            lipsModule.onTouch(evnt);
        } else if (isBrowMode()) {
            browModule.onTouch(evnt);
        } else if (isEyeMode()) {
            eyeModule.onTouch(evnt);
        } else if (isFaceMode()) {
            faceBeautyModule.onTouch(evnt);
        } else if (isHairMode()) {
            hairModule.onTouch(evnt);
        } else if (isAccessoryMode()) {
            accessoryModule.onTouch(evnt);
        } else if (isCosplayMode()) {
            cosplayModule.onTouch(evnt);
        }

        try {
            switch (evnt.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {//0
                    // Snapshots the matrix and the first finger's position, which later pinch
                    // moves measure from.
                    savedMatrix.set(suppMatrix);
                    startPoint.set(evnt.getX(), evnt.getY());

                    hideHint();

                    touchMode = 1;
                }
                break;

                case MotionEvent.ACTION_POINTER_DOWN: {//5
                    startDistance = getPointerDistance(evnt);
                    // Pinch starts only when the two fingers are more than 10 pixels apart, which
                    // also keeps the later division by startDistance away from tiny values.
                    if (startDistance > 10f) {
                        savedMatrix.set(suppMatrix);
                        computeMidPoint(midPoint, evnt);
                        touchMode = 2;
                    }
                    startAngle = getPointerAngle(evnt);
                }
                break;

                case MotionEvent.ACTION_POINTER_UP: {//6
                    // When the result is at or below scale 1, the photo is re-centred and the
                    // modules are updated to the new matrix.
                    if (getScale() <= 1) {
                        center(true, true);
                        updateModuleMatrices();
                    }

                    touchMode = 0;
                }
                break;

                case MotionEvent.ACTION_UP: {//1
                    if (getScale() <= 1) {
                        center(true, true);
                        updateModuleMatrices();
                    }

                    touchMode = 0;
                }
                break;

                case MotionEvent.ACTION_MOVE://2
                {
                    // Single-finger drags change no matrix.
                    if (touchMode == 1) {

                    } else if (touchMode == 2) {
                        float currDistance = getPointerDistance(evnt);
                        if (currDistance > 10f) {
                            // The scale is relative to the spread at pinch start; fingers moving
                            // from 200 to 300 pixels apart give 1.5.
                            float scale = currDistance / startDistance;

                            suppMatrix.set(savedMatrix);

                            // Translation follows the first pointer's offset from the ACTION_DOWN
                            // point, then scaling is applied around the pinch midpoint.
                            suppMatrix.postTranslate(evnt.getX(0) - startPoint.x, evnt.getY(0) - startPoint.y);
                            suppMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

                            setImageMatrix(getPhotoMatrix());
                            updateModuleMatrices();
                        }
                    }
                }
                break;
            }

            invalidate();
            // The parent is invalidated as well so sibling views such as the hint redraw with the
            // new matrix.
            if (getParent() != null) {
                ((ViewGroup) getParent()).invalidate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses pointers 0 and 1, so it assumes at least two pointers are down.
     */
    private float getPointerDistance(MotionEvent evnt) {
        double dx = (evnt.getX(0) - evnt.getX(1));
        double dy = (evnt.getY(0) - evnt.getY(1));

        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void computeMidPoint(PointF pf, MotionEvent evnt) {
        pf.set((evnt.getX(0) + evnt.getX(1)) / 2, (evnt.getY(0) + evnt.getY(1)) / 2);
    }

    private float getPointerAngle(MotionEvent evnt) {
        float dx = evnt.getX(0) - evnt.getX(1);
        float dy = evnt.getY(0) - evnt.getY(1);

        // Angle of the line from pointer 1 to pointer 0 in degrees, in the range -180..180, from
        // atan2.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * The dialog is built on the first call and reused afterwards; making it non-cancelable keeps
     * it open until hideLoading runs.
     */
    public void showLoading(String notice) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context, R.style.myBackgroundStyle);
            loadingDialog.setContentView(R.layout.load_dialog);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            loadingDialog.setCancelable(false);
        }

        loadingDialog.show();
    }

    public void hideLoading() {
        // Safe to call before any dialog exists; it then does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
