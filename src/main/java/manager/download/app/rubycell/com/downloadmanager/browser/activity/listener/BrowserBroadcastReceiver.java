/*
 * Routes broadcast intents from elsewhere in the app to the browser screen by their action string.
 * One receiver holds the BrowserActivity, TabsManager and ProxyUtils given at construction. Each
 * broadcast refreshes currentTab from the tab manager. It then queues a detected media URL for
 * download, clears history, closes the browser, changes the WebView proxy, reloads the page, opens
 * a tab or shows a proxy dialog. An intent with no action is dropped.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import info.guardianproject.netcipher.web.WebkitProxy;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.AddUrlListener;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.BrowserActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.TabsManager;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.ProxyUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;
import manager.download.app.rubycell.com.downloadmanager.browser.view.LightningView;

public class BrowserBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = BrowserBroadcastReceiver.class.getSimpleName();

    private BrowserActivity activity;
    private TabsManager mTabsManager;
    LightningView currentTab;

    ProxyUtils mProxyUtils;

    public BrowserBroadcastReceiver(BrowserActivity activity, TabsManager tabsManager, ProxyUtils proxyUtils) {
        this.activity = activity;
        this.mTabsManager = tabsManager;
        this.mProxyUtils = proxyUtils;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Returning early here means the action comparisons below never run on a null action.
        if(intent == null || intent.getAction() == null) {
            return;
        }

        // Read before dispatch, so the reload branch acts on whichever tab is current when the
        // broadcast arrives.
        currentTab = mTabsManager.getCurrentTab();

        String action = intent.getAction();
        Log.d(TAG, "handleIntent: " + intent.getAction());

        // Only this action is compared without regard to case; every other action must match
        // exactly.
        if (action.equalsIgnoreCase("add_item_update")) {
            String url = intent.getStringExtra("url");
            String type = intent.getStringExtra("type");
            String hosterCookie = intent.getStringExtra("cookie");
            String urlWebSite = intent.getStringExtra("fromUrl");
            // Without a songName extra, the name is the text after the last '/'. For a url ending
            // in "/media/clip.mp4" that gives "clip.mp4". A url ending in '/' gives an empty name,
            // and a url with no '/' is used whole.
            String newName = intent.hasExtra("songName") ?
                    intent.getStringExtra("songName") : url.substring(url.lastIndexOf('/') + 1);
            LightningView currentAlbumController = mTabsManager.getCurrentTab();
            if (currentAlbumController != null) {
                String finalDomain = Utils.getDomainName(urlWebSite);
                // In the test below, only the first comparison checks the item's source domain
                // against the current tab's domain. The rest match either the source domain or the
                // current domain against fixed strings, so swapping which variable is tested
                // changes which pages pass.
                String currentDomain = Utils.getDomainName(currentAlbumController.getUrl());
                // Only accept items from the site open in the current tab, or from a few known sites
                if (finalDomain.equalsIgnoreCase(Utils.getDomainName(currentAlbumController.getUrl())) ||
                        currentDomain.contains("supergoku.com") || finalDomain.contains("megafilmeshd20.org") ||
                        currentDomain.contains("filmhizmeti.com") || currentDomain.contains("ddizi1.com") ||
                        finalDomain.contains("filmabg.xyz") || currentDomain.contains("phimviethan.com") ||
                        finalDomain.contains("kissanime.to")) {
                    // The listener only forwards the source domain to the activity's badge update,
                    // whenever the application calls updateNotification on it.
                    AddUrlListener addUrlListener = new AddUrlListener() {
                        @Override
                        public void updateNotification() {
                            activity.updateNotificationsBadge(finalDomain);
                        }
                    };

                    // An item whose source domain contains this word is never queued, even after
                    // it passes the domain test.
                    if (!finalDomain.contains("youtube")) {
                        ((DownloadManagerApplication) activity.getApplicationContext()).addItem(url, hosterCookie,
                                type, finalDomain, addUrlListener, newName);
                    }
                }
            }
        } else if (action.equals("clear_all_history")) {
            activity.clearAllHistory();
        } else if (action.equals("closeBrowser")) {
            activity.closeOutsideBrowser();
        } else if (action.equals("change_host_and_port")) {
            String hostProxy = intent.getStringExtra("hostProxy");
            String portProxy = intent.getStringExtra("portProxy");
            try {
                // A missing or non-numeric port makes parseInt throw. The exception is caught and
                // printed, and loadUrl still runs with whatever proxy was set before.
                WebkitProxy.setProxy(DownloadManagerApplication.class.getName(),
                        activity.getApplicationContext(),
                        null,
                        hostProxy,
                        Integer.parseInt(portProxy));
            } catch (Exception e) {
                e.printStackTrace();
            }

            activity.loadUrl();
        } else if (action.equals("reload_page")) {
            // With no current tab, the reload request is ignored.
            if (currentTab != null) {
                currentTab.reload();
            }
        } else if (action.equals("find_page")) {
            // Opens a new tab at a fixed search URL.
            activity.newTab("https://www.google.com.vn/?gfe_rd=cr&ei=VHDaV9-vCuvC8Afww66wBg#q=proxy+us+free", true);
        } else if (action.equals("enter_port")) {
            activity.enterProxy();
        } else if (action.equals("show_dialog_proxy")) {
            String urlWebProxy = intent.getStringExtra("urlWebProxy");
            // The dialog appears only when the activity's checkCurrentUrl accepts the URL carried
            // in the extra.
            if (activity.checkCurrentUrl(urlWebProxy)) {
                activity.openDialogNeedProxy(urlWebProxy);
            }
        }
    }
}
