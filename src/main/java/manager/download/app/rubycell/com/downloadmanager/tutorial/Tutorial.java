package manager.download.app.rubycell.com.downloadmanager.tutorial;

/**
 * One tutorial page: title, description, the name of its background color resource and the id of
 * its image.
 */
public class Tutorial {
    private String title;
    private String des;
    private String nameColor;
    private int iconSourceId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getNameColor() {
        return nameColor;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    public int getIconSourceId() {
        return iconSourceId;
    }

    public void setIconSourceId(int iconSourceId) {
        this.iconSourceId = iconSourceId;
    }
}
