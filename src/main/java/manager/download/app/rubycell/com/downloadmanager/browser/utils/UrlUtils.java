package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import manager.download.app.rubycell.com.downloadmanager.browser.constant.StartPage;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

/**
 * URL helpers for the address bar and the browser's own pages.
 */
public class UrlUtils {

    /**
     * Search URLs in the order of the general settings' search engine list (1 Google ... 10
     * Yandex); the query is appended to them.
     */
    private static final String[] SEARCH_ENGINES = {
            null,
            "https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=",
            "https://www.ask.com/web?q=",
            "https://www.bing.com/search?q=",
            "https://search.yahoo.com/search?p=",
            "https://www.startpage.com/do/search?query=",
            "https://www.startpage.com/do/m/mobilesearch?query=",
            "https://duckduckgo.com/?q=",
            "https://duckduckgo.com/lite/?q=",
            "https://www.baidu.com/s?wd=",
            "https://yandex.ru/search/?text="
    };

    private UrlUtils() {
    }

    /**
     * The search URL of the engine chosen in the settings; choice 0 is the user's own URL.
     */
    public static String getSearchEngineUrl(PreferenceManager preferenceManager) {
        int choice = preferenceManager.getSearchChoice();
        if (choice <= 0 || choice >= SEARCH_ENGINES.length) {
            return preferenceManager.getSearchUrl();
        }
        return SEARCH_ENGINES[choice];
    }

    /**
     * True for pages the browser makes itself (about: pages and its start page file), whose
     * address the user should not see or edit.
     */
    public static boolean isSpecialUrl(String url) {
        return url != null && (url.startsWith("about:")
                || (url.startsWith("file://") && url.endsWith(StartPage.FILENAME)));
    }
}
