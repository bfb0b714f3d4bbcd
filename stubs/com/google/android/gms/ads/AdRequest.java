package com.google.android.gms.ads;

/**
 * Plain stand-in for the ads library's request; it carries nothing.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
