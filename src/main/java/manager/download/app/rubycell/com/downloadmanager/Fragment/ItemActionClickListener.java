/*
 * Carries out the action picked from a download item's menu, identified by the menu id passed as
 * which. Each branch reaches the item through listener.itemTask and the adapter through
 * listener.adapter. Start restarts the download through DownloadService after a network check,
 * start-with-settings hands the item to BottomSheetUtils after the same check, and remove opens a
 * confirm dialog whose DeleteConfirmDialogCallback does the deleting. The remaining cases delegate
 * to the adapter, RenameActivity or DialogManager, and a which value with no matching case does
 * nothing.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.RenameActivity;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DeleteUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.DialogManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

// Handles the menu actions chosen for a single download item
class ItemActionClickListener implements DialogInterface.OnClickListener {

    /**
     * Row-level listener that supplies both the item being acted on and its adapter; the dialog
     * callbacks created here reach the adapter through this field.
     */
    final DataAdapter.DownloadBtnListener listener;

    ItemActionClickListener(DataAdapter.DownloadBtnListener downloadBtnListener) {
        this.listener = downloadBtnListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case R.id.menu_bottom_start: {
                // A fresh SettingManager is stored on the adapter on each start, so the adapter
                // then holds one that the start_setting case can also read.
                this.listener.adapter.settingManager = new SettingManager(this.listener.adapter.mContext);
                if (NetworkUtils.isOnline(this.listener.adapter.mContext)) {
                    // The download goes ahead when the device is on Wi-Fi or getWifiPermission()
                    // is false; on mobile data with it true, control moves on to the information
                    // dialog below.
                    if (NetworkUtils.isWifi(this.listener.adapter.mContext) || !this.listener.adapter.settingManager.getWifiPermission()) {

                        BottomSheetUtils.checkService(this.listener.adapter.mContext);
                        // The record is looked up by name and path; if none exists the case ends
                        // without starting anything.
                        TaskUrl newTask = this.listener.adapter.db.getTaskByName(this.listener.itemTask.getName(), this.listener.itemTask.getPath());

                        if (newTask != null) {
                            // The old record is deleted before the service gets type code 6, and
                            // the intent carries url, path, name, pausing NO, and the pausable
                            // flag, total size and thread count as strings, plus hidden.
                            this.listener.adapter.db.deleteTask(newTask.getId());

                            Intent intent = new Intent(this.listener.adapter.mContext, DownloadService.class);
                            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                            intent.putExtra("type", 6);
                            intent.putExtra("url", this.listener.itemTask.getUrl());
                            intent.putExtra("path", this.listener.itemTask.getPath());
                            intent.putExtra("name", this.listener.itemTask.getName());
                            intent.putExtra("pausing", "NO");
                            intent.putExtra("devisible", String.valueOf(this.listener.itemTask.getPauseable()));
                            intent.putExtra("total_size", String.valueOf(this.listener.itemTask.getSize()));
                            intent.putExtra("number_thread", String.valueOf(this.listener.itemTask.getNumberthread()));
                            intent.putExtra("hidden", this.listener.itemTask.getHidden());
                            this.listener.adapter.mContext.startService(intent);

                            // The row leaves the adapter, then a type 22 update broadcast with the
                            // same url, path, name and hidden goes out; the file on storage is not
                            // touched in this case.
                            this.listener.adapter.removeItem(this.listener.itemTask);

                            Intent intent2 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                            intent2.putExtra("type", 22);
                            intent2.putExtra("url", this.listener.itemTask.getUrl());
                            intent2.putExtra("path", this.listener.itemTask.getPath());
                            intent2.putExtra("name", this.listener.itemTask.getName());
                            intent2.putExtra("hidden", this.listener.itemTask.getHidden());
                            this.listener.adapter.mContext.sendBroadcast(intent2);
                        }
                        // Leaving here keeps the Wi-Fi information dialog from being built.
                        break;
                    }
                    // Reached only when online, off Wi-Fi and getWifiPermission() is true; the
                    // dialog gets a WifiSettingsFromStartCallback, which opens SimpleSetting, and
                    // then the app's dialog colours.
                    h dialog22 = new m(this.listener.adapter.mContext).a(R.string.dialog_title_information)
                            .c(R.string.dialog_only_download_wifi_info)
                            .i(R.string.label_ok)
                            .k(R.string.label_cancel)
                            .a(new WifiSettingsFromStartCallback(this))
                            .b();
                    ColorUtils.getInstance(this.listener.adapter.mContext).getColorManager().setColorForMaterialDialog(dialog22, this.listener.adapter.mContext);
                } else {
                    // Offline case: the error dialog needs the adapter's context to be an Activity
                    // for this cast.
                    DialogUtils.showDialog((Activity) this.listener.adapter.mContext, R.string.dialog_title_error, R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);
                }
                break;
            }
            case R.id.menu_bottom_start_setting: {
                if (NetworkUtils.isOnline(this.listener.adapter.mContext)) {
                    // Same network rule as the start case, but it reads the adapter's existing
                    // settingManager instead of creating one, so it depends on one having been
                    // assigned before.
                    if (NetworkUtils.isWifi(this.listener.adapter.mContext) || !this.listener.adapter.settingManager.getWifiPermission()) {
                        // BottomSheetUtils restarts the download from a TaskDisplay built from the
                        // item; no record or row is removed in this case.
                        BottomSheetUtils.restartDownloadWithSettings(new TaskDisplay().enterGate(this.listener.itemTask), this.listener.adapter.mContext);
                        break;
                    }
                    // Same information dialog as the start case, with
                    // WifiSettingsFromSettingCallback attached.
                    h dialog21 = new m(this.listener.adapter.mContext).a(R.string.dialog_title_information)
                            .c(R.string.dialog_only_download_wifi_info)
                            .i(R.string.label_ok)
                            .k(R.string.label_cancel)
                            .a(new WifiSettingsFromSettingCallback(this))
                            .b();
                    ColorUtils.getInstance(this.listener.adapter.mContext).getColorManager().setColorForMaterialDialog(dialog21, this.listener.adapter.mContext);
                } else {
                    DialogUtils.showDialog((Activity) this.listener.adapter.mContext, R.string.dialog_title_error, R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);
                }
                break;
            }
            case R.id.menu_bottom_remove: {

                // The confirm dialog uses the m_dialog_delete layout and a
                // DeleteConfirmDialogCallback, which performs the actual delete.
                h dialog = new m(this.listener.adapter.mContext).a(R.string.dialog_title_confirm)
                        .a(R.layout.m_dialog_delete, true)
                        .i(R.string.alert_btn_delete)
                        .k(R.string.alert_btn_no)
                        .a(new DeleteConfirmDialogCallback(this))
                        .b();
                ColorUtils.getInstance(this.listener.adapter.mContext).getColorManager().setColorForMaterialDialog(dialog, this.listener.adapter.mContext);
                // The title and delete-from-memory text views in that layout get the app's text
                // colour.
                ColorUtils.getInstance(this.listener.adapter.mContext).getColorManager()
                        .setColorTextViewForMaterialDialog(dialog, this.listener.adapter.mContext,
                                new int[]{R.id.dialog_delete_title, R.id.dialog_delete_from_memory});

                DeleteUtils.confirmDeleteFile(dialog);
                // After DeleteUtils prepares the dialog, the checkbox it returns is stored on the
                // adapter as cbDelete.
                this.listener.adapter.cbDelete = DeleteUtils.returnCheckboxDialogDelete();

                // A type 12 update broadcast for this item is sent once the dialog has been set
                // up.
                Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                intent.putExtra("type", 12);
                intent.putExtra("url", this.listener.itemTask.getUrl());
                intent.putExtra("path", this.listener.itemTask.getPath());
                intent.putExtra("name", this.listener.itemTask.getName());
                this.listener.adapter.mContext.sendBroadcast(intent);
                break;
            }
            case R.id.menu_bottom_rename: {
                // RenameActivity receives the current path and name under the old_file_name_ keys.
                Intent intentFileName = new Intent(this.listener.adapter.mContext, RenameActivity.class);
                intentFileName.putExtra("old_file_name_path", this.listener.itemTask.getPath());
                intentFileName.putExtra("old_file_name_name", this.listener.itemTask.getName());
                this.listener.adapter.mContext.startActivity(intentFileName);
                break;
            }
            case R.id.menu_bottom_select_delete: {
                // Marks the item for multi-select deletion through the adapter.
                this.listener.adapter.ChoiceToDelete(this.listener.itemTask);
                break;
            }
            case R.id.menu_bottom_property: {
                new DialogManager((Context) this.listener.adapter.mContext).callPropertyDialog(this.listener.itemTask);
                break;
            }
            case R.id.menu_bottom_remove_hidden: {
                // Hidden items go to the adapter's checkEncryptRemove instead of the
                // confirm-dialog remove flow.
                this.listener.adapter.checkEncryptRemove(this.listener.itemTask);
                break;
            }
        }
    }
}
