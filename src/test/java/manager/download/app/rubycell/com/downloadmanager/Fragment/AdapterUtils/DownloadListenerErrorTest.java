/*
 * Seeds one failed task and checks two sheet actions, once on tab 0 and once on tab 3. The report
 * action must start a mail chooser whose SENDTO mailto intent ends with the link. The open action
 * must start the app's browser MainActivity with the link in the "link" extra.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.rubycell.apps.internet.download.manager.R;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.TaskListScreen;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A failed task's link is reported by mail to support, or opened in the app's browser. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListenerErrorTest {

    @Test
    public void reportMailsTheLinkAndOpenShowsItInBrowser() throws Exception {
        String url = "http://127.0.0.1:1/broken.zip";
        TaskListScreen.task("broken.zip", "erorr", url, null);
        MainActivity2 main = TaskListScreen.open();

        for (int tab : new int[] {0, 3}) { // the all tab and the error tab build their own sheets
            TaskListScreen.pick(main, tab, "broken.zip", R.id.menu_bottom_report);
            // Report wraps its mail in a chooser, so the SENDTO intent is read from EXTRA_INTENT.
            Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getData().getScheme());
            // The mail text must end with a colon, a newline and then the task's link.
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(":\n" + url));

            TaskListScreen.pick(main, tab, "broken.zip", R.id.menu_bottom_open);
            Intent browser = shadowOf(main).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), browser.getComponent().getClassName());
            // The browser receives the exact link stored on the task.
            assertEquals(url, browser.getStringExtra("link"));
        }
    }
}
