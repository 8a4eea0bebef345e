/*
 * Taps finished rows in tab 2 of the main screen under Robolectric. The first test seeds a
 * finished task, deletes its file, checks the missing-file dialog, restarts the task and waits for
 * a real download from a LocalFileServer. TaskListScreen.runStartedServices runs the recorded
 * service starts, since Robolectric only records them. The second test registers a PDF viewer with
 * the shadow package manager. It then inspects the view intent carried in EXTRA_INTENT of the
 * activity the tap starts.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter;

import static manager.download.app.rubycell.com.downloadmanager.TaskListScreen.DIR;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import com.afollestad.materialdialogs.DialogAction;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.nio.file.Files;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.LocalFileServer;
import manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication;
import manager.download.app.rubycell.com.downloadmanager.TaskListScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReadyDeviceApplication.class)
public class DataAdapterTest {

    /** A finished file that is gone offers a restart, which downloads it again. */
    @Test
    public void missingFinishedFileIsDownloadedAgainOnRestart() throws Exception {
        try (LocalFileServer server = new LocalFileServer(120 * 1024)) {
            // The row is seeded with the server's URL and body, so the restarted download fetches
            // the same bytes the final comparison expects.
            TaskListScreen.task("lost.zip", "done", server.url("lost.zip"), server.body);
            File file = new File(DIR, "lost.zip");
            // The database row still says "done" but the file is gone, the case under test.
            file.delete();
            MainActivity2 main = TaskListScreen.open();

            TaskListScreen.row(main, 2, "lost.zip").performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(main.getString(R.string.alert_title_missing_file), TaskListScreen.dialog().getTitleView().getText());
            assertFalse("looking at the file must not create it", file.exists());
            TaskListScreen.dialog().getActionButton(DialogAction.POSITIVE).performClick(); // Restart
            // The Restart click only records a service start; this runs it so the download
            // actually begins.
            TaskListScreen.runStartedServices();
            // Waits until the file reaches the body's length of 120 KiB.
            TaskListScreen.waitForFile(file, server.body.length);

            assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
            assertEquals("done", DatabaseHelper.getInstance(main).getTaskByName("lost.zip", DIR).getStatus());
        }
    }

    /** Tapping a finished row offers the viewers of its type, with read access to the file. */
    @Test
    public void tappingFinishedRowOpensFileInAViewer() throws Exception {
        // No server runs in this test; the row's file is seeded from the two bytes given, and only
        // opening it is checked.
        TaskListScreen.task("doc.pdf", "done", "http://127.0.0.1:1/doc.pdf", new byte[] {'%', 'P'});
        MainActivity2 main = TaskListScreen.open();
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        // A viewer resolves for the file only when the activity is known and has a filter for
        // ACTION_VIEW, CATEGORY_DEFAULT and application/pdf.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        TaskListScreen.row(main, 2, "doc.pdf").performClick();
        ShadowLooper.idleMainLooper();

        Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is shared as a content URI of the app's FileProvider with a read grant, and its
        // path ends with the storage folder and the file name.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(main.getPackageName() + ".fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/ADA/Compressed/doc.pdf"));
    }
}
