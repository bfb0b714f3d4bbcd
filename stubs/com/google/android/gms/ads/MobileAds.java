package com.google.android.gms.ads;

import android.content.Context;

/**
 * Plain stand-in for the ads library (not rebuilt): nothing is fetched and no ad ever loads.
 */
public class MobileAds {
    /**
     * The body is empty here, whereas the ads library's initialize starts its SDK.
     */
    public static void initialize(Context context, String appId) {
    }
}
