/*
 * Follow-up for the Wi-Fi information dialog that WifiDownloadDialogCallback shows: onPositive
 * opens SimpleSetting using the parent's adapter context, and onNegative only calls the base
 * class.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;

class WifiSettingsDialogCallback extends n {
    final WifiDownloadDialogCallback parent;

    WifiSettingsDialogCallback(WifiDownloadDialogCallback parentCallback) {
        super();
        this.parent = parentCallback;
    }

    /**
     * super.onPositive runs before the activity starts; the download itself is not restarted here.
     */
    public void onPositive(h materialDialog) {
        super.onPositive(materialDialog);
        this.parent.adapter.mContext.startActivity(new Intent(this.parent.adapter.mContext, SimpleSetting.class));
    }

    public void onNegative(h materialDialog) {
        super.onNegative(materialDialog);
    }
}
