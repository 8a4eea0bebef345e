/*
 * Fills the preference manager field of an AdBlock that is already built. injectMembers fetches
 * one value from the provider on each call and hands it to the static injectMPreferenceManager,
 * which writes the field directly. AdBlock_Factory calls that static method right after
 * construction, and it can also be used alone with a ready value.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import dagger.MembersInjector;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class AdBlock_MembersInjector implements MembersInjector<AdBlock> {
    private final javax.inject.Provider<PreferenceManager> mPreferenceManagerProvider;

    public AdBlock_MembersInjector(javax.inject.Provider<PreferenceManager> preferenceManagerProvider) {
        this.mPreferenceManagerProvider = preferenceManagerProvider;
    }

    public static MembersInjector<AdBlock> create(javax.inject.Provider<PreferenceManager> preferenceManagerProvider) {
        return new AdBlock_MembersInjector(preferenceManagerProvider);
    }

    public void injectMembers(AdBlock instance) {
        injectMPreferenceManager(instance, this.mPreferenceManagerProvider.get());
    }

    public static void injectMPreferenceManager(AdBlock instance, PreferenceManager preferenceManager) {
        instance.mPreferenceManager = preferenceManager;
    }
}
