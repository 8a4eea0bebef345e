/*
 * Tests the add-link dialog DialogViewActivity2 against a LocalFileServer on the loopback, under
 * ReadyDeviceApplication. Each test types or sends a link and waits with waitFor until the Start
 * button is visible, which marks the end of the lookup. It then checks what the dialog filled in,
 * or what Start leads to. The download itself runs in a DownloadService built from the intent the
 * dialog started, and the result is compared with the server's body and the task row read through
 * row. Tests remove their rows with forget, and the first test also sends the service a type 7
 * command in a finally block.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.forget;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.nextStartedService;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.row;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.nio.file.Files;
import manager.download.app.rubycell.com.downloadmanager.LocalFileServer;
import manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.TaskListScreen;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The helpers imported statically above (waitFor, row, forget, nextStartedService) belong to the
 * same ReadyDeviceApplication set here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadyDeviceApplication.class)
public class DialogViewActivity2Test {

    /** A typed link is looked up, Start hands it to the service, and its parts land as one file. */
    @Test
    public void typedLinkIsDownloadedInPartsIntoItsCategoryFolder() throws Exception {
        // A 300 KiB body is large enough that the test can require more than one range request
        // below.
        try (LocalFileServer server = new LocalFileServer(300 * 1024)) {
            DialogViewActivity2 dialog = Robolectric.buildActivity(DialogViewActivity2.class).setup().get();
            ((EditText) dialog.findViewById(R.id.link_d1)).setText(server.url("typed.zip"));
            // After this click the test waits for Start to become visible, that is, for the lookup
            // of the typed link to answer.
            dialog.findViewById(R.id.dialog_editor_btn_queue).performClick();
            View start = dialog.findViewById(R.id.dialog_editor_btn_start);
            waitFor(() -> start.getVisibility() == View.VISIBLE);
            // A .zip link is given the COMPRESSED category folder as its destination.
            assertEquals(StorageUtils.COMPRESSED, ((TextView) dialog.findViewById(R.id.edit_folder)).getText().toString());

            start.performClick();
            // The dialog only starts the service; the test takes that intent and builds a real
            // DownloadService from it.
            Intent sent = nextStartedService(DownloadService.class);
            ServiceController<DownloadService> service =
                    Robolectric.buildService(DownloadService.class, sent).create().startCommand(0, 1);

            File file = new File(StorageUtils.COMPRESSED, "typed.zip");
            try {
                waitFor(() -> file.exists());
                assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
                // More than one Range request shows the file was fetched in several parts and
                // joined.
                assertTrue(server.rangeRequests.get() > 1);
                assertEquals("done", row("typed.zip", StorageUtils.COMPRESSED).getStatus());
            } finally {
                // Sends the same intent with type 7 under start id 2; type 7 is the command that
                // Quit sends in MainActivity2Test.
                service.withIntent(new Intent(sent).putExtra("type", 7)).startCommand(0, 2);
                // Removes the row so later tests in this process do not meet typed.zip.
                forget("typed.zip", StorageUtils.COMPRESSED);
            }
        }
    }

    /** VIEW from another app and the app's own ADD_URL both reach the dialog, which looks the link up. */
    @Test
    public void linksSentByOtherAppsAndByTheAppOpenTheLookup() throws Exception {
        try (LocalFileServer server = new LocalFileServer(2048)) {
            // fileName "Chosen.part1.zip" must come out as "Chosen" in the name field, without the
            // part and extension.
            Intent addUrl = new Intent("com.rubycell.apps.internet.download.manager.ADD_URL")
                    .putExtra("url", server.url("from-browser.zip"))
                    .putExtra("fileName", "Chosen.part1.zip")
                    .putExtra("insideApp", false);
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("shared.zip")));
            // Both intents must resolve to DialogViewActivity2 through the manifest's intent
            // filters.
            for (Intent sent : new Intent[] {addUrl, view}) {
                assertEquals(DialogViewActivity2.class.getName(), RuntimeEnvironment.getApplication()
                        .getPackageManager().resolveActivity(sent, 0).activityInfo.name);
            }

            // The controller is kept so that newIntent can deliver the second link to this same
            // instance.
            ActivityController<DialogViewActivity2> controller =
                    Robolectric.buildActivity(DialogViewActivity2.class, addUrl).setup();
            DialogViewActivity2 dialog = controller.get();
            EditText name = dialog.findViewById(R.id.edit_file);
            View start = dialog.findViewById(R.id.dialog_editor_btn_start);
            waitFor(() -> start.getVisibility() == View.VISIBLE);
            assertEquals("Chosen", name.getText().toString());

            // singleTop: the link shared next reaches the open dialog
            controller.newIntent(view);
            waitFor(() -> start.getVisibility() == View.VISIBLE
                    && ((TextView) dialog.findViewById(R.id.link_d1)).getText().toString().endsWith("shared.zip"));
            assertEquals(server.url("shared.zip"), ((TextView) dialog.findViewById(R.id.link_d1)).getText().toString());
            // size_property(2048) is the formatted size text the dialog is expected to show for
            // the 2048-byte body.
            assertEquals(StorageUtils.size_property(2048),
                    ((TextView) dialog.findViewById(R.id.txt_file_size)).getText().toString());

            // opened from outside the app: closing it also closes the browser
            dialog.findViewById(R.id.dialog_editor_btn_cancel).performClick();
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(i -> "closeBrowser".equals(i.getAction())));
        }
    }

    /** A redownload dropped before it starts (name emptied, or Skip on the existing file) keeps the old task row. */
    @Test
    public void droppedRedownloadKeepsTheOldRow() throws Exception {
        try (LocalFileServer server = new LocalFileServer(2048)) {
            // Seeds a finished task for kept.zip with a one-byte body; the file is deleted at the
            // end of the test.
            TaskListScreen.task("kept.zip", "done", server.url("kept.zip"), new byte[] {1});
            // Same url, path and name as the seeded task, so Start meets the existing row and
            // file.
            Intent redownload = new Intent("com.rubycell.apps.internet.download.manager.ADD_URL")
                    .putExtra("url", server.url("kept.zip")).putExtra("path", StorageUtils.COMPRESSED)
                    .putExtra("name", "kept.zip").putExtra("fileName", "kept");
            // Two passes over the same row: true empties the name field before Start, false leaves
            // the name and answers the file-exists dialog.
            for (boolean emptied : new boolean[] {true, false}) {
                DialogViewActivity2 dialog = Robolectric.buildActivity(DialogViewActivity2.class, redownload).setup().get();
                View start = dialog.findViewById(R.id.dialog_editor_btn_start);
                waitFor(() -> start.getVisibility() == View.VISIBLE);
                if (emptied) {
                    ((EditText) dialog.findViewById(R.id.edit_file)).setText("");
                }
                start.performClick();
                if (!emptied) {
                    MaterialDialog exists = TaskListScreen.dialog();
                    // Index 2 of the file-exists choices is Skip.
                    exists.setSelectedIndex(2);
                    exists.getActionButton(DialogAction.POSITIVE).performClick();
                }

                // In both passes the dialog closes and the seeded row is still there.
                assertTrue(dialog.isFinishing());
                assertNotNull(row("kept.zip", StorageUtils.COMPRESSED));
            }
            forget("kept.zip", StorageUtils.COMPRESSED);
            new File(StorageUtils.COMPRESSED, "kept.zip").delete();
        }
    }
}
