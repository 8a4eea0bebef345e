/*
 * Handles a three-way choice for one task. Both onPositive and onNeutral run CryptFile.reverseBit
 * on the task's path, name and size. They differ only in the boolean third argument, true in
 * onPositive and false in onNeutral. Each passes a listener whose finishEncrypt calls openFile on
 * the outer adapter. onNegative only dismisses. The outer adapter and the task are captured at
 * construction.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.util.Log;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncrypt;
import manager.download.app.rubycell.com.downloadmanager.Utils.CryptFile;

class AllDataAdapter$1 extends n {
    final AllDataAdapter this$0;
    final TaskDisplay val$task;

    AllDataAdapter$1(AllDataAdapter this$0, TaskDisplay taskDisplay) {
        this.this$0 = this$0;
        this.val$task = taskDisplay;
    }

    @Override
    public void onPositive(h dialog) {
        super.onPositive(dialog);
        dialog.dismiss();
        // The dialog is dismissed before reverseBit starts. openFile is reached only through
        // AllDataAdapter$1$1.finishEncrypt, not directly from here.
        new CryptFile().reverseBit(this.val$task.getPath(), this.val$task.getName(), true, CheckEncrypt.magicCount, new AllDataAdapter$1$1(this), 1, this.this$0.mContext, this.val$task.getSize());
    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
    }

    @Override
    public void onNeutral(h dialog) {
        super.onNeutral(dialog);
        Log.d("check_size", " " + this.val$task.getSize());
        // Here dismiss comes after reverseBit is called, the opposite order to onPositive. The
        // listener is AllDataAdapter$1$2, which opens the file with true.
        new CryptFile().reverseBit(this.val$task.getPath(), this.val$task.getName(), false, CheckEncrypt.magicCount, new AllDataAdapter$1$2(this), 1, this.this$0.mContext, this.val$task.getSize());
        dialog.dismiss();
    }
}
