/*
 * Places a native express ad inside a dialog layout. It sizes a framed container, puts a
 * placeholder image in it, then asks a shared loader for an ad for the current orientation, and
 * swaps the placeholder for the ad when the callback fires. createDialog is the entry point. If
 * the subclass reports no stored width yet, sizing is deferred until the dialog layout has been
 * measured. Subclasses supply the layout views, height, placeholder drawable, width read and
 * compute steps, and which shared loader to ask. The width and height fields are shared by those
 * steps, so getWidthFromSettings must run before createContainer and createFakeImage.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.AdsContainView;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdsUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.SettingsAds.SettingAdDialog;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.SettingsAds.SettingAdDialogManager;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConvertUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.tester.AnalyticsHelper;

public abstract class NativeAdBaseDialog {
    private static final String TAG = "NativeAdBaseDialog";

    /**
     * Stores the measured ad widths per dialog kind; subclasses read them, and write them after
     * measuring, where -1 dp means not measured yet.
     */
    protected final SettingAdDialog settingManager;

    protected View bigLayoutDialog;
    protected View contentLayoutDialog;
    protected FrameLayout frameLayoutContainerAdsDialog;
    protected AdsContainView adsContainView;

    //sizes of the ad container
    protected int widthOfNativeAdsPixel, realWidthOfNativeAdsPixel, widthOfNativeAdsDp, heightAdsDialogPixel;

    protected ImageView imgFakeAds;
    /**
     * Drawable resource set by the subclass constructor and shown until an ad arrives.
     */
    protected int fakeImageId;

    /**
     * Label sent with every analytics event; subclasses replace the default.
     */
    protected String adPosition = NativeAdDialogUtils.POSITION_DEFAULT;

    /**
     * The container view kept here decides, through showing(), whether a delivered ad is marked as
     * shown.
     */
    public NativeAdBaseDialog(AdsContainView adsContainView, Context context) {
        this.adsContainView = adsContainView;
        settingManager = SettingAdDialogManager.getInstance(context).getConcreteSettingAdDialog();

        AnalyticsHelper.initFirebaseAnalytics(DownloadManagerApplication.getAppContext());
    }

    /**
     * With this constructor adsContainView stays null, so every ad delivered to
     * createNativeAdsDialog is marked as shown.
     */
    public NativeAdBaseDialog(View adsContainView, Context context) {
        settingManager = SettingAdDialogManager.getInstance(context).getConcreteSettingAdDialog();
    }

    /**
     * Logs a load when an ad is given, then for non-pro users with a container hides the
     * placeholder and adds the ad; otherwise it only logs a skip.
     */
    protected void addNativeAdsView(NativeExpressAdView adsViewNative) {
        if (adsViewNative != null) {
            AnalyticsHelper.sendEvent(adPosition, "native_load");
        }

        if (!NativeAdsUtils.getInstance().checkIsProVersion() && frameLayoutContainerAdsDialog != null) {
            imgFakeAds.setVisibility(View.GONE);
            // A view can have only one parent and addView throws if it already has one, so a
            // cached ad reused from an earlier dialog is detached first.
            if (adsViewNative.getParent() != null) {
                ((ViewGroup) adsViewNative.getParent()).removeView(adsViewNative);
            }
            frameLayoutContainerAdsDialog.addView(adsViewNative);
            adsViewNative.setVisibility(View.VISIBLE);

            AnalyticsHelper.sendEvent(adPosition, "native_show");
        } else {
            AnalyticsHelper.sendEvent(adPosition, "native_skip");
        }
    }

    /**
     * Requires contentLayoutDialog to contain ads_holder and the width and height fields to be
     * loaded, since the container takes exactly those sizes.
     */
    protected void createContainer(Context context) {
        //show container
        frameLayoutContainerAdsDialog = (FrameLayout) contentLayoutDialog.findViewById(R.id.ads_holder);

        ViewGroup.LayoutParams layoutParamsForContainer = frameLayoutContainerAdsDialog.getLayoutParams();
        frameLayoutContainerAdsDialog.setVisibility(View.VISIBLE);
        layoutParamsForContainer.width = widthOfNativeAdsPixel;
        layoutParamsForContainer.height = heightAdsDialogPixel;
        frameLayoutContainerAdsDialog.setLayoutParams(layoutParamsForContainer);
        frameLayoutContainerAdsDialog.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_native_ads_dialog));
    }

    /**
     * Posting to bigLayoutDialog runs the sizing after the pending layout pass, when getWidth
     * returns the real width rather than zero.
     */
    public void createDialog(final Context context) {
        if (checkNeedCalculateSize()) {
            bigLayoutDialog.post(new Runnable() {
                @Override
                public void run() {
                    calculateNativeAdSize(context);
                    createNativeAdsDialog(context);
                }
            });
        } else {
            createNativeAdsDialog(context);
        }
    }

    /**
     * The placeholder is the container size minus the border once, e.g. 840 by 252 px with a 12 px
     * border gives 828 by 240, and index 0 keeps it beneath the ad added later.
     */
    protected void createFakeImage(Context context, int borderDpDialogInPixel) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                widthOfNativeAdsPixel - borderDpDialogInPixel, heightAdsDialogPixel - borderDpDialogInPixel);
        lp.gravity = Gravity.CENTER;
        imgFakeAds = new ImageView(context);
        imgFakeAds.setImageDrawable(context.getResources().getDrawable(fakeImageId));
        imgFakeAds.setAdjustViewBounds(true);
        imgFakeAds.setLayoutParams(lp);
        imgFakeAds.setVisibility(View.VISIBLE);
        frameLayoutContainerAdsDialog.addView(imgFakeAds, 0);
    }

    protected void createNativeAdsDialog(final Context context) {
        int borderDpDialogInPixel = (int) ConvertUtils.convertDpToPixel(NativeAdDialogUtils.BORDER_DP_DIALOG, context);

        // Reads widths back from settings, which calculateNativeAdSize has just filled when
        // measuring was needed.
        getWidthFromSettings();

        createContainer(context);

        createFakeImage(context, borderDpDialogInPixel);

        // The cast requires the context to be an Activity.
        String keyOrientation = LockRotateUtils.getInstance((Activity) context).isPortrait() ? NativeAdDialogUtils.PORTRAIT : NativeAdDialogUtils.LANDSCAPE;
        showNativeAdsPopup(context, keyOrientation, new CallbackLoadNativeAdDialog() {
            @Override
            public void execute(NativeAdsExpressDialogWrapper nativeAd) {
                addNativeAdsView(nativeAd.getNativeExpressAdView());
                // The showed flag lets the loader discard this ad on its next reload; with a
                // container it is set only while that container is showing.
                if (adsContainView != null) {
                    if (adsContainView.showing()) {
                        nativeAd.setShowed(true);
                    }
                } else {
                    nativeAd.setShowed(true);
                }
            }
        });
    }

    protected abstract void getWidthFromSettings();

    protected abstract void calculateNativeAdSize(Context context);

    protected abstract boolean checkNeedCalculateSize();

    protected abstract void showNativeAdsPopup(Context context, String mode, CallbackLoadNativeAdDialog callbackLoadNativeAdDialog);
}
