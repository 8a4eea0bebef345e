package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import android.app.Activity;
import android.util.Log;

import com.androidquery.AQuery;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import manager.download.app.rubycell.com.downloadmanager.browser.downloadvideo.HTMLSource;
import manager.download.app.rubycell.com.downloadmanager.browser.object.Qualities;

/**
 * Finds the song of a Zing MP3 (mp3.zing.vn) page. The page's player names, in a data-xml
 * attribute, the JSON that holds the song's sources; each source's "qualities" object has the
 * 128 kbps link. An audio element on the page is taken too.
 */
public class ParseMp3Zing {

    private static final String TAG = ParseMp3Zing.class.getSimpleName();

    private final Activity activity;
    private final AQuery aQuery;

    public ParseMp3Zing(Activity activity, AQuery aQuery) {
        this.activity = activity;
        this.aQuery = aQuery;
    }

    /**
     * Fetches the page and its player data on a new thread and sends each song link found to the
     * browser's download list under fileName (the page's title when fileName is null).
     */
    public void checkDownloadMp3Zing(final String url, final String cookie, final String currentUrl, final String fileName) {
        if (url == null) {
            return;
        }
        new Thread() {
            public void run() {
                try {
                    Document document = HTMLSource.getDocument(url, cookie);
                    Set<String> links = new LinkedHashSet<>();
                    for (Element player : document.select("[data-xml]")) {
                        String dataUrl = player.absUrl("data-xml");
                        if (!dataUrl.isEmpty()) {
                            findQualities(new JSONTokener(HTMLSource.getSource(dataUrl, cookie)).nextValue(), links);
                        }
                    }
                    for (Element audio : document.select("audio[src], audio source[src]")) {
                        links.add(audio.absUrl("src"));
                    }
                    String name = fileName != null ? fileName : document.title();
                    for (String link : links) {
                        if (link.startsWith("http")) {
                            SendBroadcastDownload.getInstance(activity).sendBroadCast(link, "audio", cookie, name, currentUrl);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "checkDownloadMp3Zing: " + e);
                }
            }
        }.start();
    }

    /**
     * Walks the JSON and adds the 128 kbps link of every "qualities" object in it. Links written
     * without a scheme ("//host/...") get https.
     */
    private void findQualities(Object json, Set<String> links) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                if ("qualities".equals(key) && value instanceof JSONObject) {
                    Qualities qualities = new Gson().fromJson(value.toString(), Qualities.class);
                    String link = qualities.getAudio128();
                    if (link != null && !link.isEmpty()) {
                        links.add(link.startsWith("//") ? "https:" + link : link);
                    }
                } else {
                    findQualities(value, links);
                }
            }
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                findQualities(array.get(i), links);
            }
        }
    }
}
