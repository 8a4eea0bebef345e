/*
 * Checks scheduled downloads for pro and free users. In the first test a row with status
 * "scheduler" is saved and a date and time are picked on SettingScheduleActivity. The test then
 * reads the resulting alarm from AlarmManager, replays its intent into ScheduleService and
 * collects the DownloadService intents that follow with downloadsStarted. A second test covers
 * rows added after an order was saved, and a third the premium panel free users see. The pro flag
 * and the sort-schedule switch are singletons, so the @After method resets them.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.rubycell.apps.internet.download.manager.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Scheduler.ScheduleService;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.TaskListScreen;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Scheduled downloads (pro only). */
@RunWith(RobolectricTestRunner.class)
public class SettingScheduleActivityTest {

    @After
    public void free() {
        // Puts back the two singleton settings these tests turn on, so a later test starts as a
        // free user with no saved order.
        SettingManager.getInstance(RuntimeEnvironment.getApplication()).setSortSchedule(false);
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(false);
    }

    @Test
    public void atPickedDateAndTimeTheScheduledRowsStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        TaskUrl task = new TaskUrl();
        task.setName("later.zip");
        task.setUrl("http://127.0.0.1/later.zip");
        task.setPath("/sdcard/Download");
        task.setSuffix(".zip");
        task.setSize(1000);
        // As the tests below show, rows with this status are listed on the scheduled tab and
        // started by ScheduleService.
        task.setStatus("scheduler");
        db.createTask(task);

        // Scheduled tab -> Config
        MainActivity2 main = SimpleSettingTest.launchAsPro();
        View page = scheduledTab(main);
        // For a pro user the data list is shown; the free-user test below expects it to be GONE.
        assertEquals(View.VISIBLE, page.findViewById(R.id.lnData).getVisibility());
        page.findViewById(R.id.btnConfig).performClick();
        // The Config button starts the settings screen, and building it from that intent gives it
        // the app's extras.
        SettingScheduleActivity setting = Robolectric.buildActivity(SettingScheduleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // "at a time": pick 10:30 three days from now
        ((MaterialSpinner) setting.findViewById(R.id.spinnerDelay)).setSelectedIndex(2);
        // Expected trigger is three days ahead at 10:30:00. Milliseconds are left untouched, which
        // is why the alarm is compared in whole seconds below: a clock reading of 14:05:07.412
        // gives 10:30:00.412 three days later.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 3);
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        setting.findViewById(R.id.tvSelectTime).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is looked up by the fragment tag the screen shows it under. An unknown tag
        // would give null and fail on the next line.
        TimePickerDialog time = (TimePickerDialog) setting.getFragmentManager().findFragmentByTag("Timepickerdialog");
        ((RadialPickerLayout) time.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker))
                .setTime(new Timepoint(10, 30, 0));
        time.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        setting.findViewById(R.id.tvSelectDate).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) setting.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Year, month and day come from the same Calendar as the expected time, so the picked date
        // and the expected trigger agree.
        date.onDayOfMonthSelected(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        setting.findViewById(R.id.dialog_editor_btn_save).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // RTC_WAKEUP means the trigger time is in wall-clock milliseconds and the alarm wakes the
        // device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Integer division by 1000 drops the milliseconds, so 1000412 and 1000000 both become 1000
        // and compare equal.
        assertEquals(when.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);

        // the alarm fires: the row leaves the table and goes to DownloadService's schedule queue
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScheduleService.class.getName(), fired.getComponent().getClassName());
        // Empties the record of started services so that downloadsStarted sees only what
        // ScheduleService starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the services started so far
        }
        // Runs onCreate and then one onStartCommand with flags 0 and start id 1, as a first
        // delivery of the fired intent would.
        Robolectric.buildService(ScheduleService.class, fired).create().startCommand(0, 1);
        // get(0) throws IndexOutOfBoundsException if no scheduled-download intent arrived within
        // the wait.
        Intent download = downloadsStarted(app).get(0);
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://127.0.0.1/later.zip", download.getStringExtra("url"));
        assertEquals("scheduler", download.getStringExtra("status"));
        // Once the download is handed to DownloadService, the row is gone from the task table.
        assertNull(db.getTaskByName("later.zip", "/sdcard/Download"));
    }

    @Test
    public void tasksScheduledAfterAnOrderWasSavedAreListedAndStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only first.zip goes into the saved order; second.zip is created but never added, so the
        // test checks that it is still listed and started after first.zip.
        TaskUrl first = TaskListScreen.task("first.zip", "scheduler", "http://127.0.0.1/first.zip", null);
        TaskListScreen.task("second.zip", "scheduler", "http://127.0.0.1/second.zip", null);
        SettingManager settings = SettingManager.getInstance(app);
        settings.setListAfterSortSchedule(Collections.singletonList(first));
        settings.setSortSchedule(true);

        MainActivity2 main = SimpleSettingTest.launchAsPro();
        assertNotNull(TaskListScreen.row(main, 4, "first.zip"));
        assertNotNull("scheduled after the order was saved", TaskListScreen.row(main, 4, "second.zip"));

        while (shadowOf(app).getNextStartedService() != null) {
            // drop the services started so far
        }
        // Started with a bare intent for the service, ScheduleService must queue both scheduler
        // rows.
        Robolectric.buildService(ScheduleService.class, new Intent(app, ScheduleService.class)).create().startCommand(0, 1);
        List<String> urls = new ArrayList<>();
        for (Intent download : downloadsStarted(app)) {
            urls.add(download.getStringExtra("url"));
        }
        // Order matters: first.zip comes from the saved order and second.zip follows it.
        assertEquals(Arrays.asList("http://127.0.0.1/first.zip", "http://127.0.0.1/second.zip"), urls);
    }

    @Test
    public void freeUsersGetThePremiumPanel() {
        // The flag is set before the screen is built, so the scheduled tab is laid out for a free
        // user.
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(false);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View page = scheduledTab(main);

        // For free users the premium panel takes the place of the data list.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rltPremium).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lnData).getVisibility());
        page.findViewById(R.id.btnUpgradePremium).performClick();
        assertEquals(ProversionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The DownloadService intents of type 6 (scheduled download) started within a few seconds. */
    static List<Intent> downloadsStarted(Application app) throws InterruptedException {
        List<Intent> found = new ArrayList<>();
        // Runs up to 100 rounds of 50 ms, about five seconds, and stops after the first round that
        // finds a match. An intent that appears during the third round is returned after roughly
        // 150 ms.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(); // the Wi-Fi check answers on the main thread
            // Each round drains every started service, so intents of other types are dropped and
            // are not seen by later calls.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getIntExtra("type", 0) == 6) {
                    found.add(started);
                }
            }
        }
        return found;
    }

    private static View scheduledTab(MainActivity2 main) {
        // Switches the pager to page 4 without animation and returns that page's view. The looper
        // run lets the fragment build its view before getView is read.
        ViewPager pager = main.findViewById(R.id.vp_content);
        pager.setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        // instantiateItem is asked for position 4 to reach the Fragment behind the page.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, 4)).getView();
    }
}
