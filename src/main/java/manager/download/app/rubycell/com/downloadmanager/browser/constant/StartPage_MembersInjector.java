/*
 * Dagger members injector that fills StartPage's mPreferenceManager. create wraps a javax.inject
 * Provider, and injectMembers pulls one PreferenceManager from it per call and passes it to the
 * static setter, which assigns the field directly.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.constant;

import dagger.MembersInjector;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class StartPage_MembersInjector implements MembersInjector<StartPage> {
    private final javax.inject.Provider<PreferenceManager> mPreferenceManagerProvider;

    public StartPage_MembersInjector(javax.inject.Provider<PreferenceManager> mPreferenceManagerProvider) {

        this.mPreferenceManagerProvider = mPreferenceManagerProvider;
    }

    public static MembersInjector<StartPage> create(javax.inject.Provider<PreferenceManager> mPreferenceManagerProvider){
        return new StartPage_MembersInjector(mPreferenceManagerProvider);
    }

    @Override
    public void injectMembers(StartPage instance) {
        // The provider is queried on every injection, so whether instances are shared depends on
        // its scope.
        injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
    }

    /**
     * Direct field assignment requires mPreferenceManager to stay non-private in StartPage.
     */
    public static void injectMPreferenceManager(StartPage instance, PreferenceManager preferenceManager) {
        instance.mPreferenceManager = preferenceManager;
    }
}
