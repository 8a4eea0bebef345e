/*
 * Handles a tap on a download row: a task in state 1 goes to adapter.checkEncrypt, and any other
 * state gets a prompt to resume or restart. Both choices check for a connection and the Wi-Fi-only
 * preference, call BottomSheetUtils.checkService, then look up the stored task by name and path.
 * Resume (onPositive) sends the download request as it is, while restart (onNeutral) first deletes
 * the file on disk and the stored record. Either way the row is removed from the adapter, the
 * callback's prompt is dismissed and a type 22 update is broadcast.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.afollestad.materialdialogs.n;
import com.rubycell.apps.internet.download.manager.R;

import java.io.File;

import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

/**
 * Keeps the adapter, the task state seen at bind time and the task, so a tap acts on the state the
 * row was bound with, not on the task's current status.
 */
class DataAdapter$ViewClickListener implements View.OnClickListener {

    final DataAdapter adapter;
    TaskUrl itemTask;
    /**
     * The constructor always overwrites the -1 default; only 1 skips the prompt, so -1 and every
     * other value lead to resume or restart.
     */
    int stateTask = -1;

    public DataAdapter$ViewClickListener(DataAdapter adapter, int state, TaskUrl item) {
        this.adapter = adapter;
        this.stateTask = state;
        this.itemTask = item;
    }

    @Override
    public void onClick(View v) {
        // Runs on every tap, before the state decides which branch follows.
        adapter.reSetHightLinght();
        PackageManager pack = adapter.mContext.getPackageManager();

        final Intent openFile = new Intent(Intent.ACTION_VIEW);
        final File file = new File(itemTask.getPath() + "/" + itemTask.getName());

        // The next test is the exact complement of this one, so each tap takes exactly one branch:
        // checkEncrypt or the prompt.
        if (stateTask == 1) {
            adapter.checkEncrypt(itemTask);
        }

        //To resume file
        if (stateTask != 1) {
            // The dismiss calls inside the callbacks act on each callback's own dialog parameter,
            // which shadows this variable.
            final h dialog = new m(adapter.mContext).a(R.string.dialog_title_confirm)
                    .c(R.string.alert_resume_message)
                    .i(R.string.menu_bottom_resume)
                    .j(R.string.menu_bottom_restart)
                    .a(new n() {
                              @Override
                              public void onPositive(h dialog) {
                                  super.onPositive(dialog);
                                  // With no connection only the error dialog appears, and nothing
                                  // is started or removed.
                                  if (NetworkUtils.isOnline(adapter.mContext) == false)
                                      DialogUtils.showDialog((Activity) adapter.mContext, R.string.dialog_title_error,
                                              R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);
                                  else {
                                      if (NetworkUtils.isWifi(adapter.mContext) == false) {
                                          // Reads adapter.settingManager, which this listener
                                          // never sets, unlike the restart branch, which builds
                                          // its own SettingManager; resume therefore relies on the
                                          // adapter already holding one.
                                          if (adapter.settingManager.getWifiPermission()) {
                                              h dialog1 = new m(adapter.mContext)
                                                      .a(R.string.dialog_title_information)
                                                      .c(R.string.dialog_only_download_wifi_info)
                                                      .i(R.string.label_ok)
                                                      .k(R.string.label_cancel)
                                                      .a(new n() {
                                                                @Override
                                                                public void onPositive(h dialog) {
                                                                    super.onPositive(dialog);
                                                                    // OK opens SimpleSetting so the Wi-Fi-only
                                                                    // preference can be changed; cancel only runs the
                                                                    // base behaviour.
                                                                    Intent i = new Intent(adapter.mContext, SimpleSetting.class);
                                                                    adapter.mContext.startActivity(i);
                                                                }

                                                                @Override
                                                                public void onNegative(h dialog) {
                                                                    super.onNegative(dialog);
                                                                }
                                                            }
                                                      ).b();
                                              ColorUtils.getInstance(adapter.mContext).getColorManager()
                                                      .setColorForMaterialDialog(dialog1, adapter.mContext);
                                              // Leaves onPositive before the service check, so
                                              // resume never starts off Wi-Fi while the preference
                                              // is set.
                                              return;
                                          }
                                      }
                                      // Uses BottomSheetUtils.checkService with the context, where
                                      // the long-press listener calls adapter.checkService.
                                      BottomSheetUtils.checkService(adapter.mContext);
                                      // The record is matched by name and path; with no match,
                                      // nothing further happens.
                                      TaskUrl ta = adapter.db.getTaskByName(itemTask.getName(), itemTask.getPath());
                                      if (ta != null) {
                                          // Resume keeps both the stored record and the file and
                                          // only sends the request, with the same extras as the
                                          // long-press start minus hidden and status.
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
                                          adapter.mContext.startService(it);

                                          // Remove item from the list
                                          adapter.removeItem(itemTask);
                                          // The prompt is dismissed only after the service is
                                          // started and the row is removed.
                                          dialog.dismiss();

                                          // Send an update broadcast to refresh the UI.
                                          Intent i = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                                          // Type 22 with url, path and name, without the hidden
                                          // extra that the long-press listener adds.
                                          i.putExtra("type", 22);
                                          i.putExtra("url", itemTask.getUrl());
                                          i.putExtra("path", itemTask.getPath());
                                          i.putExtra("name", itemTask.getName());
                                          adapter.mContext.sendBroadcast(i);
                                      }

                                  }
                              }

                              @Override
                              public void onNeutral(h dialog) {
                                  super.onNeutral(dialog);
                                  // Restart reads the Wi-Fi preference from its own new
                                  // SettingManager and leaves adapter.settingManager unchanged.
                                  SettingManager sm = new SettingManager(adapter.mContext);
                                  if (NetworkUtils.isOnline(adapter.mContext) == false)
                                      DialogUtils.showDialog((Activity) adapter.mContext, R.string.dialog_title_error,
                                              R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);
                                  else {
                                      if (NetworkUtils.isWifi(adapter.mContext) == false) {
                                          // Off Wi-Fi with the preference set, the user gets the
                                          // same settings prompt and the restart is abandoned.
                                          if (sm.getWifiPermission()) {
                                              h dialog1 = new m(adapter.mContext)
                                                      .a(R.string.dialog_title_information)
                                                      .c(R.string.dialog_only_download_wifi_info)
                                                      .i(R.string.label_ok)
                                                      .k(R.string.label_cancel)
                                                      .a(new n() {
                                                                @Override
                                                                public void onPositive(h dialog) {
                                                                    super.onPositive(dialog);
                                                                    Intent i = new Intent(adapter.mContext, SimpleSetting.class);
                                                                    adapter.mContext.startActivity(i);
                                                                }

                                                                @Override
                                                                public void onNegative(h dialog) {
                                                                    super.onNegative(dialog);
                                                                }
                                                            }
                                                      ).b();
                                              ColorUtils.getInstance(adapter.mContext).getColorManager()
                                                      .setColorForMaterialDialog(dialog1, adapter.mContext);
                                              return;
                                          }
                                      }
                                      BottomSheetUtils.checkService(adapter.mContext);
                                      TaskUrl ta = adapter.db.getTaskByName(itemTask.getName(), itemTask.getPath());
                                      if (ta != null) {

                                          // The same location as the path + "/" + name built at
                                          // the top of onClick; it is deleted only if it exists.
                                          File file = new File(itemTask.getPath(), itemTask.getName());
                                          if (file.exists()) {
                                              file.delete();
                                          }

                                          // Delete task record
                                          adapter.db.deleteTask(ta.getId());

                                          // Restart download it.
                                          Intent it = new Intent(adapter.mContext, DownloadService.class);
                                          // Once the file and record are cleared, the same type 6
                                          // request as resume is sent, so clearing them is the
                                          // only thing that makes a restart differ from a resume.
                                          it.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                                          it.putExtra("type", 6);
                                          it.putExtra("url", itemTask.getUrl());
                                          it.putExtra("path", itemTask.getPath());
                                          it.putExtra("name", itemTask.getName());
                                          it.putExtra("pausing", "NO");
                                          it.putExtra("devisible", String.valueOf(itemTask.getPauseable()));
                                          it.putExtra("total_size", String.valueOf(itemTask.getSize()));
                                          it.putExtra("number_thread", String.valueOf(itemTask.getNumberthread()));
                                          adapter.mContext.startService(it);

                                          // Remove item in download tab.
                                          adapter.removeItem(itemTask);
                                          // Dismissed after the row is removed, matching the order
                                          // in resume.
                                          dialog.dismiss();

                                          // Send an update broadcast to refresh the UI.
                                          Intent i = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                                          // The same type 22 broadcast as resume.
                                          i.putExtra("type", 22);
                                          i.putExtra("url", itemTask.getUrl());
                                          i.putExtra("path", itemTask.getPath());
                                          i.putExtra("name", itemTask.getName());
                                          adapter.mContext.sendBroadcast(i);
                                      }
                                  }

                              }
                          }
                    ).b();
            // Colors are applied only in this branch, because the prompt is built only for states
            // other than 1.
            ColorUtils.getInstance(adapter.mContext).getColorManager().setColorForMaterialDialog(dialog, adapter.mContext);
        }

    }
}
