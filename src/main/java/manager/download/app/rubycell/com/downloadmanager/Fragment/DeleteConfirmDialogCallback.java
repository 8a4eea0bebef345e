/*
 * Carries out the single-item delete confirmed in the dialog that ItemActionClickListener builds
 * for its remove action: the item's database record is removed and its row is dropped from the
 * adapter, and when the adapter's isCheckBox() is true the file at path/name on storage is deleted
 * too.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.util.Log;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import java.io.File;

class DeleteConfirmDialogCallback extends n {
    final ItemActionClickListener parent;

    DeleteConfirmDialogCallback(ItemActionClickListener parentListener) {
        super();
        this.parent = parentListener;
    }

    /**
     * Both branches delete the record by id before removeItem; they differ only in the file
     * deletion, which is skipped when the file does not exist.
     */
    public void onPositive(h materialDialog) {
        Log.d(this.parent.listener.adapter.TAG, "deleted file: " + this.parent.listener.itemTask.getName());
        if (this.parent.listener.adapter.isCheckBox()) {
            this.parent.listener.adapter.db.deleteTask(this.parent.listener.itemTask.getId());
            File file = new File(this.parent.listener.itemTask.getPath(), this.parent.listener.itemTask.getName());
            if (file.exists()) {
                file.delete();
            }
            this.parent.listener.adapter.removeItem(this.parent.listener.itemTask);
        } else {
            this.parent.listener.adapter.db.deleteTask(this.parent.listener.itemTask.getId());
            this.parent.listener.adapter.removeItem(this.parent.listener.itemTask);
        }
        super.onPositive(materialDialog);
    }

    public void onNegative(h materialDialog) {
        super.onNegative(materialDialog);
    }
}
