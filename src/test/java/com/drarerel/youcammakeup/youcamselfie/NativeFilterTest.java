/*
 * Every test starts from the same striped photo, loaded into the native buffers by initNative. It
 * then runs a retouch, reshape, filter, merge or curve and counts the pixels that differ from the
 * photo or from a buffer. The checks lean on what each buffer holds: 0 and 1 the photo, 2 a
 * result, 3 a filter layer.
 */
package com.drarerel.youcammakeup.youcamselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.BeautyFilter.TexFilter;
import com.fentebex.makeup.instaface.ApplyBeautyPlus;
import com.fentebex.makeup.instaface.libapi.MyData;
import com.texfilter.BeautyFilter;
import com.yubitu.android.BestieCam.NativeFunc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

/**
 * The replacements of the native library and the GPU filters, through their callers.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeFilterTest {
    private Bitmap photo;

    @Before
    public void init() {
        MyData.loadHeader(RuntimeEnvironment.getApplication(), R.raw.appres1);
        photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // A fixed seed makes the photo the same on every run, so the pixel counts are stable.
        Random random = new Random(7);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // Stripes 10 pixels wide alternate a base of 90 and 170, plus up to 39 of noise.
                // At x = 15 the base is 170. Green and blue sit 20 and 40 lower, so no channel
                // leaves the range 50 to 209.
                int v = (x / 10 % 2 == 0 ? 90 : 170) + random.nextInt(40);
                photo.setPixel(x, y, Color.rgb(v, v - 20, v - 40));
            }
        }
        Mainactivity.initNative(photo);
    }

    /**
     * 400 by 400 is 160000 pixels, so a check of more than 100000 means over 62.5 percent changed;
     * both bitmaps must be the same size.
     */
    private static int changed(Bitmap a, Bitmap b) {
        int count = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                count += a.getPixel(x, y) != b.getPixel(x, y) ? 1 : 0;
            }
        }
        return count;
    }

    private Bitmap buffer(int index) {
        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Mainactivity.getBitmapPixel(out, index);
        return out;
    }

    @Test
    public void autoRetouchMixesTheRetouchedPhotoOverTheOriginal() {
        // Levels 0 to 4 all change the copy and leave it equal to buffer 2, while buffer 0 stays
        // the photo; 5 and -1 return false, and amount 0 changes nothing.
        for (int level = 0; level <= 4; level++) {
            Bitmap shown = photo.copy(Bitmap.Config.ARGB_8888, true);
            assertTrue(BeautyImage.nativeAutoRetouch(shown, level, 90));
            assertTrue(changed(photo, shown) > 100000);
            assertEquals(0, changed(shown, buffer(2)));
        }
        assertEquals(0, changed(photo, buffer(0)));
        Bitmap none = photo.copy(Bitmap.Config.ARGB_8888, true);
        assertTrue(BeautyImage.nativeAutoRetouch(none, 2, 0));
        assertEquals(0, changed(photo, none));
        assertFalse(BeautyImage.nativeAutoRetouch(photo.copy(Bitmap.Config.ARGB_8888, true), 5, 50));
        assertFalse(BeautyImage.nativeAutoRetouch(photo.copy(Bitmap.Config.ARGB_8888, true), -1, 50));
    }

    @Test
    public void faceReshapePullsBothCheeksInFromBufferOne() {
        float[] face = {100, 100, 300, 340};
        BeautyImage.nativeFaceReshape(face, 0);
        Bitmap slight = buffer(2);
        BeautyImage.nativeFaceReshape(face, 100);
        Bitmap strong = buffer(2);
        assertTrue(changed(photo, strong) > changed(photo, slight));
        assertTrue(strong.getPixel(130, 300) != photo.getPixel(130, 300));
        assertTrue(strong.getPixel(270, 300) != photo.getPixel(270, 300));
        assertEquals(photo.getPixel(200, 60), strong.getPixel(200, 60));
        // Strength 0 again gives exactly the first result, so each reshape starts from buffer 1
        // and not from the last output.
        BeautyImage.nativeFaceReshape(face, 0);
        assertEquals(0, changed(slight, buffer(2)));
    }

    @Test
    public void filtersChangeThePhotoAtFullIntensityAndLeaveItAtZero() {
        for (TexFilter filter : new TexFilter[]{TexHelper.getLookupFilter("texfilter_beauty1/Spark.png"),
                new BeautyFilter(4), TexHelper.getTexFilter("Sierra")}) {
            Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
            TexHelper.applyFilterOnImage(filter, out);
            assertTrue(changed(photo, out) > 100000);
        }
        // At intensity 0f or level 0, these filters leave every pixel as it was.
        for (TexFilter filter : new TexFilter[]{ApplyBeautyPlus.getLookupFilter("beauty_texfilter/Rosy.png", 0f), new BeautyFilter(0)}) {
            Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
            ApplyBeautyPlus.applyFilterOnImage(filter, out);
            assertEquals(0, changed(photo, out));
        }
    }

    @Test
    public void filtersMixIntoTheBuffersAsTheirCallersMixThem() {
        Bitmap shown = photo.copy(Bitmap.Config.ARGB_8888, true);
        // Progress 100 gives alpha (int)(1.0 * 255) = 255, and buffer 2 equals the filtered layer;
        // progress 0 gives alpha 0, and buffer 2 equals the photo.
        for (int progress : new int[]{100, 0}) {
            // Reloads the base each round, since the filter changed shown in place.
            Mainactivity.getBitmapPixel(shown, 1);
            TexHelper.applyFilterOnImage(TexHelper.getLookupFilter("texfilter_beauty2/Mint.png"), shown);
            Bitmap filtered = shown.copy(Bitmap.Config.ARGB_8888, false);
            Mainactivity.setBitmapPixel(shown, 3);
            NativeFunc.procMergeFilter(1, (int) ((progress / 100.0f) * 255.0f));
            Mainactivity.getBitmapPixel(shown, 2);
            assertEquals(0, changed(progress == 100 ? filtered : photo, shown));
        }
        int grey = Color.rgb(128, 128, 128);
        Bitmap flat = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        flat.eraseColor(grey);
        // A flat grey photo makes the curve's result a single colour, checked at one pixel: grey
        // 128 becomes (144, 140, 129) in buffer 3.
        Mainactivity.initNative(flat);
        ApplyBeautyPlus.nativeCurveFilter("beauty_curves/Warm", 255);
        Mainactivity.getBitmapPixel(flat, 3);
        assertEquals(Color.rgb(144, 140, 129), flat.getPixel(0, 0));
    }
}
