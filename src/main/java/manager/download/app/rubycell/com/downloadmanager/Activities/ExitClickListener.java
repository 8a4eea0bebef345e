/*
 * Ends the app whatever button was pressed.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import com.afollestad.materialdialogs.c_2;
import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.v;

class ExitClickListener implements v {
    final MainActivity2 activity;

    ExitClickListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(h dialog, c_2 which) {
        // finish() is requested first, then System.exit(0) ends the whole process at once, not
        // just this activity.
        this.activity.finish();
        System.exit(0);

    }
}
