/*
 * Shows the browser settings screen: four checkboxes that write straight to the injected
 * PreferenceManager and five entries that open sub-settings activities. onCreate runs the base
 * AppCompat setup, injects preferenceManager, tints the status bar and configures the action bar.
 * onPostCreate then inflates pre_browser_main and binds listeners, which relies on the injection
 * having already happened. Checkbox state is read from PreferenceManager when bound, and each
 * toggle goes back through the same change listener. Resume and focus changes reapply the
 * HideSoftKeyBar full-screen request.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseCrashlyticsLogUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;

public class BrowserSettingActivity extends AppCompatPreferenceActivity {

    /**
     * Maps a checkbox key, compared ignoring case, to its PreferenceManager setter and casts
     * newValue to boolean; for example, unticking browser_block_ads calls
     * setAdBlockEnabled(false). Non-checkbox preferences and unknown keys are ignored, and
     * returning true always lets the preference store the new value.
     */
    private Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            if (preference instanceof CheckBoxPreference) {
                if (key.equalsIgnoreCase("browser_block_ads")) {
                    preferenceManager.setAdBlockEnabled((boolean) newValue);
                } else if (key.equalsIgnoreCase("browser_auto_download_video")) {
                    preferenceManager.setAuToDownloadVideo((boolean) newValue);
                } else if (key.equalsIgnoreCase("browser_block_images")) {
                    preferenceManager.setBlockImagesEnabled((boolean) newValue);
                } else if (key.equalsIgnoreCase("browser_javascript")) {
                    preferenceManager.setJavaScriptEnabled((boolean) newValue);
                }
            }
            return true;
        }
    };

    /**
     * Opens the sub-settings activity for the tapped key; returning false for any other key leaves
     * the click to default handling.
     */
    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (preference.getKey().equalsIgnoreCase("browser_setting_general"))
                openSettingGeneral();
            else if (preference.getKey().equalsIgnoreCase("browser_setting_bookmark"))
                openSettingBookmark();
            else if (preference.getKey().equalsIgnoreCase("browser_setting_privacy"))
                openSettingPrivacy();
            else if (preference.getKey().equalsIgnoreCase("browser_setting_display"))
                openSettingDisplay();
            else if (preference.getKey().equalsIgnoreCase("browser_setting_advance"))
                openSettingAdvance();
            else
                return false;
            return true;
        }
    };

    /**
     * Package-private so BrowserSettingActivity_MembersInjector can assign it; it is null until
     * onCreate injects it, so nothing may read it earlier.
     */
    PreferenceManager preferenceManager;

    private void bindPreference(Preference preference) {
        preference.setOnPreferenceClickListener(preferenceClickListener);
    }

    /**
     * Preconditions: preference is non-null and, for the four known keys, a CheckBoxPreference, or
     * the cast fails. The tick is set from the stored value, and that value is sent through the
     * change listener, which writes it back to PreferenceManager unchanged. For
     * browser_auto_download_video it reads getBlockAutoDownloadVideo and hands the result to
     * setAuToDownloadVideo.
     */
    private void bindCheckboxPreferences(Preference preference) {
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        if (preference.getKey().equalsIgnoreCase("browser_block_ads")) {
            ((CheckBoxPreference) preference).setChecked(preferenceManager.getAdBlockEnabled());
            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, preferenceManager.getAdBlockEnabled());
        } else if (preference.getKey().equalsIgnoreCase("browser_auto_download_video")) {
            ((CheckBoxPreference) preference).setChecked(preferenceManager.getBlockAutoDownloadVideo());
            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, preferenceManager.getBlockAutoDownloadVideo());
        } else if (preference.getKey().equalsIgnoreCase("browser_block_images")) {
            ((CheckBoxPreference) preference).setChecked(preferenceManager.getBlockImagesEnabled());
            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, preferenceManager.getBlockImagesEnabled());
        } else if (preference.getKey().equalsIgnoreCase("browser_javascript")) {
            ((CheckBoxPreference) preference).setChecked(preferenceManager.getJavaScriptEnabled());
            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, preferenceManager.getJavaScriptEnabled());
        }
    }

    private void openSettingAdvance() {
        startActivity(new Intent(this, BrowserSettingAdvancedActivity.class));
    }

    private void openSettingBookmark() {
        startActivity(new Intent(this, BrowserSettingBookmarkActivity.class));
    }

    private void openSettingDisplay() {
        startActivity(new Intent(this, BrowserSettingDisplayActivity.class));
    }

    private void openSettingGeneral() {
        startActivity(new Intent(this, BrowserSettingGeneralActivity.class));
    }

    private void openSettingPrivacy() {
        startActivity(new Intent(this, PrivacySettingActivity.class));
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow and title are set only when a bar
        // exists; the up arrow is handled in onOptionsItemSelected.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.br_activity_setting);
        }
    }

    private void setupSimplePreferenceScreen() {
        // Every key looked up below must exist in pre_browser_main, as neither binder checks for
        // null.
        addPreferencesFromResource(R.xml.pre_browser_main);
        bindCheckboxPreferences(findPreference("browser_block_ads"));
        bindCheckboxPreferences(findPreference("browser_auto_download_video"));
        bindCheckboxPreferences(findPreference("browser_block_images"));
        bindCheckboxPreferences(findPreference("browser_javascript"));
        bindPreference(findPreference("browser_setting_general"));
        bindPreference(findPreference("browser_setting_bookmark"));
        bindPreference(findPreference("browser_setting_privacy"));
        bindPreference(findPreference("browser_setting_display"));
        bindPreference(findPreference("browser_setting_advance"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before onPostCreate, where the preferences are bound and
        // preferenceManager is first read.
        DownloadManagerApplication.getAppComponent().inject(this);

        FirebaseCrashlyticsLogUtils.logGooglePlayServiceVersion(this, BrowserActivity.class.getSimpleName());

        try {
            // The status bar colour API exists from Lollipop on; the flag lets the window draw the
            // bar background in color_action_mode. Any exception is caught, so creation goes on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.color_action_mode));
            }
        } catch (Exception e) {

        }

        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in setupActionBar acts like Back, which finishes the screen and
        // triggers the base class's exit animation.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Preferences are inflated here, not in onCreate, so injection and the delegate's
        // onPostCreate have both already run.
        setupSimplePreferenceScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, not only at creation, so it is reapplied when returning from
        // a sub-settings screen.
        HideSoftKeyBar.requestFullScreen(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }
}
