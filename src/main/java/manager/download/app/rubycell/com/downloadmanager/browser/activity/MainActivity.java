/*
 * Provides the regular (non-incognito) browser on top of BrowserActivity, adding billing checks,
 * ads, cookie settings and tab saving. onCreate records the "insideApp" launch extra, builds the
 * browser, loads an ad unless the user is pro, and starts a premium check that runs again on every
 * resume. A new intent either runs a panic clean or opens its "link" extra in a new tab. Tabs are
 * saved on each pause until closeActivity sets pauseWithClosingCommand, after which saving is
 * skipped.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.rubycell.apps.internet.download.manager.R;

import com.anthonycr.bonsai.Subscriber;

import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog.NativeAdDialogUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NormalAd.AdUtils;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.GoogleBillingManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseCrashlyticsLogUtils;

public class MainActivity extends BrowserActivity {
    private static final String STRING_EMPTY = "";
    private static final String TAG = MainActivity.class.getSimpleName();
    GoogleBillingManager billingManager;

    /**
     * Read from the "insideApp" launch extra in onCreate and exposed through getFromInsideApp.
     */
    private boolean fromInsideApp = false;
    /**
     * Once set by closeActivity, saveOpenTabs becomes a no-op. No shown code resets it.
     */
    private boolean pauseWithClosingCommand = false;


    private void setupAds() {
        if (!SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            NativeAdDialogUtils.getSharedDownloadDialogInstance().loadNativeAdDialogFirstTimeOpenApp(this);
        }
    }

    /**
     * Each call creates a new listener, so the retry count starts at 0 every time. A disconnect
     * reconnects with the same listener at counts 0, 1 and 2, giving three retries before it
     * stops. Exceptions thrown by the first connect are logged and shown as a toast.
     */
    private void verifyPremiumUser() {
        try {
            billingManager.connectToGooglePlayService(new BillingClientStateListener() {
                int retryConnectCount = 0;

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    billingManager.verifyPremiumUser();
                }

                @Override
                public void onBillingServiceDisconnected() {
                    if (retryConnectCount < 3) {
                        billingManager.connectToGooglePlayService(this);
                        retryConnectCount++;
                    }
                }

            });
        } catch (Exception e) {
            Log.e(TAG, "checkSubscriptionInfo: "+e );
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void closeActivity() {
        // Tabs are saved first, then the flag is set, so the onPause that follows closing does not
        // save a second time.
        closeDrawers(new Runnable() {
            @Override
            public void run() {
                // save the user's current tabs for later
                saveOpenTabs();

                pauseWithClosingCommand = true;
                closeBrowser();
            }
        });
    }

    @Override
    public com.anthonycr.bonsai.Observable<Void> updateCookiePreference() {
        return com.anthonycr.bonsai.Observable.create(new com.anthonycr.bonsai.Action<Void>() {
            @Override
            public void onSubscribe(Subscriber<Void> emitter) {
                final CookieManager cookieManager = CookieManager.getInstance();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(MainActivity.this);
                }
                cookieManager.setAcceptCookie(mPreferences.getCookiesEnabled());
                emitter.onComplete();
            }
        });
    }

    @Override
    public boolean isIncognito() {
        return false;
    }

    @Override
    public void updateHistory(final String title, final String url) {
        // This browser is never incognito, so every visited page is added to history.
        addItemToHistory(title, url);
    }

    public boolean getFromInsideApp() {
        return fromInsideApp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // billingManager and fromInsideApp are set before super.onCreate, so both already have
        // values during the base class setup.
        billingManager = GoogleBillingManager.getInstance(this);
        Intent intent = getIntent();
        if (intent != null)
            fromInsideApp = intent.getBooleanExtra("insideApp", false);

        super.onCreate(savedInstanceState);
        FirebaseCrashlyticsLogUtils.logGooglePlayServiceVersion(this, MainActivity.class.getSimpleName());

        AdUtils.getInstance().setupAdRequest(this);
        AdUtils.getInstance().setupAdFullScreen();

        setupAds();
        verifyPremiumUser();
        DialogUtils.warningBeforeExpire(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_browser, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A panic intent cleans up and returns early, so its "link" extra is never opened.
        if (BrowserActivity.isPanicTrigger(intent)) {
            panicClean();
            return;
        } else {
            handleNewIntent(intent);
            super.onNewIntent(intent);
        }

        String url = intent.getStringExtra("link");
        // Only a non-null, non-empty "link" extra opens a new tab.
        if (url != null && !url.equalsIgnoreCase(STRING_EMPTY))
            newTab(url, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveOpenTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subscription is re-verified on every resume, not only at creation.
        verifyPremiumUser();
    }

    @Override
    void saveOpenTabs() {
        if (!pauseWithClosingCommand) {
            super.saveOpenTabs();
        }
    }
}
