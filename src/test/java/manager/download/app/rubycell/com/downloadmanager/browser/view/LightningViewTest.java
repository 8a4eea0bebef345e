package manager.download.app.rubycell.com.downloadmanager.browser.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import manager.download.app.rubycell.com.downloadmanager.Activities.DialogViewActivity2;
import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.entity.ItemDownloadDisplay;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Media links a page loads or names are listed, and a tapped row opens the add-download dialog. */
@RunWith(RobolectricTestRunner.class)
public class LightningViewTest {

    private HttpServer server;
    /** Media look-ups wait for this, so that both reports of one video are looked up at once. */
    private final CountDownLatch mediaAnswers = new CountDownLatch(1);
    /**
     * Counts media responses, and each one is counted only after its body stream is closed.
     */
    private final AtomicInteger mediaAnswered = new AtomicInteger();

    @After
    public void stop() {
        // The server is created in startServer, so each test must call that first.
        server.stop(0);
    }

    private String startServer() throws Exception {
        // Port 0 picks a free port, and the base URL must be built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String html = "<html><head><title>Clips</title></head><body>"
                + "<a href=\"" + base + "/media/clip.mp4\">clip</a><audio src=\"" + base + "/media/song.mp3\"></audio>"
                + "</body></html>";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                try {
                    // The ten-second limit keeps a handler from blocking forever if the latch is
                    // never released; after a timeout it answers anyway.
                    mediaAnswers.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Picks the body by path. For example, /media/song.mp3 gets 3000 zero bytes,
            // /media/clip.mp4 gets 4000 and any .html path gets the page.
            byte[] body = path.endsWith(".html") ? html.getBytes(StandardCharsets.UTF_8) : new byte[path.endsWith(".mp4") ? 4000 : 3000];
            exchange.getResponseHeaders().set("Content-Type",
                    path.endsWith(".html") ? "text/html" : path.endsWith(".mp4") ? "video/mp4" : "audio/mpeg");
            // For HEAD, -1 tells HttpExchange that no body follows; other methods send a body of
            // exactly that length.
            exchange.sendResponseHeaders(200, exchange.getRequestMethod().equals("HEAD") ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!exchange.getRequestMethod().equals("HEAD")) {
                    out.write(body);
                }
            }
            if (path.startsWith("/media/")) {
                mediaAnswered.incrementAndGet();
            }
        });
        // The default executor runs every handler on the server's single thread, so one blocked
        // media request would stall all others. A cached pool lets blocked requests and the page
        // be served at once.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return base;
    }

    @Test
    public void mediaLinksOfPageAreOfferedForDownload() throws Exception {
        String base = startServer();
        String page = base + "/page.html";
        MainActivity browser = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("openUrl", page)).setup().visible().get();
        WebView web = browser.getTabModel().getCurrentTab().getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // What the WebView does while it loads the page: its audio element asks for the .mp3.
        client.onPageStarted(web, page, null);
        client.shouldInterceptRequest(web, base + "/media/song.mp3");
        // and its video, which the page source names too: one link, reported twice
        client.shouldInterceptRequest(web, base + "/media/clip.mp4");
        client.onPageFinished(web, page);

        // Polls up to 100 times, 50 ms apart, until at least two broadcast intents carry the clip
        // URL in their url extra.
        for (int i = 0; i < 100 && shadowOf(browser.getApplication()).getBroadcastIntents().stream().filter(sent ->
                (base + "/media/clip.mp4").equals(sent.getStringExtra("url"))).count() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        // Only now are the blocked media requests answered.
        mediaAnswers.countDown();
        DownloadManagerApplication app = (DownloadManagerApplication) browser.getApplication();
        // Three answers are expected: one for the song and two for the clip. Those three answers
        // must still add up to just two listed items.
        for (int i = 0; i < 100 && (mediaAnswered.get() < 3 || app.getItemDownloadDisplay("127.0.0.1").size() < 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        Thread.sleep(200); // the last look-up hands its answer to the list
        List<String> found = new ArrayList<>();
        for (ItemDownloadDisplay item : app.getItemDownloadDisplay("127.0.0.1")) {
            found.add(item.getUrl() + " " + item.getSize() + " " + item.getType());
        }
        Collections.sort(found);
        // Each entry is URL, size and type, sorted so the order in which look-ups finish does not
        // matter. The clip comes first because "/media/c" sorts before "/media/s".
        assertEquals(List.of(base + "/media/clip.mp4 4000 1", base + "/media/song.mp3 3000 2"), found);

        shadowOf(browser).clickMenuItem(R.id.br_action_downloads);
        ShadowLooper.idleMainLooper();
        // The downloads action must show a MaterialDialog whose RecyclerView has rows only once it
        // is measured and laid out.
        RecyclerView rows = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The first row must stand for the first listed item, as the url check below shows.
        rows.getChildAt(0).performClick();
        Intent add = shadowOf(browser).getNextStartedActivity();
        assertEquals("com.rubycell.apps.internet.download.manager.ADD_URL", add.getAction());
        assertEquals("the cookies stay inside the app", browser.getPackageName(), add.getPackage());
        assertEquals(app.getItemDownloadDisplay("127.0.0.1").get(0).getUrl(), add.getStringExtra("url"));
        assertEquals(true, add.getBooleanExtra("insideApp", false));
        // The manifest must resolve this action, within the app's own package, to
        // DialogViewActivity2.
        assertEquals(DialogViewActivity2.class.getName(),
                browser.getPackageManager().resolveActivity(add, 0).activityInfo.name);
    }
}
