/*
 * Calls the activity's restore() only when which equals c_2.POSITIVE. Any other button does
 * nothing here.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import com.afollestad.materialdialogs.c_2;
import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.v;

class RestoreClickListener implements v {
    final MainActivity2 activity;

    RestoreClickListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(h dialog, c_2 which) {
        if (which.equals(c_2.POSITIVE)) {
            this.activity.restore();
        }
    }
}
