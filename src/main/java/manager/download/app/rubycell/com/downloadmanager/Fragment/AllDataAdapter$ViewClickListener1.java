/*
 * Pauses one download row on click. It loads the stored task for the row and acts only if that
 * task is doing or scheduler. It then either shows a cannot-pause warning, or marks the row as
 * pausing, hands it to the adapter's pauseDownload and redraws. The adapter's db, mContext and TAG
 * are shared with it.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.afollestad.materialdialogs.n;
import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;

class AllDataAdapter$ViewClickListener1 implements View.OnClickListener {
    final AllDataAdapter adapter;
    /**
     * Row index fixed when the listener is built and not re-read on click, so changing listTask
     * afterwards can make it address a different row.
     */
    int position;
    List<TaskDisplay> listTask;

    public AllDataAdapter$ViewClickListener1(AllDataAdapter this$0, int position,
                                             List<TaskDisplay> listTask) {
        adapter = this$0;
        this.listTask = listTask;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The key is the row name plus .downloading, together with the row path, so a row a.zip is
        // looked up as a.zip.downloading; a null result falls to the log branch.
        TaskUrl item = adapter.db.getTaskByName(listTask.get(position).getName() + ".downloading", listTask.get(position).getPath());
        if (item != null && (item.getStatus().equals("doing") || item.getStatus().equals("scheduler"))) {
            // With a pause value of 0 only the warning is shown, and the status and download are
            // left as they are.
            if (listTask.get(position).getPause() == 0) {

                // Dialog cannot pause
                h warningDialog = new m(adapter.mContext).a(R.string.dialog_title_warning)
                        .a(R.layout.m_dialog_warning_pause, true)
                        .i(R.string.alert_btn_ok)
                        .k(R.string.alert_btn_no)
                        .a(new n() {
                            @Override
                            public void onPositive(h dialog) {
                                super.onPositive(dialog);
                            }

                            @Override
                            public void onNegative(h dialog) {
                                super.onNegative(dialog);
                            }
                        })
                        .b();


                ColorUtils.getInstance(adapter.mContext).getColorManager().setColorForMaterialDialog(warningDialog, adapter.mContext);

                int[] intResIds = {R.id.dialog_warning_pause};

                ColorUtils.getInstance(adapter.mContext).getColorManager().setColorTextViewForMaterialDialog(warningDialog,adapter.mContext,intResIds);

            } else {

                // Scheduler, in any letter case, becomes scheduler_pausing; any other row status
                // becomes pausing.
                if(listTask.get(position).getStatus().equalsIgnoreCase("scheduler"))
                {
                    listTask.get(position).setStatus("scheduler_pausing");
                }
                else
                {
                    listTask.get(position).setStatus("pausing");
                }
                adapter.pauseDownload(listTask.get(position));
                Log.d(adapter.TAG, "PAUSING^^" + position);
                adapter.notifyDataSetChanged();

            }
        } else {
            Log.d(adapter.TAG, "Thread has not started, cannot pause");
        }
    }
}
