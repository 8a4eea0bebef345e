/*
 * Picks which orientation's stored ad widths to use. A single manager holds the "setting"
 * preferences and the latest caller context. getConcreteSettingAdDialog checks the device and
 * orientation, then hands back the shared portrait or landscape store, both built on those same
 * preferences.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.SettingsAds;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class SettingAdDialogManager {

    private Context context;
    private static SettingAdDialogManager instance = null;
    private SharedPreferences pre;

    private SettingAdDialogManager(Context context) {
        // The preferences are opened from the first caller's context and kept for the manager's
        // lifetime.
        pre = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * Only the first call creates the instance. Each call replaces the kept context with the one
     * given, so orientation is read from the caller's current context.
     */
    public static SettingAdDialogManager getInstance(Context context) {
        synchronized (SettingAdDialogManager.class) {
            if (instance == null) {
                instance = new SettingAdDialogManager(context);
            }
            instance.context = context;

            return instance;
        }
    }


    public SettingAdDialog getConcreteSettingAdDialog() {
        synchronized (this) {
            // Portrait is returned whenever the tablet flag is not 1. Orientation is read only
            // when the flag is 1, and then the context must be an Activity for the cast to
            // succeed. Landscape is used only for a tablet that is not in portrait.
            if (SettingManager.getInstance(context).isTablet() != 1 || LockRotateUtils.getInstance((Activity) context).isPortrait()) {
                return SettingAdPortraitDialog.getSharedInstance(pre);
            } else {
                return SettingAdLandscapeDialog.getSharedInstance(pre);
            }
        }
    }

    public SettingAdDialog getSettingAdLandscapeDialog(){
        synchronized (this) {

            return  SettingAdLandscapeDialog.getSharedInstance(pre);

        }
    }

    public SettingAdDialog getSettingAdPortraitDialog(){
        synchronized (this) {
            return  SettingAdPortraitDialog.getSharedInstance(pre);
        }
    }


}
