/*
 * Orders task rows by total size, smallest first, keeping only the sign of the difference.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import java.util.Comparator;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;

class FragmentTabDownloading$SizeComparator implements Comparator<TaskDisplay> {
    public int compare(TaskDisplay lhs, TaskDisplay rhs) {
        long beansize1 = lhs.getSize();
        long beansize2 = rhs.getSize();

        // Sizes 500 and 200 give 300, which maps to 1, so the 200 row sorts ahead.
        long comparisonValue = beansize1 - beansize2;

        int b = comparisonValue > 0 ? 1 : (comparisonValue == 0 ? 0 : -1);
        return b;
    }
}
