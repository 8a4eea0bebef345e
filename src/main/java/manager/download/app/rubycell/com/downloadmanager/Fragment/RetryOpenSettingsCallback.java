/*
 * Dialog callback for DownloadBtnListenerTwo whose onPositive opens the SimpleSetting activity
 * through the adapter's context, reached as parent.listener.adapter.mContext; onNegative only
 * defers to the base class.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;

class RetryOpenSettingsCallback extends n {
    final DownloadBtnListenerTwo parent;

    RetryOpenSettingsCallback(DownloadBtnListenerTwo parentListener) {
        super();
        this.parent = parentListener;
    }

    /**
     * The base handler runs before the settings activity is started.
     */
    public void onPositive(h materialDialog) {
        super.onPositive(materialDialog);
        Intent intent1 = new Intent(this.parent.listener.adapter.mContext, SimpleSetting.class);
        this.parent.listener.adapter.mContext.startActivity(intent1);
    }

    public void onNegative(h materialDialog) {
        super.onNegative(materialDialog);
    }
}
