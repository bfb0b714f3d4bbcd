/*
 * Draws one hair texture above the brows, sized from the jaw width and recoloured through a colour
 * matrix built from the palette and the vivid and light layers. Layer 1 holds the hair, its colour
 * and its drag offset; layers 3 and 4 hold only the light and vivid values. The move icon is drawn
 * and hit-tested at the hair's centre mapped onto the screen, and a drag moves the offset in photo
 * pixels.
 */
package com.fentebex.makeup.instaface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.fentebex.makeup.instaface.libapi.MyData;

/**
 * The hair module: one hair texture on the head, found by its bare file name, coloured from the
 * palette and by its two parameters, light and vivid (50 leaves it as it is). With the edit aids
 * on, its move icon drags it. Sub-types: 1 hair, 2 colour, 3 light, 4 vivid.
 */
public class HairSet extends LayerModule {
    public static final int[] COLORS = {0xFF3E2723, 0xFF6D4C41, 0xFFFFD54F, 0xFFD84315, 0xFF212121, 0xFFAD1457};
    private Bitmap moveIcon = null;
    private boolean moving = false;
    private final PointF last = new PointF();

    public HairSet(MainViewForAll view) {
        super(view, 4);
    }

    public void setMoveIcon(Bitmap icon) {
        moveIcon = icon;
    }

    /**
     * color is a palette id; 0 keeps the texture's own colours.
     */
    public void applyHair(int tid, String file, int color) {
        Layer hair = working[1];
        // Only the name after the last slash is used; a name without a slash is used whole,
        // because lastIndexOf then gives -1.
        hair.texture = MyData.getBitmapFile(file.substring(file.lastIndexOf('/') + 1));
        hair.index = tid;
        hair.color = color;
        changed();
    }

    /**
     * Param 1 lightens above 50 and darkens below, param 2 makes the colour more or less vivid.
     */
    public void setParam(int type, int value) {
        // Param 1 goes to layer 3 and param 2 to layer 4.
        working[type + 2].value = value;
        changed();
    }

    @Override
    public void release() {
        super.release();
        // Layers start at strength 60, which would read as light +25 and vivid 1.2, so both go
        // back to 50 in the working and kept sets. release also runs from the superclass
        // constructor, before this class's own fields are initialised, so it must touch only the
        // layers.
        working[3].value = working[4].value = kept[3].value = kept[4].value = 50;
    }

    @Override
    public Point getControlPoint(int type) {
        activeType = type;
        Layer hair = working[1];
        // Light and vivid report their value with no marked item; the hair and colour tabs report
        // the hair strength with its item or colour id.
        return type > 2 ? new Point(working[type].value, 0) : new Point(hair.value, type == 1 ? hair.index : hair.color);
    }

    @Override
    public void setValue(int type, int value) {
        // The slider on any tab sets the hair strength; light and vivid are set through setParam
        // instead.
        super.setValue(1, value);
    }

    @Override
    public void applyData(MainMakeupActivity.MainStrinData info) {
        Layer hair = working[1];
        if (activeType == 1 && info.index > 0) {
            applyHair(info.index, info.filePath, hair.color);
            return;
        }
        if (activeType == 1) {
            hair.index = 0;
        } else {
            hair.color = info.index;
        }
        changed();
    }

    private RectF hairRect(Layer hair) {
        float w = x(16) - x(0);
        // Example: jaw ends 400 apart give a hair 520 wide, centred 180 above the higher brow
        // point and then moved by the drag offset.
        RectF rect = around(hair.texture, (x(0) + x(16)) / 2, Math.min(y(19), y(24)) - 0.45f * w, 1.3f * w);
        rect.offset(hair.dx, hair.dy);
        return rect;
    }

    @Override
    protected void drawLayers(Canvas canvas, Layer[] layers) {
        Layer hair = layers[1];
        if (hair.index <= 0) {
            return;
        }
        ColorMatrix colors = new ColorMatrix();
        if (hair.color > 0) {
            int c = COLORS[(hair.color - 1) % COLORS.length];
            // With a colour chosen, every pixel becomes that colour and keeps only its own alpha,
            // so the texture's shading is gone before vivid and light apply.
            colors.set(new float[]{0, 0, 0, 0, (c >> 16) & 255, 0, 0, 0, 0, (c >> 8) & 255, 0, 0, 0, 0, c & 255, 0, 0, 0, 1, 0});
        }
        ColorMatrix vivid = new ColorMatrix();
        // 50 leaves the saturation at 1, 0 turns the hair grey and 100 doubles it.
        vivid.setSaturation(layers[4].value / 50f);
        // postConcat applies vivid after the colour, and light after both.
        colors.postConcat(vivid);
        // Adds from -125 at 0 to +125 at 100 to each of red, green and blue.
        float light = (layers[3].value - 50) * 2.5f;
        colors.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, light, 0, 1, 0, 0, light, 0, 0, 1, 0, light, 0, 0, 0, 1, 0}));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colors));
        paint.setAlpha(alpha(hair.value));
        canvas.drawBitmap(hair.texture, null, hairRect(hair), paint);
    }

    /**
     * The move icon's centre on screen: the middle of the hair.
     */
    private float[] iconCentre() {
        RectF rect = hairRect(working[1]);
        float[] centre = {rect.centerX(), rect.centerY()};
        matrix.mapPoints(centre);
        return centre;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (aids && moveIcon != null && landmarks != null && working[1].index > 0) {
            float[] c = iconCentre();
            canvas.drawBitmap(moveIcon, c[0] - moveIcon.getWidth() / 2f, c[1] - moveIcon.getHeight() / 2f, null);
        }
    }

    /**
     * A drag that starts on the move icon moves the hair.
     */
    @Override
    public void onTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && moveIcon != null && landmarks != null && working[1].index > 0) {
            float[] c = iconCentre();
            // A touch counts as on the icon within a full icon width of its centre.
            moving = Math.hypot(event.getX() - c[0], event.getY() - c[1]) < moveIcon.getWidth();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && moving) {
            // Screen movement is divided by the view scale to get photo pixels: at scale 0.5 a 10
            // px drag moves the hair by 20.
            float scale = view.getMatrixScale(matrix);
            working[1].dx += (event.getX() - last.x) / scale;
            working[1].dy += (event.getY() - last.y) / scale;
            changed();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            moving = false;
        }
        // Updated on every event, so the first move is measured from the touch-down point.
        last.set(event.getX(), event.getY());
    }
}
