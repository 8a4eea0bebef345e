/*
 * Keeps one native express ad per orientation for each of two dialog kinds, through two lazily
 * created shared instances of the download and property subclasses. A load reads stored widths
 * from the dialog settings, skips the request while either is -1, builds an ad view sized by the
 * subclass, stores its wrapper in the orientation slot, and clears that slot again if the load
 * fails. showNativeAdDialog hands a loaded ad straight to the caller, attaches the callback to a
 * pending one, or starts a new load carrying it. Ads marked as shown are dropped and requested
 * again by reloadNativeAdDialog, so a fresh ad is ready for the next dialog.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdSize;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.AdRequestImp;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.SettingsAds.SettingAdDialog;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.SettingsAds.SettingAdDialogManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.tester.AnalyticsHelper;

public abstract class NativeAdDialogUtils {
    /**
     * Dp bounds applied by calculateWidthNativeAdsDialog.
     */
    public static final int MAX_WIDTH_ADS_DIALOG = 1200;
    public static final int MIN_WIDTH_ADS_DIALOG = 280;
    /**
     * Dp height of the download dialog container, and the border added to the minimum width when
     * deciding on a border.
     */
    public static final int HEIGHT_ADS_DIALOG_DP = 84;
    public static final int BORDER_DP_DIALOG = 4;

    /**
     * Analytics position labels, one per dialog kind.
     */
    public static final String POSITION_DEFAULT = "native_dialog_default";
    public static final String POSITION_DOWNLOAD = "native_download";
    public static final String POSITION_PROPERY = "native_property";

    /**
     * showNativeAdDialog compares keys by reference, so callers pass these constants themselves.
     */
    public static final String PORTRAIT = "portrait";
    public static final String LANDSCAPE = "landscape";

    //native ads
    protected NativeAdsExpressDialogWrapper nativeAdLandscapeDialog, nativeAdPortraitDialog;

    private static NativeAdDialogUtils sharedDownloadDialogInstance;
    private static NativeAdDialogUtils sharedPropertyDialogInstance;
    /**
     * String resource id, resolved to the ad unit text when the request is built.
     */
    protected int adUnitId;
    protected String adPosition = POSITION_DEFAULT;

    protected NativeAdDialogUtils() {
        AnalyticsHelper.initFirebaseAnalytics(DownloadManagerApplication.getAppContext());
    }

    /**
     * The class lock makes concurrent first calls share one instance.
     */
    public static NativeAdDialogUtils getSharedDownloadDialogInstance() {
        synchronized (NativeAdDialogUtils.class) {
            if (sharedDownloadDialogInstance == null) {
                sharedDownloadDialogInstance = new NativeAdDownloadDialogUtils();
            }
            return sharedDownloadDialogInstance;
        }
    }

    public static NativeAdDialogUtils getSharedPropertyDialogInstance() {
        synchronized (NativeAdDialogUtils.class) {
            if (sharedPropertyDialogInstance == null) {
                sharedPropertyDialogInstance = new NativeAdPropertyDialogUtils();
            }
            return sharedPropertyDialogInstance;
        }
    }

    /**
     * Until a dialog has measured and stored its width, either value is -1 and no request is made.
     */
    private void loadNativeAdDialog(Context context, CallbackLoadNativeAdDialog callbackLoadNativeAdDialog, SettingAdDialog concreteSettingAdDialog, String orientation) {
        int widthDp = getWidthDpAdDialog(concreteSettingAdDialog);
        int realWidthPixel = getRealWidthPixelAdDialog(concreteSettingAdDialog);
        if (checkHasSizeForCreateView(widthDp, realWidthPixel)) {
            createDialogNativeAdView(context, concreteSettingAdDialog, orientation, callbackLoadNativeAdDialog);
        }

    }

    protected abstract int getRealWidthPixelAdDialog(SettingAdDialog concreteSettingAdDialog);

    protected abstract int getWidthDpAdDialog(SettingAdDialog concreteSettingAdDialog);

    /**
     * True only for an existing wrapper whose ad has already been shown.
     */
    protected boolean checkNeedResetAd(NativeAdsExpressDialogWrapper adDialogWrapper) {
        return (adDialogWrapper != null) && (adDialogWrapper.isShowed());
    }

    public void createDialogNativeAdView(Context context, SettingAdDialog concreteSettingAdDialog, String orientation, final CallbackLoadNativeAdDialog callbackLoadNativeAdDialog) {
        // The subclass returns 1 or 0 here, which getWidthSize multiplies.
        int borderPixelDialog = getHasBorder(context, concreteSettingAdDialog);

        // AdSize takes dp, and the download subclass returns dp values here despite the variable
        // names.
        int adsWidthPixel = getWidthSize(concreteSettingAdDialog, borderPixelDialog);
        int adsHeightDialogPixel = getHeightSize(concreteSettingAdDialog);

        NativeExpressAdView adsView;

        AdSize adSize = new AdSize(adsWidthPixel, adsHeightDialogPixel);

        // Create a new NativeExpressAdView and set the ad unit ID.
        adsView = new NativeExpressAdView(context);
        adsView.setAdSize(adSize);
        adsView.setAdUnitId(context.getResources().getString(adUnitId));
        NativeAdsExpressDialogWrapper adsDialogWrapper = new NativeAdsExpressDialogWrapper(adsView, adPosition);
        // The listener is attached before loadAd so every load event reaches the wrapper.
        adsDialogWrapper.initAdsListener(context);

        // Any orientation other than landscape fills the portrait slot; the failure callback
        // empties the slot so the next show or reload requests again.
        if (LANDSCAPE.equalsIgnoreCase(orientation)) {
            nativeAdLandscapeDialog = adsDialogWrapper;
            nativeAdLandscapeDialog.setCallbackLoadAdFailed(new CallbackLoadNativeAdDialog() {
                @Override
                public void execute(NativeAdsExpressDialogWrapper nativeAd) {
                    nativeAdLandscapeDialog = null;
                }
            });
        } else {
            nativeAdPortraitDialog = adsDialogWrapper;
            nativeAdPortraitDialog.setCallbackLoadAdFailed(new CallbackLoadNativeAdDialog() {
                @Override
                public void execute(NativeAdsExpressDialogWrapper nativeAd) {
                    nativeAdPortraitDialog = null;
                }
            });
        }
        // Preloads pass null, leaving the ad to wait until showNativeAdDialog attaches a callback.
        if (callbackLoadNativeAdDialog != null) {
            adsDialogWrapper.setCallbackLoadAd(callbackLoadNativeAdDialog);
        }

        AnalyticsHelper.sendEvent(adPosition, "native_request");
        adsView.loadAd(AdRequestImp.getSharedInstance());
    }

    protected abstract int getHeightSize(SettingAdDialog concreteSettingAdDialog);

    protected abstract int getWidthSize(SettingAdDialog concreteSettingAdDialog, int border);

    protected abstract int getHasBorder(Context context, SettingAdDialog concreteSettingAdDialog);

    /**
     * Clamps to the bounds: 250 gives 280, 600 stays 600, 1500 gives 1200.
     */
    public static int calculateWidthNativeAdsDialog(int widthDpAdDialog) {
        return (widthDpAdDialog <= MIN_WIDTH_ADS_DIALOG) ? MIN_WIDTH_ADS_DIALOG
                : (widthDpAdDialog >= MAX_WIDTH_ADS_DIALOG) ? MAX_WIDTH_ADS_DIALOG : widthDpAdDialog;
    }

    private boolean checkHasSizeForCreateView(int widthDpAdDialog, int realWidthPixelAdDialog) {
        return ((widthDpAdDialog != -1) && (realWidthPixelAdDialog != -1));
    }

    /**
     * Tablets preload for the current configuration orientation and phones always preload
     * portrait; an existing slot is left alone.
     */
    public void loadNativeAdDialogFirstTimeOpenApp(Context context) {
        if (SettingManager.getInstance(context).isTablet() == 1) {
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (nativeAdLandscapeDialog == null) {
                    loadNativeAdLandscapeDialog(context, null);
                }
            } else {
                if (nativeAdPortraitDialog == null) {
                    loadNativeAdPortraitDialog(context, null);
                }
            }
        } else {
            if (nativeAdPortraitDialog == null) {
                loadNativeAdPortraitDialog(context, null);
            }
        }
    }

    protected void loadNativeAdLandscapeDialog(Context context, CallbackLoadNativeAdDialog callbackLoadNativeAdDialog) {
        loadNativeAdDialog(context, callbackLoadNativeAdDialog, SettingAdDialogManager.getInstance(context).getSettingAdLandscapeDialog(), LANDSCAPE);
    }

    protected void loadNativeAdPortraitDialog(Context context, CallbackLoadNativeAdDialog callbackLoadNativeAdDialog) {
        loadNativeAdDialog(context, callbackLoadNativeAdDialog, SettingAdDialogManager.getInstance(context).getSettingAdPortraitDialog(), PORTRAIT);
    }

    /**
     * Skips pro users and needs an Activity context for the lock check; it drops a shown ad and
     * requests a replacement for the active orientation.
     */
    public void reloadNativeAdDialog(Context context) {
        if (!SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            if (SettingManager.getInstance(context).isTablet() == 1 && !LockRotateUtils.getInstance((Activity) context).isPortrait()) {
                if (checkNeedResetAd(nativeAdLandscapeDialog)) {
                    nativeAdLandscapeDialog = null;
                }
                if (nativeAdLandscapeDialog == null) {
                    loadNativeAdLandscapeDialog(context, null);
                }
            } else {
                if (checkNeedResetAd(nativeAdPortraitDialog)) {
                    nativeAdPortraitDialog = null;
                }
                if (nativeAdPortraitDialog == null) {
                    loadNativeAdPortraitDialog(context, null);
                }
            }
        }
    }

    /**
     * Picks the slot from the application configuration, not from the rotation lock used
     * elsewhere.
     */
    public void setShowed(boolean showed) {
        int orientation = DownloadManagerApplication.getAppContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (nativeAdLandscapeDialog != null) {
                nativeAdLandscapeDialog.setShowed(showed);
            }
        } else {
            if (nativeAdPortraitDialog != null) {
                nativeAdPortraitDialog.setShowed(showed);
            }
        }
    }

    public void showNativeAdDialog(Context context, String keyOrientation, CallbackLoadNativeAdDialog callbackLoadNativeAdDialog) {
        NativeAdsExpressDialogWrapper adsNativeDialog;

        if (keyOrientation == LANDSCAPE) {
            adsNativeDialog = nativeAdLandscapeDialog;
        } else {
            adsNativeDialog = nativeAdPortraitDialog;
        }
        // An empty slot starts a load that will deliver to this callback.
        if (adsNativeDialog == null) {
            if (keyOrientation == LANDSCAPE) {
                loadNativeAdLandscapeDialog(context, callbackLoadNativeAdDialog);
            } else {
                loadNativeAdPortraitDialog(context, callbackLoadNativeAdDialog);
            }
        } else {
            if (adsNativeDialog.isLoaded()) {
                // A loaded ad is delivered at once, so the callback must be non-null here.
                callbackLoadNativeAdDialog.execute(adsNativeDialog);
            } else {
                adsNativeDialog.setCallbackLoadAd(callbackLoadNativeAdDialog);
            }
        }
    }
}
