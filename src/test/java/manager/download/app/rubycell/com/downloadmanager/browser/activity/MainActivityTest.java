/*
 * Drives the browser through Robolectric, starting from the main screen: a menu click on
 * MainActivity2 must start MainActivity, which is then built from that very intent and opens with
 * one tab. A JDK HttpServer on a free loopback port serves one HTML page for every path.
 * Robolectric's WebView only records the URL it is given, so the test plays the page load itself
 * by calling the WebViewClient and WebChromeClient callbacks. The flowMenu helper taps flow-menu
 * rows by position, so the test depends on the order of those rows.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import androidx.fragment.app.DialogFragment;
import com.rubycell.apps.internet.download.manager.R;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.browser.view.SearchView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The browser opens from the main screen; the address bar loads a page, the flow menu opens tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opens the flow menu and taps one row by position. The first idle lets the dialog fragment
     * commit; without it findFragmentByTag would give null. The second idle runs the work posted
     * by the row's handler.
     */
    private static void flowMenu(BrowserActivity browser, int row) {
        shadowOf(browser).clickMenuItem(R.id.br_action_more);
        ShadowLooper.idleMainLooper();
        DialogFragment menu = (DialogFragment) browser.getSupportFragmentManager().findFragmentByTag("flow_menu");
        ListView rows = menu.getView().findViewById(R.id.flow_menu_list);
        // No row view is passed, and the id is set equal to the position.
        rows.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void browseFromMainScreen() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<html><title>Home</title><body>hello</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
            shadowOf(main).clickMenuItem(R.id.action_add);
            // Pops the intent that the menu click recorded; if nothing was started it is null and
            // the next line fails.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            // Built from the recorded intent so the browser receives whatever extras the main
            // screen put in it.
            MainActivity browser = Robolectric.buildActivity(MainActivity.class, started).setup().visible().get();
            TabsManager tabs = browser.getTabModel();
            assertEquals(1, tabs.size());

            // The address bar: typed address + Go loads it in the current tab.
            String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
            SearchView bar = browser.findViewById(R.id.br_search);
            bar.requestFocus();
            bar.setText(page);
            // Go on the keyboard is dispatched to the bar's editor-action listener, which must
            // load the typed address into the current tab.
            bar.onEditorAction(EditorInfo.IME_ACTION_GO);
            WebView web = tabs.getCurrentTab().getWebView();
            assertEquals(page, shadowOf(web).getLastLoadedUrl());
            WebViewClient client = shadowOf(web).getWebViewClient();
            // The callbacks come in the order a real load reports them: start, title, finish.
            client.onPageStarted(web, page, null);
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Home");
            client.onPageFinished(web, page);
            // After the finish the bar shows the address, while the title goes to the tab.
            assertEquals(page, bar.getText().toString());
            assertEquals("Home", tabs.getCurrentTab().getTitle());

            // Flow menu: "New tab" adds a tab and shows it; "New incognito tab" opens the incognito window.
            flowMenu(browser, 0);
            assertEquals(2, tabs.size());
            // The new tab is appended at position 1 and becomes the current one.
            assertEquals(1, tabs.positionOf(tabs.getCurrentTab()));
            flowMenu(browser, 1);
            Intent incognito = shadowOf(browser).getNextStartedActivity();
            assertEquals(IncognitoActivity.class.getName(), incognito.getComponent().getClassName());
            IncognitoActivity secret = Robolectric.buildActivity(IncognitoActivity.class, incognito).setup().get();
            assertTrue(secret.isIncognito());
            assertEquals(1, secret.getTabModel().size());
        } finally {
            server.stop(0);
        }
    }
}
