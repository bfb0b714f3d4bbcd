/*
 * Checks the shared fitting, zoom and pinch behaviour of BeautyImageView through both subclasses,
 * MainViewForAll and AllEditorView. laidOut gives a view a 200x300 bitmap and lays it out at
 * 400x800. touch builds multi-pointer events, pinch and lift send a two-finger gesture through a
 * view's handleTouch, and onScreen maps photo points to view points through the photo matrix.
 */
package com.fentebex.makeup.instaface;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.drarerel.youcammakeup.youcamselfie.AllEditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

/**
 * The base view through the two editor views: a 200x300 photo in a 400x800 view fits at scale 2,
 * as 400x600 from y 100 to 700.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyImageViewTest {
    /**
     * The activity only gives the views a context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static <V extends BeautyImageView> V laidOut(V view) {
        // The fit scale is min(400 / 200, 800 / 300) = 2. That gives 400x600, centred with (800 -
        // 600) / 2 = 100 above and below.
        view.applyBitmap(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888), true);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
        return view;
    }

    private static MotionEvent touch(int action, float... xy) {
        // xy holds x, y pairs, and each pointer id equals its index.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** First finger stays at (100, 300); the second moves from (300, 300) to secondX. */
    private static void pinch(Consumer<MotionEvent> handleTouch, float secondX) {
        handleTouch.accept(touch(MotionEvent.ACTION_DOWN, 100, 300));
        // The action ORs in pointer index 1, shifted into place, to say the second finger went
        // down.
        handleTouch.accept(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300, 300, 300));
        // The finger spacing goes from 200 to secondX - 100: 500 doubles it and 150 quarters it.
        handleTouch.accept(touch(MotionEvent.ACTION_MOVE, 100, 300, secondX, 300));
    }

    private static void lift(Consumer<MotionEvent> handleTouch, float secondX) {
        handleTouch.accept(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300, secondX, 300));
        handleTouch.accept(touch(MotionEvent.ACTION_UP, 100, 300));
    }

    private static float[] onScreen(BeautyImageView view, float x, float y) {
        float[] pt = {x, y};
        view.getPhotoMatrix().mapPoints(pt);
        return pt;
    }

    @Test
    public void bothViewsFitAndCentreThePhotoAndMapItsBounds() {
        MainViewForAll makeup = laidOut(new MainViewForAll(activity));
        AllEditorView editor = laidOut(new AllEditorView(activity));
        assertEquals(new RectF(0, 100, 400, 700), makeup.getPhotoRect());
        assertEquals(new Rect(0, 100, 400, 700), makeup.getBoundsRect());
        assertEquals(new RectF(0, 100, 400, 700), editor.getPhotoRect());
        assertEquals(new Rect(0, 100, 400, 700), editor.getBoundsRect());
        // The zoom value is the scale in percent, so 2 reads as 200.
        assertEquals(200, makeup.getZoomVal());
        assertEquals(200, editor.getZoomVal());
        // For the makeup view, the photo matrix is also the ImageView matrix.
        assertEquals(makeup.getPhotoMatrix(), makeup.getImageMatrix());
    }

    @Test
    public void zoomValuesSetAndReportThePercentageAboutTheCentre() {
        MainViewForAll makeup = laidOut(new MainViewForAll(activity));
        // 300 about the view centre (200, 400) shows the photo at 600x900, so left is 200 - 300 =
        // -100 and top is 400 - 450 = -50.
        makeup.setZoomVal(300);
        assertEquals(300, makeup.getZoomVal());
        assertEquals(new RectF(-100, -50, 500, 850), makeup.getPhotoRect());
        AllEditorView editor = laidOut(new AllEditorView(activity));
        // 100 shows the photo 1:1 at 200x300, centred from (100, 250) to (300, 550).
        editor.setZoomVal(100);
        assertEquals(100, editor.getZoomVal());
        assertEquals(new RectF(100, 250, 300, 550), editor.getPhotoRect());
        // fitToView on the editor lands at 180, which is 0.9 of the layout fit of 2. That gives
        // 360x540, with 20 px at each side and 130 above.
        editor.fitToView();
        assertEquals(180, editor.getZoomVal());
        assertEquals(new RectF(20, 130, 380, 670), editor.getPhotoRect());
    }

    @Test
    public void pinchZoomsAboutTheFingersAndALiftAtFitScaleRecentres() {
        MainViewForAll makeup = laidOut(new MainViewForAll(activity));
        AllEditorView editor = laidOut(new AllEditorView(activity));
        for (BeautyImageView view : new BeautyImageView[]{makeup, editor}) {
            // Both handleTouch methods are wrapped, so one loop drives each view the same way.
            Consumer<MotionEvent> handleTouch = view == makeup ? makeup::handleTouch : editor::handleTouch;
            Matrix inverse = new Matrix();
            // Inverting the photo matrix finds the photo point under the fingers' starting
            // midpoint (200, 300). After the pinch that point must still be there.
            view.getPhotoMatrix().invert(inverse);
            float[] underMid = {200, 300};
            inverse.mapPoints(underMid);
            pinch(handleTouch, 500);
            assertEquals(2.0f, view.getScale(), 1e-4f);
            float[] mid = onScreen(view, underMid[0], underMid[1]);
            assertEquals(200, mid[0], 1e-3f);
            assertEquals(300, mid[1], 1e-3f);
            lift(handleTouch, 500);
            pinch(handleTouch, 150);
            // The second pinch quarters the spacing and getScale reads 0.5. After the lift the
            // photo is drawn at 200x300, which is half the fit scale of 2, so getScale is measured
            // against the fit.
            assertEquals(0.5f, view.getScale(), 1e-4f);
            lift(handleTouch, 150);
            // After lifting, the smaller photo is centred on the view centre (200, 400), spanning
            // (100, 250) to (300, 550).
            RectF shown = new RectF(0, 0, 200, 300);
            view.getPhotoMatrix().mapRect(shown);
            assertEquals(new RectF(100, 250, 300, 550), shown);
        }
    }
}
