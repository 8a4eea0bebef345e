package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdFragement.listener;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.AdRequestImp;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog.NativeAdDialogUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdsUtils;

/**
 * The large native ad shown in the first rows of the download list: one ad view, loaded once and
 * moved to whichever row shows it.
 */
public class ItemNativeAdLarge {
    private static ItemNativeAdLarge instance;
    private NativeExpressAdView adView;
    private boolean needLoadNewAds = true;

    private ItemNativeAdLarge() {
    }

    public static synchronized ItemNativeAdLarge getInstance() {
        if (instance == null) {
            instance = new ItemNativeAdLarge();
        }
        return instance;
    }

    public void setNeedLoadNewAds(boolean needLoadNewAds) {
        this.needLoadNewAds = needLoadNewAds;
    }

    /**
     * True while a new ad is wanted from the start of the main screen.
     */
    public boolean checkNeedLoadOnstart() {
        return needLoadNewAds;
    }

    /**
     * Requests an ad when there is none yet, or a new one when forced and one is wanted.
     */
    public void loadAdsIfNeed(boolean isForce) {
        if (NativeAdsUtils.getInstance().checkIsProVersion()) {
            return;
        }
        if (adView == null || (isForce && needLoadNewAds && !adView.isLoading())) {
            Context context = DownloadManagerApplication.getAppContext();
            adView = new NativeExpressAdView(context);
            adView.setAdSize(new AdSize(NativeAdDialogUtils.MIN_WIDTH_ADS_DIALOG, 132));
            adView.setAdUnitId(context.getString(R.string.key_native_ad_small_size));
            needLoadNewAds = false;
            adView.loadAd(AdRequestImp.getSharedInstance());
        }
    }

    public void showAds(RelativeLayout rlAds, boolean isVisibleToUser) {
        if (NativeAdsUtils.getInstance().checkIsProVersion() || adView == null) {
            rlAds.setVisibility(View.GONE);
            return;
        }
        if (isVisibleToUser) {
            ItemNativeAdListener listener = new ItemNativeAdListener(rlAds, adView);
            adView.setAdListener(listener);
            if (!adView.isLoading()) {
                adView.loadAd(AdRequestImp.getSharedInstance());
            }
        }
    }
}
