package manager.download.app.rubycell.com.downloadmanager.browser.downloadvideo;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import manager.download.app.rubycell.com.downloadmanager.browser.object.ParamDownload;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Class handling download video from SonGoku website
 */
public class DownloadSuperSonGoku implements StrategyDownload {

    static final String TAG = "DownloadSuperSonGoku";

    /**
     * get link stream download listed in HTML source
     *
     * @param source     HTML source
     * @param beginIndex position has find on HTML source
     * @param endIndex   end position has find on HTML source
     */
    private String getLinkStreamInSource(String source, int beginIndex, int endIndex) {
        String linkStream;
        int begin = beginIndex - 1, end = endIndex + 1;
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
     * @param document      HTML source
     * @param paramDownload download parameters
     */
    private void parseSourceAndGetLinkDownload(Document document,
                                               ParamDownload paramDownload) {
        ContextStrategyDownload contextStrategyDownload = new ContextStrategyDownload(new DownloadDailymotion());
        String HTMLSource = document.toString();
        Pattern pattern = Pattern
                .compile("www.dailymotion.com/embed/video");
        Matcher matcher = pattern.matcher(HTMLSource);

        String linkStreamInSource;
        int i = 0;
        while (matcher.find(i)) {
            int begin = matcher.start();
            int end = matcher.end();
            linkStreamInSource = getLinkStreamInSource(HTMLSource, begin, end);
            linkStreamInSource = "http:" + linkStreamInSource;
            if (!linkStreamInSource.contains("autoplay")) {
                // Every qualifying match starts another Dailymotion run. A page with n such embeds
                // starts n threads that fetch the same page URL.
                contextStrategyDownload.parseAndDownload(paramDownload);
            }
            // The search resumes one character past the match end.
            i = matcher.end() + 1;
        }
    }

    @Override
    public void parseAndDownloadVideo(final ParamDownload paramDownload) {
        if (paramDownload.getUrl() != null) {
            new Thread() {
                public void run() {
                    try {
                        Document doc = Jsoup.connect(paramDownload.getUrl()).get();
                        parseSourceAndGetLinkDownload(doc, paramDownload);
                    } catch (Exception e) {
                        String errorMsg = "errorMsg " + e;
                        Log.e("error", errorMsg);
                    }
                }
            }.start();
        }
    }
}
