/*
 * Contract that every site-specific downloader implements; callers pass all request data in one
 * ParamDownload.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.downloadvideo;

import manager.download.app.rubycell.com.downloadmanager.browser.object.ParamDownload;

public interface StrategyDownload {

    void parseAndDownloadVideo(ParamDownload paramDownload);

}
