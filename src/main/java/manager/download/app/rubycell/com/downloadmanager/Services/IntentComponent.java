/*
 * A plain holder that is filled by setters one at a time and then read through getters. Nothing is
 * checked or converted here. Only mHidden is a boolean and type an int; every other value is a
 * string that readers must parse, and it stays null until it is set.
 */
package manager.download.app.rubycell.com.downloadmanager.Services;

/**
 * The extras of one DownloadService intent, read once by DownloadService.createIntentComponent.
 * Numbers stay strings here, as the senders put them.
 */
public class IntentComponent {
    /**
     * Stays 0 until setType is called.
     */
    private int type;
    private String url;
    private String path;
    private String name;
    private String number;
    private String divisible;
    private String totalsize;
    private String pausing;
    /**
     * Defaults to false when the intent gave no value.
     */
    private boolean mHidden;
    private String batteryLow;

    public void setType(int type) {
        this.type = type;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The number of download threads ("number_thread").
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Whether the server accepts ranges ("devisible": "1" or "0").
     */
    public String getDivisible() {
        return divisible;
    }

    public void setDivisible(String divisible) {
        this.divisible = divisible;
    }

    public String getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(String totalsize) {
        this.totalsize = totalsize;
    }

    public String getPausing() {
        return pausing;
    }

    public void setPausing(String pausing) {
        this.pausing = pausing;
    }

    public boolean ismHidden() {
        return mHidden;
    }

    public void setmHidden(boolean mHidden) {
        this.mHidden = mHidden;
    }

    public String getBatteryLow() {
        return batteryLow;
    }

    public void setBatteryLow(String batteryLow) {
        this.batteryLow = batteryLow;
    }
}
