package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.os.AsyncTask;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;

/**
 * Checks in the background whether the device is connected and hands the answer to the
 * listener on the main thread.
 */
public class CheckConnectionAsync extends AsyncTask<Void, Void, Boolean> {

    public interface AsyncResponse {
        void processFinish(boolean result);
    }

    private final AsyncResponse delegate;

    public CheckConnectionAsync(AsyncResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return NetworkUtils.isOnline(DownloadManagerApplication.getAppContext());
    }

    @Override
    protected void onPostExecute(Boolean result) {
        delegate.processFinish(result);
    }
}
