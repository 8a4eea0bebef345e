/*
 * DownloadException that holds only a message, so its extra is null.
 */
package manager.download.app.rubycell.com.downloadmanager.Error;

public class FileAlreadyExist extends DownloadException {
    public FileAlreadyExist(String message) {
        super(message);
    }
}
