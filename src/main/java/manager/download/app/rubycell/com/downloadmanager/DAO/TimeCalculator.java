/*
 * Builds timestamp strings in the yyyy-MM-dd HH:mm:ss form, either for now or for midnight at the
 * start of a period before now. One shared instance keeps year, month, day and the zero-padding
 * prefixes in fields. Because those fields carry over between calls, getDateTimeDay first calls
 * initVariable to reload today's values and clear the prefixes, and only then do the helpers
 * adjust them.
 */
package manager.download.app.rubycell.com.downloadmanager.DAO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeCalculator {

    private static final String STANDARD_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DEFAULT_TIME = " 00:00:00";
    private static TimeCalculator instance;
    private int year, month, day;
    private String time, nowTime, monthToString, dayToString;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(STANDARD_DATETIME_FORMAT, Locale.getDefault());
    private TimeCalculator() {
        time = "";
        monthToString = "";
        dayToString = "";
    }

    public static TimeCalculator getInstance() {
        if (instance == null)
            instance = new TimeCalculator();
        return instance;
    }

    /**
     * Splitting the formatted time on '-' gives year, month and 'dd HH:mm:ss', and the part of
     * that last piece before the space is the day.
     */
    private void initVariable() {
        nowTime = dateFormat.format(new Date());
        monthToString = "";
        dayToString = "";
        time = "";
        String[] dayMonthYearTime = nowTime.split("-");
        String[] time = dayMonthYearTime[2].split(" ");
        year = Integer.parseInt(dayMonthYearTime[0]);
        month = Integer.parseInt(dayMonthYearTime[1]);
        day = Integer.parseInt(time[0]);
    }

    private void setDayIfLowerThan10() {
        if (day < 10)
            dayToString = "0";
    }

    private void setMonthIfLowerThan10() {
        if (month < 10)
            monthToString = "0";
    }

    /**
     * Steps the month back three, wrapping into the previous year: month 2 becomes 2+12-3 = 11 and
     * the year drops by one.
     */
    private void setMonthIfTypeEqual3() {
        if (month > 3)
            month -= 3;
        else {
            month += 12;
            month -= 3;
            year--;
        }
    }

    /**
     * Works like the three-month step but goes back six, so month 4 becomes 10 of the previous
     * year.
     */
    private void setMonthIfTypeEqual6() {
        if (month > 6)
            month -= 6;
        else {
            month += 12;
            month -= 6;
            year--;
        }
    }

    public String getDateTime() {
        return dateFormat.format(new Date());
    }

    /**
     * Type is matched ignoring case, and any other type returns the empty string that initVariable
     * set.
     */
    public String getDateTimeDay(String type) {
        initVariable();
        if ("d".equalsIgnoreCase(type)) {
            // The prefix is set after any month change so it fits the final month, e.g. 7 becomes
            // 07.
            setMonthIfLowerThan10();
            setDayIfLowerThan10();
            time = year + "-" + monthToString + month + "-" + dayToString + day + DEFAULT_TIME;
        } else if ("w".equalsIgnoreCase(type)) {
            Calendar c = Calendar.getInstance();
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (value+5)%7 counts days since
            // Monday: Sunday goes back 6, Monday 0.
            c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            time = dateFormat.format(c.getTime());
        } else if ("m".equalsIgnoreCase(type)) {
            setMonthIfLowerThan10();
            time = year + "-" + monthToString + month + "-01" + DEFAULT_TIME;
        } else if ("3".equalsIgnoreCase(type)) {
            setMonthIfTypeEqual3();
            setMonthIfLowerThan10();
            time = year + "-" + monthToString + month + "-01" + DEFAULT_TIME;
        } else if ("6".equalsIgnoreCase(type)) {
            setMonthIfTypeEqual6();
            setMonthIfLowerThan10();
            time = year + "-" + monthToString + month + "-01" + DEFAULT_TIME;
        } else if ("y".equalsIgnoreCase(type)) {
            time = year + "-01-01" + DEFAULT_TIME;
        }
        return time;
    }
}
