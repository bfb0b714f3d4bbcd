/*
 * Keeps two sets of every layer: working, which the screen shows, and kept, which is baked into
 * the photo. Setters change working and call changed, which copies working into kept unless
 * startMode has begun an edit; endSubMode then copies one set over the other. Subclasses supply
 * only drawLayers and work in photo pixels through x, y and mean, since draw applies the view
 * matrix itself.
 */
package com.fentebex.makeup.instaface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.fentebex.makeup.instaface.libapi.MyData;

/**
 * What the layer modules (lips, brows, eyes, hair, cosplay) share: one layer per sub-type, placed
 * from the 68 face landmarks in photo pixels, drawn through the view matrix on screen and straight
 * into the photo when it is baked. Edits change the working layers and endSubMode keeps or drops
 * them; outside a mode (a preset's steps) a change is kept at once.
 */
public abstract class LayerModule extends FaceModule {
    protected static class Layer {
        /**
         * Index 0 means the layer is off and value is its strength in percent; color and flag mean
         * what each subclass makes of them; dx and dy are an offset in photo pixels.
         */
        public int index = 0, value = 60, color = 0, flag = 0;
        public float dx = 0, dy = 0;
        public Bitmap texture = null;

        Layer copy() {
            Layer layer = new Layer();
            layer.index = index;
            layer.value = value;
            layer.color = color;
            layer.flag = flag;
            layer.dx = dx;
            layer.dy = dy;
            // The texture bitmap is shared between the copies, not duplicated.
            layer.texture = texture;
            return layer;
        }
    }

    protected final Layer[] working, kept;
    private boolean editing = false;

    protected LayerModule(MainViewForAll view, int types) {
        super(view);
        // One slot more than the sub-types, so sub-type k sits at index k.
        working = new Layer[types + 1];
        kept = new Layer[types + 1];
        // release fills both sets; it runs before subclass fields are initialised, so overrides
        // must not rely on them.
        release();
    }

    /**
     * Selects the sub-type; x is its strength in percent, y its item index.
     */
    public Point getControlPoint(int type) {
        activeType = type;
        return new Point(working[type].value, working[type].index);
    }

    /**
     * Item 0 takes the active layer off; any other puts its texture there.
     */
    public void applyData(MainMakeupActivity.MainStrinData info) {
        if (info.index > 0) {
            applyTexture(activeType, info.index, info.filePath, working[activeType].value);
        } else {
            working[activeType].index = 0;
            changed();
        }
    }

    protected void applyTexture(int layer, int tid, String file, int value) {
        working[layer].index = tid;
        working[layer].texture = load(file);
        working[layer].value = value;
        changed();
    }

    protected abstract void drawLayers(Canvas canvas, Layer[] layers);

    public void setValue(int type, int value) {
        working[type].value = value;
        changed();
    }

    public void startMode() {
        editing = true;
    }

    public void endSubMode(boolean keep) {
        // Keeping copies working over kept; otherwise kept is copied back over working, dropping
        // the edits made since the last keep.
        copy(keep ? working : kept, keep ? kept : working);
        aids = false;
        view.postInvalidate();
    }

    public void commit(boolean keep) {
        endSubMode(keep);
    }

    public void onTouch(MotionEvent event) {
    }

    public void draw(Canvas canvas) {
        if (landmarks != null) {
            canvas.save();
            // Landmarks are in photo pixels, so the screen drawing goes through the view matrix,
            // while drawOnPhoto draws into the photo without it.
            canvas.concat(matrix);
            drawLayers(canvas, working);
            canvas.restore();
        }
    }

    public void drawOnPhoto(Canvas canvas) {
        if (landmarks != null) {
            // Bakes the kept set, so edits that were never kept do not reach the photo.
            drawLayers(canvas, kept);
        }
    }

    /**
     * Drops every layer; what comes next outside a mode is kept at once.
     */
    public void release() {
        for (int i = 0; i < working.length; i++) {
            working[i] = new Layer();
            kept[i] = new Layer();
        }
        editing = false;
    }

    protected void changed() {
        if (!editing) {
            // Outside an edit every change becomes the kept state at once.
            copy(working, kept);
        }
        view.postInvalidate();
    }

    private static void copy(Layer[] from, Layer[] to) {
        for (int i = 0; i < from.length; i++) {
            // Each layer is copied, so the two sets never share a Layer object, though they share
            // textures.
            to[i] = from[i].copy();
        }
    }

    protected float x(int point) {
        // Point p is stored at entries 2p and 2p + 1.
        return landmarks[2 * point];
    }

    protected float y(int point) {
        return landmarks[2 * point + 1];
    }

    /**
     * The mean of points from to to, inclusive.
     */
    protected PointF mean(int from, int to) {
        PointF centre = new PointF();
        for (int i = from; i <= to; i++) {
            // Each point adds its share of 1/n at once; for points 36 to 41 each adds a sixth of
            // its x and y.
            centre.offset(x(i) / (to - from + 1), y(i) / (to - from + 1));
        }
        return centre;
    }

    protected static Bitmap load(String path) {
        return MyData.getBitmapPath(path, 1);
    }

    /**
     * Draws the texture into dst, mirrored left to right if asked, coloured by color unless it is 0.
     */
    protected static void drawTexture(Canvas canvas, Bitmap texture, RectF dst, boolean mirror, int color, int alpha) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(alpha);
        if (color != 0) {
            // SRC_IN keeps the texture's alpha as the shape and fills it with the colour.
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
        canvas.save();
        if (mirror) {
            // Flipping around the box centre keeps the mirrored texture inside dst.
            canvas.scale(-1, 1, dst.centerX(), dst.centerY());
        }
        canvas.drawBitmap(texture, null, dst, paint);
        canvas.restore();
    }

    /**
     * A rect of the texture's aspect, width w, centred on (cx, cy).
     */
    protected static RectF around(Bitmap texture, float cx, float cy, float w) {
        // Example: a 200x100 texture at w = 300 gets a height of 150.
        float h = w * texture.getHeight() / texture.getWidth();
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }
}
