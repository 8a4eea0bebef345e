/*
 * Fills the two injected fields of DownloadManagerApplication, the Otto bus and the
 * PreferenceManager, taking each value from its provider on every injectMembers call. The static
 * inject methods write the package-private fields directly, so this class has to stay in the same
 * package as the application. buildDepencyGraph reads mPreferenceManager right after injection, so
 * both fields must be set before that read.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class DownloadManagerApplication_MembersInjector implements dagger.MembersInjector<DownloadManagerApplication> {
    private final javax.inject.Provider<com.squareup.otto.Bus> mBusProvider;
    private final javax.inject.Provider<PreferenceManager> mPreferenceManagerProvider;

    public DownloadManagerApplication_MembersInjector(javax.inject.Provider<com.squareup.otto.Bus> mBusProvider, javax.inject.Provider<PreferenceManager> mPreferenceManagerProvider) {
        this.mBusProvider = mBusProvider;
        this.mPreferenceManagerProvider = mPreferenceManagerProvider;
    }

    public static dagger.MembersInjector<DownloadManagerApplication> create(javax.inject.Provider<com.squareup.otto.Bus> mBusProvider,
                                                           javax.inject.Provider<PreferenceManager> mPreferenceManagerProvider) {
        return new DownloadManagerApplication_MembersInjector(mBusProvider, mPreferenceManagerProvider);
    }

    @Override
    public void injectMembers(DownloadManagerApplication instance) {
        // The bus is injected first and the preferences second; each provider's get() runs once
        // per call.
        injectMBus(instance, mBusProvider.get());
        injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
    }

    public static void injectMBus(DownloadManagerApplication instance, com.squareup.otto.Bus mBus) {
        instance.mBus = mBus;
    }

    public static void injectMPreferenceManager(DownloadManagerApplication instance,
                                                PreferenceManager mPreferenceManager) {
        instance.mPreferenceManager = mPreferenceManager;
    }
}
