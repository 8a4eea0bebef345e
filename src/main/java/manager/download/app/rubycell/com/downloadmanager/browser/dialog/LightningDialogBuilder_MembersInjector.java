package manager.download.app.rubycell.com.downloadmanager.browser.dialog;

import d.f.a.b_2;

import e.a_2;

import manager.download.app.rubycell.com.downloadmanager.browser.database.BookmarkManager;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

/**
 * Fills a LightningDialogBuilder's three fields from the providers passed to the constructor.
 */
public final class LightningDialogBuilder_MembersInjector
    implements a_2<LightningDialogBuilder> {
  private final g.a.a_2<BookmarkManager> mBookmarkManagerProvider;

  private final g.a.a_2<PreferenceManager> mPreferenceManagerProvider;

  private final g.a.a_2<b_2> mEventBusProvider;

  public LightningDialogBuilder_MembersInjector(
      g.a.a_2<BookmarkManager> mBookmarkManagerProvider,
      g.a.a_2<PreferenceManager> mPreferenceManagerProvider,
      g.a.a_2<b_2> mEventBusProvider) {
    this.mBookmarkManagerProvider = mBookmarkManagerProvider;
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static a_2<LightningDialogBuilder> create(
      g.a.a_2<BookmarkManager> mBookmarkManagerProvider,
      g.a.a_2<PreferenceManager> mPreferenceManagerProvider,
      g.a.a_2<b_2> mEventBusProvider) {
    return new LightningDialogBuilder_MembersInjector(
        mBookmarkManagerProvider, mPreferenceManagerProvider, mEventBusProvider);
  }

  /**
   * Each call asks every provider for a value, in the order bookmark manager, preference manager,
   * event bus. Whether repeated calls get the same objects depends on the providers.
   */
  @Override
  public void injectMembers(LightningDialogBuilder instance) {
    injectMBookmarkManager(instance, mBookmarkManagerProvider.get());
    injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
    injectMEventBus(instance, mEventBusProvider.get());
  }

  /**
   * These setters assign fields directly, so the target fields must stay visible within this
   * package. A null argument is stored as given.
   */
  public static void injectMBookmarkManager(
      LightningDialogBuilder instance, BookmarkManager mBookmarkManager) {
    instance.mBookmarkManager = mBookmarkManager;
  }

  public static void injectMPreferenceManager(
      LightningDialogBuilder instance, PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }

  public static void injectMEventBus(LightningDialogBuilder instance, b_2 mEventBus) {
    instance.mEventBus = mEventBus;
  }
}
