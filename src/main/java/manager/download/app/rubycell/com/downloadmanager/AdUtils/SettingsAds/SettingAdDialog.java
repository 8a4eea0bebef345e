/*
 * Declares the width values an ad layout reads and stores for two dialogs, the download dialog and
 * the properties dialog, each as a pixel width, a dp width and a real pixel width; the two
 * implementations each keep one such set for one screen orientation.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.SettingsAds;

public interface SettingAdDialog {

    int getWidthPixelAdsDownloadDialog();
    void setWidthPixelAdsDownloadDialog(int widthPixelAdsDownloadDialog);

    int getWidthDpAdDownloadDialog();
    void setWidthDpAdsDownloadDialog(int widthDpAdsDownloadDialog);

    int getRealWidthPixelAdDownloadDialog();
    void setRealWidthPixelAdsDownloadDialog(int realWidthPixelAdsDownloadDialog);


    int getWidthPixelAdsPropertiesDialog();
    void setWidthPixelAdsPropertiesDialog(int widthPixelAdsPropertiesDialog);

    int getWidthDpAdPropertyDialog();
    void setWidthDpAdsPropertiesDialog(int widthDpAdsPropertiesDialog);

    int getRealWidthPixelAdPropertyDialog();
    void setRealWidthPixelAdsPropertiesDialog(int realWidthPixelAdsPropertiesDialog);

}
