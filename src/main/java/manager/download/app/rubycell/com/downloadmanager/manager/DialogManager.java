package manager.download.app.rubycell.com.downloadmanager.manager;

import android.content.Context;

import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;

/**
 * Opens the file-properties dialog for the download lists. The dialog itself is
 * MainActivity2.callPropertyDialog (also used for completed-download notifications), so both
 * show the same dialog.
 */
public class DialogManager {
    private Context context;

    /**
     * @param context the activity of the list; every list that offers Properties is shown in
     *                MainActivity2
     */
    public DialogManager(Context context) {
        this.context = context;
    }

    public void callPropertyDialog(TaskBasic task) {
        ((MainActivity2) context).callPropertyDialog(toTaskUrl(task));
    }

    /**
     * The dialog reads only the fields every task row has (name, path, size, url, date).
     */
    private TaskUrl toTaskUrl(TaskBasic task) {
        if (task instanceof TaskUrl) {
            return (TaskUrl) task;
        }
        TaskUrl taskUrl = new TaskUrl();
        taskUrl.setName(task.getName());
        taskUrl.setPath(task.getPath());
        taskUrl.setSize(task.getSize());
        taskUrl.setUrl(task.getUrl());
        taskUrl.setDate(task.getDate());
        taskUrl.setStatus(task.getStatus());
        taskUrl.setHidden(task.getHidden());
        return taskUrl;
    }
}
