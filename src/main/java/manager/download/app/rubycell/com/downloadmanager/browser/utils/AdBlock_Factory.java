package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import android.content.Context;

import g.a.a_2;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class AdBlock_Factory implements a_2 {
    private final a_2<Context> contextProvider;
    private final a_2<PreferenceManager> mPreferenceManagerProvider;

    public AdBlock_Factory(a_2<Context> contextProvider, a_2<PreferenceManager> preferenceManagerProvider) {
        this.contextProvider = contextProvider;
        this.mPreferenceManagerProvider = preferenceManagerProvider;
    }

    @Override
    public AdBlock get() {
        AdBlock instance = newInstance(this.contextProvider.get());
        AdBlock_MembersInjector.injectMPreferenceManager(instance, this.mPreferenceManagerProvider.get());
        return instance;
    }

    public static AdBlock_Factory create(a_2<Context> contextProvider, a_2<PreferenceManager> preferenceManagerProvider) {
        return new AdBlock_Factory(contextProvider, preferenceManagerProvider);
    }

    /**
     * Only constructs the object. mPreferenceManager is not set here, so callers must inject it
     * themselves.
     */
    public static AdBlock newInstance(Context context) {
        return new AdBlock(context);
    }
}
