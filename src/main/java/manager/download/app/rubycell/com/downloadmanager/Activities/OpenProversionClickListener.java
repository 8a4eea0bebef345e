/*
 * Starts ProversionActivity from MainActivity2 on a click with a plain intent, the same target
 * ProversionDialogCallback opens from its positive button.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.content.Intent;
import android.view.View;

class OpenProversionClickListener implements View.OnClickListener {
    final MainActivity2 activity;

    OpenProversionClickListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(this.activity, ProversionActivity.class);
        this.activity.startActivity(i);


    }
}
