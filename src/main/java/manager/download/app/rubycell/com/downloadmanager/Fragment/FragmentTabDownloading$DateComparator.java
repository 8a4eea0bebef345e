/*
 * Orders task rows by their date strings ascending, comparing them as case-insensitive text rather
 * than as parsed times.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import java.util.Comparator;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;

class FragmentTabDownloading$DateComparator implements Comparator<TaskDisplay> {
    public int compare(TaskDisplay lhs, TaskDisplay rhs) {
        String beandate1 = lhs.getDate();
        String beandate2 = rhs.getDate();
        int comparisonValue = beandate1.compareToIgnoreCase(beandate2);
        // Clamps the raw comparison to -1, 0 or 1; both rows must have a non-null date.
        int b = comparisonValue > 0 ? 1 : (comparisonValue == 0 ? 0 : -1);
        return b;
    }
}
