/*
 * Checks the static helpers of loadRawFile on an xhdpi activity, where one dp is two pixels. The
 * areas covered are app config parsing and storing, reversible number encoding, hashing and
 * lenient parsing, clamping, unique codes, and touch geometry. init() starts PrefrenshData before
 * loadRawFile, since calling loadRawFile.init again must read back what was stored.
 */
package com.drarerel.youcammakeup.youcamselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fentebex.makeup.instaface.libapi.PrefrenshData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class loadRawFileTest {
    private Activity activity;

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefrenshData.init(activity);
        loadRawFile.init(activity);
    }

    @Test
    public void appConfigIsAppliedSavedAndReloaded() {
        // Fields are split on '-'. "1-5-red-90" makes the app valid, sets the sign to "red" and
        // gives a server time of 90, read back as 90000.
        loadRawFile.setAppConfig("1-5-red-90", true);
        assertTrue(loadRawFile.isValidApp());
        assertEquals("red", loadRawFile.getRedSign());
        assertEquals(90000, loadRawFile.getServerTime());
        // A config with too few fields leaves the sign as it was.
        loadRawFile.setAppConfig("0-5-short", true);
        assertEquals("red", loadRawFile.getRedSign());
        // With the flag false, the config applies in memory only. A leading "x" marks the app
        // invalid and 7 gives 7000, yet init() brings back the stored "1-5-red-90".
        loadRawFile.setAppConfig("x-5-blue-7", false);
        assertFalse(loadRawFile.isValidApp());
        assertEquals(7000, loadRawFile.getServerTime());
        loadRawFile.init(activity);
        assertTrue(loadRawFile.isValidApp());
        assertEquals("red", loadRawFile.getRedSign());
    }

    @Test
    public void encodedNumbersDecodeBack() {
        // The round trips cover zero, large, negative and minimum values, so the encoding must
        // keep every bit, including the sign.
        for (int value : new int[]{0, 1, 4194304, 1765000000, -1, Integer.MIN_VALUE, -123456789}) {
            assertEquals(value, loadRawFile.decodeInt(loadRawFile.encodeInt(value)));
        }
        for (long value : new long[]{0, 1, 1L << 54, 1765000000123L, -1, Long.MIN_VALUE}) {
            assertEquals(value, loadRawFile.decodeLong(loadRawFile.encodeLong(value)));
        }
        // For 1, the encoding is 512 xored with xorKey.
        assertEquals((1 << 9) ^ loadRawFile.xorKey, loadRawFile.encodeInt(1));
    }

    @Test
    public void hashesParsingAndClamp() {
        // Fixed digests. The MD5 result is 32 hex digits with leading zeros kept, and the SHA-256
        // result is lowercase hex.
        assertEquals("0000000018e6137ac2caab16074784a6", loadRawFile.getMD5String("jk8ssl"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", loadRawFile.SHA256("abc"));
        // The parsers return 0 for malformed or null text rather than throwing.
        assertEquals(0, loadRawFile.parseInt("12a"));
        assertEquals(0, loadRawFile.parseLong(null));
        assertEquals(1.5f, loadRawFile.parseFloat("1.5"), 0);
        assertEquals(3, loadRawFile.clamp(5, 1, 3));
        assertEquals(1, loadRawFile.clamp(-5, 1, 3));
        assertEquals(0.5f, loadRawFile.clamp(0.5f, 0f, 1f), 0);
        // With min 9 above max 2 the result is 9, so the lower bound is applied last.
        assertEquals(9, loadRawFile.clamp(4, 9, 2));
        for (int i = 0; i < 50; i++) {
            // Fifty draws must all fall in 1000..9998 for these arguments.
            int code = Integer.parseInt(loadRawFile.getUniqueCode(1, 1));
            assertTrue(code >= 1000 && code <= 9998);
        }
    }

    @Test
    public void densityAndGeometry() {
        // xhdpi gives density 2, so 10 dp is 20 px and 30 px is 15 dp.
        assertEquals(20, loadRawFile.dp2Px(10));
        assertEquals(15f, loadRawFile.px2Dp(30), 1e-4f);
        // On the line through (0, 0) and (10, 20), x 5 gives y 10 and y 10 gives x 5. (2, 3) is 3
        // from the line through (0, 0) and (10, 0), (0, 0) to (3, 4) spans 5, and (0, 0) to (0, 5)
        // points at 90 degrees.
        assertEquals(10f, loadRawFile.getYPos(5, 0, 0, 10, 20), 0);
        assertEquals(5f, loadRawFile.getXPos(10, 0, 0, 10, 20), 0);
        assertEquals(3f, loadRawFile.distancing(2, 3, 0, 0, 10, 0), 1e-5f);
        assertEquals(5f, loadRawFile.spacing(0, 0, 3, 4), 0);
        assertEquals(90f, loadRawFile.rotation(0, 0, 0, 5), 1e-4f);
        assertEquals(-1f, loadRawFile.signOf(-0.5f), 0);
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = 6;
        coords[1].y = 8;
        long now = SystemClock.uptimeMillis();
        // Two pointers at (0, 0) and (6, 8): their spacing is 10, and the midpoint written into
        // mid is (3, 4).
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        assertEquals(10f, loadRawFile.spacing(event), 1e-4f);
        PointF mid = new PointF();
        loadRawFile.midPoint(mid, event);
        assertEquals(new PointF(3, 4), mid);
    }
}
