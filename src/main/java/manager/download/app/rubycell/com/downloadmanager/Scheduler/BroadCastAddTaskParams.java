package manager.download.app.rubycell.com.downloadmanager.Scheduler;

/**
 * The task that DialogViewActivity2 has just scheduled. It travels through SharedScheduler to
 * AddNewColumnScheduleService, which broadcasts it so the Scheduled tab adds the row.
 */
public class BroadCastAddTaskParams {
    private String name;
    private String url;
    private String path;
    private long totalSize;
    private int number;
    private String suffix;
    private String status;
    private boolean hidden;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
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

    /**
     * The number of download threads.
     */
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * The file type name of the task (from the type table), not the file extension.
     */
    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
