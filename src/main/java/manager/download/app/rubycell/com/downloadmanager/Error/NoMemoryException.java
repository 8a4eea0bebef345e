/*
 * Download error that forwards its message to the DownloadException constructor.
 */
package manager.download.app.rubycell.com.downloadmanager.Error;

public class NoMemoryException extends DownloadException {

	private static final long serialVersion = 1L;

	public NoMemoryException(String message) {
		super(message);
	}
}
