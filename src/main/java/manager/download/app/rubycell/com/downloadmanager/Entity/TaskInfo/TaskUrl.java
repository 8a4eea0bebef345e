/*
 * Carries one download task's stored fields (id, sizes, thread count, speed, progress, timing and
 * flags) and lets Android pass it between components as a Parcelable. writeToParcel flattens the
 * fields, including those inherited from TaskBasic, in a fixed order, and the Parcel constructor
 * reads them back in exactly that order through CREATOR. A field that is added or moved must
 * change in both methods at the same position, or every value after it is read into the wrong
 * field.
 */
package manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskUrl extends TaskBasic implements Parcelable {
    /**
     * Starts false and is also carried through the parcel, so a highlight set before sending
     * survives the trip.
     */
    private boolean highlight = false;
    private int id;
    private long tempSize;
    private int numberThread;
    private int stone;
    private int speed;
    private int percent;
    private int time;
    private int totalTime;
    private String suffix;
    private int pauseAble;

    public TaskUrl() {
    }

    /**
     * Reads each value in the same sequence that writeToParcel writes it. The three booleans come
     * last as bytes, and any nonzero byte means true.
     */
    protected TaskUrl(Parcel in) {
        id = in.readInt();
        name = in.readString();
        size = in.readLong();
        date = in.readString();
        url = in.readString();
        status = in.readString();
        path = in.readString();
        tempSize = in.readLong();
        numberThread = in.readInt();
        stone = in.readInt();
        speed = in.readInt();
        percent = in.readInt();
        time = in.readInt();
        totalTime = in.readInt();
        suffix = in.readString();
        pauseAble = in.readInt();
        isCheck = in.readByte() != 0;
        highlight = in.readByte() != 0;
        hidden = in.readByte() != 0;
    }

    /**
     * Android uses this static field to rebuild instances from a Parcel; newArray only allocates
     * an array of nulls of the requested size.
     */
    public static final Creator<TaskUrl> CREATOR = new Creator<TaskUrl>() {
        @Override
        public TaskUrl createFromParcel(Parcel in) {
            return new TaskUrl(in);
        }

        @Override
        public TaskUrl[] newArray(int size) {
            return new TaskUrl[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumberThread() {
        return numberThread;
    }

    public void setNumberThread(int numberThread) {
        this.numberThread = numberThread;
    }

    public int getPauseAble() {
        return pauseAble;
    }

    public void setPauseAble(int pauseAble) {
        this.pauseAble = pauseAble;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getStone() {
        return stone;
    }

    public void setStone(int stone) {
        this.stone = stone;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getTempSize() {
        return tempSize;
    }

    public void setTempSize(long tempSize) {
        this.tempSize = tempSize;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    /**
     * Both overrides read and write the inherited status field directly.
     */
    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getStatus() {
        return this.status;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(date);
        dest.writeString(url);
        dest.writeString(status);
        dest.writeString(path);
        dest.writeLong(tempSize);
        dest.writeInt(numberThread);
        dest.writeInt(stone);
        dest.writeInt(speed);
        dest.writeInt(percent);
        dest.writeInt(time);
        dest.writeInt(totalTime);
        dest.writeString(suffix);
        dest.writeInt(pauseAble);
        // Each boolean goes out as one byte, 1 or 0, which matches the != 0 test on read.
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeByte((byte) (highlight ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
    }
}
