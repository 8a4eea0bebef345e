package manager.download.app.rubycell.com.downloadmanager.Services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.io.File;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared by the auto-resume tests: the network state, a task row, the download requests the program sends. */
public final class ResumeSupport {

    private ResumeSupport() {
    }

    /** Connected Wi-Fi (type TYPE_WIFI) or mobile data, or no network at all (type -1). */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo active = null;
        for (int each : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(each == type ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, each, 0, true, each == type);
            shadowOf(cm).setNetworkInfo(each, info);
            active = each == type ? info : active;
        }
        shadowOf(cm).setActiveNetworkInfo(active);
    }

    /** A resumable one-part task row with this status ("erorr" is how a failed download leaves it). */
    public static TaskUrl addTask(String url, String path, String name, long size, String status) {
        TaskUrl task = new TaskUrl();
        task.setName(name);
        task.setUrl(url);
        task.setPath(path);
        task.setSuffix(".zip");
        task.setSize(size);
        task.setNumberThread(1);
        task.setPauseAble(1);
        task.setStatus(status);
        new File(path).mkdirs();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).createTask(task);
        return task;
    }

    /**
     * Takes the started services up to the first DownloadService request of this type, waiting up
     * to 5 s (task services run on worker threads); null if none came.
     */
    public static Intent awaitStartedDownload(int type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (DownloadService.class.getName().equals(intent.getComponent().getClassName())
                        && intent.getIntExtra("type", -1) == type) {
                    return intent;
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return null;
    }
}
