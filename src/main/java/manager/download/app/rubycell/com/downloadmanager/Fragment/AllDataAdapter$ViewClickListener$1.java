/*
 * Reacts to the resume-or-restart confirmation shown when a failed row is tapped, reaching the
 * adapter and TaskDisplay through viewListener. Both handlers check the connection and then the
 * Wi-Fi-only setting. They either build an information notice answered by a numbered callback
 * class, or restart the task and remove its row. onPositive restarts through restartDownload and
 * onNeutral through restartDownload1, in opposite orders relative to removeItem.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.afollestad.materialdialogs.n;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

class AllDataAdapter$ViewClickListener$1 extends n {
    final AllDataAdapter$ViewClickListener viewListener;

    AllDataAdapter$ViewClickListener$1(AllDataAdapter$ViewClickListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public void onPositive(h dialog) {
        super.onPositive(dialog);
        // A fresh SettingManager is built on each call instead of using adapter.settingManager.
        SettingManager manager = new SettingManager(viewListener.adapter.mContext);
        // The cast needs mContext to be an Activity; with no connection only the error dialog
        // appears and nothing restarts.
        if(!NetworkUtils.isOnline(viewListener.adapter.mContext)){
            DialogUtils.showDialog((Activity) viewListener.adapter.mContext, R.string.dialog_title_error,
                    R.string.dialog_msg_no_internet_connection, R.string.label_ok,
                    -1, null, null);
        }else{
            // Example: online on mobile data with getWifiPermission true builds the notice; with
            // it false, or when on Wi-Fi, the task restarts at once.
            if(!NetworkUtils.isWifi(viewListener.adapter.mContext) && (manager.getWifiPermission())){
                final h builder_dialog;
                // The notice's follow-up goes to AllDataAdapter$ViewClickListener$1$1, built with
                // this callback.
                builder_dialog = new m(viewListener.adapter.mContext)
                        .a(R.string.dialog_title_information)
                        .c(R.string.dialog_only_download_wifi_info)
                        .i(R.string.label_ok)
                        .k(R.string.label_cancel)
                        .a(new AllDataAdapter$ViewClickListener$1$1(this))
                        .b();
                ColorUtils.getInstance(viewListener.adapter.mContext).getColorManager().setColorForMaterialDialog(builder_dialog,viewListener.adapter.mContext);
            }else {
                // restartDownload runs before removeItem here.
                viewListener.adapter.restartDownload(viewListener.itemTask, viewListener.adapter.mContext);
                viewListener.adapter.removeItem(viewListener.itemTask);
            }
        }
    }

    @Override
    public void onNeutral(h dialog) {
        super.onNeutral(dialog);
        // Same checks as onPositive; only the notice callback and the restart call differ.
        SettingManager manager = new SettingManager(viewListener.adapter.mContext);
        if(!NetworkUtils.isOnline(viewListener.adapter.mContext)){
            DialogUtils.showDialog((Activity) viewListener.adapter.mContext, R.string.dialog_title_error,
                    R.string.dialog_msg_no_internet_connection, R.string.label_ok,
                    -1, null, null);
        }else{
            if(!NetworkUtils.isWifi(viewListener.adapter.mContext) && (manager.getWifiPermission())){
                final h builder_dialog;
                builder_dialog = new m(viewListener.adapter.mContext)
                        .a(R.string.dialog_title_information)
                        .c(R.string.dialog_only_download_wifi_info)
                        .i(R.string.label_ok)
                        .k(R.string.label_cancel)
                        .a(new AllDataAdapter$ViewClickListener$1$2(this))
                        .b();
                ColorUtils.getInstance(viewListener.adapter.mContext).getColorManager().setColorForMaterialDialog(builder_dialog,viewListener.adapter.mContext);
            }else{
                // Here the row is removed first and restartDownload1 runs after it, matching the
                // start choice of the error sheet.
                viewListener.adapter.removeItem(viewListener.itemTask);
                viewListener.adapter.restartDownload1(viewListener.itemTask, viewListener.adapter.mContext);
            }
        }
    }
}
