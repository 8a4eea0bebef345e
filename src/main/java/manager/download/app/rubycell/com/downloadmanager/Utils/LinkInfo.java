/*
 * Holds what is known about a download link (source URL, destination, content length, multipart
 * value and file name) and carries it between Android components as a Parcelable. writeToParcel
 * and the private Parcel constructor must handle the fields in the same order. OnGetInfoListener
 * lets a lookup report either a filled instance or an error string.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkInfo implements Parcelable {
    private long contentLength;
    private String url;
    private String destinationUrl;
    /**
     * An int written with writeInt and read with readInt, so any value set here survives
     * parcelling unchanged.
     */
    private int isSupportMultipart;
    private String fileName;
    /**
     * writeToParcel never writes this field, so an instance rebuilt through CREATOR starts with
     * false here.
     */
    boolean isHttpsError = false;
    public interface OnGetInfoListener{
        void onSuccess(LinkInfo linkInfo);
        void onFailure (String error);
    }

    public boolean checkIsHttpsError() {
        return isHttpsError;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public int getSupportMultipartValue() {
        return isSupportMultipart;
    }

    public String getUrl() {
        return url;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setDestinationUrl(String destinationUrl) {
        this.destinationUrl = destinationUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIsHttpsError(boolean isHttpsError) {
        this.isHttpsError = isHttpsError;
    }

    public void setSupportMultipart(int multipart) {
        this.isSupportMultipart = multipart;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "\nLinkInfo: \n" +
                "url: " + url +
                "\ndestination: " + destinationUrl +
                "\ncontentLength: " + contentLength +
                "\nsupport multi parts: " + isSupportMultipart +
                "\nfile name:" + fileName;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings go through writeValue, which tags each value with its type, so null
        // fields survive the round trip. The order url, destinationUrl, contentLength,
        // isSupportMultipart, fileName must match the reads below, or fields come back swapped or
        // mis-typed.
        dest.writeValue(url);
        dest.writeValue(destinationUrl);
        dest.writeLong(contentLength);
        dest.writeInt(isSupportMultipart);
        dest.writeValue(fileName);
    }

    public static final Parcelable.Creator<LinkInfo> CREATOR = new Parcelable.Creator<LinkInfo>() {
        public LinkInfo createFromParcel(Parcel in) {
            return new LinkInfo(in);
        }

        public LinkInfo[] newArray(int size) {
            return new LinkInfo[size];
        }
    };

    private LinkInfo(Parcel parcel) {
        // Reads follow exactly the write order. The casts hold because writeValue stored Strings
        // or null.
        url = (String) parcel.readValue(String.class.getClassLoader());
        destinationUrl = (String) parcel.readValue(String.class.getClassLoader());
        contentLength = parcel.readLong();
        isSupportMultipart = parcel.readInt();
        fileName = (String) parcel.readValue(String.class.getClassLoader());
    }

    /**
     * Leaves every field at its default: null strings, zero length and multipart value, and no
     * HTTPS error.
     */
    public LinkInfo() {

    }
}
