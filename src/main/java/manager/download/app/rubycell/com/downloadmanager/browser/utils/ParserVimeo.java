/*
 * checkVimeoDownload starts a thread that fetches the page source. It first asks findProgressive
 * to cut an inline "progressive" array out of the raw text by bracket matching. Only when that
 * finds none does it look up the config URL with CONFIG_URL, fetch that JSON, and read
 * request.files.progressive and video.title. Each file with an http url is then sent to
 * SendBroadcastDownload as "video", named after title and quality. Failures end the thread with a
 * log line.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import android.app.Activity;
import android.util.Log;

import com.androidquery.AQuery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import manager.download.app.rubycell.com.downloadmanager.browser.downloadvideo.HTMLSource;

/**
 * Finds the video files of a Vimeo page. The player's configuration lists them under
 * request.files.progressive (one MP4 per quality); the page holds it inline or names its URL in
 * "config_url".
 */
public class ParserVimeo {

    private static final String TAG = ParserVimeo.class.getSimpleName();

    /**
     * Two alternatives: the JSON key "config_url" fills group 1, and the HTML attribute
     * data-config-url fills group 2; a match sets only one of them.
     */
    private static final Pattern CONFIG_URL = Pattern.compile("\"config_url\"\\s*:\\s*\"([^\"]+)\"|data-config-url=\"([^\"]+)\"");

    private final Activity activity;
    private final AQuery aQuery;

    public ParserVimeo(Activity activity, AQuery aQuery) {
        this.activity = activity;
        this.aQuery = aQuery;
    }

    /**
     * Fetches the page (and its player configuration when that is separate) on a new thread and
     * sends each MP4 found to the browser's download list, named "title-quality".
     */
    public void checkVimeoDownload(final String url, final String cookie, final String currentUrl) {
        if (url == null) {
            return;
        }
        new Thread() {
            public void run() {
                try {
                    String source = HTMLSource.getSource(url, cookie);
                    // Stays "" when the config has no video object, and names then hold only the
                    // quality.
                    String title = "";
                    JSONArray files = findProgressive(source);
                    if (files != null) {
                        // On the inline path, the title comes from the page's title tag.
                        title = Jsoup.parse(source).title();
                    } else {
                        Matcher matcher = CONFIG_URL.matcher(source);
                        if (matcher.find()) {
                            String configUrl = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
                            configUrl = configUrl.replace("\\/", "/").replace("&amp;", "&");
                            JSONObject config = new JSONObject(HTMLSource.getSource(configUrl, cookie));
                            // A missing request or files object throws and is logged; a missing
                            // progressive array gives null.
                            files = config.getJSONObject("request").getJSONObject("files").optJSONArray("progressive");
                            JSONObject video = config.optJSONObject("video");
                            title = video != null ? video.optString("title") : "";
                        }
                    }
                    // Neither path found an array, so nothing is sent.
                    if (files == null) {
                        return;
                    }
                    for (int i = 0; i < files.length(); i++) {
                        JSONObject file = files.getJSONObject(i);
                        String link = file.optString("url");
                        if (link.startsWith("http")) {
                            // Title "Clip" and quality "720p" give "Clip-720p"; an empty title
                            // gives "720p".
                            String name = title.isEmpty() ? file.optString("quality") : title + "-" + file.optString("quality");
                            SendBroadcastDownload.getInstance(activity).sendBroadCast(link, "video", cookie, name, currentUrl);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "checkVimeoDownload: " + e);
                }
            }
        }.start();
    }

    /**
     * The "progressive" array written inline in the source, or null when there is none.
     */
    private static JSONArray findProgressive(String source) throws JSONException {
        // Only the first occurrence of the key is examined.
        int key = source.indexOf("\"progressive\"");
        if (key < 0) {
            return null;
        }
        // The first '[' after the key is taken as the start of the array.
        int start = source.indexOf('[', key);
        if (start < 0) {
            return null;
        }
        // Walk to the matching bracket, skipping brackets inside strings.
        int depth = 0;
        boolean inString = false;
        // Traced on [{"q":"]"}]: the first '[' makes depth 1, the ']' inside the string is
        // ignored, and the last ']' brings depth to 0 and ends the slice there.
        for (int i = start; i < source.length(); i++) {
            char c = source.charAt(i);
            if (inString) {
                if (c == '\\') {
                    // Skips the escaped character, so \" does not end the string.
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '[') {
                depth++;
            } else if (c == ']' && --depth == 0) {
                // A slice that is not valid JSON throws to the caller's catch, and the config URL
                // is then not tried.
                return new JSONArray(source.substring(start, i + 1));
            }
        }
        // Brackets still open at the end of the source count as no inline array, so the config
        // path runs.
        return null;
    }
}
