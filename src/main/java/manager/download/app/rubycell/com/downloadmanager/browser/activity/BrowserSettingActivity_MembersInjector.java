package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import e.a_2;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

/**
 * Fills BrowserSettingActivity.preferenceManager from the provider.
 */
public final class BrowserSettingActivity_MembersInjector
    implements a_2<BrowserSettingActivity> {
  private final g.a.a_2<PreferenceManager> preferenceManagerProvider;

  public BrowserSettingActivity_MembersInjector(
      g.a.a_2<PreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  public static a_2<BrowserSettingActivity> create(
      g.a.a_2<PreferenceManager> preferenceManagerProvider) {
    return new BrowserSettingActivity_MembersInjector(preferenceManagerProvider);
  }

  public static void injectPreferenceManager(
      BrowserSettingActivity instance, PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }

  @Override
  public void injectMembers(BrowserSettingActivity instance) {
    // Calls get() on the provider for every injected instance, with no caching in this class.
    injectPreferenceManager(instance, preferenceManagerProvider.get());
  }
}
