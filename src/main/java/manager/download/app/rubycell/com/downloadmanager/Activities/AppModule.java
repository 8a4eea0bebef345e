/*
 * Supplies the bindings the component draws on: the context passed in at construction, plus one
 * Bus, PreferenceManager and BookmarkManager per component. The two managers are built from that
 * context.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.content.Context;

import com.squareup.otto.Bus;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import manager.download.app.rubycell.com.downloadmanager.browser.database.BookmarkManager;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

/**
 * What the app's object graph is built from: the application context and the app-wide
 * singletons made from it.
 */
@Module
public class AppModule {

    private final Context mContext;

    public AppModule(Context context) {
        mContext = context;
    }

    /**
     * This binding is not scoped, but every request returns the one stored context, so both
     * managers are built from the context the module was constructed with.
     */
    @Provides
    Context provideContext() {
        return mContext;
    }

    @Provides
    @Singleton
    Bus provideBus() {
        return new Bus();
    }

    @Provides
    @Singleton
    PreferenceManager providePreferenceManager(Context context) {
        return new PreferenceManager(context);
    }

    @Provides
    @Singleton
    BookmarkManager provideBookmarkManager(Context context) {
        return new BookmarkManager(context);
    }
}
