/*
 * Same behaviour as RetryOpenSettingsCallback: onPositive starts SimpleSetting from the context of
 * DownloadBtnListenerTwo's adapter, and onNegative only passes the dialog to the base class.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;

class RetryOpenSettingsCallbackAlt extends n {
    final DownloadBtnListenerTwo parent;

    RetryOpenSettingsCallbackAlt(DownloadBtnListenerTwo parentListener) {
        super();
        this.parent = parentListener;
    }

    /**
     * super.onPositive runs first, then the settings activity is launched.
     */
    public void onPositive(h materialDialog) {
        super.onPositive(materialDialog);
        Intent intent2 = new Intent(this.parent.listener.adapter.mContext, SimpleSetting.class);
        this.parent.listener.adapter.mContext.startActivity(intent2);
    }

    public void onNegative(h materialDialog) {
        super.onNegative(materialDialog);
    }
}
