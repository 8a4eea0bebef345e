/*
 * Same click parameters, carrying the clicked task as a TaskUrl instead, held by reference and
 * null until set.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.TaskClickParams;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;

public class TaskUrlClickParams extends TaskClickParams {
    TaskUrl itemTask;


    public TaskUrl getItemTask() {
        return itemTask;
    }

    public void setItemTask(TaskUrl itemTask) {
        this.itemTask = itemTask;
    }

}
