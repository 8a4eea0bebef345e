package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import com.squareup.otto.Bus;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

/**
 * Sets the proxy of the app's WebViews through NetCipher's WebkitProxy.
 */
public class ProxyUtils {

    PreferenceManager mPreferences;
    Bus mBus;

    public ProxyUtils() {
    }
}
