/*
 * Passes FAQUtils updates to the screen: when the ACTION_UPDATE_LIST_FAQ broadcast sent by
 * FAQUtils.sendUpdateListFAQIntent arrives, it asks the held FAQActivity to refresh its list. The
 * action is matched ignoring case, and other actions are ignored.
 */
package manager.download.app.rubycell.com.downloadmanager.faq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import manager.download.app.rubycell.com.downloadmanager.Activities.FAQActivity;

public class FAQBroadcastReceiver extends BroadcastReceiver {
    private FAQActivity activity;

    public FAQBroadcastReceiver(FAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_LIST_FAQ".equalsIgnoreCase(intent.getAction())) {
            activity.updateListFAQ();
        }
    }
}
