/*
 * Runs a real download through DownloadService from a LocalFileServer on loopback, with
 * ReadyDeviceApplication making storage, permission and Wi-Fi ready. The server's chunk delay
 * keeps the transfer running long enough to press the row's pause button. Robolectric only records
 * service starts, so each request a click makes is handed to the running service with deliver.
 * After the resume, which runs with no delay, the finished file is compared byte for byte with the
 * server's body. The finally block stops the service and forgets the task rows.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter;

import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.forget;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.deliver;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.row;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.startDownload;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.updates;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.LocalFileServer;
import manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.TaskListScreen;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReadyDeviceApplication.class)
public class AllDataAdapterTest {

    /** The row's pause stops the download halfway; its start resumes it to the whole file. */
    @Test
    public void rowPausesAndResumesItsDownload() throws Exception {
        String name = "paused.zip";
        File file = new File(StorageUtils.COMPRESSED, name);
        // Until the task finishes, data goes into NAME.downloading; the final name exists only
        // when it is done, which the later existence checks rely on.
        File partial = new File(StorageUtils.COMPRESSED, name + ".downloading");
        try (LocalFileServer server = new LocalFileServer(600 * 1024)) {
            server.chunkDelayMs = 200;
            MainActivity2 main = TaskListScreen.open();
            ServiceController<DownloadService> service = startDownload(server.url(name), name, server.body.length);
            try {
                // Waits until bytes have reached the partial file and the row shows in tab 0, so
                // the pause hits a transfer that is under way.
                waitFor(() -> partial.length() > 0 && TaskListScreen.row(main, 0, name) != null);
                button(main, name, R.id.item_download_pause).performClick();
                // The click only records a service start; deliver hands it to the service and
                // reports its type, 3 for a pause.
                assertEquals(List.of(3), deliver(service));
                // the row's own update, then the service's once the task has stopped
                waitFor(() -> updates(13) == 2);
                assertEquals("pausing", row(name, StorageUtils.COMPRESSED).getStatus());
                // If bytesSent stays the same over 600 ms, which is three chunk delays of 200 ms,
                // no part is still sending.
                long stoppedAt = server.bytesSent.get();
                Thread.sleep(600);
                assertEquals(stoppedAt, server.bytesSent.get());
                assertTrue(!file.exists());

                // With no delay the rest of the body arrives quickly once resumed.
                server.chunkDelayMs = 0;
                long sentBeforeResume = server.bytesSent.get();
                button(main, name, R.id.item_download_continue).performClick();
                assertTrue(deliver(service).contains(5));
                waitFor(() -> file.exists());
                assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
                // the parts went on from where they stopped
                assertTrue(server.bytesSent.get() - sentBeforeResume < server.body.length);
                assertEquals("done", row(name, StorageUtils.COMPRESSED).getStatus());
            } finally {
                // Sends type 7, the same request the notification's stop button produces, so the
                // service is told to stop even after a failed assertion; start id 9 only has to
                // differ from the earlier ones.
                service.withIntent(new Intent(service.getIntent()).putExtra("type", 7)).startCommand(0, 9);
                forget(name, StorageUtils.COMPRESSED);
            }
        }
    }

    /**
     * Polls with waitFor until the named row in tab 0 exists and its button with this id is
     * visible. The one-element array carries the found view out of the lambda, which can only
     * capture effectively final locals. It returns the view seen on the last successful check.
     */
    private static View button(MainActivity2 main, String name, int id) throws Exception {
        View[] button = new View[1];
        waitFor(() -> {
            View row = TaskListScreen.row(main, 0, name);
            button[0] = row == null ? null : row.findViewById(id);
            return button[0] != null && button[0].getVisibility() == View.VISIBLE;
        });
        return button[0];
    }
}
