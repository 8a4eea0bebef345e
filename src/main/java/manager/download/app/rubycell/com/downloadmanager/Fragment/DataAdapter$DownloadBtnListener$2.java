/*
 * Carries out the action picked in the bottom sheet that the long-click listener builds from
 * menu_bottom_error, using the menu item id that arrives as which. The adapter's context,
 * database, settings and item list are reached through this$1.this$0, and the long-pressed task
 * through this$1.itemTask. Resume and start check connectivity and the Wi-Fi setting first. They
 * then send an ACTION_DOWNLOAD intent to DownloadService and an ACTION_UPDATE broadcast. Remove
 * and the Wi-Fi warning paths leave their final step to separate dialog callback classes.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.rubycell.apps.internet.download.manager.R;

import java.io.File;

import manager.download.app.rubycell.com.downloadmanager.Activities.RefreshActivity;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DeleteUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;
import manager.download.app.rubycell.com.downloadmanager.manager.DialogManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

/**
 * Holds no state of its own; every case reads the enclosing long-click listener.
 */
class DataAdapter$DownloadBtnListener$2 implements DialogInterface.OnClickListener {
    final DataAdapter$DownloadBtnListener this$1;

    DataAdapter$DownloadBtnListener$2(DataAdapter$DownloadBtnListener dataAdapter$DownloadBtnListener) {
        this.this$1 = dataAdapter$DownloadBtnListener;
    }

    /**
     * which is matched against menu item resource ids rather than button indexes; any id not
     * listed falls to default and nothing happens.
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Opens the task's source URL in MainActivity, passed as the "link" extra.
            case R.id.menu_bottom_open:
                String name_open = this.this$1.itemTask.getUrl();
                Intent openWebView = new Intent(this.this$1.this$0.mContext, MainActivity.class);
                openWebView.putExtra("link", name_open);
                this.this$1.this$0.mContext.startActivity(openWebView);
                return;
            // Resume needs a connection; offline, it skips everything and shows the no-connection
            // error dialog at the end of this case.
            case R.id.menu_bottom_resume:
                if (NetworkUtils.isOnline(this.this$1.this$0.mContext)) {
                    // Goes ahead on Wi-Fi, or on any network when getWifiPermission() is false;
                    // e.g. on mobile data with the setting on, the Wi-Fi-only warning below is
                    // shown instead.
                    if (NetworkUtils.isWifi(this.this$1.this$0.mContext) || !this.this$1.this$0.settingManager.getWifiPermission()) {
                        BottomSheetUtils.checkService(this.this$1.this$0.mContext);
                        // Looks the task up again by name and path; if no row matches, the case
                        // returns without starting the service, changing the list or broadcasting.
                        TaskUrl item = this.this$1.this$0.db.getTaskByName(this.this$1.itemTask.getName(), this.this$1.itemTask.getPath());
                        if (item != null) {
                            // All extras but type are Strings, so the pauseable flag, size and
                            // thread count go through String.valueOf; the start case below builds
                            // this same key set.
                            Intent mIntent = new Intent(this.this$1.this$0.mContext, DownloadService.class);
                            mIntent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                            mIntent.putExtra("type", 6);
                            mIntent.putExtra("url", this.this$1.itemTask.getUrl());
                            mIntent.putExtra("path", this.this$1.itemTask.getPath());
                            mIntent.putExtra("name", this.this$1.itemTask.getName());
                            mIntent.putExtra("pausing", "NO");
                            mIntent.putExtra("devisible", String.valueOf(this.this$1.itemTask.getPauseable()));
                            mIntent.putExtra("total_size", String.valueOf(this.this$1.itemTask.getSize()));
                            mIntent.putExtra("number_thread", String.valueOf(this.this$1.itemTask.getNumberthread()));
                            this.this$1.this$0.mContext.startService(mIntent);
                            // The row leaves this adapter's list right after the service request
                            // is sent, and then the type 22 ACTION_UPDATE broadcast carries the
                            // task's url, path and name.
                            this.this$1.this$0.removeItem(this.this$1.itemTask);
                            Intent update = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                            update.putExtra("type", 22);
                            update.putExtra("url", this.this$1.itemTask.getUrl());
                            update.putExtra("path", this.this$1.itemTask.getPath());
                            update.putExtra("name", this.this$1.itemTask.getName());
                            this.this$1.this$0.mContext.sendBroadcast(update);
                            return;
                        }
                        return;
                    }
                    // Wi-Fi-only warning whose buttons are handled by
                    // DataAdapter$DownloadBtnListener$2$1; the colour call restyles it after it is
                    // built.
                    h warningDialog = new m(this.this$1.this$0.mContext).a(R.string.dialog_title_information).c(R.string.dialog_only_download_wifi_info).i(R.string.label_ok).k(R.string.label_cancel).a(new DataAdapter$DownloadBtnListener$2$1(this)).b();
                    ColorUtils.getInstance(this.this$1.this$0.mContext).getColorManager().setColorForMaterialDialog(warningDialog, this.this$1.this$0.mContext);
                    return;
                }
                // Casts the adapter's context to Activity, so a non-Activity context would throw
                // ClassCastException here.
                DialogUtils.showDialog((Activity) this.this$1.this$0.mContext, R.string.dialog_title_error, R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);
                return;
            // Builds the delete confirmation from the m_dialog_delete layout; the deletion itself
            // only happens in DataAdapter$DownloadBtnListener$2$4 when onPositive fires.
            case R.id.menu_bottom_remove:
                h removeDialog = new m(this.this$1.this$0.mContext).a(R.string.dialog_title_confirm).a(R.layout.m_dialog_delete, true).i(R.string.alert_btn_delete).k(R.string.alert_btn_no).a(new DataAdapter$DownloadBtnListener$2$4(this)).b();
                ColorUtils.getInstance(this.this$1.this$0.mContext).getColorManager().setColorForMaterialDialog(removeDialog, this.this$1.this$0.mContext);
                // Recolours the layout's title and delete-from-memory text views, whose ids are
                // listed in this array.
                ColorUtils.getInstance(this.this$1.this$0.mContext).getColorManager().setColorTextViewForMaterialDialog(removeDialog, this.this$1.this$0.mContext, new int[]{R.id.dialog_delete_title, R.id.dialog_delete_from_memory});
                DeleteUtils.confirmDeleteFile(removeDialog);
                // Each time this item is chosen, the adapter's cbDelete field is overwritten with
                // the checkbox DeleteUtils returns, after confirmDeleteFile has run on this
                // dialog.
                this.this$1.this$0.cbDelete = DeleteUtils.returnCheckboxDialogDelete();
                // This type 12 broadcast goes out as soon as the dialog is set up, before the user
                // confirms or cancels.
                Intent intent_update_remove = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                intent_update_remove.putExtra("type", 12);
                intent_update_remove.putExtra("url", this.this$1.itemTask.getUrl());
                intent_update_remove.putExtra("path", this.this$1.itemTask.getPath());
                intent_update_remove.putExtra("name", this.this$1.itemTask.getName());
                this.this$1.this$0.mContext.sendBroadcast(intent_update_remove);
                return;
            // Opens an email app chooser. A mailto URI sets the recipient, and the task URL goes
            // into the message body.
            case R.id.menu_bottom_report:
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@vendor.example", null));
                intent.putExtra("android.intent.extra.SUBJECT", "(ADA) Report broken link");
                intent.putExtra("android.intent.extra.TEXT", "ADA can't download the file at:\n" + this.this$1.itemTask.getUrl());
                this.this$1.this$0.mContext.startActivity(Intent.createChooser(intent, "Send email..."));
                return;
            // Passes the task's current path and name to RefreshActivity as the old_file_name_*
            // extras; no task data changes here.
            case R.id.menu_bottom_start_refresh:
                Intent mIntentRefresh = new Intent(this.this$1.this$0.mContext, RefreshActivity.class);
                mIntentRefresh.putExtra("old_file_name_path", this.this$1.itemTask.getPath());
                mIntentRefresh.putExtra("old_file_name_name", this.this$1.itemTask.getName());
                this.this$1.this$0.mContext.startActivity(mIntentRefresh);
                return;
            case R.id.menu_bottom_start:
                // A fresh SettingManager replaces the adapter's instance before the Wi-Fi setting
                // is read in this case.
                this.this$1.this$0.settingManager = new SettingManager(this.this$1.this$0.mContext);
                if (NetworkUtils.isOnline(this.this$1.this$0.mContext)) {
                    if (NetworkUtils.isWifi(this.this$1.this$0.mContext) || !this.this$1.this$0.settingManager.getWifiPermission()) {
                        BottomSheetUtils.checkService(this.this$1.this$0.mContext);
                        TaskUrl itemTask = this.this$1.this$0.db.getTaskByName(this.this$1.itemTask.getName(), this.this$1.itemTask.getPath());
                        if (itemTask != null) {
                            // Unlike resume, any existing file at path/name is deleted and the old
                            // database row removed before the same ACTION_DOWNLOAD request, so the
                            // download starts over.
                            File file = new File(this.this$1.itemTask.getPath(), this.this$1.itemTask.getName());
                            if (file.exists()) {
                                file.delete();
                            }
                            // Deletes by the id of the row just looked up, not by itemTask's own
                            // id.
                            this.this$1.this$0.db.deleteTask(itemTask.getId());
                            Intent restartIntent = new Intent(this.this$1.this$0.mContext, DownloadService.class);
                            restartIntent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                            restartIntent.putExtra("type", 6);
                            restartIntent.putExtra("url", this.this$1.itemTask.getUrl());
                            restartIntent.putExtra("path", this.this$1.itemTask.getPath());
                            restartIntent.putExtra("name", this.this$1.itemTask.getName());
                            restartIntent.putExtra("pausing", "NO");
                            restartIntent.putExtra("devisible", String.valueOf(this.this$1.itemTask.getPauseable()));
                            restartIntent.putExtra("total_size", String.valueOf(this.this$1.itemTask.getSize()));
                            restartIntent.putExtra("number_thread", String.valueOf(this.this$1.itemTask.getNumberthread()));
                            this.this$1.this$0.mContext.startService(restartIntent);
                            this.this$1.this$0.removeItem(this.this$1.itemTask);
                            Intent update2 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                            update2.putExtra("type", 22);
                            update2.putExtra("url", this.this$1.itemTask.getUrl());
                            update2.putExtra("path", this.this$1.itemTask.getPath());
                            update2.putExtra("name", this.this$1.itemTask.getName());
                            this.this$1.this$0.mContext.sendBroadcast(update2);
                            return;
                        }
                        return;
                    }
                    // Same Wi-Fi-only warning, with DataAdapter$DownloadBtnListener$2$3 handling
                    // its buttons.
                    h warningDialogStart = new m(this.this$1.this$0.mContext).a(R.string.dialog_title_information).c(R.string.dialog_only_download_wifi_info).i(R.string.label_ok).k(R.string.label_cancel).a(new DataAdapter$DownloadBtnListener$2$3(this)).b();
                    ColorUtils.getInstance(this.this$1.this$0.mContext).getColorManager().setColorForMaterialDialog(warningDialogStart, this.this$1.this$0.mContext);
                    return;
                }
                DialogUtils.showDialog((Activity) this.this$1.this$0.mContext, R.string.dialog_title_error, R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);
                return;
            case R.id.menu_bottom_start_setting:
                if (NetworkUtils.isOnline(this.this$1.this$0.mContext)) {
                    if (NetworkUtils.isWifi(this.this$1.this$0.mContext) || !this.this$1.this$0.settingManager.getWifiPermission()) {
                        // Wraps the task with TaskDisplay.enterGate and leaves the restart to
                        // BottomSheetUtils.restartDownloadWithSettings; this case does no
                        // checkService call, database lookup, list removal or broadcast.
                        BottomSheetUtils.restartDownloadWithSettings(new TaskDisplay().enterGate(this.this$1.itemTask), this.this$1.this$0.mContext);
                        return;
                    }
                    // DataAdapter$DownloadBtnListener$2$2 handles this warning's buttons.
                    h warningDialogStartSetting = new m(this.this$1.this$0.mContext).a(R.string.dialog_title_information).c(R.string.dialog_only_download_wifi_info).i(R.string.label_ok).k(R.string.label_cancel).a(new DataAdapter$DownloadBtnListener$2$2(this)).b();
                    ColorUtils.getInstance(this.this$1.this$0.mContext).getColorManager().setColorForMaterialDialog(warningDialogStartSetting, this.this$1.this$0.mContext);
                    return;
                }
                DialogUtils.showDialog((Activity) this.this$1.this$0.mContext, R.string.dialog_title_error, R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);
                return;
            // Hands the long-pressed task to the adapter's ChoiceToDelete.
            case R.id.menu_bottom_select_delete:
                this.this$1.this$0.ChoiceToDelete(this.this$1.itemTask);
                return;
            // Shows the task's properties through a DialogManager built on the adapter's context.
            case R.id.menu_bottom_property:
                new DialogManager((Context) this.this$1.this$0.mContext).callPropertyDialog(this.this$1.itemTask);
                return;
            default:
                return;
        }
    }
}
