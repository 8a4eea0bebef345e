package manager.download.app.rubycell.com.downloadmanager.Entity;

/**
 * Use of the app on one day: how often it was opened and how many downloads completed.
 * CountNumberUseApp keeps a short list of these, stored as JSON by SettingManager.
 */
public class CountUseApp {
    private int day;
    private int month;
    private int year;
    private int numberUseApp;
    private int numberDownloadInDay;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getNumberUseApp() {
        return numberUseApp;
    }

    public void setNumberUseApp(int numberUseApp) {
        this.numberUseApp = numberUseApp;
    }

    public int getNumberDownloadInDay() {
        return numberDownloadInDay;
    }

    public void setNumberDownloadInDay(int numberDownloadInDay) {
        this.numberDownloadInDay = numberDownloadInDay;
    }
}
