package manager.download.app.rubycell.com.downloadmanager.browser.object;

import android.app.Activity;

/**
 * What a download strategy needs to look for media on a page: the activity that sends the found
 * links, the page to parse, the cookie and page URL to send with each link, a file name and the
 * browser's user agent.
 */
public class ParamDownload {

    private final Activity context;
    private final String url;
    private final String cookie;
    private final String currentUrl;
    private final String fileName;
    private final String defaultAgent;

    public ParamDownload(Activity context, String url, String cookie, String currentUrl, String fileName,
                         String defaultAgent) {
        this.context = context;
        this.url = url;
        this.cookie = cookie;
        this.currentUrl = currentUrl;
        this.fileName = fileName;
        this.defaultAgent = defaultAgent;
    }

    public Activity getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getCookie() {
        return cookie;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDefaultAgent() {
        return defaultAgent;
    }
}
