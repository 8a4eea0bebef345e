/*
 * Restarts one task's download on confirmation. onPositive checks connectivity through
 * NetworkUtils. When offline, it shows an error dialog and does nothing else. When online, it
 * removes the task's row from the adapter and calls restartDownload1. The outer adapter, the
 * SettingManager and the task are captured at construction.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.afollestad.materialdialogs.n;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

class AllDataAdapter$3 extends n {
    final AllDataAdapter this$0;
    final TaskDisplay val$task;
    final SettingManager val$settingManager;

    AllDataAdapter$3(AllDataAdapter this$0, SettingManager settingManager, TaskDisplay taskDisplay) {
        this.this$0 = this$0;
        this.val$settingManager = settingManager;
        this.val$task = taskDisplay;
    }

    @Override
    public void onPositive(h dialog) {
        super.onPositive(dialog);
        if (!NetworkUtils.isOnline(this.this$0.mContext)) {
            // The offline branch ends here, so the task stays in the list and no restart is
            // requested.
            DialogUtils.showDialog((Activity) this.this$0.mContext, R.string.dialog_title_error, R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);
        } else {
            // The notice is built only when the connection is not Wi-Fi and getWifiPermission
            // returns true. There is no return after it, so removeItem and restartDownload1 below
            // still run in this case.
            if (!NetworkUtils.isWifi(this.this$0.mContext) && this.val$settingManager.getWifiPermission()) {
                h materialDialog = new m(this.this$0.mContext).a(R.string.dialog_title_information).c(R.string.dialog_only_download_wifi_info).i(R.string.label_ok).k(R.string.label_cancel).a(new AllDataAdapter$3$1(this)).b();
                ColorUtils.getInstance(this.this$0.mContext).getColorManager().setColorForMaterialDialog(materialDialog, this.this$0.mContext);
            }
            // The row is removed from the adapter before restartDownload1 is called with the same
            // task and context.
            this.this$0.removeItem(this.val$task);
            this.this$0.restartDownload1(this.val$task, this.this$0.mContext);
        }
    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
    }
}
