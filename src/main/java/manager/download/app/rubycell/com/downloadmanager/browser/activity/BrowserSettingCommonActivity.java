package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import android.os.Bundle;
import android.view.MenuItem;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

/**
 * Base of the browser's settings sub-screens. It injects preferenceManager in onCreate and has
 * the subclass build its screen in onPostCreate, once the injection is done.
 */
public abstract class BrowserSettingCommonActivity extends AppCompatPreferenceActivity {

    PreferenceManager preferenceManager;

    /**
     * Adds the screen's preference resource and binds its preferences.
     */
    protected abstract void setupSimplePreferenceScreen();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadManagerApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupSimplePreferenceScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's Up button goes back to the main browser settings.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
