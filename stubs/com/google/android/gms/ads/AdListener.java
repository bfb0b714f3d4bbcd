package com.google.android.gms.ads;

/**
 * Plain stand-in for the ads library's listener.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
