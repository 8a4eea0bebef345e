/*
 * Shows a low-battery warning dialog as soon as this activity is created, with no layout of its
 * own. OK turns off pause-when-low-battery in SettingManager, opens MainActivity2 with battery_low
 * set to true and closes this activity; Cancel only closes it. The shown dialog is passed to
 * ShowingDialogSubject.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class DialogAskBatteryDownload extends Activity {
    SettingManager settingManager;

    /**
     * Starts MainActivity2 with battery_low set to true. Only the OK path calls this.
     */
    private void resumeDownloadAll() {
        Intent intent = new Intent(this, MainActivity2.class);
        intent.putExtra("battery_low", true);
        startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // settingManager must be set before showDialog, because the OK callback uses it.
        settingManager = SettingManager.getInstance(this);
        showDialog();
    }

    protected void onResume() {
        super.onResume();
        HideSoftKeyBar.requestFullScreen(this);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }

    public void showDialog() {
        MaterialDialog dialog = RCBuilderMaterialDialog.getBuilder(this)
                .title(R.string.warning_battery_low_title)
                .content(R.string.warning_battery_low_content)
                .positiveText(R.string.action_ok)
                .negativeText(R.string.cancel_label)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The setting is turned off before MainActivity2 is started, then this
                        // activity finishes and the dialog is dismissed.
                        settingManager.setEnablePauseWhenLowBattery(false);
                        resumeDownloadAll();
                        finish();
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                        dialog.dismiss();
                    }
                })
                .show();
        // The dialog is reported only after show() has put it on screen.
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
    }

}
