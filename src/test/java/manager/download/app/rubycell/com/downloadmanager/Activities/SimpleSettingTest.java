/*
 * Tests the settings screen reached from the drawer, plus several drawer rows, through real clicks
 * under Robolectric. openSettings starts MainActivity2 as a free user, taps System > Settings
 * through clickDrawer and builds SimpleSetting from the started intent. click taps a preference
 * row by key, and until waits for background work by running the main looper between checks.
 * launchAsPro is also used by SettingScheduleActivityTest. The @After method restores the values
 * the tests change.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.ConfigBackup.SettingPrefGoogle;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.UrlValidate;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen opened from the drawer (System, Settings). */
@RunWith(RobolectricTestRunner.class)
public class SimpleSettingTest {

    /** The settings live in process-wide singletons: put back what these tests change. */
    @After
    public void defaults() {
        SettingManager settings = SettingManager.getInstance(RuntimeEnvironment.getApplication());
        // Restores 3 parallel downloads, Wi-Fi permission and the thread display switch on, and
        // language index 1, which the language test below picks as English (US).
        settings.setDownloadNo(3);
        settings.setWifiPermission(true);
        settings.setShowMultiThreadDownload(true);
        ConfigUtils.saveIntSetting(RuntimeEnvironment.getApplication(), "SELECTED_LANGUAGE", 1);
        // Locale.setDefault changes the JVM-wide default, so the German switch would otherwise
        // carry over into later tests.
        Locale.setDefault(Locale.US);
    }

    /** Download and network settings reach SettingManager; a new file extension is caught. */
    @Test
    public void downloadSettingsAreStoredAndANewExtensionIsCaught() {
        SimpleSetting setting = openSettings();
        SettingManager settings = SettingManager.getInstance(setting);
        ListView list = setting.getListView();

        // getView(null, list) builds a fresh row view for the preference, and its SeekBar writes
        // the setting directly.
        SeekBar parallel = setting.findPreference("setting_download_no").getView(null, list).findViewById(R.id.seekBar);
        parallel.setProgress(4);
        // The seek bar is offset by one: progress 4 stores 5 parallel downloads.
        assertEquals(5, settings.getDownloadNo());

        // The current value is read first, so the check holds whichever default is set; the click
        // must flip it.
        boolean wifiOnly = settings.getWifiPermission();
        click(setting, "setting_wifi_permission");
        assertEquals(!wifiOnly, settings.getWifiPermission());

        // Before the extension is added, a link to a .qqz file is not accepted as a download.
        assertFalse(UrlValidate.isValidate("http://127.0.0.1/files/disk.qqz"));
        click(setting, "setting_add_file_extension");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.txt_new_extension)).setText(".qqz");
        // The positive button saves the extension typed into the dialog's custom view.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(UrlValidate.isValidate("http://127.0.0.1/files/disk.qqz"));
    }

    /** Interface switches reach SettingManager; a picked language is applied and saved. */
    @Test
    public void interfaceSettingsAndLanguageAreApplied() {
        SimpleSetting setting = openSettings();
        SettingManager settings = SettingManager.getInstance(setting);

        // Same toggle pattern as the Wi-Fi switch: read the value, click, expect the opposite.
        boolean threads = settings.getShowMultiThreadDownload();
        click(setting, "SHOW_MULTI_THREAD_DOWNLOADING");
        assertEquals(!threads, settings.getShowMultiThreadDownload());

        click(setting, "selected_language");
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = languages.getListView();
        // The row view is taken from the adapter so the list's item listener gets a real view for
        // position 2.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2); // Deutsch
        ShadowLooper.idleMainLooper();
        assertEquals("de", setting.getResources().getConfiguration().locale.getLanguage());
        // The pick is saved as an int under SELECTED_LANGUAGE in the default shared preferences; 1
        // is returned if the key is missing.
        assertEquals(2, android.preference.PreferenceManager.getDefaultSharedPreferences(setting)
                .getInt("SELECTED_LANGUAGE", 1));
        // the screen reloads itself to show the new language
        assertTrue(setting.isFinishing());
        // The restart intent targets SimpleSetting, and building a new activity from it shows the
        // screen as it appears after the reload.
        Intent reload = shadowOf(setting).getNextStartedActivity();
        assertEquals(SimpleSetting.class.getName(), reload.getComponent().getClassName());
        SimpleSetting german = Robolectric.buildActivity(SimpleSetting.class, reload).setup().get();
        assertEquals("Sprache", german.findPreference("selected_language").getTitle().toString());
        // A freshly built MainActivity2 also shows German, so the language reaches other screens
        // too.
        assertEquals("Alle", Robolectric.buildActivity(MainActivity2.class).setup().get().getTitle().toString());

        click(german, "selected_language");
        ListView again = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Switching back to English (US) undoes the change, and the main title returns to "All".
        again.performItemClick(again.getAdapter().getView(1, null, again), 1, 1); // English (US)
        ShadowLooper.idleMainLooper();
        assertEquals("All", Robolectric.buildActivity(MainActivity2.class).setup().get().getTitle().toString());
    }

    /** The about rows open the store, mail and fan page. */
    @Test
    public void aboutRowsOpenStoreMailAndFanPage() {
        SimpleSetting setting = openSettings();

        // The rate row must start ACTION_VIEW on the store's web address.
        click(setting, "rate_review");
        Intent rate = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString(), rate.getDataString().startsWith("https://play.google.com/"));

        click(setting, "send_feedback");
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        // Feedback is wrapped in a chooser, so the mail intent is read from its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        click(setting, "our_fanpage");
        Intent page = shadowOf(setting).getNextStartedActivity();
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://www.facebook.com/"));

        // the drawer's System group: Video tutorial, Contact us
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // In drawer group 2, child 1 opens the video link directly. Child 3 shows a dialog whose
        // negative button leads to the mail chooser.
        assertTrue(clickDrawer(main, 2, 1).getDataString().startsWith("https://www.youtube.com/"));
        clickDrawer(main, 2, 3);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        Intent feedback = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", feedback.getData().getScheme());
    }

    /** Sign in to Drive, back the settings up (encrypted), change them, restore them. */
    @Test
    public void settingsAreBackedUpToDriveAndRestored() throws Exception {
        SimpleSetting setting = openSettings();
        SettingManager settings = SettingManager.getInstance(setting);

        click(setting, "login_google");
        String signOut = setting.getString(R.string.text_logout_google);
        // Sign-in completes on another thread, so the test polls until the row title changes to
        // the sign-out text.
        until(() -> signOut.contentEquals(setting.findPreference("login_google").getTitle())); // connects on its own thread
        assertTrue(SettingPrefGoogle.getInstance(setting).getLogin());

        // 7 is a marker value: it is set before the backup and looked for again after the restore.
        settings.setDownloadNo(7);
        click(setting, "backup_data");
        File folder = new File(setting.getFilesDir(), "drive");
        // Waits until the drive folder under the app's files directory holds more than one entry.
        // The .properties files are then filtered out, and exactly one data file must remain.
        until(() -> folder.list() != null && folder.list().length > 1);
        File[] drive = folder.listFiles(f -> f.isFile() && !f.getName().endsWith(".properties"));
        assertEquals(1, drive.length);
        String stored = new String(Files.readAllBytes(drive[0].toPath()), StandardCharsets.UTF_8);
        // The stored text must be non-empty and must not contain the setting key in plain form;
        // that is how encryption is checked here.
        assertFalse(stored, stored.isEmpty() || stored.contains("setting_download_no"));

        settings.setDownloadNo(2);
        click(setting, "restore_data");
        // Setting 2 just before the restore makes sure the 7 seen here comes from the backup.
        until(() -> settings.getDownloadNo() == 7);
        assertTrue(setting.isFinishing()); // reloaded to show the restored values

        // The same row toggles: clicking it while signed in signs out.
        click(setting, "login_google"); // signs out
        assertFalse(SettingPrefGoogle.getInstance(setting).getLogin());
    }

    /**
     * The main screen of a pro user. Billing's stand-in answers "not bought" once the screen has
     * started, so the purchase is then recorded again the way GoogleBillingManager records one.
     */
    static MainActivity2 launchAsPro() {
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(true);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Startup work runs before the flag is set again. In the reverse order, the startup answer
        // would switch pro off after this method returns.
        ShadowLooper.idleMainLooper();
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(true);
        // The broadcast makes the already open screen refresh its pro-dependent views from the
        // flag.
        main.sendBroadcast(new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION"));
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 100 rounds of 50 ms, about five seconds. Each round runs the main looper so
        // results that background threads post there are applied.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The condition is checked once more after the loop, so a timeout fails with an
        // AssertionError instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    static SimpleSetting openSettings() {
        // The flag is set before the main screen is built, so settings always open for a free
        // user.
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(false);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Intent next = clickDrawer(main, 2, 0); // System, Settings
        assertEquals(SimpleSetting.class.getName(), next.getComponent().getClassName());
        SimpleSetting setting = Robolectric.buildActivity(SimpleSetting.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return setting;
    }

    /** Taps a row of the drawer and gives the activity it starts, if any. */
    static Intent clickDrawer(MainActivity2 main, int group, int child) {
        // Drains what the screen started on its own, so the returned intent is the one this tap
        // caused; the result is null if the tap starts nothing.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the screen started by itself (such as the storage permission request)
        }
        ExpandableListView drawer = main.findViewById(R.id.left_drawer);
        // Maps group and child to the flat row index the list view uses; group 2, child 0 is
        // System > Settings.
        int row = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // Passing the adapter's row view gives the click listener a real view.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, 0);
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    static void click(PreferenceActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the preference found for the key. The first match
            // is clicked and the looper run so its handler completes.
            if (adapter.getItem(i) == activity.findPreference(key)) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached when no row holds that preference, so a wrong key fails the test at once.
        throw new AssertionError(key + " is not on the screen");
    }
}
