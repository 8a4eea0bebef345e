/*
 * Implements the component by hand. build() requires an AppModule, and the constructor wires one
 * provider per binding from it; each inject method then pulls values from those providers and
 * hands them to the matching members injector. The Bus, PreferenceManager and BookmarkManager
 * providers are wrapped in DoubleCheck, so each object is built on its first request and returned
 * again on every later request to this component. No Bus or manager exists until the first inject
 * call that needs it.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.content.Context;

import com.squareup.otto.Bus;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.BrowserSettingActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.BrowserSettingActivity_MembersInjector;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.BrowserSettingCommonActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.BrowserSettingCommonActivity_MembersInjector;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.ThemableBrowserActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.ThemableBrowserActivity_MembersInjector;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.ThemableSettingsActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.ThemableSettingsActivity_MembersInjector;
import manager.download.app.rubycell.com.downloadmanager.browser.constant.StartPage;
import manager.download.app.rubycell.com.downloadmanager.browser.constant.StartPage_MembersInjector;
import manager.download.app.rubycell.com.downloadmanager.browser.database.BookmarkManager;
import manager.download.app.rubycell.com.downloadmanager.browser.dialog.LightningDialogBuilder;
import manager.download.app.rubycell.com.downloadmanager.browser.dialog.LightningDialogBuilder_MembersInjector;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;
import manager.download.app.rubycell.com.downloadmanager.browser.search.Suggestions;
import manager.download.app.rubycell.com.downloadmanager.browser.search.Suggestions_MembersInjector;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.AdBlock;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.AdBlock_MembersInjector;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.ProxyUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.ProxyUtils_MembersInjector;

/**
 * AppComponent built by hand the way Dagger generates it (no annotation processor runs in this
 * build): one provider per binding the inject methods use, singletons wrapped in DoubleCheck,
 * and the checked-in members injectors doing the field work.
 */
public final class DaggerAppComponent implements AppComponent {

    /**
     * These are set once in initialize and never changed. The three singleton providers hold
     * DoubleCheck wrappers, so they cache what they return.
     */
    private Provider<Context> provideContextProvider;
    private Provider<Bus> provideBusProvider;
    private Provider<PreferenceManager> providePreferenceManagerProvider;
    private Provider<BookmarkManager> provideBookmarkManagerProvider;

    private DaggerAppComponent(AppModule appModule) {
        initialize(appModule);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The anonymous providers read provideContextProvider when get runs, not when they are
     * created. The order of these assignments therefore matters only once an inject call runs, and
     * by then the constructor has set all four.
     */
    private void initialize(final AppModule appModule) {
        // Unscoped: each get calls the module again, which returns its single stored context.
        provideContextProvider = new Provider<Context>() {
            @Override
            public Context get() {
                return appModule.provideContext();
            }
        };
        // DoubleCheck.provider makes the first get call the wrapped provider and every later get
        // return that same Bus, with the first call guarded against concurrent callers.
        provideBusProvider = DoubleCheck.provider(new Provider<Bus>() {
            @Override
            public Bus get() {
                return appModule.provideBus();
            }
        });
        // The context is fetched only when the PreferenceManager is first built, for example by
        // the first injected activity; later calls reuse that instance.
        providePreferenceManagerProvider = DoubleCheck.provider(new Provider<PreferenceManager>() {
            @Override
            public PreferenceManager get() {
                return appModule.providePreferenceManager(provideContextProvider.get());
            }
        });
        provideBookmarkManagerProvider = DoubleCheck.provider(new Provider<BookmarkManager>() {
            @Override
            public BookmarkManager get() {
                return appModule.provideBookmarkManager(provideContextProvider.get());
            }
        });
    }

    /**
     * Each inject call asks the providers for values, so the first call that needs a singleton is
     * the one that builds it. Here that means the application's Bus and PreferenceManager become
     * the shared instances.
     */
    @Override
    public void inject(DownloadManagerApplication app) {
        DownloadManagerApplication_MembersInjector.injectMBus(app, provideBusProvider.get());
        DownloadManagerApplication_MembersInjector.injectMPreferenceManager(app, providePreferenceManagerProvider.get());
    }

    @Override
    public void inject(BrowserSettingActivity activity) {
        BrowserSettingActivity_MembersInjector.injectPreferenceManager(activity, providePreferenceManagerProvider.get());
    }

    @Override
    public void inject(BrowserSettingCommonActivity activity) {
        BrowserSettingCommonActivity_MembersInjector.injectPreferenceManager(activity, providePreferenceManagerProvider.get());
    }

    @Override
    public void inject(ThemableBrowserActivity activity) {
        ThemableBrowserActivity_MembersInjector.injectMPreferences(activity, providePreferenceManagerProvider.get());
    }

    @Override
    public void inject(ThemableSettingsActivity activity) {
        ThemableSettingsActivity_MembersInjector.injectMPreferenceManager(activity, providePreferenceManagerProvider.get());
    }

    @Override
    public void inject(StartPage startPage) {
        StartPage_MembersInjector.injectMPreferenceManager(startPage, providePreferenceManagerProvider.get());
    }

    @Override
    public void inject(Suggestions suggestions) {
        // Every Suggestions object injected through this component receives the same
        // BookmarkManager and PreferenceManager instances.
        Suggestions_MembersInjector.injectMBookmarkManager(suggestions, provideBookmarkManagerProvider.get());
        Suggestions_MembersInjector.injectMPreferenceManager(suggestions, providePreferenceManagerProvider.get());
    }

    @Override
    public void inject(LightningDialogBuilder builder) {
        LightningDialogBuilder_MembersInjector.injectMBookmarkManager(builder, provideBookmarkManagerProvider.get());
        LightningDialogBuilder_MembersInjector.injectMPreferenceManager(builder, providePreferenceManagerProvider.get());
        // Of the targets here, LightningDialogBuilder is the only one that receives all three
        // singletons.
        LightningDialogBuilder_MembersInjector.injectMEventBus(builder, provideBusProvider.get());
    }

    @Override
    public void inject(AdBlock adBlock) {
        AdBlock_MembersInjector.injectMPreferenceManager(adBlock, providePreferenceManagerProvider.get());
    }

    @Override
    public void inject(ProxyUtils proxyUtils) {
        ProxyUtils_MembersInjector.injectMPreferences(proxyUtils, providePreferenceManagerProvider.get());
        ProxyUtils_MembersInjector.injectMBus(proxyUtils, provideBusProvider.get());
    }

    /**
     * Collects the one required module. build fails through checkBuilderRequirement if appModule
     * was never set, and each build returns a new component with its own singletons.
     */
    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        public Builder appModule(AppModule appModule) {
            // A null module is rejected here with a NullPointerException, rather than failing
            // later inside an inject call.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public AppComponent build() {
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            return new DaggerAppComponent(appModule);
        }
    }
}
