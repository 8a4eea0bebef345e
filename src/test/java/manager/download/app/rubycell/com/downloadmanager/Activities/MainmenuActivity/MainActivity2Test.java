/*
 * Covers the main screen MainActivity2: launching and its tabs, the first-run steps, backup
 * restore, drawer filters, hidden files behind pro and a password, search, Quit, imported and
 * Add-later links, release of hidden files after pro ends, and resuming after the network returns.
 * The @Before hook nulls the static singletons through reflection, so each test starts with new
 * database, settings and subscription objects. Tasks are seeded straight into DatabaseHelper with
 * addTask. Several tests open the list through openList, which marks the first run as done and
 * grants storage. Dialogs are found with shownMaterialDialog and the drawer is driven with
 * clickDrawer, and the main looper is idled so posted work has run before anything is read. Tab
 * contents are compared as sorted titles, so adapter order does not matter.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ExpandableListView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.lang.reflect.Field;
import java.nio.file.StandardCopyOption;
import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments.ContentFragment;
import manager.download.app.rubycell.com.downloadmanager.TaskListScreen;
import android.net.ConnectivityManager;
import android.os.Environment;
import manager.download.app.rubycell.com.downloadmanager.LocalFileServer;
import manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Services.ResumeSupport;
import org.robolectric.shadows.ShadowEnvironment;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ImportSettingToDb;
import manager.download.app.rubycell.com.downloadmanager.Utils.MyIntents;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.tutorial.TutorialActivity;
import org.junit.Before;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The launcher opens the main screen, whose tabs list the tasks of the database. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    /**
     * The program keeps its database, settings and pro state in static singletons that outlive a
     * test; dropping them lets each test start as a fresh install.
     */
    @Before
    public void startAsAFreshInstall() throws Exception {
        // Needed for the one instance field below, which lives on the running application object.
        Application app = RuntimeEnvironment.getApplication();
        // With instance null, the next getInstance builds a new helper for this test's
        // application.
        clearField(DatabaseHelper.class, "instance", null);
        clearField(SettingManager.class, "instance", null);
        clearField(SharedUserSubscriptionInfo.class, "sharedInstance", null);
        // db is an instance field, so it is cleared on the application object; the static fields
        // above take a null target.
        clearField(DownloadManagerApplication.class, "db", app);
        // Search text and filter kept in static fields of ContentFragment would otherwise narrow
        // the next test's tabs.
        ContentFragment.valueSearch = null;
        ContentFragment.intentSearchFilter = null;
    }

    @Test
    public void launcherListsTasksInTheirTabs() throws Exception {
        // "erorr" is the failed status exactly as the tabs expect it.
        addTask("finished.zip", "done");
        addTask("broken.zip", "erorr");

        // The launcher activity is found from the manifest rather than named, so the test also
        // checks which activity the launcher opens.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // visible() attaches the window, so the pager lays out its pages before they are read.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher)
                .setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);

        assertEquals(5, pager.getAdapter().getCount());
        // Tab 0 lists every task, tab 2 only the finished one and tab 3 only the failed one.
        assertEquals(List.of("broken.zip", "finished.zip"), titlesOnTab(pager, 0));
        assertEquals(List.of("finished.zip"), titlesOnTab(pager, 2));
        assertEquals(List.of("broken.zip"), titlesOnTab(pager, 3));
    }

    /** Once pro has ended, hidden files go back to their category folder, decrypted. */
    @Test
    public void hiddenFilesAreReleasedWhenProEnds() throws Exception {
        // Pro is off before the screen starts, which is the condition for releasing hidden files.
        manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo
                .getSharedInstance().setProVersion(false);
        File hidden = new File(StorageUtils.HIDDEN_FILES);
        hidden.mkdirs();
        // made by the application at start where the Download folder exists, as on a device
        new File(StorageUtils.COMPRESSED).mkdirs();
        // free space for the decrypted copy
        org.robolectric.shadows.ShadowStatFs.registerStats(
                android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        byte[] plain = "bytes of a plain hidden file".getBytes("UTF-8");
        // Bytes 0 to 255 repeating, since the cast keeps the low 8 bits: i = 300 gives 44.
        byte[] secret = new byte[5000];
        for (int i = 0; i < secret.length; i++) {
            secret[i] = (byte) i;
        }
        // the encrypted form: a marker, then every 7th byte inverted
        byte[] marker = "ada_encrypt".getBytes("UTF-8");
        // copyOf copies the 11 marker bytes and pads with 5000 zeros, which the loop then fills.
        byte[] encrypted = java.util.Arrays.copyOf(marker, marker.length + secret.length);
        for (int i = 0; i < secret.length; i++) {
            // Indices 0, 7, 14 and so on are inverted: secret[7] = 7 is stored as ~7, that is -8.
            encrypted[marker.length + i] = (byte) (i % 7 == 0 ? ~secret[i] : secret[i]);
        }
        Files.write(new File(hidden, "plain.zip").toPath(), plain);
        Files.write(new File(hidden, "secret.zip").toPath(), encrypted);
        // Both files get a finished hidden row in HIDDEN_FILES, sized from the file: 28 bytes for
        // plain.zip and 5011 for secret.zip.
        for (String name : new String[] {"plain.zip", "secret.zip"}) {
            TaskUrl task = new TaskUrl();
            task.setName(name);
            task.setUrl("http://127.0.0.1/" + name);
            task.setPath(StorageUtils.HIDDEN_FILES);
            task.setSuffix(".zip");
            task.setSize(new File(hidden, name).length());
            task.setStatus("done");
            task.setHidden(true);
            DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).createTask(task);
        }

        Robolectric.buildActivity(MainActivity2.class).setup();
        File released = new File(StorageUtils.COMPRESSED, "secret.zip");
        // Polls up to 100 times at 50 ms, about five seconds, for the released secret.zip.
        for (int i = 0; i < 100 && !released.exists(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(); // decryption runs in the background
        }

        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        try {
            org.junit.Assert.assertArrayEquals(plain, Files.readAllBytes(new File(StorageUtils.COMPRESSED, "plain.zip").toPath()));
            org.junit.Assert.assertArrayEquals(secret, Files.readAllBytes(released.toPath()));
            // No hidden rows may remain, and the moved row now has the COMPRESSED path.
            assertEquals(0, db.getAllTasksHidden().size());
            assertEquals(StorageUtils.COMPRESSED, db.getTaskByName("secret.zip", StorageUtils.COMPRESSED).getPath());
        } finally {
            // the database outlives this test: leave no rows for the other tests
            for (String name : new String[] {"plain.zip", "secret.zip"}) {
                // Both paths are tried because an assertion may fail before or after a row has
                // moved.
                for (String path : new String[] {StorageUtils.COMPRESSED, StorageUtils.HIDDEN_FILES}) {
                    TaskUrl left = db.getTaskByName(name, path);
                    if (left != null) {
                        db.deleteTask(left.getId());
                    }
                }
            }
        }
    }

    /** The first start asks the language, then storage, then shows the tutorial; Done opens the list. */
    @Test
    public void firstRunAsksLanguageThenStorageThenShowsTheTutorial() {
        // After @Before no FIRST_USE_APP is stored, so this start is a first run and shows the
        // language dialog.
        MainActivity2 first = Robolectric.buildActivity(MainActivity2.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        MaterialDialog language = shownMaterialDialog();
        // Item 2 of the language list is German; choosing it must restart the screen.
        assertEquals("Deutsch", language.getItems().get(2).toString());
        language.setSelectedIndex(2);
        language.getActionButton(DialogAction.POSITIVE).performClick();
        // The language change finishes this screen and starts a new one with the "language_change"
        // action.
        Intent restart = shadowOf(first).getNextStartedActivity();
        assertEquals("language_change", restart.getAction());
        assertTrue(first.isFinishing());

        MainActivity2 second = Robolectric.buildActivity(MainActivity2.class, restart).setup().get();
        // The restarted screen runs with the chosen locale, "de".
        assertEquals("de", second.getResources().getConfiguration().locale.getLanguage());
        ShadowActivity.PermissionsRequest asked = shadowOf(second).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The grant is recorded on the application first, so permission checks made after the
        // callback also see it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        second.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent tutorial = shadowOf(second).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        Activity intro = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        View done = intro.findViewById(R.id.layout_done_tutorial);
        // Taps Next until Done shows, at most 10 times, so a missing Done fails the test rather
        // than hanging it.
        for (int page = 0; page < 10 && done.getVisibility() != View.VISIBLE; page++) {
            intro.findViewById(R.id.layout_next_tutorial).performClick();
            ShadowLooper.idleMainLooper();
        }
        done.performClick();
        assertEquals(MainActivity2.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Done records that the first run is over.
        assertFalse(SettingManager.getInstance(intro).getFirstTimeUsedApp());
    }

    /** A first start that finds a database backup (made by the idle download service) and an empty list offers to restore it. */
    @Test
    public void firstRunRestoresTheBackup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        addTask("kept.zip", "done");
        // 7 is saved before the backup and changed to 3 afterwards, so only a restore can bring 7
        // back.
        SettingManager.getInstance(app).setDownloadNo(7);
        // Copies the settings into the database, so the database file also carries them.
        new ImportSettingToDb(app, db).backupSettingToDb();
        // Closed first so that the copied file holds every write made above.
        db.close();
        // The backup is placed under the external files directory at ADA/DownloadManager.db, where
        // this test expects the first start to find it.
        File backup = new File(app.getExternalFilesDir(null), "ADA/DownloadManager.db");
        backup.getParentFile().mkdirs();
        Files.copy(app.getDatabasePath("DownloadManager").toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // then the app data was cleared, the language chosen and storage granted
        db.deleteTask(db.getAllTasks().get(0).getId());
        SettingManager.getInstance(app).setDownloadNo(3);
        ConfigUtils.saveIntSetting(app, MyIntents.FIRST_USE_APP, 1);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        MaterialDialog offer = shownMaterialDialog();
        assertEquals(app.getString(R.string.restore_data_title), offer.getTitleView().getText().toString());
        offer.getActionButton(DialogAction.POSITIVE).performClick();

        // After restoring, the deleted row and the saved setting of 7 are back.
        assertEquals("kept.zip", db.getAllTasks().get(0).getName());
        assertEquals(7, SettingManager.getInstance(app).getDownloadNo());
        // The restore ends by starting the main screen again.
        assertEquals(MainActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The drawer narrows the list to a category, to a period, and (pro, with the password) to the hidden files. */
    @Test
    public void drawerShowsACategoryAPeriodAndTheHiddenFiles() throws Exception {
        // The third argument is the category suffix, so film.mp4 is filed as a video and the
        // others as compressed.
        addTask("film.mp4", "done", "video", false);
        addTask("old.zip", "done", "compressed", false);
        addTask("secret.zip", "done", "compressed", true);
        // An old date keeps old.zip out of Today but leaves it in All time.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE task SET date = ? WHERE task_name = ?", new Object[] {"2001-01-01 10:00:00", "old.zip"});
        // pro while the list opens, so the hidden files are kept; the store then answers "not pro"
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(true);
        MainActivity2 main = openList();

        clickDrawer(main, 0, 6); // Videos
        assertEquals(List.of("film.mp4"), titlesOnTab(main.findViewById(R.id.vp_content), 0));
        clickDrawer(main, 1, 0); // Today
        assertEquals(List.of("film.mp4"), titlesOnTab(main.findViewById(R.id.vp_content), 0));
        clickDrawer(main, 1, 3); // All time
        assertEquals(List.of("film.mp4", "old.zip"), titlesOnTab(main.findViewById(R.id.vp_content), 0));
        // a hidden download that finishes meanwhile stays out of the period's list
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResumeSupport.network(ConnectivityManager.TYPE_WIFI);
        new File(StorageUtils.HIDDEN_FILES).mkdirs();
        try (LocalFileServer server = new LocalFileServer(2048)) {
            // Type 6 with hidden true downloads private.zip into HIDDEN_FILES while the list is
            // filtered by period.
            Robolectric.buildService(DownloadService.class, new Intent(main, DownloadService.class)
                    .setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD")
                    .putExtra("type", 6).putExtra("url", server.url("private.zip")).putExtra("path", StorageUtils.HIDDEN_FILES)
                    .putExtra("name", "private.zip").putExtra("pausing", "NO").putExtra("devisible", "1")
                    .putExtra("number_thread", "1").putExtra("total_size", "2048").putExtra("hidden", true))
                    .create().startCommand(0, 1);
            ReadyDeviceApplication.waitFor(() -> ReadyDeviceApplication.row("private.zip", StorageUtils.HIDDEN_FILES) != null
                    && "done".equals(ReadyDeviceApplication.row("private.zip", StorageUtils.HIDDEN_FILES).getStatus()));
        }
        assertEquals(List.of("film.mp4", "old.zip"), titlesOnTab(main.findViewById(R.id.vp_content), 0));
        ExpandableListView drawer = main.findViewById(R.id.left_drawer);
        // Group 0 has 8 children without pro; with pro the hidden-files row is added at index 8,
        // the row clicked below.
        assertEquals(8, drawer.getExpandableListAdapter().getChildrenCount(0)); // no hidden row for non-pro

        // a purchase, as GoogleBillingManager reports it
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(true);
        // This broadcast makes the screen take up the new pro state, so the drawer offers the
        // hidden-files row.
        main.sendBroadcast(new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION"));
        ShadowLooper.idleMainLooper();
        SettingManager.getInstance(main).setPasswordPrivacy("1234");
        clickDrawer(main, 0, 8); // Hidden files
        MaterialDialog ask = shownMaterialDialog();
        ((EditText) ask.getView().findViewById(R.id.editText_pass1)).setText("0000");
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(main.getString(R.string.dialog_ask_pass_error), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("film.mp4", "old.zip"), titlesOnTab(main.findViewById(R.id.vp_content), 0));
        ask = shownMaterialDialog(); // asked again
        ((EditText) ask.getView().findViewById(R.id.editText_pass1)).setText("1234");
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The correct password lists the hidden rows, including the one downloaded in the
        // meantime.
        assertEquals(List.of("private.zip", "secret.zip"), titlesOnTab(main.findViewById(R.id.vp_content), 0));
    }

    /** Text typed in the toolbar's search box narrows the tabs to the matching names. */
    @Test
    public void searchNarrowsTheList() {
        addTask("film.mp4", "done");
        addTask("song.mp3", "done");
        addTask("broken.zip", "erorr");
        MainActivity2 main = openList();
        MenuItem search = ((Toolbar) main.findViewById(R.id.main_tool_bar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("SON", false);
        ShadowLooper.idleMainLooper();
        ViewPager pager = main.findViewById(R.id.vp_content);
        assertEquals(List.of("song.mp3"), titlesOnTab(pager, 0));
        assertEquals(List.of("song.mp3"), titlesOnTab(pager, 2));
        assertEquals(List.of(), titlesOnTab(pager, 3));

        ((SearchView) search.getActionView()).setQuery("", false);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("broken.zip", "film.mp4", "song.mp3"), titlesOnTab(pager, 0));
    }

    /** Quit in the drawer, once confirmed, stops the downloads and the service and closes the list. */
    @Test
    public void quitStopsTheServiceAndCloses() {
        MainActivity2 main = openList();
        // Group 2, child 5 is Quit; the confirmation dialog follows.
        clickDrawer(main, 2, 5); // System: Quit
        MaterialDialog confirm = shownMaterialDialog();
        assertEquals(main.getString(R.string.dialog_exit_app), confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(main.isFinishing());

        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), stop.getComponent().getClassName());
        // Quit sends the service the type 7 command.
        assertEquals(7, stop.getIntExtra("type", -1));
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, stop).create();
        service.startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // Handling that command makes the service stop itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** Links imported from a text file, and one set aside with "Add later", wait as pending rows. */
    @Test
    public void importedAndAddLaterLinksWaitAsPendingRows() throws Exception {
        MainActivity2 main = openList();
        File text = new File(main.getCacheDir(), "links.txt");
        // Three lines, one of them not a link; port 9 on the loopback is used as a host that is
        // never reached.
        Files.write(text.toPath(), "http://127.0.0.1:9/a.zip\nnot a link\nhttp://127.0.0.1:9/b.zip\n".getBytes("UTF-8"));

        main.findViewById(R.id.fab_import_file).performClick();
        // The import button opens an ACTION_GET_CONTENT picker; receiveResult hands back the text
        // file as the chosen Uri.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(text)));
        ShadowLooper.idleMainLooper();

        // "Add later" is offered when the host cannot be reached
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        String unreachable = "http://127.0.0.1:" + closed.getLocalPort() + "/c.zip";
        closed.close();
        manager.download.app.rubycell.com.downloadmanager.Activities.DialogViewActivity2 dialog = Robolectric.buildActivity(
                manager.download.app.rubycell.com.downloadmanager.Activities.DialogViewActivity2.class,
                new Intent().putExtra("url", unreachable)).setup().get();
        View addLater = dialog.findViewById(R.id.dialog_editor_btn_add_later);
        // Polls up to about five seconds for the Add-later button, which shows once the lookup
        // fails.
        for (int i = 0; i < 100 && addLater.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        addLater.performClick();
        ShadowLooper.idleMainLooper();

        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        for (String url : new String[] {"http://127.0.0.1:9/a.zip", "http://127.0.0.1:9/b.zip", unreachable}) {
            // A pending row uses the url as its name, "unknown" plus the url as its path, and
            // "unknown" as its status.
            assertEquals("unknown", db.getTaskByName(url, "unknown" + url).getStatus());
        }
        ViewPager pager = main.findViewById(R.id.vp_content);
        List<String> pending = new ArrayList<>(List.of("http://127.0.0.1:9/a.zip", "http://127.0.0.1:9/b.zip", unreachable));
        Collections.sort(pending);
        // The "not a link" line gets no row, so the tab holds exactly the three pending links.
        assertEquals(pending, titlesOnTab(pager, 0));

        // a pending row's start button sends its link back to the add dialog
        View row = manager.download.app.rubycell.com.downloadmanager.TaskListScreen.row(main, 0, "http://127.0.0.1:9/b.zip");
        // Drains earlier starts so the next read is the one the continue button caused.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what opened before
        }
        row.findViewById(R.id.item_download_continue).performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals("com.rubycell.apps.internet.download.manager.ADD_URL", again.getAction());
        assertEquals("http://127.0.0.1:9/b.zip", again.getStringExtra("url"));

        // the link cannot be reached: its row turns into a remove button, which drops it for good
        View error = Robolectric.buildActivity(manager.download.app.rubycell.com.downloadmanager.Activities.DialogViewActivity2.class,
                again).setup().get().findViewById(R.id.tv_error_message);
        for (int i = 0; i < 100 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // After the error, the same button removes the row and its database entry.
        TaskListScreen.row(main, 0, "http://127.0.0.1:9/b.zip").findViewById(R.id.item_download_continue).performClick();
        ShadowLooper.idleMainLooper();
        pending.remove("http://127.0.0.1:9/b.zip");
        assertEquals(pending, titlesOnTab(pager, 0));
        assertNull(db.getTaskByName("http://127.0.0.1:9/b.zip", "unknown" + "http://127.0.0.1:9/b.zip"));
    }

    /**
     * With the main screen open, the network coming back resumes two downloads that the server
     * dropped mid-way while offline; the files end whole.
     */
    @Test
    public void networkReturnResumesAFailedDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 262144 blocks, all free and available, so the resumed files have room.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        // Two servers, 700 KiB and 500 KiB, one for each download to be dropped and resumed.
        try (LocalFileServer server = new LocalFileServer(700 * 1024); LocalFileServer server2 = new LocalFileServer(500 * 1024)) {
            openList();
            // Starts both downloads and makes the servers drop them part-way, leaving them failed.
            ServiceController<DownloadService> service = ResumeSupport.dropMidWay(new String[] {"net.zip", "net2.zip"}, server, server2);

            // Wi-Fi first, then the connectivity broadcast the main screen reacts to by resuming.
            ResumeSupport.network(ConnectivityManager.TYPE_WIFI);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            Intent resume = ResumeSupport.awaitStartedDownload(30);
            assertNotNull(resume);
            // The resume intent goes to the same service instance under start id 3.
            service.withIntent(resume).startCommand(0, 3);
            ReadyDeviceApplication.waitFor(() -> "done".equals(ReadyDeviceApplication.row("net.zip", StorageUtils.COMPRESSED).getStatus())
                    && "done".equals(ReadyDeviceApplication.row("net2.zip", StorageUtils.COMPRESSED).getStatus()));
            assertArrayEquals(server.body, Files.readAllBytes(new File(StorageUtils.COMPRESSED, "net.zip").toPath()));
            assertArrayEquals(server2.body, Files.readAllBytes(new File(StorageUtils.COMPRESSED, "net2.zip").toPath()));
        }
    }

    /** The main list after the first run (language chosen, storage granted, tutorial seen). */
    private static MainActivity2 openList() {
        Application app = RuntimeEnvironment.getApplication();
        // FIRST_USE_APP 1 skips the language step; setFirstTimeUsedApp(false) is the state Done
        // leaves after the tutorial.
        ConfigUtils.saveIntSetting(app, MyIntents.FIRST_USE_APP, 1);
        SettingManager.getInstance(app).setFirstUseFragmentAll(false);
        SettingManager.getInstance(app).setFirstTimeUsedApp(false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // visible() attaches the window so the pager and toolbar menu are laid out.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, new Intent(Intent.ACTION_MAIN))
                .setup().visible().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void clickDrawer(MainActivity2 main, int group, int child) {
        ExpandableListView drawer = main.findViewById(R.id.left_drawer);
        // Turns the group and child into the flat row the drawer's item click expects; the looper
        // is idled so the click's posted work runs.
        drawer.performItemClick(null, drawer.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(group, child)), 0);
        ShadowLooper.idleMainLooper();
    }

    /** The last MaterialDialog still shown (the Play-services notice is a plain AlertDialog). */
    private static MaterialDialog shownMaterialDialog() {
        // Idles first so that dialogs posted by the last action are shown; returns null when no
        // MaterialDialog is showing.
        ShadowLooper.idleMainLooper();
        MaterialDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog && dialog.isShowing()) {
                shown = (MaterialDialog) dialog;
            }
        }
        return shown;
    }

    private static void clearField(Class<?> owner, String name, Object target) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The target is null for static fields and the application object for an instance field.
        field.set(target, null);
    }

    private static void addTask(String name, String status) {
        addTask(name, status, ".zip", false);
    }

    private static void addTask(String name, String status, String suffix, boolean hidden) {
        TaskUrl task = new TaskUrl();
        task.setName(name);
        task.setUrl("http://127.0.0.1/" + name);
        // All seeded rows share the same path, url host and a size of 1000 bytes.
        task.setPath("/sdcard/Download");
        task.setSuffix(suffix);
        task.setSize(1000);
        task.setStatus(status);
        task.setHidden(hidden);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).createTask(task);
    }

    private static List<String> titlesOnTab(ViewPager pager, int tab) {
        // A sorted copy, so comparisons do not depend on the order of the adapter.
        List<String> titles = new ArrayList<>(TaskListScreen.titles(pager, tab));
        Collections.sort(titles);
        return titles;
    }
}
