// Stand-in for the Google Mobile Ads SDK (not served): com.google.android.gms.ads.NativeExpressAdView.
// An empty view that loads no ad: every loadAd ends with onAdFailedToLoad(ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class NativeExpressAdView extends ViewGroup {

    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;
    private boolean loading;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        // The answer comes later on the main thread, like a request that went out and came back
        // empty. It does not wait for the view to be attached.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // No ad, so no child to place.
    }
}
