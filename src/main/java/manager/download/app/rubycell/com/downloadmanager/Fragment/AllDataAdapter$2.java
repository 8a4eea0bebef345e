/*
 * Offers two ways to take a task out of the hidden state. onPositive first runs
 * CryptFile.reverseBit with true and defers removeHidden to the listener's finishEncrypt.
 * onNegative calls removeHidden at once and leaves the file untouched. Both paths end in
 * removeHidden for the same captured task.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncrypt;
import manager.download.app.rubycell.com.downloadmanager.Utils.CryptFile;

class AllDataAdapter$2 extends n {
    final AllDataAdapter this$0;
    final TaskDisplay val$task;

    AllDataAdapter$2(AllDataAdapter this$0, TaskDisplay taskDisplay) {
        this.this$0 = this$0;
        this.val$task = taskDisplay;
    }

    @Override
    public void onPositive(h dialog) {
        super.onPositive(dialog);
        dialog.dismiss();
        new CryptFile().reverseBit(this.val$task.getPath(), this.val$task.getName(), true, CheckEncrypt.magicCount, new AllDataAdapter$2$1(this), 1, this.this$0.mContext, this.val$task.getSize());
    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
        // This path does no file processing, so the task leaves the hidden state right after the
        // dismiss.
        this.this$0.removeHidden(this.val$task);
    }
}
