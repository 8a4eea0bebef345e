/*
 * Robolectric tests of DownloadService running under ReadyDeviceApplication. Each test serves
 * files from a LocalFileServer that try-with-resources closes, and removes its task rows and files
 * with forget in finally whether or not the assertions pass. The first test calls onStartCommand
 * itself with a null intent and checks that the restarted service downloads the file. It then
 * replays queued service requests until the stop check arrives, and checks the database copy and
 * the notification that stays. The second test allows one download at a time and sends three start
 * intents through one ServiceController. It checks that the waiting file still completes after a
 * scheduled task joins.
 */
package manager.download.app.rubycell.com.downloadmanager.Services;

import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.forget;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.nextStartedService;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.row;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.startDownload;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import java.io.File;
import java.nio.file.Files;
import manager.download.app.rubycell.com.downloadmanager.LocalFileServer;
import manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReadyDeviceApplication.class)
public class DownloadServiceTest {

    /**
     * Restarted by the system after being killed (null intent), the service takes up the
     * download the database still marks as running; once idle it backs the database up.
     */
    @Test
    public void stickyRestartResumesTheDownloadThenIdleBacksUpTheDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(StorageUtils.COMPRESSED, "sticky.zip");
        try (LocalFileServer server = new LocalFileServer(30000)) {
            // Status "doing" seeds a row that reads as an unfinished download. The test sends no
            // start intent for it, so the download that follows can only come from the restart.
            ResumeSupport.addTask(server.url("sticky.zip"), StorageUtils.COMPRESSED, "sticky.zip", server.body.length, "doing");
            ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
            // A null intent is what a sticky service receives when the system restarts it. Start
            // id 1 is the first one this controller sees.
            assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
            // Equal length alone does not prove the content, so the byte comparison below still
            // follows the wait.
            waitFor(() -> file.length() == server.body.length);
            assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));

            // the finished download's notification asks the service whether it can stop
            Intent check = nextStartedService(DownloadService.class);
            // Other requests the program sent to DownloadService may be queued ahead of the stop
            // check. The loop discards them until that action appears.
            while (!"com.rubycell.apps.internet.download.manager.ACTION_CHECK_STOP_SERVICE".equals(check.getAction())) {
                check = nextStartedService(DownloadService.class);
            }
            // Start id 2 follows the 1 used for the restart.
            service.withIntent(check).startCommand(0, 2);
            File backup = new File(app.getExternalFilesDir(null), "ADA/DownloadManager.db");
            // The copy must be byte-for-byte identical to the live database file named
            // DownloadManager.
            assertArrayEquals(Files.readAllBytes(app.getDatabasePath("DownloadManager").toPath()), Files.readAllBytes(backup.toPath()));

            // The service ends, and the finished task (the first, id 1) keeps its notification
            service.destroy();
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull(shadowOf(manager).getNotification(row("sticky.zip", StorageUtils.COMPRESSED).getId()));
        } finally {
            forget("sticky.zip", StorageUtils.COMPRESSED);
        }
    }

    /** With one download at a time, a waiting download still starts after a scheduled one is added. */
    @Test
    public void aScheduledTaskLeavesTheWaitingDownloadsQueued() throws Exception {
        // A limit of 1 means the second and third requests cannot start while first.zip is still
        // running.
        SettingManager.getInstance(RuntimeEnvironment.getApplication()).setDownloadNo(1);
        try (LocalFileServer server = new LocalFileServer(200 * 1024)) {
            // A chunk delay keeps first.zip in progress while the other two requests arrive.
            server.chunkDelayMs = 100;
            ServiceController<DownloadService> service = startDownload(server.url("first.zip"), "first.zip", server.body.length);
            // A non-empty ".downloading" file proves the first download has begun before more work
            // is queued.
            waitFor(() -> new File(StorageUtils.COMPRESSED, "first.zip.downloading").length() > 0);
            Intent waiting = new Intent(service.getIntent()).putExtra("url", server.url("waiting.zip")).putExtra("name", "waiting.zip");
            service.withIntent(waiting).startCommand(0, 2);
            Intent scheduled = new Intent(service.getIntent()).putExtra("url", server.url("scheduled.zip"))
                    .putExtra("name", "scheduled.zip").putExtra(DownloadService.STATUS, "scheduler");
            service.withIntent(scheduled).startCommand(0, 3);

            // Removing the delay lets the queued transfers finish quickly.
            server.chunkDelayMs = 0;
            File file = new File(StorageUtils.COMPRESSED, "waiting.zip");
            waitFor(() -> file.length() == server.body.length);
            assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
        } finally {
            for (String name : new String[] {"first.zip", "waiting.zip", "scheduled.zip"}) {
                forget(name, StorageUtils.COMPRESSED);
            }
        }
    }
}
