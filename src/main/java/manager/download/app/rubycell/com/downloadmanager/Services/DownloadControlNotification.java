/*
 * Builds the download-control notification as a single shared object whose state string and
 * downloading flag are set by DownloadControlService. Each createNotification call inflates a
 * fresh expanded layout and picks the pause or resume button from those two values. It writes the
 * task count read from the database and binds the pause and stop controls to intents delivered
 * back to that service. A plainer collapsed view opens MainActivity2 on tap. The expanded layout
 * must exist before the view and listener steps run, and the content intent must be made before
 * the notification is built.
 */
package manager.download.app.rubycell.com.downloadmanager.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class DownloadControlNotification {
    public static final String STATE_DOWNLOAD = "DOWNLOADING";
    public static final String STATE_PAUSE = "PAUSE";
    public static final String STATE_PROCESS = "PROCESS";
    public static final String TAG = "DownloadControlNotification";
    private static final String STATUS_DOING = "doing";
    private static final String STATUS_PAUSING = "pausing";
    public static final String PAUSE_CLICK = "PAUSE_CLICK";
    public static final String STOP_CLICK = "STOP_CLICK";
    private static final CharSequence CHANNEL_NAME = "RubycellDownload";

    private static DownloadControlNotification sharedInstance;
    /**
     * Together with isDownloading this decides the pause button: the service moves it to
     * STATE_PROCESS after forwarding a pause tap, and to STATE_PAUSE on stop.
     */
    private String state = STATE_DOWNLOAD;
    private boolean isDownloading = true;

    private NotificationCompat.Builder notificationBuilder;
    private PendingIntent pendingIntent;
    private Context context;

    private RemoteViews remoteViews;
    private DatabaseHelper databaseHelper;

    private Notification notification;

    /**
     * On API 26 and later a low-importance channel is registered and the builder is tied to its
     * id. The database helper is taken only when the application object is
     * DownloadManagerApplication.
     */
    private DownloadControlNotification(Context context) {
        this.context = context;
        String notificationChannelName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelName = "com.rubycell.apps.internet.download.manager";
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelName, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
        notificationBuilder = new NotificationCompat.Builder(context, notificationChannelName);
        if (context.getApplicationContext() instanceof DownloadManagerApplication) {
            this.databaseHelper = ((DownloadManagerApplication) this.context.getApplicationContext()).getDatabase();
        }
    }

    private void createPendingIntent() {
        Intent intent = new Intent(context, MainActivity2.class);
        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

    }

    /**
     * In STATE_PROCESS the button is the opposite of the usual choice: isDownloading true offers
     * resume and false offers pause. In the other states, downloading shows pause and not
     * downloading shows resume. For example, after a stop the state is STATE_PAUSE with
     * isDownloading false, so resume is shown.
     */
    private void createView() {
        if (state.equals(STATE_PROCESS)) {
            if (isDownloading) {
                setButtonResumeAll();
            } else {
                setButtonPauseAll();
            }
        } else {
            if (isDownloading) {
                setButtonPauseAll();
            } else {
                setButtonResumeAll();
            }
        }
        setActiveTaskText();
        remoteViews.setTextViewText(R.id.label_stop, context.getString(R.string.rich_notification_stop_all));

    }


    /**
     * All controls share request code 0 and the same target service; the differing action keeps
     * their PendingIntents apart, since intent matching compares actions.
     */
    private PendingIntent getPendingSelfIntent(String action) {
        Intent intent = new Intent(context, DownloadControlService.class);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, 0);
    }

    /**
     * Created lazily on the first call; the Context passed then is kept, and the contexts of later
     * callers are ignored.
     */
    public static DownloadControlNotification getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new DownloadControlNotification(context);
        }
        return sharedInstance;
    }

    /**
     * Non-pro users always get hidden tasks counted; pro users follow the private-notification
     * setting.
     */
    private boolean needShowNotificationForPrivateFiles() {
        if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            return SettingManager.getInstance(context).getShowNotificationPrivate();
        }
        return true;
    }

    /**
     * Hidden tasks are added to both totals unless excluded. If nothing is running, the pausing
     * total is shown, even when it is zero. Example: 0 doing, 1 hidden doing with hidden tasks
     * excluded, and 3 pausing gives a doing total of 0, so the text reads 3 followed by the
     * pausing label.
     */
    private void setActiveTaskText() {
        int numberTasksDoing = databaseHelper.getAllTasksByStatus(STATUS_DOING).size();
        int numberTasksHiddenDoing = databaseHelper.getAllTasksHiddenByStatus(STATUS_DOING).size();
        int numberTasksPausing = databaseHelper.getAllTasksByStatus(STATUS_PAUSING).size();
        int numberTasksHiddenPausing = databaseHelper.getAllTasksHiddenByStatus(STATUS_PAUSING).size();
        if (!needShowNotificationForPrivateFiles()){
            numberTasksHiddenDoing = 0;
            numberTasksHiddenPausing = 0;
        }
        numberTasksDoing += numberTasksHiddenDoing;
        numberTasksPausing += numberTasksHiddenPausing;
        if (numberTasksDoing == 0) {
            remoteViews.setTextViewText(R.id.txtActiveDownload, numberTasksPausing + " " + context.getResources().getString(R.string.rich_notification_text_pausing_download));
        } else {
            remoteViews.setTextViewText(R.id.txtActiveDownload, numberTasksDoing + " " + context.getResources().getString(R.string.rich_notification_text_active_download));
        }
    }

    private void setBackground() {
        ColorUtils.getInstance(context).getColorManager().setRichNotificationColor(remoteViews, context);

    }

    /**
     * The collapsed view reuses the single-download layout with its progress bar and second detail
     * line hidden and the app name as title. The expanded rich layout is attached as
     * bigContentView only on API 16 and later.
     */
    private void setBigContentForNotification() {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        view.setViewVisibility(R.id.customNotificationProgressBar, View.GONE);
        view.setViewVisibility(R.id.txtCustomNotificationDetail2, View.GONE);
        view.setTextViewText(R.id.txtCustomNotificationTitle, context.getString(R.string.app_name_shortcut));

        notificationBuilder.setContentTitle(context.getString(R.string.app_name_shortcut));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContent(view);
        notificationBuilder.setContentIntent(pendingIntent);
        notification = notificationBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = remoteViews;
        }
        ColorUtils.getInstance(context).getColorManager().setNotificationColor(view, context);
    }

    private void setButtonPauseAll() {
        remoteViews.setImageViewResource(R.id.btn_pause, R.drawable.ic_action_pause_all);
        remoteViews.setTextViewText(R.id.label_pause, context.getString(R.string.rich_notification_pause_all));
    }

    private void setButtonResumeAll() {
        remoteViews.setImageViewResource(R.id.btn_pause, R.drawable.ic_action_resume_all);
        remoteViews.setTextViewText(R.id.label_pause, context.getString(R.string.rich_notification_resume_all));
    }


    /**
     * The button and its label send the same action, so tapping either one reaches
     * DownloadControlService with PAUSE_CLICK or STOP_CLICK.
     */
    private void setListener() {
        remoteViews.setOnClickPendingIntent(R.id.btn_pause, getPendingSelfIntent(PAUSE_CLICK));// register listener
        remoteViews.setOnClickPendingIntent(R.id.label_pause, getPendingSelfIntent(PAUSE_CLICK));// register listener
        remoteViews.setOnClickPendingIntent(R.id.btn_stop, getPendingSelfIntent(STOP_CLICK));// register listener
        remoteViews.setOnClickPendingIntent(R.id.label_stop, getPendingSelfIntent(STOP_CLICK));// register listener
    }

    /**
     * Sets auto-cancel on the builder, so notifications built from it afterwards are dismissed
     * when tapped.
     */
    public void closeNotification() {
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
    }

    /**
     * Rebuilds everything on each call from the current state, flag and database counts, and
     * returns the object stored in the notification field.
     */
    public Notification createNotification() {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.new_rich_notification_layout);
        createView();
        //setup all layouts
        setListener(); //set event click
        createPendingIntent();
        setBigContentForNotification();
        setBackground();
        return notification;

    }

    public String getState() {
        return state;
    }


    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public void setState(String state) {
        this.state = state;
    }
}
