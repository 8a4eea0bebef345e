/*
 * Moves a hidden download back to a visible folder and broadcasts the change.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.content.Intent;

import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;

public class HiddenUtils {

    private HiddenUtils() {
    }

    /**
     * The new folder comes from PathUtils, and the database row, found by URL, is updated before
     * the file is moved. The broadcast's path extra is read from taskUrl, which this method leaves
     * unchanged, so it carries the folder from before the move.
     */
    public static void removeHidden(TaskUrl taskUrl, Context context) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        String fullCurrentPath = taskUrl.getPath() + "/" + taskUrl.getName();
        String newPath = PathUtils.getPathForRemoveHiddenFromSuffix(context, fullCurrentPath);
        db.removeHidden(context, taskUrl.getUrl(), newPath);
        String fullNewPath = newPath + "/" + taskUrl.getName();
        String msg = "  " + fullCurrentPath + " " + fullNewPath;
        StorageUtils.moveFile(fullCurrentPath, fullNewPath);

        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent.putExtra("type", 33);
        intent.putExtra("url", taskUrl.getUrl());
        intent.putExtra("name", taskUrl.getName());
        intent.putExtra("path", taskUrl.getPath());
        context.sendBroadcast(intent);
    }
}
