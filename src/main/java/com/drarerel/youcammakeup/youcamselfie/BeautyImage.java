/*
 * Applies face-beauty edits to the editor's photo bitmap. The host view picks a tool with setTool,
 * list choices arrive through onItemSelected, seek-bar moves through onProgressChanged, and
 * single-finger strokes through onTouchEvent. The native work (auto retouch, skin passes,
 * slimming, reshaping, blemish healing, texture and lookup filters) runs in AsyncTasks off the UI
 * thread. Each successful pass ends with a Mainactivity.getBitmapPixel call on photoBitmap, then
 * invalidates the view on the UI thread. Shared state includes toolMode, the static currentFilter
 * that gates seek-bar re-merging, and the heal mask bytes in pixelBackup, which are guarded by
 * this object's monitor.
 */
package com.drarerel.youcammakeup.youcamselfie;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.BeautyFilter.TexFilter;
import com.yubitu.android.BestieCam.NativeFunc;

import com.fentebex.makeup.instaface.StarterActivity;

import java.nio.ByteBuffer;

/**
 * Holds one editor view for its whole life and routes every redraw, seek-bar read and toast
 * through it, so the view must exist before construction.
 */
public class BeautyImage {

    private AllEditorView editorView;
    public BeautyImage(AllEditorView mEditorView){
        editorView = mEditorView;
        initPaints();
    }

    private Paint strokePaint, textPaint;

    /**
     * Also resets touchState, so reinitialising drops any gesture in progress. strokePaint draws
     * the heal brush ring in drawOverlay; textPaint is prepared with the same white colour.
     */
    public void initPaints(){
        touchState = 0;
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(26);
    }

    /**
     * Static, so it is shared by every instance and is written by the static nativeAutoRetouch on
     * a background thread. onProgressChanged re-merges only while it is non-null.
     */
    private static String currentFilter = null;
    /**
     * Chooses which name table nativeAutoRetouch uses. When false, the lookup-PNG branch with
     * secondaryFilterNames runs.
     */
    private static boolean useSecondaryFilters = false;
    /**
     * Indexed by the auto-beauty level, so valid levels are 0 to 4. A larger level throws inside
     * nativeAutoRetouch, and that retouch reports failure.
     */
    private static final String[] primaryFilterNames = {"Sierra",  "Valencia",  "Nashville",  "Walden", "Nashville"};
    private static final String[] secondaryFilterNames = {"Spark", "Fancy", "Elegant", "Mellow", "Dean"};

    /**
     * Runs on every redraw of the editor view. Exceptions are swallowed so that a bad bitmap or
     * matrix cannot break drawing.
     */
    public void drawOverlay(Canvas canvas) {
        try {
            if (!StarterActivity.isGold()&&healMaskBitmap!=null){
                canvas.drawBitmap(healMaskBitmap,100,100,null);
            }
            // The ring shows only during a one-finger heal gesture. mapRadius converts the brush
            // diameter from bitmap pixels to screen pixels: at a photo scale of 2, a brush of 35
            // gives a 70-pixel diameter and a 35-pixel radius. The ring is centred on the last
            // ACTION_MOVE point.
            if (touchState == 1 && toolMode == 25) {
                int brushSize = (int)editorView.getPhotoMatrix().mapRadius(this.brushSize);
                canvas.drawCircle(touchMovePoint.x, touchMovePoint.y, brushSize / 2, strokePaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int toolMode = 0, toolLevel = -1;
    private Bitmap healMaskBitmap = null;
    private RectF scratchRect = new RectF();
    private int brushSize = 35;
    /**
     * A copy of the photo matrix taken in setTool or setSavedMatrix. Copying keeps later pans of
     * the view from changing it.
     */
    private Matrix savedMatrix = null;
    // 0 = idle, 1 = single touch, 2 = multi touch
    private int touchState = 0;
    private PointF touchDownPoint = new PointF(), touchMovePoint = new PointF();

    /**
     * Must run before touches or seek-bar events, because every branch of those handlers keys on
     * toolMode. Clearing pixelBackup for mode 25 makes the next heal rebuild its mask at the
     * current brush size.
     */
    public void setTool(int mode, int level) {
        toolMode = mode;
        toolLevel = level;
        currentFilter = null;
        savedMatrix = new Matrix(editorView.getPhotoMatrix());
        touchState = 0;

        if (toolMode == 20 || toolMode == 21) {
            // nothing to prepare for these modes
        }else if (toolMode == 24) {
            showSlimDemo(false);
        } else if (toolMode == 25) {
            pixelBackup = null;
        }
    }

    public void clearHealMask(boolean repaint) {
        if (healMaskBitmap != null)
            healMaskBitmap.recycle();

        healMaskBitmap = null;
        editorView.invalidate();
    }

    /**
     * Builds a brushSize-square ALPHA_8 mask with a blurred rounded rectangle, at alpha 180 of
     * white. For a brush of 35: the blur and inset are 35/6 ≈ 5.83, the corner radius is 35/3 ≈
     * 11.67, and the rectangle runs from 5.83 to 35 − 11.67 ≈ 23.33 on both axes. Any previous
     * mask is recycled first.
     */
    public void calcHealMask() {
        Log.d("BeautyImage", "## calcHealMask...");
        try {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setAlpha(180);

            float offset = brushSize / 6.0f;
            paint.setMaskFilter(new BlurMaskFilter(offset, BlurMaskFilter.Blur.NORMAL));

            if (healMaskBitmap != null)
                healMaskBitmap.recycle();

            healMaskBitmap = Bitmap.createBitmap(brushSize, brushSize, Bitmap.Config.ALPHA_8);
            Canvas maskCanvas = new Canvas(healMaskBitmap);
            healMaskBitmap.eraseColor(Color.TRANSPARENT);
            float radius = brushSize / 3.0f;

            RectF maskRect = new RectF(offset, offset, brushSize - offset * 2, brushSize - offset * 2);
            maskCanvas.drawRoundRect(maskRect, radius, radius, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the current toolMode, not on the argument. For slim (24) and heal (25) it runs the
     * same Mainactivity get/set pair on photoBitmap and turns off the extra button that the
     * background task switched on after a successful stroke.
     */
    public void commitTool(int mode) {
        if (toolMode == 24) {
            Mainactivity.getBitmapPixel(editorView.photoBitmap, 3);
            Mainactivity.setBitmapPixel(editorView.photoBitmap, 2);
            editorView.getEditor().setExtraButtonState(1, false);
            editorView.invalidate();
        } else if (toolMode == 25) {
            Mainactivity.getBitmapPixel(editorView.photoBitmap, 3);
            Mainactivity.setBitmapPixel(editorView.photoBitmap, 2);
            editorView.getEditor().setExtraButtonState(2, false);
            editorView.invalidate();
        }
    }

    /**
     * Stores the item index as the new level and clears currentFilter before branching. In auto
     * beauty (20), index 0 hides the seek bar and restores the bitmap through the Mainactivity
     * pair; any other index resets the bar to 50 and retouches at that strength. In filter modes,
     * index 0 hides the bar, and other items apply the named filter at the bar's current progress.
     */
    public void onItemSelected(Mainactivity.EditItem item) {
        toolLevel = item.index;
        currentFilter = null;
        if (toolMode == 20) {
            if (item.index == 0) {
                editorView.getEditor().setSeekBarVisible(false);
                Mainactivity.getBitmapPixel(editorView.photoBitmap, 0);
                Mainactivity.setBitmapPixel(editorView.photoBitmap, 2);
                editorView.invalidate();
            } else {
                editorView.getEditor().setSeekValue(50);
                runAutoBeauty(toolLevel, 50);
            }
        } else if (AllEditorView.isModeFilter(toolMode)) {
            editorView.getEditor().getSeekProgress();
            if (item.index == 0) {
                editorView.getEditor().showMessage(item.name);
                editorView.getEditor().setSeekBarVisible(false);
                currentFilter = null;
                Mainactivity.getBitmapPixel(editorView.photoBitmap, 1);
                Mainactivity.setBitmapPixel(editorView.photoBitmap, 2);
                editorView.invalidate();
            } else {
                // currentFilter is set here on the UI thread, before the background task starts.
                // Seek-bar moves made while the filter is still loading therefore already reach
                // procMergeFilter.
                editorView.getEditor().setSeekBarVisible(true);
                int progress = editorView.getEditor().getSeekProgress();
                currentFilter = item.name;
                applyPhotoFilter(item.name, progress);
            }
        } else if (toolMode == 21) {
            Toast.makeText(editorView.context, loadRawFile.getStringRS(R.string.beauty_tips_smooth), Toast.LENGTH_LONG).show();
        } else if (toolMode == 22) {
            Toast.makeText(editorView.context, loadRawFile.getStringRS(R.string.beauty_tips_whiten), Toast.LENGTH_LONG).show();
        } else if (toolMode == 23) {
            Toast.makeText(editorView.context, loadRawFile.getStringRS(R.string.beauty_tips_reshape), Toast.LENGTH_LONG).show();
        } else if (toolMode == 24) {
            Mainactivity.showTipsDialog("Beauty Slim - Tips", R.drawable.img_tips_slim);
        } else if (toolMode == 25) {
            Mainactivity.showTipsDialog("Blemish removal - Tips", R.drawable.img_tips_blemish);
        } else if (toolMode == 4) {
            Toast.makeText(editorView.context, loadRawFile.getStringRS(R.string.image_tips_expo), Toast.LENGTH_LONG).show();
        }
    }

    public void onSliderStart(int progress) {
    }

    /**
     * Turns a seek-bar value into native blend strengths. Filter modes scale 0–100 onto 0–255, so
     * 50 gives 127. Auto beauty scales by 180, so 90 gives 127 and 100 only reaches 141. Both
     * blends do nothing until a filter or retouch has set currentFilter. Skin modes 21, 22 and 4
     * start a new background pass on each change.
     */
    public void onProgressChanged(int progress) {
        boolean isFilters = AllEditorView.isModeFilter(toolMode);
        if (isFilters) {
            int value = (int)((progress / 100.0f) * 255.0f);
            if (currentFilter != null) {
                NativeFunc.procMergeFilter(1, value);
                Mainactivity.getBitmapPixel(editorView.photoBitmap, 2);
            }
        } else if (toolMode == 20) {
            int value = (int)((progress / 180.0f) * 255.0f);
            if (currentFilter != null) {
                NativeFunc.procMergeFilter(0, value);
                Mainactivity.getBitmapPixel(editorView.photoBitmap, 2);
            }
        } else if (toolMode == 21) {
            runBeautySkin(0, progress);
        } else if (toolMode == 22) {
            runBeautySkin(1, progress);
        } else if (toolMode == 23) {
            runFaceReshape(progress);
        } else if (toolMode == 25) {
            // Maps the seek bar to a brush diameter in bitmap pixels: 0 gives 15, 60 gives 35 and
            // 100 gives 48. pixelBackup is dropped so the next heal rebuilds the mask at this
            // size; a heal running in the background finishes with its own mask first.
            synchronized (this) {
                pixelBackup = null;
                brushSize = editorView.getEditor().getSeekProgress() / 3 + 15;
            }
        } else if (toolMode == 4) {
            runBeautySkin(2, progress);
        }
        editorView.invalidate();
    }

    public void setSavedMatrix(Matrix matrix) {
        savedMatrix = new Matrix(matrix);
        editorView.invalidate();
    }

    /**
     * Places the slim demo hint a quarter of the way into the photo rectangle from its top-left
     * corner. For a rectangle (0,0)–(800,600), the hint lands at (200,150).
     */
    public void showSlimDemo(boolean showToast) {
        RectF photoRect = editorView.getPhotoRect();
        float mx = photoRect.left + photoRect.width() / 4.0f, my = photoRect.top + photoRect.height() / 4.0f;
        editorView.showHint(mx, my, R.drawable.slim_demo);
        if (showToast) {
            Toast.makeText(editorView.context, loadRawFile.getStringRS(R.string.beauty_tips_slim), Toast.LENGTH_LONG).show();
        }
    }

    public boolean isBusy() {
        return false;
    }

    /**
     * A one-finger press followed by a release triggers the work. Once a second pointer goes down,
     * touchState stays 2 until the final ACTION_UP, so pinch gestures never slim or heal. Slim and
     * heal receive both the press point and the release point in screen coordinates.
     */
    public void onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchDownPoint.set(event.getX(), event.getY());
                    editorView.hideHint();
                    touchState = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    touchState = 2;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMovePoint.set(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchState == 1 && toolMode == 24) {
                        runSlimInBackground(touchDownPoint.x, touchDownPoint.y, event.getX(), event.getY());
                    } else if (touchState == 1 && toolMode == 25) {
                        runHealInBackground(touchDownPoint.x, touchDownPoint.y, event.getX(), event.getY());
                    }
                    // Reset on every release so that drawOverlay stops drawing the brush ring.
                    touchState = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps both screen points through the inverse of the photo matrix into bitmap pixel
     * coordinates before the native slim. Any exception yields false, which the caller reports
     * with a toast.
     */
    public boolean applySlim(float x, float y, float x2, float y2) {
        boolean rs = false;
        try {
            Matrix matrix = new Matrix();
            editorView.getPhotoMatrix().invert(matrix);
            float[] pts = new float[4];
            pts[0] = x;
            pts[1] = y;
            pts[2] = x2;
            pts[3] = y2;
            matrix.mapPoints(pts);
            NativeFunc.procImageSlim((int)pts[0], (int)pts[1], (int)pts[2], (int)pts[3], 0);
            Mainactivity.getBitmapPixel(editorView.photoBitmap, 2);
            rs = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * The slim runs in doInBackground, and the result is handled in onPostExecute on the UI
     * thread. Success redraws the view and enables extra button 1, which commitTool later turns
     * off.
     */
    public void runSlimInBackground(final float x, final float y, final float x2, final float y2) {
        Log.d("BeautyImage", "# procImageSlim...");
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return runSlim(params);
            }

            @Override
            protected void onPostExecute(Boolean rs) {
                onSlimFinished(rs);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Boolean runSlim(Void... params) {
                return applySlim(x, y, x2, y2);
            }

            protected void onSlimFinished(Boolean rs) {
                super.onPostExecute(rs);
                if (rs) {
                    editorView.invalidate();
                    editorView.getEditor().setExtraButtonState(1, true);
                } else {
                    Toast.makeText(editorView.context, "Error occurred!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Mask bytes copied out of healMaskBitmap, built lazily by healSpot. Setting this to null in
     * setTool or onProgressChanged forces a rebuild at the current brushSize.
     */
    public byte[] pixelBackup = null;

    /**
     * Synchronized on this object, like the brush-size update in onProgressChanged. A resize
     * therefore cannot change brushSize or drop the mask while a heal uses them.
     */
    public synchronized boolean healSpot(float x, float y, float x2, float y2) {
        boolean rs = false;
        try {
            if (pixelBackup == null) {
                calcHealMask();
                ByteBuffer buff = ByteBuffer.allocate(healMaskBitmap.getByteCount());
                healMaskBitmap.copyPixelsToBuffer(buff);
                pixelBackup = buff.array();
            }
            Matrix matrix = new Matrix();
            editorView.getPhotoMatrix().invert(matrix);
            float[] pts = new float[4];
            pts[0] = x;
            pts[1] = y;
            pts[2] = x2;
            pts[3] = y2;
            matrix.mapPoints(pts);
            // Heals around the release point only. The patch's top-left corner is that point minus
            // half the brush. For a mapped point of (200,300) and a brush of 35, the corner is
            // (182,282) after truncation, with a 35-pixel square.
            NativeFunc.procImageHeal(0, 0, (int)(pts[2] - brushSize / 2.0f), (int)(pts[3] - brushSize / 2.0f), brushSize, 0, pixelBackup);
            Mainactivity.getBitmapPixel(editorView.photoBitmap, 2);
            rs = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Same lifecycle as the slim task, but success enables extra button 2 instead.
     */
    public void runHealInBackground(final float x, final float y, final float x2, final float y2) {
        Log.d("BeautyImage", "# procHealBlemish...");
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return runHeal(params);
            }

            @Override
            protected void onPostExecute(Boolean rs) {
                onHealFinished(rs);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Boolean runHeal(Void... params) {
                return healSpot(x, y, x2, y2);
            }

            protected void onHealFinished(Boolean rs) {
                super.onPostExecute(rs);
                if (rs) {
                    editorView.invalidate();
                    editorView.getEditor().setExtraButtonState(2, true);
                } else {
                    Toast.makeText(editorView.context, "Error occurred!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Shows a loading indicator around the pass. When the view has no face points, the refresh
     * still runs and the task still reports success.
     */
    public void runFaceReshape(final int level) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return runReshape(params);
            }

            @Override
            protected void onPostExecute(Boolean rs) {
                onReshapeFinished(rs);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadRawFile.showLoading(editorView.context);
            }

            protected Boolean runReshape(Void... params) {
                if (editorView.facePts != null) {
                    nativeFaceReshape(editorView.facePts, level);
                }
                Mainactivity.getBitmapPixel(editorView.photoBitmap, 2);
                return true;
            }

            protected void onReshapeFinished(Boolean rs) {
                super.onPostExecute(rs);
                loadRawFile.hideLoading();
                editorView.invalidate();
            }
        }.execute();
    }

    /**
     * Reads pts as two corner points (pts[0],pts[1]) and (pts[2],pts[3]) and slims inward from
     * both sides. Take (100,100,300,400): width 200 and d0 50. The left anchor is (125,350) and
     * the right anchor is (275,350). diff runs from 12 at level 0 through 31 at level 50 to 50 at
     * level 100. At level 50 the left anchor is pulled to (156,335) and the right to (244,335).
     */
    public static void nativeFaceReshape(float[] pts, int level) {
        try {
            float x = pts[2] - (pts[2] - pts[0]) / 8.0f, y = pts[3] - (pts[3] - pts[1]) / 6.0f;
            float d0 = (pts[2] - pts[0]) / 4.0f;
            int diff = (int)(d0 / 4.0f + d0 * 3.0f / 4.0f * (level / 100.0f));
            NativeFunc.procImageSlim((int)(pts[0] + (pts[2] - pts[0]) / 8.0f), (int)(pts[3] - (pts[3] - pts[1]) / 6.0f), (int)(pts[0] + (pts[2] - pts[0]) / 8.0f) + diff, (int)(pts[3] - (pts[3] - pts[1]) / 6.0f) - diff / 2, 1);
            NativeFunc.procImageSlim((int)x, (int)y, (int)x - diff, (int)y - diff / 2, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runAutoBeauty(final int level, final int progress) {
        Log.d("BeautyImage", "# processAutoBeauty  level = " + level);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return runAutoRetouch(params);
            }

            @Override
            protected void onPostExecute(Boolean rs) {
                onAutoRetouchFinished(rs);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadRawFile.showLoading(editorView.context);
            }

            protected Boolean runAutoRetouch(Void... params) {
                return nativeAutoRetouch(editorView.photoBitmap, level, progress);
            }

            protected void onAutoRetouchFinished(Boolean rs) {
                super.onPostExecute(rs);
                loadRawFile.hideLoading();
                editorView.invalidate();
                if (rs) {
                    editorView.playTwinkle(20);
                } else {
                    Toast.makeText(editorView.context, "Error occurred!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Static; the bitmap pass runs in a fixed order. The native retouch is bracketed by
     * procAutoRetouch(1) and procAutoRetouch(-1), and the beauty texture filter is applied between
     * them. A second, named filter follows. The final merge uses the 180-based scale from
     * onProgressChanged, so progress 50 gives 70.
     */
    public static boolean nativeAutoRetouch(Bitmap bitmap, int type, int progress) {
        boolean rs = false;
        try {
            NativeFunc.procAutoRetouch(1, 0.0, 0.0);
            Mainactivity.getBitmapPixel(bitmap, 2);
            TexFilter filter = TexHelper.getBeautyFilter(type);
            TexHelper.applyFilterOnImage(filter, bitmap);
            Mainactivity.setBitmapPixel(bitmap, 3);
            NativeFunc.procAutoRetouch(-1, 0.0, 0.0);
            if (useSecondaryFilters) {
                // Sets the static currentFilter from a background thread. That write is what later
                // lets auto-beauty seek moves re-merge.
                currentFilter = primaryFilterNames[type];
                filter = TexHelper.getTexFilter(currentFilter);
            } else {
                currentFilter = secondaryFilterNames[type];
                String path = String.format("%s/%s.png", "texfilter_beauty1", currentFilter);
                filter = TexHelper.getLookupFilter(path);
            }
            TexHelper.applyFilterOnImage(filter, bitmap);
            Mainactivity.setBitmapPixel(bitmap, 3);
            NativeFunc.procMergeFilter(0, (int)((progress / 180.0f) * 255.0f));
            Mainactivity.getBitmapPixel(bitmap, 2);
            rs = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Each call starts its own task, so a fast-moving seek bar can queue several passes. On the
     * platform's serial AsyncTask executor they run in order. The task reports 1 after the native
     * pass and the refresh, so success always redraws.
     */
    public void runBeautySkin(final int mode, final int progress) {
        Log.d("BeautyImage", "# processBeautySkin  progress = " + progress);
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return runBeautySkinTask(params);
            }

            @Override
            protected void onPostExecute(Integer rs) {
                onBeautySkinFinished(rs);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadRawFile.showLoading(editorView.context);
            }

            protected Integer runBeautySkinTask(Void... params) {
                NativeFunc.procBeautySkin(1, mode, progress);
                Mainactivity.getBitmapPixel(editorView.photoBitmap, 2);
                return 1;
            }

            protected void onBeautySkinFinished(Integer rs) {
                super.onPostExecute(rs);
                loadRawFile.hideLoading();
                if (rs == 1) {
                    editorView.invalidate();
                } else {
                    Toast.makeText(editorView.context, "Error occurred!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    public void applyPhotoFilter(final String filterName, final int progress) {
        Log.d("BeautyImage", "# processPhotoFilter... " + filterName);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return runPhotoFilterTask(params);
            }

            @Override
            protected void onPostExecute(Boolean rs) {
                onPhotoFilterFinished(rs);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadRawFile.showLoading(editorView.context);
            }

            // Mode 62 uses a named texture filter. Modes 60 and 61 load a lookup PNG from the
            // texfilter_beauty1 or texfilter_beauty2 folder. A missing filter returns false before
            // the bitmap is touched, and the caller shows the error toast.
            protected Boolean runPhotoFilterTask(Void... params) {
                TexFilter filter = null;
                if (toolMode == 62) {
                    filter = TexHelper.getTexFilter(filterName);
                } else {
                    String path = null;
                    if (toolMode == 60) {
                        path = String.format("%s/%s.png", "texfilter_beauty1", filterName);
                    } else if (toolMode == 61) {
                        path = String.format("%s/%s.png", "texfilter_beauty2", filterName);
                    }
                    filter = TexHelper.getLookupFilter(path);
                }
                if (filter == null)
                    return false;
                Mainactivity.getBitmapPixel(editorView.photoBitmap, 1);
                TexHelper.applyFilterOnImage(filter, editorView.photoBitmap);
                Mainactivity.setBitmapPixel(editorView.photoBitmap, 3);
                NativeFunc.procMergeFilter(1, (int)((progress / 100.0f) * 255.0f));
                Mainactivity.getBitmapPixel(editorView.photoBitmap, 2);
                return true;
            }

            protected void onPhotoFilterFinished(Boolean rs) {
                super.onPostExecute(rs);
                loadRawFile.hideLoading();
                if (rs) {
                    editorView.getEditor().showMessage(filterName);
                    editorView.invalidate();
                } else {
                    Toast.makeText(editorView.context, "Error occurred!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
