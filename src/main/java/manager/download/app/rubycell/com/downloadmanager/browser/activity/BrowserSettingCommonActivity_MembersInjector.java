/*
 * Dagger members injector for BrowserSettingCommonActivity. It keeps a Provider of
 * PreferenceManager, and injectMembers fetches one instance from it and assigns it straight to the
 * activity's preferenceManager field.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class BrowserSettingCommonActivity_MembersInjector implements MembersInjector<BrowserSettingCommonActivity> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  public BrowserSettingCommonActivity_MembersInjector(
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  public static MembersInjector<BrowserSettingCommonActivity> create(
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new BrowserSettingCommonActivity_MembersInjector(preferenceManagerProvider);
  }

  @Override
  public void injectMembers(BrowserSettingCommonActivity instance) {
    // get() is called on each injection, so whether activities share one instance depends on the
    // provider's scope.
    injectPreferenceManager(instance, preferenceManagerProvider.get());
  }

  public static void injectPreferenceManager(BrowserSettingCommonActivity instance,
      PreferenceManager preferenceManager) {
    // Assigns the field directly, so preferenceManager must be visible in this package.
    instance.preferenceManager = preferenceManager;
  }
}
