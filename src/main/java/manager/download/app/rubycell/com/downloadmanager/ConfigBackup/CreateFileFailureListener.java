/*
 * Shared failure listener for the create-file chain: a failure in createContents, the root folder,
 * the write or createFile ends here and is logged with its stack trace.
 */
package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

final class CreateFileFailureListener implements OnFailureListener {
    static final CreateFileFailureListener instance = new CreateFileFailureListener();

    private CreateFileFailureListener() {
    }

    public final void onFailure(Exception exception) {
        String message = "create file error " + exception.getMessage();
        Log.e("CreateFileFailure", message, exception);
    }
}
