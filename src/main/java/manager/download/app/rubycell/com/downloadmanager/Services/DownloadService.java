/*
 * Runs a background Android service that takes command intents and hands the real download work to
 * a DownloadManager. onStartCommand routes each intent by its action. A null intent restarts or
 * stops the service, depending on whether the database has tasks needing a re-download. The
 * download action looks up the integer "type" extra in a handler table built in onCreate. The
 * check-stop action stops the service once no tasks are queued or scheduled. Handlers copy extras
 * into an IntentComponent, hold a CPU wake lock and a Wi-Fi lock while work runs, and may start
 * DownloadControlService for the rich notification.
 */
package manager.download.app.rubycell.com.downloadmanager.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ImportSettingToDb;
import manager.download.app.rubycell.com.downloadmanager.Utils.MyIntents;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class DownloadService extends Service {
    /**
     * Action of the broadcast sent by createStartIntent once at least one task is queued or
     * downloading.
     */
    public static final String ADD_NEW_DOWNLOAD = "ADD_NEW_DOWNLOAD";
    private static final String TAG = DownloadService.class.getSimpleName();
    /**
     * Extra key whose string value addTaskToDownload passes to addTask; when the extra is absent,
     * an empty string is passed instead.
     */
    public static final String STATUS = "status";
    private DownloadManager mDownloadManager;
    /**
     * Keys are the "type" codes of download-action intents; filled only by initHandleIntentMethods
     * from onCreate, so dispatch depends on onCreate having run first.
     */
    SparseArray<HandleIntent> handleIntents;
    /**
     * Both locks stay null until keepWiFiOn first creates them, and are then reused for the
     * service's lifetime.
     */
    PowerManager.WakeLock wl = null;
    WifiManager.WifiLock wifiLock = null;
    private static final String CHANNEL_ID = "11111";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        // On Android O and later the channel must exist before a notification can be posted on it,
        // so it is created first and the service then enters the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String appName = getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, appName,
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context
                    .NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(),
                    CHANNEL_ID).setSmallIcon(android.R.drawable.stat_sys_download).build();
            startForeground(MyIntents.NOTIFICATION_ID, notification);
        }

        // The manager must exist before any handler runs; Android calls onCreate before
        // onStartCommand, so the handler table is always ready for the first intent.
        mDownloadManager = new DownloadManager(this);
        initHandleIntentMethods();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Takes the service out of the foreground and removes its notification, matching the
            // startForeground call made on the same Android versions.
            stopForeground(true);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // A started service that the system restarts under START_STICKY receives a null intent, so
        // this path rebuilds state from the database instead of reading an action.
        if (intent == null) {
            return handleIntentNull();
        } else if (intent.getAction().equalsIgnoreCase(
                "com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD")) {
            handleIntentWithExtraType(intent);
        } else if (intent.getAction().equalsIgnoreCase(
                "com.rubycell.apps.internet.download.manager" +
                        ".ACTION_CHECK_STOP_SERVICE")) {
            stopIfNeed();
        }

        // START_STICKY asks the system to recreate the service after it is killed, which leads
        // back to the null-intent branch above.
        return START_STICKY;
    }

    private boolean checkDatabaseNeedDownload() {
        return ((DownloadManagerApplication) getApplicationContext()).getDatabase()
                .checkHasTaskNeedReDownload();
    }

    private void handleIntentWithExtraType(Intent intent) {
        // A missing extra yields -1, which has no entry, so the intent is ignored; any other code
        // without a registered handler is ignored as well.
        int type = intent.getIntExtra("type", -1);

        if (handleIntents.get(type) != null) {
            handleIntents.get(type).execute(intent);
        }
    }

    private void handleIntentResumeAutoScheduleFile() {
        keepWiFiOn(this, true);
        mDownloadManager.autoResumeJobScheduleFile();
    }

    private void handleIntentResumeAutoSchedule() {
        keepWiFiOn(this, true);
        mDownloadManager.autoResumeJobSchedule();
    }

    /**
     * Settings are backed up before every task is stopped and the service is torn down.
     */
    private void handleIntentStop() {
        ImportSettingToDb.backUp();
        mDownloadManager.stopAllTask();
        stopDownloadService();
    }

    private int handleIntentNull() {
        // Either resumes the manager because stored tasks still need downloading, or shuts the
        // service down, since there is no command to act on.
        if (checkDatabaseNeedDownload()) {
            startDownloadManager();
        } else {
            stopDownloadService();
        }
        return START_STICKY;
    }

    private void handleIntentPause(Intent intent) {
        IntentComponent intentComponent = createIntentComponent(intent);
        // Nothing is paused without a URL; name and path go along to identify the task.
        if (!TextUtils.isEmpty(intentComponent.getUrl())) {
            mDownloadManager.pauseTask((intentComponent.getUrl()), intentComponent.getName(),
                    intentComponent.getPath());
        }
    }

    private void handleIntentDelete(Intent intent) {
        IntentComponent intentComponent = createIntentComponent(intent);
        if (!TextUtils.isEmpty(intentComponent.getUrl())) {
            // A missing or zero DUPLICATE_TASK extra deletes by URL, name and path; any other
            // value deletes the duplicate by name and path alone.
            if (intent.getIntExtra("DUPLICATE_TASK", 0) == 0) {
                mDownloadManager.deleteTask((intentComponent.getUrl()), intentComponent.getName(),
                        intentComponent.getPath());
            } else {
                mDownloadManager.deleteTaskDuplicate(intentComponent.getName(),
                        intentComponent.getPath());
            }
        }

    }

    /**
     * String extras that are absent stay null and "hidden" defaults to false; the divisible value
     * is read under the key spelled "devisible".
     */
    private IntentComponent createIntentComponent(Intent intent) {
        IntentComponent intentComponent = new IntentComponent();

        intentComponent.setType(intent.getIntExtra("type", -1));
        intentComponent.setUrl(intent.getStringExtra("url"));
        intentComponent.setPath(intent.getStringExtra("path"));
        intentComponent.setName(intent.getStringExtra("name"));
        intentComponent.setNumber(intent.getStringExtra("number_thread"));
        intentComponent.setDivisible(intent.getStringExtra("devisible"));
        intentComponent.setTotalsize(intent.getStringExtra("total_size"));
        intentComponent.setPausing(intent.getStringExtra("pausing"));
        intentComponent.setmHidden(intent.getBooleanExtra("hidden", false));
        intentComponent.setBatteryLow(intent.getStringExtra("low_battery"));

        return intentComponent;
    }

    private void handleIntentContinue(Intent intent) {
        IntentComponent intentComponent = createIntentComponent(intent);

        keepWiFiOn(this, true);
        // The manager is only started here, not told to resume every stored task, so only the
        // named task is continued.
        if (!mDownloadManager.isRunning()) {
            mDownloadManager.onlyStartManage();
        }
        if (!TextUtils.isEmpty(intentComponent.getUrl())) {
            // A low_battery value (any letter case) routes to the battery-aware continue; any
            // other value, including null, uses the normal one.
            if ("low_battery".equalsIgnoreCase(intentComponent.getBatteryLow())) {
                mDownloadManager.continueTaskBattery(intentComponent.getUrl(),
                        intentComponent.getName(), intentComponent.getPath());
            } else {
                mDownloadManager.continueTask(intentComponent.getUrl(),
                        intentComponent.getName(), intentComponent.getPath());
            }
            String message = "Continue " + intentComponent.getUrl();
        }
        if (needStartRichNotification(intent)) {
            startDownloadControlService();
        }
    }

    private boolean needStartRichNotification(Intent intent) {
        // The public-notification setting gates everything; with it off, no rich notification
        // starts, whatever the intent says.
        if (!SettingManager.getInstance(getApplicationContext()).getShowNotificationPublic()) {
            return false;
        }
        boolean shouldShowLockScreenNotification = true;
        IntentComponent intentComponent = createIntentComponent(intent);
        if (intentComponent.getPausing() != null &&
                intentComponent.getPausing().equalsIgnoreCase("YES")) {
            return false;
        } else if (intentComponent.ismHidden() &&
                !SettingManager.getInstance(getApplicationContext()).getShowNotificationPrivate() &&
                SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            shouldShowLockScreenNotification = false;
        }

        String message = "needStartRichNotification: " + !shouldShowLockScreenNotification;
        return shouldShowLockScreenNotification;
    }

    private void handleIntentAdd(Intent intent) {
        addTaskToDownload(intent);
        if (needStartRichNotification(intent)) {
            startDownloadControlService();
        }
        // Runs after the task is added so that the delayed check can see it in the manager's
        // counts.
        createStartIntent();
    }

    private void addTaskToDownload(Intent intent) {
        // prevent device from sleeping when download
        keepWiFiOn(this, true);

        String status = "";
        if (intent.hasExtra(STATUS)) {
            status = intent.getStringExtra(STATUS);
        }

        IntentComponent intentComponent = createIntentComponent(intent);

        // Skips an empty URL or a URL the manager already holds, so adding the same URL twice
        // leaves a single task.
        if (!TextUtils.isEmpty(intentComponent.getUrl()) &&
                !mDownloadManager.hasTask(intentComponent.getUrl())) {
            int devisible = Integer.parseInt(intentComponent.getDivisible());
            // A divisible value of 0 forces the thread count to "1", so an undivided download runs
            // on one thread whatever number_thread said.
            if (devisible == 0) {
                intentComponent.setNumber("1");
            }

            // The two calls differ only in the boolean after the total size: true when pausing is
            // "YES" in any case, false otherwise.
            if ("YES".equalsIgnoreCase(intentComponent.getPausing())) {
                mDownloadManager.addTask(devisible, intentComponent.getUrl(),
                        intentComponent.getPath(), intentComponent.getName(),
                        Integer.parseInt(intentComponent.getNumber()),
                        Long.parseLong(intentComponent.getTotalsize()), true, 0,
                        intentComponent.ismHidden(), status);
            } else {
                mDownloadManager.addTask(devisible, intentComponent.getUrl(),
                        intentComponent.getPath(), intentComponent.getName(),
                        Integer.parseInt(intentComponent.getNumber()),
                        Long.parseLong(intentComponent.getTotalsize()), false, 0,
                        intentComponent.ismHidden(), status);
            }
        }
    }

    public void resumeAllTask(Intent intent) {
        // Only the presence of the low_battery extra matters, not its value; a null intent resumes
        // every task.
        if (intent != null && intent.hasExtra("low_battery")) {
            mDownloadManager.continueTaskBattery("low_battery");
        } else {
            this.mDownloadManager.continueAllTask();
        }
    }

    public void pauseAllTask(Intent intent) {
        // The manager receives a reason string, "low_battery" or "other", depending on whether the
        // extra is present.
        if (intent != null && intent.hasExtra("low_battery")) {
            this.mDownloadManager.pauseAllTask("low_battery");
        } else {
            this.mDownloadManager.pauseAllTask("other");
        }
    }

    /**
     * Broadcasts ADD_NEW_DOWNLOAD after a short delay if any task is
     * queued or downloading.
     */
    private void createStartIntent() {
        // The Handler binds to the calling thread's looper, which is the main thread here, so
        // counts are read 250 ms later rather than when the intent arrived.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (mDownloadManager.getQueueTaskCount() > 0 ||
                        mDownloadManager.getDownloadingTaskCount() > 0) {
                    Intent start = new Intent();
                    start.setAction(DownloadService.ADD_NEW_DOWNLOAD);
                    sendBroadcast(start);
                }
            }
        }, 250);
    }

    private void initHandleIntentMethods() {
        // Type 6 adds a task and may start the control service and send the broadcast; type 37
        // only adds the task.
        handleIntents = new SparseArray<>(20);
        handleIntents.put(2, new HandleIntent() {
            @Override
            public void execute(Intent intent) {
                startDownloadManager();
            }
        });
        handleIntents.put(6, new HandleIntent() {
            @Override
            public void execute(Intent intent) {
                handleIntentAdd(intent);
            }
        });
        handleIntents.put(5, new HandleIntent() {
            @Override
            public void execute(Intent intent) {
                handleIntentContinue(intent);
            }
        });
        handleIntents.put(4, new HandleIntent() {
            @Override
            public void execute(Intent intent) {
                handleIntentDelete(intent);
            }
        });
        handleIntents.put(3, new HandleIntent() {
            @Override
            public void execute(Intent intent) {
                handleIntentPause(intent);
            }
        });
        handleIntents.put(30, new HandleIntent() {
            @Override
            public void execute(Intent intent) {
                handleIntentResumeAuto();
            }
        });
        handleIntents.put(7, new HandleIntent() {
            @Override
            public void execute(Intent intent) {
                handleIntentStop();
            }
        });
        handleIntents.put(31, new HandleIntent() {
            @Override
            public void execute(Intent intent) {
                pauseAllTask(intent);
            }
        });
        handleIntents.put(32, new HandleIntent() {
            @Override
            public void execute(Intent intent) {
                resumeAllTask(intent);
            }
        });
        handleIntents.put(36, new HandleIntent() {
            @Override
            public void execute(Intent intent) {
                handleIntentResumeAutoSchedule();
            }
        });
        handleIntents.put(38, new HandleIntent() {
            @Override
            public void execute(Intent intent) {
                handleIntentResumeAutoScheduleFile();
            }
        });
        handleIntents.put(37, new HandleIntent() {
            @Override
            public void execute(Intent intent) {
                addTaskToDownload(intent);
            }
        });
    }

    public void startDownloadControlService() {
        Intent intent = new Intent(this, DownloadControlService.class);
        // DownloadControlService is told by action string whether to show or close its control
        // notification.
        intent.setAction("startDownloadControl");
        CommonUtils.startService(this, intent);
    }

    public void stopDownloadService() {
        // Order matters: the control notification is closed, both locks are released and the
        // manager is stopped before stopSelf ends the service.
        Intent intent = new Intent(this, DownloadControlService.class);
        intent.setAction("closeDownloadControl");
        CommonUtils.startService(this, intent);
        keepWiFiOn(this, false);
        stopDownloadManager();
        this.stopSelf();
    }

    public void stopIfNeed() {
        // Only queued and scheduled counts are checked; the settings backup happens just before
        // shutdown.
        boolean autoStop = mDownloadManager.getQueueTaskCount() == 0 &&
                mDownloadManager.getScheduleQueueTaskCount() == 0;
        if (autoStop) {
            ImportSettingToDb.backUp();
            this.stopDownloadService();
        }
    }

    public void keepWiFiOn(Context context, boolean keepOn) {
        initWakelock();
        initWifiLock(context);

        // If either lock could not be created, neither is touched, so the two are always acquired
        // or released together.
        if (wifiLock == null || wl == null) {
            return;
        }

        if (keepOn) {
            // The isHeld checks keep each lock held at most once, so repeated keepOn calls need
            // one release, even though the Wi-Fi lock is reference-counted.
            if (!wl.isHeld()) {
                wl.acquire();
            }

            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
        } else {
            if (wl.isHeld()) {
                wl.release();
            }

            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
        }
    }

    private void initWifiLock(Context context) {
        if (wifiLock == null) {
            WifiManager mgr = (WifiManager) context.getSystemService(WIFI_SERVICE);
            if (mgr != null) {
                // High-performance mode keeps the Wi-Fi radio fully active while the screen is
                // off; the lock is tagged with the class name.
                wifiLock = mgr.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
                wifiLock.setReferenceCounted(true);
            }
        }
    }

    private void initWakelock() {
        if (wl == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off; it is created once
            // and reused.
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DOWNLOAD_WAKE_LOCK");
        }
    }

    private void startDownloadManager() {
        // Guarded so that a repeated start intent does not restart a manager that is already
        // running.
        if (!mDownloadManager.isRunning()) {
            mDownloadManager.startManage();
        }
    }

    private void stopDownloadManager() {
        // The null check covers a stop arriving before the manager was built.
        if (mDownloadManager != null && mDownloadManager.isRunning()) {
            mDownloadManager.stopDownloadManager();
        }
    }

    private void handleIntentResumeAuto() {
        // Takes the locks first, then resumes automatically and shows the control notification.
        keepWiFiOn(this, true);
        mDownloadManager.autoResumeDl();
        startDownloadControlService();
    }

    /**
     * One handler per intent type code, stored in handleIntents and called with the intent that
     * onStartCommand received.
     */
    @manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.FunctionalInterface
    private interface HandleIntent {
        public void execute(Intent intent);
    }
}
