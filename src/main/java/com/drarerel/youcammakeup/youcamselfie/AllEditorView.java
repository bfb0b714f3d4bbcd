/*
 * A photo-editing view that draws overlay layers on the displayed photo, routes edit calls to one
 * of three helpers, and handles pinch zoom. The integer etMode picks the route: the mode
 * predicates are checked in order, so mainImageEdit, beautyImage or frameLayout gets each call, or
 * none when the mode matches no set. Any change to suppMatrix ends in refreshMatrix, which passes
 * the combined photo matrix to the helpers and the listener. Brightness, contrast, saturation and
 * hue live as fields and are rebuilt into one ColorMatrix filter each time one changes. Frame and
 * scene bitmaps are drawn over the photo in onDraw and can be merged into the photo bitmap by
 * composeToBitmap.
 */
package com.drarerel.youcammakeup.youcamselfie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentebex.makeup.instaface.BeautyImageView;
import com.fentebex.makeup.instaface.StarterActivity;
import com.fentebex.makeup.instaface.TwinkleAnim;
import com.fentebex.makeup.instaface.libapi.MyData;

public class AllEditorView extends BeautyImageView {
  private float toneRed;
  /**
   * Set by every constructor call, so it refers to the most recently built view; getFacePts and
   * setFacePoints read it.
   */
  public static AllEditorView instance = null;
  public Context context = null;
  public Bitmap[] animBitmaps = null;
  public RectF photoRect = new RectF();
  public RectF facePtsRect = new RectF();
  public int faceCount = 0;
  /**
   * Four floats per face (left, top, right, bottom) in photo-bitmap coordinates; onDraw reads
   * faceCount * 4 entries.
   */
  public float[] facePts = null;
  public Rect srcRect = new Rect();
  public Bitmap frameBitmap = null;
  public Bitmap sceneBitmap = null;
  /**
   * Alpha from 0 to 255 for the scene layer; applyIntensity sets it from a 0–100 value.
   */
  public int sceneAlpha = 128;
  /**
   * Internal tone values: contrast and brightness map a 0–100 slider to -128..127, saturation to
   * 0..2, and hue to 0..180 degrees.
   */
  public float contrast = 0.0F;
  public float brightness = 0.0F;
  public float saturation = 1.0F;
  public float hueColor = 0.0F;
  /**
   * Holds contrast, brightness, saturation and hue in that order; saveAdjust fills it and
   * restoreAdjust reads it back. All four start at 0.
   */
  private float[] savedTone = new float[4];
  public boolean skipDraw = false;
  /**
   * Selects which helper receives input; 0 matches none of the mode predicates, so in that mode
   * only the view's own zoom handling runs.
   */
  public int etMode = 0;
  public int reservedMode = 0;
  public MainImageEdit mainImageEdit;
  public BeautyImage beautyImage;
  /**
   * Copy of suppMatrix taken at touch-down or pinch start; each move rebuilds from it so the
   * changes don't pile up across events.
   */
  private Matrix savedMatrix = new Matrix();
  private float[] hueMatrix;
  // 0 = idle, 1 = single-finger drag, 2 = pinch zoom
  private int touchMode;
  private PointF startPoint;
  private PointF midPoint;
  /**
   * Finger spacing at pinch start; each move divides the current spacing by it to get the scale
   * factor.
   */
  private float oldDistance;
  private float oldRotation;
  public Animation hintAnimation = null;
  public ImageView hintView = null;
  public FrameLayout frameLayout = null;
  public TwinkleAnim twinkle = null;
  public Paint bitmapPaint;
  public Paint facePaint;
  public Paint scenePaint;

  /**
   * Sets up paints and helpers. The helpers are built after instance is assigned, because each
   * receives this view.
   */
  public AllEditorView(Context context){
    super(context);
    touchMode = 0;
    startPoint = new PointF();
    midPoint = new PointF();
    oldDistance = 1.0F;
    oldRotation = 0.0F;
    etMode = 0;
    this.context = context;
    instance = this;
    bitmapPaint = new Paint();
    bitmapPaint.setAntiAlias(true);
    bitmapPaint.setDither(true);
    bitmapPaint.setFilterBitmap(true);
    facePaint = new Paint();
    facePaint.setStrokeWidth(2.0F);
    facePaint.setStyle(Paint.Style.STROKE);
    facePaint.setAntiAlias(true);
    facePaint.setColor(Color.WHITE);
    scenePaint = new Paint();
    scenePaint.setAntiAlias(true);
    scenePaint.setDither(true);
    scenePaint.setFilterBitmap(true);
    // SCREEN blending brightens the photo beneath, so the scene layer lightens the image and never
    // darkens it.
    scenePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
    hintAnimation = AnimationUtils.loadAnimation(context, R.anim.twinkle);
    Bitmap heightButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_beauty_bttn_height);
    Bitmap widthButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_beauty_bttn_width);
    frameLayout = new FrameLayout(instance);
    mainImageEdit = new MainImageEdit(instance);
    mainImageEdit.setEffectBitmaps(heightButton, widthButton);
    beautyImage = new BeautyImage(instance);
  }
  
  public void onPostUpdate(){
    super.onPostUpdate();
    try{
      invalidate();
      return;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }

  public Bitmap getBitmap(){
    return super.getBitmap();
  }

  public float getScale(){
    return super.getScale();
  }
  
  public void setImageBitmap(Bitmap bitmap){
    super.setImageBitmap(bitmap);
  }
  
  /**
   * Passes true as the second argument to applyBitmap; that method's behaviour is not defined in
   * this class.
   */
  public void setPhotoBitmap(Bitmap bitmap){
    applyBitmap(bitmap, true);
  }
  
  public void setListener(BeautyImageView.Listener listener){
    this.listener = listener;
  }
  
  public void setHintView(ImageView hintView){
    this.hintView = hintView;
  }
  
  public void setAnimBitmaps(Bitmap[] bitmaps){
    animBitmaps = bitmaps;
  }
  
  public void setEtMode(int etMode){
    this.etMode = etMode;
  }
  
  public int getEtMode(){
    return etMode;
  }
  
  public Mainactivity getEditor(){
    return (Mainactivity)context;
  }
  
  /**
   * Replaces any user zoom or pan with a fixed 0.9 scale about the view centre, so the photo is
   * shown at 90% of the base matrix fit.
   */
  public void fitToView(){
    try{
      float centerX = getWidth() / 2.0F;
      float centerY = getHeight() / 2.0F;
      suppMatrix = new Matrix();
      suppMatrix.postScale(0.9F, 0.9F, centerX, centerY);
      setImageMatrix(getPhotoMatrix());
      refreshMatrix();
      return;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Zoom is the product of the base and user scales as a percentage; for example, base 0.5 and
   * user 2.0 give 100.
   */
  public int getZoomVal(){
    return Math.round(100.0F * (getMatrixScale(baseMatrix) * getMatrixScale(suppMatrix)));
  }

  public void setZoomVal(int zoom){
    try{
      // The factor needed to reach the target from the current zoom: at a current zoom of 50, zoom
      // 100 gives scale 2. A zero combined scale would divide by zero, giving an infinite factor
      // rather than an exception.
      float scale = zoom / (100.0F * getMatrixScale(baseMatrix) * getMatrixScale(suppMatrix));
      center(true, true);
      suppMatrix.postScale(scale, scale, getWidth() / 2.0F, getHeight() / 2.0F);
      setImageMatrix(getPhotoMatrix());
      refreshMatrix();
      return;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }
  
  /**
   * Filter modes are a subset of the beauty modes. None of the mode sets overlap, so the else-if
   * routing below reaches at most one helper.
   */
  public static boolean isModeFilter(int mode){
    return (61 == mode) || (60 == mode) || (62 == mode);
  }
  
  public boolean isFrameMode(){
    return (42 == etMode) || (50 == etMode) || (43 == etMode);
  }
  
  public boolean isMainEditMode(){
    if (((2 == etMode) || (3 == etMode)) || ((1 == etMode) || (26 == etMode)) || ((5 == etMode) || (7 == etMode) || (8 == etMode) || (9 == etMode)))
      return true;
    else
      return false;
  }
  
  public boolean isBeautyMode(){
    return (4 == etMode) || (20 == etMode) || (21 == etMode) || (22 == etMode) || (24 == etMode) || (23 == etMode) || (25 == etMode) || (isModeFilter(etMode));
  }
  
  public boolean isFrameLayoutMode(){
    return (40 == etMode) || (45 == etMode);
  }
  
  /**
   * Returns the shared photoRect field, which the next call overwrites; callers that keep the
   * rectangle must copy it.
   */
  public RectF getPhotoRect(){
    int width = photoBitmap.getWidth();
    int height = photoBitmap.getHeight();
    Matrix photoMatrix = getPhotoMatrix();
    photoRect.set(0.0F, 0.0F, width, height);
    photoMatrix.mapRect(photoRect);
    return photoRect;
  }

  /**
   * The casts truncate each edge toward zero, so the integer bounds can be up to one pixel inside
   * the mapped float rectangle.
   */
  public Rect getBoundsRect(){
    Matrix photoMatrix = getPhotoMatrix();
    RectF rect = new RectF(new Rect(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight()));
    photoMatrix.mapRect(rect);
    return new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
  }
  
  public static float[] getFacePts(){
    return instance.facePts;
  }

  /**
   * Updates the points and repaints through the static instance; onDraw draws the face boxes.
   */
  public void setFacePoints(int count, float[] points){
    try{
      faceCount = count;
      facePts = points;
      instance.invalidate();
      return;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }
  
  /**
   * Only main-edit and beauty modes react; other modes ignore the call.
   */
  public void applyMode(int which){
    if (isMainEditMode()){
      mainImageEdit.toggleInvert(which);
      return;
    }
    if (isBeautyMode()){
      beautyImage.commitTool(which);
    }
  }
  
  public void setStickerPath(String path){
    if (isFrameLayoutMode())
      frameLayout.setSticker(path);
  }
  
  public void setddata(){
  }
  
  /**
   * The helper is picked first by mode; frame and scene modes then also load or clear their layer
   * bitmap. Item index 0 means no layer, so the bitmap is recycled and set to null.
   */
  public void applyEditResult(Mainactivity.EditItem item){
    if (isMainEditMode()) {
      mainImageEdit.onOptionSelected(item);
    }
    else if (isBeautyMode()) {
      beautyImage.onItemSelected(item);
    }
    else if (isFrameLayoutMode()) {
      frameLayout.applyItem(item);
    }
    if ((42 == etMode) || (50 == etMode)){
      if (item.index == 0){
        if (frameBitmap != null)
          frameBitmap.recycle();
        frameBitmap = null;
      }
      else {
        setFrameBitmap(MyData.getBitmapPath(item.path, 1));
      }
    }
    else if (43 == etMode){
      if (item.index == 0){
        if (sceneBitmap != null)
          sceneBitmap.recycle();
        sceneBitmap = null;
      }
      else {
        setSceneBitmap(MyData.getBitmapPath(item.path, 1));
      }
    }
  }
  
  /**
   * In scene mode the value also sets scene opacity: 50 gives (0.5 * 255) = 127 after truncation.
   */
  public void applyIntensity(int value){
    if (isMainEditMode()){
      mainImageEdit.setOptionValue(value);
    }
    else if (isBeautyMode()){
      beautyImage.onSliderStart(value);
    }
    if (43 == etMode){
      sceneAlpha = (int) ((value / 100.0F) * 255.0F);
      invalidate();
    }
  }
  
  /**
   * Levels of 100 or above are capped at 99, so for example 150 reaches the helper as 99.
   */
  public void applyLevel(int level){
    if (level >= 100)
      level = 99;
    if (isMainEditMode()){
      mainImageEdit.onSliderChanged(level);
      return;
    }
    if (isBeautyMode()){
      beautyImage.onProgressChanged(level);
      return;
    }
  }
  
  /**
   * Call after any matrix change so the frame layer and the active helper draw in step with the
   * photo before the repaint.
   */
  public void refreshMatrix(){
    Matrix photoMatrix = getPhotoMatrix();
    frameLayout.setMatrix(photoMatrix);
    if (isMainEditMode()){
      mainImageEdit.onMatrixChanged(photoMatrix);
    }
    else {
      if (isBeautyMode()) {
        beautyImage.setSavedMatrix(photoMatrix);
      }
    }
    if (listener != null){
      listener.onMatrixChanged();
    }
    invalidate();
  }

  public void showHint(float x, float y, int resId){
    try{
      hintView.setImageResource(resId);
      // The margins position the hint from the parent's top-left corner.
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
      lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      lp.setMargins((int)x, (int)y, 0, 0);
      hintView.setLayoutParams(lp);
      hintView.setVisibility(View.VISIBLE);
      hintView.startAnimation(hintAnimation);
      return;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }
  
  public void hideHint(){
    try{
      hintView.setAnimation(null);
      hintView.setVisibility(View.GONE);
      return;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }
  
  /**
   * etMode is set first because the mode predicates below read it to choose the helper.
   */
  public void startMode(int mode, int subMode){
    setEtMode(mode);
    if (isMainEditMode()){
      mainImageEdit.setMode(mode, subMode);
    }
    else if (isBeautyMode()){
      beautyImage.setTool(mode, subMode);
    }
    else if (isFrameLayoutMode()){
      frameLayout.setMode(mode, subMode);
    }
    invalidate();
  }
  
  /**
   * The helper commits or discards its work. On cancel, frame and scene modes also drop their
   * layer bitmap. The mode then returns to 0.
   */
  public void endEdit(boolean commit){
    try{
      if (isMainEditMode()){
        mainImageEdit.commitEdit(commit);
      }
      else if (isBeautyMode()){
        beautyImage.clearHealMask(commit);
      }
      else if (isFrameLayoutMode()){
        frameLayout.endEdit(commit);
      }
      if ((!commit) && (isFrameMode())){
        if ((42 == etMode) || (50 == etMode)){
          setFrameBitmap(null);
        }
        else {
          if (43 == etMode) {
            setSceneBitmap(null);
          }
        }
      }
      setEtMode(0);
      hideHint();
      return;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }
  
  /**
   * Inverse of setBrightness: brightness 0 gives 100 * 128 / 255 = 50.19, truncated to 50.
   */
  public int getBrightness() {
    return (int) (100.0F * ((brightness + 128.0F) / 255.0F));
  }
  
  public int getContrast() {
    return (int) (100.0F * ((contrast + 128.0F) / 255.0F));
  }
  
  public int getSaturation(){
    return (int) (100.0F * (saturation / 2.0F));
  }
  
  public int getHueColor(){
    return (int) (100.0F * (hueColor / 180.0F));
  }
  
  /**
   * Maps 0–100 to -128..127: value 50 gives 127.5 - 128 = -0.5, and value 0 gives -128.
   */
  public void setBrightness(int value){
    brightness = 255.0F * (value / 100.0F) - 128.0F;
    updateColorFilter();
  }
  
  public void setContrast(int value){
    contrast = 255.0F * (value / 100.0F) - 128.0F;
    updateColorFilter();
  }
  
  /**
   * Value 50 gives 1.0, which ColorMatrix.setSaturation treats as unchanged colour; 0 gives
   * greyscale and 100 gives 2.0.
   */
  public void setSaturation(int value){
    saturation = 2.0F * (value / 100.0F);
    updateColorFilter();
  }
  
  /**
   * Value 100 gives 180 degrees, which buildHueMatrix turns into pi radians.
   */
  public void setHueColor(int value){
    hueColor = 180.0F * (value / 100.0F);
    updateColorFilter();
  }
  
  /**
   * Builds a hue-rotation matrix in the 4x5 row-major layout ColorMatrix uses. Rows 0, 1 and 2
   * give the output red, green and blue, and index 18 keeps alpha unchanged. A zero angle returns
   * the identity matrix.
   */
  public ColorMatrix buildHueMatrix(float degree){
    ColorMatrix colorMatrix = new ColorMatrix();
    // Clamps to ±180 degrees, then converts to radians: 90 degrees becomes about 1.571.
    float f1 = clampValue(degree, 180.0F) / 180.0F * (float) Math.PI;
    // At zero rotation the hue matrix would be the identity, so it is skipped.
    if (f1 != 0.0F){
      float f2 = (float)Math.cos(f1);
      f1 = (float)Math.sin(f1);
      // A fresh zeroed array, so the offset columns (indices 4, 9, 14) stay 0 and the entries not
      // written below also stay 0.
      hueMatrix = new float[25];
      hueMatrix[0] = (0.787F * f2 + (0.213F + f1 * -0.213F));
      hueMatrix[1] = (-0.715F * f1 + (-0.715F * f2 + 0.715F));
      hueMatrix[2] = (0.928F * f1 + (-0.072F * f2 + 0.072F));
      hueMatrix[5] = (0.143F * f1 + (-0.213F * f2 + 0.213F));
      hueMatrix[6] = (0.140F * f1 + (0.285F * f2 + 0.715F));
      hueMatrix[7] = (-0.283F * f1 + (-0.072F * f2 + 0.072F));
      hueMatrix[10] = (-0.213F * f2 + (0.213F + f1 * -0.787F));
      hueMatrix[11] = (0.715F * f1 + (-0.715F * f2 + 0.715F));
      hueMatrix[12] = (f1 * 0.072F + (0.928F * f2 + 0.072F));
      hueMatrix[13] = 0.0F;
      hueMatrix[14] = 0.0F;
      hueMatrix[15] = 0.0F;
      hueMatrix[16] = 0.0F;
      hueMatrix[17] = 0.0F;
      hueMatrix[18] = 1.0F;
      hueMatrix[19] = 0.0F;
      hueMatrix[20] = 0.0F;
      hueMatrix[21] = 0.0F;
      hueMatrix[22] = 0.0F;
      hueMatrix[23] = 0.0F;
      hueMatrix[24] = 1.0F;
      colorMatrix.postConcat(new ColorMatrix(hueMatrix));
    }
    return colorMatrix;
  }
  
  private float clampValue(float val, float range) {
    return Math.min(range, Math.max(-range, val));
  }
  
  /**
   * Resets to neutral values: no contrast or brightness shift, saturation 1 and no hue rotation.
   */
  public void resetAdjust(){
    contrast = 0.0F;
    brightness = 0.0F;
    saturation = 1.0F;
    hueColor = 0.0F;
    updateColorFilter();
  }
  
  /**
   * Restores the last saveAdjust snapshot. Before any save, all four fields become 0, so
   * saturation 0 produces a grey image.
   */
  public void restoreAdjust(){
    contrast = savedTone[0];
    brightness = savedTone[1];
    saturation = savedTone[2];
    hueColor = savedTone[3];
    updateColorFilter();
  }
  
  public void saveAdjust(){
    savedTone[0] = contrast;
    savedTone[1] = brightness;
    savedTone[2] = saturation;
    savedTone[3] = hueColor;
  }
  
  /**
   * Chains the adjustments as contrast, then brightness, then saturation, then hue; each
   * postConcat applies after the earlier steps.
   */
  public ColorMatrix getToneColor(){
    ColorMatrix mixed = new ColorMatrix();
    // Contrast scales each colour channel by 1 + contrast/100 around mid-grey, and
    // offset*255 keeps 127.5 fixed. For example, contrast 100 gives a scale of 2 and an offset of
    // -127.5, so 127.5 maps to 2*127.5 - 127.5 = 127.5. Contrast 0 gives scale 1 and offset 0.
    toneRed = 1.0F + contrast / 100.0F;
    float offset = (1.0F + contrast / 100.0F) * -0.5F + 0.5F;
    mixed.set(new float[]{toneRed, 0.0F, 0.0F, 0.0F, offset * 255.0F, 0.0F, toneRed, 0.0F, 0.0F, offset * 255.0F, 0.0F, 0.0F, 1.0F + contrast / 100.0F, 0.0F, offset * 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
    ColorMatrix adjustBri = new ColorMatrix();
    // Brightness is added to red, green and blue in the offset column; -128 darkens and 127
    // lightens.
    adjustBri.set(new float[]{1.0F, 0.0F, 0.0F, 0.0F, brightness, 0.0F, 1.0F, 0.0F, 0.0F, brightness, 0.0F, 0.0F, 1.0F, 0.0F, brightness, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
    mixed.postConcat(adjustBri);
    ColorMatrix adjustSat = new ColorMatrix();
    adjustSat.setSaturation(saturation);
    mixed.postConcat(adjustSat);
    mixed.postConcat(buildHueMatrix(hueColor));
    return mixed;
  }
  
  /**
   * Rebuilds the whole filter from all four fields, so a setter only needs to change its own field
   * before calling this.
   */
  public void updateColorFilter(){
    clearColorFilter();
    setColorFilter(new ColorMatrixColorFilter(getToneColor()));
  }
  
  /**
   * The previous frame bitmap is recycled before it is replaced, so callers must not keep using
   * the old one.
   */
  public void setFrameBitmap(Bitmap bitmap){
    try{
      if (frameBitmap != null)
        frameBitmap.recycle();
      frameBitmap = bitmap;
      invalidate();
      return;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }
  
  public void setSceneBitmap(Bitmap bitmap){
    try{
      if (sceneBitmap != null)
        sceneBitmap.recycle();
      sceneBitmap = bitmap;
      invalidate();
      return;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }
  
  /**
   * Starts a new star animation sized to the photo's current on-screen rectangle; onDraw keeps
   * repainting until every star finishes.
   */
  public void playTwinkle(int count){
    try{
      twinkle = new TwinkleAnim(context);
      if (animBitmaps != null)
        twinkle.setBitmaps(animBitmaps);
      twinkle.setup(count, getPhotoRect());
      invalidate();
      return;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }
  
  public void setSkipDraw(boolean skip){
    skipDraw = skip;
    invalidate();
  }
  
  /**
   * Draws layers in order on top of the photo: stars, the mode helper's overlay, the frame layout,
   * the scene, the frame bitmap, and then the face boxes. Later layers cover earlier ones.
   */
  protected void onDraw(Canvas canvas){
    super.onDraw(canvas);
    try{
      if (!skipDraw){
        int i;
        RectF rect;
        if ((twinkle != null) && (!twinkle.allFinished())){
          twinkle.drawStars(canvas);
          // Requests another frame while stars are still running, which drives the animation.
          invalidate();
        }
        if (isMainEditMode()){
          mainImageEdit.onDraw(canvas);
        }
        else if (isBeautyMode()){
          beautyImage.drawOverlay(canvas);
        }
        frameLayout.draw(canvas);
        // The scene is stretched to the photo's on-screen rectangle whatever its own size, and
        // blended with SCREEN at sceneAlpha.
        if (sceneBitmap != null){
          rect = getPhotoRect();
          srcRect.set(0, 0, sceneBitmap.getWidth(), sceneBitmap.getHeight());
          scenePaint.setAlpha(sceneAlpha);
          canvas.drawBitmap(sceneBitmap, srcRect, rect, scenePaint);
        }
        if (frameBitmap != null){
          rect = getPhotoRect();
          srcRect.set(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
          canvas.drawBitmap(frameBitmap, srcRect, rect, bitmapPaint);
        }
        if (!StarterActivity.isGold()){
          for (i = 0; i < faceCount; i++){
            // Face i uses entries 4i to 4i+3; for example, face 1 reads indices 4 to 7. These are
            // mapped from bitmap space to view space before drawing.
            int j = i * 4;
            facePtsRect.set(facePts[j], facePts[(j + 1)], facePts[(j + 2)], facePts[(j + 3)]);
            getPhotoMatrix().mapRect(facePtsRect);
            canvas.drawRect(facePtsRect, facePaint);
          }
        }
      }
      return;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }
  
  /**
   * Draws the frame-layout content, the scene and the frame straight into photoBitmap at bitmap
   * resolution rather than view coordinates. The Canvas needs a mutable bitmap; otherwise it
   * throws, and the exception is caught and printed.
   */
  public void composeToBitmap(){
    try{
      Canvas canvas = new Canvas(photoBitmap);
      frameLayout.drawTo(canvas);
      RectF rect;
      if (sceneBitmap != null){
        rect = new RectF(0.0F, 0.0F, photoBitmap.getWidth(), photoBitmap.getHeight());
        srcRect.set(0, 0, sceneBitmap.getWidth(), sceneBitmap.getHeight());
        scenePaint.setAlpha(sceneAlpha);
        canvas.drawBitmap(sceneBitmap, srcRect, rect, scenePaint);
      }
      if (frameBitmap != null){
        rect = new RectF(0.0F, 0.0F, photoBitmap.getWidth(), photoBitmap.getHeight());
        srcRect.set(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
        canvas.drawBitmap(frameBitmap, srcRect, rect, bitmapPaint);
      }
      return;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }
  
  /**
   * Recycles both layer bitmaps and nulls them so onDraw and composeToBitmap skip these layers.
   */
  public void clearLayers(){
    frameLayout.clear();
    if (frameBitmap != null)
      frameBitmap.recycle();
    frameBitmap = null;
    if (sceneBitmap != null)
      sceneBitmap.recycle();
    sceneBitmap = null;
  }
  
  /**
   * The active helper sees the event first. When it reports an active region, a busy state or a
   * drag, the view's own zoom handling is skipped.
   */
  public void handleTouch(MotionEvent event){
    try{
      if (isMainEditMode()){
        mainImageEdit.handleTouch(event);
        if (mainImageEdit.hasActiveRegion()) {
          return;
        }
      }
      else if (isBeautyMode()){
        beautyImage.onTouchEvent(event);
        if (beautyImage.isBusy()) {
          return;
        }
      }
      else if (isFrameLayoutMode()){
        frameLayout.onTouch(event);
        if (frameLayout.isDragging()){
          invalidate();
          if (getParent() != null){
            ((ViewGroup)getParent()).invalidate();
          }
          return;
        }
      }
      // ACTION_MASK removes the pointer index, so secondary-finger events match the POINTER_DOWN
      // and POINTER_UP cases.
      switch (event.getAction() & MotionEvent.ACTION_MASK){
        case MotionEvent.ACTION_DOWN:
          savedMatrix.set(suppMatrix);
          startPoint.set(event.getX(), event.getY());
          hideHint();
          touchMode = 1;
          break;
        case MotionEvent.ACTION_POINTER_DOWN:
          oldDistance = loadRawFile.spacing(event);
          // A pinch starts only when the fingers are more than 10 px apart; otherwise touchMode
          // stays as it was.
          if (oldDistance > 10.0F){
            savedMatrix.set(suppMatrix);
            loadRawFile.midPoint(midPoint, event);
            touchMode = 2;
          }
          oldRotation = loadRawFile.rotation(event);
          break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
          // When the scale reported by getScale is 1 or less, the image is re-centred after any
          // finger lifts.
          if (getScale() <= 1.0F){
            center(true, true);
            refreshMatrix();
          }
          touchMode = 0;
          break;
        case MotionEvent.ACTION_MOVE:
          if (touchMode != 1){
            if (touchMode == 2){
              float f1 = loadRawFile.spacing(event);
              if (f1 > 10.0F){
                // Scale is the ratio of the current spacing to the starting spacing: fingers
                // moving from 100 px to 150 px give 1.5, applied about the starting midpoint.
                f1 /= oldDistance;
                suppMatrix.set(savedMatrix);
                // The first finger's offset from the touch-down point is applied before the scale,
                // so the image also pans during the pinch.
                suppMatrix.postTranslate(event.getX(0) - startPoint.x, event.getY(0) - startPoint.y);
                suppMatrix.postScale(f1, f1, midPoint.x, midPoint.y);
                setImageMatrix(getPhotoMatrix());
                refreshMatrix();
              }
            }
          }
          break;
      }
      // The parent is also invalidated, so views drawn by the parent over this one repaint
      // together with it.
      invalidate();
      if (getParent() != null){
        ((ViewGroup)getParent()).invalidate();
      }
      return;
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }
}
