package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.app.Activity;
import android.content.Context;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;

/**
 * What StorageUtils needs to check free space for one download: where it goes, how big it is and
 * how much is already done. The activity, when set, shows the dialogs; the task is the one to move
 * to the SD card.
 */
public class StorageCheckComponent {
    private Context context;
    private Activity activity;
    private String path;
    private long totalSize;
    private long downloadedSize;
    private TaskUrl taskUrl;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public TaskUrl getTaskUrl() {
        return taskUrl;
    }

    public void setTaskUrl(TaskUrl taskUrl) {
        this.taskUrl = taskUrl;
    }

    /**
     * One of the PathUtils PATH_ON_* values for the download path.
     */
    public int getPathType() {
        return PathUtils.getPathType(context, path);
    }
}
