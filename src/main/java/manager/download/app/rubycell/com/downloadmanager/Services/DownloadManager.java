/*
 * Runs a background thread that moves download tasks from waiting queues into running lists, caps
 * how many run at once, and mirrors each task's state into database rows and broadcast intents for
 * the UI. The public addTask checks storage, the task limit and duplicates. The private addTask
 * then saves a queue row and puts the task in the paused list or in the main, scheduled or
 * low-battery queue. The run loop polls these queues and starts PENDING tasks, and each task's
 * listener callbacks later move it out of the running lists. startManage starts the thread and
 * reloads unfinished tasks from the database.
 */
package manager.download.app.rubycell.com.downloadmanager.Services;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadTask;
import manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadTaskListener;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Error.DocumentFilePermissionError;
import manager.download.app.rubycell.com.downloadmanager.Error.TreeUriNotFoundError;
import manager.download.app.rubycell.com.downloadmanager.Services.jobscheduler.SyncGCMNetworkJobService;
import manager.download.app.rubycell.com.downloadmanager.Services.jobscheduler.SyncJobService;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.CountNumberUseApp;
import manager.download.app.rubycell.com.downloadmanager.Utils.CustomScanner;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.WifiController;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class DownloadManager extends Thread {

    private static final String TAG = "DownloadManagerThread";
    /**
     * Status values stored in task rows and in each task's own status. offerTask and continueTask
     * route tasks on them, and checkAllUncompletedTasks reloads rows by the "doing" and "pausing"
     * values.
     */
    private static final String STATUS_PAUSING = "pausing";
    private static final String STATUS_DOING = "doing";
    private static final String STATUS_SCHEDULER = "scheduler";
    /**
     * Tag and execution window given to the one-off GcmNetworkManager task built in
     * scheduleJobWithGCMNetworkManager.
     */
    private static final String GCM_NETWORK_TAG = "GCM NETWORK TAG";
    private static final long DELAY_START_EXECUTION = 0L;
    private static final long DELAY_END_EXECUTION = 10L;

    /**
     * Set in the constructor only when the application object is a DownloadManagerApplication. The
     * storage-error path of the public addTask reassigns it from DatabaseHelper.getInstance. Every
     * queue-row read and write goes through it.
     */
    private DatabaseHelper db;

    /**
     * Limit checked by the public addTask against getTotalTaskCount. That count covers the main
     * queue, the running main list and the paused list, but not the schedule or battery
     * collections.
     */
    private static final int MAX_TASK_COUNT = 100;
    private Context mContext;
    /**
     * Waiting tasks. The main queue feeds mDownloadingTasks and the schedule queue feeds
     * mDownloadingScheduleTasks. The battery queue also feeds mDownloadingTasks, through
     * handlingTaskBatteryQueue.
     */
    private TaskQueue mTaskQueue;
    private TaskScheduleQueue mTaskScheduleQueue;
    private TaskBatteryQueue mTaskBatteryQueue;
    /**
     * mPausingTasks holds paused tasks, and continueAllTask and continueTaskBattery(String) queue
     * them without removing them from it. The other three lists hold tasks already handed to
     * executeTask. checkContain and hasTask search all of these and all three queues.
     */
    private List<DownloadTask> mDownloadingTasks, mDownloadingBatteryTasks, mDownloadingScheduleTasks, mPausingTasks;
    /**
     * Loop flag read at each pass of run. It is volatile, so a value written by
     * stopDownloadManager on another thread is seen by the manager thread.
     */
    private volatile Boolean isRunning = false;
    SettingManager settingManager;
    CountNumberUseApp countNumberUseApp;
    /**
     * Static, so it is shared by all instances. It is read from settings once, in the constructor,
     * and compared with mDownloadingTasks.size() before any main or battery task is started.
     */
    private static int maxDownloadThread;
    /**
     * Static, and refreshed from settings on each TaskScheduleQueue.poll.
     */
    private static int maxDownLoadSchedule;
    /**
     * Set to "low_battery" by the battery pause paths and to "other" by the normal ones.
     * pauseDownload adds it to its broadcast only when it is "low_battery". One field serves all
     * tasks, so it reflects the latest pause call.
     */
    String statusBattery = "other";


    public DownloadManager(Context context) {
        mContext = context;
        mTaskQueue = new TaskQueue();
        mTaskScheduleQueue = new TaskScheduleQueue();
        mTaskBatteryQueue = new TaskBatteryQueue();
        // The manager thread and the main thread both change these lists.
        mDownloadingTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
        mDownloadingBatteryTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
        mDownloadingScheduleTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
        mPausingTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
        // getContext returns mContext, so this check relies on mContext being assigned first. When
        // the application is of another type, db stays null here.
        if (getContext().getApplicationContext() instanceof DownloadManagerApplication) {
            DownloadManagerApplication downloadManagerApplication = (DownloadManagerApplication) getContext().getApplicationContext();
            db = downloadManagerApplication.getDatabase();
        }
        settingManager = SettingManager.getInstance(mContext);
        // Read only once. A later change to the download-count setting reaches this thread only
        // through a new DownloadManager.
        maxDownloadThread = settingManager.getDownloadNo();
        countNumberUseApp = new CountNumberUseApp(context);
    }

    /**
     * Broadcasts an ACTION_UPDATE intent of type 6 describing a newly added task, with its numbers
     * sent as strings. Speed and time arrive as decimal strings and are parsed back with
     * Long.parseLong before formatting, so a non-numeric value throws NumberFormatException.
     * Callers pass String.valueOf of the task's values or "0". The percent gets a "%" suffix, so
     * "0" is sent as "0%".
     */
    private void broadcastAddTask(long total_size, int devisible, String url, String path, String name, int number_thread, boolean isPause, String percent, String speed, String time, long percentage, boolean hidden) {
        Intent intent;
        intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent.putExtra("type", 6);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        intent.putExtra("number_thread", number_thread + "");
        intent.putExtra("is_pause", isPause + "");
        intent.putExtra("key_percentage", percentage + "");
        intent.putExtra("total_size", total_size+"");
        intent.putExtra("devisible", devisible + "");
        intent.putExtra("key_speed", StorageUtils.speed_fm(Long.parseLong(speed)));
        intent.putExtra("key_percent", percent + "%");
        intent.putExtra("key_time", StorageUtils.fmtime(Long.parseLong(time)) + "");
        intent.putExtra("hidden", hidden);
        mContext.sendBroadcast(intent);
    }

    /**
     * Re-adds every task saved in the queue table. Each row is deleted before addTask runs,
     * because the private addTask writes a new queue row for the task. A row whose task is already
     * in memory is deleted and not re-created. A row with status "pausing" is re-added as paused.
     */
    private void checkAllTaskQueue() {
        List<TaskUrl> mListTaskUrlQ = db.getAllTasksQ();
        if (!mListTaskUrlQ.isEmpty()) {
            for (int i = 0; i < mListTaskUrlQ.size(); i++) {
                TaskUrl taskUr = mListTaskUrlQ.get(i);
                db.deleteTaskQ(taskUr.getId());
                boolean isPause = false;
                if (taskUr.getStatus().equalsIgnoreCase(STATUS_PAUSING)) {
                    isPause = true;
                }
                String name = taskUr.getName();
                int length = name.length();
                // Drops the last 12 characters, the length of ".downloading", when the name
                // contains that text anywhere. For example, "movie.mp4.downloading" (21
                // characters) becomes "movie.mp4".
                if (name.contains(".downloading")) {
                    name = taskUr.getName().substring(0, length - 12);
                }
                // Skips the row when any collection already holds the task under the stored name,
                // the stored name plus ".downloading", or the shortened name.
                if (!checkContain(taskUr.getUrl(), taskUr.getPath(), taskUr.getName())) {
                    if (!checkContain(taskUr.getUrl(), taskUr.getPath(), taskUr.getName() + ".downloading")) {
                        if (!checkContain(taskUr.getUrl(), taskUr.getPath(), name)) {
                            addTask(taskUr.getPauseAble(), taskUr.getUrl(), taskUr.getPath(), name, taskUr.getNumberThread(), taskUr.getSize(), isPause, 0, taskUr.getHidden(), taskUr.getStatus());
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches on path and name only, ignoring case, across all seven collections. The url argument
     * plays no part. It returns at the first hit, so for path "/sdcard/Download" and name "A.ZIP",
     * a running task at "/SDCard/download" named "a.zip" counts as present.
     */
    private boolean checkContain(String url, String path, String name) {
        for (int i = 0; i < mPausingTasks.size(); i++) {
            if (mPausingTasks.get(i).getPath().equalsIgnoreCase(path)
                    && mPausingTasks.get(i).getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            if (mDownloadingTasks.get(i).getPath().equalsIgnoreCase(path)
                    && mDownloadingTasks.get(i).getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            if (mTaskQueue.get(i).getPath().equalsIgnoreCase(path)
                    && mTaskQueue.get(i).getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        for (int i = 0; i < mTaskBatteryQueue.size(); i++) {
            if (mTaskBatteryQueue.get(i).getPath().equalsIgnoreCase(path)
                    && mTaskBatteryQueue.get(i).getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        for (int i = 0; i < mDownloadingBatteryTasks.size(); i++) {
            if (mDownloadingBatteryTasks.get(i).getPath().equalsIgnoreCase(path)
                    && mDownloadingBatteryTasks.get(i).getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        for (int i = 0; i < mDownloadingScheduleTasks.size(); i++) {
            if (mDownloadingScheduleTasks.get(i).getPath().equalsIgnoreCase(path)
                    && mDownloadingScheduleTasks.get(i).getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        for (int i = 0; i < mTaskScheduleQueue.size(); i++) {
            if (mTaskScheduleQueue.get(i).getPath().equalsIgnoreCase(path)
                    && mTaskScheduleQueue.get(i).getName().equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Re-adds each row as a non-paused task with number_resume 0 and the row's own status.
     * offerTask therefore sends "scheduler" and "low_battery" rows to their own queues and every
     * other row to the main queue. Rows with a null name are skipped, and an empty list does
     * nothing.
     */
    private void checkUncompletedTasks(List<TaskUrl> listTaskUrlDoing) {
        if (!listTaskUrlDoing.isEmpty()) {
            for (int i = 0; i < listTaskUrlDoing.size(); i++) {
                TaskUrl taskUrl = listTaskUrlDoing.get(i);
                String name = taskUrl.getName();
                if (name != null) {
                    int length = name.length();
                    if (name.contains(".downloading")) {
                        name = name.substring(0, length - 12);
                    }
                    addTask(taskUrl.getPauseAble(), taskUrl.getUrl(), taskUrl.getPath(), name, taskUrl.getNumberThread(), taskUrl.getSize(), false, 0, taskUrl.getHidden(), taskUrl.getStatus());
                }
            }
        }
    }

    /**
     * A new listener is built for each DownloadTask, so needUpdateRichNotificationFirstTime is
     * kept per task. Each callback runs the manager's bookkeeping and then refreshes the control
     * notification.
     */
    private DownloadTaskListener createDownloadTaskListener() {
        return new DownloadTaskListener() {
            // Set by preDownload and cleared after the first progress update, so updateProcess
            // refreshes the notification once per start instead of on every tick.
            private boolean needUpdateRichNotificationFirstTime = true;


            private void createOutOfMemoryIntent(DownloadTask downloadTask, TaskUrl taskUrl, long freeSpace) {
                Intent outOfMemoryIntent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_OUT_OF_MEMORY");
                outOfMemoryIntent.putExtra("downloadPath", downloadTask.getPath());
                outOfMemoryIntent.putExtra("totalSize", downloadTask.getTotalSize());
                outOfMemoryIntent.putExtra("downloadedSize", freeSpace);
                outOfMemoryIntent.putExtra("taskUrl", taskUrl);
                mContext.sendBroadcast(outOfMemoryIntent);
            }

            private void createUpdateIntent(DownloadTask downloadTask, int type) {
                Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                intent.putExtra("type", type);
                intent.putExtra("url", downloadTask.getUrl());
                intent.putExtra("name", downloadTask.getName());
                intent.putExtra("path", downloadTask.getPath());
                mContext.sendBroadcast(intent);
            }

            // Skips starting the control service only when the task is hidden, the user has the
            // pro version, and the private-notification setting is off. The cast needs mContext to
            // be a DownloadService whenever a task calls back; any other context throws
            // ClassCastException here.
            private void updateRichNotification(DownloadTask downloadTask) {
                boolean showNotificationPrivate =  downloadTask.getHidden() &&
                        SharedUserSubscriptionInfo.getSharedInstance().isProVersion() &&
                        !SettingManager.getInstance(mContext).getShowNotificationPrivate();
                if (!showNotificationPrivate) {
                    ((DownloadService)mContext).startDownloadControlService();
                }
            }

            @Override
            public void endDownload(DownloadTask task, Throwable throwable) {
                endTask(task);
                updateRichNotification(task);
            }

            @Override
            public void errorDownload(DownloadTask downloadTask, Throwable throwable) {
                // With a null throwable this callback does nothing: no toast, no job and no
                // errorTask. When the device is offline, a retry job is scheduled through
                // JobScheduler from Lollipop on, or through GcmNetworkManager before it. errorTask
                // runs whether or not the device is online.
                if (throwable != null) {
                    Toast toast = Toast.makeText(mContext, "\"" + downloadTask.getName() + "\" " + throwable.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    if (!NetworkUtils.isOnline(mContext)) {
                        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                            scheduleJob();
                        } else if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP) {
                            scheduleJobWithGCMNetworkManager();
                        }
                    }

                    errorTask(downloadTask);
                    updateRichNotification(downloadTask);
                }
            }

            @Override
            public void finishDownload(DownloadTask downloadTask) {
                // The media scan runs before completeTask takes the task out of its running list
                // and broadcasts completion.
                CustomScanner.scanDownloadedTask(mContext, downloadTask);
                completeTask(downloadTask);
                updateRichNotification(downloadTask);
            }

            @Override
            public void outOfMemoryDownload(DownloadTask downloadTask, TaskUrl taskUrl, long freeSpace, Throwable throwable) {
                // Handles lack of space like an error, then sends the path, the total size and the
                // free-space value so a receiver can report them.
                errorTask(downloadTask);
                createOutOfMemoryIntent(downloadTask, taskUrl, freeSpace);
                updateRichNotification(downloadTask);
            }

            @Override
            public void pauseDownload(DownloadTask downloadBatteryStatic) {
                // After the type 13 broadcast, checkAllTaskPaused switches the control
                // notification to PAUSE when no task in the main running list is still
                // uninterrupted.
                Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                intent.putExtra("type", 13);
                intent.putExtra("url", downloadBatteryStatic.getUrl());
                intent.putExtra("name", downloadBatteryStatic.getName());
                intent.putExtra("path", downloadBatteryStatic.getPath());
                if (statusBattery.equalsIgnoreCase("low_battery")) {
                    intent.putExtra("status", statusBattery);
                }
                mContext.sendBroadcast(intent);
                DownloadManager.this.checkAllTaskPaused();
                updateRichNotification(downloadBatteryStatic);
            }

            @Override
            public void preDownload(DownloadTask downloadTask) {
                needUpdateRichNotificationFirstTime = true;
                updateRichNotification(downloadTask);
            }


            @Override
            public void resumeDownload(DownloadTask downloadTask) {
                // After the type 14 broadcast, checkAllTaskResumed drops resumed tasks from
                // mPausingTasks. It switches the notification to DOWNLOADING when none of the
                // tasks left there is interrupted.
                createUpdateIntent(downloadTask, 14);
                DownloadManager.this.checkAllTaskResumed();
                updateRichNotification(downloadTask);
            }

            @Override
            public void stopTask(DownloadTask downloadTask) {
                updateRichNotification(downloadTask);
            }

            @Override
            public void updateProcess(DownloadTask downloadTask, String _lastProgress) {
                // Progress broadcast of type 0. Sizes are formatted by StorageUtils, and
                // _lastProgress is passed through unchanged under FAKE_HANDLE_LAG.
                Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                intent.putExtra("type", 0);
                intent.putExtra("process_speed", downloadTask.getDownloadSpeed() + "kbps | " + StorageUtils.size(downloadTask.getDownloadSize()) + " / " + StorageUtils.size(downloadTask.getTotalSize()));
                intent.putExtra("prosess_progess", downloadTask.getDownloadPercent() + "");
                intent.putExtra("url", downloadTask.getUrl());
                intent.putExtra("path", downloadTask.getPath());
                intent.putExtra("name", downloadTask.getName());
                intent.putExtra("devisible", downloadTask.getPauseable() + "");
                intent.putExtra("key_speed", StorageUtils.speed_fm(downloadTask.getDownloadSpeed()));
                intent.putExtra("key_percent", downloadTask.getDownloadPercent() + "% of " + StorageUtils.size(downloadTask.getTotalSize()));
                intent.putExtra("key_time", StorageUtils.fmtime(downloadTask.getRemainingTime()) + "");
                intent.putExtra("key_percentage", downloadTask.getDownloadPercent() + "");
                intent.putExtra("key_downloadedsize", downloadTask.getDownloadedSize());
                intent.putExtra("FAKE_HANDLE_LAG", _lastProgress);
                intent.putExtra("LIST_PECENT_TASK_DOWNLOAD", downloadTask.getListPercent());
                mContext.sendBroadcast(intent);
                if (needUpdateRichNotificationFirstTime) {
                    updateRichNotification(downloadTask);
                    needUpdateRichNotificationFirstTime = false;
                }
            }

        };
    }

    /**
     * executeOnExecutor with the shared thread pool lets several downloads run at once, but it
     * exists only from Honeycomb, so older versions use execute. An AsyncTask can be executed only
     * once, which is why the callers check for PENDING first.
     */
    private void executeTask(DownloadTask pendingTask) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            pendingTask.execute();
        }
    }

    /**
     * Shares the running limit and the running list with the main queue, since a battery task is
     * added to mDownloadingTasks. At the limit it only sleeps one second and leaves the queue
     * untouched. A polled task that is no longer PENDING leaves the queue without being run.
     */
    private void handlingTaskBatteryQueue() {
        if (mDownloadingTasks.size() >= maxDownloadThread) {
            threadSleep();
        } else {
            DownloadTask task = mTaskBatteryQueue.poll();
            if (task.getStatus() == AsyncTask.Status.PENDING) {
                mDownloadingTasks.add(task);
                executeTask(task);
            }
        }
    }

    /**
     * With maxDownloadThread at 3 and three tasks running, each call sleeps one second. Once a
     * task leaves mDownloadingTasks, the next call polls one waiting task, adds it to the running
     * list and starts it. A polled task that is not PENDING is taken off the queue and not run.
     */
    private void handlingTaskQueue() {
        if (mDownloadingTasks.size() >= maxDownloadThread) {
            threadSleep();
        } else {
            DownloadTask task = mTaskQueue.poll();
            if (task.getStatus() == AsyncTask.Status.PENDING) {
                mDownloadingTasks.add(task);
                executeTask(task);
            }
        }
    }

    /**
     * Overload that keeps the task id. The pause paths use it to rebuild a paused task under the
     * same id, and each call creates a new listener.
     */
    private DownloadTask newDownloadTask(int devisible, String url, String path, String name, int number_thread, long total_size, boolean isPause, int number_resume, long id, boolean hidden, String status) {
        return new DownloadTask(mContext, devisible, url, path, name, number_thread, total_size, createDownloadTaskListener(), isPause, number_resume, id, hidden, status);
    }

    /**
     * Sets the status on the TaskUrl that the private addTask then saves as a queue row, so the
     * row records which queue got the task. A null or unrecognised status sends the task to the
     * main queue with status "doing".
     */
    private void offerTask(DownloadTask _task, TaskUrl _taskUrl) {
        if (_task.get_status() != null) {
            // A scheduled or low-battery task goes to its own queue. Tasks waiting in the main
            // queue stay there.
            if (_task.get_status().equals(STATUS_SCHEDULER)) {
                mTaskScheduleQueue.offer(_task);
                _taskUrl.setStatus(STATUS_SCHEDULER);
            } else if (_task.get_status().equalsIgnoreCase("low_battery")) {
                mTaskBatteryQueue.offer(_task);
                _taskUrl.setStatus("low_battery");
            } else {
                mTaskQueue.offer(_task);
                _taskUrl.setStatus(STATUS_DOING);
            }
        } else {
            mTaskQueue.offer(_task);
            _taskUrl.setStatus(STATUS_DOING);
        }
    }

    /**
     * Broadcasts type 9, the same type errorTask sends, but built from a database row with speed,
     * time and progress set to zero. It is used when no DownloadTask exists for the row.
     */
    private void setErrorForTaskDisplayByTaskUrl(TaskUrl taskUrl) {
        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent.putExtra("type", 9);
        intent.putExtra("url", taskUrl.getUrl());
        intent.putExtra("path", taskUrl.getPath());
        intent.putExtra("devisible", String.valueOf(taskUrl.getPauseAble()));
        intent.putExtra("total_size", String.valueOf(taskUrl.getSize()));
        intent.putExtra("total_time", String.valueOf(taskUrl.getTotalTime()));
        intent.putExtra("name", taskUrl.getName());
        intent.putExtra("id", String.valueOf(taskUrl.getId()));
        intent.putExtra("number_thread", String.valueOf(taskUrl.getNumberThread()));
        intent.putExtra("key_speed", StorageUtils.speed_fm(0L));
        intent.putExtra("key_percent", "0" + "% of " + StorageUtils.size(taskUrl.getSize()));
        intent.putExtra("key_time", StorageUtils.fmtime(0L) + "");
        intent.putExtra("key_percentage", "0");
        mContext.sendBroadcast(intent);
    }

    /**
     * Only "DOWNLOADING" and "PAUSE" change the downloading flag. Any other state is stored
     * without touching the flag.
     */
    private void setRichNotificationState(String state) {
        DownloadControlNotification downloadControlNotification = DownloadControlNotification.getSharedInstance(mContext);
        downloadControlNotification.setState(state);
        if (state.equals("DOWNLOADING")) {
            downloadControlNotification.setIsDownloading(true);
        } else if (state.equals("PAUSE")) {
            downloadControlNotification.setIsDownloading(false);
        }
    }



    /**
     * An interrupt during the one-second sleep is logged and otherwise ignored, so the caller
     * carries on at once.
     */
    private void threadSleep() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Log.e(TAG, "threadSleep: ", e);
        }
    }

    /**
     * Type 32 broadcast with no task data. It is sent after paused tasks are put back into a
     * queue.
     */
    private void updateState() {
        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent.putExtra("type", 32);
        mContext.sendBroadcast(intent);
    }

    /**
     * Checks run in order. A null path or name returns silently. Next, the SD card must be present
     * and writable, and the total count must be under MAX_TASK_COUNT; each failed check shows a
     * toast. With 100 tasks counted, a new add only shows a toast. A task already present by path
     * and name is ignored without a message.
     */
    public void addTask(int devisible, String url, String path, String name, int number_thread, long total_size, boolean isPause, int number_resume, boolean hidden, String status) {
        if (path != null && name != null) {
            if (StorageUtils.isSDCardPresent()) {
                if (StorageUtils.isSdCardWritable()) {
                    if (getTotalTaskCount() >= MAX_TASK_COUNT) {
                        Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_so_much_task), Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    DownloadTask task = null;
                    // task stays null when the error is thrown while the DownloadTask is built. It
                    // is set when the error is thrown later, inside the private addTask. The catch
                    // uses this to choose between errorTask and direct broadcasts.
                    try {
                        if (!checkContain(url, path, name)) {
                            task = newDownloadTask(devisible, url, path, name, number_thread, total_size, isPause, number_resume, hidden, status);
                            addTask(task);
                        }
                    } catch (TreeUriNotFoundError | DocumentFilePermissionError e) {
                        Log.e(TAG, "addTask: ", e);

                        // Looks up the row by name and path. An existing row gets status "erorr";
                        // otherwise a new row is created with that status. autoResumeDl and
                        // autoResumeJobSchedule later find rows by this status.
                        db = DatabaseHelper.getInstance(mContext);
                        TaskUrl taskUrl = db.getTaskByName(name, path);
                        if (taskUrl != null) {
                            taskUrl.setStatus("erorr");
                            db.updateTask(taskUrl);
                            broadcastAddTask(total_size, devisible, url, path, name, number_thread, false, "0", "0", "0", 0, false);
                            setErrorForTaskDisplayByTaskUrl(taskUrl);
                        } else {
                            TaskUrl taskUrl1 = new TaskUrl();
                            taskUrl1.setName(name);
                            taskUrl1.setUrl(url);
                            taskUrl1.setPath(path);
                            taskUrl1.setPauseAble(0);
                            taskUrl1.setSize(total_size);
                            taskUrl1.setNumberThread(number_thread);
                            taskUrl1.setPercent(0);
                            taskUrl1.setTime(0);
                            taskUrl1.setTempSize(0);
                            taskUrl1.setStone(0);
                            taskUrl1.setSuffix("pdf");
                            taskUrl1.setTotalTime(0);
                            taskUrl1.setStatus("erorr");
                            db.createTask(taskUrl1);
                            if (task != null) {
                                errorTask(task);
                            } else {
                                broadcastAddTask(total_size, devisible, url, path, name, number_thread, false, "0", "0", "0", 0, false);
                                setErrorForTaskDisplayByTaskUrl(taskUrl1);
                            }
                        }
                        // The action tells the UI which storage access to ask for: the tree Uri
                        // for TreeUriNotFoundError, the document-file permission otherwise. The
                        // service is then sent ACTION_CHECK_STOP_SERVICE.
                        Intent intent = new Intent();
                        if (e instanceof TreeUriNotFoundError) {
                            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_ASK_TREE_URI_AFTER_CLEAR_DATA");

                        } else {
                            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_ASK_SHOW_DOCUMENT_FILE_PERMISSION_ERROR");
                        }
                        mContext.sendBroadcast(intent);

                        intent = new Intent(mContext, DownloadService.class);
                        intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_CHECK_STOP_SERVICE");

                        CommonUtils.startService(mContext, intent);

                    }
                } else {
                    Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_sd_card_not_written), Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_sd_card_not_exit), Toast.LENGTH_LONG);
                toast.show();
            }
        }

    }

    /**
     * Re-adds, not paused, the rows with status "erorr" whose pause-able flag is 1. addTask drops
     * any of them already in memory. The status passed is "erorr", which offerTask routes to the
     * main queue.
     */
    public void autoResumeDl() {
        List<TaskUrl> listTaskurl = db.getAllTasksByStatus("erorr");
        if (!listTaskurl.isEmpty()) {
            for (int i = 0; i < listTaskurl.size(); i++) {
                String name = listTaskurl.get(i).getName();
                if (listTaskurl.get(i).getPauseAble() == 1) {

                    addTask(listTaskurl.get(i).getPauseAble(), listTaskurl.get(i).getUrl(), listTaskurl.get(i).getPath(), name, listTaskurl.get(i).getNumberThread(), listTaskurl.get(i).getSize(), false, 0, listTaskurl.get(i).getHidden(), listTaskurl.get(i).getStatus());
                }
            }
        }
    }

    /**
     * Same as autoResumeDl but without the pause-able filter, so every row with status "erorr" is
     * re-added.
     */
    public void autoResumeJobSchedule() {
        List<TaskUrl> listTaskurl = db.getAllTasksByStatus("erorr");
        if (!listTaskurl.isEmpty()) {
            for (int i = 0; i < listTaskurl.size(); i++) {
                String name = listTaskurl.get(i).getName();
                addTask(listTaskurl.get(i).getPauseAble(), listTaskurl.get(i).getUrl(), listTaskurl.get(i).getPath(), name, listTaskurl.get(i).getNumberThread(), listTaskurl.get(i).getSize(), false, 0, listTaskurl.get(i).getHidden(), listTaskurl.get(i).getStatus());
            }
        }
    }

    /**
     * Re-adds rows with status "scheduler". offerTask puts them in the schedule queue, which run
     * serves first.
     */
    public void autoResumeJobScheduleFile() {
        List<TaskUrl> listTaskurl = db.getAllTasksByStatus(STATUS_SCHEDULER);
        if (!listTaskurl.isEmpty()) {
            for (int i = 0; i < listTaskurl.size(); i++) {
                String name = listTaskurl.get(i).getName();
                addTask(listTaskurl.get(i).getPauseAble(), listTaskurl.get(i).getUrl(), listTaskurl.get(i).getPath(), name, listTaskurl.get(i).getNumberThread(), listTaskurl.get(i).getSize(), false, 0, listTaskurl.get(i).getHidden(), listTaskurl.get(i).getStatus());
            }
        }
    }

    /**
     * Walks mDownloadingTasks only; the running schedule and battery lists are not checked. A null
     * entry counts as paused, so an empty list also gives PAUSE.
     */
    public void checkAllTaskPaused() {
        synchronized (this) {
            boolean isAllPaused = true;
            for (int i = mDownloadingTasks.size() - 1; i >= 0; i--) {
                DownloadTask task = mDownloadingTasks.get(i);
                if (task != null && !task.isInterrupt()) {
                    isAllPaused = false;
                }
            }
            if (isAllPaused == true) {
                setRichNotificationState("PAUSE");
            }
        }
    }

    /**
     * Also prunes the list: each task in mPausingTasks that is no longer interrupted is removed.
     * The walk goes backwards so removals don't shift indices not yet visited. An empty list gives
     * DOWNLOADING. This is how tasks queued by continueTaskWithoutRemove leave the paused list.
     */
    public void checkAllTaskResumed() {
        synchronized (this) {
            boolean isAllResumed = true;
            for (int i = mPausingTasks.size() - 1; i >= 0; i--) {
                if (mPausingTasks.get(i).isInterrupt()) {
                    isAllResumed = false;
                    continue;
                } else {
                    mPausingTasks.remove(i);
                }
            }
            if (isAllResumed == true) {
                setRichNotificationState("DOWNLOADING");
            }
        }
    }


    /**
     * Reloads rows in four passes (visible and hidden, "doing" and "pausing"), then reloads the
     * queue table. A task met in more than one pass is dropped by the checkContain test in
     * addTask.
     */
    public void checkAllUncompletedTasks() {

        List<TaskUrl> listTaskUrlDoing = db.getAllTasksByStatus(STATUS_DOING);
        checkUncompletedTasks(listTaskUrlDoing);

        listTaskUrlDoing = db.getAllTasksHiddenByStatus(STATUS_DOING);
        checkUncompletedTasks(listTaskUrlDoing);

        List<TaskUrl> listTaskUrlPausing = db.getAllTasksByStatus(STATUS_PAUSING);
        checkUncompletedTasks(listTaskUrlPausing);

        listTaskUrlDoing = db.getAllTasksHiddenByStatus(STATUS_PAUSING);
        checkUncompletedTasks(listTaskUrlDoing);

        checkAllTaskQueue();
    }

    /**
     * Called for each finished download, under the instance lock. The consecutive-download count
     * rises only for a task found in a running list, and only then is the type 1 broadcast sent.
     * show_rate is false when the sale condition was met and the sale-check broadcast went out.
     */
    public void completeTask(DownloadTask task) {
        synchronized (this) {
            SettingManager sharedSettingManager = SettingManager.getInstance(mContext);
            sharedSettingManager.setCountNumberUseApp(countNumberUseApp.getListDownloadInDayUseApp());
            boolean show_rate = true;
            if (countNumberUseApp.reachConditionsSale()) {
                show_rate = false;
                Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_CHECK_SALE");
                mContext.sendBroadcast(intent);
            }
            if (sharedSettingManager.getVibraPermission())
                viber();
            boolean isScheduler = false;

            if (mDownloadingTasks.contains(task) ||
                    mDownloadingScheduleTasks.contains(task)
                    || mDownloadingBatteryTasks.contains(task)) {
                settingManager.setNumberDownloadContinuously(settingManager.getNumberDownloadContinuously() + 1);
                if (mDownloadingTasks.contains(task)) {
                    mDownloadingTasks.remove(task);
                } else if (mDownloadingScheduleTasks.contains(task)) {
                    mDownloadingScheduleTasks.remove(task);
                    isScheduler = true;
                } else if (mDownloadingBatteryTasks.contains(task)) {
                    mDownloadingBatteryTasks.remove(task);
                }
                Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                intent.putExtra("type", 1);
                intent.putExtra("url", task.getUrl());
                intent.putExtra("path", task.getPath());
                intent.putExtra("devisible", task.getPauseable() + "");
                intent.putExtra("total_size", task.getTotalSize() + "");
                intent.putExtra("total_time", task.getTotalTime() + "");
                intent.putExtra("name", task.getName());
                intent.putExtra("id", String.valueOf(task.getTaskId()));
                intent.putExtra("number_thread", String.valueOf(task.getNumberThread()));
                intent.putExtra("key_speed", StorageUtils.speed_fm(task.getDownloadSpeed()));
                intent.putExtra("key_percent", task.getDownloadPercent() + "% of " + StorageUtils.size(task.getTotalSize()));
                intent.putExtra("key_time", StorageUtils.fmtime(task.getRemainingTime()) + "");
                intent.putExtra("key_percentage", task.getDownloadPercent() + "");
                intent.putExtra("hidden", task.getHidden());
                intent.putExtra("show_rate", show_rate);
                mContext.sendBroadcast(intent);

            }

            // Runs only when all three running lists are empty. After a scheduled task, Wi-Fi is
            // turned off if the Wi-Fi-schedule setting is on; otherwise it is turned off if the
            // turn-off-after-download setting is on. A last main-list task finishing with that
            // setting on therefore turns Wi-Fi off.
            if (mDownloadingTasks.size() == 0 && mDownloadingScheduleTasks.size() == 0 && mDownloadingBatteryTasks.size() == 0) {
                if (isScheduler && settingManager.getWifiSchedule()) {
                    WifiController.getInstance().turnOffWifi(mContext);
                } else if (settingManager.getWifiOffAfterDownloaded()) {
                    WifiController.getInstance().turnOffWifi(mContext);
                }
            }

        }
    }

    /**
     * Queues every paused task but leaves it in mPausingTasks. checkAllTaskResumed removes it once
     * its resume callback fires.
     */
    public void continueAllTask() {
        for (int i = 0; i < mPausingTasks.size(); i++) {
            continueTaskWithoutRemove(mPausingTasks.get(i));
        }
    }

    /**
     * Removes the task from the paused list and clears its interrupt. Only a task whose status is
     * "low_battery" is queued again, so any other task passed here ends up in no collection.
     */
    public void continueBattery(DownloadTask task) {
        synchronized (this) {
            if (task != null) {
                mPausingTasks.remove(task);
                task.setInterrupt(false);
                if (task.get_status().equalsIgnoreCase("low_battery")) {
                    mTaskBatteryQueue.offer(task);
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match on url, path and name. Only the first match is continued.
     */
    public void continueTask(String url, String name, String path) {
        synchronized (this) {
            for (int i = 0; i < mPausingTasks.size(); i++) {
                DownloadTask task = mPausingTasks.get(i);
                if (task != null) {
                    if (task.getUrl().equals(url) && task.getPath().equals(path) && task.getName().equals(name)) {
                        continueTask(task);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Same lookup as continueTask, but the match is continued through continueBattery.
     */
    public void continueTaskBattery(String url, String name, String path) {
        synchronized (this) {
            for (int i = 0; i < mPausingTasks.size(); i++) {
                DownloadTask task = mPausingTasks.get(i);
                if (task != null) {
                    if (task.getUrl().equals(url) && task.getPath().equals(path) && task.getName().equals(name)) {
                        continueBattery(task);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Unlike continueTask, the task stays in mPausingTasks. updateState tells receivers that the
     * queues changed.
     */
    public void continueTaskWithoutRemove(DownloadTask downloadTask) {
        if (downloadTask != null) {
            downloadTask.setInterrupt(false);
            if (downloadTask.get_status() != null && downloadTask.get_status().equalsIgnoreCase(STATUS_SCHEDULER)) {
                mTaskScheduleQueue.offer(downloadTask);
            } else {
                mTaskQueue.offer(downloadTask);
            }
            updateState();
        }
    }

    /**
     * Stops the matching task with stopTask(true) and removes it, matching url, path and name
     * exactly, at most once per collection. A hit in mDownloadingTasks or
     * mDownloadingScheduleTasks returns at once. A hit elsewhere only ends that loop, so the later
     * collections are still searched. Removal from the main, schedule or battery queue through
     * remove also deletes the task's queue row.
     */
    public void deleteTask(String url, String name, String path) {
        DownloadTask task;
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            task = mDownloadingTasks.get(i);
            if (task != null) {
                if (task.getUrl().equals(url) &&
                        task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mDownloadingTasks.remove(task);
                    return;
                }
            }
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            task = mTaskQueue.get(i);
            if (task != null) {
                if (task.getUrl().equals(url) &&
                        task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mTaskQueue.remove(task);
                    break;
                }
            }
        }

        for (int i = 0; i < mDownloadingScheduleTasks.size(); i++) {
            task = mDownloadingScheduleTasks.get(i);
            if (task != null) {
                if (task.getUrl().equals(url) &&
                        task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mDownloadingScheduleTasks.remove(task);
                    return;
                }
            }
        }
        for (int i = 0; i < mTaskScheduleQueue.size(); i++) {
            task = mTaskScheduleQueue.get(i);
            if (task != null) {
                if (task.getUrl().equals(url) &&
                        task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mTaskScheduleQueue.remove(task);
                    break;
                }
            }
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            task = mPausingTasks.get(i);
            if (task != null) {
                if (task.getUrl().equals(url) &&
                        task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mPausingTasks.remove(task);
                    break;
                }
            }
        }
        for (int i = 0; i < mTaskBatteryQueue.size(); i++) {
            task = mTaskBatteryQueue.get(i);
            if (task != null) {
                if (task.getUrl().equals(url) &&
                        task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mTaskBatteryQueue.remove(task);
                    break;
                }
            }
        }

        for (int i = 0; i < mDownloadingBatteryTasks.size(); i++) {
            task = mDownloadingBatteryTasks.get(i);
            if (task != null) {
                if (task.getUrl().equals(url) &&
                        task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mDownloadingBatteryTasks.remove(task);
                    break;
                }
            }
        }

    }

    /**
     * Same walk as deleteTask, but it matches on path and name only. It stops any task writing
     * that file, whatever its url.
     */
    public void deleteTaskDuplicate(String name, String path) {
        DownloadTask task;
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            task = mDownloadingTasks.get(i);
            if (task != null) {
                if (task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mDownloadingTasks.remove(task);
                    return;
                }
            }
        }

        for (int i = 0; i < mTaskQueue.size(); i++) {
            task = mTaskQueue.get(i);
            if (task != null) {
                if (task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mTaskQueue.remove(task);
                    break;
                }
            }
        }

        for (int i = 0; i < mDownloadingScheduleTasks.size(); i++) {
            task = mDownloadingScheduleTasks.get(i);
            if (task != null) {
                if (task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mDownloadingScheduleTasks.remove(task);
                    return;
                }
            }
        }
        for (int i = 0; i < mTaskScheduleQueue.size(); i++) {
            task = mTaskScheduleQueue.get(i);
            if (task != null) {
                if (task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mTaskScheduleQueue.remove(task);
                    break;
                }
            }
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            task = mPausingTasks.get(i);
            if (task != null) {
                if (task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mPausingTasks.remove(task);
                    break;
                }
            }
        }
        for (int i = 0; i < mTaskBatteryQueue.size(); i++) {
            task = mTaskBatteryQueue.get(i);
            if (task != null) {
                if (task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mTaskBatteryQueue.remove(task);
                    break;
                }
            }
        }

        for (int i = 0; i < mDownloadingBatteryTasks.size(); i++) {
            task = mDownloadingBatteryTasks.get(i);
            if (task != null) {
                if (task.getPath().equals(path) &&
                        task.getName().equals(name)) {
                    task.stopTask(true);
                    mDownloadingBatteryTasks.remove(task);
                    break;
                }
            }
        }

    }

    /**
     * Handles a task that ended without finishing: it is removed from the first running list that
     * holds it, and type 10 is broadcast. A task in none of the running lists gets no broadcast.
     */
    public void endTask(DownloadTask task) {
        synchronized (this) {
            if (mDownloadingTasks.contains(task) ||
                    mDownloadingScheduleTasks.contains(task)
                    || mDownloadingBatteryTasks.contains(task)) {
                if (mDownloadingTasks.contains(task)) {
                    mDownloadingTasks.remove(task);
                } else if (mDownloadingScheduleTasks.contains(task)) {
                    mDownloadingScheduleTasks.remove(task);
                } else if (mDownloadingBatteryTasks.contains(task)) {
                    mDownloadingBatteryTasks.remove(task);
                }
                Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                intent.putExtra("type", 10);
                intent.putExtra("url", task.getUrl());
                intent.putExtra("path", task.getPath());
                intent.putExtra("name", task.getName());
                mContext.sendBroadcast(intent);

            }
        }
    }

    /**
     * Resets the consecutive-download count on every call. Only a task that is running or paused
     * is then removed from the first list holding it and broadcast as type 9 with its current
     * progress. It takes no lock on this, unlike endTask and completeTask.
     */
    public void errorTask(DownloadTask task) {
        settingManager.setNumberDownloadContinuously(0);

        if (mDownloadingTasks.contains(task) ||
                mPausingTasks.contains(task) ||
                mDownloadingScheduleTasks.contains(task) ||
                mDownloadingBatteryTasks.contains(task)) {
            if (mDownloadingTasks.contains(task)) {
                mDownloadingTasks.remove(task);
            } else if (mPausingTasks.contains(task)) {
                mPausingTasks.remove(task);
            } else if (mDownloadingScheduleTasks.contains(task)) {
                mDownloadingScheduleTasks.remove(task);
            } else if (mDownloadingBatteryTasks.contains(task)) {
                mDownloadingBatteryTasks.remove(task);
            }
            Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
            intent.putExtra("type", 9);
            intent.putExtra("url", task.getUrl());
            intent.putExtra("path", task.getPath());
            intent.putExtra("devisible", task.getPauseable() + "");
            intent.putExtra("total_size", task.getTotalSize() + "");
            intent.putExtra("total_time", task.getTotalTime() + "");
            intent.putExtra("name", task.getName());
            intent.putExtra("id", String.valueOf(task.getTaskId()));
            intent.putExtra("number_thread", String.valueOf(task.getNumberThread()));
            intent.putExtra("key_speed", StorageUtils.speed_fm(task.getDownloadSpeed()));
            intent.putExtra("key_percent", task.getDownloadPercent() + "% of " + StorageUtils.size(task.getTotalSize()));
            intent.putExtra("key_time", StorageUtils.fmtime(task.getRemainingTime()) + "");
            intent.putExtra("key_percentage", task.getDownloadPercent() + "");
            mContext.sendBroadcast(intent);

        }
    }

    public Context getContext() {
        return mContext;
    }

    public int getDownloadingTaskCount() {
        return mDownloadingTasks.size();
    }

    public int getPausingTaskCount() {
        return mPausingTasks.size();
    }

    public int getQueueTaskCount() {
        return mTaskQueue.size();
    }

    public int getScheduleQueueTaskCount() {
        return mTaskScheduleQueue.size();
    }

    /**
     * Indexes running main tasks first, then the main queue. With 3 running, position 2 is
     * mDownloadingTasks.get(2) and position 4 is queue index 1. Past the end of the queue,
     * TaskQueue.get returns null.
     */
    public DownloadTask getTask(int position) {
        if (position >= mDownloadingTasks.size()) {
            return mTaskQueue.get(position - mDownloadingTasks.size());
        }
        return mDownloadingTasks.get(position);
    }

    /**
     * Counts only the main queue, the running main list and the paused list; the schedule and
     * battery collections are left out.
     */
    public int getTotalTaskCount() {
        return getQueueTaskCount() + getDownloadingTaskCount() + getPausingTaskCount();
    }

    /**
     * Exact url match across all seven collections, whatever the path or name.
     */
    public boolean hasTask(String url) {
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            if (mDownloadingTasks.get(i).getUrl().equals(url))
                return true;
        }
        for (int i = 0; i < mDownloadingScheduleTasks.size(); i++) {
            if (mDownloadingScheduleTasks.get(i).getUrl().equals(url))
                return true;
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            if (mPausingTasks.get(i).getUrl().equals(url))
                return true;
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            if (mTaskQueue.get(i).getUrl().equals(url))
                return true;
        }
        for (int i = 0; i < mTaskScheduleQueue.size(); i++) {
            if (mTaskScheduleQueue.get(i).getUrl().equals(url))
                return true;
        }
        for (int i = 0; i < mTaskBatteryQueue.size(); i++) {
            if (mTaskBatteryQueue.get(i).getUrl().equals(url))
                return true;
        }
        for (int i = 0; i < mDownloadingBatteryTasks.size(); i++) {
            if (mDownloadingBatteryTasks.get(i).getUrl().equals(url))
                return true;
        }
        return false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Thread.start throws IllegalThreadStateException on a second call. isRunning is set before
     * start, so the loop in run sees it, and it keeps its old value when the thread was not
     * started by this call.
     */
    public void onlyStartManage() {
        Boolean wasRunning = isRunning;
        try {
            isRunning = true;
            this.start();
        } catch (IllegalThreadStateException e) {
            isRunning = wasRunning;
            e.printStackTrace();
        }
    }

    /**
     * A status of "low_battery" selects the battery pause path for every collection; any other
     * value, null included, uses the normal path. Running tasks go through pauseTask or
     * pauseTaskBattery, and waiting ones through pauseTaskQ or pauseTaskQBattery. Most loops walk
     * backwards because each pause removes the task from the collection being walked.
     */
    public void pauseAllTask(String status) {
        DownloadTask task;
        for (int i = mDownloadingTasks.size() - 1; i >= 0; i--) {
            task = mDownloadingTasks.get(i);
            if (task != null) {
                if (status != null &&
                        status.equalsIgnoreCase("low_battery")) {
                    Log.e("statusPause", "ten task " + task.getName() + " status pause " + task.get_status());
                    pauseTaskBattery(task);
                } else {
                    pauseTask(task);
                }
            }
        }
        for (int i = mTaskQueue.size() - 1; i >= 0; i--) {
            task = mTaskQueue.get(i);
            if (task != null)
                if (status != null &&
                        status.equalsIgnoreCase("low_battery")) {
                    pauseTaskQBattery(task);
                } else {
                    pauseTaskQ(task);
                }
        }
        for (int i = mDownloadingScheduleTasks.size() - 1; i >= 0; i--) {
            task = mDownloadingScheduleTasks.get(i);
            if (task != null) {
                if (status != null &&
                        status.equalsIgnoreCase("low_battery")) {
                    pauseTaskBattery(task);
                } else {
                    pauseTask(task);
                }
            }
        }

        for (int i = mTaskScheduleQueue.size() - 1; i >= 0; i--) {
            task = mTaskScheduleQueue.get(i);
            if (task != null) {
                if (status != null &&
                        status.equalsIgnoreCase("low_battery")) {
                    pauseTaskQBattery(task);
                } else {
                    pauseTaskQ(task);
                }
            }
        }
        for (int i = mTaskBatteryQueue.size() - 1; i >= 0; i--) {
            task = mTaskBatteryQueue.get(i);
            if (task != null) {
                if (status != null &&
                        status.equalsIgnoreCase("low_battery")) {
                    pauseTaskQBattery(task);
                } else {
                    pauseTaskQ(task);
                }
            }
        }

        for (int i = 0; i < mDownloadingBatteryTasks.size(); i++) {
            task = mDownloadingBatteryTasks.get(i);
            if (task != null) {
                if (status != null &&
                        status.equalsIgnoreCase("low_battery")) {
                    pauseTaskBattery(task);
                } else {
                    pauseTask(task);
                }
            }
        }
    }

    /**
     * Pauses each task that matches url, name and path exactly, in any collection. Running main
     * and schedule tasks are stopped through pauseTask, and the main, schedule and battery queues
     * through pauseTaskQ.
     */
    public void pauseTask(String url, String name, String path) {
        synchronized (this) {
            DownloadTask task;
            for (int i = 0; i < mDownloadingTasks.size(); i++) {
                task = mDownloadingTasks.get(i);
                if (task != null) {
                    if (task.getUrl().equals(url) &&
                            task.getName().equals(name) &&
                            task.getPath().equals(path)) {
                        pauseTask(task);
                    }
                }
            }

            for (int i = 0; i < mTaskQueue.size(); i++) {
                task = mTaskQueue.get(i);
                if (task != null) {
                    if (task.getUrl().equals(url) &&
                            task.getName().equals(name) &&
                            task.getPath().equals(path)) {
                        pauseTaskQ(task);
                    }
                }
            }

            for (int i = 0; i < mDownloadingScheduleTasks.size(); i++) {
                task = mDownloadingScheduleTasks.get(i);
                if (task != null) {
                    if (task.getUrl().equals(url) &&
                            task.getName().equals(name) &&
                            task.getPath().equals(path)) {
                        pauseTask(task);
                    }
                }
            }
            for (int i = 0; i < mTaskScheduleQueue.size(); i++) {
                task = mTaskScheduleQueue.get(i);
                if (task != null) {
                    if (task.getUrl().equals(url) &&
                            task.getName().equals(name) &&
                            task.getPath().equals(path)) {
                        pauseTaskQ(task);
                    }
                }
            }
            for (int i = 0; i < mTaskBatteryQueue.size(); i++) {
                task = mTaskBatteryQueue.get(i);
                if (task != null) {
                    if (task.getUrl().equals(url) &&
                            task.getName().equals(name) &&
                            task.getPath().equals(path)) {
                        pauseTaskQ(task);
                    }
                }
            }
            for (int i = 0; i < mDownloadingBatteryTasks.size(); i++) {
                task = mDownloadingBatteryTasks.get(i);
                if (task != null) {
                    if (task.getUrl().equals(url) &&
                            task.getName().equals(name) &&
                            task.getPath().equals(path)) {
                        pauseTaskQ(task);
                    }
                }
            }

        }
    }

    /**
     * Stops the running task with stopTask(false) and puts a fresh paused task in mPausingTasks.
     * The new task keeps the id, size, thread count and resume count but gets status
     * "low_battery". Being new, it is PENDING, so continueBattery can queue it and run can execute
     * it.
     */
    public void pauseTaskBattery(DownloadTask task) {
        if (task != null) {
            task.stopTask(false);
            String url = task.getUrl();
            String path = task.getPath();
            String name = task.getName();
            String log = "Pause url = " + url;

            int devisible = task.getPauseable();
            int number_thread = task.getNumberThread();
            long total_size = task.getTotalSize();
            long id = task.getTaskId();
            boolean hidden = task.getHidden();
            statusBattery = "low_battery";
            String status = "low_battery";
            int number_resume = task.getNumberResume();
            try {
                // mDownloadingTasks is the list the battery queue's tasks run in. A scheduled task
                // is also cleared from mDownloadingScheduleTasks.
                mDownloadingTasks.remove(task);
                mDownloadingScheduleTasks.remove(task);
                DownloadTask newTask = newDownloadTask(devisible, url, path, name, number_thread, total_size, true, number_resume, id, hidden, status);
                mPausingTasks.add(newTask);
            } catch (Exception e) {
                Log.e(TAG, "pauseTask: ", e);
            }
        }
    }

    /**
     * For a task still waiting: marks its queue row "pausing", looking it up by name first and
     * then by name plus ".downloading". It then takes the task off the main and schedule queues
     * with removetmp, which keeps the row. The paused copy keeps the task's own status, so
     * continueTask routes it back to the same kind of queue.
     */
    public void pauseTaskQ(DownloadTask task) {
        if (task != null) {
            TaskUrl taskUrlQ = db.getTaskByNameQ(task.getName(), task.getPath());
            if (taskUrlQ == null) {
                taskUrlQ = db.getTaskByNameQ(task.getName() + ".downloading", task.getPath());
            }
            if (taskUrlQ != null) {
                taskUrlQ.setStatus(STATUS_PAUSING);
                db.updateTaskQ(taskUrlQ);
            }
            try {
                String url = task.getUrl();
                String path = task.getPath();
                String name = task.getName();

                int devisible = task.getPauseable();
                int number_thread = task.getNumberThread();
                long total_size = task.getTotalSize();
                long id = task.getTaskId();
                boolean hidden = task.getHidden();
                String status = task.get_status();
                statusBattery = "other";
                int number_resume = task.getNumberResume();
                mTaskQueue.removetmp(task);
                mTaskScheduleQueue.removetmp(task);
                DownloadTask newTask = newDownloadTask(devisible, url, path, name, number_thread, total_size, true, number_resume, id, hidden, status);
                mPausingTasks.add(newTask);
            } catch (Exception e) {
                Log.e(TAG, "pauseTaskQ: ", e);
            }

        }
    }

    /**
     * Same as pauseTaskQ, but the row and the paused copy get status "low_battery", and the task
     * is also taken off the battery queue. continueBattery later offers the copy to the battery
     * queue.
     */
    public void pauseTaskQBattery(DownloadTask task) {
        if (task != null) {
            TaskUrl taskUrlQ = db.getTaskByNameQ(task.getName(), task.getPath());
            if (taskUrlQ == null) {
                taskUrlQ = db.getTaskByNameQ(task.getName() + ".downloading", task.getPath());
            }
            if (taskUrlQ != null) {
                taskUrlQ.setStatus("low_battery");
                db.updateTaskQ(taskUrlQ);
            }
            try {
                String url = task.getUrl();
                String path = task.getPath();
                String name = task.getName();

                int devisible = task.getPauseable();
                int number_thread = task.getNumberThread();
                long total_size = task.getTotalSize();
                long id = task.getTaskId();
                boolean hidden = task.getHidden();
                statusBattery = "low_battery";
                String status = "low_battery";
                int number_resume = task.getNumberResume();
                mTaskQueue.removetmp(task);
                mTaskScheduleQueue.removetmp(task);
                mTaskBatteryQueue.removetmp(task);
                DownloadTask newTask = newDownloadTask(devisible, url, path, name, number_thread, total_size, true, number_resume, id, hidden, status);
                mPausingTasks.add(newTask);
            } catch (Exception e) {
                Log.e(TAG, "pauseTaskQ: ", e);
            }
        }
    }

    @Override
    public void run() {
        // Thread.run with no Runnable target does nothing, so the loop below is the whole body.
        super.run();
        // Priority order is scheduled tasks first while a schedule slot is free, then the main
        // queue, then the battery queue.
        // The loop sleeps one second when all three are empty. Clearing isRunning is seen at the
        // next pass.
        while (isRunning) {
            // Read on every pass, so a new schedule limit applies at once; 0 or below means no
            // limit. With a limit of 2 and two scheduled tasks running, control passes to the main
            // and battery queues.
            int maxSchedule = SettingManager.getInstance(mContext).getMaxDownLoadSchedule();
            if (mTaskScheduleQueue.size() > 0
                    && (maxSchedule <= 0 || mDownloadingScheduleTasks.size() < maxSchedule)) {
                DownloadTask task = mTaskScheduleQueue.poll();
                if (task.getStatus() == AsyncTask.Status.PENDING) {
                    mDownloadingScheduleTasks.add(task);
                    executeTask(task);
                }
            } else {
                if (mTaskQueue.size() > 0) {
                    handlingTaskQueue();
                } else if (mTaskBatteryQueue.size() > 0) {
                    handlingTaskBatteryQueue();
                } else
                    threadSleep();
            }
        }
    }

    /**
     * new Handler() needs a Looper on the calling thread. The timer first fires after one second
     * and then every second until cancelled. The first firing posts to that thread, which
     * schedules a job for SyncJobService that needs an unmetered network and then cancels the
     * timer.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void scheduleJob() {

        final Timer timer = new Timer();
        final Handler handler = new Handler();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JobInfo myJobInfo = new JobInfo.Builder(52, new ComponentName(mContext, SyncJobService.class))
                                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED).build();

                        JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        jobScheduler.schedule(myJobInfo);

                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Same timer and Handler steps as scheduleJob, but it builds a one-off GcmNetworkManager task
     * for SyncGCMNetworkJobService with a 0 to 10 second window. setUpdateCurrent replaces an
     * earlier task with the same tag.
     */
    public void scheduleJobWithGCMNetworkManager() {
        final Timer timer = new Timer();
        final Handler handler = new Handler();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OneoffTask.Builder builder = new OneoffTask.Builder();
                        builder.setTag(GCM_NETWORK_TAG);
                        builder.setExecutionWindow(DELAY_START_EXECUTION, DELAY_END_EXECUTION);
                        builder.setService(SyncGCMNetworkJobService.class);
                        builder.setRequiredNetwork(1);
                        builder.setRequiresCharging(false);
                        builder.setUpdateCurrent(true);
                        OneoffTask oneoffTask = builder.build();

                        GcmNetworkManager.getInstance(mContext).schedule(oneoffTask);
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Under the instance lock, starts the thread if it has not started yet, then reloads saved
     * tasks. The tasks reloaded through addTask land in the queues that the thread polls.
     */
    public void startManage() {
        synchronized (this) {
            onlyStartManage();
            checkAllUncompletedTasks();
        }
    }


    /**
     * Marks the queue rows of waiting main and schedule tasks as "pausing", so a reload re-adds
     * them paused. It then stops paused tasks and running main and schedule tasks with
     * stopTask(true). The collections themselves are not changed.
     */
    public void stopAllTask() {

        for (int i = 0; i < mTaskQueue.size(); i++) {
            DownloadTask task = mTaskQueue.get(i);
            if (task != null) {
                TaskUrl taskUrlQ = db.getTaskByNameQ(task.getName(), task.getPath());
                if (taskUrlQ == null) {
                    taskUrlQ = db.getTaskByNameQ(task.getName() + ".downloading", task.getPath());
                }
                if (taskUrlQ != null) {
                    taskUrlQ.setStatus(STATUS_PAUSING);
                    db.updateTaskQ(taskUrlQ);
                }
            }
        }

        for (int i = 0; i < mTaskScheduleQueue.size(); i++) {
            DownloadTask task = mTaskScheduleQueue.get(i);
            if (task != null) {
                TaskUrl taskUrlQ = db.getTaskByNameQ(task.getName(), task.getPath());
                if (taskUrlQ == null) {
                    taskUrlQ = db.getTaskByNameQ(task.getName() + ".downloading", task.getPath());
                }
                if (taskUrlQ != null) {
                    taskUrlQ.setStatus(STATUS_PAUSING);
                    db.updateTaskQ(taskUrlQ);
                }
            }
        }

        for (int i = 0; i < mPausingTasks.size(); i++) {
            DownloadTask task = mPausingTasks.get(i);
            if (task != null)
                task.stopTask(true);
        }

        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            DownloadTask task = mDownloadingTasks.get(i);
            if (task != null) {
                task.stopTask(true);
            }
        }

        for (int i = 0; i < mDownloadingScheduleTasks.size(); i++) {
            DownloadTask task = mDownloadingScheduleTasks.get(i);
            if (task != null)
                task.stopTask(true);
        }
    }

    /**
     * The run loop ends after its current pass; tasks already running are not stopped.
     */
    public void stopDownloadManager() {
        isRunning = false;
    }

    public void viber() {
        Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        v.vibrate(500);
    }

    /**
     * Overload without an id, used for newly added tasks.
     */
    private DownloadTask newDownloadTask(int devisible, String url, String path, String name, int number_thread, long total_size, boolean isPause, int number_resume, boolean hidden, String status) {
        return new DownloadTask(mContext, devisible, url, path, name, number_thread, total_size, createDownloadTaskListener(), isPause, number_resume, hidden, status);
    }

    /**
     * Removes the task from the paused list, clears its interrupt and queues it by status.
     * "scheduler", in any case, goes to the schedule queue; anything else, null included, goes to
     * the main queue.
     */
    public void continueTask(DownloadTask downloadTask) {
        synchronized (this) {
            if (downloadTask != null) {
                mPausingTasks.remove(downloadTask);
                downloadTask.setInterrupt(false);
                if (downloadTask.get_status() != null && downloadTask.get_status().equalsIgnoreCase(STATUS_SCHEDULER)) {
                    mTaskScheduleQueue.offer(downloadTask);
                } else {
                    mTaskQueue.offer(downloadTask);
                }
            }
        }
    }

    /**
     * Compares case-insensitively, and tasks with a null status are skipped. Matched tasks are queued but
     * stay in mPausingTasks.
     */
    public void continueTaskBattery(String flag) {
        DownloadTask task;
        for (int i = 0; i < mPausingTasks.size(); i++) {
            task = mPausingTasks.get(i);
            if (task.get_status() != null && task.get_status().equalsIgnoreCase(flag)) {
                continueTaskBattery(task);
            }
        }
    }

    /**
     * Offers the task to the battery queue whatever its status, and leaves it in mPausingTasks.
     */
    public void continueTaskBattery(DownloadTask downloadTask) {
        if (downloadTask != null) {
            downloadTask.setInterrupt(false);
            mTaskBatteryQueue.offer(downloadTask);
            updateState();
        }
    }

    /**
     * Stops the running task with stopTask(false) and puts a fresh paused task in mPausingTasks,
     * built from the same fields and status. An AsyncTask runs at most once, so this copy is what
     * continueTask later queues and run executes.
     */
    public void pauseTask(DownloadTask task) {
        if (task != null) {
            task.stopTask(false);
            String url = task.getUrl();
            String path = task.getPath();
            String name = task.getName();
            String log = "Pause url = " + url;

            int devisible = task.getPauseable();
            int number_thread = task.getNumberThread();
            long total_size = task.getTotalSize();
            long id = task.getTaskId();
            boolean hidden = task.getHidden();
            String status = task.get_status();
            statusBattery = "other";
            int number_resume = task.getNumberResume();
            try {
                mDownloadingTasks.remove(task);
                mDownloadingScheduleTasks.remove(task);
                DownloadTask newTask = newDownloadTask(devisible, url, path, name, number_thread, total_size, true, number_resume, id, hidden, status);
                mPausingTasks.add(newTask);
            } catch (Exception e) {
                Log.e(TAG, "pauseTask: ", e);
            }
        }
    }

    /**
     * Synchronized on this, like the other methods that change the lists. It broadcasts the task,
     * then builds its queue row. An interrupted task goes straight to mPausingTasks with status
     * "pausing"; any other goes through offerTask, which sets the row's status. The row is saved
     * with createTaskQ.
     */
    private synchronized void addTask(DownloadTask _task) {
        broadcastAddTask(_task.getTotalSize(), _task.getPauseable(), _task.getUrl(), _task.getPath(), _task.getName(), _task.getNumberThread(), _task.isInterrupt(), String.valueOf(_task.getDownloadPercent()), String.valueOf(_task.getDownloadSpeed()), String.valueOf(_task.getRemainingTime()), _task.getDownloadPercent(), _task.getHidden());

        TaskUrl taskUrl = new TaskUrl();
        taskUrl.setName(_task.getName());
        taskUrl.setSize(_task.getTotalSize());
        taskUrl.setUrl(_task.getUrl());
        taskUrl.setPath(_task.getPath());
        taskUrl.setNumberThread(_task.getNumberThread());
        taskUrl.setPauseAble(_task.getPauseable());
        taskUrl.setHidden(_task.getHidden());
        if (_task.isInterrupt()) {
            mPausingTasks.add(_task);
            taskUrl.setStatus(STATUS_PAUSING);
        } else {
            offerTask(_task, taskUrl);
        }
        // A failure to add the hidden column is logged and skipped, so the row is still created.
        try {
            db.addColumnQ("hidden");
        } catch (Exception e) {
            Log.e(TAG, "addTask: ", e);
        }
        db.createTaskQ(taskUrl);
        // Starts the manager thread when it is not alive. If the thread already ran and ended,
        // onlyStartManage only logs the IllegalThreadStateException.
        if (!isAlive()) {
            onlyStartManage();
        }
    }

    /**
     * LinkedList wrapper for scheduled tasks. get returns null past the end. removetmp drops the
     * task from the list only, while remove(DownloadTask) also deletes its queue row.
     */
    private class TaskScheduleQueue {
        private Queue<DownloadTask> taskQueue;

        public TaskScheduleQueue() {
            taskQueue = new LinkedList<DownloadTask>();
        }

        public DownloadTask get(int location) {
            if (location >= size())
                return null;
            return ((LinkedList<DownloadTask>) taskQueue).get(location);
        }

        public void offer(DownloadTask task) {
            boolean isAdd = taskQueue.offer(task);
            String flag = "Schedule is add success " + isAdd;
        }

        /**
         * Blocks, sleeping one second per try, until a task is waiting and, when the limit is
         * positive, fewer than that many scheduled tasks run. run calls it only when the queue is
         * non-empty and a slot is free, so it normally returns on the first try. The task's queue
         * row is then deleted through remove.
         */
        public DownloadTask poll() {
            DownloadTask task = null;
            maxDownLoadSchedule = SettingManager.getInstance(mContext).getMaxDownLoadSchedule();
            if (maxDownLoadSchedule > 0) {
                while (true) {
                    if (mDownloadingScheduleTasks.size() < maxDownLoadSchedule)
                        task = taskQueue.poll();
                    if (task != null) {
                        break;
                    }
                    threadSleep();
                }
            } else {
                while (true) {
                    task = taskQueue.poll();
                    if (task != null) {
                        break;
                    }
                    threadSleep();
                }
            }
            mTaskScheduleQueue.remove(task);
            return task;
        }

        /**
         * Removes by position through get, which gives null past the end; the queue row is not
         * deleted.
         */
        public boolean remove(int location) {
            return taskQueue.remove(get(location));
        }

        public boolean removetmp(DownloadTask task) {
            return taskQueue.remove(task);
        }

        public int size() {
            return taskQueue.size();
        }

        /**
         * Deletes the queue row found by name and path, then removes the task from the list.
         * Returns false when the task was not in the list.
         */
        public boolean remove(DownloadTask task) {
            TaskUrl taskUrl = db.getTaskByNameQ(task.getName(), task.getPath());
            if (taskUrl != null) {
                db.deleteTaskQ(taskUrl.getId());
            }
            return taskQueue.remove(task);
        }
    }

    /**
     * Same shape as the schedule queue, but poll waits on mDownloadingTasks and maxDownloadThread,
     * the limit the main queue uses.
     */
    private class TaskBatteryQueue {
        private Queue<DownloadTask> taskBatteryQueue;

        public TaskBatteryQueue() {
            taskBatteryQueue = new LinkedList<DownloadTask>();
        }

        public DownloadTask get(int location) {
            if (location >= size())
                return null;
            return ((LinkedList<DownloadTask>) taskBatteryQueue).get(location);
        }

        public void offer(DownloadTask task) {
            boolean isAdd = taskBatteryQueue.offer(task);
            String flag = "Is add success" + isAdd;
        }

        /**
         * run reaches this through handlingTaskBatteryQueue only after seeing a free slot, so the
         * first pass normally returns a task.
         */
        public DownloadTask poll() {
            DownloadTask task = null;
            while (true) {
                if (mDownloadingTasks.size() < maxDownloadThread) {
                    task = taskBatteryQueue.poll();
                    if (task != null) {
                        // Like the main and schedule queues, going through mTaskBatteryQueue.remove
                        // also deletes the persisted queue row.
                        mTaskBatteryQueue.remove(task);
                        break;
                    }
                }
                handlingTaskBatteryQueue();
            }
            return task;
        }

        public boolean remove(int location) {
            return taskBatteryQueue.remove(get(location));
        }

        public boolean removetmp(DownloadTask task) {
            return taskBatteryQueue.remove(task);
        }

        public int size() {
            return taskBatteryQueue.size();
        }

        public boolean remove(DownloadTask task) {
            TaskUrl taskUrl = db.getTaskByNameQ(task.getName(), task.getPath());
            if (taskUrl != null) {
                db.deleteTaskQ(taskUrl.getId());
            }
            return taskBatteryQueue.remove(task);
        }
    }

    /**
     * Main queue, with the same get, removetmp and remove rules as the other two queues.
     */
    private class TaskQueue {
        private Queue<DownloadTask> taskQueue;

        public TaskQueue() {
            taskQueue = new LinkedList<DownloadTask>();
        }

        public DownloadTask get(int location) {
            if (location >= size())
                return null;
            return ((LinkedList<DownloadTask>) taskQueue).get(location);
        }

        public void offer(DownloadTask task) {
            boolean isAdd = taskQueue.offer(task);
            String flag = "Is add success" + isAdd;
        }

        /**
         * Takes the head when fewer than maxDownloadThread tasks run, and deletes its queue row
         * through remove. Its caller from run, handlingTaskQueue, has already checked the limit,
         * so the first pass normally returns.
         */
        public DownloadTask poll() {
            DownloadTask task = null;
            while (true) {
                if (mDownloadingTasks.size() < maxDownloadThread) {
                    task = taskQueue.poll();
                    if (task != null) {
                        mTaskQueue.remove(task);
                        break;
                    }
                }
                handlingTaskQueue();
            }
            return task;
        }

        public boolean remove(int location) {
            return taskQueue.remove(get(location));
        }

        public boolean removetmp(DownloadTask task) {
            return taskQueue.remove(task);
        }

        public int size() {
            return taskQueue.size();
        }

        /**
         * Looks up the queue row by name and path, deletes it if present, then removes the task
         * from the list.
         */
        public boolean remove(DownloadTask task) {
            TaskUrl taskUrl = db.getTaskByNameQ(task.getName(), task.getPath());
            if (taskUrl != null) {
                db.deleteTaskQ(taskUrl.getId());
            }
            return taskQueue.remove(task);
        }
    }

}
