/*
 * checkDownloadAbcGo starts a thread that fetches and parses the page with HTMLSource. It takes
 * the name from og:title, falls back to the title tag, and sends each link from findVideoLinks to
 * SendBroadcastDownload as "video". findVideoLinks gathers meta tags, video elements and JSON-LD
 * contentUrl values into one ordered set. addLink keeps only http or https values. Nothing is
 * returned to the caller, and failures are only logged.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import android.app.Activity;
import android.util.Log;

import com.androidquery.AQuery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.LinkedHashSet;
import java.util.Set;

import manager.download.app.rubycell.com.downloadmanager.browser.downloadvideo.HTMLSource;

/**
 * Finds the video of an ABC (abc.go.com) page. The page names its video in the usual places:
 * og:video meta tags, video/source elements and the contentUrl of its JSON-LD data.
 */
public class ParseAbcGo {

    private static final String TAG = ParseAbcGo.class.getSimpleName();

    private final Activity activity;
    private final AQuery aQuery;

    public ParseAbcGo(Activity activity, AQuery aQuery) {
        this.activity = activity;
        this.aQuery = aQuery;
    }

    /**
     * Fetches the page on a new thread and sends every video link found on it to the browser's
     * download list, named after the page's title.
     */
    public void checkDownloadAbcGo(final String url, final String cookie, final String currentUrl) {
        // A null url returns before any thread starts.
        if (url == null) {
            return;
        }
        new Thread() {
            public void run() {
                try {
                    Document document = HTMLSource.getDocument(url, cookie);
                    // attr gives "" when no such tag exists, which triggers the title fallback.
                    String name = document.select("meta[property=og:title]").attr("content");
                    if (name.isEmpty()) {
                        name = document.title();
                    }
                    for (String link : findVideoLinks(document)) {
                        SendBroadcastDownload.getInstance(activity).sendBroadCast(link, "video", cookie, name, currentUrl);
                    }
                } catch (Exception e) {
                    // A failure ends work on this page; links already sent stay sent.
                    Log.e(TAG, "checkDownloadAbcGo: " + e);
                }
            }
        }.start();
    }

    private Set<String> findVideoLinks(Document document) {
        // Drops duplicates while keeping first-seen order: meta tags, then video elements, then
        // JSON-LD.
        Set<String> links = new LinkedHashSet<>();
        for (Element meta : document.select("meta[property=og:video], meta[property=og:video:url], meta[property=og:video:secure_url]")) {
            // absUrl resolves relative values against the page address and gives "" when it
            // cannot, which addLink rejects.
            addLink(links, meta.absUrl("content"));
        }
        for (Element video : document.select("video[src], video source[src]")) {
            addLink(links, video.absUrl("src"));
        }
        for (Element script : document.select("script[type=application/ld+json]")) {
            try {
                String json = script.data().trim();
                // JSON-LD may be an array of objects or a single object.
                if (json.startsWith("[")) {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        // An element that is not an object throws, skipping the rest of this
                        // script only.
                        addLink(links, array.getJSONObject(i).optString("contentUrl"));
                    }
                } else {
                    addLink(links, new JSONObject(json).optString("contentUrl"));
                }
            } catch (JSONException e) {
                // A script that is not valid JSON is skipped, and the other scripts are still
                // read.
                Log.d(TAG, "findVideoLinks: " + e);
            }
        }
        return links;
    }

    private static void addLink(Set<String> links, String link) {
        // The "http" prefix admits both http and https and rejects the empty strings from
        // optString and absUrl.
        if (link != null && link.startsWith("http")) {
            links.add(link);
        }
    }
}
