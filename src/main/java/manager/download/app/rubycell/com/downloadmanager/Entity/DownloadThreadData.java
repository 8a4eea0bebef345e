package manager.download.app.rubycell.com.downloadmanager.Entity;

/**
 * One row of the thread table: the byte range one download thread still has to fetch for its
 * task. startByte and size move forward as the thread writes; originSize keeps the range's
 * first size, so progress is originSize - size.
 */
public class DownloadThreadData {
    private int id;
    private int taskId;
    private long size;
    private long tempSize;
    private int stt;
    private long startByte;
    private long originSize;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTempSize() {
        return tempSize;
    }

    public void setTempSize(long tempSize) {
        this.tempSize = tempSize;
    }

    /**
     * The thread's index within its task, from 0.
     */
    public int getStt() {
        return stt;
    }

    public void setStt(int stt) {
        this.stt = stt;
    }

    public long getStartByte() {
        return startByte;
    }

    public void setStartByte(long startByte) {
        this.startByte = startByte;
    }

    public long getOriginSize() {
        return originSize;
    }

    public void setOriginSize(long originSize) {
        this.originSize = originSize;
    }
}
