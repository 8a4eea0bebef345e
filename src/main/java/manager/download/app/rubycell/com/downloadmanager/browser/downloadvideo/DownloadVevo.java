/*
 * Fetches the page on a background thread and searches its HTML for "h264-aws". If the marker is
 * absent, it broadcasts a "reload_page" intent through the activity held in paramDownload.
 * Otherwise it unescapes every quoted string around a match and broadcasts it to the download
 * manager as a video. The cookie, file name and current URL for that broadcast come from
 * paramDownload. Exceptions are logged under TAG.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.downloadvideo;

import android.content.Intent;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import manager.download.app.rubycell.com.downloadmanager.browser.object.ParamDownload;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.SendBroadcastDownload;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Class handling download video from Vevo website
 *
 */
public class DownloadVevo implements StrategyDownload {

    static final String TAG = "DownloadVevo";

    /**
     * get link stream download listed in HTML source
     *
     * @param source     HTML source
     * @param beginIndex position has find on HTML source
     * @param endIndex   end position has find on HTML source
     */
    private String getLinkStreamInSource(String source, int beginIndex, int endIndex) {
        String linkStream;
        // Nearest double quote on each side bounds the link, and "\/" becomes "/". Example:
        // "a\/h264-aws\/v.mp4" yields a/h264-aws/v.mp4.
        int begin = beginIndex - 1, end = endIndex + 1;
        for (int i = begin; i >= 0; i--) {
            if (source.charAt(i) == '\"') {
                beginIndex = i;
                break;
            }
        }
        for (int i = end; i < source.length(); i++) {
            if (source.charAt(i) == '\"') {
                endIndex = i;
                break;
            }
        }
        linkStream = source.substring(beginIndex + 1, endIndex).replace("\\/", "/");
        return linkStream;
    }

    /**
     * find link download in HTML source (by regex)
     *
     * @param document      HTML source
     * @param paramDownload download parameters
     */
    private void parseSourceAndDownloadVevo(Document document, ParamDownload paramDownload) {
        String _sourceHTML = document.toString();
        Pattern pattern = Pattern.compile("h264-aws");
        Matcher matcher = pattern.matcher(_sourceHTML);
        // This find() only chooses the branch; the loop below restarts from index 0 with find(i),
        // so the first match is still processed.
        if (!matcher.find()) {
            // Only the action is set; the intent carries no extras.
            Intent intent = new Intent("reload_page");
            paramDownload.getContext().sendBroadcast(intent);
        } else {
            String linkStreamInSource;
            int i = 0;
            while (matcher.find(i)) {
                int begin = matcher.start();
                int end = matcher.end();
                linkStreamInSource = getLinkStreamInSource(_sourceHTML, begin, end);
                // Cookie and page URL are taken from paramDownload as given, whereas the
                // Dailymotion and MetaCafe strategies read cookies from CookieManager.
                SendBroadcastDownload.getInstance(paramDownload.getContext()).sendBroadCast(linkStreamInSource,
                        "video", paramDownload.getCookie(),
                        paramDownload.getFileName(),
                        paramDownload.getCurrentUrl());
                // The search resumes one character past the match end.
                i = matcher.end() + 1;
            }
        }
    }

    private void showError(Exception e) {
        String errorMsg = "errorMsg " + e;
        Log.e(TAG, errorMsg);
    }

    @Override
    public void parseAndDownloadVideo(final ParamDownload paramDownload) {
        // A null URL starts no thread and sends nothing.
        if (paramDownload.getUrl() != null) {
            new Thread() {
                public void run() {
                    try {
                        Document document = Jsoup.connect(paramDownload.getUrl()).get();
                        parseSourceAndDownloadVevo(document, paramDownload);
                    } catch (Exception e) {
                        showError(e);
                    }
                }
            }.start();
        }
    }
}
