package manager.download.app.rubycell.com.downloadmanager.browser.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;
import com.rubycell.apps.internet.download.manager.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckDomainWithProxy;
import manager.download.app.rubycell.com.downloadmanager.browser.constant.BrowserAction;
import manager.download.app.rubycell.com.downloadmanager.browser.constant.StartPage;
import manager.download.app.rubycell.com.downloadmanager.browser.controller.UIController;
import manager.download.app.rubycell.com.downloadmanager.browser.dialog.LightningDialogBuilder;
import manager.download.app.rubycell.com.downloadmanager.browser.downloadvideo.CheckDownloadFactory;
import manager.download.app.rubycell.com.downloadmanager.browser.object.ParamDownload;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;
import manager.download.app.rubycell.com.downloadmanager.browser.receiver.NetworkReceiver;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.AdBlock;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.DownloadInLoadSource;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.SendBroadcastDownload;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.UrlUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;

/**
 * One browser tab: a WebView set up from the browser settings, with its title and icon. While
 * pages load, the media files they request are sent to the window's list of links to download,
 * and each loaded page is handed to the site parsers, which look for more.
 */
public class LightningView {

    /**
     * Text zoom in percent for the text size setting, 0 (largest) to 5 (smallest).
     */
    private static final int[] TEXT_SIZES = {200, 150, 125, 100, 75, 50};
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    private static final String MOBILE_USER_AGENT = "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36";
    private static final String HEADER_DNT = "DNT";
    private static final String HEADER_REQUESTED_WITH = "X-Requested-With";
    private static final String HEADER_WAP_PROFILE = "X-Wap-Profile";

    private static Bitmap sDefaultIcon;

    private final Activity mActivity;
    private final UIController mUIController;
    private final WebView mWebView;
    private final boolean mIsIncognito;
    private final PreferenceManager mPreferences;
    private final AdBlock mAdBlock;
    private final CheckDomainWithProxy mCheckDomainWithProxy;
    private final LightningDialogBuilder mDialogBuilder;
    private final CheckDownloadFactory mCheckDownloadFactory;
    private final DownloadInLoadSource mDownloadInLoadSource;
    private final String mDefaultUserAgent;
    private final Map<String, String> mRequestHeaders = new HashMap<>();
    /**
     * Media links already sent from the current page, so each is looked up once.
     */
    private final Set<String> mSentLinks = Collections.synchronizedSet(new HashSet<String>());

    private String mTitle = "";
    private Bitmap mFavicon;
    private boolean mIsForegroundTab;
    /**
     * The page shown; kept here for the request thread, which may not ask the WebView.
     */
    private volatile String mPageUrl;
    private volatile boolean mGrabLinks;
    private String mParsedUrl;

    /**
     * The activity must implement UIController. An empty url opens the homepage.
     */
    public LightningView(Activity activity, String url, boolean isIncognito, PreferenceManager preferences,
                         AdBlock adBlock) {
        mActivity = activity;
        mUIController = (UIController) activity;
        mIsIncognito = isIncognito;
        mPreferences = preferences;
        mAdBlock = adBlock;
        mCheckDomainWithProxy = new CheckDomainWithProxy(activity);
        mDialogBuilder = new LightningDialogBuilder();
        mCheckDownloadFactory = new CheckDownloadFactory(activity);
        mDownloadInLoadSource = new DownloadInLoadSource(activity, new AQuery(activity));

        mWebView = new WebView(activity);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setWebChromeClient(new LightningChromeClient());
        mWebView.setWebViewClient(new LightningWebClient());
        mWebView.setDownloadListener(new DownloadListener() {
            // A file the page links to goes to the app's download dialog, with the page's cookies.
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ADD_URL");
                intent.setPackage(mActivity.getPackageName());
                intent.putExtra("url", url);
                intent.putExtra("cookies", CookieManager.getInstance().getCookie(url));
                intent.putExtra("fileName", URLUtil.guessFileName(url, contentDisposition, mimetype));
                intent.putExtra("insideApp", true);
                mActivity.startActivity(intent);
            }
        });
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = mWebView.getHitTestResult();
                int type = result.getType();
                if (result.getExtra() != null && (type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                        || type == WebView.HitTestResult.IMAGE_TYPE)) {
                    mDialogBuilder.showLongPressLinkDialog(mActivity, result.getExtra());
                    return true;
                }
                return false;
            }
        });

        WebSettings settings = mWebView.getSettings();
        mDefaultUserAgent = settings.getUserAgentString();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // The start page is a file in the app's files folder.
        settings.setAllowFileAccess(true);
        // An incognito tab keeps nothing on the device.
        settings.setDomStorageEnabled(!isIncognito);
        settings.setDatabaseEnabled(!isIncognito);
        settings.setCacheMode(isIncognito ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        initializePreferences();

        if (url != null && !url.trim().isEmpty()) {
            loadUrl(url);
        } else {
            loadHomepage();
        }
    }

    /**
     * Applies the browser settings to this tab.
     */
    @SuppressWarnings("deprecation")
    public void initializePreferences() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(mPreferences.getJavaScriptEnabled());
        boolean blockImages = mPreferences.getBlockImagesEnabled();
        settings.setBlockNetworkImage(blockImages);
        settings.setLoadsImagesAutomatically(!blockImages);
        settings.setUseWideViewPort(mPreferences.getUseWideViewportEnabled());
        settings.setLoadWithOverviewMode(mPreferences.getOverviewModeEnabled());
        int textSize = Math.max(0, Math.min(TEXT_SIZES.length - 1, mPreferences.getTextSize()));
        settings.setTextZoom(TEXT_SIZES[textSize]);
        settings.setLayoutAlgorithm(mPreferences.getTextReflowEnabled()
                ? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING : WebSettings.LayoutAlgorithm.NORMAL);
        settings.setGeolocationEnabled(!mIsIncognito && mPreferences.getLocationEnabled());
        settings.setSaveFormData(!mIsIncognito && mPreferences.getSavePasswordsEnabled());
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView,
                !mPreferences.getBlockThirdPartyCookiesEnabled());

        // 1 the WebView's own, 2 desktop, 3 mobile, 4 the user's own string.
        switch (mPreferences.getUserAgentChoice()) {
            case 2:
                settings.setUserAgentString(DESKTOP_USER_AGENT);
                break;
            case 3:
                settings.setUserAgentString(MOBILE_USER_AGENT);
                break;
            case 4:
                settings.setUserAgentString(mPreferences.getUserAgentString(mDefaultUserAgent));
                break;
            default:
                settings.setUserAgentString(mDefaultUserAgent);
                break;
        }

        mRequestHeaders.clear();
        if (mPreferences.getDoNotTrackEnabled()) {
            mRequestHeaders.put(HEADER_DNT, "1");
        }
        if (mPreferences.getRemoveIdentifyingHeadersEnabled()) {
            mRequestHeaders.put(HEADER_REQUESTED_WITH, "");
            mRequestHeaders.put(HEADER_WAP_PROFILE, "");
        }
        mGrabLinks = mPreferences.getBlockAutoDownloadVideo();
    }

    /**
     * Loads the address, through the proxy saved for its site when there is one.
     */
    public void loadUrl(String url) {
        mCheckDomainWithProxy.checkDomainProxy(url);
        mWebView.loadUrl(url, mRequestHeaders);
    }

    /**
     * "about:blank" is an empty page and any other "about:" choice the start page; anything else
     * is a web address.
     */
    public void loadHomepage() {
        String homepage = mPreferences.getHomepage();
        if ("about:blank".equals(homepage) || !homepage.startsWith("about:")) {
            loadUrl(homepage);
        } else {
            loadUrl(new StartPage(mActivity).getHomepage());
        }
    }

    public void reload() {
        mCheckDomainWithProxy.checkDomainProxy(getUrl());
        mWebView.reload();
    }

    public void stopLoading() {
        mWebView.stopLoading();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public void find(String text) {
        mWebView.findAllAsync(text);
    }

    public void findNext(boolean forward) {
        mWebView.findNext(forward);
    }

    public void clearFindMatches() {
        mWebView.clearMatches();
    }

    public void requestFocus() {
        if (!mWebView.hasFocus()) {
            mWebView.requestFocus();
        }
    }

    public void setNetworkAvailable(boolean available) {
        mWebView.setNetworkAvailable(available);
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void onResume() {
        mWebView.onResume();
    }

    /**
     * Timers are shared by all WebViews, so these pause and resume every tab's scripts.
     */
    public void pauseTimers() {
        mWebView.pauseTimers();
    }

    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    public void onDestroy() {
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        mWebView.stopLoading();
        mWebView.onPause();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    public WebView getWebView() {
        return mWebView;
    }

    public boolean isForegroundTab() {
        return mIsForegroundTab;
    }

    public void setForegroundTab(boolean isForeground) {
        mIsForegroundTab = isForeground;
    }

    public int getProgress() {
        return mWebView.getProgress();
    }

    /**
     * The page's address, or an empty string before the first one.
     */
    public String getUrl() {
        String url = mWebView.getUrl();
        return url == null ? "" : url;
    }

    /**
     * The page's title; its address while it has none, and "New tab" on the browser's own pages.
     */
    public String getTitle() {
        if (!mTitle.isEmpty()) {
            return mTitle;
        }
        String url = getUrl();
        return url.isEmpty() || UrlUtils.isSpecialUrl(url) ? mActivity.getString(R.string.br_start_page_title) : url;
    }

    /**
     * The site's icon, or a plain placeholder while there is none.
     */
    public Bitmap getFavicon() {
        return mFavicon != null ? mFavicon : getDefaultIcon();
    }

    /**
     * A thin grey ring. It is mostly transparent, so colour mode keeps the theme colour for it.
     */
    private static synchronized Bitmap getDefaultIcon() {
        if (sDefaultIcon == null) {
            int size = Utils.dpToPx(24);
            sDefaultIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Utils.dpToPx(2));
            new Canvas(sDefaultIcon).drawCircle(size / 2f, size / 2f, size / 2f - Utils.dpToPx(3), paint);
        }
        return sDefaultIcon;
    }

    /**
     * The icon IconCacheTask saved for the site, if any.
     */
    private Bitmap getCachedIcon(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return null;
        }
        File file = new File(mActivity.getCacheDir(), host.hashCode() + ".png");
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * "video" or "audio" when the address is a media file of a kind the patterns know, else null.
     */
    static String getMediaType(String url) {
        if (SpecialVideoLinkPattern.isVideoLink(url) || matchesAny(url, NormalVideoPattern.simplePathPatternVideoNomal)) {
            return "video";
        }
        if (matchesAny(url, NormalAudioPattern.simplePathPatternAudioNormal)) {
            return "audio";
        }
        return null;
    }

    private static boolean matchesAny(String url, String[] patterns) {
        for (String pattern : patterns) {
            // Each pattern ends in "\.ext" or "\.ext.*". Testing for ".ext" first skips the patterns
            // with many wildcards, which backtrack for long on addresses that cannot match.
            String extension = pattern.substring(pattern.lastIndexOf("\\.") + 2).replace(".*", "");
            if (url.contains("." + extension) && url.matches(pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the WebView's request thread for every resource the page loads.
     */
    private void grabMediaLink(String url) {
        String pageUrl = mPageUrl;
        if (!mGrabLinks || pageUrl == null || !url.startsWith("http")) {
            return;
        }
        String type = getMediaType(url);
        if (type != null && mSentLinks.add(url)) {
            // No name: the list takes the one the server gives.
            SendBroadcastDownload.getInstance(mActivity).sendBroadCast(url, type,
                    CookieManager.getInstance().getCookie(url), null, pageUrl);
        }
    }

    /**
     * Hands a loaded page to the site parsers: the three that DownloadInLoadSource knows, and
     * CheckDownloadFactory's, which ends with a plain scan for .mp4 links. Each page is parsed once.
     */
    private void parsePage(String url) {
        if (!mGrabLinks || !url.startsWith("http") || url.equals(mParsedUrl)) {
            return;
        }
        mParsedUrl = url;
        String name = mTitle.isEmpty() ? Utils.getDomainName(url) : mTitle;
        ParamDownload paramDownload = new ParamDownload(mActivity, url, CookieManager.getInstance().getCookie(url),
                url, name, mWebView.getSettings().getUserAgentString());
        mDownloadInLoadSource.checkLinkAndDownload(paramDownload);
        mCheckDownloadFactory.executeGetLinkDownload(paramDownload);
    }

    private class LightningWebClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (mAdBlock.isAd(url)) {
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
            }
            grabMediaLink(url);
            return null;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mPageUrl = url;
            mSentLinks.clear();
            mTitle = "";
            mFavicon = favicon != null ? favicon : getCachedIcon(url);
            if (mIsForegroundTab) {
                mUIController.updateUrl(url, false);
            }
            mUIController.tabChanged(LightningView.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mPageUrl = url;
            if (view.getTitle() != null && !view.getTitle().isEmpty() && !view.getTitle().equals(url)) {
                mTitle = view.getTitle();
            }
            if (mIsForegroundTab) {
                mUIController.updateUrl(url, true);
            }
            mUIController.tabChanged(LightningView.this);
            parsePage(url);
        }

        /**
         * Web addresses stay in the tab (through the site's proxy, and with the privacy headers
         * when there are any); other schemes (intent:, mailto:, market: ...) go to the apps for
         * them.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (mRequestHeaders.isEmpty()) {
                    mCheckDomainWithProxy.checkDomainProxy(url);
                    return false;
                }
                loadUrl(url);
                return true;
            }
            if (url.startsWith("file://") || url.startsWith("about:") || url.startsWith("javascript:")
                    || url.startsWith("data:")) {
                return false;
            }
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                } else if (intent.getStringExtra("browser_fallback_url") != null) {
                    loadUrl(intent.getStringExtra("browser_fallback_url"));
                }
            } catch (URISyntaxException e) {
                // Not a usable address; the page stays as it is.
            }
            return true;
        }

        /**
         * A site that cannot be reached while the device is online may be blocked where the user
         * is: the window is asked to offer a proxy for it.
         */
        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if ((errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_HOST_LOOKUP)
                    && mIsForegroundTab && failingUrl != null && NetworkReceiver.isConnected(mActivity)
                    && !mCheckDomainWithProxy.isDomainProxy(failingUrl)) {
                Intent intent = new Intent(BrowserAction.BROWSER_SHOW_DIALOG_PROXY);
                intent.putExtra(BrowserAction.BROWSER_INTENT_URL_PROXY, failingUrl);
                intent.setPackage(mActivity.getPackageName());
                mActivity.sendBroadcast(intent);
            }
        }
    }

    private class LightningChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mIsForegroundTab) {
                mUIController.updateProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (title != null && !title.isEmpty()) {
                mTitle = title;
            }
            mUIController.tabChanged(LightningView.this);
            String url = view.getUrl();
            if (url != null && !UrlUtils.isSpecialUrl(url)) {
                mUIController.updateHistory(title, url);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            mFavicon = icon;
            mUIController.tabChanged(LightningView.this);
            Uri uri = view.getUrl() == null ? null : Uri.parse(view.getUrl());
            // An incognito tab leaves no icons behind.
            if (!mIsIncognito && icon != null && uri != null && uri.getHost() != null) {
                DownloadManagerApplication.getIOThread().execute(new IconCacheTask(uri, icon, mActivity.getApplication()));
            }
        }
    }
}
