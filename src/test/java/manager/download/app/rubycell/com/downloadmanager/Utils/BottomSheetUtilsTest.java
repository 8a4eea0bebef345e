/*
 * Checks that choosing "redownload with settings" on a finished task opens the add-URL screen with
 * that task's name and folder filled in. Pressing start there, then choosing overwrite in the
 * "file exists" dialog, fetches the file again from a local server. The test then checks the final
 * bytes, the task count and the status. The flow is driven through TaskListScreen helpers, which
 * are shared with other task-list tests.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import static manager.download.app.rubycell.com.downloadmanager.TaskListScreen.DIR;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** "Redownload with settings" reopens the add dialog for the task, which downloads it anew. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadyDeviceApplication.class)
public class BottomSheetUtilsTest {

    @Test
    public void redownloadWithSettingsReopensAddDialogAndReplacesFile() throws Exception {
        // The server body is 90 KiB. The stored task holds only three bytes, so the final byte
        // comparison can only pass if the file was actually replaced.
        try (LocalFileServer server = new LocalFileServer(90 * 1024)) {
            TaskListScreen.task("again.zip", "done", server.url("again.zip"), new byte[] {1, 2, 3});
            MainActivity2 main = TaskListScreen.open();
            // Opens the bottom sheet for again.zip and taps its start-with-settings item, which
            // should start the add-URL activity instead of downloading straight away.
            TaskListScreen.pick(main, 2, "again.zip", R.id.menu_bottom_start_setting);

            Intent addUrl = shadowOf(main).getNextStartedActivity();
            // The intent may not name its class directly, so the package manager resolves it, and
            // the first match is the activity that gets built.
            String target = main.getPackageManager().queryIntentActivities(addUrl, 0).get(0).activityInfo.name;
            Activity add = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), addUrl).setup().get();
            View start = add.findViewById(R.id.dialog_editor_btn_start);
            // The editor fills its fields in the background. Polling for up to 100 rounds of 50
            // ms, about five seconds, lets that work finish, and idling the looper runs what it
            // posts back to the main thread.
            for (int i = 0; i < 100 && start.getVisibility() != View.VISIBLE; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // The file field shows the name without its ".zip" extension.
            assertEquals("again", TaskListScreen.text(add.getWindow().getDecorView(), R.id.edit_file));
            assertEquals(DIR, TaskListScreen.text(add.getWindow().getDecorView(), R.id.edit_folder));

            start.performClick();
            ShadowLooper.idleMainLooper();
            MaterialDialog exists = TaskListScreen.dialog(); // the old file is still there: overwrite it
            // Index 1 is the overwrite choice, as the note on the line above says.
            exists.setSelectedIndex(1);
            exists.getActionButton(DialogAction.POSITIVE).performClick();
            // Started services do not run on their own under the test runner, so they are run by
            // hand here.
            TaskListScreen.runStartedServices();
            File file = new File(DIR, "again.zip");
            TaskListScreen.waitForFile(file, server.body.length);

            assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
            // Exactly one task must remain, so the redownload reuses the existing row instead of
            // adding a second one for the same name and folder.
            assertEquals(1, DatabaseHelper.getInstance(main).getAllTasks().size());
            assertEquals("done", DatabaseHelper.getInstance(main).getTaskByName("again.zip", DIR).getStatus());
        }
    }
}
