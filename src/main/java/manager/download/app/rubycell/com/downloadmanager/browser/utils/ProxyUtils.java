package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import com.squareup.otto.Bus;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

/**
 * The browser's proxy helper, made by the browser window and handed to BrowserBroadcastReceiver
 * with its settings and event bus injected. The proxy itself is set with NetCipher's WebkitProxy
 * where a page needs it (BrowserBroadcastReceiver, CheckDomainWithProxy).
 */
public class ProxyUtils {

    PreferenceManager mPreferences;
    Bus mBus;

    public ProxyUtils() {
    }
}
