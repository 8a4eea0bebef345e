package manager.download.app.rubycell.com.downloadmanager.Scheduler;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import manager.download.app.rubycell.com.downloadmanager.Activities.SettingScheduleActivity;

/**
 * Shows the time and date pickers of the schedule screen, starting at the current time and date.
 * The screen itself receives the picked values (onTimeSet/onDateSet), and finds the pickers again
 * after a restart by the tags used here.
 */
public class TimeDialog {
    private final SettingScheduleActivity activity;

    public TimeDialog(SettingScheduleActivity activity) {
        this.activity = activity;
    }

    public void timeDialog() {
        Calendar now = Calendar.getInstance();
        TimePickerDialog dialog = TimePickerDialog.newInstance(activity,
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        dialog.show(activity.getFragmentManager(), "Timepickerdialog");
    }

    public void dateDialog() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = DatePickerDialog.newInstance(activity,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.show(activity.getFragmentManager(), "Datepickerdialog");
    }
}
