/*
 * Button callbacks for the exit confirmation that NavigatorChildClickListener opens from group 2,
 * child 2 when checkProversion is false. It reaches the activity through the navigator's activity
 * field.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

class ExitConfirmCallbackA extends n {
    final NavigatorChildClickListener navigator;

    ExitConfirmCallbackA(NavigatorChildClickListener navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onPositive(h dialog) {
        // Positive runs exitApp, dismisses the dialog, then finishes the activity. Negative only
        // dismisses.
        super.onPositive(dialog);
        this.navigator.activity.exitApp();
        dialog.dismiss();
        this.navigator.activity.finish();
    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
    }
}
