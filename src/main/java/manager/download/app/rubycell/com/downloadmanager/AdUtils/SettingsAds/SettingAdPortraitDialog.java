/*
 * Stores the portrait set of ad widths for the download and properties dialogs in the shared
 * preferences it is first given, one key per value. A single shared instance is returned to every
 * caller. Reads fall back to -1 and writes commit before returning. Its keys are distinct from the
 * landscape store's, so both sets can live in the same preferences file.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.SettingsAds;

import android.content.SharedPreferences;

public class SettingAdPortraitDialog implements SettingAdDialog {

    private  static SettingAdPortraitDialog sharedInstance = null;
    private SharedPreferences pre;
    /**
     * Private, so getSharedInstance is the only way to obtain one.
     */
    private SettingAdPortraitDialog(SharedPreferences pre){
        this.pre = pre;
    }

    /**
     * The argument is used only on the first call; afterwards the instance keeps the preferences
     * it was created with.
     */
    public static SettingAdPortraitDialog getSharedInstance(SharedPreferences pre){
        synchronized (SettingAdPortraitDialog.class){
            if(sharedInstance == null){
                sharedInstance = new SettingAdPortraitDialog(pre);
            }
            return sharedInstance;
        }
    }
    @Override
    public int getWidthPixelAdsDownloadDialog() {
        // -1 means nothing has been stored under this key yet.
        return pre.getInt("WidthPixelAdsDownloadDialogPortrait", -1);
    }

    @Override
    public void setWidthPixelAdsDownloadDialog(int widthPixelAdsDownloadDialog) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("WidthPixelAdsDownloadDialogPortrait", widthPixelAdsDownloadDialog);
        // With a synchronous commit, the new width is persisted before the setter returns, and a
        // later getter from any caller sees it.
        editor.commit();
    }

    @Override
    public int getWidthDpAdDownloadDialog() {
        return pre.getInt("WidthDpAdsDownloadDialogPortrait", -1);

    }

    @Override
    public void setWidthDpAdsDownloadDialog(int widthDpAdsDownloadDialog) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("WidthDpAdsDownloadDialogPortrait", widthDpAdsDownloadDialog);
        editor.commit();
    }

    @Override
    public int getRealWidthPixelAdDownloadDialog() {
        return pre.getInt("RealWidthPixelAdsDownloadDialogPortrait", -1);

    }

    @Override
    public void setRealWidthPixelAdsDownloadDialog(int realWidthPixelAdsDownloadDialog) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("RealWidthPixelAdsDownloadDialogPortrait", realWidthPixelAdsDownloadDialog);
        editor.commit();
    }

    @Override
    public int getWidthPixelAdsPropertiesDialog() {
        // Property-dialog keys follow the same pattern: -1 when unset, committed on write.
        return pre.getInt("NATIVE_ADS_WIDTH_PIXEL_PORTRAIT", -1);
    }

    @Override
    public void setWidthPixelAdsPropertiesDialog(int widthPixelAdsPropertiesDialog) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("NATIVE_ADS_WIDTH_PIXEL_PORTRAIT", widthPixelAdsPropertiesDialog);
        editor.commit();
    }

    @Override
    public int getWidthDpAdPropertyDialog() {
        return pre.getInt("NATIVE_ADS_WIDTH_DP_PORTRAIT", -1);
    }


    @Override
    public void setWidthDpAdsPropertiesDialog(int widthDpAdsPropertiesDialog) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("NATIVE_ADS_WIDTH_DP_PORTRAIT", widthDpAdsPropertiesDialog);
        editor.commit();
    }

    @Override
    public int getRealWidthPixelAdPropertyDialog() {
        return pre.getInt("REAL_NATIVE_ADS_WIDTH_PIXEL_PORTRAIT", -1);

    }

    @Override
    public void setRealWidthPixelAdsPropertiesDialog(int realWidthPixelAdsPropertiesDialog) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("REAL_NATIVE_ADS_WIDTH_PIXEL_PORTRAIT", realWidthPixelAdsPropertiesDialog);
        editor.commit();
    }
}
