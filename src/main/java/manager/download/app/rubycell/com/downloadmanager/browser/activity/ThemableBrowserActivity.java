package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

/**
 * A layer between an {@link AppCompatActivity} and a {@link BrowserActivity}.
 * Applies the chosen theme and restarts the activity when the theme or
 * the tab drawer setting changes.
 */
public class ThemableBrowserActivity extends AppCompatActivity {

    /**
     * Set by the injector at the start of onCreate and read right after, so injection must come
     * before any preference lookup.
     */
    PreferenceManager mPreferences;

    /**
     * The theme and drawer setting as they were at creation; onResume compares the live
     * preferences against these.
     */
    private int mTheme;
    private boolean mShowTabsInDrawer;

    /* Initial Run */
    private  boolean mShouldRunOnResumeActions = false;

    /**
     * Convenience method to check if activity is running on tablet device.
     */
    boolean isTablet() {
        return LockRotateUtils.getInstance(this).isTablet();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        DownloadManagerApplication.getAppComponent().inject(this);
        // set the theme to all the activities
        mTheme = mPreferences.getUseTheme();
        // The default is true on phones and false on tablets when the user has not chosen.
        mShowTabsInDrawer = mPreferences.getShowTabsInDrawer(!isTablet());
        // A value of 1 selects dark and 2 selects black; any other value keeps the theme declared
        // for the activity.
        switch (mTheme) {
            case 1:
                setTheme(R.style.Theme_DarkTheme);
                break;
            case 2:
                setTheme(R.style.Theme_BlackTheme);
                break;
            default:
                break;
        }
        // setTheme must come before super.onCreate so the theme is in place before any views are
        // inflated.
        super.onCreate(icicle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Arms the one-shot callback that fires on the next window focus gain.
        mShouldRunOnResumeActions = true;

        int currentTheme = mPreferences.getUseTheme();
        boolean isShowTabsInDrawer = mPreferences.getShowTabsInDrawer(!isTablet());

        // If either setting changed while the activity was in the background, it is recreated so
        // the change takes effect.
        if (currentTheme != mTheme || mShowTabsInDrawer != isShowTabsInDrawer) {
            restart();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is cleared first, so the callback runs once per resume and not on every later
        // focus gain.
        if (hasFocus && mShouldRunOnResumeActions) {
            mShouldRunOnResumeActions = false;
            onWindowVisibleToUserAfterResume();
        }
    }

    public void onWindowVisibleToUserAfterResume() {
        // Nothing to do in default implementation.
    }

    /**
     * Convenience method called to recreate an activity.
     * The activity is finished and launched again.
     */
    void restart() {
        finish();
        // Starts the runtime subclass again with a bare intent; extras from the original launch
        // are not carried over.
        startActivity(new Intent(this, getClass()));
    }

}
