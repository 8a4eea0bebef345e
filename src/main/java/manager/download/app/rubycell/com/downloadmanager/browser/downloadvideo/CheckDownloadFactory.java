/*
 * Picks a site-specific download strategy by substring-matching the page URL and runs it through a
 * ContextStrategyDownload. The checks run in order (dailymotion.com/video, metacafe.com/watch,
 * supergoku.com, vevo.com/watch) and the first match wins. Any other URL falls through to the
 * generic DownloadVideoPig strategy. Each strategy starts its own background thread, so
 * executeGetLinkDownload returns without waiting for any page fetch.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.downloadvideo;

import android.app.Activity;

import manager.download.app.rubycell.com.downloadmanager.browser.object.ParamDownload;

/**
 * Class handling download video from default browser
 *
 */
public class CheckDownloadFactory {

    Activity context;

    /**
     * Replaced on every downloadVideo call, so it holds only the most recently chosen strategy.
     */
    ContextStrategyDownload contextStrategyDownload;

    public CheckDownloadFactory(Activity context) {
        this.context = context;
    }

    private void downloadVideo(ParamDownload paramDownload, StrategyDownload strategyDownload) {
        contextStrategyDownload = new ContextStrategyDownload(strategyDownload);
        contextStrategyDownload.parseAndDownload(paramDownload);
    }

    /**
     * execute download from website
     *
     * @param paramDownload download parameters
     */
    public void executeGetLinkDownload(ParamDownload paramDownload) {
        // The URL must not be null here, because contains is called on it directly before any
        // strategy's own null check.
        String currentUrlDownload = paramDownload.getUrl();
        if (currentUrlDownload.contains("dailymotion.com/video")) {
            downloadVideo(paramDownload, new DownloadDailymotion());
        } else if (currentUrlDownload.contains("metacafe.com/watch")) {
            downloadVideo(paramDownload, new DownloadMetaCafe());
        } else if (currentUrlDownload.contains("supergoku.com")) {
            downloadVideo(paramDownload, new DownloadSuperSonGoku());
        } else if (currentUrlDownload.contains("vevo.com/watch")) {
            downloadVideo(paramDownload, new DownloadVevo());
        } else {
            downloadVideo(paramDownload, new DownloadVideoPig());
        }
    }

}
