/*
 * Central helper for native ads: a lazily created singleton that reports whether the user is pro
 * and whether a network is active, and builds ads for the download dialog, the property dialog and
 * the settings screen. The dialog setups delegate to NativeAdDownloadDialog and
 * NativeAdPropertyDialog. The settings path builds a NativeExpressAdView itself: it sizes the view
 * to the layout's width and a 100 dp height, adds it to the layout's primary container, and loads
 * the shared request. SettingNativeAdListener then hides the whole layout on failure, and for
 * non-pro users swaps the placeholder image for the ad once it loads or opens.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.AdRequestImp;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog.NativeAdDownloadDialog;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog.NativeAdPropertyDialog;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConvertUtils;

public class NativeAdsUtils {

    private static final String TAG = NativeAdsUtils.class.getSimpleName();

    private static NativeAdsUtils instance;

    private NativeAdsUtils(){
    }

    public static NativeAdsUtils getInstance(){
        if (instance == null){
            instance = new NativeAdsUtils();
        }
        return instance;
    }

    public boolean checkIsProVersion(){
        return SharedUserSubscriptionInfo.getSharedInstance().isProVersion();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager)
                DownloadManagerApplication.getAppContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network info counts as connected; its connection state is not inspected.
        return (manager.getActiveNetworkInfo() != null);
    }

    public void setupAdNativeDownloadDialog(AdsContainView adsContainView, Context context){
        new NativeAdDownloadDialog(adsContainView, context).createDialog(context);
    }

    public void setupAdNativePropertyDialog(View adsContainView, Context context){
        new NativeAdPropertyDialog(adsContainView, context).createDialog(context);
    }

    public void setupSettingNativeAd(Context context, View layout){
        NativeExpressAdView expressAdView = new NativeExpressAdView(context);
        // AdSize is given in dp, so the layout's pixel width is converted. The layout must already
        // be measured, since getWidth returns 0 before layout.
        AdSize adSize = new AdSize((int) ConvertUtils.convertPixelsToDp(layout.getWidth(), context), 100);
        expressAdView.setAdSize(adSize);
        expressAdView.setAdUnitId(context.getString(R.string.key_native_ad_small_size));
        expressAdView.setAdListener(new SettingNativeAdListener(layout, expressAdView));
        RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.primary);
        // Layout params take pixels, so the width is used as is and the 100 dp height is converted
        // back to pixels to match the ad size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                layout.getWidth(),
                (int) ConvertUtils.convertDpToPixel(100, context)
        );
        relativeLayout.addView(expressAdView, params);
        // The request is sent after the view is in the hierarchy; visibility is then left to
        // SettingNativeAdListener.
        expressAdView.loadAd(AdRequestImp.getSharedInstance());
    }

    /**
     * Declared as a non-static inner class so that callbacks can reach the enclosing singleton's
     * checkIsProVersion.
     */
    private class SettingNativeAdListener extends AdListener{

        View layout;
        NativeExpressAdView adView;
        ImageView imageView;

        public SettingNativeAdListener(View layout, NativeExpressAdView adView) {
            this.layout = layout;
            this.adView = adView;
            // The placeholder image is looked up once, from the same layout the ad was added to.
            imageView = (ImageView) layout.findViewById(R.id.imgAdSetting);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Hides the whole settings ad layout, placeholder included, rather than just the ad
            // view.
            layout.setVisibility(View.GONE);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // For pro users the loaded ad and placeholder keep their current visibility.
            if (!NativeAdsUtils.this.checkIsProVersion()){
                adView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (!NativeAdsUtils.this.checkIsProVersion()){
                imageView.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);
            }
        }
    }
}
