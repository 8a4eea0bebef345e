package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Starts the app's services and registers its receivers in a way every API level accepts.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * From Android O a background app may not call startService; the service is then started as
     * a foreground service, and DownloadService and AddNewColumnScheduleService call
     * startForeground in onCreate.
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                context.startService(intent);
            } catch (IllegalStateException e) {
                context.startForegroundService(intent);
            }
        } else {
            context.startService(intent);
        }
    }

    /**
     * Registers a receiver for the app's own actions. From Android 13 on it is not exported, so
     * other apps cannot send them; system broadcasts still arrive.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
