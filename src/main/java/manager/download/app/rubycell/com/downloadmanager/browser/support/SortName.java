/*
 * Sorts files with directories before everything else, and within each group by name using
 * String.compareTo, which is case-sensitive.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.support;

import java.io.File;
import java.util.Comparator;

public class SortName implements Comparator<File> {
    @Override
    public int compare(File first, File second) {
        if (first.isDirectory() && second.isDirectory()){
            return first.getName().compareTo(second.getName());
        }
        else if(first.isDirectory()){ // second is not directory
            return -1;
        }
        else if(second.isDirectory()){ // first is not directory
            return 1;
        }
        else if(first.isFile() && second.isFile()){ // Both are not directory
            return first.getName().compareTo(second.getName());
        }
        else{
            // Reached when either entry is neither a directory nor a file, such as a path that
            // does not exist; these are ordered by name, the same as plain files.
            return first.getName().compareTo(second.getName());
        }
    }
}
