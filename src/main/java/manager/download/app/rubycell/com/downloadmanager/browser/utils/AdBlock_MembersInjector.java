package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import e.a_2;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class AdBlock_MembersInjector implements a_2<AdBlock> {
    private final g.a.a_2<PreferenceManager> mPreferenceManagerProvider;

    public AdBlock_MembersInjector(g.a.a_2<PreferenceManager> preferenceManagerProvider) {
        this.mPreferenceManagerProvider = preferenceManagerProvider;
    }

    public static a_2<AdBlock> create(g.a.a_2<PreferenceManager> preferenceManagerProvider) {
        return new AdBlock_MembersInjector(preferenceManagerProvider);
    }

    /**
     * Takes a fresh value from the source on each call and overwrites whatever the field held
     * before.
     */
    public void injectMembers(AdBlock instance) {
        injectMPreferenceManager(instance, this.mPreferenceManagerProvider.get());
    }

    /**
     * Writes the field directly, so AdBlock must keep mPreferenceManager package-visible.
     * AdBlock_Factory reuses this method.
     */
    public static void injectMPreferenceManager(AdBlock instance, PreferenceManager preferenceManager) {
        instance.mPreferenceManager = preferenceManager;
    }
}
