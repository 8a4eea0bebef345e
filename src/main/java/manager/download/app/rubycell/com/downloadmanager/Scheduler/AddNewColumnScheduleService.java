/*
 * Foreground service that relays a newly added scheduled task. When it is started with the
 * addNewSchedule extra, it reads the task parameters held by the SharedScheduler singleton and
 * sends them out as an ACTION_UPDATE broadcast of type 35. Those parameters must be stored in
 * SharedScheduler before the service is started.
 */
package manager.download.app.rubycell.com.downloadmanager.Scheduler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import manager.download.app.rubycell.com.downloadmanager.Utils.MyIntents;

public class AddNewColumnScheduleService extends Service {

    private void broadcastAddTaskSchedule(BroadCastAddTaskParams broadCastAddTaskParams) {
        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent.putExtra("type", 35);
        intent.putExtra("name", broadCastAddTaskParams.getName() );
        intent.putExtra("url", broadCastAddTaskParams.getUrl());
        intent.putExtra("path", broadCastAddTaskParams.getPath());
        // Size and thread count are sent as strings, built by concatenating with an empty string.
        intent.putExtra("total_size", "" + broadCastAddTaskParams.getTotalSize());
        intent.putExtra("number_thread", "" + broadCastAddTaskParams.getNumber());
        intent.putExtra("hidden", broadCastAddTaskParams.isHidden());
        intent.putExtra("suffix", broadCastAddTaskParams.getSuffix());
        intent.putExtra("status", broadCastAddTaskParams.getStatus());
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O a channel must exist before the notification is built and startForeground
        // is called; below O the service runs as an ordinary started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID);
            notification.setContentTitle("Android Accelerator Plus");
            notification.setContentText("Running");
            notification.setSmallIcon(android.R.drawable.stat_sys_download);
            startForeground(MyIntents.NOTIFICATION_ID, notification.build());
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent, hence the null check; such starts broadcast
        // nothing.
        if (intent != null && intent.hasExtra("addNewSchedule")) {
            broadcastAddTaskSchedule(SharedScheduler.getSharedInstance().getBroadCastAddTaskParams());
        }

        return START_STICKY;
    }
}
