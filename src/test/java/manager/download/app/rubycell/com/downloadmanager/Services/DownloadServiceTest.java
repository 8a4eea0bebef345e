package manager.download.app.rubycell.com.downloadmanager.Services;

import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.forget;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.nextStartedService;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.row;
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
            ResumeSupport.addTask(server.url("sticky.zip"), StorageUtils.COMPRESSED, "sticky.zip", server.body.length, "doing");
            ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
            assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
            waitFor(() -> file.length() == server.body.length);
            assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));

            // the finished download's notification asks the service whether it can stop
            Intent check = nextStartedService(DownloadService.class);
            while (!"com.rubycell.apps.internet.download.manager.ACTION_CHECK_STOP_SERVICE".equals(check.getAction())) {
                check = nextStartedService(DownloadService.class);
            }
            service.withIntent(check).startCommand(0, 2);
            File backup = new File(app.getExternalFilesDir(null), "ADA/DownloadManager.db");
            assertArrayEquals(Files.readAllBytes(app.getDatabasePath("DownloadManager").toPath()), Files.readAllBytes(backup.toPath()));

            // The service ends, and the finished task (the first, id 1) keeps its notification
            service.destroy();
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull(shadowOf(manager).getNotification(row("sticky.zip", StorageUtils.COMPRESSED).getId()));
        } finally {
            forget("sticky.zip", StorageUtils.COMPRESSED);
        }
    }
}
