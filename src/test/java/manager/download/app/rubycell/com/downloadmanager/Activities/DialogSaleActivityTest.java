/*
 * Drives the sale offer from start to finish under Robolectric. Billing products are written to a
 * temporary JSON file through ProversionActivityTest.useProducts. The main screen is opened and
 * the stored use history is set to three busy days. An ACTION_CHECK_SALE broadcast must then start
 * DialogSaleActivity, whose feature rows, prices, purchase start and close button are checked, and
 * a second broadcast must start nothing. The second test opens the same screen with the
 * proxyPremium extra, before and after ProversionActivity has run. The system property naming the
 * products file is cleared after every test, so later tests load no products.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.rubycell.apps.internet.download.manager.R;
import java.util.ArrayList;
import java.util.List;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Entity.CountUseApp;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.MyIntents;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Three busy days in a row bring the sale offer to a free account, at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class DialogSaleActivityTest {

    /**
     * Gives each test its own directory for products.json, removed again when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saleOfferAfterThreeBusyDaysShownOncePerDay() throws Exception {
        // Only the three sale SKUs are offered here, so the prices the sale rows must show ($2.99,
        // $7.99) can only come from these entries.
        ProversionActivityTest.useProducts(tmp.newFile("products.json"),
                ProversionActivityTest.sku("subscription_3_months_sale", "subs", "3 months (DM)", "$2.99", 2990000),
                ProversionActivityTest.sku("subscription_6_months_sale", "subs", "6 months (DM)", "$4.99", 4990000),
                ProversionActivityTest.sku("subscription_12_months_sale", "subs", "12 months (DM)", "$7.99", 7990000));
        SettingManager settings = SettingManager.getInstance(RuntimeEnvironment.getApplication());
        // Marks the first-start language choice as made, as openList in MainActivity2Test does, so
        // the main screen starts past that step.
        ConfigUtils.saveIntSetting(RuntimeEnvironment.getApplication(), MyIntents.FIRST_USE_APP, 1);
        // Starts with the sale dialog recorded as not shown, so the first check below is allowed
        // to open it.
        settings.setShowDialogSale(false);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Lets the main screen finish its posted start-up work before its own started activities
        // are dropped.
        ShadowLooper.idleMainLooper();
        // Empties the queue of started activities, so the read after the broadcast sees only what
        // the sale check started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // busyDays(10, 11, 12) gives three consecutive days of one month, each with 3 opens and 1
        // completed download.
        settings.setCountNumberUseApp(busyDays(10, 11, 12));
        // what DownloadManager.completeTask broadcasts once the conditions are reached
        main.sendBroadcast(new Intent(MyIntents.ACTION_CHECK_SALE));
        // The receiver runs on the main looper, so the looper must be idled before the started
        // intent can be read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DialogSaleActivity.class.getName(), started.getComponent().getClassName());

        // Builds the offer from the exact intent the main screen sent, so any extras it carries
        // reach the activity.
        DialogSaleActivity sale = Robolectric.buildActivity(DialogSaleActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        ListView features = sale.findViewById(R.id.listFeature);
        // One feature row is expected for each entry of the list_premium string array.
        assertEquals(sale.getResources().getStringArray(R.array.list_premium).length, features.getAdapter().getCount());
        // the rows offer the sale products at the prices billing gives; a tap starts the purchase
        assertEquals("$2.99", ((TextView) sale.findViewById(R.id.tvCostSub3month)).getText().toString());
        // The 12-month row must carry the price of subscription_12_months_sale, $7.99.
        assertEquals("$7.99", ((TextView) sale.findViewById(R.id.tvCostSub12month)).getText().toString());
        // The purchase result comes back through posted work, which is why the looper is idled
        // before the log is checked.
        sale.findViewById(R.id.ln6Month).performClick();
        ShadowLooper.idleMainLooper();
        // the stand-in's purchase flow ends as cancelled by the user, which the app logs
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(log -> "USER_CANCELED".equals(log.msg)));
        // tvTryit is the close button: after the tap the activity must be finishing.
        sale.findViewById(R.id.tvTryit).performClick();
        assertTrue(sale.isFinishing());

        // Same day, same busy history: a second check must open nothing, which gives the
        // once-per-day rule.
        main.sendBroadcast(new Intent(MyIntents.ACTION_CHECK_SALE));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Empties the stored use history so that later tests in this process do not meet three
        // busy days.
        settings.setCountNumberUseApp(new ArrayList<CountUseApp>());
    }

    /** The proxy's "Premium only" screen sells the subscriptions, also once the pro screen has loaded them. */
    @Test
    public void proxyPremiumRowsShowSubscriptionsAndStartPurchase() throws Exception {
        // Three regular subscriptions plus one sale SKU; the proxy screen is expected to show the
        // regular ones.
        ProversionActivityTest.useProducts(tmp.newFile("products.json"),
                ProversionActivityTest.sku("subscription_12_months", "subs", "12 months (DM)", "$9.99", 9990000),
                ProversionActivityTest.sku("subscription_1_month", "subs", "1 month (DM)", "$1.99", 1990000),
                ProversionActivityTest.sku("subscription_3_months", "subs", "3 months (DM)", "$4.99", 4990000),
                ProversionActivityTest.sku("subscription_3_months_sale", "subs", "3 months (DM)", "$2.99", 2990000));
        ConfigUtils.saveIntSetting(RuntimeEnvironment.getApplication(), MyIntents.FIRST_USE_APP, 1);
        // The proxyPremium extra switches the dialog to the premium-only screen instead of the
        // sale offer.
        Intent proxy = new Intent(RuntimeEnvironment.getApplication(), DialogSaleActivity.class).putExtra("proxyPremium", true);

        DialogSaleActivity fresh = Robolectric.buildActivity(DialogSaleActivity.class, proxy).setup().get();
        ShadowLooper.idleMainLooper();
        // Before the pro screen has loaded anything, the first cost field shows the 1-month price,
        // $1.99, although its id names three months.
        assertEquals("$1.99", ((TextView) fresh.findViewById(R.id.tvCostSub3month)).getText().toString());
        fresh.finish();
        // Running the pro screen loads the subscriptions; the proxy screen opened next must still
        // show them correctly.
        Robolectric.buildActivity(ProversionActivity.class).setup();
        ShadowLooper.idleMainLooper();

        DialogSaleActivity again = Robolectric.buildActivity(DialogSaleActivity.class, proxy).setup().get();
        ShadowLooper.idleMainLooper();
        // The title is cut at the bracket: "12 months (DM)" is shown as "12 months ", with the
        // trailing space kept.
        assertEquals("12 months ", ((TextView) again.findViewById(R.id.tvTitleSub12Month)).getText().toString());
        assertEquals("$9.99", ((TextView) again.findViewById(R.id.tvCostSub12month)).getText().toString());
        again.findViewById(R.id.ln6Month).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(log -> "USER_CANCELED".equals(log.msg)));
        // A purchase that ends as cancelled must leave the account without pro.
        assertFalse(SharedUserSubscriptionInfo.getSharedInstance().isProVersion());
    }

    @After
    public void noProducts() {
        // Clearing the property that points billing at the products file keeps later tests from
        // seeing these products.
        System.clearProperty("billing.products.file");
    }

    /** Days of one month, each with 3 opens and 1 completed download. */
    public static List<CountUseApp> busyDays(int... days) {
        // Every entry shares one year and month, so the given day numbers decide whether the days
        // are consecutive.
        List<CountUseApp> list = new ArrayList<>();
        for (int day : days) {
            CountUseApp count = new CountUseApp();
            count.setYear(2020);
            count.setMonth(1);
            count.setDay(day);
            count.setNumberUseApp(3);
            count.setNumberDownloadInDay(1);
            list.add(count);
        }
        return list;
    }
}
