/*
 * Stores the landscape set of ad widths for the download and properties dialogs as integers in the
 * shared preferences it is given. One shared instance serves every caller. Each getter reads its
 * own key, and each setter writes that key and commits at once. The keys differ from the portrait
 * ones, so the two orientations never overwrite each other's values.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.SettingsAds;

import android.content.SharedPreferences;

public class SettingAdLandscapeDialog implements SettingAdDialog {

    private static SettingAdLandscapeDialog sharedInstance = null;
    private SharedPreferences pre;
    protected SettingAdLandscapeDialog(SharedPreferences pre) {
        this.pre = pre;
    }

    /**
     * Only the first call uses its argument; later calls get the instance bound to the preferences
     * passed first, whatever they pass.
     */
    public static SettingAdLandscapeDialog getSharedInstance(SharedPreferences pre){
        synchronized (SettingAdLandscapeDialog.class){
            if(sharedInstance== null){
                sharedInstance = new SettingAdLandscapeDialog(pre);
            }
            return sharedInstance;
        }
    }

    @Override
    public int getWidthPixelAdsDownloadDialog() {
        // -1 is returned until a width has been stored under this key; every getter here uses the
        // same default.
        return pre.getInt("WidthPixelAdsDownloadDialogLandscapeNew", -1);
    }

    @Override
    public void setWidthPixelAdsDownloadDialog(int widthPixelAdsDownloadDialog) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("WidthPixelAdsDownloadDialogLandscapeNew", widthPixelAdsDownloadDialog);
        // commit() writes to storage synchronously on the calling thread, so the value is
        // persisted before the setter returns; its boolean result is not used.
        editor.commit();
    }

    @Override
    public int getWidthDpAdDownloadDialog() {
        return pre.getInt("WidthDpAdsDownloadDialogLandscapeNew", -1);
    }

    @Override
    public void setWidthDpAdsDownloadDialog(int widthDpAdsDownloadDialog) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("WidthDpAdsDownloadDialogLandscapeNew", widthDpAdsDownloadDialog);
        editor.commit();
    }

    @Override
    public int getRealWidthPixelAdDownloadDialog() {
        return pre.getInt("RealWidthPixelAdsDownloadDialogLandscapeNew", -1);
    }

    @Override
    public void setRealWidthPixelAdsDownloadDialog(int realWidthPixelAdsDownloadDialog) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("RealWidthPixelAdsDownloadDialogLandscapeNew", realWidthPixelAdsDownloadDialog);
        editor.commit();
    }

    @Override
    public int getWidthPixelAdsPropertiesDialog() {
        // The properties-dialog values use a separate key naming scheme from the download-dialog
        // ones, but they follow the same pattern: -1 when unset, commit on write.
        return pre.getInt("NATIVE_ADS_WIDTH_PIXEL_LANDSCAPE_NEW", -1);

    }

    @Override
    public void setWidthPixelAdsPropertiesDialog(int widthPixelAdsPropertiesDialog) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("NATIVE_ADS_WIDTH_PIXEL_LANDSCAPE_NEW", widthPixelAdsPropertiesDialog);
        editor.commit();
    }

    @Override
    public int getWidthDpAdPropertyDialog() {
        return pre.getInt("NATIVE_ADS_WIDTH_DP_LANDSCAPE_NEW", -1);
    }

    @Override
    public void setWidthDpAdsPropertiesDialog(int widthDpAdsPropertiesDialog) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("NATIVE_ADS_WIDTH_DP_LANDSCAPE_NEW", widthDpAdsPropertiesDialog);
        editor.commit();
    }

    @Override
    public int getRealWidthPixelAdPropertyDialog() {
        return pre.getInt("REAL_NATIVE_ADS_WIDTH_PIXEL_LANDSCAPE_NEW", -1);

    }

    @Override
    public void setRealWidthPixelAdsPropertiesDialog(int realWidthPixelAdsPropertiesDialog) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("REAL_NATIVE_ADS_WIDTH_PIXEL_LANDSCAPE_NEW", realWidthPixelAdsPropertiesDialog);
        editor.commit();
    }

}
