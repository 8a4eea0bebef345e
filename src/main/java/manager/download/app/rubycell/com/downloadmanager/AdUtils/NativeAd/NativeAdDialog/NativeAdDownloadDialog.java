/*
 * Download dialog variant. It finds its container and outer layout in the root view of the given
 * container, uses a fixed height from HEIGHT_ADS_DIALOG_DP, measures the outer width once, stores
 * it in the download settings, and asks the shared download loader for the ad.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog;

import android.content.Context;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.AdsContainView;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConvertUtils;

public class NativeAdDownloadDialog extends NativeAdBaseDialog {
    public NativeAdDownloadDialog(AdsContainView view, Context context) {
        super(view, context);
        adPosition = NativeAdDialogUtils.POSITION_DOWNLOAD;

        fakeImageId = R.drawable.native_ad_image_setting;
        // Both views come from the root view, so the container must already be attached to the
        // dialog hierarchy.
        contentLayoutDialog = view.getRootView().findViewById(R.id.rl_link_info);
        bigLayoutDialog = view.getRootView().findViewById(R.id.rl_all);

        heightAdsDialogPixel = (int) ConvertUtils.convertDpToPixel(NativeAdDialogUtils.HEIGHT_ADS_DIALOG_DP, context);
    }

    @Override
    protected void getWidthFromSettings() {
        widthOfNativeAdsDp = settingManager.getWidthDpAdDownloadDialog();
        widthOfNativeAdsPixel = settingManager.getWidthPixelAdsDownloadDialog();
        realWidthOfNativeAdsPixel = settingManager.getRealWidthPixelAdDownloadDialog();
    }

    /**
     * At density 3 a 720 px layout gives 240 dp, clamped to 280 and stored as 840 px, while 720 is
     * kept as the real width.
     */
    @Override
    protected void calculateNativeAdSize(Context context) {
        widthOfNativeAdsPixel = bigLayoutDialog.getWidth();
        widthOfNativeAdsDp = (int) (ConvertUtils.convertPixelsToDp(widthOfNativeAdsPixel, context));

        realWidthOfNativeAdsPixel = widthOfNativeAdsPixel;
        settingManager.setRealWidthPixelAdsDownloadDialog(realWidthOfNativeAdsPixel);

        widthOfNativeAdsDp = NativeAdDialogUtils.calculateWidthNativeAdsDialog(widthOfNativeAdsDp);
        widthOfNativeAdsPixel = (int) ConvertUtils.convertDpToPixel(widthOfNativeAdsDp, context);
        settingManager.setWidthPixelAdsDownloadDialog(widthOfNativeAdsPixel);
        settingManager.setWidthDpAdsDownloadDialog(widthOfNativeAdsDp);
    }

    @Override
    protected boolean checkNeedCalculateSize() {
        // A stored -1 dp means the dialog has never been measured.
        return settingManager.getWidthDpAdDownloadDialog() == -1;
    }

    @Override
    protected void showNativeAdsPopup(Context context, String mode, CallbackLoadNativeAdDialog callbackLoadNativeAdDialog) {
        NativeAdDialogUtils.getSharedDownloadDialogInstance().showNativeAdDialog(context, mode, callbackLoadNativeAdDialog);
    }


}
