/*
 * Builds and posts a custom notification for each download task, keyed by the task id, and asks
 * DownloadService to check whether it can stop once no task is tracked. One lazily created
 * instance holds a single NotificationCompat.Builder, RemoteViews and content PendingIntent that
 * every event method overwrites. Each method first rebuilds the PendingIntent and RemoteViews and
 * then posts through the shared builder. The traces list holds the ids of live tasks:
 * createNotification(taskId, title, fileType) registers a task, progressUpdate refreshes and
 * reorders it, and pause, error, completed and deleteNotification drop it. Reordering is gated by
 * a three-second Handler timeout.
 */
package manager.download.app.rubycell.com.downloadmanager.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.HashMap;

import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog.NativeAdDialogUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog.NativeAdPropertyDialogUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class NotificationHelper {
    /**
     * TASK_ID is the extra key on every intent sent to MainActivity2; the title-taking
     * createNotification puts NOTIFICATION_ID (-1) there instead of a real task id.
     */
    public static final String TASK_ID = "TaskID";
    public static final int NOTIFICATION_ID = -1;

    private static final String TAG = "NotificationHelper";

    /**
     * Created on the first getInstance call with no locking, so concurrent first calls could each
     * build one.
     */
    private static NotificationHelper instance = null;

    private Context mContext;
    private PendingIntent mContentIntent;

    private static final CharSequence CHANNEL_NAME = "RubycellDownload";

    private RemoteViews remoteViews;
    /**
     * Ids of tracked tasks; index 0 is the task that switchTraceOnUpdateProgress moves to the
     * front, and an empty list triggers the stop-service check.
     */
    private ArrayList<Integer> traces;
    private HashMap<Integer, String> taskTitle;
    private NotificationManager mNotificationManager;
    /**
     * Incremented once per completed task; outside code reads and resets it through the getter and
     * setter.
     */
    private int numOfNotifi = 0;
    private Runnable timeout;
    private Handler handler;
    /**
     * Set false after a reorder and back to true by timeout, so the order of traces changes at
     * most once every three seconds unless a new task resets it.
     */
    private boolean canSwitch;
    /**
     * Shared by all posts, so settings such as when and autoCancel carry over from the previous
     * post unless they are set again.
     */
    private NotificationCompat.Builder notificationBuilder;

//    CONSTRUCTOR
//    ----------------------------------------------------
    private NotificationHelper(Context context){
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelID = "";
        // Notification channels exist only from Android O, so older versions skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            channelID = "com.rubycell.apps.internet.download.manager";
            NotificationChannel channel = new NotificationChannel("com.rubycell.apps.internet.download.manager",
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
        notificationBuilder = new NotificationCompat.Builder((context), channelID);
        this.mContext = context.getApplicationContext();
        this.traces = new ArrayList<>();
        this.taskTitle = new HashMap<>();
        // The no-argument Handler binds to the calling thread's Looper, so the first getInstance
        // call must come from a thread that has one.
        this.handler = new Handler();
        this.timeout = new Runnable() {
            @Override
            public void run() {
                canSwitch = true;
            }
        };
    }

    private SettingManager settingManager;


//        -------------------Public method---------------------
//        --------------------------------------------------------

    synchronized
    public void progressUpdate(String resumeStatus, int taskId, long progress, long total, long speed,
                               long timeRemaining, String fileType, String taskName){
        // Points the tap target at MainActivity2 with this task id and makes sure the task is in
        // traces before any text is built.
        this.createUpdateIntent(taskId);
        this.switchTraceOnUpdateProgress(taskId, taskName);

        String displayProSize = getExtraDisplayPercentSize(progress, total);
        String displaySize = getExtraDisplaySize(progress);
        String displayTotalSize = getExtraDisplayTotalSize(total);

        // Total must be non-zero or the long division throws. Example: progress 3145728 of
        // 20971520 gives 15, so the text is "15%"; a 7% case gets the "0" prefix and reads "07%".
        String detailContent = displayProSize +  (progress * 100 / total) + "%  |  " + displaySize + StorageUtils.size(progress) +
                "/" + displayTotalSize + StorageUtils.size(total) + "  |  ";

        // Any non-null resumeStatus replaces speed and remaining time with a retry message:
        // "resume" (any case) shows try_resume, and every other value shows try_connect.
        if(resumeStatus != null){ // Trying resume or trying connect
            if("resume".equalsIgnoreCase(resumeStatus))
                detailContent += mContext.getResources().getString(R.string.try_resume);
            else detailContent += mContext.getResources().getString(R.string.try_connect);
        } else detailContent += StorageUtils.speed_fm(speed) + "  |  " + StorageUtils.fmtime(timeRemaining);

        // Because max is 100, createRemoteViews always takes the progress-bar branch here, even at
        // 0%.
        this.createRemoteViews(this.taskTitle.get(taskId), detailContent, 100,
                (int)(progress * 100 / total), false, fileType);
        // This post sets no timestamp, so the notification keeps the when value last set on the
        // shared builder.
        this.createNotification(taskId);
    }

    public void pause(int taskId, String fileType){
        synchronized(this) {
            // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this task id as
            // its extra.
            this.createUpdateIntentWithUpdateCurrentFlag(taskId);

            if (taskId >= 0) {
                long when = System.currentTimeMillis();
                String status = mContext.getString(R.string.msg_paused);
                // The title is read before switchTraceOnPause removes it; String.valueOf turns a
                // missing title into the text "null" instead of throwing.
                String title = String.valueOf(taskTitle.get(taskId));

                switchTraceOnPause(taskId);
                this.createRemoteViews(title, status, 0, 0, false, fileType);
                this.createNotificationWithAutoCancel(taskId, when);
            } else {
                this.createStopServiceIntentIfEmptyTraces();
            }
        }
    }

    /**
     * Only tracked ids are handled; for an untracked id the posted notification stays visible.
     */
    public void deleteNotification(int taskId){
        if (!traces.contains(taskId))
            return;
        traces.remove(Integer.valueOf(taskId));
        taskTitle.remove(Integer.valueOf(taskId));
        // The stop-service check runs before the notification is cancelled.
        this.createStopServiceIntentIfEmptyTraces();
        String msg = "delete notification id = " + taskId;
        mNotificationManager.cancel(taskId);
    }

    public void createNotification(int taskId, String title, String fileType){
        // The tap target carries -1 rather than this task's id.
        Intent intent1 = new Intent(mContext, MainActivity2.class);
        intent1.putExtra(TASK_ID, NOTIFICATION_ID);
        mContentIntent = PendingIntent.getActivity(mContext, 0, intent1,
                0);


        SettingManager setting = SettingManager.getInstance(mContext);

        // A non-negative id that is already tracked returns early, so repeated create calls keep
        // the first title and notification.
        if (traces.contains(taskId) && taskId >= 0)
            return;
        else {
            // An error title or a negative id is not tracked, and the stop check runs only when
            // nothing is tracked and the notification setting is on; the notification is still
            // posted below.
            if ("Something wrong with url".equalsIgnoreCase(title) || taskId < 0) {
                if (traces.isEmpty() && setting.getNotiPermission() == true) {
                    this.createStopServiceIntentIfEmptyTraces();
                }
            } else {
                traces.add(taskId);
            }
        }

        // Allows the next progress update to reorder traces straight away.
        canSwitch = true;
        taskTitle.put(taskId, title);
        long when = System.currentTimeMillis();

        String resume = mContext.getString(R.string.msg_start_download);
        // The indeterminate flag selects the moving progress bar for the starting state.
        createRemoteViews(title, resume, 0, 0, true, fileType);

        notificationBuilder.setWhen(when);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setCustomContentView(remoteViews);
        notificationBuilder.setContentIntent(this.mContentIntent);
        Notification notification = notificationBuilder.build();

        String msg = "Create notification name = " + title + " id = " + taskId;
        mNotificationManager.notify(taskId, notification);
    }

    public void error(int taskId, String fileType){
        String msg = "error id: " + taskId;
        this.createUpdateIntentWithUpdateCurrentFlag(taskId);

        if (taskId >= 0) {
            String status = mContext.getString(R.string.dialog_title_error);
            long when = System.currentTimeMillis();
            String title = String.valueOf(taskTitle.get(taskId));

            // When this is the only tracked task, the list is emptied and any pending switch
            // timeout is dropped; otherwise only this id is removed.
            if (traces.size() == 1 && traces.contains(taskId)) {
                this.handler.removeCallbacks(this.timeout);
                Integer trc = traces.get(0);
                if (traces.contains(trc))
                    traces.remove(trc);
                traces.clear();
            } else {
                traces.remove(Integer.valueOf(taskId));
            }
            taskTitle.remove(taskId);

            // If this error emptied traces, the service is asked to check whether it can stop
            // before the error notification is posted.
            this.createStopServiceIntentIfEmptyTraces();
            this.createRemoteViews(title, status, 0, 0, false, fileType);
            this.createNotificationWithAutoCancel(taskId, when);
        } else {
            this.createStopServiceIntentIfEmptyTraces();
        }
    }

    public void completed(int taskId, String fileType){
        if (taskId >= 0) {
            String status = mContext.getString(R.string.msg_completed);
            String title = String.valueOf(taskTitle.get(taskId));

            traces.remove(Integer.valueOf(taskId));
            taskTitle.remove(Integer.valueOf(taskId));
            // Uses the task id as request code, so each completed task gets its own PendingIntent,
            // and the extra "Completed" marks it for MainActivity2.
            this.createDownloadCompleteIntent(taskId);

            this.createStopServiceIntentIfEmptyTraces();

            long when = System.currentTimeMillis();
            this.createRemoteViews(title, status, 0, 0, false, fileType);
            this.createNotificationWithAutoCancel(taskId, when);
            ((NativeAdPropertyDialogUtils) NativeAdDialogUtils.getSharedPropertyDialogInstance()).loadAds();
            numOfNotifi++;
        } else {
            this.createStopServiceIntentIfEmptyTraces();
        }
    }

    public int getNumOfNotifi() {
        return numOfNotifi;
    }

    public void setNumOfNotifi(int numOfNotifi) {
        this.numOfNotifi = numOfNotifi;
    }

    /**
     * Each call replaces mContext with the caller's context and refreshes settingManager, while
     * the builder and handler keep what the first call set up.
     */
    public static NotificationHelper getInstance(Context context){
        if(instance == null)
            instance = new NotificationHelper(context);
        instance.settingManager = SettingManager.getInstance(context);
        instance.mContext = context;
        return instance;
    }

    /**
     * Sends the stop check without looking at traces.
     */
    public void createStopServiceIntent() {
        Intent serviceIntent = new Intent(mContext, DownloadService.class);
        serviceIntent.setAction("com.rubycell.apps.internet.download.manager.ACTION_CHECK_STOP_SERVICE");
        CommonUtils.startService(mContext, serviceIntent);
    }

//        --------------------Private method--------------------
    private void createRemoteViews(String title, CharSequence detail, int max, int progress, boolean indeterminate, String fileType) {
        // A fresh RemoteViews replaces the previous one on every call, so each post shows only
        // what this call set.
        this.remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.custom_notification);
        this.remoteViews.setImageViewResource(R.id.notificationIcon, getICON(fileType));
        this.remoteViews.setTextViewText(R.id.txtCustomNotificationTitle, title);

        // Pause, error and completed pass (0, 0, false) and get the text-only layout; progress
        // updates and the start state show the bar.
        if(max == 0 && progress == 0 && !indeterminate){
            remoteViews.setViewVisibility(R.id.customNotificationProgressBar, View.GONE);
            remoteViews.setViewVisibility(R.id.txtCustomNotificationDetail, View.GONE);

            remoteViews.setViewVisibility(R.id.txtCustomNotificationDetail2, View.VISIBLE);
            remoteViews.setTextViewText(R.id.txtCustomNotificationDetail2, detail);
        }
        else {
            remoteViews.setViewVisibility(R.id.txtCustomNotificationDetail2,View.GONE);

            remoteViews.setViewVisibility(R.id.customNotificationProgressBar, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.txtCustomNotificationDetail, View.VISIBLE);
            this.remoteViews.setProgressBar(R.id.customNotificationProgressBar, max, progress, indeterminate);
            this.remoteViews.setTextViewText(R.id.txtCustomNotificationDetail, detail);
        }
        // The colour is applied after the texts, on the same RemoteViews that will be posted.
        setThemeForNotification();
    }

    private void createNotificationWithAutoCancel(int notificationID, long when){
        notificationBuilder.setWhen(when);
        notificationBuilder.setCustomContentView(remoteViews);
        notificationBuilder.setContentIntent(this.mContentIntent);
        // Auto-cancel lets a tap dismiss the final-state notification; this stays set on the
        // builder until the next non-auto-cancel post.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        Notification notification = notificationBuilder.build();
        String msg = "Pause notification id = " + notificationID;
        mNotificationManager.notify(notificationID, notification);
    }

    private void createNotification(int notificationID){
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setCustomContentView(remoteViews);
        notificationBuilder.setContentIntent(this.mContentIntent);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        Notification notification = notificationBuilder.build();
        mNotificationManager.notify(notificationID, notification);
    }

    private void createUpdateIntent(int taskId){
        Intent intent = new Intent(mContext, MainActivity2.class);
        intent.putExtra(TASK_ID, taskId);
        this.mContentIntent = PendingIntent.getActivity(mContext, 0, intent,
                0);
    }

    private void createUpdateIntentWithUpdateCurrentFlag(int taskId){
        Intent intent = new Intent(mContext, MainActivity2.class);
        intent.putExtra(TASK_ID, taskId);
        this.mContentIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void createDownloadCompleteIntent(int taskId){
        Intent intent = new Intent(mContext, MainActivity2.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra("Completed", true);
        mContentIntent = PendingIntent.getActivity(mContext, taskId, intent, 0);
    }

    /**
     * Sends ACTION_CHECK_STOP_SERVICE to DownloadService only when no task is tracked.
     */
    private void createStopServiceIntentIfEmptyTraces(){
        if (traces.isEmpty()) {
            Intent serviceIntent = new Intent(mContext, DownloadService.class);
            serviceIntent.setAction("com.rubycell.apps.internet.download.manager.ACTION_CHECK_STOP_SERVICE");
            CommonUtils.startService(mContext, serviceIntent);
        }
    }

    private String getExtraDisplayPercentSize(long progress, long total){
        // A total of zero makes this division throw; results under 10 get a leading "0".
        long per = (progress * 100)/ total;
        return (per <10) ? "0" : "";
    }

    /**
     * Scales by GiB (1073741824), then MiB (1048576), then KiB with integer division, then bytes.
     * A scaled value under 10 gets "0". Example: 524288000 gives 500 MiB and no prefix, while 1536
     * bytes scales to 1 and gives "0".
     */
    private String getExtraDisplayTotalSize(long total){
        float value;
        if ( (total/1073741824L) > 0 )
            value = total / 1073741824f;
        else if ( (total/1048576L) > 0 )
            value = total / 1048576f;
        else {
            long depth = total/1024;
            value = (depth > 0) ? depth: total;
        }

        if (value < 10)
            return "0";
        return "";
    }

    /**
     * Uses the same scaling as getExtraDisplayTotalSize, applied to the bytes downloaded so far.
     */
    private String getExtraDisplaySize(long size){
        float val;
        if ( (size/1073741824L) > 0 )
            val = size / 1073741824f;
        else if ( (size/1048576L) > 0 )
            val = size / 1048576f;
        else {
            long depth = size/1024;
            val = (depth > 0) ? depth: size;
        }

        return (val < 10) ? "0":"";
    }

    private static final String DOCUMENT = "document";
    private static final String VIDEO = "video";
    private static final String AUDIO = "audio";
    private static final String PHOTO = "photo";
    private static final String PROGRAM = "program";
    private static final String COMPRESSED = "compressed";

    /**
     * Needs settingManager set by getInstance and, with the setting on, a non-null fileType.
     * Document, video and audio match in any case, while photo, program and compressed must match
     * exactly; anything else gets the generic icon.
     */
    private int getICON(String fileType){
        if (settingManager.getShowFileTypeNotification()) {
            if (fileType.equalsIgnoreCase(DOCUMENT))
                return R.drawable.na_ic_document_grey;

            if (fileType.equalsIgnoreCase(VIDEO))
                return R.drawable.na_ic_video_grey;

            if (fileType.equalsIgnoreCase(AUDIO))
                return R.drawable.na_ic_music_grey;

            if (fileType.equals(PHOTO))
                return R.drawable.na_ic_photo_grey;

            if (fileType.equals(PROGRAM))
                return R.drawable.na_ic_software_grey;

            if (fileType.equals(COMPRESSED))
                return R.drawable.na_ic_compressed_grey;

            return R.drawable.na_ic_other_grey;
        } else {
            return R.drawable.ic_notification;
        }
    }

    /**
     * Example: traces [4, 7, 9] and an update for 9 remove 4 to give [7, 9], append it for [7, 9,
     * 4], remove 9 for [7, 4], then insert 9 first for [9, 7, 4]. A switch then blocks further
     * switches for 3000 ms.
     */
    private void switchTraceOnUpdateProgress(int taskId, String taskTitle){
        if (traces.contains(taskId)) {
            Integer temp = traces.get(0);
            if (traces.size() > 1 && temp.intValue() != taskId && canSwitch) {
                // Swap position in array
                traces.remove(temp);
                traces.add(temp);
                traces.remove(Integer.valueOf(taskId));
                traces.add(0, taskId);
                canSwitch = false;
                handler.postDelayed(timeout, 3000); // 3s
            }
        } else {
            // Untracked ids are added only when positive, so id 0 is never tracked here, though
            // createNotification does track it.
            if(taskId > 0){
                traces.add(taskId);
                canSwitch = true;
                this.taskTitle.put(taskId, taskTitle);
            }
        }
    }

    private void switchTraceOnPause(int taskId){
        // Mirrors the removal in error: the single-task case also drops any pending switch
        // timeout.
        if (traces.size() == 1 && traces.contains(taskId)) {
            this.handler.removeCallbacks(this.timeout);
            Integer trc = traces.get(0);
            if (traces.contains(trc))
                traces.remove(trc);
            traces.clear();
        } else {
            traces.remove(Integer.valueOf(taskId));
        }
        this.taskTitle.remove(Integer.valueOf(taskId));
    }

    private void setThemeForNotification(){
        // The notification colour is delegated to the app's ColorManager, applied to the current
        // RemoteViews.
        ColorUtils.getInstance(mContext).getColorManager().setNotificationColor(remoteViews, mContext);
    }
}
