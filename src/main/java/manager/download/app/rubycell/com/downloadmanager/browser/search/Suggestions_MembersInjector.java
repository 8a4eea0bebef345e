/*
 * Sets the bookmark manager and preference manager fields of an existing Suggestions object from
 * two Dagger providers. The constructor or create stores the providers. injectMembers pulls one
 * value from each provider and passes it to the static inject methods, which write the fields
 * directly, so the object must already be built. Those static methods can also be called on their
 * own with ready values, skipping the providers.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.search;

import dagger.MembersInjector;

import manager.download.app.rubycell.com.downloadmanager.browser.database.BookmarkManager;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

public final class Suggestions_MembersInjector implements MembersInjector<Suggestions> {
    private final javax.inject.Provider<BookmarkManager> mBookmarkManagerProvider;
    private final javax.inject.Provider<PreferenceManager> mPreferenceManagerProvider;

    public Suggestions_MembersInjector(javax.inject.Provider<BookmarkManager> bookmarkManagerProvider, javax.inject.Provider<PreferenceManager> preferenceManagerProvider) {
        this.mBookmarkManagerProvider = bookmarkManagerProvider;
        this.mPreferenceManagerProvider = preferenceManagerProvider;
    }

    public static MembersInjector<Suggestions> create(javax.inject.Provider<BookmarkManager> bookmarkManagerProvider, javax.inject.Provider<PreferenceManager> preferenceManagerProvider) {
        return new Suggestions_MembersInjector(bookmarkManagerProvider, preferenceManagerProvider);
    }

    /**
     * Both providers are asked again on every call, so whether instances share one manager depends
     * on how each provider is scoped.
     */
    public void injectMembers(Suggestions instance) {
        injectMBookmarkManager(instance, this.mBookmarkManagerProvider.get());
        injectMPreferenceManager(instance, this.mPreferenceManagerProvider.get());
    }

    public static void injectMBookmarkManager(Suggestions instance, BookmarkManager bookmarkManager) {
        instance.mBookmarkManager = bookmarkManager;
    }

    public static void injectMPreferenceManager(Suggestions instance, PreferenceManager preferenceManager) {
        instance.mPreferenceManager = preferenceManager;
    }
}
