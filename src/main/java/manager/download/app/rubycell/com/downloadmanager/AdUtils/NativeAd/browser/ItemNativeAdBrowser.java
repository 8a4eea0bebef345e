/*
 * Keeps one shared ad view for the browser tab list. showAds creates the view on first use,
 * detaches it from whatever row held it, attaches it to the row being shown, and passes it with
 * that row's placeholder image to NativeAdBrowserUtil.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.browser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdBrowserUtil;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog.NativeAdDialogUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdsUtils;

/**
 * The native ad of the browser's tab list: one ad view, requested when a row shows it and moved
 * into that row.
 */
public class ItemNativeAdBrowser {
    private static ItemNativeAdBrowser instance;
    private NativeExpressAdView adView;

    private ItemNativeAdBrowser() {
    }

    public static synchronized ItemNativeAdBrowser getInstance() {
        if (instance == null) {
            instance = new ItemNativeAdBrowser();
        }
        return instance;
    }

    /**
     * Only builds and configures the view and sends no request. With isForce an existing view is
     * replaced by a new one; otherwise an existing view is kept.
     */
    public void loadAds(boolean isForce) {
        if (NativeAdsUtils.getInstance().checkIsProVersion() || (adView != null && !isForce)) {
            return;
        }
        Context context = DownloadManagerApplication.getAppContext();
        adView = new NativeExpressAdView(context);
        adView.setAdSize(new AdSize(NativeAdDialogUtils.MIN_WIDTH_ADS_DIALOG, 80));
        adView.setAdUnitId(context.getString(R.string.key_native_ad_small_size));
    }

    public void showAds(RelativeLayout lnAdView) {
        if (NativeAdsUtils.getInstance().checkIsProVersion()) {
            lnAdView.setVisibility(View.GONE);
            return;
        }
        // The pro case has already returned, so after this adView is non-null and the parent
        // checks below cannot hit null.
        loadAds(false);
        // A view can have only one parent, so it is removed from its previous row before being
        // added here; if it already sits in this row, nothing moves.
        if (adView.getParent() != lnAdView) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            lnAdView.addView(adView);
        }
        ImageView imgDefault = (ImageView) lnAdView.findViewById(R.id.imgAdSetting);
        NativeAdBrowserUtil.getSharedInstance().createNativeAdOnBrowserView(adView, imgDefault);
    }
}
