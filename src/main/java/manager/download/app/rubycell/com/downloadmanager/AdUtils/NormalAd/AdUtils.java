/*
 * Manages two kinds of ad view for users who are not pro. setupAdRequest must run first, because
 * it stores the activity and request that setupAdFullScreen and showInterstitialAdIfNeed use. The
 * full-screen ad loads in the background, and its listener sets fullScreenLoaded;
 * showInterstitialAdIfNeed then puts it in a dialog once. Banners are attached to the activity's
 * content frame only after they load, and hideBanner detaches the current one.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NormalAd;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.AdUtils.AdRequestImp;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog.NativeAdDialogUtils;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;

/**
 * The banner at the bottom of a screen and the full-screen ad shown after a download is added.
 * Each is shown only once an ad has loaded, and never to pro users.
 */
public class AdUtils {
    private static AdUtils instance;
    /**
     * Set by setupAdRequest and used for the full-screen ad and its dialog; banners use the
     * activity passed to their own setup call instead.
     */
    private Activity activity;
    private AdRequest adRequest;
    private NativeExpressAdView banner;
    private NativeExpressAdView fullScreenAd;
    /**
     * Set by the listener of the current full-screen ad, and cleared when a new one is set up or
     * when it is shown.
     */
    private boolean fullScreenLoaded;

    private AdUtils() {
    }

    public static synchronized AdUtils getInstance() {
        if (instance == null) {
            instance = new AdUtils();
        }
        return instance;
    }

    public void setupAdRequest(Activity activity) {
        this.activity = activity;
        adRequest = AdRequestImp.getSharedInstance();
    }

    public void setupAdFullScreen() {
        fullScreenLoaded = false;
        fullScreenAd = new NativeExpressAdView(activity);
        fullScreenAd.setAdSize(new AdSize(NativeAdDialogUtils.MIN_WIDTH_ADS_DIALOG, 320));
        fullScreenAd.setAdUnitId(activity.getString(R.string.key_native_ad_small_size));
        fullScreenAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                fullScreenLoaded = true;
            }
        });
        fullScreenAd.loadAd(adRequest);
    }

    public void setupAdFullBanner(Activity activity) {
        setupBanner(activity, NativeAdDialogUtils.MAX_WIDTH_ADS_DIALOG);
    }

    public void setupAdSmartBanner(Activity activity) {
        setupBanner(activity, NativeAdDialogUtils.MIN_WIDTH_ADS_DIALOG);
    }

    private void setupBanner(final Activity activity, int widthDp) {
        // Removes any previous banner first, so only the newest one is tracked and hideBanner can
        // find it.
        hideBanner();
        final NativeExpressAdView adView = new NativeExpressAdView(activity);
        adView.setAdSize(new AdSize(widthDp, NativeAdDialogUtils.HEIGHT_ADS_DIALOG_DP));
        adView.setAdUnitId(activity.getString(R.string.key_native_ad_small_size));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The parent check keeps the same view from being added twice if onAdLoaded fires
                // again. The view sits at the bottom center of the content frame.
                if (!SharedUserSubscriptionInfo.getSharedInstance().isProVersion() && adView.getParent() == null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    ((FrameLayout) activity.findViewById(android.R.id.content)).addView(adView, params);
                }
            }
        });
        banner = adView;
        // Falls back to the shared request when setupAdRequest has not run.
        adView.loadAd(adRequest != null ? adRequest : AdRequestImp.getSharedInstance());
    }

    public void hideBanner() {
        if (banner != null) {
            banner.setVisibility(View.GONE);
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            banner = null;
        }
    }

    public void showInterstitialAdIfNeed() {
        if (fullScreenLoaded && activity != null && !activity.isFinishing()
                && !SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            // Cleared before showing, so each loaded ad is shown at most once; showing another
            // needs setupAdFullScreen to load again.
            fullScreenLoaded = false;
            Dialog dialog = new Dialog(activity);
            // The view may still belong to an earlier dialog, and it must be detached before
            // setContentView can add it again.
            if (fullScreenAd.getParent() != null) {
                ((ViewGroup) fullScreenAd.getParent()).removeView(fullScreenAd);
            }
            dialog.setContentView(fullScreenAd);
            dialog.show();
        }
    }
}
