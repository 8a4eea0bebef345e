/*
 * Serves as the callback for the notice that AllDataAdapter$3 builds when the connection is not
 * Wi-Fi and the Wi-Fi setting is on. onPositive opens the SimpleSetting screen with the adapter's
 * context. onNegative adds nothing beyond the superclass call.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;

class AllDataAdapter$3$1 extends n {
    final AllDataAdapter$3 this$1;

    AllDataAdapter$3$1(AllDataAdapter$3 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onPositive(h dialog) {
        super.onPositive(dialog);
        this.this$1.this$0.mContext.startActivity(new Intent(this.this$1.this$0.mContext, SimpleSetting.class));
    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
    }
}
