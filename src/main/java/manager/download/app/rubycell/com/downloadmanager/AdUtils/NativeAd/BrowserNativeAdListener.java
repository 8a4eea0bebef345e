/*
 * Reacts to a browser native express ad's lifecycle by switching between the ad view and a
 * fallback image. A successful load tags the view with load_browser_ad_tag set to true, and a
 * close sets it back to false; NativeAdBrowserUtil reads this tag to decide between reusing and
 * reloading. This listener never makes the ad visible for pro users, and it shows the fallback
 * image only to non-pro users, after a close or failed load. Load, show and skip events are sent
 * to analytics.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdListener;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.tester.AnalyticsHelper;

public class BrowserNativeAdListener extends AdListener {

    private static final String TAG = BrowserNativeAdListener.class.getSimpleName();
    private NativeExpressAdView adView;
    private ImageView imgDefault;

    public BrowserNativeAdListener(NativeExpressAdView adView, ImageView imgDefault) {
        this.adView = adView;
        this.imgDefault = imgDefault;
        // Analytics is initialised here so that sendEvent calls in onAdLoaded have a ready
        // instance.
        AnalyticsHelper.initFirebaseAnalytics(DownloadManagerApplication.getAppContext());
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Log.e(TAG, "AD BROWSER: CLOSED");
        adView.setVisibility(View.GONE);
        // Clearing the loaded tag makes the next createNativeAdOnBrowserView call request a new ad
        // instead of reusing this one.
        adView.setTag(R.integer.load_browser_ad_tag, false);
        if (!NativeAdsUtils.getInstance().checkIsProVersion()){
            imgDefault.setVisibility(View.VISIBLE);
        } else {
            imgDefault.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // The tag is left unchanged here, so a view that never loaded keeps a null tag and is
        // reloaded next time.
        adView.setVisibility(View.GONE);
        if (!NativeAdsUtils.getInstance().checkIsProVersion()){
            imgDefault.setVisibility(View.VISIBLE);
        } else {
            imgDefault.setVisibility(View.GONE);
        }
        Log.e(TAG, "AD BROWSER: FAILED TO LOAD");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The load event is sent for every user; the follow-up event records whether the ad was
        // shown or skipped for a pro user.
        AnalyticsHelper.sendEvent("native_browser", "native_load");
        adView.setTag(R.integer.load_browser_ad_tag, true);
        Log.e(TAG, "AD BROWSER: LOADED " + adView);

        if (!NativeAdsUtils.getInstance().checkIsProVersion()){
            adView.setVisibility(View.VISIBLE);
            imgDefault.setVisibility(View.GONE);
            AnalyticsHelper.sendEvent("native_browser", "native_show");
        } else {
            AnalyticsHelper.sendEvent("native_browser", "native_skip");
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        Log.e(TAG, "AD BROWSER: OPENED");
        if (!NativeAdsUtils.getInstance().checkIsProVersion()){
            adView.setVisibility(View.VISIBLE);
            imgDefault.setVisibility(View.GONE);
        }
    }
}
