package manager.download.app.rubycell.com.downloadmanager.browser.entity;

/**
 * One media link found by the browser and listed for download: the site it was found on, the
 * link, the file name and size (a decimal byte count as text) and its kind (1 video, 2 audio).
 */
public class ItemDownloadDisplay {

    private final String domain;
    private final String url;
    private final String name;
    private final String size;
    private final int type;

    public ItemDownloadDisplay(String domain, String url, String name, String size, int type) {
        this.domain = domain;
        this.url = url;
        this.name = name;
        this.size = size;
        this.type = type;
    }

    public String getDomain() {
        return domain;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public int getType() {
        return type;
    }
}
