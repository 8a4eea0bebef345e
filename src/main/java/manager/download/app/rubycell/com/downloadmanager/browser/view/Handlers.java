/*
 * Exposes one shared Handler on the main looper, built once when the class loads, for posting work
 * to the main thread.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.view;

import android.os.Handler;
import android.os.Looper;

public final class Handlers {
    public static final Handler MAIN;

    static {
        if (Looper.getMainLooper() == null) {
            Looper.prepareMainLooper();
        }
        MAIN = new Handler(Looper.getMainLooper());
    }

    private Handlers() {
    }
}
