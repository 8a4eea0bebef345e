/*
 * Restarts a stored download by sending the task's URL, path, name and settings to DownloadService
 * as an ACTION_DOWNLOAD intent with type 6. It then broadcasts an ACTION_UPDATE with type 19
 * carrying the same identifying fields. Both restartDownload overloads first call
 * BottomSheetUtils.checkService. The database overload also deletes the matching task row and
 * restarts only when such a row was found.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import android.content.Context;
import android.content.Intent;

import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;

/**
 * Call function retry download again
 */
public class RestartDownload {
    private Context mContext;

    public RestartDownload(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Restarts without touching the database.
     */
    public void restartDownload(TaskDisplay itemTask, final Context mContext) {
        Context context = mContext;
        BottomSheetUtils.checkService(context);
        startRestartDownload(mContext, itemTask);
    }

    public void startRestartDownload(Context mContext, TaskDisplay itemTask) {
        // Size, the value from getPause and the thread count are sent as String extras, not as
        // numbers.
        String strSize = String.valueOf(itemTask.getSize());
        int devisible = itemTask.getPause();
        int numberThread = itemTask.getNumber();
        Intent i = new Intent(mContext, DownloadService.class);
        i.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        i.putExtra("type", 6);
        i.putExtra("url", itemTask.getUrl());
        i.putExtra("path", itemTask.getPath());
        i.putExtra("name", itemTask.getName());
        i.putExtra("pausing", "NO");
        i.putExtra("devisible", String.valueOf(devisible));
        i.putExtra("total_size", strSize);
        i.putExtra("number_thread", String.valueOf(numberThread));
        i.putExtra("hidden", itemTask.getHidden());
        i.putExtra("status", itemTask.getStatus());

        String log = " " + itemTask.getHidden();

        CommonUtils.startService(mContext, i);

        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent.putExtra("type", 19);
        intent.putExtra("url", itemTask.getUrl());
        intent.putExtra("name", itemTask.getName());
        intent.putExtra("path", itemTask.getPath());
        intent.putExtra("hidden", itemTask.getHidden());
        mContext.sendBroadcast(intent);
    }

    public void restartDownload(TaskDisplay itemTask, final Context mContext, DatabaseHelper db) {
        Context context = mContext;
        BottomSheetUtils.checkService(context);
        // Lookup is by name plus path; when no row matches, nothing is deleted and no restart or
        // broadcast happens.
        TaskUrl taskBaseTmp = db.getTaskByName(itemTask.getName(), itemTask.getPath());
        if (taskBaseTmp != null) {
            // The old row is removed before the service is started with the same task fields.
            db.deleteTask(taskBaseTmp.getId());
            startRestartDownload(mContext, itemTask);
        }

    }

}
