/*
 * Carries out the confirmed removal of a paused download. It finds the task's database row,
 * deletes it and drops the item from the adapter, and may also delete the files on disk. It then
 * starts DownloadService and sends an update broadcast with the task's url, name and path. The
 * adapter and TaskDisplay are reached through menuListener.pauseListener.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import java.io.File;

import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;

class AllDataAdapter$DownloadBtnListenerPause$1$1 extends n {
    final AllDataAdapter$DownloadBtnListenerPause$1 menuListener;

    AllDataAdapter$DownloadBtnListenerPause$1$1(AllDataAdapter$DownloadBtnListenerPause$1 menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onPositive(h dialog) {
        String taskName = menuListener.pauseListener.itemTask.getName();
        String taskUrl = menuListener.pauseListener.itemTask.getUrl();
        String taskPath = menuListener.pauseListener.itemTask.getPath();
        // an unfinished task is stored under its temporary ".downloading" name
        TaskUrl task_is_downloaded_done = menuListener.pauseListener.adapter.db.getTaskByName(taskName + ".downloading", taskPath);
        // Falls back to the plain name, so a row stored under either name is found; for name
        // "a.zip" the keys tried are "a.zip.downloading" and then "a.zip", both under taskPath.
        if (task_is_downloaded_done == null) {
            task_is_downloaded_done = menuListener.pauseListener.adapter.db.getTaskByName(taskName, taskPath);
        }

        // If neither lookup finds a row, the method does nothing at all, including the
        // super.onPositive call.
        if (task_is_downloaded_done != null) {
            menuListener.pauseListener.adapter.db.deleteTask(task_is_downloaded_done.getId());
            menuListener.pauseListener.adapter.removeItem(menuListener.pauseListener.itemTask);

            // Files are deleted only when adapter.isCheckBox() is true; both the temporary and the
            // final file name are tried, and a name that does not exist is skipped.
            if (menuListener.pauseListener.adapter.isCheckBox()) {
                File tempFile = new File(taskPath, taskName + ".downloading");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile = new File(taskPath, taskName);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
            // The service request and the broadcast below carry the name, url and path read at the
            // top, under the same three extra keys.
            Intent intentService = new Intent(menuListener.pauseListener.adapter.mContext, DownloadService.class);
            intentService.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intentService.putExtra("type", 4);
            intentService.putExtra("url", taskUrl);
            intentService.putExtra("name", taskName);
            intentService.putExtra("path", taskPath);
            menuListener.pauseListener.adapter.mContext.startService(intentService);

            Intent intent6 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
            intent6.putExtra("type", 17);
            intent6.putExtra("url", taskUrl);
            intent6.putExtra("name", taskName);
            intent6.putExtra("path", taskPath);
            menuListener.pauseListener.adapter.mContext.sendBroadcast(intent6);
            super.onPositive(dialog);
            // deleteAThreadRunning runs last, keyed by the URL, through DatabaseHelper.getInstance
            // rather than through adapter.db.
            DatabaseHelper.getInstance(menuListener.pauseListener.adapter.mContext).deleteAThreadRunning(taskUrl);
        }

    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
    }
}
