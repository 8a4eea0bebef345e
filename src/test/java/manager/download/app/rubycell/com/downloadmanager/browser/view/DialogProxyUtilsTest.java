/*
 * Opens the browser on PAGE through Robolectric and injects a load error by hand. For a pro user,
 * the test accepts the proxy offer, fills in host and port and taps OK. It then expects one saved
 * proxy entry, the JVM property http.proxyPort and a new reload of the WebView. The second test
 * taps flow-menu row 9 and expects the sale screen to start with proxyPremium set. reset clears
 * the pro flag, the saved proxies and the proxy system properties, since all of them outlive a
 * single test.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.DialogFragment;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;
import java.util.ArrayList;
import java.util.List;
import manager.download.app.rubycell.com.downloadmanager.Activities.DialogSaleActivity;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.object.ProxyList;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A page that cannot be reached offers a proxy; pro users set one, others are offered pro. */
@RunWith(RobolectricTestRunner.class)
public class DialogProxyUtilsTest {

    /**
     * The load error is reported by the test itself, so this address only has to match what the
     * WebView was given.
     */
    private static final String PAGE = "http://127.0.0.1:9/blocked.html";

    @After
    public void reset() {
        // The pro flag lives on a shared instance and would otherwise carry over into the next
        // test.
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(false);
        // SettingManager keeps its preferences from the first test that used it.
        SettingManager.getInstance(RuntimeEnvironment.getApplication()).setListProxyAndDomain(new ArrayList<ProxyList>());
        // The proxy library sets the JVM-wide proxy properties.
        for (String key : new String[]{"proxyHost", "proxyPort", "http.proxyHost", "http.proxyPort", "https.proxyHost",
                "https.proxyPort", "socks.proxyHost", "socks.proxyPort", "socksProxyHost", "socksProxyPort"}) {
            System.clearProperty(key);
        }
    }

    /**
     * Builds the browser with the page in the openUrl extra, then idles the looper so work posted
     * during start-up has run.
     */
    private static MainActivity openBrowser() {
        MainActivity browser = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("openUrl", PAGE)).setup().get();
        ShadowLooper.idleMainLooper();
        return browser;
    }

    @Test
    public void proUserSetsProxyForBlockedSite() {
        MainActivity browser = openBrowser();
        // Pro is switched on after the browser opens and before the error is reported.
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(true);
        WebView web = browser.getTabModel().getCurrentTab().getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Reports a failed host look-up for PAGE through the four-argument form of
        // onReceivedError.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "not found", PAGE);
        ShadowLooper.idleMainLooper();

        // The latest dialog must now be the proxy offer, and its positive button opens the form
        // with host, port and OK views.
        MaterialDialog needProxy = (MaterialDialog) ShadowDialog.getLatestDialog();
        needProxy.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog enter = ShadowDialog.getLatestDialog();
        ((EditText) enter.findViewById(R.id.edtHost)).setText("127.0.0.1");
        ((EditText) enter.findViewById(R.id.edtPort)).setText("3128");
        // Counted before OK, so the check at the end needs a reload caused by OK itself.
        int reloads = shadowOf(web).getReloadInvocations();
        enter.findViewById(R.id.tvOk).performClick();
        ShadowLooper.idleMainLooper();

        List<ProxyList> saved = SettingManager.getInstance(browser).getListProxyAndDomain();
        assertEquals(1, saved.size());
        // Host name, host and port are joined with a space and a colon and compared as one string.
        assertEquals("127.0.0.1 127.0.0.1:3128", saved.get(0).getHostName() + " " + saved.get(0).getHost()
                + ":" + saved.get(0).getPort());
        // The port typed into the form reaches the JVM-wide proxy property.
        assertEquals("3128", System.getProperty("http.proxyPort"));
        assertTrue(shadowOf(web).getReloadInvocations() > reloads);
    }

    @Test
    public void proxyMenuOffersProToOthers() {
        MainActivity browser = openBrowser();
        shadowOf(browser).clickMenuItem(R.id.br_action_more);
        ShadowLooper.idleMainLooper();
        DialogFragment menu = (DialogFragment) browser.getSupportFragmentManager().findFragmentByTag("flow_menu");
        ListView rows = menu.getView().findViewById(R.id.flow_menu_list);
        // Row 9, by position, is the proxy entry. The sale intent is read without idling, so it
        // must be started during the click itself.
        rows.performItemClick(null, 9, 9);

        Intent sale = shadowOf(browser).getNextStartedActivity();
        assertEquals(DialogSaleActivity.class.getName(), sale.getComponent().getClassName());
        // A missing extra reads as false and fails the check.
        assertTrue(sale.getBooleanExtra("proxyPremium", false));
    }
}
