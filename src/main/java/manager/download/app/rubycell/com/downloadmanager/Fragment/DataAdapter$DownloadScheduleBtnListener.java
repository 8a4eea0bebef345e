/*
 * Shows a bottom sheet of start, remove, rename and property actions when a scheduled download
 * row's progress area is long-pressed, acting on the task the listener was built with. The adapter
 * passed in supplies the context, database, setting manager, delete checkbox slot and list
 * operations, so every action reads and changes that shared adapter state. Start checks for a
 * connection and the Wi-Fi-only preference, deletes the stored task record, sends a download
 * request to DownloadService, drops the row and broadcasts an update. Remove asks for confirmation
 * through the m_dialog_delete layout, then DeleteUtils does the deletion and a separate update is
 * broadcast.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.afollestad.materialdialogs.n;
import com.cocosw.bottomsheet.c_2;
import com.cocosw.bottomsheet.l;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.RenameActivity;
import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.DeleteUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.DialogManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

/**
 * Each bound row gets its own instance, and itemTask is read only when a menu choice is made, so
 * every action uses the task object captured at bind time.
 */
class DataAdapter$DownloadScheduleBtnListener implements View.OnLongClickListener {

    /**
     * Its mContext must be an Activity, because it is cast to Activity both for the bottom sheet
     * and for the no-connection error.
     */
    final DataAdapter adapter;
    TaskUrl itemTask;
    private int stt;

    public DataAdapter$DownloadScheduleBtnListener(DataAdapter adapter, int position, TaskUrl it) {
        this.adapter = adapter;
        itemTask = it;
        this.stt = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // Runs on every long press, whatever view was pressed, before the view id is checked.
        adapter.reSetHightLinght();

        // Only the progress view is handled; a long press on any other view does nothing past the
        // call above and still returns false.
        switch (v.getId()) {
            case R.id.item_download_progress:
                // The sheet's items come from menu_bottom_schedule, and the listener compares
                // which against the menu item ids, so each case below must match an id in that
                // menu resource.
                c_2 botSheet = new l((Activity) adapter.mContext).a(adapter.mContext.getResources().getString(R.string.bottom_sheet_title))
                        .a(R.menu.menu_bottom_schedule)
                        .a(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                h dialog2;
                                switch (which) {
                                    case R.id.menu_bottom_start:
                                        // Replaces the adapter's shared SettingManager, so later
                                        // reads of adapter.settingManager get this instance.
                                        adapter.settingManager = new SettingManager(adapter.mContext);
                                        // With no connection only the error dialog appears, and
                                        // the task, its record and the list are left unchanged.
                                        if (NetworkUtils.isOnline(adapter.mContext) == false)
                                            DialogUtils.showDialog((Activity) adapter.mContext, R.string.dialog_title_error,
                                                    R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);
                                        else {
                                            // Off Wi-Fi with the Wi-Fi-only preference set, the
                                            // user gets a prompt and nothing starts; on Wi-Fi, or
                                            // with the preference off, flow falls through to the
                                            // start steps.
                                            if (NetworkUtils.isWifi(adapter.mContext) == false) {
                                                if (adapter.settingManager.getWifiPermission()) {
                                                    dialog2 = new m(adapter.mContext)
                                                            .a(R.string.dialog_title_information)
                                                            .c(R.string.dialog_only_download_wifi_info)
                                                            .i(R.string.label_ok)
                                                            .k(R.string.label_cancel)
                                                            .a(new n() {
                                                                      @Override
                                                                      public void onPositive(h dialog) {
                                                                          super.onPositive(dialog);
                                                                          // OK opens SimpleSetting so the preference can be
                                                                          // changed; cancel only runs the base behaviour.
                                                                          Intent i = new Intent(adapter.mContext, SimpleSetting.class);
                                                                          adapter.mContext.startActivity(i);
                                                                      }

                                                                      @Override
                                                                      public void onNegative(h dialog) {
                                                                          super.onNegative(dialog);
                                                                      }
                                                                  }
                                                            ).b();
                                                    // Theme colors are applied to the prompt once it has
                                                    // been built.
                                                    ColorUtils.getInstance(adapter.mContext).getColorManager()
                                                            .setColorForMaterialDialog(dialog2, adapter.mContext);
                                                    // Leaves onClick, so the service check, record
                                                    // deletion and download request below are skipped.
                                                    return;
                                                }
                                            }
                                            adapter.checkService();
                                            // The record is matched by name and path, not by
                                            // itemTask's id; if nothing matches, nothing is
                                            // started, removed or broadcast.
                                            TaskUrl ta = adapter.db.getTaskByName(itemTask.getName(), itemTask.getPath());
                                            if (ta != null) {
                                                // The stored record is deleted before the download
                                                // request is sent, so its old id is gone by the time
                                                // DownloadService gets the intent.
                                                adapter.db.deleteTask(ta.getId());

                                                // The request copies url, path and name, the
                                                // pauseable flag, size and thread count as strings,
                                                // plus hidden and status, with pausing fixed to
                                                // "NO"; type 6 is also the value the tap listener
                                                // sends for resume and restart.
                                                Intent it = new Intent(adapter.mContext, DownloadService.class);
                                                it.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                                                it.putExtra("type", 6);
                                                it.putExtra("url", itemTask.getUrl());
                                                it.putExtra("path", itemTask.getPath());
                                                it.putExtra("name", itemTask.getName());
                                                it.putExtra("pausing", "NO");
                                                it.putExtra("devisible", String.valueOf(itemTask.getPauseable()));
                                                it.putExtra("total_size", String.valueOf(itemTask.getSize()));
                                                it.putExtra("number_thread", String.valueOf(itemTask.getNumberthread()));
                                                it.putExtra("hidden", itemTask.getHidden());
                                                it.putExtra("status", itemTask.getStatus());
                                                adapter.mContext.startService(it);
                                                // The row leaves this adapter's list only after the
                                                // service has been started.
                                                adapter.removeItem(itemTask);
                                                // To update UI.
                                                Intent i = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                                                // The ACTION_UPDATE broadcast uses type 22 and,
                                                // unlike the tap listener's, also carries hidden.
                                                i.putExtra("type", 22);
                                                i.putExtra("url", itemTask.getUrl());
                                                i.putExtra("path", itemTask.getPath());
                                                i.putExtra("name", itemTask.getName());
                                                i.putExtra("hidden", itemTask.getHidden());
                                                adapter.mContext.sendBroadcast(i);
                                            }
                                        }
                                        break;
                                    case R.id.menu_bottom_remove:
                                        // Remove does nothing until the user confirms in a prompt
                                        // built from the m_dialog_delete layout.
                                        dialog2 = new m(adapter.mContext).a(R.string.dialog_title_confirm)
                                                .a(R.layout.m_dialog_delete, true)
                                                .i(R.string.alert_btn_delete)
                                                .k(R.string.alert_btn_no)
                                                .a(new n() {
                                                          @Override
                                                          public void onPositive(h dialog) {
                                                              super.onPositive(dialog);
                                                              // DeleteUtils does the deletion with the confirmed
                                                              // prompt, and only then is the type 12 broadcast
                                                              // with url, path and name sent.
                                                              DeleteUtils.onPositiveDeleteDialog(itemTask, dialog, adapter.mContext);

                                                              // Send an update broadcast for the removed item.
                                                              Intent i = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                                                              i.putExtra("type", 12);
                                                              i.putExtra("url", itemTask.getUrl());
                                                              i.putExtra("path", itemTask.getPath());
                                                              i.putExtra("name", itemTask.getName());
                                                              adapter.mContext.sendBroadcast(i);
                                                          }
                                                      }
                                                ).b();

                                        ColorUtils.getInstance(adapter.mContext).getColorManager().
                                                setColorForMaterialDialog(dialog2, adapter.mContext);

                                        // The two text views in m_dialog_delete that are given the
                                        // themed text color.
                                        int[] idColors2 = new int[]{R.id.dialog_delete_title,
                                                R.id.dialog_delete_from_memory};
                                        ColorUtils.getInstance(adapter.mContext).getColorManager().
                                                setColorTextViewForMaterialDialog(dialog2, adapter.mContext,
                                                        idColors2);
                                        // cbDelete is taken from DeleteUtils only after
                                        // confirmDeleteFile has been given this prompt, and it is
                                        // stored on the adapter so that the adapter can reach the
                                        // checkbox.
                                        DeleteUtils.confirmDeleteFile(dialog2);
                                        adapter.cbDelete = DeleteUtils.returnCheckboxDialogDelete();
                                        break;
                                    case R.id.menu_bottom_rename:
                                        // Path and name go in as separate extras, under the keys
                                        // old_file_name_path and old_file_name_name.
                                        Intent intentRename = new Intent(adapter.mContext, RenameActivity.class);
                                        intentRename.putExtra("old_file_name_path", itemTask.getPath());
                                        intentRename.putExtra("old_file_name_name", itemTask.getName());
                                        adapter.mContext.startActivity(intentRename);
                                        break;
                                    case R.id.menu_bottom_property:
                                        // Each press builds a new DialogManager to show the
                                        // properties of itemTask.
                                        DialogManager dialogManager = new DialogManager(adapter.mContext);
                                        dialogManager.callPropertyDialog(itemTask);
                                        break;
                                }
                            }
                        }).a();
                // The icons are listed in the same order as the cases above: start (resume icon),
                // remove, rename, properties.
                ColorUtils.setColorBottomSheet(botSheet, new int[]{R.drawable.na_resume, R.drawable.na_menu_remove,
                        R.drawable.na_ic_rename, R.drawable.na_menu_properties}, adapter.mContext);

                // adapter.settingManager must already be non-null here, because the assignment in
                // the start case runs only after the sheet is shown.
                if (adapter.settingManager.getChangeTheme())
                    botSheet.getContext().setTheme(R.style.Na_BottomSheet_Dialog_Dark);
                botSheet.show();
                // After the sheet is shown, the method returns false, so the long press is
                // reported as not consumed.
                break;
        }
// Long Click return false
        return false;
    }
}
