package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import android.webkit.WebStorage;

/**
 * Clears data that the app's WebViews keep.
 */
public class WebUtils {

    private WebUtils() {
    }

    /**
     * Deletes what pages stored through the Web Storage APIs (local storage, databases).
     */
    public static void clearWebStorage() {
        WebStorage.getInstance().deleteAllData();
    }
}
