/*
 * Shows a native express ad in a browser view. An ad already loaded into the view is reused when
 * its tag says so; otherwise a BrowserNativeAdListener is attached and a new ad is requested.
 * Requests go out only when a network is active and the user is not pro.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.AdUtils.AdRequestImp;
import manager.download.app.rubycell.com.downloadmanager.tester.AnalyticsHelper;

public class NativeAdBrowserUtil {

    private static final String TAG = NativeAdBrowserUtil.class.getSimpleName();
    private static NativeAdBrowserUtil sharedInstance;

    private NativeAdBrowserUtil(){
    }

    public static NativeAdBrowserUtil getSharedInstance(){
        synchronized (NativeAdBrowserUtil.class){
            if (sharedInstance == null){
                sharedInstance = new NativeAdBrowserUtil();
            }
            return sharedInstance;
        }
    }

    public void createNativeAdOnBrowserView(NativeExpressAdView adView, ImageView imgDefault){
        // A request already in flight is left alone, so no second listener or load is started.
        if (adView.isLoading()){
            return;
        }
        Object isLoad = adView.getTag(R.integer.load_browser_ad_tag);
        // The tag is set true by BrowserNativeAdListener on load and false on close; null means no
        // ad has loaded into this view yet.
        if (isLoad != null && ((boolean)isLoad)){
            if (!NativeAdsUtils.getInstance().checkIsProVersion()){
                adView.setVisibility(View.VISIBLE);
                imgDefault.setVisibility(View.GONE);
            }
        } else {
            // The listener is attached before loading, so it receives the callbacks of this
            // request.
            adView.setAdListener(new BrowserNativeAdListener(adView, imgDefault));
            loadNativeAdViewOnBrowserView(adView);
        }
    }

    public void loadNativeAdViewOnBrowserView(NativeExpressAdView adView){
        if (NativeAdsUtils.getInstance().isNetworkConnected() &&
                !NativeAdsUtils.getInstance().checkIsProVersion()){
            AnalyticsHelper.sendEvent("native_browser", "native_load");
            adView.loadAd(AdRequestImp.getSharedInstance());
        }
    }
}
