/*
 * Gives a ThemableBrowserActivity its PreferenceManager. injectMembers takes one instance from the
 * stored provider and writes it into the activity's package-visible mPreferences field. The
 * activity's onCreate reads that field for the theme and the tab-drawer setting, so injection has
 * to finish before those reads.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class ThemableBrowserActivity_MembersInjector implements MembersInjector<ThemableBrowserActivity> {
  private final Provider<PreferenceManager> mPreferencesProvider;

  public ThemableBrowserActivity_MembersInjector(Provider<PreferenceManager> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<ThemableBrowserActivity> create(Provider<PreferenceManager> mPreferencesProvider) {
    return new ThemableBrowserActivity_MembersInjector(mPreferencesProvider);
  }

  @Override
  public void injectMembers(ThemableBrowserActivity instance) {
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  /**
   * Static so a caller that already holds a manager can assign it directly, without going through
   * a provider.
   */
  public static void injectMPreferences(ThemableBrowserActivity instance, PreferenceManager mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
