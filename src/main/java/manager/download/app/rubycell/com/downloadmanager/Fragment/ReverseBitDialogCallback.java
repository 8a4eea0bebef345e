/*
 * Answers the dialog about a hidden download item: onPositive dismisses it and runs
 * CryptFile.reverseBit on the item's file, reporting to a ReverseBitCallback that holds this
 * object, while onNegative dismisses it and has the adapter's removeHidden take the item instead.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncrypt;
import manager.download.app.rubycell.com.downloadmanager.Utils.CryptFile;

class ReverseBitDialogCallback extends n {
    final DataAdapter adapter;
    final TaskUrl task;

    ReverseBitDialogCallback(DataAdapter dataAdapter, TaskUrl taskUrl) {
        super();
        adapter = dataAdapter;
        task = taskUrl;
    }

    public void onPositive(h materialDialog) {
        super.onPositive(materialDialog);
        materialDialog.dismiss();
        // The file is located by path and name, and its size is passed along with the adapter's
        // context and CheckEncrypt.magicCount.
        new CryptFile().reverseBit(task.getPath(), task.getName(), true, CheckEncrypt.magicCount, new ReverseBitCallback(this), 1, adapter.mContext, task.getSize());
    }

    public void onNegative(h materialDialog) {
        super.onNegative(materialDialog);
        materialDialog.dismiss();
        adapter.removeHidden(task);
    }
}
