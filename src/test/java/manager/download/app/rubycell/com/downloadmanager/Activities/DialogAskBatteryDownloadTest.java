/*
 * Robolectric test for the low-battery question. It turns the pause option on, starts the dialog
 * activity as a new task and presses OK, then checks the setting, that the activity finishes and
 * that it starts MainActivity2. It then builds that main screen from the started intent and waits
 * for a resumed download marked as coming from low battery.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Services.ResumeSupport;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.MyIntents;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogAskBatteryDownloadTest {

    /** Asked on low battery, OK turns the battery pause off and resumes all through the main screen. */
    @Test
    public void okTurnsThePauseOffAndResumesAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Switched on first so the assertion after OK proves the dialog turned it off.
        SettingManager.getInstance(app).setEnablePauseWhenLowBattery(true);
        // started as DownloadControlService starts it
        DialogAskBatteryDownload ask = Robolectric.buildActivity(DialogAskBatteryDownload.class,
                new Intent(Intent.ACTION_MAIN).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.warning_battery_low_content), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the click handlers posted to the main looper before anything is checked.
        ShadowLooper.idleMainLooper();

        assertFalse(SettingManager.getInstance(app).getEnablePauseWhenLowBattery());
        assertTrue(ask.isFinishing());
        Intent main = shadowOf(ask).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), main.getComponent().getClassName());
        ConfigUtils.saveIntSetting(app, MyIntents.FIRST_USE_APP, 1);
        // Marked in both stores as already used so the main screen starts as on a later launch.
        SettingManager.getInstance(app).setFirstTimeUsedApp(false);
        Robolectric.buildActivity(MainActivity2.class, main).setup();
        // A missing extra reads as false, so this check fails unless the resume came through the
        // dialog's path.
        assertTrue(ResumeSupport.awaitStartedDownload(32).getBooleanExtra("low_battery", false));
    }
}
