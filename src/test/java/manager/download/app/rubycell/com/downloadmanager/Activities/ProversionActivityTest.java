/*
 * Checks the path from the drawer header of the main screen to the plans screen. The billing
 * products are read from a JSON file whose path is passed in the billing.products.file system
 * property. useProducts writes that file before any activity is built, and the After method clears
 * the property. The plans screen lists the two subscriptions as rows of its ListView and shows the
 * one inapp product on its own. Pressing either buy button leaves the pro flag off and the account
 * type shown as free.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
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
import org.robolectric.shadows.ShadowLooper;

/** The drawer header opens the plans; the plans come from billing, and buying ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ProversionActivityTest {

    /**
     * Gives each test its own products file, which is deleted when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawerHeaderShowsPlansAndBuyingLeavesFreeAccount() throws Exception {
        // price_amount_micros is the price times 1,000,000, so "$1.99" pairs with 1990000 and
        // "$9.99" with 9990000.
        useProducts(tmp.newFile("products.json"),
                sku("subscription_12_months", "subs", "12 months (DM)", "$9.99", 9990000),
                sku("subscription_1_month", "subs", "1 month (DM)", "$1.99", 1990000),
                sku("diamond_lifetime", "inapp", "Diamond (DM)", "$19.99", 19990000));
        // This setting and the sale flag are stored before MainActivity2 is built, so the activity
        // reads them at launch.
        ConfigUtils.saveIntSetting(RuntimeEnvironment.getApplication(), MyIntents.FIRST_USE_APP, 1);
        // no sale offer running today, so the regular plans are listed
        SettingManager.getInstance(RuntimeEnvironment.getApplication()).setShowDialogSale(false);

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.menu_left).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ProversionActivity.class.getName(), started.getComponent().getClassName());

        ProversionActivity pro = Robolectric.buildActivity(ProversionActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = pro.findViewById(R.id.listProduct);
        // header, the two subscriptions sorted by price, footer
        assertEquals(4, list.getAdapter().getCount());
        // Position 1 is the first subscription after the header: 1 month at 1990000 micros sorts
        // ahead of 12 months at 9990000.
        View row = list.getAdapter().getView(1, null, list);
        // The title "1 month (DM)" is expected as "1 month ": the bracketed part is dropped and
        // the space before it is kept.
        assertEquals("1 month ", text(row, R.id.txtSubscriptionPlanTitle));
        assertEquals("$1.99", text(row, R.id.txtSubscriptionCost));
        // The inapp product is not one of the 4 list rows; its title appears in
        // txtDiamondPlanTitle, cut in the same way.
        assertEquals("Diamond ", text(pro.getWindow().getDecorView(), R.id.txtDiamondPlanTitle));
        assertEquals(pro.getString(R.string.subscription_account_type_free),
                text(pro.getWindow().getDecorView(), R.id.txtAccountTypeValue));

        // Both buy buttons are pressed, with the looper idled after each so the billing callbacks
        // run. No purchase completes, so the checks below still expect a free account.
        row.findViewById(R.id.btnSubscribe).performClick();
        ShadowLooper.idleMainLooper();
        pro.findViewById(R.id.btnSubscribeDiamond).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(SharedUserSubscriptionInfo.getSharedInstance().isProVersion());
        assertEquals(pro.getString(R.string.subscription_account_type_free),
                text(pro.getWindow().getDecorView(), R.id.txtAccountTypeValue));
    }

    @After
    public void noProducts() {
        // Clears the property so later tests in the same JVM do not read this test's products
        // file.
        System.clearProperty("billing.products.file");
    }

    /** Points the billing stand-in at a products file holding these products. */
    static void useProducts(File file, String... skus) throws IOException {
        // Joins the product objects with commas inside brackets, so two products give "[{…},{…}]".
        // The array is written as UTF-8 and replaces whatever the file held.
        Files.write(file.toPath(), ("[" + String.join(",", skus) + "]").getBytes(StandardCharsets.UTF_8));
        System.setProperty("billing.products.file", file.getPath());
    }

    /**
     * Builds one product object. The description repeats the title, and the micros value is
     * written as a bare number while every other field is a quoted string.
     */
    static String sku(String id, String type, String title, String price, long micros) {
        return "{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"title\":\"" + title
                + "\",\"price\":\"" + price + "\",\"price_amount_micros\":" + micros
                + ",\"description\":\"" + title + "\"}";
    }

    /**
     * Reads the displayed text of a TextView found under the given parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
