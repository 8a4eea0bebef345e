package manager.download.app.rubycell.com.downloadmanager.Services.jobscheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

/**
 * JobScheduler job that restarts DownloadService with type 38, the same type JobGCMScheduleService
 * sends, when a connection is present.
 */
public class JobScheduleService extends JobService {

    private static final String TAG = JobScheduleService.class.getSimpleName();

    private boolean firstTimeConnect = true;
    private SettingManager setting;


    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before onStartJob, since checkNeedResumeDownload dereferences setting. The
        // system calls onCreate before any job is started.
        setting = SettingManager.getInstance(getApplicationContext());
        Log.e(TAG, "Service created");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Runs on the main thread before the background task begins.
        resumeDownload();
        new JobTask(this).execute(params);
        // Returning true keeps the job running until JobTask calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // A job stopped early is not rescheduled.
        return false;
    }

    /**
     * Offloading work to a new thread instead of using the msg / handler queue. Note the JobService does reside on
     * the main process, so to avoid ANR-ing, any work that needs to be done should be done in a separate thread.
     * The jobFinished method does not necessarily need to be called here, informing the OS that that job will
     * finish sometime later. In this case, as soon as the work is done here, I inform the OS.
     */
    private static class JobTask extends AsyncTask<JobParameters, Void, JobParameters> {

        /**
         * A static nested class holds only this explicit reference, not an implicit outer
         * instance.
         */
        private final JobService jobService;

        public JobTask(JobService jobService) {
            this.jobService = jobService;
        }

        @Override
        protected JobParameters doInBackground(JobParameters... params) {
            // Holds the job open for 5 seconds. Only params[0] is used, which matches the single
            // argument passed from onStartJob.
            SystemClock.sleep(5000);
            return params[0];
        }

        @Override
        protected void onPostExecute(JobParameters jobParameters) {
            // false means a completed job is not rescheduled.
            jobService.jobFinished(jobParameters, false);
        }
    }

    private void resumeDownload() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm == null)
            return;
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
            if (checkNetworkIsConnected(wifiNetwork) && checkNeedResumeDownload()) {

                Intent startDownload = new Intent(this, DownloadService.class);
                startDownload.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                startDownload.putExtra("type", 38);
                CommonUtils.startService(this, startDownload);

                // firstTimeConnect is never set back to true in this class. Each instance
                // therefore starts at most one download.
                firstTimeConnect = false;
            } else if (checkNetworkIsConnected(mobileNetwork) && checkNeedResumeDownload() && !setting.getWifiPermission()) {
                Intent startDownload = new Intent(this, DownloadService.class);
                startDownload.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                startDownload.putExtra("type", 38);
                CommonUtils.startService(this, startDownload);

                firstTimeConnect = false;
            }
        }
    }

    private boolean checkNetworkIsConnected(NetworkInfo networkInfo) {
        boolean isConnect = false;
        if (networkInfo != null && networkInfo.isConnected())
            isConnect = true;
        return isConnect;
    }

    private boolean checkNeedResumeDownload() {
        return firstTimeConnect && setting.getEnableAutoResumeDownloadJobSchedule();
    }
}
