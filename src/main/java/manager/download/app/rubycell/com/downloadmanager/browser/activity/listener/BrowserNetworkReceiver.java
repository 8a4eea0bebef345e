/*
 * Reacts to connectivity broadcasts. The base NetworkReceiver handles the intent first, then its
 * isConnected result is passed to the TabsManager so the open tabs learn the current state.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import manager.download.app.rubycell.com.downloadmanager.browser.activity.TabsManager;
import manager.download.app.rubycell.com.downloadmanager.browser.receiver.NetworkReceiver;

public class BrowserNetworkReceiver extends NetworkReceiver {

    private static final String TAG = BrowserNetworkReceiver.class.getSimpleName();

    private TabsManager mTabsManager;

    public BrowserNetworkReceiver(TabsManager tabsManager) {
        super();
        this.mTabsManager = tabsManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        boolean status = NetworkReceiver.isConnected(context);
        Log.d(TAG, "Network Connected: " + status);
        // Sent on every broadcast, even when the status is the same as last time.
        mTabsManager.notifyConnectionStatus(status);
    }
}
