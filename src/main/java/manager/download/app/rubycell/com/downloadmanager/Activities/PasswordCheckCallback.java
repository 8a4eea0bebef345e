/*
 * Checks the text typed into the settings password prompt against the stored privacy password. A
 * match opens PrivacySettings, and a miss re-opens the prompt with a higher attempt count.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.c_2;
import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.v;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

final class PasswordCheckCallback implements v {
    final SettingManager settingManager;
    final Context context;
    /**
     * Attempt count. NavigatorChildClickListener starts it at 0, and each retry passes value+1.
     */
    final int value;

    PasswordCheckCallback(SettingManager settingManager, Context context, int value) {
        this.settingManager = settingManager;
        this.context = context;
        this.value = value;
    }

    @Override
    public void onClick(h dialog, c_2 which) {
        EditText editText = (EditText) dialog.f().findViewById(R.id.editText_pass1);
        if (editText.getText().toString()
                .equals(this.settingManager.getPasswordPrivacy())) {
            // Unlike the hidden-files check there is no listener. This callback starts
            // PrivacySettings directly with the context it was given.
            Intent setting = new Intent(this.context, PrivacySettings.class);
            setting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.context.startActivity(setting);
        } else {
            // Failures at counts 0 to 3 re-open the prompt and show the error toast. A failure at
            // count 4, the fifth, only dismisses, with no cancel callback to run.
            if (this.value + 1 != 5) {
                MainActivity2.showDialogAskPass(this.context, this.value + 1);
                Toast.makeText(this.context, R.string.dialog_ask_pass_error, Toast.LENGTH_LONG).show();
            } else {
                dialog.dismiss();
            }
        }
    }
}
