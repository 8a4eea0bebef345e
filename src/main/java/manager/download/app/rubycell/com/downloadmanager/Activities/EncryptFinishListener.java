/*
 * Once finishEncrypt fires, calls HiddenUtils.removeHidden with the task and activity captured at
 * construction. Both fields are final, so one instance serves exactly one task.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncryptListener;
import manager.download.app.rubycell.com.downloadmanager.Utils.HiddenUtils;

class EncryptFinishListener implements CheckEncryptListener {
    final TaskUrl task;
    final MainActivity2 activity;

    EncryptFinishListener(MainActivity2 activity, TaskUrl task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void finishEncrypt() {
        HiddenUtils.removeHidden(this.task, this.activity);
    }
}
