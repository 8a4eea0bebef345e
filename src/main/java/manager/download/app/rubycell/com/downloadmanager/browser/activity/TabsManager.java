package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.AdBlock;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.UrlUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.view.LightningView;

/**
 * The open tabs of one browser window, in display order, and which of them is current. The
 * addresses of a normal window's tabs are saved so the next window can open them again.
 */
public class TabsManager {

    private static final String TAG = TabsManager.class.getSimpleName();
    private static final String PREFERENCES = "browser_tabs";
    private static final String KEY_SAVED_TABS = "saved_tabs";

    private final List<LightningView> mTabList = new ArrayList<>();
    private LightningView mCurrentTab;
    private AdBlock mAdBlock;

    /**
     * Adds a tab at the end of the list and starts loading the address (the homepage when it is
     * empty). The tab becomes current only through switchToTab.
     */
    public synchronized LightningView newTab(BrowserActivity activity, String url, boolean isIncognito) {
        if (mAdBlock == null) {
            mAdBlock = new AdBlock(activity.getApplicationContext());
            DownloadManagerApplication.getAppComponent().inject(mAdBlock);
        }
        LightningView tab = new LightningView(activity, url, isIncognito, activity.mPreferences, mAdBlock);
        mTabList.add(tab);
        return tab;
    }

    /**
     * Removes and destroys the tab. When it was the current tab, there is no current tab until
     * the window switches to another one.
     */
    public synchronized void deleteTab(int position) {
        LightningView tab = getTabAtPosition(position);
        if (tab == null) {
            return;
        }
        mTabList.remove(position);
        if (tab == mCurrentTab) {
            mCurrentTab = null;
        }
        tab.onDestroy();
    }

    public synchronized LightningView switchToTab(int position) {
        LightningView tab = getTabAtPosition(position);
        if (tab != null) {
            mCurrentTab = tab;
        }
        return tab;
    }

    public synchronized LightningView getCurrentTab() {
        return mCurrentTab;
    }

    public synchronized LightningView getTabAtPosition(int position) {
        if (position < 0 || position >= mTabList.size()) {
            return null;
        }
        return mTabList.get(position);
    }

    public synchronized int positionOf(LightningView tab) {
        return mTabList.indexOf(tab);
    }

    public synchronized int size() {
        return mTabList.size();
    }

    /**
     * Tells every tab's page whether the device is online (navigator.onLine).
     */
    public synchronized void notifyConnectionStatus(boolean isConnected) {
        for (LightningView tab : mTabList) {
            tab.setNetworkAvailable(isConnected);
        }
    }

    /**
     * Applies the browser settings again, after the user may have changed them.
     */
    public synchronized void reinitializePreferences() {
        for (LightningView tab : mTabList) {
            tab.initializePreferences();
        }
    }

    /**
     * Destroys every tab.
     */
    public synchronized void shutdown() {
        for (LightningView tab : mTabList) {
            tab.onDestroy();
        }
        mTabList.clear();
        mCurrentTab = null;
    }

    /**
     * Saves the addresses of the open web pages (not the browser's own pages), replacing what was
     * saved before.
     */
    public synchronized void saveState(Context context) {
        JSONArray urls = new JSONArray();
        for (LightningView tab : mTabList) {
            String url = tab.getUrl();
            if (!url.isEmpty() && !UrlUtils.isSpecialUrl(url)) {
                urls.put(url);
            }
        }
        preferences(context).edit().putString(KEY_SAVED_TABS, urls.toString()).apply();
    }

    /**
     * The addresses saved by saveState, in tab order.
     */
    public List<String> restoreState(Context context) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray urls = new JSONArray(preferences(context).getString(KEY_SAVED_TABS, "[]"));
            for (int i = 0; i < urls.length(); i++) {
                list.add(urls.getString(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "restoreState: " + e);
        }
        return list;
    }

    public void clearSavedState(Context context) {
        preferences(context).edit().remove(KEY_SAVED_TABS).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
