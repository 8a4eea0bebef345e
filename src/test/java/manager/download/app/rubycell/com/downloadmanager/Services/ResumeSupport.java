package manager.download.app.rubycell.com.downloadmanager.Services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.io.File;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.LocalFileServer;
import manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
     * Downloads each server's file under its name, added as the add dialog adds them (8 parts);
     * mid-way the network goes and the servers drop the transfers. Once every download has failed
     * and all its part threads have ended, the servers are back; returns the download service, the
     * device still offline.
     */
    public static ServiceController<DownloadService> dropMidWay(String[] names, LocalFileServer... servers) throws Exception {
        ServiceController<DownloadService> service = null;
        for (int i = 0; i < servers.length; i++) {
            servers[i].chunkDelayMs = 100;
            if (service == null) {
                service = ReadyDeviceApplication.startDownload(servers[i].url(names[i]), names[i], servers[i].body.length);
            } else {
                service.withIntent(new Intent(service.getIntent()).putExtra("url", servers[i].url(names[i]))
                        .putExtra("name", names[i]).putExtra("total_size", String.valueOf(servers[i].body.length)))
                        .startCommand(0, i + 1);
            }
        }
        ReadyDeviceApplication.waitFor(() -> {
            for (LocalFileServer server : servers) {
                if (server.bytesSent.get() < server.body.length / 2) {
                    return false;
                }
            }
            return true;
        });
        network(-1);
        for (LocalFileServer server : servers) {
            server.down = true;
        }
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        ReadyDeviceApplication.waitFor(() -> {
            for (int i = 0; i < servers.length; i++) {
                if (db.getThreadRunningCount(servers[i].url(names[i])) > 0) {
                    return false;
                }
            }
            return ReadyDeviceApplication.updates(9) >= servers.length;
        });
        for (LocalFileServer server : servers) {
            server.down = false;
            server.chunkDelayMs = 0;
        }
        return service;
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
