/*
 * Three-button callback. Positive opens ProversionActivity and neutral only dismisses. Negative
 * dismisses and also calls setRepeatWarningExp(false), so only that button changes settingManager
 * state.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

class ProversionDialogCallback extends n {
    final MainActivity2 activity;

    ProversionDialogCallback(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(h dialog) {
        super.onPositive(dialog);
        Intent i = new Intent(this.activity, ProversionActivity.class);
        this.activity.startActivity(i);

        dialog.dismiss();
    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
        this.activity.settingManager.setRepeatWarningExp(false);
    }

    @Override
    public void onNeutral(h dialog) {
        super.onNeutral(dialog);
        dialog.dismiss();
    }
}
