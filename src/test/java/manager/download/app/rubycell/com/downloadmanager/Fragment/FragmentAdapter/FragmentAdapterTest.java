/*
 * Seeds four finished tasks. One is removed from its row's bottom sheet with its file kept, and
 * two are selected and deleted together, with their files, from the action mode bar. Each result
 * is checked in the database by name in TaskListScreen.DIR, on disk and in the rows of tabs 0 and
 * 2. d.zip is never touched and serves as a control.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter;

import static manager.download.app.rubycell.com.downloadmanager.TaskListScreen.DIR;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.CheckBox;
import androidx.appcompat.widget.ActionMenuView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.TaskListScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Remove from a row's sheet, and Delete of several selected rows with their files. */
@RunWith(RobolectricTestRunner.class)
public class FragmentAdapterTest {

    /**
     * Remove without the file checkbox keeps the file, while Delete with it ticked removes both
     * the rows and the files.
     */
    @Test
    public void removeOneTaskAndDeleteSelectedTasksWithTheirFiles() throws Exception {
        // Each task gets a three-byte file, so the existence checks have real files to find.
        for (String name : new String[] {"a.zip", "b.zip", "c.zip", "d.zip"}) {
            TaskListScreen.task(name, "done", "http://127.0.0.1:1/" + name, new byte[] {1, 2, 3});
        }
        MainActivity2 main = TaskListScreen.open();
        DatabaseHelper db = DatabaseHelper.getInstance(main);

        // Opens the bottom sheet of a.zip's row in tab 2 and picks its remove item.
        TaskListScreen.pick(main, 2, "a.zip", R.id.menu_bottom_remove); // "delete the file" left unticked
        TaskListScreen.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(db.getTaskByName("a.zip", DIR));
        // The file survives because the dialog's delete-file option was left unticked.
        assertTrue(new File(DIR, "a.zip").exists());
        assertNull(TaskListScreen.row(main, 0, "a.zip"));

        // b selected from its sheet, c by its type icon, then Delete from the action bar's overflow
        TaskListScreen.pick(main, 0, "b.zip", R.id.menu_bottom_select_delete);
        // Tapping c's type icon adds it to the selection that b started.
        TaskListScreen.row(main, 0, "c.zip").findViewById(R.id.item_download_image).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup bar = main.findViewById(R.id.action_mode_bar);
        // The overflow menu is the bar's ActionMenuView child, found by its type instead of an id.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ActionMenuView) {
                ((ActionMenuView) bar.getChildAt(i)).getMenu().performIdentifierAction(R.id.action_del, 0);
            }
        }
        ShadowLooper.idleMainLooper();
        // Ticking the dialog's checkbox before confirming makes the deletion remove the files too.
        MaterialDialog confirm = TaskListScreen.dialog();
        ((CheckBox) confirm.getCustomView().findViewById(R.id.dialog_delete_cb_delete)).setChecked(true);
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        for (String name : new String[] {"b.zip", "c.zip"}) {
            assertNull(db.getTaskByName(name, DIR));
            assertFalse(new File(DIR, name).exists());
            assertNull(TaskListScreen.row(main, 2, name));
        }
        // d was never selected, so its file and its row in tab 0 remain.
        assertTrue(new File(DIR, "d.zip").exists());
        assertNotNull(TaskListScreen.row(main, 0, "d.zip"));
    }
}
