/*
 * Passes the FAQ list-update broadcast on to the FAQActivity given at construction, so the screen
 * redraws after FAQUtils stores fresh FAQ data.
 */
package manager.download.app.rubycell.com.downloadmanager.faq2;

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
        // The action is matched ignoring case; broadcasts with any other action are ignored.
        if ("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_LIST_FAQ".equalsIgnoreCase(intent.getAction())) {
            activity.updateListFAQ();
        }
    }
}
