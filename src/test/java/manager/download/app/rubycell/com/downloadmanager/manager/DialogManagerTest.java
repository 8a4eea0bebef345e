/*
 * Creates a finished task for prop.zip with a URL and three bytes of content, opens the main
 * screen and opens that file's properties from the bottom menu. For a user without pro, the dialog
 * shows name, folder and size, but hides the URL and MD5. Its neutral button starts a chooser
 * whose inner ACTION_SEND intent carries the download link. With pro switched on, the properties
 * are opened again, and the URL and the MD5 must both appear. The MD5 text is polled because it
 * may be filled in later than the dialog.
 */
package manager.download.app.rubycell.com.downloadmanager.manager;

import static manager.download.app.rubycell.com.downloadmanager.TaskListScreen.DIR;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.afollestad.materialdialogs.DialogAction;
import com.rubycell.apps.internet.download.manager.R;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.TaskListScreen;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A finished file's properties; URL and MD5 for pro only; sharing its link. */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @After
    public void endPro() {
        // Runs even when the test fails, so later tests start without pro.
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(false);
    }

    @Test
    public void propertiesShowFileAndShareLinkWithUrlAndMd5ForProOnly() throws Exception {
        TaskListScreen.task("prop.zip", "done", "http://127.0.0.1:1/prop.zip", new byte[] {1, 2, 3});
        MainActivity2 main = TaskListScreen.open();

        TaskListScreen.pick(main, 2, "prop.zip", R.id.menu_bottom_property);
        View view = TaskListScreen.dialog().getCustomView();
        assertEquals("prop.zip", TaskListScreen.text(view, R.id.dialog_property_name));
        assertEquals(DIR, TaskListScreen.text(view, R.id.dialog_property_path));
        // The size text must match what StorageUtils.size gives for 3 bytes.
        assertEquals(StorageUtils.size(3), TaskListScreen.text(view, R.id.dialog_property_size));
        assertEquals(View.GONE, view.findViewById(R.id.dialog_property_url).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.dialog_property_md5).getVisibility());
        TaskListScreen.dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        // A chooser carries the intent it wraps in EXTRA_INTENT, so the share intent is read from
        // there.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(String.format(main.getString(R.string.message_download_link), "http://127.0.0.1:1/prop.zip"),
                share.getStringExtra(Intent.EXTRA_TEXT));

        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(true); // as the billing manager records it
        TaskListScreen.pick(main, 0, "prop.zip", R.id.menu_bottom_property);
        view = TaskListScreen.dialog().getCustomView();
        // Polls up to 100 times, 20 ms apart, until the MD5 field holds 32 characters, the length
        // of a hex MD5.
        for (int i = 0; i < 100 && TaskListScreen.text(view, R.id.dialog_property_md5).length() != 32; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("http://127.0.0.1:1/prop.zip", TaskListScreen.text(view, R.id.dialog_property_url));
        assertEquals("5289df737df57326fcdd22597afb1fac", TaskListScreen.text(view, R.id.dialog_property_md5));
    }
}
