/*
 * Configures the shared dialog-ad loader for the file-properties dialog. The constructor picks the
 * small ad unit and the property position, and the size overrides read the property-dialog width
 * from the SettingAdDialog passed in. loadAds and the two IfNeed methods do nothing for pro users,
 * and the IfNeed methods request an orientation's ad only when none is held.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog;

import android.app.Activity;
import android.content.Context;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.SettingsAds.SettingAdDialog;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConvertUtils;

/**
 * The shared loader of the ad shown in the file-properties dialog; the sibling of
 * NativeAdDownloadDialogUtils with the property-dialog sizes.
 */
public class NativeAdPropertyDialogUtils extends NativeAdDialogUtils {

    protected NativeAdPropertyDialogUtils() {
        super();
        adUnitId = R.string.key_native_ad_small_size;
        adPosition = NativeAdDialogUtils.POSITION_PROPERY;
    }

    @Override
    protected int getWidthDpAdDialog(SettingAdDialog concreteSettingAdDialog) {
        return concreteSettingAdDialog.getWidthDpAdPropertyDialog();
    }

    @Override
    protected int getRealWidthPixelAdDialog(SettingAdDialog concreteSettingAdDialog) {
        return concreteSettingAdDialog.getRealWidthPixelAdPropertyDialog();
    }

    @Override
    protected int getHeightSize(SettingAdDialog concreteSettingAdDialog) {
        // The height is fixed at 80 whatever the settings say; only the width follows the dialog.
        return 80;
    }

    @Override
    protected int getWidthSize(SettingAdDialog concreteSettingAdDialog, int border) {
        // Four borders are taken off the dialog width: a 320 dp dialog with a border of 4 gives
        // 320 - 16 = 304.
        return concreteSettingAdDialog.getWidthDpAdPropertyDialog() - border * 4;
    }

    @Override
    protected int getHasBorder(Context context, SettingAdDialog concreteSettingAdDialog) {
        // Returns 1 when the dialog's pixel width is at least the minimum ad width plus one
        // border, converted to pixels for the current density, so a border fits; otherwise returns
        // 0.
        return (concreteSettingAdDialog.getRealWidthPixelAdPropertyDialog() >= ConvertUtils.convertDpToPixel(NativeAdDialogUtils.MIN_WIDTH_ADS_DIALOG + BORDER_DP_DIALOG, context)) ? 1 : 0;
    }

    /**
     * Preloads the ad for the next properties dialog (after a download completes).
     */
    public void loadAds() {
        if (!SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            loadNativeAdDialogFirstTimeOpenApp(DownloadManagerApplication.getAppContext());
        }
    }

    /**
     * The properties dialog closed: its ad was used, so a fresh one is requested.
     */
    public void reMoveNativeAdDialog(Activity activity) {
        // Unlike loadAds and the IfNeed methods, this one does not check the pro state itself.
        reloadNativeAdDialog(activity);
    }

    public void loadNativeAdDialogLandscapeIfNeed(Activity activity) {
        // An ad already held for this orientation is kept; a new request goes out only while the
        // field is null.
        if (!SharedUserSubscriptionInfo.getSharedInstance().isProVersion() && nativeAdLandscapeDialog == null) {
            loadNativeAdLandscapeDialog(activity, null);
        }
    }

    public void loadNativeAdDialogPortraitIfNeed(Activity activity) {
        if (!SharedUserSubscriptionInfo.getSharedInstance().isProVersion() && nativeAdPortraitDialog == null) {
            loadNativeAdPortraitDialog(activity, null);
        }
    }
}
