/*
 * Turns a stored timestamp string such as 2016-11-23 21:44:39 into a localized relative label by
 * comparing its year, month and day with the device's current date. formatTime splits the string
 * and asks checkYear, checkMonth and checkDay for candidate labels. It then picks one by priority:
 * any earlier year wins, then an earlier month in the same year, then an earlier day in the same
 * month. The helpers share only the Context used to load string resources.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import android.content.Context;
import android.util.Log;

import com.rubycell.apps.internet.download.manager.R;

import java.util.Calendar;

/**
 * Process display date time
 */
public class FormatAdapter {

    Context mContext;

    public FormatAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /***
     * Check day Difference
     */
    private String checkDay(int currentDate, int upLoadedDate) {
        // Returns null when the current day is not after the uploaded one, so the caller can fall
        // through. A gap of 1 gives the yesterday string; otherwise, for example, 23 and 20 give
        // "3 " followed by the date resource.
        String timeDataSet = null;
        if (currentDate > upLoadedDate) {
            int numberDay = currentDate - upLoadedDate;
            if (numberDay == 1) {
                timeDataSet = mContext.getResources().getString(
                        R.string.yesterday);
            } else {
                timeDataSet = "" + numberDay + " " + mContext.getResources().getString(R.string.date);
            }
        }
        return timeDataSet;
    }

    /***
     * Month Difference
     */
    private String checkMonth(int currentMonth, int uploadMonth) {
        String timeDataSet = null;
        if (currentMonth > uploadMonth) {
            int numberMonth = currentMonth - uploadMonth;
            if (numberMonth == 1) {
                timeDataSet = mContext.getResources().getString(
                        R.string.last_month);
            } else {
                // hien thi "3 months ago"
                timeDataSet = "" + numberMonth + " " + mContext.getResources().getString(R.string.month);
            }
        }
        return timeDataSet;
    }

    /**
     * Year Difference
     */
    private String checkYear(int currentYear, int uploadYear) {
        // Compares only year numbers, so 2017 against 2016 yields the last-year label even when
        // the dates are just days apart.
        String timeDataSet = null;
        if (currentYear > uploadYear) {
            // neu nam hien tai la 18, nam upload cuoi cung la 10 ==> hien thi
            // "8 years"
            int numberYear = currentYear - uploadYear;
            if (numberYear == 1) {
                // hien thi "last year"
                timeDataSet = mContext.getResources().getString(
                        R.string.last_year);
            } else {
                // hien thi "3 years ago"
                timeDataSet = "" + numberYear + " " + mContext.getResources().getString(R.string.year);
            }
        }
        return timeDataSet;
    }

    public String formatTime(String timeLoad) {
        String timeDataSet;
        // split thoi gian tai len( kieu 2016-11-23 21:44:39) lay dc mang gom 3
        // phan tu: nam , thang, ngayGio( 23 21:44:39)
        Calendar calendar = Calendar.getInstance();
        int eDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so one is added to match the 1-based month in the stored
        // string.
        int eMonth = calendar.get(Calendar.MONTH) + 1;
        int eYear = calendar.get(Calendar.YEAR);
        try {

            String[] arTimeDownload = timeLoad.split("-");
            int dYear = Integer.parseInt(arTimeDownload[0]);
            int dMonth = Integer.parseInt(arTimeDownload[1]);
            // day_hour_munite_second
            String A[] = arTimeDownload[2].split(" ");
            int dDay = Integer.parseInt(A[0]);
            String checkYear = checkYear(eYear, dYear);
            String checkMonth = checkMonth(eMonth, dMonth);
            String checkDay = checkDay(eDay, dDay);

            if (checkYear != null) {
                timeDataSet = checkYear;
            } else if (eYear == dYear && checkMonth != null) {
                timeDataSet = checkMonth;
            } else if (eYear == dYear && eMonth == dMonth && checkDay != null) {
                timeDataSet = checkDay;
            } else if (eDay < dDay) {
                timeDataSet = timeLoad;
            } else {
                timeDataSet = mContext.getResources().getString(
                        R.string.date_today);
            }
        } catch (Exception e) {
            // Any parse or split failure falls back to the raw input, including a string with
            // fewer than three dash-separated parts or a null input.
            timeDataSet = timeLoad;
            Log.e("error", "errorMsg " + e);
        }

        return timeDataSet;
    }
}
