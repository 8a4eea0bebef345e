/*
 * Property dialog variant. One layout both is measured and holds the ad container, and its size is
 * kept in the property settings. The container is square, because the height is set to the width
 * when widths are read. It uses the two-argument constructor that leaves the container view unset,
 * so every delivered ad is marked as shown, and it asks the shared property loader for the ad.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog;

import android.content.Context;
import android.view.View;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Utils.ConvertUtils;

public class NativeAdPropertyDialog extends NativeAdBaseDialog {
    public NativeAdPropertyDialog(View adsContainView, Context context) {
        super(adsContainView, context);
        adPosition = NativeAdDialogUtils.POSITION_PROPERY;

        fakeImageId = R.drawable.fake_native_ads_dialog;
        // The same view is measured and searched for ads_holder.
        bigLayoutDialog = contentLayoutDialog = adsContainView.findViewById(R.id.lineal_all);

        // Height stays 0 until getWidthFromSettings makes it equal to the width.
        heightAdsDialogPixel = 0;
    }

    @Override
    protected void getWidthFromSettings() {
        widthOfNativeAdsDp = settingManager.getWidthDpAdPropertyDialog();
        widthOfNativeAdsPixel = settingManager.getWidthPixelAdsPropertiesDialog();
        realWidthOfNativeAdsPixel = settingManager.getRealWidthPixelAdPropertyDialog();

        // Square container, e.g. 840 px wide gives 840 px high.
        heightAdsDialogPixel = widthOfNativeAdsPixel;
    }

    @Override
    protected void calculateNativeAdSize(Context context) {
        // At density 3 a 1200 px layout gives 400 dp, inside the bounds, so 1200 px is stored for
        // both widths.
        widthOfNativeAdsPixel = contentLayoutDialog.getWidth();
        widthOfNativeAdsDp = (int) (ConvertUtils.convertPixelsToDp(widthOfNativeAdsPixel, context));

        realWidthOfNativeAdsPixel = widthOfNativeAdsPixel;
        settingManager.setRealWidthPixelAdsPropertiesDialog(realWidthOfNativeAdsPixel);

        widthOfNativeAdsDp = NativeAdDialogUtils.calculateWidthNativeAdsDialog(widthOfNativeAdsDp);
        widthOfNativeAdsPixel = (int) ConvertUtils.convertDpToPixel(widthOfNativeAdsDp, context);
        settingManager.setWidthPixelAdsPropertiesDialog(widthOfNativeAdsPixel);
        settingManager.setWidthDpAdsPropertiesDialog(widthOfNativeAdsDp);
    }

    @Override
    protected boolean checkNeedCalculateSize() {
        // A stored -1 dp means the property dialog has never been measured.
        return settingManager.getWidthDpAdPropertyDialog() == -1;
    }

    @Override
    protected void showNativeAdsPopup(Context context, String mode, CallbackLoadNativeAdDialog callbackLoadNativeAdDialog) {
        NativeAdDialogUtils.getSharedPropertyDialogInstance().showNativeAdDialog(context, mode, callbackLoadNativeAdDialog);
    }
}
