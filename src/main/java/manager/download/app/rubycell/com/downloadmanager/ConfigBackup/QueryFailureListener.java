/*
 * Shared failure listener for the backup title query; it only logs, and today's backup day has
 * already been recorded by then.
 */
package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

final class QueryFailureListener implements OnFailureListener {
    static final QueryFailureListener instance = new QueryFailureListener();

    private QueryFailureListener() {
    }

    public final void onFailure(Exception exception) {
        Log.e("Drive", exception.getMessage());
    }
}
