package manager.download.app.rubycell.com.downloadmanager.Activities;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

/**
 * Assigns DownloadManagerApplication's mBus and mPreferenceManager directly. Those fields must
 * stay package-visible for this class to reach them.
 */
public final class DownloadManagerApplication_MembersInjector implements e.a_2<DownloadManagerApplication> {
    private final g.a.a_2<d.f.a.b_2> mBusProvider;
    private final g.a.a_2<PreferenceManager> mPreferenceManagerProvider;

    public DownloadManagerApplication_MembersInjector(g.a.a_2<d.f.a.b_2> mBusProvider, g.a.a_2<PreferenceManager> mPreferenceManagerProvider) {
        this.mBusProvider = mBusProvider;
        this.mPreferenceManagerProvider = mPreferenceManagerProvider;
    }

    public static e.a_2<DownloadManagerApplication> create(g.a.a_2<d.f.a.b_2> mBusProvider,
                                                           g.a.a_2<PreferenceManager> mPreferenceManagerProvider) {
        return new DownloadManagerApplication_MembersInjector(mBusProvider, mPreferenceManagerProvider);
    }

    @Override
    public void injectMembers(DownloadManagerApplication instance) {
        // Values are taken from the providers each time injectMembers runs: the bus first, then
        // the preference manager.
        injectMBus(instance, mBusProvider.get());
        injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
    }

    public static void injectMBus(DownloadManagerApplication instance, d.f.a.b_2 mBus) {
        instance.mBus = mBus;
    }

    public static void injectMPreferenceManager(DownloadManagerApplication instance,
                                                PreferenceManager mPreferenceManager) {
        instance.mPreferenceManager = mPreferenceManager;
    }
}
