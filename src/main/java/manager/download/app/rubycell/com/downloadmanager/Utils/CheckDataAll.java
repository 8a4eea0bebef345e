/*
 * Process-wide holder, created on first use, for a flag recording whether data is present; the
 * flag starts false.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

public class CheckDataAll {
    private static CheckDataAll checkDataInstance = null;
    boolean hasData = false;

    /**
     * Creates the instance lazily, without locking.
     */
    public static CheckDataAll getSharedInstance() {
        if (checkDataInstance == null) {
            checkDataInstance = new CheckDataAll();
        }
        return checkDataInstance;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }
}
