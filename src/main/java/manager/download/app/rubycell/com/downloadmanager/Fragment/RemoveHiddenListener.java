/*
 * Connects a CheckEncryptListener completion to a RemoveHiddenDialogCallback: when finishEncrypt
 * fires, the callback's adapter runs removeHidden on the callback's task.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncryptListener;

class RemoveHiddenListener implements CheckEncryptListener{

    private RemoveHiddenDialogCallback callback;

    RemoveHiddenListener(RemoveHiddenDialogCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void finishEncrypt() {

        callback.adapter.removeHidden(callback.task);
    }
}
