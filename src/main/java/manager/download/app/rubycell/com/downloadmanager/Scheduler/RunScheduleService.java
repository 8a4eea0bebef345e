/*
 * Waits on a java.util.Timer, either for a number of minutes or until a chosen date and hour, then
 * starts every scheduled task through DownloadService. onStartCommand picks the mode: an intent
 * with a "WithTimer" extra gives a minute delay, and any other intent gives a date and hour. A
 * null intent, as after a sticky restart, rebuilds the schedule from values saved in
 * SettingManager. The timer field is shared state: the start methods schedule only while it is
 * null, so a schedule is replaced by cancelling first. The timer task posts to the handler, and
 * startScheduleDownload ends everything by clearing the saved date and hour, cancelling the timer
 * and stopping the service.
 */
package manager.download.app.rubycell.com.downloadmanager.Scheduler;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.rubycell.apps.internet.download.manager.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class RunScheduleService extends Service {
    final static String TAG = RunScheduleService.class.getSimpleName();
    /**
     * Created while the service is constructed, so on the main thread; timer callbacks are posted
     * here so downloads start on that thread and not on the Timer's own thread.
     */
    final Handler handler = new Handler();
    SettingManager settingManager;
    /**
     * Null means no schedule is running; every start method checks this before creating one.
     */
    Timer timer;
    TimerTask timerTask;
    private DatabaseHelper db;
    /**
     * Tasks with status "scheduler", read once in onCreate; tasks added later are not seen by this
     * instance.
     */
    private List<TaskUrl> elements = new ArrayList<>();

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settingManager = SettingManager.getInstance(getApplicationContext());
        if (getApplicationContext() instanceof DownloadManagerApplication) {
            this.db = ((DownloadManagerApplication) getApplicationContext()).getDatabase();
        }
        elements = db.getAllTasksByStatus("scheduler");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("WithTimer")) {
                executeIntentHasExtraWithTimer(intent);
            } else {
                executeIntentHasExtraOther(intent);

            }
        } else {
            // Null intent means the system restarted the sticky service. A saved date schedule
            // wins over a saved minute schedule; with neither, the service stops.
            if (settingManager.getCurrentTime() > 0
                    && settingManager.getDate().length() > 0 && settingManager.getHour().length() > 0) {
                startTimerDownload(settingManager.getDate(), settingManager.getHour(),
                        settingManager.getCurrentTime());
            } else if (settingManager.getMinutesDownloadSchedule() > 0) {
                if (timer == null) {
                    timer = new Timer();
                    initializeTimerTask();
                    // The saved value is already in milliseconds (see startWithTimer), so the full
                    // delay starts again from the restart.
                    timer.schedule(timerTask, settingManager.getMinutesDownloadSchedule(), 10000);

                }
            } else {
                stopSelf();
            }


        }

        // Sticky, so after the process is killed the system restarts the service with a null
        // intent, which is handled above.
        return START_STICKY;
    }

    private void executeIntentHasExtraWithTimer(Intent intent) {

        int minutes = intent.getIntExtra("WithTimer", 0);
        long milliseconds = TimeUnit.MINUTES.toMillis(minutes);
        // With the same minute delay and no date schedule saved, startWithTimer does nothing while
        // a timer exists, so a running countdown continues. Otherwise the old timer is cancelled
        // and the countdown restarts; for example, "WithTimer" 5 gives 300000 ms.
        if (settingManager.getMinutesDownloadSchedule() == milliseconds && settingManager.getCurrentTime() <= 0) {
            startWithTimer(minutes);
        } else {
            stopTimerTask();
            startWithTimer(minutes);
        }
    }

    private void executeIntentHasExtraOther(Intent intent) {
        String date = intent.getStringExtra("setDate");
        String hour = intent.getStringExtra("setHour");
        long currentTimeInMillisecond = intent.getLongExtra("CurrentTime", 0);
        // Mirrors the minute case: the same start time with no minute schedule keeps any running
        // timer, and anything else cancels it and schedules anew.
        if (settingManager.getCurrentTime() == currentTimeInMillisecond
                && settingManager.getMinutesDownloadSchedule() <= 0) {
            startTimerDownload(date, hour, currentTimeInMillisecond);
        } else {
            stopTimerTask();
            startTimerDownload(date, hour, currentTimeInMillisecond);
        }
    }

    /**
     * A TimerTask can be scheduled only once, so each new Timer gets a new task.
     */
    private void initializeTimerTask() {

        timerTask = new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "start download all schedule");
                        startScheduleDownload();
                    }
                });

            }
        };
    }

    /**
     * Cancels and drops the timer so the next start method may create one; it does nothing when no
     * timer exists.
     */
    public void stopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimerDownload(String date, String hour, long currentTimeInMillisecond) {

        if (timer == null) {
            timer = new Timer();
            initializeTimerTask();
            try {
                // The joined string must match "yyyy-MM-dd H:mm:ss"; a parse failure only writes a
                // log entry.
                String valueDateTime = date + " " + hour;
                String errMsg = "";
                errMsg += valueDateTime;
                Log.e(TAG, errMsg);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
                Date mDate = sdf.parse(valueDateTime + "");
                // Compares against the passed start time, not the clock. If the target is at or
                // after it but already past now, diff is clamped to 0 and the task runs at once; a
                // target 90000 ms ahead waits 90000 ms.
                if (mDate.getTime() >= currentTimeInMillisecond) {
                    long diff = Math.max(0, mDate.getTime() - System.currentTimeMillis());
                    Log.e(TAG, Long.toString(TimeUnit.MILLISECONDS.toMinutes(diff)));
                    // Saved so a restart with a null intent can rebuild this schedule.
                    settingManager.setCurrentTime(currentTimeInMillisecond);
                    // Repeats every 10 s, but the first run cancels the timer in
                    // startScheduleDownload.
                    this.timer.schedule(this.timerTask, diff, 10000);
                } else {
                    // A target before the start time: tell the user and end the service without
                    // scheduling.
                    Toast.makeText(this, this.getResources().getString(R.string.error_select_time),
                            Toast.LENGTH_LONG).show();
                    stopTimerTask();
                    stopSelf();
                }
            } catch (Exception e) {
                Log.e(TAG, "errMsg = " + e);
            }
        }
    }

    private void startWithTimer(int minutes) {
        if (timer == null) {
            timer = new Timer();
            initializeTimerTask();
            long milliseconds = TimeUnit.MINUTES.toMillis(minutes);
            // Stored in milliseconds, which the null-intent branch and
            // executeIntentHasExtraWithTimer use and compare against.
            settingManager.setMinutesDownloadSchedule(milliseconds);
            this.timer.schedule(this.timerTask, milliseconds, 10000);
        }
    }


    final void startScheduleDownload() {
        Log.e(TAG, "list schedule " + elements.size());
        // With sorting on, the order saved in SettingManager is used instead of the list loaded in
        // onCreate.
        if (settingManager.getSortSchedule()) {
            for (int i = 0; i < settingManager.getListAfterSortSchedule().size(); i++) {
                startDownloadScheduleAll(settingManager.getListAfterSortSchedule().get(i));

            }

        } else {
            for (int i = 0; i < elements.size(); i++)

            {
                startDownloadScheduleAll(elements.get(i));
            }
        }
        // Clearing the date and hour makes a later null-intent restart skip the date branch.
        settingManager.setHour("");
        settingManager.setDate("");
        stopTimerTask();
        stopSelf();
    }

    /**
     * Starts a task only if a row with the same name and path still exists. The row is deleted
     * first, so a task listed twice starts once. DownloadService gets type 6 with the task's
     * fields, then an ACTION_UPDATE broadcast with type 22 reports the task.
     */
    private void startDownloadScheduleAll(TaskUrl taskUrl) {

        checkService();
        TaskUrl ti = db.getTaskByName(taskUrl.getName(), taskUrl.getPath());
        if (ti != null) {
            db.deleteTask(ti.getId());
            Intent intentDownload = new Intent(this, DownloadService.class);
            intentDownload.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intentDownload.putExtra("type", 6);
            intentDownload.putExtra("url", taskUrl.getUrl());
            intentDownload.putExtra("path", taskUrl.getPath());
            intentDownload.putExtra("name", taskUrl.getName());
            intentDownload.putExtra("pausing", "NO");
            intentDownload.putExtra("devisible", String.valueOf(taskUrl.getPauseAble()));
            intentDownload.putExtra("total_size", String.valueOf(taskUrl.getSize()));
            intentDownload.putExtra("number_thread", String.valueOf(taskUrl.getNumberThread()));
            intentDownload.putExtra("hidden", taskUrl.getHidden());
            intentDownload.putExtra("status", taskUrl.getStatus());
            startService(intentDownload);

            Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
            intent.putExtra("type", 22);
            intent.putExtra("url", taskUrl.getUrl());
            intent.putExtra("path", taskUrl.getPath());
            intent.putExtra("name", taskUrl.getName());
            intent.putExtra("hidden", taskUrl.getHidden());
            sendBroadcast(intent);
        }

    }

    /**
     * Scans the running services; the flag turns false once DownloadService is found, so the type
     * 2 start is sent only when no DownloadService is running.
     */
    private void checkService() {
        boolean isRunning = true;

        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service :

                manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadService.class.getName().equalsIgnoreCase(service.service.getClassName())) {
                isRunning = false;
            }
        }
        if (isRunning) {
            Intent intentDownload = new Intent(RunScheduleService.this, DownloadService.class);
            intentDownload.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intentDownload.putExtra("type", 2);
            startService(intentDownload);
        }
    }
}
