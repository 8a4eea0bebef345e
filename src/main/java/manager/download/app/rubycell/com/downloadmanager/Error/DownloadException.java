/*
 * Checked download failure that carries a message and an optional extra string, which stays null
 * when the one-argument constructor is used.
 */
package manager.download.app.rubycell.com.downloadmanager.Error;

public class DownloadException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String mExtra;

    public DownloadException(String message) {
        super(message);
        this.mExtra=null;
    }

    public String getExtra() {
        return this.mExtra;
    }

    public DownloadException(String message,String extra) {
        super(message);
        this.mExtra=extra;
    }
}
