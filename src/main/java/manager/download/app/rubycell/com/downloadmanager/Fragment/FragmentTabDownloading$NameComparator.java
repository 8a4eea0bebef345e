/*
 * Orders task rows by name ascending, ignoring case, and maps the comparison to -1, 0 or 1.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import java.util.Comparator;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;

class FragmentTabDownloading$NameComparator implements Comparator<TaskDisplay> {
    public int compare(TaskDisplay lhs, TaskDisplay rhs) {
        String beanname1 = lhs.getName();
        String beanname2 = rhs.getName();

        // compareToIgnoreCase puts "apple" before "Banana"; plain compareTo would put uppercase
        // first.
        int comparisonValue = beanname1.compareToIgnoreCase(beanname2);

        int b = comparisonValue > 0 ? 1 : (comparisonValue == 0 ? 0 : -1);
        return b;
    }
}
