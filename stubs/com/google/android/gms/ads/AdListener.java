// Stand-in for the Google Mobile Ads SDK (not served): com.google.android.gms.ads.AdListener.
// The callbacks do nothing unless a subclass overrides them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
