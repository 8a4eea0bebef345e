/*
 * Checks what MainActivity2 does at start with the supported-sites list when the database says
 * version 2 and the stored version is 1. The database contents are written to a temporary JSON
 * file, and its path goes in the system property firebase.database.file. The user is made a
 * returning one. After start the test pumps the main looper and dismisses every other dialog until
 * the "Supported sites:" dialog shows. It then expects that dialog to list only the version 2
 * site, while the settings hold the sites of both versions and the version becomes 2.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.MyIntents;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** On start the supported-sites list is read from the database, stored, and its new sites shown. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSupportUtilsTest {

    /**
     * Runs after each test, pass or fail, so later tests see a first-time user and no database
     * file.
     */
    @After
    public void reset() {
        // SettingManager keeps its preferences from the first test that used it.
        SettingManager.getInstance(RuntimeEnvironment.getApplication()).setFirstTimeUsedApp(true);
        System.clearProperty("firebase.database.file");
    }

    @Test
    public void startRefreshesSupportedSites() throws Exception {
        File db = File.createTempFile("rtdb", ".json");
        db.deleteOnExit();
        // Sites are grouped by version under DownloadNew, with key "1" holding old.example and key
        // "2" holding new.example. The Java escapes leave the regex old\.example in the JSON
        // value.
        Files.write(db.toPath(), ("{\"VersionDownloadSupport\": 2, \"DownloadSupport\": {\"DownloadNew\": {"
                + "\"1\": [{\"pattern\": \"old\\\\.example\", \"link\": \"old.example\"}],"
                + "\"2\": [{\"pattern\": \"new\\\\.example\", \"link\": \"new.example\"}]}}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", db.getPath());
        // A returning user: the first run (language, intro) is over.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ConfigUtils.saveIntSetting(app, MyIntents.FIRST_USE_APP, 1);
        SettingManager settings = SettingManager.getInstance(app);
        settings.setFirstTimeUsedApp(false);
        // With version 1 stored, only the group under key "2" counts as new, which is why the
        // dialog should show exactly one row.
        settings.setDownloadSupportVersion(1);

        Robolectric.buildActivity(MainActivity2.class).setup();
        MaterialDialog dialog = null;
        // At most five rounds. Each idle may bring up the next dialog, and the loop ends as soon
        // as the sites dialog is found.
        for (int i = 0; i < 5 && dialog == null; i++) {
            ShadowLooper.idleMainLooper();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof MaterialDialog && shown.isShowing()
                        && ((MaterialDialog) shown).getTitleView().getText().toString().equals("Supported sites:")) {
                    dialog = (MaterialDialog) shown;
                } else if (shown.isShowing()) {
                    // What's new (its dismissal starts the look-up) or the Play services notice.
                    shown.dismiss();
                }
            }
        }
        assertNotNull("no supported-sites dialog", dialog);
        RecyclerView sites = dialog.getRecyclerView();
        // A RecyclerView makes its rows only when it is laid out, so it is measured with zero
        // specs and laid out in a 1000 by 1000 box.
        sites.measure(0, 0);
        sites.layout(0, 0, 1000, 1000);
        assertEquals(1, sites.getChildCount());
        assertEquals("new.example", ((TextView) sites.getChildAt(0).findViewById(R.id.tvWeb)).getText().toString());
        List<String> stored = new ArrayList<>();
        for (DownloadSupport site : settings.getDownloadSupport()) {
            stored.add(site.getWebNameSupport());
        }
        // The stored list keeps both groups, with the version 1 site first.
        assertEquals(List.of("old.example", "new.example"), stored);
        assertEquals(2, settings.getDownloadSupportVersion());
    }
}
