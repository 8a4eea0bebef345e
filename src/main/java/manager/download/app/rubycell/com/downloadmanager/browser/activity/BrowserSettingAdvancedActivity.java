/*
 * Builds the advanced browser settings screen from its preference resource once the base class has
 * injected preferenceManager. The cookie and tab-drawer checkboxes share one change listener that
 * routes each new value to the preference manager by key. The theme entry opens a single-choice
 * dialog, and both the dialog and the screen's summary read the stored theme as an index into the
 * same string array. On each resume and each regained window focus, the screen asks to go full
 * screen again.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.dialog.BrowserDialog;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;

/**
 * Advanced browser settings: the browser options that no other settings screen shows (cookies,
 * theme, tab list in the drawer). Like the other screens, each change goes straight to
 * preferenceManager.
 */
public class BrowserSettingAdvancedActivity extends BrowserSettingCommonActivity {

    private static final String KEY_COOKIES = "browser_cookies_normal";
    private static final String KEY_THEME = "browser_theme";
    private static final String KEY_TABS_IN_DRAWER = "browser_show_tabs_in_drawer";

    private Preference theme;

    /**
     * Any newValue that is not Boolean.TRUE, null included, counts as false. Returning true lets
     * the checkbox keep its new state; a key not handled here returns false, so the checkbox
     * refuses the change.
     */
    private final Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean value = Boolean.TRUE.equals(newValue);
            switch (preference.getKey()) {
                case KEY_COOKIES:
                    preferenceManager.setCookiesEnabled(value);
                    return true;
                case KEY_TABS_IN_DRAWER:
                    preferenceManager.setShowTabsInDrawer(value);
                    return true;
            }
            return false;
        }
    };

    private void bindCheckbox(String key, boolean checked) {
        // The key must be declared as a checkbox in pre_browser_advanced, or the cast or the
        // setChecked call fails.
        CheckBoxPreference preference = (CheckBoxPreference) findPreference(key);
        preference.setChecked(checked);
        preference.setOnPreferenceChangeListener(changeListener);
    }

    private void themeDialog() {
        final String[] themes = getResources().getStringArray(R.array.br_theme_choices);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.br_setting_theme);
        // The stored theme selects the preselected row, so it must be a valid index into
        // br_theme_choices, from 0 to the array length minus one.
        builder.setSingleChoiceItems(themes, preferenceManager.getUseTheme(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is the stored theme: 0 light, 1 dark, 2 black.
                preferenceManager.setUseTheme(which);
                // Tapping a row saves the choice and updates the summary at once, without closing
                // the dialog; the OK button only dismisses it.
                theme.setSummary(themes[which]);
            }
        });
        builder.setPositiveButton(android.R.string.ok, null);
        BrowserDialog.setDialogSize(this, builder.show());
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.br_activity_setting_advanced);
        }
    }

    @Override
    protected void setupSimplePreferenceScreen() {
        addPreferencesFromResource(R.xml.pre_browser_advanced);

        bindCheckbox(KEY_COOKIES, preferenceManager.getCookiesEnabled());
        // Same default as the browser uses: the drawer on phones, a tab strip on tablets.
        bindCheckbox(KEY_TABS_IN_DRAWER,
                preferenceManager.getShowTabsInDrawer(!LockRotateUtils.getInstance(this).isTablet()));

        // Kept in a field so the dialog's click handler can update this entry's summary later.
        theme = findPreference(KEY_THEME);
        // This lookup uses the same index as the dialog, so a stored theme outside the array's
        // range throws here when the screen opens.
        theme.setSummary(getResources().getStringArray(R.array.br_theme_choices)[preferenceManager.getUseTheme()]);
        theme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                themeDialog();
                return true;
            }
        });

        setupActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is repeated on every resume, not just at creation.
        HideSoftKeyBar.requestFullScreen(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }
}
