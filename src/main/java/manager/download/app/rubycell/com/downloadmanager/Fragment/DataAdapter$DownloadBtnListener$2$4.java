/*
 * Handles the answer to the remove confirmation dialog that the error-task menu builds. On
 * onPositive it deletes the task's database row and removes the item from the adapter. When
 * isCheckBox() is true it also deletes the task's name plus ".downloading" file from the task's
 * path. onNegative only passes the dialog to the superclass.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import java.io.File;

class DataAdapter$DownloadBtnListener$2$4 extends n {
    /**
     * Enclosing menu listener; the adapter and the long-pressed task are both reached through its
     * this$1.
     */
    final DataAdapter$DownloadBtnListener$2 listener;

    DataAdapter$DownloadBtnListener$2$4(DataAdapter$DownloadBtnListener$2 dataAdapter$DownloadBtnListener$2) {
        this.listener = dataAdapter$DownloadBtnListener$2;
    }

    /**
     * Both branches delete the database row before removeItem, and the superclass call runs only
     * after the item is gone.
     */
    public void onPositive(h dialog) {
        if (this.listener.this$1.this$0.isCheckBox()) {
            this.listener.this$1.this$0.db.deleteTask(this.listener.this$1.itemTask.getId());
            // also remove the partially downloaded file
            File f = new File(this.listener.this$1.itemTask.getPath(), this.listener.this$1.itemTask.getName() + ".downloading");
            if (f.exists()) {
                f.delete();
            }
            this.listener.this$1.this$0.removeItem(this.listener.this$1.itemTask);
        } else {
            this.listener.this$1.this$0.db.deleteTask(this.listener.this$1.itemTask.getId());
            this.listener.this$1.this$0.removeItem(this.listener.this$1.itemTask);
        }
        super.onPositive(dialog);
    }

    public void onNegative(h dialog) {
        super.onNegative(dialog);
    }
}
