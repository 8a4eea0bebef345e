/*
 * Builds a fresh small ad view for a download list row each time a row asks for one, unless the
 * user is pro or offline, in which case the row is hidden instead.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdFragement.listener;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.AdUtils.AdRequestImp;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdsUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConvertUtils;

/**
 * The small native ad of the download list rows.
 */
public class NativeAdFragmentUtils {
    private static NativeAdFragmentUtils instance;

    private NativeAdFragmentUtils() {
    }

    public static synchronized NativeAdFragmentUtils getInstance() {
        if (instance == null) {
            instance = new NativeAdFragmentUtils();
        }
        return instance;
    }

    /**
     * True only for users who are not pro and have a network connection; both checks come from
     * NativeAdsUtils.
     */
    public boolean checkNeedShowNativeAds() {
        return !NativeAdsUtils.getInstance().checkIsProVersion() && NativeAdsUtils.getInstance().isNetworkConnected();
    }

    public void setupItemSmallNativeAdIfNeed(Activity activity, RelativeLayout rlAds) {
        if (!checkNeedShowNativeAds()) {
            rlAds.setVisibility(View.GONE);
            return;
        }
        // Nothing is cached: each call makes a new view, 80 dp high, whose width follows the row's
        // current pixel width as converted by ConvertUtils.
        NativeExpressAdView adView = new NativeExpressAdView(activity);
        adView.setAdSize(new AdSize((int) ConvertUtils.convertPixelsToDp(rlAds.getWidth(), activity), 80));
        adView.setAdUnitId(activity.getString(R.string.key_native_ad_small_size));
        // The view is not added to rlAds here; the listener is given both the row and the view.
        adView.setAdListener(new ItemNativeAdListener(rlAds, adView));
        adView.loadAd(AdRequestImp.getSharedInstance());
    }
}
