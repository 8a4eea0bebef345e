/*
 * Typed getters and setters over one private SharedPreferences file, grouped by the settings
 * screen that shows each value. Every getter supplies its own default for a key never written, and
 * every setter goes through putBoolean, putInt or putString, which commit with apply. Because
 * apply updates the in-memory map at once, a get right after a set sees the new value even before
 * it reaches disk. The suggestion choice is stored as the enum constant's name, and a stored name
 * that matches no constant reads back as Google.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.preference;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Singleton;

import manager.download.app.rubycell.com.downloadmanager.browser.constant.KeyBrowser;

/**
 * The in-app browser's settings. They live in their own preferences file, apart from the values
 * the settings screens' widgets store for themselves, so the types here never clash with theirs.
 * The keys are the settings screens' keys (KeyBrowser) where a screen shows the value.
 */
@Singleton
public class PreferenceManager {

    /**
     * Name of the backing file; changing it leaves every stored setting behind and all getters
     * fall back to their defaults.
     */
    private static final String PREFERENCES = "browser_settings";

    /**
     * These keys are private to this class rather than shared through KeyBrowser; renaming any of
     * them orphans the stored value the same way.
     */
    private static final String KEY_USER_AGENT_STRING = "browser_user_agent_string";
    private static final String KEY_SEARCH_URL = "browser_search_url";
    private static final String KEY_THEME = "browser_theme";
    private static final String KEY_SHOW_TABS_IN_DRAWER = "browser_show_tabs_in_drawer";
    private static final String KEY_LEAK_CANARY = "browser_leak_canary";

    /** Search URL of choice 0 until the user enters one of his own. */
    private static final String DEFAULT_SEARCH_URL = "https://www.google.com/search?q=";

    /** Where the address bar's suggestions come from. */
    public enum Suggestion {
        /**
         * Stored by name(), so renaming or removing a constant makes an existing stored value
         * unreadable and it falls back to SUGGESTION_GOOGLE.
         */
        SUGGESTION_GOOGLE,
        SUGGESTION_DUCK,
        SUGGESTION_NONE
    }

    private final SharedPreferences mPrefs;

    public PreferenceManager(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mPrefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private void putBoolean(String key, boolean value) {
        // Each call opens its own editor, so setting two values means two separate writes; apply
        // returns at once and the disk write happens in the background.
        mPrefs.edit().putBoolean(key, value).apply();
    }

    private void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    private void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    // Main screen

    public boolean getAdBlockEnabled() {
        // Defaults to false until the user turns ad blocking on.
        return mPrefs.getBoolean(KeyBrowser.KEY_BLOCK_ADS, false);
    }

    public void setAdBlockEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_BLOCK_ADS, enable);
    }

    /** True when media links found on a page are listed for download on their own. */
    public boolean getBlockAutoDownloadVideo() {
        // Default true; this is the key that setAuToDownloadVideo writes.
        return mPrefs.getBoolean(KeyBrowser.KEY_AUTO_DOWNLOAD_VIDEO, true);
    }

    public void setAuToDownloadVideo(boolean enable) {
        putBoolean(KeyBrowser.KEY_AUTO_DOWNLOAD_VIDEO, enable);
    }

    public boolean getBlockImagesEnabled() {
        return mPrefs.getBoolean(KeyBrowser.KEY_BLOCK_IMAGES, false);
    }

    public void setBlockImagesEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_BLOCK_IMAGES, enable);
    }

    public boolean getJavaScriptEnabled() {
        // JavaScript is on until the user disables it.
        return mPrefs.getBoolean(KeyBrowser.KEY_JAVASCRIPT, true);
    }

    public void setJavaScriptEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_JAVASCRIPT, enable);
    }

    // General screen

    /** "about:home", "about:blank", "about:bookmarks" or a URL. */
    public String getHomepage() {
        // A fresh install opens the built-in home page.
        return mPrefs.getString(KeyBrowser.KEY_HOMEPAGE, "about:home");
    }

    public void setHomepage(String homepage) {
        putString(KeyBrowser.KEY_HOMEPAGE, homepage);
    }

    /** 1-based: 1 default, 2 desktop, 3 mobile, 4 the user's own string. */
    public int getUserAgentChoice() {
        // Starts at 1, the default agent.
        return mPrefs.getInt(KeyBrowser.KEY_USER_AGENT, 1);
    }

    public void setUserAgentChoice(int choice) {
        putInt(KeyBrowser.KEY_USER_AGENT, choice);
    }

    public String getUserAgentString(String defaultUserAgent) {
        // The caller passes the fallback, returned until setUserAgentString has stored a string of
        // the user's own.
        return mPrefs.getString(KEY_USER_AGENT_STRING, defaultUserAgent);
    }

    public void setUserAgentString(String agent) {
        putString(KEY_USER_AGENT_STRING, agent);
    }

    /** 0 is the user's own search URL, 1 Google ... 10 Yandex, in the general screen's order. */
    public int getSearchChoice() {
        // Starts at 1, the first listed engine.
        return mPrefs.getInt(KeyBrowser.KEY_SEARCH_ENGINE, 1);
    }

    public void setSearchChoice(int choice) {
        putInt(KeyBrowser.KEY_SEARCH_ENGINE, choice);
    }

    public String getSearchUrl() {
        // Falls back to DEFAULT_SEARCH_URL, so choice 0 still has a URL to use before the user
        // types one.
        return mPrefs.getString(KEY_SEARCH_URL, DEFAULT_SEARCH_URL);
    }

    public void setSearchUrl(String url) {
        putString(KEY_SEARCH_URL, url);
    }

    public Suggestion getSearchSuggestionChoice() {
        String name = mPrefs.getString(KeyBrowser.KEY_SEARCH_SUGGESTION, Suggestion.SUGGESTION_GOOGLE.name());
        // valueOf throws IllegalArgumentException for a name with no matching constant, for
        // example "SUGGESTION_OTHER"; that case returns SUGGESTION_GOOGLE.
        try {
            return Suggestion.valueOf(name);
        } catch (IllegalArgumentException e) {
            return Suggestion.SUGGESTION_GOOGLE;
        }
    }

    public void setSearchSuggestionChoice(Suggestion suggestion) {
        putString(KeyBrowser.KEY_SEARCH_SUGGESTION, suggestion.name());
    }

    // Display screen

    public boolean getHideStatusBarEnabled() {
        return mPrefs.getBoolean(KeyBrowser.KEY_HIDE_STATUS_BAR, false);
    }

    public void setHideStatusBarEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_HIDE_STATUS_BAR, enable);
    }

    public boolean getFullScreenEnabled() {
        return mPrefs.getBoolean(KeyBrowser.KEY_FULL_SCREEN, false);
    }

    public void setFullScreenEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_FULL_SCREEN, enable);
    }

    public boolean getUseWideViewportEnabled() {
        // Wide viewport and overview mode both start on.
        return mPrefs.getBoolean(KeyBrowser.KEY_WIDE_VIEWPORT, true);
    }

    public void setUseWideViewportEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_WIDE_VIEWPORT, enable);
    }

    public boolean getOverviewModeEnabled() {
        return mPrefs.getBoolean(KeyBrowser.KEY_OVERVIEW_MODE, true);
    }

    public void setOverviewModeEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_OVERVIEW_MODE, enable);
    }

    public boolean getTextReflowEnabled() {
        // Text reflow starts off.
        return mPrefs.getBoolean(KeyBrowser.KEY_TEXT_REFLOW, false);
    }

    public void setTextReflowEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_TEXT_REFLOW, enable);
    }

    public boolean getBookmarksAndTabsSwapped() {
        // false keeps the drawers on their usual sides.
        return mPrefs.getBoolean(KeyBrowser.KEY_SWAP_DRAWER, false);
    }

    public void setBookmarkAndTabsSwapped(boolean swap) {
        putBoolean(KeyBrowser.KEY_SWAP_DRAWER, swap);
    }

    public boolean getColorModeEnabled() {
        // Colour mode starts on.
        return mPrefs.getBoolean(KeyBrowser.KEY_COLOR_MODE, true);
    }

    public void setColorModeEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_COLOR_MODE, enable);
    }

    /** 0 (largest) to 5 (smallest); the display screen's seek bar runs the other way. */
    public int getTextSize() {
        // 3 is the starting size; a seek bar value must be reversed before it is stored here.
        return mPrefs.getInt(KeyBrowser.KEY_TEXT_SIZE, 3);
    }

    public void setTextSize(int size) {
        putInt(KeyBrowser.KEY_TEXT_SIZE, size);
    }

    /** 0 light, 1 dark, 2 black. */
    public int getUseTheme() {
        // Kept under a private key; 0, light, is the starting theme.
        return mPrefs.getInt(KEY_THEME, 0);
    }

    public void setUseTheme(int theme) {
        putInt(KEY_THEME, theme);
    }

    public boolean getShowTabsInDrawer(boolean defaultValue) {
        // The caller decides the default, so the layout can differ until the user sets it.
        return mPrefs.getBoolean(KEY_SHOW_TABS_IN_DRAWER, defaultValue);
    }

    public void setShowTabsInDrawer(boolean show) {
        putBoolean(KEY_SHOW_TABS_IN_DRAWER, show);
    }

    public boolean getUseLeakCanary() {
        // This class has no setter for it, so it reads false unless the key is written to this
        // file some other way.
        return mPrefs.getBoolean(KEY_LEAK_CANARY, false);
    }

    // Privacy screen

    public boolean getClearHistoryExitEnabled() {
        // Every clear-on-exit flag starts off, so history, cache, cookies and web storage are kept
        // until the user asks otherwise.
        return mPrefs.getBoolean(KeyBrowser.KEY_CLEAR_HISTORY_EXIT, false);
    }

    public void setClearHistoryExitEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_CLEAR_HISTORY_EXIT, enable);
    }

    public boolean getClearCacheExit() {
        return mPrefs.getBoolean(KeyBrowser.KEY_CLEAR_CACHE_EXIT, false);
    }

    public void setClearCacheExit(boolean enable) {
        putBoolean(KeyBrowser.KEY_CLEAR_CACHE_EXIT, enable);
    }

    public boolean getClearCookiesExitEnabled() {
        return mPrefs.getBoolean(KeyBrowser.KEY_CLEAR_COOKIES_EXIT, false);
    }

    public void setClearCookiesExitEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_CLEAR_COOKIES_EXIT, enable);
    }

    public boolean getClearWebStorageExitEnabled() {
        return mPrefs.getBoolean(KeyBrowser.KEY_CLEAR_WEB_STORAGE_EXIT, false);
    }

    public void setClearWebStorageExitEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_CLEAR_WEB_STORAGE_EXIT, enable);
    }

    public boolean getLocationEnabled() {
        // Location access starts off.
        return mPrefs.getBoolean(KeyBrowser.KEY_LOCATION_ACCESS, false);
    }

    public void setLocationEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_LOCATION_ACCESS, enable);
    }

    public boolean getBlockThirdPartyCookiesEnabled() {
        // Third-party cookies are allowed until this is set.
        return mPrefs.getBoolean(KeyBrowser.KEY_BLOCK_THIRD_PARTY_COOKIES, false);
    }

    public void setBlockThirdPartyCookiesEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_BLOCK_THIRD_PARTY_COOKIES, enable);
    }

    public boolean getSavePasswordsEnabled() {
        // Passwords are saved by default.
        return mPrefs.getBoolean(KeyBrowser.KEY_SAVE_PASSWORD, true);
    }

    public void setSavePasswordsEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_SAVE_PASSWORD, enable);
    }

    public boolean getDoNotTrackEnabled() {
        // Do Not Track and header removal both start off.
        return mPrefs.getBoolean(KeyBrowser.KEY_DO_NOT_TRACK, false);
    }

    public void setDoNotTrackEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_DO_NOT_TRACK, enable);
    }

    public boolean getRemoveIdentifyingHeadersEnabled() {
        return mPrefs.getBoolean(KeyBrowser.KEY_REMOVE_IDENTIFYING_HEADER, false);
    }

    public void setRemoveIdentifyingHeadersEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_REMOVE_IDENTIFYING_HEADER, enable);
    }

    // Advanced screen

    public boolean getCookiesEnabled() {
        // Cookies are accepted by default.
        return mPrefs.getBoolean(KeyBrowser.KEY_COOKIES_NORMAL, true);
    }

    public void setCookiesEnabled(boolean enable) {
        putBoolean(KeyBrowser.KEY_COOKIES_NORMAL, enable);
    }
}
