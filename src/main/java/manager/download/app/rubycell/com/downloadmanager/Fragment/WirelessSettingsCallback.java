/*
 * Dialog callback for DownloadBtnListenerTwo whose onPositive opens the system wireless settings
 * screen through an ACTION_WIRELESS_SETTINGS intent started from the adapter's context; onNegative
 * only calls the base class.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;
import android.provider.Settings;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

class WirelessSettingsCallback extends n {
    final DownloadBtnListenerTwo parent;

    WirelessSettingsCallback(DownloadBtnListenerTwo parentListener) {
        super();
        this.parent = parentListener;
    }

    public void onPositive(h materialDialog) {
        super.onPositive(materialDialog);
        // The intent names no component, so the platform resolves which settings screen handles
        // the action.
        this.parent.listener.adapter.mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public void onNegative(h materialDialog) {
        super.onNegative(materialDialog);
    }
}
