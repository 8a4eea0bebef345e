/*
 * Checks the clipboard watch. With the main screen created, plain text set on the clipboard starts
 * nothing. A copied link starts DialogViewActivity2 with FLAG_ACTIVITY_NEW_TASK, and that dialog
 * looks the link up and proposes a file name. LocalFileServer serves the link so the lookup gets
 * an answer.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.rubycell.apps.internet.download.manager.R;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.LocalFileServer;
import manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReadyDeviceApplication.class)
public class DownloadManagerApplicationTest {

    /** A link copied anywhere opens the add dialog, which looks it up; other text is left alone. */
    @Test
    public void copiedLinkOpensTheAddDialog() throws Exception {
        try (LocalFileServer server = new LocalFileServer(4096)) {
            Robolectric.buildActivity(MainActivity2.class).setup();
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // Drains the started activities so the reads below see only what the clipboard caused.
            while (app.getNextStartedActivity() != null) {
                // what the main screen itself opened
            }
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            clipboard.setPrimaryClip(ClipData.newPlainText("", "just some words"));
            // Text that is not a link must start no activity.
            assertNull(app.getNextStartedActivity());

            // The link is padded with a space and a newline and must still be taken as a link.
            clipboard.setPrimaryClip(ClipData.newPlainText("", " " + server.url("copied.zip") + "\n"));
            Intent opened = app.getNextStartedActivity();
            assertEquals(DialogViewActivity2.class.getName(), opened.getComponent().getClassName());
            // Android requires this flag when an activity is started from outside an activity
            // context.
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            DialogViewActivity2 dialog = Robolectric.buildActivity(DialogViewActivity2.class, opened).setup().get();
            View start = dialog.findViewById(R.id.dialog_editor_btn_start);
            waitFor(() -> start.getVisibility() == View.VISIBLE);
            // The proposed name is the file part of the link without its extension: "copied.zip"
            // gives "copied".
            assertEquals("copied", ((EditText) dialog.findViewById(R.id.edit_file)).getText().toString());
        }
    }
}
