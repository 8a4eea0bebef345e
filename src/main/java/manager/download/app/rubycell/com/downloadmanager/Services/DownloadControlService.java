/*
 * Handles commands aimed at the download-control notification. Start and close toggle it as a
 * foreground notification, and pause and stop taps from it become intents to DownloadService and
 * an update broadcast. The effect of a pause tap depends on the state kept in the shared
 * DownloadControlNotification, which this service also advances, so the next tap sees the new
 * state. A low-battery flag raised by any incoming intent turns the next paused-state tap into a
 * confirmation dialog.
 */
package manager.download.app.rubycell.com.downloadmanager.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import manager.download.app.rubycell.com.downloadmanager.Activities.DialogAskBatteryDownload;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class DownloadControlService extends Service {
    public static final String START_DOWNLOAD_CONTROL_SERVICE = "startDownloadControl";
    public static final String CLOSE_DOWNLOAD_CONTROL_SERVICE = "closeDownloadControl";

    private static final String TAG = DownloadControlService.class.getSimpleName();
    private DownloadControlNotification downloadControlNotification;
    /**
     * Set by any start intent carrying the low_battery extra, and cleared only when the dialog is
     * shown.
     */
    private boolean batteryLow = false;

    private void createDownloadIntent(String state) {
        // While the state is STATE_PROCESS a tap does nothing. STATE_DOWNLOAD sends type 31,
        // STATE_PAUSE sends type 32 or opens the dialog, and both then switch to STATE_PROCESS.
        if (!state.equals(DownloadControlNotification.STATE_PROCESS)) {
            Intent intent = new Intent(this, DownloadService.class);
            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            if (state.equals(DownloadControlNotification.STATE_PAUSE)) {
                // On low battery, a pause-state tap only opens the confirmation dialog and sends
                // no type, but the state still becomes PROCESS. The question is asked once per
                // low-battery pause.
                if (batteryLow) {
                    batteryLow = false;
                    showDialog();
                } else {
                    createIntent(32);
                }
            } else if (state.equals(DownloadControlNotification.STATE_DOWNLOAD)) {
                createIntent(31);
            }
            downloadControlNotification.setState(DownloadControlNotification.STATE_PROCESS);
        }
    }

    private void createIntent(int type) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        intent.putExtra("type", type);
        CommonUtils.startService(this, intent);
    }


    /**
     * Binding is not supported; clients reach the service with started intents only.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Nothing is posted when the public-notification setting is off, so the service is not moved
     * to the foreground then.
     */
    private void createNotification() {
        if (SettingManager.getInstance(getApplicationContext()).getShowNotificationPublic()) {
            startForeground(-1, downloadControlNotification.createNotification());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The shared instance is held statically, so its state outlives this service if the
        // service is recreated.
        downloadControlNotification = DownloadControlNotification.getSharedInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which this check
        // skips.
        if (intent != null) {
            String action = intent.getAction();
            // Only the presence of the extra matters, not its value.
            if (intent.hasExtra("low_battery")) {
                batteryLow = true;
            }
            if (action != null) {
                if (action.equals(CLOSE_DOWNLOAD_CONTROL_SERVICE)){
                    stopForeground(true);
                }else if (action.equals(START_DOWNLOAD_CONTROL_SERVICE)) {
                    createNotification();
                } else if (action.equals(DownloadControlNotification.PAUSE_CLICK)) {
                    createDownloadIntent(downloadControlNotification.getState());
                } else if (action.equals(DownloadControlNotification.STOP_CLICK)) {
                    // The state and flag are set before createNotification so that the rebuilt
                    // notification offers resume.
                    createStopServiceIntent();
                    downloadControlNotification.setIsDownloading(false);
                    downloadControlNotification.setState(DownloadControlNotification.STATE_PAUSE);
                    createUpdateIntent(31);
                    createNotification();
                }
            }
        }
        return START_STICKY;
    }

    private void createStopServiceIntent() {
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        intent.putExtra("type", 7);
        CommonUtils.startService(this, intent);
    }

    /**
     * An implicit broadcast sent by action string, not addressed to any one component.
     */
    private void createUpdateIntent(int type) {
        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent.putExtra("type", type);
        sendBroadcast(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
     */
    private void showDialog() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(this, DialogAskBatteryDownload.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

}
