package com.google.android.gms.ads;

import android.content.Context;

/**
 * Plain stand-in for the ads library's interstitial: a request never fills, so the listener is
 * never told of a loaded ad and there is nothing to show.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Always false here, unlike the ads library, where it turns true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
