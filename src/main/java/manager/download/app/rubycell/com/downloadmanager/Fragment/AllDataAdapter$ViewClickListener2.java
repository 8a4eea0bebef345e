/*
 * Resumes one paused download row on click. It finds the stored task by trying up to three name
 * lookups and acts only when that task is pausing or scheduler_pausing. It then reports no
 * connection, or raises the wifi-only notice whose positive button opens settings, or restores the
 * row's running status, redraws and calls the adapter's continueDownload.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

class AllDataAdapter$ViewClickListener2 implements View.OnClickListener {
    final AllDataAdapter adapter;
    private List<TaskDisplay> listTask;
    private int position;

    public AllDataAdapter$ViewClickListener2(AllDataAdapter this$0, int position, List<TaskDisplay> listTaskT) {
        adapter = this$0;
        this.listTask = listTaskT;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Lookups run in order: getTaskByName with .downloading, then getTaskByNameQ with the bare
        // name, then getTaskByNameQ with .downloading. Each is tried only if every earlier one
        // returned null, so the first match wins.
        TaskUrl item = adapter.db.getTaskByName(listTask.get(position).getName() + ".downloading", listTask.get(position).getPath());

        if (item == null) {
            item = adapter.db.getTaskByNameQ(listTask.get(position).getName(), listTask.get(position).getPath());
        }

        if (item == null) {
            item = adapter.db.getTaskByNameQ(listTask.get(position).getName() + ".downloading", listTask.get(position).getPath());
        }

        // pausing is matched case-sensitively and scheduler_pausing case-insensitively; any other
        // status, or no record at all, only logs.
        if (item != null && (item.getStatus().equals("pausing") || item.getStatus().equalsIgnoreCase("scheduler_pausing"))) {

            SettingManager settingManager = new SettingManager(adapter.mContext);

            if (!NetworkUtils.isOnline(adapter.mContext)) {
                // The adapter's context must be an Activity here, or this cast fails.
                DialogUtils.showDialog((Activity) adapter.mContext, R.string.dialog_title_error, R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);
            } else if (!NetworkUtils.isWifi(adapter.mContext) && settingManager.getWifiPermission()) {
                h materialDialog = new m(adapter.mContext)
                        .a(R.string.dialog_title_information)
                        .c(R.string.dialog_only_download_wifi_info)
                        .i(R.string.label_ok)
                        .k(R.string.label_cancel)
                        .a(new AllDataAdapter$ViewClickListener2$1(this)).b();

                ColorUtils.getInstance(adapter.mContext).getColorManager().setColorForMaterialDialog(materialDialog, adapter.mContext);



            } else {
                // The row status is set on adapter.listData, not listTask, and redrawn
                // before continueDownload runs.
                if(item.getStatus().equalsIgnoreCase("scheduler_pausing"))
                    ((TaskDisplay) adapter.listData.get(position)).setStatus("scheduler");
                else
                    ((TaskDisplay) adapter.listData.get(position)).setStatus("doing");

                adapter.notifyDataSetChanged();

                adapter.continueDownload(listTask.get(position), adapter.mContext);
            }
        } else {
            Log.d(adapter.TAG, "Thread has not paused, cannot resume");
        }
    }
}
