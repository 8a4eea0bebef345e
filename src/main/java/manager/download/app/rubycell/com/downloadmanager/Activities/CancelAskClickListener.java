/*
 * Routes any press to the stored listener's cancelAsk, whatever button `which` names, so the
 * hidden-files ask always ends as cancelled.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import com.afollestad.materialdialogs.c_2;
import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.v;

final class CancelAskClickListener implements v {
    final ListenerAskPassShowHiddenFiles listener;

    CancelAskClickListener(ListenerAskPassShowHiddenFiles listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(h dialog, c_2 which) {
        this.listener.cancelAsk();
    }
}
