/*
 * Passes action-mode broadcasts on to one ContentFragment. These are item selection, untick all
 * and unregister, and their actions are matched ignoring case.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ContentFragmentActionModeBroadcastReceiver extends BroadcastReceiver {
    private static final int NO_ITEM_SELECTED = -1;
    private static final String TAG = ContentFragmentActionModeBroadcastReceiver.class.getSimpleName();
    private ContentFragment contentFragment;

    public ContentFragmentActionModeBroadcastReceiver(ContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String message = "onReceive: " + intent;
        if ("com.rubycell.apps.internet.download.manager.ACTION_MODE_ITEM_SELECTED".equalsIgnoreCase(action)) {
            // An id extra that is missing reads as NO_ITEM_SELECTED, and the click is then
            // ignored.
            int id = intent.getIntExtra("id", NO_ITEM_SELECTED);
            String title = intent.getStringExtra("title");
            Bundle bundle = contentFragment.getArguments();
            // Only the fragment whose "title" argument equals the broadcast title, ignoring case,
            // handles the click, so other tabs that receive the same broadcast do nothing.
            if (id != NO_ITEM_SELECTED && title.equalsIgnoreCase(bundle.getString("title"))) {
                contentFragment.onItemActionModeClick(id);
            }
        } else if ("com.rubycell.apps.internet.download.manager.ACTION_MODE_UNTICK_ALL".equalsIgnoreCase(action)) {
            contentFragment.getAdapter().unCheckAll();
        } else if ("com.rubycell.apps.internet.download.manager.ACTION_MODE_UNREGISTER".equalsIgnoreCase(action)) {
            contentFragment.unregisterActionModeReceiver();
        }
    }
}
