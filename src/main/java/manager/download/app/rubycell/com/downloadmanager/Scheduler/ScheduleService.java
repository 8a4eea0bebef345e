/*
 * Starts the downloads that were waiting for their scheduled time. onCreate loads the tasks with
 * status "scheduler" from the application database. Each start command then either begins them at
 * once or, with Wi-Fi scheduling on, polls for a connection first. Any sorted order saved in
 * SettingManager runs first, and each task row is deleted as its start intent goes to
 * DownloadService. The saved hour and date are then cleared and the service stops itself. If no
 * connection appears, the work passes to JobScheduler or GcmNetworkManager.
 */
package manager.download.app.rubycell.com.downloadmanager.Scheduler;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.GcmNetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Services.jobscheduler.JobGCMScheduleService;
import manager.download.app.rubycell.com.downloadmanager.Services.jobscheduler.JobScheduleService;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckConnectionAsync;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.WifiController;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class ScheduleService extends Service {

    /**
     * Start and end of the GCM one-off execution window, in seconds as GcmNetworkManager counts
     * them.
     */
    private static final long DELAY_START_EXECUTION = 0L;
    private static final long DELAY_END_EXECUTION = 10L;
    private static final String GCM_NETWORK_TAG = "GCM NETWORK TAG";

    private DatabaseHelper db;
    /**
     * Snapshot of scheduled tasks taken in onCreate; later database changes do not update it.
     */
    private List<TaskUrl> elements = new ArrayList<TaskUrl>();

    SettingManager settingManager;
    private static final String TAG = ScheduleService.class.getSimpleName();

    /**
     * Number of failed connection checks in the current polling run; reset to 0 before each run
     * starts.
     */
    int count = 0;
    public void checkNetworkAndDownload() {
        new CheckConnectionAsync(new CheckConnectionAsync.AsyncResponse() {
            @Override
            public void processFinish(boolean result) {
                if (result) {
                    startScheduleDownload();
                } else {
                    try {
                        // Waits 10 seconds before the next check, on whatever thread processFinish
                        // is called on.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // With count starting at 0, the 30th failed check makes count 30 and ends
                    // polling, so one run makes at most 30 checks with about 300 seconds of waits
                    // before handing over.
                    count++;

                    // Retry up to 30 times, then hand over to a job scheduler
                    if (count < 30) {
                        checkNetworkAndDownload();
                    } else {
                        // Lollipop and above use JobScheduler; older versions fall back to
                        // GcmNetworkManager.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            scheduleJob();
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            scheduleJobWithGCMNetworkManager();
                        }
                    }
                }
            }
        }).execute();
    }

    private boolean checkServiceRunning() {
        boolean check = false;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Requests every running service entry and looks for DownloadService by class name,
        // ignoring case; the loop keeps going after a match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (DownloadService.class.getName().equalsIgnoreCase(
                    service.service.getClassName())) {
                check = true;
            }
        }
        return check;
    }


    private void initializeTaskScheduleDownload() {

        try {

            // With Wi-Fi scheduling on, Wi-Fi is switched on only when no network is available,
            // and downloads wait for a confirmed connection; otherwise they start at once without
            // any check.
            if (settingManager.getWifiSchedule()) {
                final WifiController wifiController = WifiController.getInstance();
                if (!wifiController.isNetworkAvailable(getApplicationContext())) {
                    wifiController.turnOnWifi(getApplicationContext());
                }

                count = 0;
                checkNetworkAndDownload();
            } else {

                startScheduleDownload();

            }

        } catch (Exception e) {
            Log.e(TAG, "initializeTaskScheduleDownload: " + e.toString());
        }

    }

    private void runService() {
        Intent start = new Intent(this, DownloadService.class);
        start.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        // Type 2 start of DownloadService, sent only when that service is not found running.
        start.putExtra("type", 2);
        CommonUtils.startService(this, start);
    }

    private void startDownloadScheduleAll(TaskUrl taskUrl) {

        if (!checkServiceRunning()){
            runService();
        }

        // The database row, looked up by name and path, decides whether this task still needs
        // starting; the start intent itself uses the fields of the passed-in TaskUrl.
        TaskUrl task = db.getTaskByName(taskUrl.getName(),taskUrl.getPath());

        if (task == null)
            return;

        // Deleting the row before the start intent is sent makes a later call for the same name
        // and path return early, so a task listed twice starts once.
        db.deleteTask(task.getId());

        Intent start = new Intent(this, DownloadService.class);
        start.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        start.putExtra("type", 6);
        start.putExtra("url", taskUrl.getUrl());
        start.putExtra("path", taskUrl.getPath());
        start.putExtra("name", taskUrl.getName());
        start.putExtra("pausing", "NO");
        // Size, thread count and the devisible flag are converted to strings; pausing is fixed to
        // NO.
        start.putExtra("devisible", String.valueOf(taskUrl.getPauseAble()));
        start.putExtra("total_size", String.valueOf(taskUrl.getSize()));
        start.putExtra("number_thread", String.valueOf(taskUrl.getNumberThread()));
        start.putExtra("hidden", taskUrl.getHidden());
        start.putExtra("status", taskUrl.getStatus());
        CommonUtils.startService(this, start);

        Intent intent1 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent1.putExtra("type", 22);
        intent1.putExtra("url", taskUrl.getUrl());
        intent1.putExtra("path", taskUrl.getPath());
        intent1.putExtra("name", taskUrl.getName());
        intent1.putExtra("hidden", taskUrl.getHidden());
        sendBroadcast(intent1);
    }

    private void startScheduleDownload() {
        Log.e(TAG, "list schedule " + elements.size());
        // Example: a saved order of [B, A] with loaded tasks [A, B, C] starts B, then A; the
        // second loop then finds A and B gone from the database and starts only C.
        if (settingManager.getSortSchedule()) {

            for (int i = 0; i < settingManager.getListAfterSortSchedule().size(); i++) {
                startDownloadScheduleAll((TaskUrl) settingManager.getListAfterSortSchedule().get(i));
            }

        }

        // Tasks scheduled after the order was saved start next; those the order already started
        // are gone from the database and are skipped.
        for (int i = 0; i < elements.size(); i++) {
            startDownloadScheduleAll(elements.get(i));
        }

        // The saved hour and date are cleared only after both loops have sent their start intents.
        settingManager.setHour("");
        settingManager.setDate("");

        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settingManager = SettingManager.getInstance(getApplicationContext());

        if (getApplicationContext() instanceof DownloadManagerApplication) {
            db = ((DownloadManagerApplication) getApplicationContext()).getDatabase();
        }
        elements = db.getAllTasksByStatus("scheduler");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initializeTaskScheduleDownload();
        return START_STICKY;
    }

    @TargetApi(21)
    public void scheduleJob() {

        // The Timer's first tick, after one second, posts the work to a Handler on the thread that
        // called scheduleJob; that work cancels the Timer so later ticks stop.
        final Timer t = new Timer();
        final Handler handler = new Handler();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Job id 52 with an unmetered network requirement; scheduling again under
                        // the same id replaces any pending job with that id.
                        JobInfo jobInfo = new JobInfo.Builder(52, new ComponentName(getApplicationContext(), JobScheduleService.class))
                                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)  //set n/w requirement
                                .build();


                        JobScheduler scheduler = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        scheduler.schedule(jobInfo);

                        if (t != null) {
                            t.cancel();
                        }
                        // The service stops once the job has been handed to the system scheduler.
                        stopSelf();
                    }
                });
            }
        }, 1000, 1000);
    }


    public void scheduleJobWithGCMNetworkManager() {

        // Same one-second Timer and Handler hand-off as scheduleJob, with a GCM one-off task in
        // place of the job.
        final Timer ti = new Timer();
        final Handler handler = new Handler();
        ti.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        OneoffTask.Builder oneoffBuilder = new OneoffTask.Builder();
                        oneoffBuilder.setTag(GCM_NETWORK_TAG);
                        // Run between DELAY_START_EXECUTION & DELAY_END_EXECUTION
                        oneoffBuilder.setExecutionWindow(DELAY_START_EXECUTION, DELAY_END_EXECUTION);
                        oneoffBuilder.setService(JobGCMScheduleService.class);
                        oneoffBuilder.setRequiredNetwork(1);
                        int updateCurrent = 0;
                        oneoffBuilder.setRequiresCharging(false);
                        // setUpdateCurrent(true) replaces a pending task with the same tag instead
                        // of adding a second one.
                        oneoffBuilder.setUpdateCurrent(true);
                        //Build our task
                        OneoffTask myTask = oneoffBuilder.build();

                        //Then schedule it
                        GcmNetworkManager.getInstance(getApplicationContext()).schedule(myTask);

                        if (ti != null) {
                            ti.cancel();
                        }
                        stopSelf();
                    }
                });
            }
        }, 1000, 1000);

    }
}
