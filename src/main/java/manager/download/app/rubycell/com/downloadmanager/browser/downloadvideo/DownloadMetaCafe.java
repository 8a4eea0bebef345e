/*
 * Fetches the page with Jsoup on a background thread and finds each occurrence of "get_file" in
 * the HTML. For each hit, the surrounding quoted string is extracted and trimmed at the end. It is
 * then rebuilt from its path segments into a CDN file address, which is broadcast to the download
 * manager with the page's cookies and the given file name. Exceptions are only logged under TAG.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.downloadvideo;

import android.app.Activity;
import android.util.Log;
import android.webkit.CookieManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import manager.download.app.rubycell.com.downloadmanager.browser.object.ParamDownload;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.SendBroadcastDownload;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Class handling download video from MetaCafe website
 *
 */
public class DownloadMetaCafe implements StrategyDownload {
    static final String TAG = "ParseMetaCafe";

    private void changeLinkAndDownload(Activity context, String linkStreamInSource, String currentUrlDownload, String fileName) {
        try {
            // The path is taken from the first "1/" onward; index 0 is rejected too. After
            // splitting, segments are read by position. Example: "1/a/123/ff00/v%07d.mp4" splits
            // into ["1","a","123","ff00","v%07d.mp4"], giving 123, ff00 and v0000000.mp4 for the
            // rebuilt address.
            int index = linkStreamInSource.indexOf("1/");
            if (index > 0) {
                String _link = linkStreamInSource.substring(index, linkStreamInSource.length());
                String[] _arr = _link.split("/");
                String _id = _arr[2];
                String _md5 = _arr[3];
                // The literal text "%07d" is replaced with seven zeros; it is not passed to a
                // formatter.
                String _file = _arr[4].replace("%07d", "0000000");
                // The broadcast address is assembled from the three segments, not copied from the
                // page.
                String linkDownload = String.format("http://cdn.metacafe.com/videos/%s/%s/%s", _id, _md5, _file);
                String cookie = CookieManager.getInstance().getCookie(currentUrlDownload);
                SendBroadcastDownload.getInstance(context).sendBroadCast(linkDownload, "video",
                        cookie, fileName, currentUrlDownload);
            }
        } catch (Exception e) {
            // Paths with too few segments throw an index error here, and only this match is
            // skipped.
            showError(e);
        }
    }

    /**
     * get link stream download listed in HTML source
     *
     * @param HTMLSource HTML source
     * @param begin      position has find on HTML source
     * @param end        end position has find on HTML source
     */
    private String getLinkSource(String HTMLSource, int begin, int end) {
        String linkResult = "";
        try {
            // Nearest double quote before and after the match bounds the link, as in the other
            // strategies.
            int _begin = begin - 1, _end = end + 1;
            for (int i = _begin; i >= 0; i--) {
                if (HTMLSource.charAt(i) == '\"') {
                    begin = i;
                    break;
                }
            }
            for (int i = _end; i < HTMLSource.length(); i++) {
                if (HTMLSource.charAt(i) == '\"') {
                    end = i;
                    break;
                }
            }
            linkResult = HTMLSource.substring(begin + 1, end);
            linkResult = linkResult.replace("\\/", "/");
            // Drops the last character of the unescaped value. An empty value makes substring
            // throw; the exception is caught below, and "" is returned.
            linkResult = linkResult.substring(0, linkResult.length() - 1);
            return linkResult;
        } catch (Exception e) {
            showError(e);
        }
        return linkResult;
    }

    /**
     * find link download in HTML source (by regex)
     *
     * @param patternMetaCafe pattern in HTML source
     * @param source          HTML source
     */
    private void getLinkSourceAndDownload(Activity context, Matcher patternMetaCafe,
                                          String source, String currentUrlDownload, String fileName) {

        String linkStreamInSource;
        try {
            int i = 0;
            while (patternMetaCafe.find(i)) {
                int begin = patternMetaCafe.start();
                int end = patternMetaCafe.end();
                linkStreamInSource = getLinkSource(source, begin, end);
                linkStreamInSource = linkStreamInSource.replace("\\/", "/");
                // Strips one trailing slash before the link is rebuilt.
                if (linkStreamInSource.endsWith("/")) {
                    linkStreamInSource = linkStreamInSource.substring(0, linkStreamInSource.length() - 1);
                }
                changeLinkAndDownload(context, linkStreamInSource, currentUrlDownload, fileName);
                // The search resumes one character past the match end.
                i = patternMetaCafe.end() + 1;
            }
        } catch (Exception e) {
            showError(e);
        }
    }

    private void showError(Exception e) {
        String errorMsg = "errorMsg " + e;
        Log.e(TAG, errorMsg);
    }

    @Override
    public void parseAndDownloadVideo(final ParamDownload paramDownload) {
        if (paramDownload.getUrl() != null) {
            new Thread() {
                public void run() {
                    try {
                        Document doc = Jsoup.connect(paramDownload.getUrl()).get();
                        String sourceHTML = doc.toString();
                        // Literal marker. Each occurrence is handled on its own, so a page with
                        // several yields several broadcasts.
                        Matcher patternMetaCafe = Pattern.compile("get_file").matcher(sourceHTML);
                        getLinkSourceAndDownload(paramDownload.getContext(), patternMetaCafe, sourceHTML, paramDownload.getUrl(), paramDownload.getFileName());
                    } catch (Exception e) {
                        showError(e);
                    }
                }
            }.start();
        }
    }

}
