/*
 * Sets up a pro user with no privacy password and a finished, hidden zip file. The file is both on
 * disk in StorageUtils.HIDDEN_FILES and a DatabaseHelper row. The test opens the Hidden category
 * from the drawer and uses the "remove hidden" sheet action. The file must then sit in
 * StorageUtils.COMPRESSED with its bytes intact and its row must point there. No hidden rows may
 * remain, and the list must drop the file. The @After method turns pro off again.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ExpandableListView;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.nio.file.Files;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.TaskListScreen;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A pro user unhides a hidden file, which moves back to its category folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadyDeviceApplication.class)
public class DownloadButtonTest {

    @After
    public void endPro() {
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(false);
    }

    @Test
    public void unhideMovesFileToCategoryFolder() throws Exception {
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(true);
        // With the password off, the Hidden category opens without asking for one.
        SettingManager.getInstance(RuntimeEnvironment.getApplication()).setActivePassword(false); // no privacy lock
        byte[] content = {4, 5, 6};
        // The hidden folder is created first so the write below does not fail for a missing
        // parent.
        new File(StorageUtils.HIDDEN_FILES).mkdirs();
        Files.write(new File(StorageUtils.HIDDEN_FILES, "secret.zip").toPath(), content);
        TaskUrl task = new TaskUrl();
        task.setName("secret.zip");
        task.setUrl("http://127.0.0.1:1/secret.zip");
        task.setPath(StorageUtils.HIDDEN_FILES);
        task.setSuffix(".zip");
        // The size matches the 3 bytes written above.
        task.setSize(content.length);
        task.setStatus("done");
        task.setHidden(true);
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.createTask(task);
        MainActivity2 main = TaskListScreen.open();
        // the billing stand-in answers unpaid on start; record the purchase as the billing manager does
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(true);
        main.sendBroadcast(new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION"));
        ShadowLooper.idleMainLooper();

        // drawer: Categories > Hidden
        ExpandableListView drawer = main.findViewById(R.id.left_drawer);
        // Group 0, child 8 of the drawer is Categories > Hidden.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 8)), 0);
        ShadowLooper.idleMainLooper();
        TaskListScreen.pick(main, 2, "secret.zip", R.id.menu_bottom_remove_hidden);
        ShadowLooper.idleMainLooper();

        assertFalse(new File(StorageUtils.HIDDEN_FILES, "secret.zip").exists());
        // A .zip file lands in the compressed category folder, and the unchanged bytes 4, 5, 6
        // show a move rather than a new file.
        assertArrayEquals(content, Files.readAllBytes(new File(StorageUtils.COMPRESSED, "secret.zip").toPath()));
        // The row is found under the new path, so the database path changed along with the file.
        assertNotNull(db.getTaskByName("secret.zip", StorageUtils.COMPRESSED));
        assertEquals(0, db.getAllTasksHidden().size());
        assertNull(TaskListScreen.row(main, 2, "secret.zip"));
    }
}
