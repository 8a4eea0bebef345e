package manager.download.app.rubycell.com.downloadmanager.Entity;

/**
 * One row of the type table: a file extension without its dot, e.g. "mp3", and the category it
 * belongs to, e.g. "audio".
 */
public class TypeFile {
    private String name;
    private String suffix;

    public TypeFile(String name, String suffix) {
        this.name = name;
        this.suffix = suffix;
    }

    public String getName() {
        return name;
    }

    public String getSuffix() {
        return suffix;
    }
}
