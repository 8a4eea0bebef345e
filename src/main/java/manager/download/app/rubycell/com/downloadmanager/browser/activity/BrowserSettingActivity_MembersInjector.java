/*
 * Dagger members injector that fills BrowserSettingActivity's preferenceManager field.
 * injectMembers asks the provider for a PreferenceManager on each call and passes it to the static
 * injectPreferenceManager, which assigns the field directly; create is a factory that wraps a
 * provider. Whether separate calls share one instance depends on the provider's binding.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import dagger.MembersInjector;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class BrowserSettingActivity_MembersInjector
    implements MembersInjector<BrowserSettingActivity> {
  private final javax.inject.Provider<PreferenceManager> preferenceManagerProvider;

  public BrowserSettingActivity_MembersInjector(
      javax.inject.Provider<PreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  public static MembersInjector<BrowserSettingActivity> create(
      javax.inject.Provider<PreferenceManager> preferenceManagerProvider) {
    return new BrowserSettingActivity_MembersInjector(preferenceManagerProvider);
  }

  public static void injectPreferenceManager(
      BrowserSettingActivity instance, PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }

  @Override
  public void injectMembers(BrowserSettingActivity instance) {
    injectPreferenceManager(instance, preferenceManagerProvider.get());
  }
}
