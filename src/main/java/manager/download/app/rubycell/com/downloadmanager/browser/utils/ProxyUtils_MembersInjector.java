/*
 * Sets the preferences and bus fields of an existing ProxyUtils by assigning them directly, so
 * those fields must be visible within this package. injectMembers asks each provider for a value
 * when it runs, and ProxyUtils_Factory reuses the static setters after it constructs an instance.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class ProxyUtils_MembersInjector implements MembersInjector<ProxyUtils> {
    private final Provider<PreferenceManager> mPreferencesProvider;
    private final Provider<Bus> mBusProvider;

    public ProxyUtils_MembersInjector(Provider<PreferenceManager> mPreferencesProvider, Provider<Bus> mBusProvider) {
        this.mPreferencesProvider = mPreferencesProvider;
        this.mBusProvider = mBusProvider;
    }

    /**
     * Overwrites whatever the two fields already hold; a null utils fails with a
     * NullPointerException at the first assignment, after the preferences provider has already
     * been called.
     */
    public void injectMembers(ProxyUtils utils) {
        injectMPreferences(utils, this.mPreferencesProvider.get());
        injectMBus(utils, this.mBusProvider.get());
    }

    public static MembersInjector<ProxyUtils> create(Provider<PreferenceManager> preferencesProvider, Provider<Bus> busProvider) {
        return new ProxyUtils_MembersInjector(preferencesProvider, busProvider);
    }

    public static void injectMPreferences(ProxyUtils utils, PreferenceManager mPreferences) {
        utils.mPreferences = mPreferences;
    }

    public static void injectMBus(ProxyUtils utils, Bus mBus) {
        utils.mBus = mBus;
    }
}
