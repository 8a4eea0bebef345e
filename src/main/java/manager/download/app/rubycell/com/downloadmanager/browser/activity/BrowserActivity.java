/*
 * Runs an Android browser window on top of one TabsManager. onCreate wires the views, drawers, tab
 * fragment and broadcast receivers, then either wipes everything for a panic intent or opens tabs
 * from saved state and intent extras. Tab operations (newTab, showTab, deleteTab) change the
 * TabsManager first, then put the current tab's WebView into the content frame and tell the tab
 * fragment. The address bar sends typed text to a page or a search URL. History is a JSON array in
 * a private preferences file. Found media links are held per domain in the application object, and
 * the toolbar badge, right drawer and found-files dialog all read them by the current page's
 * domain.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.anthonycr.bonsai.Observable;
import com.rubycell.apps.internet.download.manager.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.BrowserBadgeUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.customCallback.NoFileDownloadCustomCallback;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.listener.BrowserBroadcastReceiver;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.listener.BrowserDrawerLocker;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.listener.BrowserNetworkReceiver;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.listener.BrowserSearchListener;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.listener.DrawerLayoutListener;
import manager.download.app.rubycell.com.downloadmanager.browser.adapter.ButtonItemAdapterMD;
import manager.download.app.rubycell.com.downloadmanager.browser.adapter.DownloadListAdapter;
import manager.download.app.rubycell.com.downloadmanager.browser.constant.BrowserAction;
import manager.download.app.rubycell.com.downloadmanager.browser.controller.UIController;
import manager.download.app.rubycell.com.downloadmanager.browser.dialog.LightningDialogBuilder;
import manager.download.app.rubycell.com.downloadmanager.browser.entity.ItemDownloadDisplay;
import manager.download.app.rubycell.com.downloadmanager.browser.fragment.FlowMenuFragment;
import manager.download.app.rubycell.com.downloadmanager.browser.fragment.TabsFragment;
import manager.download.app.rubycell.com.downloadmanager.browser.search.Suggestions;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.ProxyUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.ThemeUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.UrlUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.WebUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.view.DialogProxyUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.view.Handlers;
import manager.download.app.rubycell.com.downloadmanager.browser.view.LightningView;
import manager.download.app.rubycell.com.downloadmanager.browser.view.SearchView;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

/**
 * The browser window: tabs, the address bar, the tab drawer (or strip), the flow menu and the
 * list of media links found on the page, which a badge in the toolbar counts. Subclasses decide
 * whether the window is incognito, how it handles cookies and history, and how it closes.
 */
public abstract class BrowserActivity extends ThemableBrowserActivity implements UIController {

    /**
     * Used only in the log line of addItemToHistory.
     */
    private static final String TAG = BrowserActivity.class.getSimpleName();
    /**
     * Sent by panic button apps: wipe the browsing data and close at once.
     */
    private static final String PANIC_TRIGGER_ACTION = "info.guardianproject.panic.action.TRIGGER";
    private static final String HISTORY_PREFERENCES = "browser_history";
    private static final String KEY_HISTORY = "history";
    /**
     * Cap on stored entries: addItemToHistory stops copying older entries once the new array has
     * this many, so the newest page plus at most 99 older ones remain.
     */
    private static final int MAX_HISTORY = 100;
    /**
     * Fragment tag for the tabs fragment, used by the replace transaction in onCreate.
     */
    private static final String TAG_TABS = "tabs";
    /**
     * Tag under which the flow menu dialog fragment is shown from onOptionsItemSelected.
     */
    private static final String TAG_FLOW_MENU = "flow_menu";

    /**
     * Holds every tab and which one is current; every tab action in this class goes through it,
     * and closeBrowser and onDestroy both call its shutdown.
     */
    private final TabsManager mTabsManager = new TabsManager();

    private DrawerLayout mDrawerLayout;
    private ViewGroup mDrawerLeft;
    private ViewGroup mDrawerRight;
    private FrameLayout mBrowserFrame;
    private Toolbar mToolbar;
    private SearchView mSearch;
    private ProgressBar mProgressBar;
    private View mFindBar;
    private TextView mFindQuery;
    private ListView mDownloadList;
    private TabsFragment mTabsFragment;
    /**
     * Assigned only in onCreateOptionsMenu, so it is null until the menu exists;
     * updateNotificationsBadge checks for that before touching the badge.
     */
    private MenuItem mDownloadMenuItem;
    private Drawable mRefreshIcon;
    private Drawable mStopIcon;
    /**
     * Base toolbar colour: dark gray in incognito, the theme's primary colour otherwise;
     * changeToolbarBackground falls back to it or mixes into it.
     */
    private int mPrimaryColor;
    /**
     * Colour currently on the toolbar, returned by getUiColor and replaced each time
     * changeToolbarBackground runs.
     */
    private int mUiColor;
    /**
     * Set by setRemoveRotateRestrictionOnResume and consumed once by the next onResume, which
     * resets it to false.
     */
    private boolean mRemoveRotateRestrictionOnResume = false;

    private BrowserBroadcastReceiver mBrowserReceiver;
    private BrowserNetworkReceiver mNetworkReceiver;
    private DialogProxyUtils mDialogProxyUtils;
    private LightningDialogBuilder mDialogBuilder;
    private Bus mEventBus;

    /**
     * Pages picked in the bookmark and link dialogs. Otto looks for subscriber methods only on
     * the registered object's own class, hence this object rather than the activity.
     */
    private final Object mBusEventListener = new Object() {
        @Subscribe
        public void onOpenUrl(LightningDialogBuilder.OpenUrlEvent event) {
            // inNewTab opens and shows a new tab; otherwise loadInCurrentTab loads it, which
            // itself falls back to a new tab when there is no current tab.
            if (event.inNewTab) {
                newTab(event.url, true);
            } else {
                loadInCurrentTab(event.url);
            }
        }
    };

    public abstract boolean isIncognito();

    /**
     * Closes the window the way the subclass wants (saving or not saving its tabs).
     */
    public abstract void closeActivity();

    /**
     * Sets whether the WebViews accept cookies while this window is in front.
     */
    public abstract Observable<Void> updateCookiePreference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar in the layout is the action bar, whatever the declared theme has.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.br_activity_browser);
        // Full-screen flag hides the status bar when the preference asks for it; it is set right
        // after setContentView, before the views are looked up.
        if (mPreferences.getHideStatusBarEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The tablet check is passed into the preference lookup; the result decides drawer versus
        // strip below and is final so the drawer-closed listener can read it.
        final boolean showTabsInDrawer = mPreferences.getShowTabsInDrawer(!isTablet());
        // Dark whenever the theme preference is non-zero or the window is incognito; a dark theme
        // also turns off colour mode for the tabs fragment.
        boolean darkTheme = mPreferences.getUseTheme() != 0 || isIncognito();

        mDrawerLayout = findViewById(R.id.br_drawer_layout);
        mDrawerLeft = findViewById(R.id.br_left_drawer);
        mDrawerRight = findViewById(R.id.br_right_drawer);
        mBrowserFrame = findViewById(R.id.br_content_frame);
        mToolbar = findViewById(R.id.br_toolbar);
        mSearch = findViewById(R.id.br_search);
        mProgressBar = findViewById(R.id.br_progress);
        mFindBar = findViewById(R.id.br_find_bar);
        mFindQuery = findViewById(R.id.br_find_query);
        mDownloadList = findViewById(R.id.br_download_list);
        // The empty view appears whenever the found-links adapter has no rows.
        mDownloadList.setEmptyView(findViewById(R.id.br_download_empty));

        mPrimaryColor = isIncognito() ? Color.DKGRAY : ThemeUtils.getPrimaryColor(this);
        mUiColor = mPrimaryColor;
        mToolbar.setBackgroundColor(mUiColor);
        // Removes the toolbar's start and end content insets so its custom views are not indented.
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);
        // setSupportActionBar just above makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initializeSearch();
        initializeFindBar();

        // The tab list goes into the left drawer, or into the strip under the toolbar.
        mTabsFragment = TabsFragment.newInstance(isIncognito(), showTabsInDrawer, darkTheme,
                mPreferences.getColorModeEnabled() && !darkTheme);
        // Same fragment, different container: the left drawer in drawer mode, the strip under the
        // toolbar otherwise.
        getSupportFragmentManager().beginTransaction()
                .replace(showTabsInDrawer ? R.id.br_left_drawer : R.id.br_tabs_strip, mTabsFragment, TAG_TABS)
                .commit();
        View tabsButton = findViewById(R.id.br_tabs_button);
        if (showTabsInDrawer) {
            findViewById(R.id.br_tabs_strip).setVisibility(View.GONE);
            tabsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(mDrawerLeft);
                }
            });
        } else {
            tabsButton.setVisibility(View.GONE);
            // In strip mode the left drawer holds nothing, so it is locked closed and the tabs
            // button is hidden.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
        }
        mDrawerLayout.addDrawerListener(new BrowserDrawerLocker(mDrawerLayout, mDrawerLeft, mDrawerRight));
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // The right drawer lists found links; it is refilled each time it opens so it
                // matches the current page's domain.
                if (drawerView == mDrawerRight) {
                    refreshDownloadDrawer();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // The locker above unlocks the left drawer, which is empty when the tabs are in the strip.
                if (!showTabsInDrawer) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
                }
            }
        });

        mDialogBuilder = new LightningDialogBuilder();
        // The application's shared bus; mBusEventListener is registered on it in onResume and
        // unregistered in onPause.
        mEventBus = DownloadManagerApplication.getBus(this);
        mDialogProxyUtils = new DialogProxyUtils(this, SettingManager.getInstance(this));
        ProxyUtils proxyUtils = new ProxyUtils();
        // The application component fills proxyUtils before it is handed to the broadcast
        // receiver.
        DownloadManagerApplication.getAppComponent().inject(proxyUtils);
        mBrowserReceiver = new BrowserBroadcastReceiver(this, mTabsManager, proxyUtils);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BrowserAction.BROWSER_ACTION_ADD_ITEM_UPDATE);
        filter.addAction(BrowserAction.BROWSER_ACTION_CLEAR_ALL_HISTORY);
        // A plain action string, matched by the same receiver as the BrowserAction constants.
        filter.addAction("closeBrowser");
        filter.addAction(BrowserAction.BROWSER_ACTION_CHANGE_HOST_AND_PORT);
        filter.addAction(BrowserAction.BROWSER_RELOAD);
        filter.addAction(BrowserAction.BROWSER_FIND);
        filter.addAction(BrowserAction.BROWSER_SHOW_ENTER_PORT);
        filter.addAction(BrowserAction.BROWSER_SHOW_DIALOG_PROXY);
        // Both receivers are registered before the panic check, so the unregisterReceiver calls in
        // onDestroy have a matching registration on both paths.
        registerReceiver(mBrowserReceiver, filter);
        mNetworkReceiver = new BrowserNetworkReceiver(mTabsManager);
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // A panic intent opens no tabs at all; panicClean ends in closeBrowser, which finishes the
        // activity.
        if (isPanicTrigger(getIntent())) {
            panicClean();
            return;
        }
        initializeTabs(getIntent());
    }

    /**
     * Opens the saved tabs (normal window only), then the page the intent asks for, or the
     * homepage when there is nothing else, and shows the last tab.
     */
    private void initializeTabs(Intent intent) {
        // Each saved URL becomes a non-incognito tab that is not shown; only the last step below
        // picks what is displayed.
        if (!isIncognito()) {
            for (String url : mTabsManager.restoreState(this)) {
                mTabsManager.newTab(this, url, false);
            }
        }
        String url = getIntentUrl(intent, true);
        // Example: two restored tabs and no intent URL shows tab 1; no restored tabs and no URL
        // opens newTab("") for the homepage; any intent URL adds a new tab at the end and shows
        // it.
        if (url != null || mTabsManager.size() == 0) {
            newTab(url == null ? "" : url, true);
        } else {
            showTab(mTabsManager.size() - 1);
        }
    }

    /**
     * The page an intent asks for: "link" (only when withLink is set), "openUrl", or a web search
     * for "SEARCH_MUSIC_VIDEO". Null when it asks for none.
     */
    private String getIntentUrl(Intent intent, boolean withLink) {
        if (intent == null) {
            return null;
        }
        // handleNewIntent passes false, so only this first launch path reads "link".
        String url = withLink ? intent.getStringExtra("link") : null;
        // An empty "link" counts as absent and falls back to "openUrl".
        if (url == null || url.isEmpty()) {
            url = intent.getStringExtra("openUrl");
        }
        if (url != null && !url.isEmpty()) {
            return url;
        }
        String keyword = intent.getStringExtra("SEARCH_MUSIC_VIDEO");
        // A blank keyword gives null; "  cats " becomes the search URL for "cats".
        return keyword == null || keyword.trim().isEmpty() ? null : getSearchUrl(keyword.trim());
    }

    /**
     * A new intent for a running window; its "link" extra is left to the subclass.
     */
    void handleNewIntent(Intent intent) {
        // Only a non-null URL opens a tab; an intent with none of the extras leaves the window as
        // it is.
        String url = getIntentUrl(intent, false);
        if (url != null) {
            newTab(url, true);
        }
    }

    public static boolean isPanicTrigger(Intent intent) {
        // Null-safe: a null intent or a null action is simply not a panic trigger.
        return intent != null && PANIC_TRIGGER_ACTION.equals(intent.getAction());
    }

    /**
     * Wipes the saved tabs, history, cookies, cache and web storage, then closes the window.
     */
    void panicClean() {
        // Saved tabs go first so the next window restores none of them; closeBrowser then applies
        // the exit settings and finishes.
        mTabsManager.clearSavedState(this);
        clearAllHistory();
        CookieManager.getInstance().removeAllCookies(null);
        WebUtils.clearWebStorage();
        // The cache is shared by all WebViews, so any WebView can clear it.
        WebView webView = new WebView(this);
        // true also deletes the cache's files on disk, not only the in-memory cache; the throwaway
        // WebView is destroyed right after.
        webView.clearCache(true);
        webView.destroy();
        closeBrowser();
    }

    private void initializeSearch() {
        // setCompoundDrawables uses each drawable's own bounds, so both icons get 24dp bounds here
        // before use.
        int iconSize = Utils.dpToPx(24);
        mRefreshIcon = ContextCompat.getDrawable(this, android.R.drawable.ic_menu_rotate);
        mRefreshIcon.setBounds(0, 0, iconSize, iconSize);
        mStopIcon = ContextCompat.getDrawable(this, android.R.drawable.ic_menu_close_clear_cancel);
        mStopIcon.setBounds(0, 0, iconSize, iconSize);
        // The clear icon while editing is the same cross as the stop icon while loading.
        BrowserSearchListener listener = new BrowserSearchListener(mSearch, this, mTabsManager, mRefreshIcon, mStopIcon);
        // Starts with the refresh icon; setIsLoading swaps it for the stop icon while a page
        // loads.
        mSearch.setCompoundDrawables(null, null, mRefreshIcon, null);
        mSearch.setOnKeyListener(listener);
        mSearch.setOnFocusChangeListener(listener);
        mSearch.setOnEditorActionListener(listener);
        mSearch.setOnTouchListener(listener);
        mSearch.setOnPreFocusListener(listener);
        // Focusing the bar selects the whole address, so typing replaces it.
        mSearch.setSelectAllOnFocus(true);
        // The suggestions adapter is told whether the window is incognito.
        mSearch.setAdapter(new Suggestions(this, isIncognito()));
        mSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked suggestion's address or search term is in the bar by now.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
                // searchTheWeb decides whether the text is an address or a search term.
                searchTheWeb(mSearch.getText().toString());
                LightningView tab = mTabsManager.getCurrentTab();
                if (tab != null) {
                    // Moving focus to the page takes it off the address bar, which lets updateUrl
                    // and setIsLoading update the bar again, since both skip while it has focus.
                    tab.requestFocus();
                }
            }
        });
    }

    private void initializeFindBar() {
        findViewById(R.id.br_find_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightningView tab = mTabsManager.getCurrentTab();
                if (tab != null) {
                    // false searches backwards; the next-button handler below passes true.
                    tab.findNext(false);
                }
            }
        });
        findViewById(R.id.br_find_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightningView tab = mTabsManager.getCurrentTab();
                if (tab != null) {
                    tab.findNext(true);
                }
            }
        });
        findViewById(R.id.br_find_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFindBar();
            }
        });
    }

    private void hideFindBar() {
        // Hiding the bar also clears the highlighted matches in the current tab.
        mFindBar.setVisibility(View.GONE);
        LightningView tab = mTabsManager.getCurrentTab();
        if (tab != null) {
            tab.clearFindMatches();
        }
    }

    /**
     * Opens a tab for the address (the homepage when it is empty) and shows it if asked.
     */
    public void newTab(String url, boolean show) {
        // The new tab is appended at the end of the list, which is why showing it uses size() - 1.
        mTabsManager.newTab(this, url, isIncognito());
        if (show) {
            showTab(mTabsManager.size() - 1);
        }
        notifyTabsChanged();
    }

    /**
     * Puts the tab's WebView into the window and makes it the current tab.
     */
    private void showTab(int position) {
        // The old tab is read before switching so it can be paused afterwards.
        LightningView previous = mTabsManager.getCurrentTab();
        LightningView tab = mTabsManager.switchToTab(position);
        // When switchToTab gives no tab for the position, nothing in the window changes.
        if (tab == null) {
            return;
        }
        // Re-showing the tab that is already current does not pause it.
        if (previous != null && previous != tab) {
            previous.setForegroundTab(false);
            previous.onPause();
        }
        tab.setForegroundTab(true);
        tab.onResume();
        WebView webView = tab.getWebView();
        mBrowserFrame.removeAllViews();
        // A View can have only one parent; addView throws IllegalStateException when the WebView
        // is still attached elsewhere, so it is detached first.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        mBrowserFrame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tab.requestFocus();
        // Any open find bar belongs to the previous tab's matches.
        mFindBar.setVisibility(View.GONE);
        updateUrl(tab.getUrl(), true);
        updateProgress(tab.getProgress());
        notifyTabsChanged();
    }

    /**
     * Closing the last tab closes the window; otherwise the next tab (or the one before it, at the
     * end of the list) takes the closed current tab's place.
     */
    private void deleteTab(int position) {
        LightningView tab = mTabsManager.getTabAtPosition(position);
        if (tab == null) {
            return;
        }
        // With one tab left the window closes through the subclass instead of leaving it with no
        // tabs.
        if (mTabsManager.size() == 1) {
            closeActivity();
            return;
        }
        // Checked before deleting, because the positions shift afterwards.
        boolean wasCurrent = tab == mTabsManager.getCurrentTab();
        mTabsManager.deleteTab(position);
        if (wasCurrent) {
            // Example: three tabs, closing the current one at 2 shows min(2, 1) = 1; closing the
            // current one at 0 shows the tab that moved to position 0.
            showTab(Math.min(position, mTabsManager.size() - 1));
        }
        notifyTabsChanged();
    }

    private void notifyTabsChanged() {
        if (mTabsFragment != null) {
            mTabsFragment.notifyTabsChanged();
        }
    }

    private void loadInCurrentTab(String url) {
        LightningView tab = mTabsManager.getCurrentTab();
        if (tab != null) {
            tab.loadUrl(url);
        } else {
            newTab(url, true);
        }
    }

    /**
     * Runs the task once both drawers are closed (at once when none is open).
     */
    void closeDrawers(Runnable runnable) {
        // With neither drawer open the task runs at once; a null task is allowed on both paths.
        if (!mDrawerLayout.isDrawerOpen(mDrawerLeft) && !mDrawerLayout.isDrawerOpen(mDrawerRight)) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        if (runnable != null) {
            mDrawerLayout.addDrawerListener(new DrawerLayoutListener(mDrawerLayout, runnable));
        }
        mDrawerLayout.closeDrawers();
    }

    /**
     * Saves the open tabs for the next window; an incognito window keeps none.
     */
    void saveOpenTabs() {
        // Incognito windows never write tab state, so initializeTabs has nothing to restore from
        // them.
        if (!isIncognito()) {
            mTabsManager.saveState(this);
        }
    }

    /**
     * Clears what the settings ask to clear on exit, closes every tab and finishes.
     */
    void closeBrowser() {
        // Removes the WebView from the window before the tabs are shut down.
        mBrowserFrame.removeAllViews();
        LightningView tab = mTabsManager.getCurrentTab();
        // The cache is cleared only through the current tab, so with no tab open it is not
        // cleared.
        if (mPreferences.getClearCacheExit() && tab != null) {
            // The cache is shared by all WebViews.
            tab.getWebView().clearCache(true);
        }
        if (mPreferences.getClearHistoryExitEnabled()) {
            clearAllHistory();
        }
        if (mPreferences.getClearCookiesExitEnabled()) {
            CookieManager.getInstance().removeAllCookies(null);
        }
        if (mPreferences.getClearWebStorageExitEnabled()) {
            WebUtils.clearWebStorage();
        }
        mTabsManager.shutdown();
        notifyTabsChanged();
        // finish() leads to onDestroy, which unregisters the receivers and calls shutdown on the
        // tabs again.
        finish();
    }

    /**
     * Sent when the download dialog was opened from outside the app: a window that was not opened
     * from inside the app closes too.
     */
    public void closeOutsideBrowser() {
        // A missing extra reads as false, so a window started without "insideApp" counts as opened
        // from outside.
        if (!getIntent().getBooleanExtra("insideApp", false)) {
            closeActivity();
        }
    }

    // History: the latest MAX_HISTORY pages, newest first, as JSON in a preferences file.

    private JSONArray readHistory() {
        try {
            // A missing key reads as "[]", and stored text that fails to parse yields an empty
            // array instead of an exception.
            return new JSONArray(getSharedPreferences(HISTORY_PREFERENCES, MODE_PRIVATE).getString(KEY_HISTORY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    void addItemToHistory(String title, String url) {
        // Null and special addresses are never recorded.
        if (url == null || UrlUtils.isSpecialUrl(url)) {
            return;
        }
        JSONArray old = readHistory();
        JSONArray history = new JSONArray();
        try {
            // The new page goes first; a null title is stored as "".
            history.put(new JSONObject().put("title", title == null ? "" : title).put("url", url));
            for (int i = 0; i < old.length() && history.length() < MAX_HISTORY; i++) {
                JSONObject item = old.getJSONObject(i);
                // An older entry with the same URL is dropped: visiting B with history [A, B, C]
                // stores [B, A, C].
                if (!url.equals(item.optString("url"))) {
                    history.put(item);
                }
            }
        } catch (JSONException e) {
            // On a JSON error nothing is written and the stored history stays as it was.
            Log.e(TAG, "addItemToHistory: " + e);
            return;
        }
        // apply() writes asynchronously; the next readHistory already sees the new value.
        getSharedPreferences(HISTORY_PREFERENCES, MODE_PRIVATE).edit().putString(KEY_HISTORY, history.toString()).apply();
    }

    public void clearAllHistory() {
        // Empties the whole history preferences file and the WebView's saved form data.
        getSharedPreferences(HISTORY_PREFERENCES, MODE_PRIVATE).edit().clear().apply();
        WebViewDatabase.getInstance(this).clearFormData();
    }

    public void openHistory() {
        final JSONArray history = readHistory();
        if (history.length() == 0) {
            Utils.showSnackbar(this, R.string.br_a_no_history);
            return;
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < history.length(); i++) {
            JSONObject item = history.optJSONObject(i);
            // The labels stay index-aligned with history, so a dialog position maps straight back
            // to its entry; an empty title shows the URL, and a null entry shows "".
            String title = item == null ? "" : item.optString("title");
            titles.add(title.isEmpty() && item != null ? item.optString("url") : title);
        }
        RCBuilderMaterialDialog.getBuilder(this)
                .title(R.string.br_a_history)
                .items(titles)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // history is the snapshot read when the dialog opened, so later changes to
                        // the stored history do not move the positions.
                        JSONObject item = history.optJSONObject(position);
                        if (item != null) {
                            loadInCurrentTab(item.optString("url"));
                        }
                    }
                })
                .show();
    }

    // Address bar

    /**
     * Opens what the user typed: a web address as it is, anything else as a web search.
     */
    public void searchTheWeb(String query) {
        LightningView tab = mTabsManager.getCurrentTab();
        String text = query.trim();
        // Blank text or no current tab does nothing.
        if (tab == null || text.isEmpty()) {
            return;
        }
        // Any load already in progress is stopped before the new one starts.
        tab.stopLoading();
        // Locale.ROOT keeps the scheme check independent of the device language.
        String lower = text.toLowerCase(Locale.ROOT);
        // Text that already starts with one of these schemes is loaded exactly as typed.
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
                || lower.startsWith("about:") || lower.startsWith("javascript:") || lower.startsWith("data:")) {
            tab.loadUrl(text);
        } else if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches()) {
            tab.loadUrl(URLUtil.guessUrl(text));
        } else {
            tab.loadUrl(getSearchUrl(text));
        }
    }

    private String getSearchUrl(String query) {
        // The engine prefix from the preferences plus the encoded query; Uri.encode turns "a b"
        // into "a%20b".
        return UrlUtils.getSearchEngineUrl(mPreferences) + Uri.encode(query);
    }

    /**
     * Shows the stop icon while the page loads and the refresh icon after, unless the user is
     * editing the address (then the clear icon stays).
     */
    public void setIsLoading(boolean isLoading) {
        // While the user edits the address, the bar keeps its clear icon.
        if (!mSearch.hasFocus()) {
            mSearch.setCompoundDrawables(null, null, isLoading ? mStopIcon : mRefreshIcon, null);
        }
    }

    public void refreshOrStop() {
        LightningView tab = mTabsManager.getCurrentTab();
        if (tab == null) {
            return;
        }
        // Any progress below 100 counts as loading, the same threshold updateProgress uses.
        if (tab.getProgress() < 100) {
            tab.stopLoading();
        } else {
            tab.reload();
        }
    }

    @Override
    public void updateUrl(String url, boolean shortUrl) {
        // Skipped while the bar has focus, so page events never overwrite what the user is typing.
        if (url == null || mSearch.hasFocus()) {
            return;
        }
        // No filtering: suggestions are for what the user types.
        mSearch.setText(UrlUtils.isSpecialUrl(url) ? "" : url, false);
        // Every address change refreshes the found-links badge for that address's domain.
        updateNotificationsBadge(Utils.getDomainName(url));
    }

    @Override
    public void updateProgress(int progress) {
        // At 100 the bar hides and the refresh icon returns.
        setIsLoading(progress < 100);
        mProgressBar.setProgress(progress);
        mProgressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    public String getCurrentUrl() {
        LightningView tab = mTabsManager.getCurrentTab();
        // "" when there is no tab; copyLink and checkCurrentUrl test for that empty string.
        return tab == null ? "" : tab.getUrl();
    }

    // UIController: tabs and colours

    @Override
    public TabsManager getTabModel() {
        return mTabsManager;
    }

    @Override
    public void tabClicked(int position) {
        showTab(position);
        // null means nothing has to run after the drawers close.
        closeDrawers(null);
    }

    @Override
    public void tabCloseClicked(int position) {
        deleteTab(position);
    }

    @Override
    public void showCloseDialog(final int position) {
        RCBuilderMaterialDialog.getBuilder(this)
                .items(getString(R.string.br_a_close_tab), getString(R.string.br_a_close_all_tabs))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Item 0 closes this tab; the other item runs closeBrowser, which closes
                        // every tab and finishes without going through closeActivity.
                        if (which == 0) {
                            deleteTab(position);
                        } else {
                            closeBrowser();
                        }
                    }
                })
                .show();
    }

    @Override
    public void tabChanged(LightningView tab) {
        notifyTabsChanged();
    }

    @Override
    public int getUiColor() {
        return mUiColor;
    }

    /**
     * Takes the icon's average colour. A mostly transparent icon (like the placeholder) keeps the
     * theme colour, and a very dark one is mixed into it so the toolbar stays readable.
     */
    @Override
    public void changeToolbarBackground(Bitmap favicon, Drawable tabBackground) {
        int color = mPrimaryColor;
        if (favicon != null) {
            // Scaling to a single pixel with filtering gives an average colour of the whole icon.
            int average = Bitmap.createScaledBitmap(favicon, 1, 1, true).getPixel(0, 0);
            // An average alpha below 128 keeps mPrimaryColor.
            if (Color.alpha(average) >= 128) {
                // Forces the colour fully opaque before using it.
                average |= 0xff000000;
                // Weighted brightness 0 to 255: (20, 20, 20) gives 20, below 40, so it is mixed
                // with weight 0.25f; (200, 50, 50) gives (59800 + 29350 + 5700) / 1000 = 94 and is
                // used as it is.
                int brightness = (Color.red(average) * 299 + Color.green(average) * 587 + Color.blue(average) * 114) / 1000;
                color = brightness < 40 ? Utils.mixTwoColors(mPrimaryColor, average, 0.25f) : average;
            }
        }
        mUiColor = color;
        mToolbar.setBackgroundColor(color);
        if (tabBackground != null) {
            // SRC_IN paints the tab's background shape in the same colour as the toolbar.
            tabBackground.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    // Media links found on the page

    private List<ItemDownloadDisplay> getFoundLinks() {
        // Links live in the application object, keyed by the current page's domain.
        return ((DownloadManagerApplication) getApplication()).getItemDownloadDisplay(Utils.getDomainName(getCurrentUrl()));
    }

    /**
     * Shows the number of links found for the site on the toolbar's download item.
     */
    public void updateNotificationsBadge(final String domain) {
        // Called from the link lookup's thread too.
        Handlers.MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The count is read on the main thread when the runnable runs, not when the update
                // was posted.
                int count = ((DownloadManagerApplication) getApplication()).getItemDownloadDisplay(domain).size();
                if (mDownloadMenuItem != null) {
                    if (count > 0) {
                        // With no links the badge layer is replaced by a transparent drawable; the
                        // cast relies on the icon being the LayerDrawable built in
                        // onCreateOptionsMenu.
                        BrowserBadgeUtils.setBadgeCount(BrowserActivity.this, mDownloadMenuItem, String.valueOf(count));
                    } else {
                        ((LayerDrawable) mDownloadMenuItem.getIcon()).setDrawableByLayerId(R.id.ic_badge,
                                new ColorDrawable(Color.TRANSPARENT));
                    }
                }
                // An open right drawer is refilled so it matches the new count.
                if (mDrawerLayout.isDrawerOpen(mDrawerRight)) {
                    refreshDownloadDrawer();
                }
            }
        });
    }

    private void refreshDownloadDrawer() {
        // A fresh adapter each time, built from the current domain's list.
        mDownloadList.setAdapter(new DownloadListAdapter(this, getFoundLinks()));
    }

    /**
     * Lists the links found on the page; a tap opens the download dialog, a swipe drops the link.
     * With none, offers to ask for support of the site.
     */
    private void showFoundLinks() {
        // The address is captured so a later swipe refreshes the badge for the page this dialog
        // was opened on.
        final String url = getCurrentUrl();
        List<ItemDownloadDisplay> items = getFoundLinks();
        // No links: offers a support request for this address instead of an empty list.
        if (items.isEmpty()) {
            RCBuilderMaterialDialog.getBuilder(this)
                    .title(R.string.br_a_no_file_title)
                    .content(R.string.br_a_no_file_content)
                    .positiveText(R.string.br_a_request_support)
                    .negativeText(android.R.string.cancel)
                    .onPositive(new NoFileDownloadCustomCallback(this, url))
                    .show();
            return;
        }
        final ButtonItemAdapterMD adapter = new ButtonItemAdapterMD(this, items);
        MaterialDialog dialog = RCBuilderMaterialDialog.getBuilder(this)
                .title(R.string.br_a_found_files)
                .adapter(adapter, new LinearLayoutManager(this))
                .negativeText(android.R.string.cancel)
                .show();
        // Swipes in either direction remove a row; dragging is off (no drag directions and onMove
        // returns false).
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                ((DownloadManagerApplication) getApplication()).removeItem(adapter.getUrlToDelete(position));
                adapter.removeItem(position);
                // Refreshes the badge, and the right drawer if it is open.
                updateNotificationsBadge(Utils.getDomainName(url));
            }
        }).attachToRecyclerView(dialog.getRecyclerView());
    }

    public void setRemoveRotateRestrictionOnResume() {
        // onResume lifts the tablet rotation lock once and then clears this flag.
        mRemoveRotateRestrictionOnResume = true;
    }

    // Proxy

    /**
     * After a proxy change: loads the page again through it.
     */
    public void loadUrl() {
        LightningView tab = mTabsManager.getCurrentTab();
        if (tab != null) {
            // Reloading makes the current page load again with the new proxy settings.
            tab.reload();
        }
    }

    public void enterProxy() {
        mDialogProxyUtils.dialogEnterProxy(getCurrentUrl());
    }

    /**
     * Whether the address is on the site shown in the current tab.
     */
    public boolean checkCurrentUrl(String url) {
        // False when url is null or no page is open; otherwise the getDomainName results are
        // compared ignoring case.
        return url != null && !getCurrentUrl().isEmpty()
                && Utils.getDomainName(url).equalsIgnoreCase(Utils.getDomainName(getCurrentUrl()));
    }

    public void openDialogNeedProxy(String url) {
        mDialogProxyUtils.showDialogNeedProxy(url);
    }

    /**
     * The proxy entry is for pro users; others see the offer.
     */
    public void openDialogRequestProxy() {
        // Pro users get the proxy entry dialog for the current page; everyone else gets the offer.
        if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            mDialogProxyUtils.dialogEnterProxy(getCurrentUrl());
        } else {
            mDialogProxyUtils.showDialogSale();
        }
    }

    // Flow menu

    public void openIncognito() {
        startActivity(new Intent(this, IncognitoActivity.class));
    }

    /**
     * Back to the download manager's main screen.
     */
    public void backToADA() {
        Intent intent = new Intent(this, MainActivity2.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running main screen and removes the activities above
        // it; this window then closes through the subclass.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        closeActivity();
    }

    public void sharePage() {
        LightningView tab = mTabsManager.getCurrentTab();
        // Special pages are not shared.
        if (tab == null || UrlUtils.isSpecialUrl(tab.getUrl())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, tab.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, tab.getUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.br_a_share_page)));
    }

    public void findInPage() {
        RCBuilderMaterialDialog.getBuilder(this)
                .title(R.string.br_a_find_in_page)
                .input(getString(R.string.br_a_find_in_page), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        LightningView tab = mTabsManager.getCurrentTab();
                        if (tab != null) {
                            // The find bar shows the query and its previous/next/close buttons act
                            // on the current tab.
                            mFindQuery.setText(input);
                            mFindBar.setVisibility(View.VISIBLE);
                            tab.find(input.toString());
                        }
                    }
                })
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .show();
    }

    public void copyLink() {
        String url = getCurrentUrl();
        // Nothing is copied for an empty or special address.
        if (url.isEmpty() || UrlUtils.isSpecialUrl(url)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", url));
        Utils.showSnackbar(this, R.string.br_a_link_copied);
    }

    public void openBookmarks() {
        mDialogBuilder.showBookmarksDialog(this);
    }

    public void addBookmark() {
        LightningView tab = mTabsManager.getCurrentTab();
        // Only real pages can be bookmarked: not an empty address, not a special one.
        if (tab != null && !tab.getUrl().isEmpty() && !UrlUtils.isSpecialUrl(tab.getUrl())) {
            mDialogBuilder.showAddBookmarkDialog(this, tab.getTitle(), tab.getUrl());
        }
    }

    public void showAboutDialog() {
        String version;
        try {
            // The version name comes from the package manager, with "" if the package cannot be
            // found.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        RCBuilderMaterialDialog.getBuilder(this)
                .title(R.string.app_name)
                .content(getString(R.string.br_a_about_version, version))
                .positiveText(android.R.string.ok)
                .show();
    }

    public void openSetting() {
        startActivity(new Intent(this, BrowserSettingActivity.class));
    }

    public void openSettingPrivacy() {
        startActivity(new Intent(this, PrivacySettingActivity.class));
    }

    public void openSettingBookmark() {
        startActivity(new Intent(this, BrowserSettingBookmarkActivity.class));
    }

    // Options menu: the subclass inflates R.menu.menu_browser first; these two items come after it.

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The icon is a layer list with an R.id.ic_badge layer, where BrowserBadgeUtils draws the count.
        LayerDrawable downloadIcon = new LayerDrawable(new Drawable[]{
                ContextCompat.getDrawable(this, R.drawable.br_ic_found_files), new ColorDrawable(Color.TRANSPARENT)});
        // Layer 1, the transparent placeholder, gets the ic_badge id that BrowserBadgeUtils and
        // updateNotificationsBadge replace.
        downloadIcon.setId(1, R.id.ic_badge);
        // The item's id is the one onOptionsItemSelected checks to open the found-links dialog.
        mDownloadMenuItem = menu.add(Menu.NONE, R.id.br_action_downloads, Menu.NONE, R.string.br_a_found_files)
                .setIcon(downloadIcon);
        mDownloadMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, R.id.br_action_more, Menu.NONE, R.string.br_a_more)
                .setIcon(R.drawable.br_ic_more)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The item has just been created, so the badge is filled at once for the current page.
        updateNotificationsBadge(Utils.getDomainName(getCurrentUrl()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.br_action_downloads) {
            showFoundLinks();
            return true;
        } else if (id == R.id.br_action_more) {
            // The flow menu is a dialog fragment shown under TAG_FLOW_MENU.
            FlowMenuFragment.newInstance().show(getSupportFragmentManager(), TAG_FLOW_MENU);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        LightningView tab = mTabsManager.getCurrentTab();
        // Back is handled in this order: close drawers, hide the find bar, leave the address bar,
        // go back in the page, close the tab, and only then close the window.
        if (mDrawerLayout.isDrawerOpen(mDrawerLeft) || mDrawerLayout.isDrawerOpen(mDrawerRight)) {
            mDrawerLayout.closeDrawers();
        } else if (mFindBar.getVisibility() == View.VISIBLE) {
            hideFindBar();
        } else if (tab != null && mSearch.hasFocus()) {
            tab.requestFocus();
        } else if (tab != null && tab.canGoBack()) {
            tab.goBack();
        } else if (tab != null && mTabsManager.size() > 1) {
            // With more than one tab, a tab with no back history is closed, and deleteTab shows
            // its neighbour.
            deleteTab(mTabsManager.positionOf(tab));
        } else {
            closeActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once after setRemoveRotateRestrictionOnResume, then the flag is reset.
        if (mRemoveRotateRestrictionOnResume) {
            LockRotateUtils.getInstance(this).removeOrientationRestrictionForTablet();
            mRemoveRotateRestrictionOnResume = false;
        }
        // subscribe() starts the Observable, so the subclass's cookie choice is applied on every
        // resume.
        updateCookiePreference().subscribe();
        // The settings may have changed while the window was in the background.
        mTabsManager.reinitializePreferences();
        LightningView tab = mTabsManager.getCurrentTab();
        if (tab != null) {
            tab.resumeTimers();
            tab.onResume();
            // The badge is refreshed for the current tab's domain whenever the window comes back.
            updateNotificationsBadge(Utils.getDomainName(tab.getUrl()));
        }
        // Registered only while in front, so bookmark and link picks are handled only while the
        // window is resumed.
        mEventBus.register(mBusEventListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered first, matching the register at the end of onResume.
        mEventBus.unregister(mBusEventListener);
        LightningView tab = mTabsManager.getCurrentTab();
        if (tab != null) {
            tab.pauseTimers();
            tab.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate before any early return.
        unregisterReceiver(mBrowserReceiver);
        unregisterReceiver(mNetworkReceiver);
        // Called again here even after closeBrowser has already shut the tabs down.
        mTabsManager.shutdown();
        super.onDestroy();
    }
}
