package manager.download.app.rubycell.com.downloadmanager.browser.downloadvideo;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;

/**
 * Fetches the source of a page (HTML or JSON) for the site parsers, with the browser's cookie for
 * that page so the site answers as it did in the browser.
 */
public class HTMLSource {

    private static final int TIMEOUT = 15000;

    private HTMLSource() {
    }

    /**
     * The response body as text, whatever its content type.
     */
    public static String getSource(String url, String cookie) throws IOException {
        Connection connection = Jsoup.connect(url)
                .ignoreContentType(true)
                .timeout(TIMEOUT)
                .maxBodySize(0);
        if (cookie != null && !cookie.isEmpty()) {
            connection.header("Cookie", cookie);
        }
        return connection.execute().body();
    }

    /**
     * The page parsed as HTML; relative links resolve against the page's URL.
     */
    public static Document getDocument(String url, String cookie) throws IOException {
        return Jsoup.parse(getSource(url, cookie), url);
    }
}
