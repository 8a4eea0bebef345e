package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts the app's services in a way every API level accepts.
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
}
