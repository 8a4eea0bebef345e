/*
 * Confirms deletion of a scheduled task. onPositive logs the name, deletes the task's database row
 * and removes the item from the adapter. When isCheckBox() is true it also deletes the file at the
 * task's path and name. onNegative only passes the dialog to the superclass.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.util.Log;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import java.io.File;

class DataAdapter$DownloadScheduleBtnListener$1$2 extends n {
    final DataAdapter$DownloadScheduleBtnListener$1 scheduleListener;

    DataAdapter$DownloadScheduleBtnListener$1$2(DataAdapter$DownloadScheduleBtnListener$1 dataAdapter$DownloadScheduleBtnListener$1) {
        this.scheduleListener = dataAdapter$DownloadScheduleBtnListener$1;
    }

    public void onPositive(h dialog) {
        // Logs under the adapter's TAG before any deletion, whichever branch runs.
        Log.d(this.scheduleListener.this$1.this$0.TAG, "deleted file: " + this.scheduleListener.this$1.itemTask.getName());
        if (this.scheduleListener.this$1.this$0.isCheckBox()) {
            this.scheduleListener.this$1.this$0.db.deleteTask(this.scheduleListener.this$1.itemTask.getId());
            // The file removed is named exactly getName(), with no suffix appended.
            File f = new File(this.scheduleListener.this$1.itemTask.getPath(), this.scheduleListener.this$1.itemTask.getName());
            if (f.exists()) {
                f.delete();
            }
            this.scheduleListener.this$1.this$0.removeItem(this.scheduleListener.this$1.itemTask);
        } else {
            this.scheduleListener.this$1.this$0.db.deleteTask(this.scheduleListener.this$1.itemTask.getId());
            this.scheduleListener.this$1.this$0.removeItem(this.scheduleListener.this$1.itemTask);
        }
        // The superclass sees the dialog only after the row and list entry are gone.
        super.onPositive(dialog);
    }

    public void onNegative(h dialog) {
        super.onNegative(dialog);
    }
}
