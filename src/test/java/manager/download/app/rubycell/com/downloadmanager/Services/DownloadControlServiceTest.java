/*
 * Tests the pause, resume and stop buttons of the rich download notification under Robolectric.
 * Each test starts a real download from a LocalFileServer, then builds DownloadControlService from
 * the control start that the download service recorded. tap applies the last foreground
 * notification's big view into a real view tree, clicks a button and hands the recorded click to
 * the control service. The control service in turn starts DownloadService requests, which deliver
 * passes on: 31 for pause all, 32 for resume all and 7 for stop. Type 13 update broadcasts count
 * paused tasks. The second test feeds CheckBattery low-battery and charger broadcasts directly,
 * with pause on low battery switched on.
 */
package manager.download.app.rubycell.com.downloadmanager.Services;

import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.deliver;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.forget;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.nextStartedService;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.row;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.startDownload;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.updates;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import manager.download.app.rubycell.com.downloadmanager.Activities.DialogAskBatteryDownload;
import manager.download.app.rubycell.com.downloadmanager.LocalFileServer;
import manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckBattery;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReadyDeviceApplication.class)
public class DownloadControlServiceTest {

    /** The rich notification's buttons pause all, resume all, then stop all and the service. */
    @Test
    public void notificationPausesResumesAndStopsAll() throws Exception {
        String name = "all.zip";
        File file = new File(StorageUtils.COMPRESSED, name);
        try (LocalFileServer server = new LocalFileServer(600 * 1024)) {
            // 600 KiB is 150 chunks of 4 KiB; spread over the 8 parts startDownload asks for, that
            // is about 19 chunks or near 4 s per part, long enough to press buttons mid-transfer.
            server.chunkDelayMs = 200;
            ServiceController<DownloadService> downloads = startDownload(server.url(name), name, server.body.length);
            // Starting the download recorded a start of the control service; building the service
            // from that intent gives it the notification that tap reads.
            ServiceController<DownloadControlService> control = Robolectric.buildService(
                    DownloadControlService.class, nextStartedService(DownloadControlService.class)).create().startCommand(0, 1);
            try {
                // Waits until bytes have landed, so the pause hits a running transfer.
                waitFor(() -> new File(StorageUtils.COMPRESSED, name + ".downloading").length() > 0);
                // The label is read before the click; while downloading it reads "Pause all".
                assertEquals("Pause all", tap(control, R.id.btn_pause));
                assertEquals(List.of(31), deliver(downloads));
                waitFor(() -> updates(13) == 1);
                assertEquals("pausing", row(name, StorageUtils.COMPRESSED).getStatus());

                server.chunkDelayMs = 0;
                // the paused task has refreshed the notification: it now offers "Resume all"
                control.withIntent(nextStartedService(DownloadControlService.class)).startCommand(0, 2);
                assertEquals("Resume all", tap(control, R.id.btn_pause));
                assertEquals(List.of(32), deliver(downloads));
                waitFor(() -> file.exists());
                assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));

                // Stop all becomes one type 7 request, after which the download service stops
                // itself.
                tap(control, R.id.btn_stop);
                assertEquals(List.of(7), deliver(downloads));
                assertTrue(shadowOf(downloads.get()).isStoppedBySelf());
            } finally {
                // Sends type 7 again so a failed assertion still ends the download, then drops the
                // task rows the database would keep for later tests.
                downloads.withIntent(new Intent(downloads.getIntent()).putExtra("type", 7)).startCommand(0, 9);
                forget(name, StorageUtils.COMPRESSED);
            }
        }
    }

    /** Downloads paused on low battery: Resume all asks the battery question first, and only that once. */
    @Test
    public void resumeOnLowBatteryAsksFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = "low.zip";
        // With this setting on, the low-battery broadcast below pauses the downloads.
        SettingManager.getInstance(app).setEnablePauseWhenLowBattery(true);
        try (LocalFileServer server = new LocalFileServer(600 * 1024)) {
            server.chunkDelayMs = 200;
            ServiceController<DownloadService> downloads = startDownload(server.url(name), name, server.body.length);
            ServiceController<DownloadControlService> control = Robolectric.buildService(
                    DownloadControlService.class, nextStartedService(DownloadControlService.class)).create().startCommand(0, 1);
            try {
                waitFor(() -> new File(StorageUtils.COMPRESSED, name + ".downloading").length() > 0);
                new CheckBattery().onReceive(app, new Intent(Intent.ACTION_BATTERY_LOW)); // as the main screen's receiver hears it
                // Other control starts may come first; the loop skips them until it finds the one
                // carrying the low_battery extra.
                Intent low = nextStartedService(DownloadControlService.class);
                while (!low.hasExtra("low_battery")) {
                    low = nextStartedService(DownloadControlService.class);
                }
                // Delivering it makes the control service send one pause-all request, type 31.
                control.withIntent(low).startCommand(0, 2);
                assertEquals(List.of(31), deliver(downloads));
                waitFor(() -> updates(13) == 1);
                // the paused task has refreshed the notification
                Intent refresh = nextStartedService(DownloadControlService.class);
                control.withIntent(refresh).startCommand(0, 3);
                assertEquals("Resume all", tap(control, R.id.btn_pause));
                // On low battery Resume all sends no download request; it starts the battery
                // question activity instead.
                assertEquals(List.of(), deliver(downloads));
                assertEquals(DialogAskBatteryDownload.class.getName(),
                        shadowOf(app).getNextStartedActivity().getComponent().getClassName());

                // the charger resumes them; once the question was asked, a later pause and Resume all resume
                new CheckBattery().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
                // An AC charger state resumes the downloads with type 32 without asking.
                assertEquals(List.of(32), deliver(downloads));
                // Waits until the shared notification state is downloading again, so the next
                // refresh builds the "Pause all" label.
                waitFor(() -> DownloadControlNotification.STATE_DOWNLOAD.equals(
                        DownloadControlNotification.getSharedInstance(app).getState()));
                // The saved refresh intent is delivered again so the shown notification is rebuilt
                // from the current state.
                control.withIntent(refresh).startCommand(0, 4);
                assertEquals("Pause all", tap(control, R.id.btn_pause));
                assertEquals(List.of(31), deliver(downloads));
                // The broadcast count is cumulative over the test, so the second pause makes it 2.
                waitFor(() -> updates(13) == 2);
                control.withIntent(refresh).startCommand(0, 5);
                // The question has already been asked once, so this Resume all goes straight
                // through with type 32.
                assertEquals("Resume all", tap(control, R.id.btn_pause));
                assertEquals(List.of(32), deliver(downloads));
            } finally {
                downloads.withIntent(new Intent(downloads.getIntent()).putExtra("type", 7)).startCommand(0, 9);
                forget(name, StorageUtils.COMPRESSED);
            }
        }
    }

    /** Taps a button of the shown notification and hands its request to the control service; gives the pause label. */
    private static String tap(ServiceController<DownloadControlService> control, int button) {
        // bigContentView is a RemoteViews; applying it with a FrameLayout parent inflates real
        // views whose text can be read and whose buttons can be clicked.
        Notification shown = shadowOf(control.get()).getLastForegroundNotification();
        View view = shown.bigContentView.apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication()));
        String label = ((TextView) view.findViewById(R.id.label_pause)).getText().toString();
        view.findViewById(button).performClick();
        Intent tapped = nextStartedService(DownloadControlService.class);
        // Skips recorded control starts whose action does not end in _CLICK, such as notification
        // refreshes, to reach the button's own request.
        while (tapped != null && !tapped.getAction().endsWith("_CLICK")) {
            tapped = nextStartedService(DownloadControlService.class);
        }
        control.withIntent(tapped).startCommand(0, 3);
        return label;
    }
}
