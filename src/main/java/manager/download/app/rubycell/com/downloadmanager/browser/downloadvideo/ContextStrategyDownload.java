/*
 * Holds the one StrategyDownload given at construction and forwards parseAndDownload to its
 * parseAndDownloadVideo, so callers can run any site strategy through the same call.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.downloadvideo;

import manager.download.app.rubycell.com.downloadmanager.browser.object.ParamDownload;

public class ContextStrategyDownload {

    private StrategyDownload strategyDownload;

    public ContextStrategyDownload(StrategyDownload strategyDownload) {
        this.strategyDownload = strategyDownload;
    }

    /**
     * execute download from website
     *
     * @param paramDownload download parameters
     */
    public void parseAndDownload(ParamDownload paramDownload) {
        strategyDownload.parseAndDownloadVideo(paramDownload);
    }

}
