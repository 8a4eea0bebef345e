/*
 * Applies the language picked from a single-choice list, saves the picked index, and restarts the
 * activity with its own intent.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.s;

import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;

class LanguageSelectionListener implements s {
    final MainActivity2 activity;

    LanguageSelectionListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(h dialog, View view, int which, CharSequence text) {

        // The raw index is saved before clamping, so a pick of 16 is stored as 16 while language 1
        // is the one applied.
        ConfigUtils.saveIntSetting(this.activity, "SELECTED_LANGUAGE", which);

        if (which > 14) {
            which = 1;
        }

        ConfigUtils.changeLanguage(this.activity, which);
        // The current intent is taken before finish() so the same screen is started again.
        Intent i = this.activity.getIntent();
        this.activity.finish();
        this.activity.startActivity(i);

        return true;
    }
}
