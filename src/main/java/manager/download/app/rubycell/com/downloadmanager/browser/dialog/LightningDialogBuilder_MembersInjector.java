/*
 * Fills three fields of a LightningDialogBuilder with a bookmark manager, a preference manager and
 * an Otto event bus taken from Dagger providers. The static create factory builds an injector that
 * holds the three providers. injectMembers asks each provider for a value and passes it to a
 * static setter that assigns the matching field. The setters can also be called alone to set a
 * single field.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.dialog;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import manager.download.app.rubycell.com.downloadmanager.browser.database.BookmarkManager;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class LightningDialogBuilder_MembersInjector
    implements MembersInjector<LightningDialogBuilder> {
  private final javax.inject.Provider<BookmarkManager> mBookmarkManagerProvider;

  private final javax.inject.Provider<PreferenceManager> mPreferenceManagerProvider;

  private final javax.inject.Provider<Bus> mEventBusProvider;

  public LightningDialogBuilder_MembersInjector(
      javax.inject.Provider<BookmarkManager> mBookmarkManagerProvider,
      javax.inject.Provider<PreferenceManager> mPreferenceManagerProvider,
      javax.inject.Provider<Bus> mEventBusProvider) {
    this.mBookmarkManagerProvider = mBookmarkManagerProvider;
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<LightningDialogBuilder> create(
      javax.inject.Provider<BookmarkManager> mBookmarkManagerProvider,
      javax.inject.Provider<PreferenceManager> mPreferenceManagerProvider,
      javax.inject.Provider<Bus> mEventBusProvider) {
    return new LightningDialogBuilder_MembersInjector(
        mBookmarkManagerProvider, mPreferenceManagerProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(LightningDialogBuilder instance) {
    // The fields are set in this order: bookmarks, preferences, bus. Each call to get fetches a
    // fresh value from its provider, so whether builders share an instance depends on how that
    // provider is scoped.
    injectMBookmarkManager(instance, mBookmarkManagerProvider.get());
    injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
    injectMEventBus(instance, mEventBusProvider.get());
  }

  public static void injectMBookmarkManager(
      LightningDialogBuilder instance, BookmarkManager mBookmarkManager) {
    // The field is written directly, so it must be accessible from this package.
    instance.mBookmarkManager = mBookmarkManager;
  }

  public static void injectMPreferenceManager(
      LightningDialogBuilder instance, PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }

  public static void injectMEventBus(LightningDialogBuilder instance, Bus mEventBus) {
    instance.mEventBus = mEventBus;
  }
}
