/*
 * Download failure whose constructors both pass only the message to DownloadException, so getExtra
 * returns null.
 */
package manager.download.app.rubycell.com.downloadmanager.Error;

import manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadTask;

public class NoMemory extends DownloadException {
    public NoMemory(String message) {
        super(message);
    }

    public NoMemory(String message,DownloadTask downloadTask){
        super(message);

    }
}
