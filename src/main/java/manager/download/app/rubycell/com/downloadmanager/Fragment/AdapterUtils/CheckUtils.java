/*
 * Normalizes a task's status and finds the database record behind a list row, trying the name with
 * a ".downloading" suffix when the plain name has no match.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;

public class CheckUtils {

    private CheckUtils() {
    }

    public static void checkScheduler(TaskBasic item) {
        // Any case of "scheduler" becomes lowercase "scheduler"; every other status, null
        // included, becomes "doing".
        if ("scheduler".equalsIgnoreCase(item.getStatus())) {
            item.setStatus("scheduler");
        } else {
            item.setStatus("doing");
        }
    }

    public static TaskUrl checkTaskUrl(List<TaskBasic> listData, int position, TaskUrl curItem, DatabaseHelper db) {
        // The list is indexed even when curItem is given, so position must be in range; the result
        // is null if neither lookup matches.
        TaskBasic itemTaskBasic = listData.get(position);
        if (curItem == null) {
            curItem = db.getTaskByNameQ(itemTaskBasic.getName(), itemTaskBasic.getPath());
        }
        if (curItem == null) {
            curItem = db.getTaskByNameQ(itemTaskBasic.getName() + ".downloading", itemTaskBasic.getPath());
        }
        return curItem;
    }
}
