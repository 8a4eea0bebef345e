/*
 * Fills the mPreferenceManager field of a ThemableSettingsActivity from a PreferenceManager
 * provider. create and the constructor only store the provider. Nothing is fetched until
 * injectMembers runs, and it asks the provider once per call.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class ThemableSettingsActivity_MembersInjector implements MembersInjector<ThemableSettingsActivity> {
  private final Provider<PreferenceManager> mPreferenceManagerProvider;

  public ThemableSettingsActivity_MembersInjector(Provider<PreferenceManager> mPreferenceManagerProvider) {
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
  }

  public static MembersInjector<ThemableSettingsActivity> create(Provider<PreferenceManager> mPreferenceManagerProvider) {
    return new ThemableSettingsActivity_MembersInjector(mPreferenceManagerProvider);
  }

  @Override
  public void injectMembers(ThemableSettingsActivity instance) {
    injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
  }

  /**
   * The field is assigned directly, so it has to stay visible within this package. The static form
   * lets a caller pass an already obtained manager and skip the provider.
   */
  public static void injectMPreferenceManager(ThemableSettingsActivity instance, PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }
}
