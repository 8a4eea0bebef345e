/*
 * Checks the pause-on-low-battery option end to end. Opening the main screen registers the battery
 * receiver, and a slow local download is then started. A low-battery broadcast must send a control
 * command carrying "low_battery", pause the download, report type 13 with status "low_battery" and
 * leave the row "pausing". A charger broadcast must then resume it to a complete, byte-identical
 * file. Setup order matters: the option and the first-use flags are set before MainActivity2 is
 * built, because the receiver is registered there.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.deliver;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.forget;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.nextStartedService;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.row;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.startDownload;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import java.io.File;
import java.nio.file.Files;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.LocalFileServer;
import manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadControlService;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReadyDeviceApplication.class)
public class CheckBatteryTest {

    /** With the option on, low battery pauses the running download and the charger resumes it. */
    @Test
    public void lowBatteryPausesAndTheChargerResumes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = "battery.zip";
        File file = new File(StorageUtils.COMPRESSED, name);
        // Turned on before the main screen exists. The finally block turns it back off so the
        // shared SettingManager does not carry it into other tests.
        SettingManager.getInstance(app).setEnablePauseWhenLowBattery(true);
        // the main screen registers the battery receiver
        ConfigUtils.saveIntSetting(app, MyIntents.FIRST_USE_APP, 1);
        // Both first-use values are marked as already used before the activity is built.
        SettingManager.getInstance(app).setFirstTimeUsedApp(false);
        Robolectric.buildActivity(MainActivity2.class).setup();
        try (LocalFileServer server = new LocalFileServer(1024 * 1024)) {
            // At 200 ms per chunk the 1 MiB body takes long enough that the download is still
            // running when the low-battery broadcast arrives.
            server.chunkDelayMs = 200;
            ServiceController<DownloadService> downloads = startDownload(server.url(name), name, server.body.length);
            // A non-empty ".downloading" file shows that bytes are already flowing, so the pause
            // interrupts real work.
            waitFor(() -> new File(StorageUtils.COMPRESSED, name + ".downloading").length() > 0);

            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
            ShadowLooper.idleMainLooper();
            // Other control intents may have been started before this one, so they are skipped
            // until the one with the "low_battery" extra turns up.
            Intent control = nextStartedService(DownloadControlService.class);
            while (!control.hasExtra("low_battery")) {
                control = nextStartedService(DownloadControlService.class);
            }
            // The commands forwarded to the running service must include 31; the resume check
            // below looks for 32 the same way.
            assertTrue(deliver(downloads).contains(31));
            // the list hears of the pause (type 13) with the battery status
            waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> b.getIntExtra("type", 0) == 13));
            Intent paused = shadowOf(app).getBroadcastIntents().stream()
                    .filter(b -> b.getIntExtra("type", 0) == 13).findFirst().get();
            assertEquals("low_battery", paused.getStringExtra("status"));
            assertEquals("pausing", row(name, StorageUtils.COMPRESSED).getStatus());

            // With the delay removed, the rest of the body arrives quickly once the download
            // resumes.
            server.chunkDelayMs = 0;
            // A battery-changed broadcast that reports AC power stands for plugging in the
            // charger.
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
            ShadowLooper.idleMainLooper();
            assertTrue(deliver(downloads).contains(32));
            // The final name has no ".downloading" suffix, so its length reaching the body length
            // means the download finished and was renamed.
            waitFor(() -> file.length() == server.body.length);
            assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
        } finally {
            // Runs even when an assertion fails, so the task for this name and folder is cleared
            // before the next test.
            forget(name, StorageUtils.COMPRESSED);
            SettingManager.getInstance(app).setEnablePauseWhenLowBattery(false);
        }
    }
}
