package manager.download.app.rubycell.com.downloadmanager.browser.search;

import e.a_2;

import manager.download.app.rubycell.com.downloadmanager.browser.database.BookmarkManager;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class Suggestions_MembersInjector implements a_2<Suggestions> {
    private final g.a.a_2<BookmarkManager> mBookmarkManagerProvider;
    private final g.a.a_2<PreferenceManager> mPreferenceManagerProvider;

    public Suggestions_MembersInjector(g.a.a_2<BookmarkManager> bookmarkManagerProvider, g.a.a_2<PreferenceManager> preferenceManagerProvider) {
        this.mBookmarkManagerProvider = bookmarkManagerProvider;
        this.mPreferenceManagerProvider = preferenceManagerProvider;
    }

    public static a_2<Suggestions> create(g.a.a_2<BookmarkManager> bookmarkManagerProvider, g.a.a_2<PreferenceManager> preferenceManagerProvider) {
        return new Suggestions_MembersInjector(bookmarkManagerProvider, preferenceManagerProvider);
    }

    /**
     * Calls get() on both sources at every injection, bookmark manager first, and assigns the
     * fields directly, so Suggestions must keep them visible to this package.
     */
    public void injectMembers(Suggestions instance) {
        injectMBookmarkManager(instance, this.mBookmarkManagerProvider.get());
        injectMPreferenceManager(instance, this.mPreferenceManagerProvider.get());
    }

    /**
     * Static so that code holding a ready instance can set the field without building an injector.
     */
    public static void injectMBookmarkManager(Suggestions instance, BookmarkManager bookmarkManager) {
        instance.mBookmarkManager = bookmarkManager;
    }

    public static void injectMPreferenceManager(Suggestions instance, PreferenceManager preferenceManager) {
        instance.mPreferenceManager = preferenceManager;
    }
}
