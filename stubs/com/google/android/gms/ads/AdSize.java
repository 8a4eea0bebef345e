// Stand-in for the Google Mobile Ads SDK (not served): com.google.android.gms.ads.AdSize.
package com.google.android.gms.ads;

public final class AdSize {

    private final int width;
    private final int height;

    /** Width and height in dp. */
    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
