/*
 * Pairs one NativeExpressAdView with the flags and callbacks the dialog code reads.
 * initAdsListener hooks the view's AdListener. A successful load sets loaded, logs an analytics
 * event under adPosition and runs the success callback; a failure logs an event and runs the
 * failure callback. Both callbacks must be set before the load ends, or that result reaches no
 * one.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

import manager.download.app.rubycell.com.downloadmanager.tester.AnalyticsHelper;

/**
 * One preloaded dialog ad with its state: loaded, shown, and who to tell when the load ends.
 */
public class NativeAdsExpressDialogWrapper {
    private final NativeExpressAdView nativeExpressAdView;
    private final String adPosition;
    /**
     * Set to true when an ad loads and never cleared here; a failed load leaves it unchanged.
     */
    private boolean loaded;
    /**
     * Changed only through setShowed; the wrapper itself never sets it.
     */
    private boolean showed;
    private CallbackLoadNativeAdDialog callbackLoadAd;
    private CallbackLoadNativeAdDialog callbackLoadAdFailed;

    public NativeAdsExpressDialogWrapper(NativeExpressAdView nativeExpressAdView, String adPosition) {
        this.nativeExpressAdView = nativeExpressAdView;
        this.adPosition = adPosition;
    }

    /**
     * Must run before the view loads an ad, since a result that arrives earlier reaches no
     * listener.
     */
    public void initAdsListener(Context context) {
        AnalyticsHelper.initFirebaseAnalytics(context);
        nativeExpressAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded = true;
                AnalyticsHelper.sendEvent(adPosition, "native_loaded");
                if (callbackLoadAd != null) {
                    callbackLoadAd.execute(NativeAdsExpressDialogWrapper.this);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AnalyticsHelper.sendEvent(adPosition, "native_failed");
                if (callbackLoadAdFailed != null) {
                    callbackLoadAdFailed.execute(NativeAdsExpressDialogWrapper.this);
                }
            }
        });
    }

    public NativeExpressAdView getNativeExpressAdView() {
        return nativeExpressAdView;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public void setCallbackLoadAd(CallbackLoadNativeAdDialog callbackLoadAd) {
        this.callbackLoadAd = callbackLoadAd;
    }

    public void setCallbackLoadAdFailed(CallbackLoadNativeAdDialog callbackLoadAdFailed) {
        this.callbackLoadAdFailed = callbackLoadAdFailed;
    }
}
