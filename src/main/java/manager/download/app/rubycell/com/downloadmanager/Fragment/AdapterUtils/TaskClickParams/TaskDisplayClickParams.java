/*
 * Extends the click parameters with the clicked task as a TaskDisplay, set through setItemTask and
 * null until then.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.TaskClickParams;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;

public class TaskDisplayClickParams extends TaskClickParams {
    TaskDisplay itemTask;

    public TaskDisplay getItemTask() {
        return itemTask;
    }

    public void setItemTask(TaskDisplay itemTask) {
        this.itemTask = itemTask;
    }
}
