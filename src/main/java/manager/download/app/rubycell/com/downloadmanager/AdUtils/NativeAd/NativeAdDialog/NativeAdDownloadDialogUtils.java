/*
 * Download dialog loader. It sets the download ad unit and analytics label and takes its sizes
 * from the download dialog widths stored in settings.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog;

import android.content.Context;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.AdUtils.SettingsAds.SettingAdDialog;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConvertUtils;

public class NativeAdDownloadDialogUtils extends NativeAdDialogUtils {

    protected NativeAdDownloadDialogUtils() {
        super();
        adUnitId = R.string.small_size_on_download_popup;
        adPosition = NativeAdDialogUtils.POSITION_DOWNLOAD;
    }

    @Override
    protected int getWidthDpAdDialog(SettingAdDialog concreteSettingAdDialog) {
        return concreteSettingAdDialog.getWidthDpAdDownloadDialog();
    }

    @Override
    protected int getRealWidthPixelAdDialog(SettingAdDialog concreteSettingAdDialog) {
        return concreteSettingAdDialog.getRealWidthPixelAdDownloadDialog();
    }

    @Override
    protected int getHeightSize(SettingAdDialog concreteSettingAdDialog) {
        // Fixed ad height, passed to AdSize as dp.
        return 80;
    }

    @Override
    protected int getWidthSize(SettingAdDialog concreteSettingAdDialog, int border) {
        // Subtracts 4 dp per border unit, so a stored 360 dp with a border gives 356 and without
        // one stays 360.
        return concreteSettingAdDialog.getWidthDpAdDownloadDialog() - border * 4;
    }

    @Override
    protected int getHasBorder(Context context, SettingAdDialog concreteSettingAdDialog) {
        // A border is used only when the real pixel width reaches the pixel equivalent of 284 dp.
        return (concreteSettingAdDialog.getRealWidthPixelAdDownloadDialog() >= ConvertUtils.convertDpToPixel(NativeAdDialogUtils.MIN_WIDTH_ADS_DIALOG + BORDER_DP_DIALOG, context)) ? 1 : 0;
    }
}
