/*
 * On each scheduled run, loads settings and the database helper, then resumes downloads only if
 * some task fetched by the error status has a pause-able value of 1. With such a task, a connected
 * active network (Wi-Fi, or mobile with the Wi-Fi permission setting off) plus firstTimeConnect
 * and the auto-resume setting leads to a "type" 36 start intent to DownloadService, and the flag
 * is cleared. A run with no connected active network sets the flag again; the early returns leave
 * it unchanged.
 */
package manager.download.app.rubycell.com.downloadmanager.Services.jobscheduler;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class SyncGCMNetworkJobService extends GcmTaskService {
    private SettingManager settingManager;
    private static final String TAG = SyncGCMNetworkJobService.class.getSimpleName();
    /**
     * Cleared after each start intent and set back only when a run reaches the connectivity check
     * and finds no connected active network.
     */
    private boolean firstTimeConnect = true;
    private DatabaseHelper databaseHelper;


    /**
     * Only calls super; settingManager and databaseHelper are not set here but in onRunTask, which
     * must run before resumeDownload.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * True only while firstTimeConnect holds and auto-resume is enabled; both the Wi-Fi and mobile
     * branches use it.
     */
    private boolean checkNeedResumeDownloadWithMobileNetwork() {
        return firstTimeConnect && settingManager.getEnableAutoResumeDownloadJobSchedule();
    }

    /**
     * A null NetworkInfo, returned for a network type the device lacks, counts as disconnected.
     */
    private boolean checkNetworkIsConnect(NetworkInfo networkInfo) {
        boolean isConnect = false;
        if (networkInfo != null && networkInfo.isConnected())
            isConnect = true;
        return isConnect;
    }

    private void createDownloadIntent() {
        Intent startDownload = new Intent(this, DownloadService.class);
        startDownload.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        // JobGCMScheduleService sends 38 here instead.
        startDownload.putExtra("type", 36);
        CommonUtils.startService(this, startDownload);

    }

    /**
     * Returns on the first entry with pause-able value 1; an empty list returns false.
     */
    private boolean getCheckItemInTaskUrl(List<TaskUrl> list) {
        for (TaskUrl taskUrl : list) {
            if (taskUrl.getPauseAble() == 1) {
                return true;
            }
        }
        return false;
    }

    private void resumeDownload() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm == null)
            return;
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The database lookup comes before any network check, so it runs on every scheduled run
        // that has a connectivity service.
        List<TaskUrl> errorTasks = databaseHelper.getAllTasksByStatus("erorr");
        // Returning here skips the connectivity check, so a disconnection seen during such a run
        // does not reset firstTimeConnect.
        if (!getCheckItemInTaskUrl(errorTasks)) {
            return;
        }

        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
            // Wi-Fi is tried first and is gated by firstTimeConnect and the auto-resume setting.
            // The mobile branch is gated by the same checks.
            if (checkNetworkIsConnect(wifiNetwork) && checkNeedResumeDownloadWithMobileNetwork()) {
                createDownloadIntent();
                firstTimeConnect = false;

            } else if (checkNetworkIsConnect(mobileNetwork) && checkNeedResumeDownloadWithMobileNetwork() && !settingManager.getWifiPermission()) {
                createDownloadIntent();
                firstTimeConnect = false;

            }
        } else {
            // Example: flag false after a resume, then a run with no connection sets it true, so
            // the next connected run with a pause-able error task starts DownloadService again.
            firstTimeConnect = true;
        }
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        settingManager = SettingManager.getInstance(this);
        // When the context is not DownloadManagerApplication, databaseHelper keeps its earlier
        // value.
        if (getApplicationContext() instanceof DownloadManagerApplication) {
            DownloadManagerApplication app = (DownloadManagerApplication) getApplicationContext();
            databaseHelper = app.getDatabase();
        }
        resumeDownload();
        return 0;
    }
}
