/*
 * Runs when the reverseBit call started from AllDataAdapter$2.onPositive reports completion, and
 * then calls removeHidden on the outer adapter for the captured task.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncryptListener;

class AllDataAdapter$2$1 implements CheckEncryptListener {
    final AllDataAdapter$2 this$1;

    AllDataAdapter$2$1(AllDataAdapter$2 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void finishEncrypt() {
        this.this$1.this$0.removeHidden(this.this$1.val$task);
    }
}
