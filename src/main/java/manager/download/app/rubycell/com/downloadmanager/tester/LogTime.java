/*
 * Measures the milliseconds elapsed since a start time and formats them, with the tag and the
 * current date and time, into a message string.
 */
package manager.download.app.rubycell.com.downloadmanager.tester;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class LogTime {
    private LogTime(){}
    public static void logTime( String tag, long startTime){
        String currentTime = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
        // startTime must be in epoch milliseconds, as Calendar returns.
        long completedIn = Calendar.getInstance().getTimeInMillis() - startTime;
        String message = tag + " === " + currentTime + " ___________ total === " + TimeUnit.MILLISECONDS.toMillis(completedIn);
    }
}
