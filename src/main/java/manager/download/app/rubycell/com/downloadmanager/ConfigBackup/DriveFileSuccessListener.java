/*
 * Shared success listener for the create-file chain in createFile; it receives the new DriveFile
 * and takes no action.
 */
package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

import com.google.android.gms.tasks.OnSuccessListener;

final class DriveFileSuccessListener implements OnSuccessListener {
    static final DriveFileSuccessListener instance = new DriveFileSuccessListener();

    private DriveFileSuccessListener() {
    }

    public final void onSuccess(Object obj) {
    }
}
