/*
 * Drives the rename flow through the task list. Two finished files are seeded, and the rename
 * sheet action opens RenameActivity from the intent the list started. A name already in use is
 * refused with an on-screen message. An accepted name is then checked on disk, in DatabaseHelper
 * and in two list tabs.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import static manager.download.app.rubycell.com.downloadmanager.TaskListScreen.DIR;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.nio.file.Files;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.TaskListScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Renaming a finished file renames it on disk, in the database and in the lists. */
@RunWith(RobolectricTestRunner.class)
public class RenameActivityTest {

    @Test
    public void renameMovesFileRowAndListEntry() throws Exception {
        TaskListScreen.task("old.zip", "done", "http://127.0.0.1:1/old.zip", new byte[] {7, 8, 9});
        // The second file exists only so that "taken.zip" collides with a name already in use in
        // the same folder.
        TaskListScreen.task("taken.zip", "done", "http://127.0.0.1:1/taken.zip", new byte[] {1});
        MainActivity2 main = TaskListScreen.open();
        TaskListScreen.pick(main, 2, "old.zip", R.id.menu_bottom_rename);
        // Building the activity from the intent the list started gives it the same extras, so it
        // opens on the picked row.
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText name = rename.findViewById(R.id.txt_new_url_refresh);
        assertEquals("old.zip", name.getText().toString());

        name.setText("taken.zip"); // a name in use is refused
        rename.findViewById(R.id.btn_refresh_check).performClick();
        assertEquals(rename.getString(R.string.rename_error_name_exists),
                TaskListScreen.text(rename.getWindow().getDecorView(), R.id.txt_message_refresh));
        // A refused name keeps the screen open so another name can be typed.
        assertFalse(rename.isFinishing());

        name.setText("new.zip");
        rename.findViewById(R.id.btn_refresh_check).performClick();
        // Runs work posted to the main thread so the rename has completed before the checks below.
        ShadowLooper.idleMainLooper();

        assertTrue(rename.isFinishing());
        assertFalse(new File(DIR, "old.zip").exists());
        // The bytes 7, 8, 9 must come through unchanged, which shows the file was moved rather
        // than recreated.
        assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(new File(DIR, "new.zip").toPath()));
        DatabaseHelper db = DatabaseHelper.getInstance(main);
        assertNull(db.getTaskByName("old.zip", DIR));
        assertNotNull(db.getTaskByName("new.zip", DIR));
        // Tab 2 is where this finished row was picked, and tab 0 must show the new name as well.
        assertNull(TaskListScreen.row(main, 2, "old.zip"));
        assertNotNull(TaskListScreen.row(main, 2, "new.zip"));
        assertNotNull(TaskListScreen.row(main, 0, "new.zip"));
    }
}
