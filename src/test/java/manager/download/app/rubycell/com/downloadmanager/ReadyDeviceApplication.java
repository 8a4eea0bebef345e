package manager.download.app.rubycell.com.downloadmanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadControlNotification;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The program's Application on a device that is ready to download when the app starts: shared
 * storage mounted with its Download folder and 1 GiB free, storage permission granted, on Wi-Fi.
 * Use with @Config(application = ReadyDeviceApplication.class). The helpers below wait for the
 * download threads and hand started services over as Android would.
 */
public class ReadyDeviceApplication extends DownloadManagerApplication {

    @Override
    public void onCreate() {
        // a fresh install: the program's singletons outlive a test
        for (Class<?> owner : new Class<?>[] {DatabaseHelper.class, SettingManager.class, DownloadControlNotification.class}) {
            for (Field field : owner.getDeclaredFields()) {
                if (field.getType() == owner) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        new File(StorageUtils.FILE_ROOT).getParentFile().mkdirs();
        shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        super.onCreate();
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    /** Runs the main looper while the worker threads go on, for up to 20 s. */
    public static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 400 && !check.ok(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        Assert.assertTrue(check.ok());
    }

    /** The next started service intent for this service class; the others are skipped. */
    public static Intent nextStartedService(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** The task row of a finished or unfinished download. */
    public static TaskUrl row(String name, String path) {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        TaskUrl task = db.getTaskByName(name, path);
        return task != null ? task : db.getTaskByName(name + ".downloading", path);
    }

    /** The database outlives a test: drop the task rows a download left for the tests after it. */
    public static void forget(String name, String path) {
        for (TaskUrl task = row(name, path); task != null; task = row(name, path)) {
            DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).deleteTask(task.getId());
        }
    }

    /** Starts DownloadService with the add request the add dialog sends (type 6), 8 parts. */
    public static ServiceController<DownloadService> startDownload(String url, String name, long size) {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD")
                .putExtra("type", 6).putExtra("url", url).putExtra("path", StorageUtils.COMPRESSED)
                .putExtra("name", name).putExtra("pausing", "NO").putExtra("devisible", "1")
                .putExtra("number_thread", "8").putExtra("total_size", String.valueOf(size))
                .putExtra("hidden", false);
        return Robolectric.buildService(DownloadService.class, add).create().startCommand(0, 1);
    }

    /** Hands the DownloadService requests started since the last call to the running service; gives their types. */
    public static List<Integer> deliver(ServiceController<DownloadService> service) {
        List<Integer> types = new ArrayList<>();
        for (Intent next = nextStartedService(DownloadService.class); next != null;
                next = nextStartedService(DownloadService.class)) {
            types.add(next.getIntExtra("type", -1));
            service.withIntent(next).startCommand(0, types.size() + 1);
        }
        return types;
    }

    /** How many ACTION_UPDATE broadcasts of this type were sent (13: a task has paused). */
    public static long updates(int type) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.rubycell.apps.internet.download.manager.ACTION_UPDATE".equals(i.getAction())
                        && i.getIntExtra("type", -1) == type)
                .count();
    }
}
