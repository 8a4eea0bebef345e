/*
 * Starts DialogViewActivity2 from MainActivity2 on a click, without finishing the activity, unlike
 * the settings entries in NavigatorChildClickListener.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.content.Intent;
import android.view.View;

class OpenDialogViewClickListener implements View.OnClickListener {
    final MainActivity2 activity;

    OpenDialogViewClickListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent dialogView = new Intent(this.activity, DialogViewActivity2.class);
        this.activity.startActivity(dialogView);
    }
}
