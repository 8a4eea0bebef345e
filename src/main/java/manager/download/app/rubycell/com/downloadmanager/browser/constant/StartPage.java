package manager.download.app.rubycell.com.downloadmanager.browser.constant;

import android.content.Context;
import android.text.TextUtils;

import com.rubycell.apps.internet.download.manager.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.UrlUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;

/**
 * The page a new tab shows ("about:home"): a search box that searches with the engine chosen in
 * the settings. It is written to a file in the app's files folder and loaded from there.
 */
public class StartPage {

    public static final String FILENAME = "homepage.html";

    PreferenceManager mPreferenceManager;

    private final Context mContext;

    public StartPage(Context context) {
        mContext = context.getApplicationContext();
        DownloadManagerApplication.getAppComponent().inject(this);
    }

    /**
     * Writes the start page for the current search engine and returns its file:// URL. Should the
     * file not be written, the search engine's own page is returned instead.
     */
    public String getHomepage() {
        String searchUrl = UrlUtils.getSearchEngineUrl(mPreferenceManager);
        String title = TextUtils.htmlEncode(mContext.getString(R.string.br_start_page_title));
        String hint = TextUtils.htmlEncode(mContext.getString(R.string.br_start_page_search_hint));
        // The search URL goes into a JavaScript string literal inside an HTML attribute: escaped
        // for JavaScript first, then the whole script for HTML.
        String jsSearchUrl = searchUrl.replace("\\", "\\\\").replace("'", "\\'");
        String onSubmit = TextUtils.htmlEncode("window.location.href='" + jsSearchUrl
                + "'+encodeURIComponent(document.getElementById('q').value);return false;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title>"
                + "<style>body{margin:0;font-family:sans-serif;background:#f5f5f5;}"
                + "form{margin:30vh auto 0;width:85%;max-width:600px;}"
                + "input{width:100%;box-sizing:border-box;padding:12px;font-size:18px;"
                + "border:1px solid #ccc;border-radius:4px;}</style></head><body>"
                + "<form onsubmit=\"" + onSubmit + "\">"
                + "<input id=\"q\" type=\"search\" autocomplete=\"off\" placeholder=\"" + hint + "\">"
                + "</form></body></html>";

        File file = new File(mContext.getFilesDir(), FILENAME);
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, false);
            writer.write(html);
            return "file://" + file.getPath();
        } catch (IOException e) {
            return searchUrl;
        } finally {
            Utils.close(writer);
        }
    }
}
