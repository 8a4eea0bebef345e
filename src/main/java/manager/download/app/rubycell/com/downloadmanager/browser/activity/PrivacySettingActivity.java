/*
 * Builds the browser's privacy settings screen: setupSimplePreferenceScreen inflates the
 * preference XML, then initPrefs wires every row by key. Action rows get a click listener that
 * runs a clear operation. History and cookies are cleared only after a confirmation dialog, while
 * cache and web storage are cleared at once. Checkbox rows are loaded from the inherited
 * preferenceManager, and each toggle is written back to it through the change listener. Some
 * checkboxes are disabled by SDK level or header support, and the resume and focus callbacks
 * re-request full screen through HideSoftKeyBar.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import android.content.Intent;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.WebUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class PrivacySettingActivity extends BrowserSettingCommonActivity {

    private String TAG = PrivacySettingActivity.class.getSimpleName();

    /**
     * Routes clicks on the action rows by preference key. It returns true for the four keys it
     * handles and false for any other key, which leaves that click to the default preference
     * handling. The keys must match those in the preference XML and in initPrefs.
     */
    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            switch (key) {
                case "browser_clear_history_all":
                    showClearHistory();
                    return true;
                case "browser_clear_cache_all":
                    clearCache();
                    return true;
                case "browser_clear_cookies_all":
                    showClearCookies();
                    return true;
                case "browser_clear_web_storage_all":
                    clearWebStorage();
                    return true;
            }
            return false;
        }

    };

    /**
     * Persists each checkbox toggle by matching the key to the matching preferenceManager setter.
     * It always returns true, so the checkbox accepts the new state. A key with no branch here is
     * accepted but not saved. The boolean casts rely on CheckBoxPreference reporting its new value
     * as a Boolean.
     */
    private Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();

            // Non-checkbox preferences pass through without any write but are still accepted.
            if (preference instanceof CheckBoxPreference) {
                if (key.equals("browser_clear_history_exit"))
                    preferenceManager.setClearHistoryExitEnabled((boolean) newValue);
                else if (key.equals("browser_clear_cache_exit"))
                    preferenceManager.setClearCacheExit((boolean) newValue);
                else if (key.equals("browser_clear_cookies_exit"))
                    preferenceManager.setClearCookiesExitEnabled((boolean) newValue);
                else if (key.equals("browser_clear_web_storage_exit"))
                    preferenceManager.setClearWebStorageExitEnabled((boolean) newValue);
                else if (key.equals("browser_location_access"))
                    preferenceManager.setLocationEnabled((boolean) newValue);
                else if (key.equals("browser_block_third_party_cookies"))
                    preferenceManager.setBlockThirdPartyCookiesEnabled((boolean) newValue);
                else if (key.equals("browser_save_password"))
                    preferenceManager.setSavePasswordsEnabled((boolean) newValue);
                else if (key.equals("browser_request_do_not_track"))
                    preferenceManager.setDoNotTrackEnabled((boolean) newValue);
                else if (key.equals("browser_remove_identifying_headers"))
                    preferenceManager.setRemoveIdentifyingHeadersEnabled((boolean) newValue);
            }
            return true;
        }
    };

    /**
     * The preference must be a non-null CheckBoxPreference: a null from findPreference fails at
     * the listener call, and another type fails at the cast. A key without a case below gets the
     * listener but keeps its XML default state.
     */
    private void bindCheckboxPreferences(Preference preference) {
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;

        switch (preference.getKey()) {
            case "browser_clear_history_exit":
                ((CheckBoxPreference) preference).setChecked(preferenceManager.getClearHistoryExitEnabled());
                // The listener is invoked directly with the stored value, so the stored value is
                // written straight back. For example, a stored true checks the box and calls
                // setClearHistoryExitEnabled(true), which leaves the setting unchanged.
                sBindPreferenceSummaryToValueListener.onPreferenceChange(checkBoxPreference, preferenceManager.getClearHistoryExitEnabled());
                break;
            case "browser_clear_cache_exit":
                ((CheckBoxPreference) preference).setChecked(preferenceManager.getClearCacheExit());
                sBindPreferenceSummaryToValueListener.onPreferenceChange(checkBoxPreference, preferenceManager.getClearCacheExit());
                break;
            case "browser_clear_cookies_exit":
                checkBoxPreference.setChecked(preferenceManager.getClearCookiesExitEnabled());
                sBindPreferenceSummaryToValueListener.onPreferenceChange(checkBoxPreference, preferenceManager.getClearCookiesExitEnabled());
                break;
            case "browser_clear_web_storage_exit":
                checkBoxPreference.setChecked(preferenceManager.getClearWebStorageExitEnabled());
                sBindPreferenceSummaryToValueListener.onPreferenceChange(checkBoxPreference, preferenceManager.getClearWebStorageExitEnabled());
                break;
            case "browser_location_access":
                checkBoxPreference.setChecked(preferenceManager.getLocationEnabled());
                sBindPreferenceSummaryToValueListener.onPreferenceChange(checkBoxPreference, preferenceManager.getLocationEnabled());
                break;
            case "browser_block_third_party_cookies":
                checkBoxPreference.setChecked(preferenceManager.getBlockThirdPartyCookiesEnabled());
                sBindPreferenceSummaryToValueListener.onPreferenceChange(checkBoxPreference, preferenceManager.getBlockThirdPartyCookiesEnabled());
                break;
            case "browser_save_password":
                checkBoxPreference.setChecked(preferenceManager.getSavePasswordsEnabled());
                sBindPreferenceSummaryToValueListener.onPreferenceChange(checkBoxPreference, preferenceManager.getSavePasswordsEnabled());
                break;
            case "browser_request_do_not_track":
                checkBoxPreference.setChecked(preferenceManager.getDoNotTrackEnabled());
                sBindPreferenceSummaryToValueListener.onPreferenceChange(checkBoxPreference, preferenceManager.getDoNotTrackEnabled());
                break;
            case "browser_remove_identifying_headers":
                checkBoxPreference.setChecked(preferenceManager.getRemoveIdentifyingHeadersEnabled());
                sBindPreferenceSummaryToValueListener.onPreferenceChange(checkBoxPreference, preferenceManager.getRemoveIdentifyingHeadersEnabled());
                break;
        }
    }

    /**
     * Action rows only need the click listener and hold no value of their own.
     */
    private void bindPreference(Preference preference) {
        preference.setOnPreferenceClickListener(preferenceClickListener);
    }

    private void clearCache() {
        // A throwaway WebView is created only to reach clearCache(true). The WebView cache is per
        // application, so this clears it for all of the app's WebViews, and true also removes the
        // disk files. Destroying the instance afterwards releases it.
        WebView webView = new WebView(this);
        webView.clearCache(true);
        webView.destroy();
        Utils.showSnackbar(this, "Cache cleared");
    }

    /**
     * This also deletes all WebStorage data before the cookies are removed. Because
     * clearWebStorage calls WebUtils instead, the cookie option clears more than its name
     * suggests.
     */
    private void clearCookies() {
        WebStorage.getInstance().deleteAllData();
        CookieManager cookieManager = CookieManager.getInstance();
        // On API 21 and later, removeAllCookies runs asynchronously, and the null callback means
        // nothing waits for it to finish.
        if (Build.VERSION.SDK_INT >= 21)
            cookieManager.removeAllCookies(null);
        else {
            // On older versions, CookieSyncManager must be created before the CookieManager is
            // used. The legacy removeAllCookie call is then used.
            CookieSyncManager.createInstance(this);
            cookieManager.removeAllCookie();
        }
        Utils.showSnackbar(this, "Cookies Cleared");
    }

    private void clearHistory() {
        // The activity does not delete any history itself; it only sends the clear_all_history
        // broadcast. Broadcast delivery is asynchronous, so the snackbar appears once the
        // broadcast is sent, not when a receiver finishes.
        sendBroadcast(new Intent("clear_all_history"));
        Utils.showSnackbar(this, "History Cleared");
    }

    private void clearWebStorage() {
        WebUtils.clearWebStorage();
        // Unlike the other clear actions, this message comes from a string resource.
        Utils.showSnackbar(this, R.string.message_web_storage_cleared);
    }

    /**
     * Each clear-now action is paired with its clear-on-exit checkbox. Every findPreference lookup
     * must find its key in pre_browser_privacy, or the binding calls fail.
     */
    private void initPrefs() {
        bindPreference(findPreference("browser_clear_history_all"));
        bindCheckboxPreferences(findPreference("browser_clear_history_exit"));

        bindPreference(findPreference("browser_clear_cache_all"));
        bindCheckboxPreferences(findPreference("browser_clear_cache_exit"));

        bindPreference(findPreference("browser_clear_cookies_all"));
        bindCheckboxPreferences(findPreference("browser_clear_cookies_exit"));

        bindPreference(findPreference("browser_clear_web_storage_all"));
        bindCheckboxPreferences(findPreference("browser_clear_web_storage_exit"));

        bindCheckboxPreferences(findPreference("browser_location_access"));

        // This preference is kept in a local because it is disabled below by SDK level; the next
        // two lookups are kept for the header check.
        CheckBoxPreference thirdPartyCookiesPreference = (CheckBoxPreference) findPreference("browser_block_third_party_cookies");
        bindCheckboxPreferences(thirdPartyCookiesPreference);

        bindCheckboxPreferences(findPreference("browser_save_password"));

        CheckBoxPreference doNotTrackPreference = (CheckBoxPreference) findPreference("browser_request_do_not_track");
        bindCheckboxPreferences(doNotTrackPreference);

        CheckBoxPreference removeIdentifyingPreference = (CheckBoxPreference) findPreference("browser_remove_identifying_headers");
        bindCheckboxPreferences(removeIdentifyingPreference);

        //Disable third party cookies for versions < Lollipop
        thirdPartyCookiesPreference.setEnabled(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? true : false);

        //disable DNT and remove identifying headers where headers aren't supported
        doNotTrackPreference.setEnabled(Utils.doesSupportHeaders());
        // Remove-identifying-headers uses the same header-support check as Do Not Track. Its
        // summary is set in code to the two header names it concerns.
        removeIdentifyingPreference.setEnabled(Utils.doesSupportHeaders());
        removeIdentifyingPreference.setSummary("X-Requested-With, X-Wap-Profile");
    }

    /**
     * getSupportActionBar returns null when the theme has no action bar. In that case no up arrow
     * or title is set.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.br_activity_setting_privacy);
        }
    }

    /**
     * Cookies are cleared only from the positive button callback; choosing No just closes the
     * dialog. The dialog is passed to ShowingDialogSubject's singleton after show(), so that
     * subject receives a dialog that is already on screen.
     */
    private void showClearCookies() {
        MaterialDialog materialDialog = RCBuilderMaterialDialog.getBuilder(this)
                .title("Clear Cookies")
                .content("Would you like to clear all browser cookies?")
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        clearCookies();
                    }
                })
                .show();
        ShowingDialogSubject.getInstance().notifyShowDialog(materialDialog);
    }

    /**
     * Same confirmation pattern as for cookies: clearHistory runs only when the user confirms with
     * Yes.
     */
    private void showClearHistory() {
        MaterialDialog materialDialog = RCBuilderMaterialDialog.getBuilder(this)
                .title("Clear History")
                .content("Would you like to clear all browser history?")
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        clearHistory();
                    }
                })
                .show();
        ShowingDialogSubject.getInstance().notifyShowDialog(materialDialog);
    }

    @Override
    protected void onResume() {
        // Full screen is requested again every time the activity resumes.
        super.onResume();
        HideSoftKeyBar.requestFullScreen(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // HideSoftKeyBar decides from hasFocus whether to request full screen again, for example
        // after a dialog closes.
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }

    @Override
    protected void setupSimplePreferenceScreen() {
        // The XML must be added before initPrefs runs, because findPreference only sees
        // preferences already in the inflated hierarchy.
        addPreferencesFromResource(R.xml.pre_browser_privacy);

        initPrefs();
        setupActionBar();
    }


}
