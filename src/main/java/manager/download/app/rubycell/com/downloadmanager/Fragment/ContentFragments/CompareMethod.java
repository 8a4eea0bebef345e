/*
 * Comparators that sort download tasks by size, by date text or by name, each in an ascending and
 * a descending form. compare reduces whatever signed long a subclass's getCompareValue returns to
 * exactly -1, 0 or 1, so a subclass only has to get the sign right. Each descending variant swaps
 * the two arguments of its ascending twin.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments;

import java.util.Comparator;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;

public abstract class CompareMethod implements Comparator<TaskBasic> {
    @Override
    public int compare(TaskBasic objOne, TaskBasic objAnother) {
        long value = getCompareValue(objOne, objAnother);
        if (value > 0) {
            return 1;
        } else if (value == 0) {
            return 0;
        } else {
            return -1;
        }
    }

    abstract protected long getCompareValue(TaskBasic objOne, TaskBasic objAnother);

    public static class SizeComparator extends CompareMethod {
        @Override
        public long getCompareValue(TaskBasic objOne, TaskBasic objAnother) {
            // Sizes are subtracted: 300 against 100 gives 200, which compare turns into 1.
            return objOne.getSize() - objAnother.getSize();
        }
    }

    public static class DescSizeComparator extends CompareMethod {
        @Override
        public long getCompareValue(TaskBasic objOne, TaskBasic objAnother) {
            return objAnother.getSize() - objOne.getSize();
        }
    }


    public static class DateComparator extends CompareMethod {
        @Override
        public long getCompareValue(TaskBasic objOne, TaskBasic objAnother) {
            // Dates are compared as text, ignoring case, so the order is lexical: if the rest
            // matches, a month written 10 sorts before one written 9, because the character 1
            // comes before 9.
            return objOne.getDate().compareToIgnoreCase(objAnother.getDate());
        }
    }

    public static class DescDateComparator extends CompareMethod {
        @Override
        public long getCompareValue(TaskBasic objOne, TaskBasic objAnother) {
            return objAnother.getDate().compareToIgnoreCase(objOne.getDate());
        }
    }

    public static class NameComparator extends CompareMethod {
        @Override
        public long getCompareValue(TaskBasic objOne, TaskBasic objAnother) {
            return objOne.getName().compareToIgnoreCase(objAnother.getName());
        }
    }

    public static class DescNameComparator extends CompareMethod {
        @Override
        public long getCompareValue(TaskBasic objOne, TaskBasic objAnother) {
            return objAnother.getName().compareToIgnoreCase(objOne.getName());
        }
    }
}
