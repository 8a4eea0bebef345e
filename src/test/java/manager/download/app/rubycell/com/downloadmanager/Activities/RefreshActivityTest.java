/*
 * Checks that a failed download task can take a new link to the same file and then finish under
 * its old name. Each test serves a known body from a LocalFileServer and seeds a failed row: one
 * test directly, the other by resuming a row whose link the server answers with 410.
 * refreshAndDownload then opens RefreshActivity from the row's menu, enters the new link and
 * checks it. It starts the download, runs the started services and waits for the file. Finally it
 * compares the file's bytes with the server body and confirms the stored URL is the new link.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import static manager.download.app.rubycell.com.downloadmanager.TaskListScreen.DIR;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.nio.file.Files;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.LocalFileServer;
import manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication;
import manager.download.app.rubycell.com.downloadmanager.Services.ResumeSupport;
import manager.download.app.rubycell.com.downloadmanager.TaskListScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A failed task's expired link is replaced by a new one, checked, and downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadyDeviceApplication.class)
public class RefreshActivityTest {

    @Test
    public void newLinkOfSameFileIsCheckedAndDownloadedUnderOldName() throws Exception {
        // try-with-resources closes the server when the test ends; server.body holds the exact
        // bytes the downloaded file must match.
        try (LocalFileServer server = new LocalFileServer(70 * 1024)) {
            // Seeds a row named expired.zip under its old link; the bytes can only arrive through
            // the new link entered during the refresh.
            TaskListScreen.task("expired.zip", "erorr", "http://127.0.0.1:1/gone/expired.zip", server.body);
            refreshAndDownload("expired.zip", server);
        }
    }

    /** The same for a row whose old link the server answered with 410. */
    @Test
    public void rowThatFailedWith410TakesNewLinkOfSameFile() throws Exception {
        try (LocalFileServer server = new LocalFileServer(70 * 1024)) {
            // The row is added with the server's gone link and resumed so that it fails for real.
            // The started services must run before the row's state can change.
            ResumeSupport.addTask(server.gone("lapsed.zip"), DIR, "lapsed.zip", server.body.length, "erorr");
            TaskListScreen.pick(TaskListScreen.open(), 3, "lapsed.zip", R.id.menu_bottom_resume);
            TaskListScreen.runStartedServices();
            // Waits until the row exists and getPauseAble returns 2. The row is looked up a second
            // time only after the null check passes.
            ReadyDeviceApplication.waitFor(() -> ReadyDeviceApplication.row("lapsed.zip", DIR) != null
                    && ReadyDeviceApplication.row("lapsed.zip", DIR).getPauseAble() == 2);
            refreshAndDownload("lapsed.zip", server);
        }
    }

    private static void refreshAndDownload(String name, LocalFileServer server) throws Exception {
        File file = new File(DIR, name);
        // Deletes any leftover copy, so waitForFile can only succeed through the new download.
        file.delete();
        MainActivity2 main = TaskListScreen.open();
        // Chooses the refresh item from the row's menu; the intent it starts is used to build
        // RefreshActivity.
        TaskListScreen.pick(main, 3, name, R.id.menu_bottom_start_refresh);
        RefreshActivity refresh = Robolectric.buildActivity(RefreshActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ((EditText) refresh.findViewById(R.id.txt_new_url_refresh)).setText(server.url("new-name.zip"));
        // The check finishes later, so its result has to be waited for.
        refresh.findViewById(R.id.btn_refresh_check).performClick();
        View start = refresh.findViewById(R.id.btn_refresh_start);
        // Polls up to 100 rounds of 50 ms, about 5 seconds, idling the main looper each round so
        // the posted result can make the start button visible.
        for (int i = 0; i < 100 && start.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // After a successful check, the message field shows the dialog_url_validate string.
        assertEquals(refresh.getString(R.string.dialog_url_validate),
                TaskListScreen.text(refresh.getWindow().getDecorView(), R.id.txt_message_refresh));
        start.performClick();
        // Pressing start finishes RefreshActivity. The download runs only once the started
        // services are run below.
        assertTrue(refresh.isFinishing());
        TaskListScreen.runStartedServices();
        TaskListScreen.waitForFile(file, server.body.length);

        assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
        // The task is still found by its old name, but its stored URL is now the new-name.zip
        // link, so the file keeps its name while the link changes.
        assertEquals(server.url("new-name.zip"), DatabaseHelper.getInstance(main).getTaskByName(name, DIR).getUrl());
    }
}
