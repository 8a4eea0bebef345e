/*
 * Responds to the buttons of the wifi-only notice raised by AllDataAdapter$ViewClickListener2. The
 * positive choice opens the SimpleSetting activity through the owning listener's adapter context;
 * the negative choice does only what the superclass does.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;

class AllDataAdapter$ViewClickListener2$1 extends n {
    final AllDataAdapter$ViewClickListener2 listener;

    AllDataAdapter$ViewClickListener2$1(AllDataAdapter$ViewClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onPositive(h dialog) {
        super.onPositive(dialog);
        Intent scheduleIntent = new Intent(this.listener.adapter.mContext, SimpleSetting.class);
        this.listener.adapter.mContext.startActivity(scheduleIntent);
    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
    }
}
