/*
 * Applies sticky immersive, hidden-navigation flags to the dialog most recently passed to
 * ShowingDialogSubject. This happens only when the device is KitKat or newer and the auto-hide
 * setting is on.
 */
package manager.download.app.rubycell.com.downloadmanager.manager.SoftKey;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;

import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class SoftkeyDialogObserver extends Observer {
    private final static String TAG = "SoftkeyDialogObserver";
    ShowingDialogSubject showingDialogSubject;

    /**
     * Registers with the subject at once, so construction alone is enough to receive updates.
     */
    public SoftkeyDialogObserver(ShowingDialogSubject showingDialogSubject) {
        this.showingDialogSubject = showingDialogSubject;
        showingDialogSubject.attach(this);
    }

    @Override
    public void update() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Dialog dialog = showingDialogSubject.getDialog();
            if (dialog == null) {
                return;
            }

            // The setting is read through the dialog's own context, so no activity reference is
            // needed.
            if (!SettingManager.getInstance(dialog.getContext()).getAutoHideNavigationBar()) {
                return;
            }

            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }

            View v = window.getDecorView();
            if (v == null) {
                return;
            }

            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
