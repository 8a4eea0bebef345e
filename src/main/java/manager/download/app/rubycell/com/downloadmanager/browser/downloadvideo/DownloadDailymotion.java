/*
 * Fetches a video page with Jsoup on a background thread and finds every quoted URL in the HTML
 * that contains an "H264-<width>x<height>" marker. Each such URL is requested with redirects
 * disabled. When the response carries a Location header, that target is taken as the file: its
 * name is cut from the path before ".mp4?", and it is broadcast to the download manager with the
 * page's cookies. Failures are only logged under TAG, so a page with no matches or a failed
 * request produces no download.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.downloadvideo;

import android.app.Activity;
import android.util.Log;
import android.webkit.CookieManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import manager.download.app.rubycell.com.downloadmanager.browser.object.ParamDownload;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.SendBroadcastDownload;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Class handling download video from Dailymotion website
 *
 */
public class DownloadDailymotion implements StrategyDownload {

    static final String TAG = "Dailymotion";
    /**
     * Key of the redirect target in the response header map.
     */
    String locationKey = "Location";

    private void checkHeaderAndSendBroadCastDownload(Activity context, Map _headers, String currentUrlDownload, int i, String linkStreamInSource) {
        if (_headers != null && _headers.containsKey(locationKey)) {
            Object locationB = _headers.get(locationKey);
            String location;
            // getHeaderFields maps each name to a List<String>, so the first value is taken; the
            // String branch covers maps holding plain values.
            if (locationB instanceof List) {
                location = ((List<String>) locationB).get(0);
            } else {
                location = (String) locationB;
            }
            // Cookies are looked up for the page URL, not for the stream link, and are forwarded
            // with the download.
            String cookie = CookieManager.getInstance().getCookie(currentUrlDownload);
            // get file name
            int end_filename = location.indexOf(".mp4?");
            if (i >= 0) {
                // send file to download manager
                sendBroadCastDownloadDailymotion(context, end_filename, location, cookie, linkStreamInSource);
            }
        }
    }

    /**
     * get response headers of the stream link (redirects not followed)
     *
     * @param linkStreamInSource link stream get from HTML source
     * @param headers            store header property
     * @return Map header
     */
    private Map getHeaders(String linkStreamInSource, String[] headers) {
        Map _headers = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(linkStreamInSource);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // With redirects off, the first response's Location stays visible in the header
            // fields.
            connection.setInstanceFollowRedirects(false);
            // headers is a flat name/value array read two entries at a time. A trailing unpaired
            // entry is ignored because k stops before length - 1.
            for (int k = 0; k < headers.length - 1; k += 2) {
                connection.setRequestProperty(headers[k], headers[k + 1]);
            }
            // Reading the header fields performs the request; the map is taken before the finally
            // block disconnects.
            _headers = connection.getHeaderFields();
        } catch (Exception e) {
            // On any failure _headers stays null, which checkHeaderAndSendBroadCastDownload treats
            // the same as a missing Location.
            showError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return _headers;
    }

    /**
     * get link stream download listed in HTML source
     *
     * @param source             HTML source
     * @param beginIndex         position has find on HTML source
     * @param endIndex           end position has find on HTML source
     */
    private String getLinkStreamInSource(String source, int beginIndex, int endIndex) {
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
        String linkStream;
        linkStream = source.substring(beginIndex + 1, endIndex).replace("\\/", "/");
        return linkStream;
    }

    /**
     * find link download in HTML source (by regex)
     *
     * @param source HTML source
     */
    private void parseSourceAndDownloadDailymotion(Activity context, Document source, String defaultAgent, String currentUrlDownload) {
        // Offsets below refer to Jsoup's re-serialized HTML, not to the raw response body.
        String _sourceHTML = source.toString();
        Pattern patternDailyMotion;
        Matcher matcherDailyMotion;
        // "H264-", then 3–5 digits, "x" and 3–5 digits, e.g. "H264-1280x720".
        patternDailyMotion = Pattern.compile("H264-\\d{3,5}x\\d{3,5}");
        matcherDailyMotion = patternDailyMotion.matcher(_sourceHTML);

        String linkStreamInSource;
        Map _headers;
        // Name/value pairs for the request, with the browser's user agent supplied by the caller.
        String[] headers = {"Accept", "text/html", "Accept-Encoding", "gzip, deflate", "Accept-Language", "en-US,en;q=0.8",
                "User-Agent", defaultAgent};
        // Each pass resumes one character past the previous match. Every match makes a separate
        // blocking HTTP request on this thread.
        for (int i = 0; matcherDailyMotion.find(i); i = matcherDailyMotion.end() + 1) {
            int beginIndex = matcherDailyMotion.start();
            int endIndex = matcherDailyMotion.end();
            linkStreamInSource = getLinkStreamInSource(_sourceHTML, beginIndex, endIndex);
            _headers = getHeaders(linkStreamInSource, headers);
            checkHeaderAndSendBroadCastDownload(context, _headers, currentUrlDownload, i, linkStreamInSource);
        }
    }

    /**
     * send link download to BroadCastDownloadDialog
     *
     * @param context            package context using
     * @param end_filename       end index link download
     * @param location           link download
     * @param cookie             cookie has get
     * @param currentUrlDownload link stream found in HTML source
     */
    private void sendBroadCastDownloadDailymotion(Activity context, int end_filename, String location, String cookie, String currentUrlDownload) {
        // Walks back from the ".mp4" dot to the last '/' to isolate the file segment. With the dot
        // in ".../vid/abc123.mp4?x", the substring is "abc123.mp4" and splitting on "." gives the
        // name "abc123".
        for (int j = end_filename - 1; j >= 0; j--) {
            if (location.charAt(j) == '/') {
                String[] video = location.substring(j + 1, end_filename + 4).split("\\.");
                // The last argument is the stream link found in the HTML (named currentUrlDownload
                // in this method), not the page URL.
                SendBroadcastDownload.getInstance(context).sendBroadCast(location, "video", cookie, video[0], currentUrlDownload);
                break;
            }
        }
    }

    private void showError(Exception e) {
        String errorMsg = "errorMsg " + e;
        Log.e(TAG, errorMsg);
    }

    @Override
    public void parseAndDownloadVideo(final ParamDownload paramDownload) {
        // A null URL starts nothing. Otherwise the page fetch and every header request run on a
        // new thread, off the caller's thread.
        if (paramDownload.getUrl() != null) {
            new Thread() {
                public void run() {
                    try {
                        Document doc;
                        doc = Jsoup.connect(paramDownload.getUrl()).get();
                        // The page URL serves both as the page to fetch and as the URL whose
                        // cookies are sent.
                        parseSourceAndDownloadDailymotion(paramDownload.getContext(), doc, paramDownload.getDefaultAgent(), paramDownload.getUrl());
                    } catch (Exception e) {
                        showError(e);
                    }
                }
            }.start();
        }
    }
}
