/*
 * Shared failure listener for the restore title query; it logs the exception message under the
 * Drive tag and does nothing else.
 */
package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

final class DriveErrorListener implements OnFailureListener {
    static final DriveErrorListener instance = new DriveErrorListener();

    private DriveErrorListener() {
    }

    public final void onFailure(Exception exception) {
        Log.e("Drive", exception.getMessage());
    }
}
