/*
 * Restarts a download once its confirmation dialog is accepted, after the same network checks that
 * ItemActionClickListener uses for its start action. On Wi-Fi, or when getWifiPermission() is
 * false, the existing file and database record are deleted, DownloadService is asked to download
 * the url again, the row leaves the adapter and an update broadcast follows. Otherwise a Wi-Fi
 * information dialog chained to WifiSettingsDialogCallback is shown, or an error dialog when
 * offline.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.afollestad.materialdialogs.n;
import com.rubycell.apps.internet.download.manager.R;

import java.io.File;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

class WifiDownloadDialogCallback extends n {
    final DataAdapter adapter;
    final TaskUrl itemTask;
    /**
     * This SettingManager, passed in by the caller, decides the Wi-Fi-only rule; the adapter's own
     * settingManager field is not read.
     */
    final SettingManager settingManager;

    WifiDownloadDialogCallback(DataAdapter dataAdapter, SettingManager settingManager, TaskUrl taskUrl) {
        super();
        this.adapter = dataAdapter;
        this.settingManager = settingManager;
        this.itemTask = taskUrl;
    }

    public void onPositive(h materialDialog) {

        super.onPositive(materialDialog);
        // Example: online on mobile data with getWifiPermission() true skips the restart and
        // builds the information dialog further down.
        if (NetworkUtils.isOnline(adapter.mContext)) {
            if (NetworkUtils.isWifi(adapter.mContext) || !this.settingManager.getWifiPermission()) {
                BottomSheetUtils.checkService(adapter.mContext);
                // Nothing is restarted when the name and path have no database record, but the
                // return still keeps the Wi-Fi dialog from appearing.
                TaskUrl newTask = adapter.db.getTaskByName(itemTask.getName(), itemTask.getPath());

                if (newTask != null) {
                    // The file at path/name is deleted before the record, and a missing file is
                    // skipped.
                    File file = new File(itemTask.getPath(), itemTask.getName());
                    if (file.exists()) {
                        file.delete();
                    }
                    adapter.db.deleteTask(newTask.getId());

                    // Type code 6 request carrying url, path, name, pausing NO, and the pausable
                    // flag, total size and thread count as strings.
                    Intent intent = new Intent(adapter.mContext, DownloadService.class);
                    intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                    intent.putExtra("type", 6);
                    intent.putExtra("url", itemTask.getUrl());
                    intent.putExtra("path", itemTask.getPath());
                    intent.putExtra("name", itemTask.getName());
                    intent.putExtra("pausing", "NO");
                    intent.putExtra("devisible", String.valueOf(itemTask.getPauseable()));
                    intent.putExtra("total_size", String.valueOf(itemTask.getSize()));
                    intent.putExtra("number_thread", String.valueOf(itemTask.getNumberthread()));
                    adapter.mContext.startService(intent);

                    // The row is removed and this dialog dismissed before the type 22 update
                    // broadcast for the same url, path and name.
                    adapter.removeItem(itemTask);
                    materialDialog.dismiss();

                    Intent intent2 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                    intent2.putExtra("type", 22);
                    intent2.putExtra("url", itemTask.getUrl());
                    intent2.putExtra("path", itemTask.getPath());
                    intent2.putExtra("name", itemTask.getName());
                    adapter.mContext.sendBroadcast(intent2);

                }
                return;
            }

            // Downloads are limited to Wi-Fi: offer to open the settings instead
            h dialog20 = new m(adapter.mContext).a(R.string.dialog_title_information)
                    .c(R.string.dialog_only_download_wifi_info)
                    .i(R.string.label_ok)
                    .k(R.string.label_cancel)
                    .a(new WifiSettingsDialogCallback(this))
                    .b();
            // Only the colour step happens here; the information dialog's positive answer leads to
            // SimpleSetting through WifiSettingsDialogCallback.
            ColorUtils.getInstance(adapter.mContext).getColorManager().setColorForMaterialDialog(dialog20, adapter.mContext);
        } else {
            // The Activity cast means this callback needs an adapter whose context is an Activity.
            DialogUtils.showDialog((Activity) adapter.mContext, R.string.dialog_title_error, R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);
        }
    }


    public void onNegative(h materialDialog) {
        super.onNegative(materialDialog);
    }
}
