/*
 * Drives the browser settings screens by clicking preference rows found by key. A click on the
 * auto-download switch is checked through the stored value. Further clicks open the advanced and
 * bookmark sub-screens, each started by intent and then built. A bookmark is exported to a text
 * file of JSON lines, deleted, and imported back through the file chooser dialog. The same
 * BookmarkManager is used to add, delete and read the bookmarks, so the checks see the database
 * the screens change.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import manager.download.app.rubycell.com.downloadmanager.browser.database.BookmarkManager;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The browser settings store their switches, open the sub-screens, and back up bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class BrowserSettingActivityTest {

    /**
     * Finds the row whose Preference key matches and clicks it by position, then idles the looper
     * so the click's effects, such as a started activity or a shown dialog, are in place. A
     * missing key fails the test.
     */
    private static void click(PreferenceActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // No row view is needed; the position doubles as the id.
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /**
     * Checks that the next started activity is of the expected class, then builds it from that
     * same intent, so any extras it carries reach the sub-screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void settingsScreensAndBookmarkBackup() throws Exception {
        BrowserSettingActivity settings = Robolectric.buildActivity(BrowserSettingActivity.class).setup().get();
        click(settings, "browser_auto_download_video");
        // A single click on the switch leaves the stored block setting false.
        assertFalse(new PreferenceManager(settings).getBlockAutoDownloadVideo());
        click(settings, "browser_setting_advance");
        next(settings, BrowserSettingAdvancedActivity.class);

        BookmarkManager bookmarks = new BookmarkManager(settings);
        bookmarks.addBookmark("Clips", "http://127.0.0.1/page.html");
        click(settings, "browser_setting_bookmark");
        BrowserSettingBookmarkActivity backup = next(settings, BrowserSettingBookmarkActivity.class);
        click(backup, "browser_export_bookmark_backup");
        // The export writes BookmarksExport.txt at the root of external storage, with one JSON
        // object per line holding "title" and "url".
        File exported = new File(Environment.getExternalStorageDirectory(), "BookmarksExport.txt");
        JSONObject line = new JSONObject(Files.readAllLines(exported.toPath(), StandardCharsets.UTF_8).get(0));
        assertEquals("Clips http://127.0.0.1/page.html", line.getString("title") + " " + line.getString("url"));

        // Deleting the bookmark first means that only the import can bring it back.
        bookmarks.deleteBookmark("http://127.0.0.1/page.html");
        click(backup, "browser_import_bookmark_backup");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView files = chooser.getListView();
        // The chooser lists file names, and the row matching the export's name is the one clicked.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (files.getAdapter().getItem(i).equals(exported.getName())) {
                files.performItemClick(null, i, i);
            }
        }
        List<BookmarkManager.Bookmark> restored = bookmarks.getAllBookmarks();
        // Exactly one bookmark must come back, with the exported URL.
        assertEquals(1, restored.size());
        assertEquals("http://127.0.0.1/page.html", restored.get(0).getUrl());
    }
}
