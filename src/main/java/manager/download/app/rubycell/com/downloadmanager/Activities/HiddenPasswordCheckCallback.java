/*
 * Checks the text typed into the hidden-files prompt against the stored privacy password and
 * reports the result to the listener. A wrong entry re-opens the prompt until attempts run out.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.c_2;
import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.v;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

final class HiddenPasswordCheckCallback implements v {
    final SettingManager settingManager;
    final ListenerAskPassShowHiddenFiles listener;
    /**
     * Count of failed attempts so far. NavigatorChildClickListener starts it at 0, and each retry
     * passes value+1.
     */
    final int value;
    final Context context;

    HiddenPasswordCheckCallback(SettingManager settingManager, ListenerAskPassShowHiddenFiles listener, int value, Context context) {
        this.settingManager = settingManager;
        this.listener = listener;
        this.value = value;
        this.context = context;
    }

    @Override
    public void onClick(h dialog, c_2 which) {
        EditText editText = (EditText) dialog.f().findViewById(R.id.editText_pass1);
        if (editText.getText().toString()
                .equals(this.settingManager.getPasswordPrivacy())) {
            this.listener.correctPass();
        } else {
            // Starting from 0, failures at counts 0, 1, 2 and 3 re-open the prompt with the next
            // count and show the error toast. A failure at count 4, the fifth wrong entry, calls
            // cancelAsk and dismisses instead.
            if (this.value + 1 != 5) {
                MainActivity2.showDialogAskPassHidden(this.context, this.listener, this.value + 1);
                Toast.makeText(this.context, R.string.dialog_ask_pass_error, Toast.LENGTH_LONG).show();
            } else {
                this.listener.cancelAsk();
                dialog.dismiss();
            }
        }
    }
}
