/*
 * Listens for two action-mode broadcasts and forwards each to the BigContentFragment given at
 * construction. The open action asks the fragment to create its delete-choice action mode if
 * needed, and the destroy action tears it down.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BigContentFragmentActionModeBroadcastReceiver extends BroadcastReceiver {
    private final static String TAG = BigContentFragmentActionModeBroadcastReceiver.class.getSimpleName();
    private BigContentFragment bigContentFragment;

    public BigContentFragmentActionModeBroadcastReceiver(BigContentFragment bigContentFragment) {
        this.bigContentFragment = bigContentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onReceive: ");
        stringBuilder.append(intent);
        String msg = stringBuilder.toString();
        // Action names compare case-insensitively; a null or any other action does nothing, since
        // equalsIgnoreCase(null) is false.
        if ("com.rubycell.apps.internet.download.manager.OPEN_ACTION_MODE".equalsIgnoreCase(action)) {
            bigContentFragment.createChoiceDeleteActionModeIfNeed();
        } else if ("com.rubycell.apps.internet.download.manager.DESTROY_ACTION_MODE".equalsIgnoreCase(action)) {
            bigContentFragment.destroyChoiceDeleteActionMode();
        }
    }
}
