/*
 * Exercises the main screen's toolbar sort dialog under Robolectric. Three tasks are seeded
 * through TaskListScreen, the dialog is opened from the settings action before each choice, and
 * the first tab's row titles are read back. The Clear row then goes through a confirmation dialog.
 * The test checks what is left in the database, in TaskListScreen.DIR and in the next started
 * service intent.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import androidx.appcompat.widget.Toolbar;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.util.List;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.TaskListScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The toolbar's sort dialog, with its Clear row. */
@RunWith(RobolectricTestRunner.class)
public class BigContentFragmentTest {

    /** Sorting reorders the list; Clear deletes the finished downloads, with their files when ticked. */
    @Test
    public void sortReordersTheListAndClearDeletesTheFinished() throws Exception {
        // The three sizes differ, so name order and size order disagree: by name ascending the
        // list is a, b, c, but by size descending it is c (1000), b (300), a (100).
        TaskListScreen.task("b.zip", "done", "http://127.0.0.1/b.zip", new byte[300]);
        TaskListScreen.task("a.zip", "done", "http://127.0.0.1/a.zip", new byte[100]);
        TaskListScreen.task("c.zip", "erorr", "http://127.0.0.1/c.zip", null); // 1000 bytes
        MainActivity2 main = TaskListScreen.open();
        Menu toolbar = ((Toolbar) main.findViewById(R.id.main_tool_bar)).getMenu();

        // Each choice opens the dialog afresh through the settings action, then clicks one icon in
        // the dialog that TaskListScreen.dialog() returns.
        toolbar.performIdentifierAction(R.id.action_settings, 0);
        TaskListScreen.dialog().findViewById(R.id.imgNameAsc).performClick();
        assertEquals(List.of("a.zip", "b.zip", "c.zip"), titles(main, 0));
        toolbar.performIdentifierAction(R.id.action_settings, 0);
        TaskListScreen.dialog().findViewById(R.id.imgSizeDesc).performClick();
        assertEquals(List.of("c.zip", "b.zip", "a.zip"), titles(main, 0));

        toolbar.performIdentifierAction(R.id.action_settings, 0);
        // Only a and b have status "done", so they are the tasks Clear should remove; c is
        // unfinished and must stay.
        TaskListScreen.dialog().findViewById(R.id.lnClear).performClick();
        MaterialDialog confirm = TaskListScreen.dialog();
        confirm.getCustomView().findViewById(R.id.dialog_delete_from_memory).performClick(); // also from storage
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the work that the positive button queued on the main thread, so the removal has
        // happened before the checks below.
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("c.zip"), titles(main, 0));
        assertEquals(1, DatabaseHelper.getInstance(main).getAllTasks().size());
        assertFalse(new File(TaskListScreen.DIR, "a.zip").exists());
        assertFalse(new File(TaskListScreen.DIR, "b.zip").exists());
        // Only one started service is read, so the regex accepts the name of either removed task.
        Intent dropped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(4, dropped.getIntExtra("type", -1));
        assertTrue(dropped.getStringExtra("name").matches("[ab]\\.zip"));
    }

    /** The titles of the tab's rows, top to bottom. */
    private static List<String> titles(MainActivity2 main, int tab) {
        // Idles first, so work queued on the main thread, such as a list refresh after a sort, has
        // run before the rows are read.
        ShadowLooper.idleMainLooper();
        return TaskListScreen.titles(main.findViewById(R.id.vp_content), tab);
    }
}
