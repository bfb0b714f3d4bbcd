package com.drarerel.youcammakeup.youcamselfie;

/**
 * Debug log of this package; both names pass on to android.util.Log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
