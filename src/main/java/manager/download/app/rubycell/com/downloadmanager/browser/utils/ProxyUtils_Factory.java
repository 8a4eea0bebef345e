/*
 * Builds ProxyUtils instances for dependency injection: get() creates an object with the
 * no-argument constructor, then sets its preferences and event bus fields through
 * ProxyUtils_MembersInjector, asking each stored provider for a value on every call.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import com.squareup.otto.Bus;

import javax.inject.Provider;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class ProxyUtils_Factory implements Provider {
    private final Provider<PreferenceManager> mPreferencesProvider;
    private final Provider<Bus> mBusProvider;

    public ProxyUtils_Factory(Provider<PreferenceManager> mPreferencesProvider, Provider<Bus> mBusProvider) {
        this.mPreferencesProvider = mPreferencesProvider;
        this.mBusProvider = mBusProvider;
    }

    @Override
    public ProxyUtils get() {
        ProxyUtils utils = newInstance();
        // Construction comes first and field injection second, so the new object's two fields stay
        // unset only until these two static setters run, preferences before the bus.
        ProxyUtils_MembersInjector.injectMPreferences(utils, this.mPreferencesProvider.get());
        ProxyUtils_MembersInjector.injectMBus(utils, this.mBusProvider.get());
        return utils;
    }

    public static ProxyUtils_Factory create(Provider<PreferenceManager> preferencesProvider, Provider<Bus> busProvider) {
        return new ProxyUtils_Factory(preferencesProvider, busProvider);
    }

    public static ProxyUtils newInstance() {
        return new ProxyUtils();
    }
}
