package manager.download.app.rubycell.com.downloadmanager.browser.constant;

import e.a_2;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

/**
 * Assigns the preference manager directly to StartPage's field, so that field must stay visible
 * within this package.
 */
public final class StartPage_MembersInjector implements a_2<StartPage> {
    private final g.a.a_2<PreferenceManager> mPreferenceManagerProvider;

    public StartPage_MembersInjector(g.a.a_2<PreferenceManager> mPreferenceManagerProvider) {

        this.mPreferenceManagerProvider = mPreferenceManagerProvider;
    }

    public static a_2<StartPage> create(g.a.a_2<PreferenceManager> mPreferenceManagerProvider){
        return new StartPage_MembersInjector(mPreferenceManagerProvider);
    }

    @Override
    public void injectMembers(StartPage instance) {
        // The provider is queried anew on each injection.
        injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
    }

    public static void injectMPreferenceManager(StartPage instance, PreferenceManager preferenceManager) {
        instance.mPreferenceManager = preferenceManager;
    }
}
