package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import android.content.Intent;
import android.os.Bundle;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

/**
 * A settings screen in the browser's chosen theme (as ThemableBrowserActivity does for the
 * browser). It restarts when the theme changed while it was in the background.
 */
public abstract class ThemableSettingsActivity extends AppCompatPreferenceActivity {

    PreferenceManager mPreferenceManager;

    private int mTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DownloadManagerApplication.getAppComponent().inject(this);
        mTheme = mPreferenceManager.getUseTheme();
        // 1 dark, 2 black; any other value keeps the theme declared for the activity. The theme
        // must be set before super.onCreate inflates anything.
        if (mTheme == 1) {
            setTheme(R.style.Theme_DarkTheme);
        } else if (mTheme == 2) {
            setTheme(R.style.Theme_BlackTheme);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPreferenceManager.getUseTheme() != mTheme) {
            finish();
            startActivity(new Intent(this, getClass()));
        }
    }
}
