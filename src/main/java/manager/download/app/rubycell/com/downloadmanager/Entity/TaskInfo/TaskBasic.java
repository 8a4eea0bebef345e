/*
 * Holds the basic state of one download task (name, date, size, url, path, status, error message,
 * selection flag and fakeHandleLag) behind plain getters and setters, and flattens it into an
 * Android Parcel so it can be passed between components. Parcel reads are positional, so
 * writeToParcel and the Parcel constructor must keep their fields in the same order.
 */
package manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskBasic implements Parcelable {
    protected String name;
    protected String date;
    protected long size;
    protected boolean hidden = false;
    protected String url;
    protected String path;
    protected String status;
    protected String errorMessage;
    /**
     * Selection flag set through setIsCheck; ContentFragment's delete listener counts tasks with
     * this flag to decide whether action mode opens or closes.
     */
    protected boolean isCheck = false;
    protected String fakeHandleLag;

	public String getDate() {
		return date;
	}
	public String getErrorMessage() {
		return errorMessage;
	}

	public String getFakeHandleLag() {
		return fakeHandleLag;
	}

	public boolean getHidden() {
		return hidden;
	}
	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
	
	public long getSize() {
		return size;
	}
	
	public String getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}

	public boolean isCheck() {
		return isCheck;
	}
	
	public void setDate(String date) {
		this.date = date;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setFakeHandleLag(String fakeHandleLag) {
		this.fakeHandleLag = fakeHandleLag;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public TaskBasic() {
		
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(date);
		dest.writeLong(size);
		// Booleans travel as one byte, 1 for true and 0 for false; the reading constructor treats
		// any nonzero byte as true.
		dest.writeByte(hidden ? (byte) 1 : (byte) 0);
		dest.writeString(url);
		dest.writeString(path);
		dest.writeString(status);
		dest.writeByte(isCheck ? (byte) 1 : (byte) 0);
		dest.writeString(fakeHandleLag);
	}
	/**
	 * Reads fields in exactly the order writeToParcel writes them, so a new field needs a matching
	 * write and read at the same position in both.
	 */
	protected TaskBasic(Parcel in) {
		name = in.readString();
		date = in.readString();
		size = in.readLong();
		hidden = in.readByte() != 0;
		url = in.readString();
		path = in.readString();
		status = in.readString();
		isCheck = in.readByte() != 0;
		fakeHandleLag = in.readString();
	}
	public static final Creator<TaskBasic> CREATOR = new Creator<TaskBasic>() {
		public TaskBasic createFromParcel(Parcel source) {
			return new TaskBasic(source);
		}

		// Returns an array of the requested length filled with nulls, as the Parcelable.Creator
		// contract expects.
		public TaskBasic[] newArray(int size) {
			return new TaskBasic[size];
		}

	};
}
