/*
 * Answers the Wi-Fi-only notice raised from the onNeutral path of
 * AllDataAdapter$ViewClickListener$1. A positive choice runs the base onPositive first and then
 * opens SimpleSetting from the adapter's context. A negative choice only defers to the base class.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;

class AllDataAdapter$ViewClickListener$1$2 extends n {
    final AllDataAdapter$ViewClickListener$1 dialogCallback;

    AllDataAdapter$ViewClickListener$1$2(AllDataAdapter$ViewClickListener$1 dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public void onPositive(h dialog) {
        super.onPositive(dialog);
        Intent intent_4 = new Intent(dialogCallback.viewListener.adapter.mContext, SimpleSetting.class);
        dialogCallback.viewListener.adapter.mContext.startActivity(intent_4);

    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
    }
}
