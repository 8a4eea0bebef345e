/*
 * Drives four main-screen prompts through real activity lifecycles: the what's-new notes, then an
 * update offer read from a JSON database file, the satisfaction and rate prompts raised by a
 * download-complete broadcast, and the subscription expiry warning. Each test seeds SettingManager
 * and the shared subscription info before building MainActivity2. It then reads the newest dialog
 * from ShadowDialog and presses its positive button. Finally it checks the started intent and the
 * stored counters. The Before step marks the app as already used, and the After step resets pro
 * status, the subscription details and the database-file property, because these outlive a single
 * test.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Activities.ProversionActivity;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SubscriptionsDetail;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What's new, update available, the rate prompt, and the sale offer's expiry warning. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read once per test instance; every test and both hooks use this same application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingManager settings;

    @Before
    public void notFirstRun() {
        ConfigUtils.saveIntSetting(app, MyIntents.FIRST_USE_APP, 1);
        settings = SettingManager.getInstance(app);
        settings.setFirstTimeUsedApp(false);
    }

    /**
     * Pro status and subscription details live in a shared singleton, and the database path is a
     * JVM-wide system property. Both would leak into later tests if they were not cleared here.
     */
    @After
    public void notPro() {
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(false);
        SharedUserSubscriptionInfo.getSharedInstance().setSubscriptionsDetail(null, null, app);
        System.clearProperty("firebase.database.file");
    }

    @Test
    public void whatsNewOnceThenUpdateOfferOpensStore() throws Exception {
        File db = tmp.newFile("db.json");
        // The JSON holds a notify version of 20300101 for another package, plus English release
        // notes keyed by that same version.
        Files.write(db.toPath(), ("{\"version_update_pre_check\":{\"version_notify_update\":20300101,"
                + "\"package_name\":\"com.example.newdm\"},\"version_update_with_language\":{\"ver_language_en-rUS\":"
                + "{\"20300101\":[\"Faster downloads\"]}}}").getBytes(StandardCharsets.UTF_8));
        // Points the firebase.database.file property at the JSON written above.
        System.setProperty("firebase.database.file", db.getPath());
        // a store app is installed
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.newdm"));
        // Registering a resolver for the market URI makes the store intent resolvable, as if a
        // store app were installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        // With the stored version at 20161118, the what's-new text must list the later entries
        // (20170103 and 20161125) but not 20161118 itself.
        settings.setVersionCode(20161118);
        // Zeroed so that neither an earlier notice day nor an ignored version is on record.
        settings.setLastDayNotifyUpdateVersion(0);
        settings.setLastIgnoreVersion(0);

        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        ShadowLooper.idleMainLooper();
        MaterialDialog whatsNew = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialogWhatNewTitle), whatsNew.getTitleView().getText().toString());
        String content = whatsNew.getContentView().getText().toString();
        assertTrue(content, content.contains("20170103") && content.contains("20161125") && !content.contains("20161118"));
        whatsNew.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The update offer appears on a later resume, after the what's-new dialog has been
        // dismissed.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.title_dialog_notify_update), update.getTitleView().getText().toString());
        assertTrue(update.getContentView().getText().toString().contains("Faster downloads"));
        update.getActionButton(DialogAction.POSITIVE).performClick();
        // The store page opened must be the market URI for the package named in the JSON.
        assertEquals(market.getData(), shadowOf(controller.get()).getNextStartedActivity().getData());
    }

    @Test
    public void rateDialogAfterCompletedDownloadsOpensStorePage() {
        // Rate type 0 with a run of four downloads is the state in which a completed download with
        // show_rate set brings up the satisfaction prompt.
        settings.setTypeRate(0);
        settings.setNumberDownloadContinuously(4);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ShadowLooper.idleMainLooper();

        // what DownloadManager.completeTask broadcasts when a download finishes
        main.sendBroadcast(new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")
                .putExtra("type", 1).putExtra("show_rate", true).putExtra("name", "a.zip")
                .putExtra("url", "http://127.0.0.1/a.zip").putExtra("path", "/sdcard/Download").putExtra("id", "1")
                .putExtra("total_time", "3").putExtra("total_size", "10").putExtra("devisible", "1")
                .putExtra("number_thread", "1").putExtra("hidden", false));
        ShadowLooper.idleMainLooper();
        MaterialDialog satisfaction = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.satisfactionDialogTitle), satisfaction.getTitleView().getText().toString());
        // Answering yes to the satisfaction prompt leads to the rate prompt, which then becomes
        // the latest dialog.
        satisfaction.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.rate_this_app), rate.getTitleView().getText().toString());
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The store intent is read from the application, not from main, because that is where this
        // start is recorded.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("play.google.com", opened.getData().getHost());
        // After the store opens, the rate type becomes 1 and the download counter is reset to 0.
        assertEquals(1, settings.getTypeRate());
        assertEquals(0, settings.getNumberDownloadContinuously());
    }

    @Test
    public void expiryWarningForEndingSubscriptionOpensPlans() {
        // As GoogleBillingManager records an owned 12-month plan that does not renew: bought a year
        // ago, so it ends within the next two days.
        long boughtAt = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(12) - TimeUnit.DAYS.toMillis(365);
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(true);
        SharedUserSubscriptionInfo.getSharedInstance().setSubscriptionsDetail(
                new SubscriptionsDetail("sub", app.getString(R.string.subscription_12months), boughtAt, false), null, app);
        // A last-shown time of 0 puts the previous warning far outside the two-hour gap, so the
        // first check shows the dialog.
        settings.setRepeatWarningExp(true);
        settings.setLastTimeShowWarning(0);

        // Only create() runs, because the warning is raised during onCreate.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).create().get();
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.title_warning_expire), warning.getTitleView().getText().toString());
        warning.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(ProversionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // at most once every two hours
        ShadowDialog.reset();
        DialogUtils.warningBeforeExpire(main);
        // The first warning has just set the last-shown time, so a call within two hours must show
        // nothing: either no dialog at all, or one that is not showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
