/*
 * Mutable record for one thread of a download task, identified by its own id and by the task_id of
 * the task it belongs to. It also carries size, tempsize, stt and start_byte values. The
 * no-argument constructor leaves every field at zero for the setters to fill. The six-argument
 * constructor assigns all fields in declaration order.
 */
package manager.download.app.rubycell.com.downloadmanager.Entity;

public class ThreadTask {
    private int id;
    private int task_id;
    private long size;
    private long tempsize;
    private int stt;
    /**
     * Declared long, like size and tempsize, so values beyond int range fit.
     */
    private long start_byte;

    public ThreadTask(){

    }
    public ThreadTask(int id, int task_id, long size, long tempsize, int stt, long start_byte){
        this.id = id;
        this.task_id = task_id;
        this.size = size;
        this.tempsize = tempsize;
        this.stt = stt;
        this.start_byte = start_byte;
    }

    public long getStart_byte() {
        return start_byte;
    }

    public void setStart_byte(long start_byte) {
        this.start_byte = start_byte;
    }

    public int getStt() {
        return stt;
    }

    public void setStt(int stt) {
        this.stt = stt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTempsize() {
        return tempsize;
    }

    public void setTempsize(long tempsize) {
        this.tempsize = tempsize;
    }
}
