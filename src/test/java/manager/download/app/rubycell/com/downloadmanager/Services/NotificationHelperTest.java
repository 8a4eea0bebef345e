/*
 * Robolectric tests of NotificationHelper. The first test posts a completed notification for a
 * seeded task and follows its content intent into MainActivity2, once while the activity is
 * running and once when it is started fresh. The second checks the notification channel, and
 * checks the tap target and flags of a running download's notification. Tasks come from
 * TaskListScreen.task, which writes database rows and files. Screen checks go through
 * TaskListScreen's view helpers after the main looper is idled.
 */
package manager.download.app.rubycell.com.downloadmanager.Services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.ViewPager;
import com.rubycell.apps.internet.download.manager.R;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.TaskListScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Tapping a completed-download notification brings the main screen to the finished task. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void completedNotificationFocusesTaskAndShowsItsProperties() throws Exception {
        // Two other finished tasks exist, so zulu.zip's row being first in the list later on is a
        // real reordering and not just the only row.
        TaskListScreen.task("alpha.zip", "done", "http://127.0.0.1:1/alpha.zip", new byte[] {1});
        TaskListScreen.task("beta.zip", "done", "http://127.0.0.1:1/beta.zip", new byte[] {1});
        TaskUrl task = TaskListScreen.task("zulu.zip", "done", "http://127.0.0.1:1/zulu.zip", new byte[] {1, 2});
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup().visible();
        MainActivity2 main = controller.get();

        NotificationHelper.getInstance(main).completed(task.getId(), ".zip");
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The saved Intent inside the PendingIntent is what the system would deliver when the
        // notification is tapped.
        Intent tap = shadowOf(shadowOf(manager).getNotification(task.getId()).contentIntent).getSavedIntent();
        controller.pause().newIntent(tap).resume(); // singleTask: the running screen gets it
        // Idling runs the posted work, such as opening the dialog and switching the page, before
        // the assertions read the screen.
        ShadowLooper.idleMainLooper();

        assertEquals(main.getString(R.string.dialog_property_title), TaskListScreen.dialog().getTitleView().getText());
        assertEquals("zulu.zip", TaskListScreen.text(TaskListScreen.dialog().getCustomView(), R.id.dialog_property_name));
        // Tab 2 is the finished tab in TaskListScreen's numbering.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        View row = TaskListScreen.row(main, 2, "zulu.zip");
        // row returns the progress-bar ancestor. Index 0 in its parent means it is the first row.
        assertEquals("the focused task comes first", 0, ((ViewGroup) row.getParent()).indexOfChild(row));

        // with the app closed, the same tap starts the main screen at the task
        controller.pause().stop().destroy();
        // Passing tap as the launch intent exercises the activity's creation path instead of
        // newIntent.
        main = Robolectric.buildActivity(MainActivity2.class, tap).setup().visible().get();
        row = TaskListScreen.row(main, 2, "zulu.zip");
        assertEquals("the focused task comes first", 0, ((ViewGroup) row.getParent()).indexOfChild(row));
    }

    @Test
    public void runningDownloadNotificationShowsOpensTheMainScreenAndStays() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper helper = NotificationHelper.getInstance(app);
        helper.completed(1, ".zip"); // a finished download's notification goes when tapped
        helper.createNotification(7, "run.zip", ".zip");

        // A channel at IMPORTANCE_NONE would post notifications that are never shown.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE,
                manager.getNotificationChannel("com.rubycell.apps.internet.download.manager").getImportance());
        Notification running = shadowOf(manager).getNotification(7);
        assertEquals(MainActivity2.class.getName(),
                shadowOf(running.contentIntent).getSavedIntent().getComponent().getClassName());
        // Masking with FLAG_AUTO_CANCEL gives 0 only when that bit is cleared.
        assertEquals("a running download's notification stays when tapped", 0, running.flags & Notification.FLAG_AUTO_CANCEL);
    }
}
