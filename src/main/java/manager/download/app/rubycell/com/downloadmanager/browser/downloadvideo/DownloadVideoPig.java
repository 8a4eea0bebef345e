package manager.download.app.rubycell.com.downloadmanager.browser.downloadvideo;

import android.app.Activity;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import manager.download.app.rubycell.com.downloadmanager.browser.object.ParamDownload;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.SendBroadcastDownload;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Class handling download video from others website
 *
 */
public class DownloadVideoPig implements StrategyDownload {

    static final String TAG = "DownloadVideoPig";

    /**
     * get link stream download listed in HTML source
     *
     * @param source     HTML source
     * @param beginIndex position has find on HTML source
     * @param endIndex   end position has find on HTML source
     */
    private String getLinkStreamInSource(String source, int beginIndex, int endIndex) {
        String linkStream;
        // Accepts single or double quotes as delimiters. A side with no quote keeps its match
        // boundary, so the begin side then starts one character after the match start.
        int begin = beginIndex - 1, end = endIndex;
        for (int i = begin; i >= 0; i--) {
            if (source.charAt(i) == '\'' || source.charAt(i) == '\"') {
                beginIndex = i;
                break;
            }
        }
        for (int i = end; i < source.length(); i++) {
            if (source.charAt(i) == '\'' || source.charAt(i) == '\"') {
                endIndex = i;
                break;
            }
        }
        linkStream = source.substring(beginIndex + 1, endIndex);
        return linkStream;
    }

    /**
     * find link download in HTML source (by regex)
     *
     * @param source      HTML source
     * @param currentUrl  current page url
     * @param fileName    file name of video
     * @param cookie      cookie has get
     * @param context     package context using
     */
    private void parseSourceAndGetLinkDownload(Activity context,
                                               Document source, String fileName, String cookie, String currentUrl) {
        String HTMLSource = source.toString();
        // The dot is escaped, so only the literal ".mp4" matches.
        Pattern pattern = Pattern.compile("\\.mp4");
        Matcher matcher = pattern.matcher(HTMLSource);

        String linkStreamInSource;
        // The next search starts one past the previous match end. Every link is sent with the same
        // file name, cookie and current URL.
        for (int i = 0; matcher.find(i); i = matcher.end() + 1) {
            int begin = matcher.start();
            int end = matcher.end();
            linkStreamInSource = getLinkStreamInSource(HTMLSource, begin, end);
            // Any link containing "jpg" anywhere is skipped.
            if (!linkStreamInSource.contains("jpg")) {
                // send link to download manager
                SendBroadcastDownload.getInstance(context).sendBroadCast(linkStreamInSource,
                        "video", cookie, fileName, currentUrl);
            }
        }
    }

    @Override
    public void parseAndDownloadVideo(final ParamDownload paramDownload) {
        if (paramDownload.getUrl() != null) {
            new Thread() {
                public void run() {
                    try {
                        Document doc = Jsoup.connect(paramDownload.getUrl()).get();
                        // getFileName() must not be null. Otherwise contains() throws and the
                        // error is only logged.
                        String fileName = paramDownload.getFileName();
                        // Keeps only the text before the first "-", for example clip-720p gives
                        // clip.
                        if (fileName.contains("-")) {
                            fileName = paramDownload.getFileName().split("-")[0];
                        }
                        parseSourceAndGetLinkDownload(paramDownload.getContext(),
                                doc, fileName, paramDownload.getCookie(),
                                paramDownload.getCurrentUrl());
                    } catch (Exception e) {
                        String errorMsg = "errorMsg " + e;
                        Log.e(TAG, errorMsg);
                    }
                }
            }.start();
        }
    }
}
