/*
 * Runs when the file processing started from AllDataAdapter$1.onNeutral reports completion, and
 * then opens the captured task's file through the outer adapter with true as the flag.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncryptListener;

class AllDataAdapter$1$2 implements CheckEncryptListener {
    final AllDataAdapter$1 this$1;

    AllDataAdapter$1$2(AllDataAdapter$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void finishEncrypt() {
        this.this$1.this$0.openFile(this.this$1.val$task, true);
    }
}
