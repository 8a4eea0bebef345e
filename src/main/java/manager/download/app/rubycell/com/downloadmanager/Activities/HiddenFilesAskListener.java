/*
 * Handles the outcome of the hidden-files password prompt for MainActivity2. A correct password
 * shows the hidden-files list, and a cancel falls back to the all-files list.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.util.Log;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Fragment.BigContentFragment;

class HiddenFilesAskListener implements ListenerAskPassShowHiddenFiles {
    final MainActivity2 activity;

    HiddenFilesAskListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void correctPass() {
        // Marks group 0, child 8 as selected, the same slot NavigatorChildClickListener uses for
        // the hidden-files entry.
        this.activity.updateStateChild(0, 8);
        BigContentFragment fragment = BigContentFragment.newInstance("hidden");
        this.activity.getSupportFragmentManager().a().b(R.id.frame_content, fragment).a();
        Log.d("check_here", "correct");
    }

    @Override
    public void cancelAsk() {
        // Title menu[0] matches group 0, child 0, which is the same "all" list placed in
        // frame_content next.
        String[] menu = this.activity.getResources().getStringArray(R.array.navigator_child);
        this.activity.setTitle(menu[0]);
        BigContentFragment fragment = BigContentFragment.newInstance("all");
        this.activity.getSupportFragmentManager().a().b(R.id.frame_content, fragment).a();
    }
}
