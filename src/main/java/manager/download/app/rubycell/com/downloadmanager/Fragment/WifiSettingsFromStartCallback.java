/*
 * Attached by ItemActionClickListener to the Wi-Fi information dialog of its plain start action;
 * onPositive starts SimpleSetting from parent.listener.adapter.mContext and onNegative only calls
 * the base class.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;

class WifiSettingsFromStartCallback extends n {
    final ItemActionClickListener parent;

    WifiSettingsFromStartCallback(ItemActionClickListener parentListener) {
        super();
        this.parent = parentListener;
    }

    /**
     * The download is not restarted here; only the settings screen opens, after the base handler.
     */
    public void onPositive(h materialDialog) {
        super.onPositive(materialDialog);
        this.parent.listener.adapter.mContext.startActivity(new Intent(this.parent.listener.adapter.mContext, SimpleSetting.class));
    }

    public void onNegative(h materialDialog) {
        super.onNegative(materialDialog);
    }
}
