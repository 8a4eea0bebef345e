/*
 * On each scheduled run, reads settings and, when the application context is
 * DownloadManagerApplication, its database helper, then checks connectivity. If the active network
 * is connected, and either Wi-Fi is up or mobile is up with the Wi-Fi permission setting off, and
 * firstTimeConnect and the auto-resume setting allow, it starts DownloadService with a download
 * action and clears the flag. A run with no connected active network sets the flag again, so while
 * this instance lives each connection period sends at most one start intent.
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

public class JobGCMScheduleService extends GcmTaskService {
    private SettingManager settingManager;
    private static final String TAG = JobGCMScheduleService.class.getSimpleName();
    /**
     * Starts true and is cleared after each start intent; repeated runs on the same connection
     * send nothing until a run finds no connected active network.
     */
    private boolean firstTimeConnect = true;
    private DatabaseHelper databaseHelper;

    /**
     * True only while firstTimeConnect holds and the auto-resume setting is on. Both the Wi-Fi
     * and mobile branches check it.
     */
    private boolean checkNeedResumeDownloadWithMobileNetwork() {
        return firstTimeConnect && settingManager.getEnableAutoResumeDownloadJobSchedule();
    }

    /**
     * Treats a null NetworkInfo as disconnected; getNetworkInfo returns null for a network type
     * the device lacks.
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
        // This service sends 38 under "type", while SyncGCMNetworkJobService sends 36.
        startDownload.putExtra("type", 38);
        CommonUtils.startService(this, startDownload);
    }

    /**
     * Stops at the first entry whose pause-able value is 1; an empty list gives false.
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
        // With no connectivity service the run ends and firstTimeConnect keeps its value.
        if (cm == null)
            return;
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


        // The Wi-Fi branch is tried first. The mobile branch starts a download only when mobile is
        // connected and firstTimeConnect and the setting allow it.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
            if (checkNetworkIsConnect(wifiNetwork) && checkNeedResumeDownloadWithMobileNetwork()) {
                createDownloadIntent();
                firstTimeConnect = false;

            } else if (checkNetworkIsConnect(mobileNetwork) && checkNeedResumeDownloadWithMobileNetwork() && !settingManager.getWifiPermission()) {
                createDownloadIntent();
                firstTimeConnect = false;

            }
        } else {
            firstTimeConnect = true;
        }
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        // Fetched on every run before resumeDownload, which reads both settings through this
        // field.
        settingManager = SettingManager.getInstance(this);
        if (getApplicationContext() instanceof DownloadManagerApplication) {
            DownloadManagerApplication app = (DownloadManagerApplication) getApplicationContext();
            // If the context is some other class, databaseHelper keeps whatever value it already
            // had.
            databaseHelper = app.getDatabase();
        }
        resumeDownload();
        // Returns 0 whatever resumeDownload did.
        return 0;
    }

}
