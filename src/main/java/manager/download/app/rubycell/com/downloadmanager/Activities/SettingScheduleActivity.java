/*
 * Runs a screen for choosing when queued downloads start: at once, after a delay picked from a
 * minutes spinner, or at a picked time and date. onCreate finds the views and restores the saved
 * mode, minute choice, download limit and Wi-Fi flag from SettingManager. It then attaches spinner
 * listeners that show only the controls for the chosen mode. The pickers report back through
 * onTimeSet and onDateSet, which fill hourSet, minutesSet, secondsSet and firingCal for
 * saveSetting to read later. Saving stores the mode and limit, sets an AlarmManager wake-up that
 * starts ScheduleService for the delayed or timed modes, and returns to MainActivity2.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.rubycell.apps.internet.download.manager.R;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Scheduler.ScheduleService;
import manager.download.app.rubycell.com.downloadmanager.Scheduler.SharedScheduler;
import manager.download.app.rubycell.com.downloadmanager.Scheduler.TimeDialog;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseCrashlyticsLogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Serves as its own click, time-set and date-set listener; picker results arrive through onTimeSet
 * and onDateSet, and onResume hands this instance again to any picker fragment it finds by tag.
 */
public class SettingScheduleActivity extends AppCompatActivity implements View.OnClickListener,
        com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener, com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {
    public static final String TAG = SettingScheduleActivity.class.getName();
    LinearLayout lnSetting;
    TextView dialogEditorBtnCancel;
    TextView dialogEditorBtnSave;
    MaterialSpinner spinnerDelay;
    MaterialSpinner spinnerHour;
    MaterialSpinner spinnerMinutes;
    TextView tvSelectTime;
    TextView tvSelectDate;
    RelativeLayout rltSchedule;
    TextView tvValueSeekbar;
    DiscreteSeekBar seekBar;
    private String content = "content";
    private String tag = SettingScheduleActivity.class.getSimpleName();
    /**
     * Delay lengths in minutes for minute-spinner indexes 0, 1 and 2, as used by setTimer.
     */
    private int fifteenMinutes = 15;
    private int thirtyMinutes = 30;
    private int fortyfiveMinutes = 45;
    String time = "";
    String hour = "";
    TimeDialog timeDialog;
    Calendar calendar;
    /**
     * Time of day from the last onTimeSet; all three start at 0, so saving the at-time mode
     * without picking a time schedules 00:00:00 on firingCal's day.
     */
    int hourSet, minutesSet, secondsSet;
    /**
     * Field initializers run in declaration order, so calendar is assigned here and the next
     * fields all read the same instant; MONTH is 0-based, hence the + 1 on month.
     */
    int year = (calendar = Calendar.getInstance()).get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int hours = calendar.get(Calendar.HOUR_OF_DAY);
    int minutes = calendar.get(Calendar.MINUTE);
    int seconds = calendar.get(Calendar.SECOND);
    String setHour = "";
    /**
     * Default date text in year-month-day form with unpadded parts; onDateSet replaces it with the
     * picked date.
     */
    String setDate = year + "-" + month + "-" + day;
    /**
     * Items for spinnerHour, which every mode handled here keeps hidden.
     */
    List<String> dataHour = new LinkedList<>(
            Arrays.asList("1 hour", "2 hour", "3 hour"));
    Intent intent;
    /**
     * Pending download limit; stays 0 until a saved limit above 0 or a seek-bar move sets it, and
     * saveSetting stores it only when above 0.
     */
    int maxValueDownloadSchedule = 0;
    RelativeLayout layoutWifiSetting ;
    TextView txtTitleWifiSetting ;
    CheckBox checkBoxWifi ;
    TextView txtScheduleTitle ;
    TextView txtScheduleNumberTitle ;
    TextView txtScheduleTxtStart ;
    //--------------------------------------------------//
    Calendar currentCal = Calendar.getInstance();
    /**
     * Both calendars are taken once, when the activity instance is created, and the shown code
     * never refreshes them. Delays and the past-time check read the system clock when Save is
     * tapped instead.
     */
    Calendar firingCal = Calendar.getInstance();
    //--------------------------------------------------//
    SettingManager settingManager;

    @TargetApi(16)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseCrashlyticsLogUtils.logGooglePlayServiceVersion(this, SettingScheduleActivity.class.getSimpleName());
        // Rotation is locked before the layout is set, so the screen is not rebuilt by turning the
        // device.
        LockRotateUtils.getInstance(this).lockRotate(this);

        setContentView(R.layout.activity_schedule_setting);

        timeDialog = new TimeDialog(this);
        // settingManager must exist before getView, which reads the saved Wi-Fi flag, limit and
        // mode; getView also runs setupSpinner before eventOnItemSelectSpinner attaches the
        // spinner listeners.
        settingManager = SettingManager.getInstance(getApplicationContext());
        getView();
        eventOnItemSelectSpinner();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }

    private void eventOnItemSelectSpinner() {

        spinnerDelay.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Positions follow the order saveSetting uses: 0 immediate, 1 delay in minutes, 2
                // at a picked time. Only visibility changes here; nothing is stored until Save.
                switch (position) {
                    case 0:
                        handleImmediatelyChoiceClicked();
                        break;
                    case 1:
                        // The delay mode hides the time text but leaves tvSelectDate as an earlier
                        // choice left it.
                        spinnerHour.setVisibility(View.GONE);
                        spinnerMinutes.setVisibility(View.VISIBLE);
                        tvSelectTime.setVisibility(View.GONE);
                        break;
                    case 2:
                        handleAtTimeChoiceClicked();
                        break;
                    default:
                        break;
                }
            }

        });
        // The hour and minute listeners keep the chosen label as text, while saveSetting and
        // setTimer read the spinner indexes instead.
        spinnerHour.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                hour = item.toString();

            }

        });
        spinnerMinutes.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                time = item.toString();

            }

        });
    }

    private void getView() {
        spinnerDelay = findViewById(R.id.spinnerDelay);
        spinnerHour = findViewById(R.id.spinnerHour);
        spinnerMinutes = findViewById(R.id.spinnerMinutes);
        dialogEditorBtnCancel = findViewById(R.id.dialog_editor_btn_cancel);
        dialogEditorBtnSave = findViewById(R.id.dialog_editor_btn_save);
        // Placeholder texts stay until a pick or a stored value replaces them.
        String selectHour = getResources().getString(R.string.selectHour);
        String selectDate = getResources().getString(R.string.selectDate);
        tvSelectTime = findViewById(R.id.tvSelectTime);
        tvSelectDate = findViewById(R.id.tvSelectDate);

        txtScheduleTitle = findViewById(R.id.txt_schedule_title);
        txtScheduleNumberTitle = findViewById(R.id.txt_schedule_number_title);
        txtScheduleTxtStart = findViewById(R.id.txt_schedule_txt_start);

        tvSelectTime.setText(selectHour);
        tvSelectDate.setText(selectDate);
        dialogEditorBtnCancel.setOnClickListener(this);
        dialogEditorBtnSave.setOnClickListener(this);
        tvSelectTime.setOnClickListener(this);
        tvSelectDate.setOnClickListener(this);
        rltSchedule = findViewById(R.id.rltSchedule);
        lnSetting = findViewById(R.id.lnSetting);
        tvValueSeekbar = findViewById(R.id.tvValueSeekbar);
        seekBar = findViewById(R.id.seekBar);
        rltSchedule.setOnClickListener(this);
        // lnSetting gets this listener too, but onClick has no case for its id, so its clicks do
        // nothing.
        lnSetting.setOnClickListener(this);

        // set wifi
        layoutWifiSetting = (RelativeLayout) findViewById(R.id.rl_wifi_config);
        txtTitleWifiSetting = (TextView) findViewById(R.id.txt_start_wifi_if_need);
        checkBoxWifi = (CheckBox) findViewById(R.id.checkbox_start_wifi);
        // The checkbox starts from the stored flag, and onClick writes it back on each tap, apart
        // from Save.
        checkBoxWifi.setChecked(settingManager.getWifiSchedule());
        checkBoxWifi.setOnClickListener(this);

        spinnerDelay.setTextColor(Color.BLACK);
        spinnerDelay.setItems(getResources().getStringArray(R.array.list_select_download));
        spinnerHour.setTextColor(Color.BLACK);
        spinnerHour.setItems(dataHour);
        spinnerMinutes.setTextColor(Color.BLACK);
        spinnerMinutes.setItems(getResources().getStringArray(R.array.list_mins_download));
        // 5 is only the shown default text; it and the seek bar are changed when a limit above 0
        // was saved.
        tvValueSeekbar.setText("5");

        // A saved value of 0 or less keeps the default text and leaves maxValueDownloadSchedule at
        // 0.
        if (settingManager.getMaxDownLoadSchedule() > 0) {
            seekBar.setProgress(settingManager.getMaxDownLoadSchedule());
            tvValueSeekbar.setText("" + settingManager.getMaxDownLoadSchedule());
            maxValueDownloadSchedule = settingManager.getMaxDownLoadSchedule();
        }

        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Each move updates the label and the pending limit; the limit is stored only when
                // Save is tapped.
                tvValueSeekbar.setText(Integer.toString(value));
                maxValueDownloadSchedule = value;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        // setupSpinner needs the spinner items set above, and setUpTheme needs every view already
        // found.
        setupSpinner();
        setUpTheme ();
    }

    private void handleAtTimeChoiceClicked() {
        spinnerHour.setVisibility(View.GONE);
        spinnerMinutes.setVisibility(View.GONE);
        tvSelectTime.setVisibility(View.VISIBLE);
        tvSelectDate.setVisibility(View.VISIBLE);
        // Stored hour and date texts replace the current texts only when non-empty; otherwise the
        // placeholders or an earlier pick stay.
        if (settingManager.getHour().length() > 0) {
            tvSelectTime.setText(settingManager.getHour());
        }
        if (settingManager.getDate().length() > 0) {
            tvSelectDate.setText(settingManager.getDate());
        }
    }

    private void handleImmediatelyChoiceClicked() {
        spinnerHour.setVisibility(View.GONE);
        spinnerMinutes.setVisibility(View.GONE);
        tvSelectTime.setVisibility(View.GONE);
        tvSelectDate.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Cancel opens MainActivity2 without calling finish here, while a tap on rltSchedule only
        // closes this screen.
        switch (view.getId()) {
            case R.id.dialog_editor_btn_cancel:
                startActivity(new Intent(SettingScheduleActivity.this, MainActivity2.class));
                break;
            case R.id.dialog_editor_btn_save:
                saveSetting();
                break;
            case R.id.tvSelectTime:
                // Pickers are opened through TimeDialog, and their results come back in onTimeSet
                // and onDateSet.
                timeDialog.timeDialog();
                break;
            case R.id.rltSchedule:
                finish();
                break;
            case R.id.tvSelectDate:
                timeDialog.dateDialog();
                break;
            case R.id.checkbox_start_wifi:
                // The flag is stored at once, so Cancel does not undo it.
                settingManager.setWifiSchedule(checkBoxWifi.isChecked());
                break;
        }
    }

    private void saveSetting() {
        // The mode index is stored first, so setupSpinner restores it next time even when no alarm
        // is set.
        int select = spinnerDelay.getSelectedIndex();
        settingManager.setPositionSelectedTimeDownload(select);

        if (maxValueDownloadSchedule > 0) {
            settingManager.setMaxDownLoadSchedule(maxValueDownloadSchedule);
        }

        switch (select) {
            case 0:
                // Immediate mode sets no alarm; it only raises the flag on the shared scheduler
                // before opening MainActivity2.
                SharedScheduler.getSharedInstance().setImmediatelyDownload(true);
                intent = new Intent(SettingScheduleActivity.this, MainActivity2.class);
                startActivity(intent);
                break;
            case 1:
                setTimer();
                break;
            case 2:
                setAtTime();
                break;
        }
        // Every path, mode 0 included, which has already started MainActivity2 above, ends by
        // starting it and closing this screen.
        startActivity(new Intent(SettingScheduleActivity.this, MainActivity2.class));
        finish();
    }

    /**
     * Only hour, minute, second and day are set, so firingCal keeps the year and month of the
     * picked date, or of when the activity was built. If that moment is earlier than currentTime,
     * one day is added: with the clock at 22:00 and a pick of 06:00, the alarm fires at 06:00 on
     * the next day.
     */
    private void scheduleDownload(int hour, int minute, int second, int dayOfMonth) {
        firingCal.set(Calendar.HOUR_OF_DAY, hour); // At the hour you wanted to fire
        firingCal.set(Calendar.MINUTE, minute); // Particular minute
        firingCal.set(Calendar.SECOND, second);
        firingCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String time = "gio cua ngay " + currentCal.get(Calendar.HOUR_OF_DAY) +
                " gio " + currentCal.get(Calendar.HOUR) +
                " ngay trong thang " + currentCal.get(Calendar.DAY_OF_MONTH);
        long intendedTime = firingCal.getTimeInMillis();
        long currentTime = System.currentTimeMillis();

        Intent intent = new Intent(getApplicationContext(), ScheduleService.class);
        // Same request code 0 and the same service intent to ScheduleService as in startAlarm, so
        // both paths give a matching PendingIntent and AlarmManager.set replaces any alarm set
        // earlier through either one.
        PendingIntent pendingIntent = PendingIntent.getService(
                this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(
                Context.ALARM_SERVICE);
        String text = "scheduleDownloadWithTimer: currentTime = " + currentTime + " intendedTime " + intendedTime;
        // set alarm if not in past
        if (intendedTime >= currentTime) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, intendedTime, pendingIntent);
        }//if in the past, increase one day in alarm time
        else {
            // Only one day is added, so a picked moment more than a day back is still in the past
            // after the shift.
            firingCal.add(Calendar.DAY_OF_MONTH, 1);
            alarmManager.set(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(), pendingIntent);
        }
    }

    private void scheduleDownloadWithTimer(int minutes) {
        //build time from delayed time
        long time = TimeUnit.MINUTES.toMillis(minutes);
        long currentTime = System.currentTimeMillis();
        long activationTime = currentTime + time;
        startAlarm(activationTime);
    }

    private void setAtTime() {
        // Passing firingCal's own day keeps the day from onDateSet, or from activity creation when
        // no date was picked; the time comes from the last onTimeSet.
        scheduleDownload(hourSet, minutesSet, secondsSet, firingCal.get(Calendar.DAY_OF_MONTH));
    }

    private void setTimer() {
        // The index is stored even outside 0 to 2, in which case no case matches and no alarm is
        // set.
        int select = spinnerMinutes.getSelectedIndex();

        settingManager.setPositionSelectedMinutes(select);

        switch (select) {
            case 0:
                scheduleDownloadWithTimer(fifteenMinutes);
                break;
            case 1:
                scheduleDownloadWithTimer(thirtyMinutes);
                break;
            case 2:
                scheduleDownloadWithTimer(fortyfiveMinutes);
                break;
        }
    }

    private void setupSpinner() {

        // The spinner listener is not attached yet when getView calls this, so the matching
        // visibility method is called directly for the restored mode.
        int savePositionDownload = settingManager.getPositionSelectedTimeDownload();
        spinnerDelay.setSelectedIndex(savePositionDownload);
        switch (savePositionDownload) {
            case 0:
                handleImmediatelyChoiceClicked();
                break;
            case 1:
                spinnerHour.setVisibility(View.GONE);
                spinnerMinutes.setVisibility(View.VISIBLE);
                // The saved minutes index is restored only in delay mode.
                int savePositionSelectedMin = settingManager.getPositionSelectedMinutes();
                spinnerMinutes.setSelectedIndex(savePositionSelectedMin);
                break;
            case 2:
                handleAtTimeChoiceClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        String hour, minutes, seconds;
        // Each part is padded to two digits for the shown text, so 9, 5, 0 becomes 09:05:00;
        // parseInt then turns the padded parts back into 9, 5 and 0 for the alarm fields.
        if (hourOfDay < 10) {
            hour = ("0" + hourOfDay);
        } else {
            hour = (Integer.toString(hourOfDay));
        }

        if (minute < 10) {
            minutes = ("0" + minute);
        } else {
            minutes = (Integer.toString(minute));
        }

        if (second < 10) {
            seconds = ("0" + second);
        } else {
            seconds = (Integer.toString(second));
        }

        hourSet = Integer.parseInt(hour);
        minutesSet = Integer.parseInt(minutes);
        secondsSet = Integer.parseInt(seconds);
        // setHour is only shown in tvSelectTime; scheduleDownload reads the three int fields.
        setHour = hour + ":" + minutes + ":" + seconds;
        tvSelectTime.setText(setHour);
    }

    private void startAlarm(long activationTime) {
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device to start ScheduleService
        // at that moment.
        Intent mintent = new Intent(getApplicationContext(), ScheduleService.class);
        PendingIntent pendinIntent = PendingIntent.getService(this, 0, mintent, 0);

        AlarmManager alarmManger = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManger.set(AlarmManager.RTC_WAKEUP, activationTime, pendinIntent);
    }

    /**
     * Rebuilds the moment the instance was created, to the second, from the fields filled then;
     * month is already 1-based as the MM pattern expects.
     */
    public long getCurrentTimeMillis() {
        try {
            String date_ = year + "-" + month + "-" + day + " " + hours + ":" + minutes + ":" + seconds;
            // When parsing, SimpleDateFormat accepts the unpadded parts because a '-', ' ' or ':'
            // separates each pair of fields; a parse failure is logged and the method returns 0.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
            Date mDate = sdf.parse(date_);
            long timeInMilliseconds = mDate.getTime();
            return timeInMilliseconds;
        } catch (Exception e) {
            Log.e(tag, "getCurrentTimeMillis: " + e);
        }
        return 0;
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is 0-based: picking the third month gives 2, shown as 3, while Calendar.set
        // below takes the 2 unchanged.
        setDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        // Only the date of firingCal changes here; its time fields are left for scheduleDownload
        // to set.
        firingCal.set(year, monthOfYear, dayOfMonth);
        tvSelectDate.setText(setDate);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Calling method to set full screen without softbar in devices which have on screen softkeyss

        com.wdullaer.materialdatetimepicker.time.TimePickerDialog tpd = (com.wdullaer.materialdatetimepicker.time.TimePickerDialog) getFragmentManager()
                .findFragmentByTag("Timepickerdialog");
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) getFragmentManager()
                .findFragmentByTag("Datepickerdialog");
        if (tpd != null) {
            tpd.setOnTimeSetListener(this);
        }
        if (datePickerDialog != null) {
            datePickerDialog.setOnDateSetListener(this);
        }
        HideSoftKeyBar.requestFullScreen(this);
    }

    public void setUpTheme() {
        // Colours come from the shared ColorManager, and the string argument, content or
        // "background", picks the colour role.
        ColorUtils.getInstance(this).getColorManager().setBackgroundColorDialog(lnSetting, this);
        ColorUtils.getInstance(this).getColorManager().setTitleTextColorDialog(txtScheduleTitle, this);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(txtScheduleNumberTitle, this, 0);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(txtScheduleTxtStart, this, 0);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(tvSelectDate, this, 0);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(tvSelectTime, this, 0);

        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(txtTitleWifiSetting, this, 0);

        // The underline flag is OR-ed into the current paint flags, so the flags already set stay
        // on.
        tvSelectDate.setPaintFlags(tvSelectDate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvSelectTime.setPaintFlags(tvSelectTime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ColorUtils.getInstance(this).getColorManager().setButtonColorDialog(dialogEditorBtnCancel, this);
        ColorUtils.getInstance(this).getColorManager().setButtonColorDialog(dialogEditorBtnSave, this);

        // These spinner colours are set after getView's Color.BLACK text, so the theme colours
        // take their place.
        spinnerDelay.setBackgroundColor(ColorUtils.getInstance(this).getColorManager().setColorContentForMaterialDialog(this, "background"));
        spinnerDelay.setTextColor(ColorUtils.getInstance(this).getColorManager().setColorContentForMaterialDialog(this, content));
        spinnerDelay.setLinkTextColor(ColorUtils.getInstance(this).getColorManager().setColorContentForMaterialDialog(this, content));

        spinnerMinutes.setBackgroundColor(ColorUtils.getInstance(this).getColorManager().setColorContentForMaterialDialog(this, "background"));
        spinnerMinutes.setTextColor(ColorUtils.getInstance(this).getColorManager().setColorContentForMaterialDialog(this, content));
        spinnerMinutes.setLinkTextColor(ColorUtils.getInstance(this).getColorManager().setColorContentForMaterialDialog(this, content));
    }
}
