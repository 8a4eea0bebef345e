/*
 * Opens the SimpleSetting activity from the adapter's context when onPositive fires, after the
 * superclass has handled the dialog. The instance is the button callback for a dialog that
 * DataAdapter$DownloadScheduleBtnListener$1 creates. onNegative only passes the dialog on to the
 * superclass.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;

class DataAdapter$DownloadScheduleBtnListener$1$1 extends n {
    final DataAdapter$DownloadScheduleBtnListener$1 scheduleListener;

    DataAdapter$DownloadScheduleBtnListener$1$1(DataAdapter$DownloadScheduleBtnListener$1 dataAdapter$DownloadScheduleBtnListener$1) {
        this.scheduleListener = dataAdapter$DownloadScheduleBtnListener$1;
    }

    public void onPositive(h dialog) {
        super.onPositive(dialog);
        this.scheduleListener.this$1.this$0.mContext.startActivity(new Intent(this.scheduleListener.this$1.this$0.mContext, SimpleSetting.class));
    }

    public void onNegative(h dialog) {
        super.onNegative(dialog);
    }
}
