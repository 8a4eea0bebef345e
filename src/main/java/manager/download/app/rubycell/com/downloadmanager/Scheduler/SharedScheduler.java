/*
 * Process-wide holder, created on the first getSharedInstance call, for a pending task's broadcast
 * parameters and two flags that start false. AddNewColumnScheduleService reads the parameters from
 * here when it broadcasts a new scheduled task.
 */
package manager.download.app.rubycell.com.downloadmanager.Scheduler;

public class SharedScheduler {

    private static SharedScheduler sharedInstance;
    private boolean isDownload;
    private boolean isSchedule;
    BroadCastAddTaskParams broadCastAddTaskParams;

    private SharedScheduler() {
        // A freshly constructed parameters object means getBroadCastAddTaskParams is non-null
        // until the setter stores null.
        this.broadCastAddTaskParams = new BroadCastAddTaskParams();
        this.isDownload = false;
        this.isSchedule = false;
    }

    public static SharedScheduler getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SharedScheduler();
        }
        return sharedInstance;
    }

    public boolean getAddSchedule() {
        return isSchedule;
    }

    public BroadCastAddTaskParams getBroadCastAddTaskParams() {
        return broadCastAddTaskParams;
    }

    public boolean getImmediatelyDownload() {
        return isDownload;
    }

    public void setAddSchedule(boolean schedule) {
        isSchedule = schedule;
    }

    public void setBroadCastAddTaskParams(BroadCastAddTaskParams broadCastAddTaskParams) {
        this.broadCastAddTaskParams = broadCastAddTaskParams;
    }

    public void setImmediatelyDownload(boolean download) {
        isDownload = download;
    }

}
