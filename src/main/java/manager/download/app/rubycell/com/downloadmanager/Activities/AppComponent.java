/*
 * Declares the Dagger component through which the application, the browser activities and several
 * browser helpers receive their dependencies. Each inject method takes an object that already
 * exists, and the implementation sets its fields from the bindings of AppModule. Because the
 * component is singleton-scoped, its singleton bindings are built once per component instance and
 * shared by every object injected through it.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import javax.inject.Singleton;

import dagger.Component;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.BrowserSettingActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.BrowserSettingCommonActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.ThemableBrowserActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.ThemableSettingsActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.constant.StartPage;
import manager.download.app.rubycell.com.downloadmanager.browser.dialog.LightningDialogBuilder;
import manager.download.app.rubycell.com.downloadmanager.browser.search.Suggestions;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.AdBlock;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.ProxyUtils;

/**
 * The app's object graph. Each inject method fills the injected fields of an object the
 * framework or the caller created. DaggerAppComponent implements it.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    /**
     * The application goes through the same component as the activities, so it receives the same
     * Bus and PreferenceManager instances they do, as long as one component instance is shared.
     */
    void inject(DownloadManagerApplication app);

    void inject(BrowserSettingActivity activity);

    void inject(BrowserSettingCommonActivity activity);

    void inject(ThemableBrowserActivity activity);

    void inject(ThemableSettingsActivity activity);

    void inject(StartPage startPage);

    void inject(Suggestions suggestions);

    void inject(LightningDialogBuilder builder);

    void inject(AdBlock adBlock);

    void inject(ProxyUtils proxyUtils);
}
