/*
 * Builds AdBlock objects for Dagger. get constructs an AdBlock with a Context from the first
 * provider, then sets its preference manager through AdBlock_MembersInjector. That field is
 * therefore filled only after the constructor has returned and is not set while the constructor
 * runs. create wraps the two providers.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import android.content.Context;

import javax.inject.Provider;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class AdBlock_Factory implements Provider {
    private final Provider<Context> contextProvider;
    private final Provider<PreferenceManager> mPreferenceManagerProvider;

    public AdBlock_Factory(Provider<Context> contextProvider, Provider<PreferenceManager> preferenceManagerProvider) {
        this.contextProvider = contextProvider;
        this.mPreferenceManagerProvider = preferenceManagerProvider;
    }

    @Override
    public AdBlock get() {
        AdBlock instance = newInstance(this.contextProvider.get());
        AdBlock_MembersInjector.injectMPreferenceManager(instance, this.mPreferenceManagerProvider.get());
        return instance;
    }

    public static AdBlock_Factory create(Provider<Context> contextProvider, Provider<PreferenceManager> preferenceManagerProvider) {
        return new AdBlock_Factory(contextProvider, preferenceManagerProvider);
    }

    /**
     * Builds without any field injection, so the returned object's mPreferenceManager is left
     * unset.
     */
    public static AdBlock newInstance(Context context) {
        return new AdBlock(context);
    }
}
