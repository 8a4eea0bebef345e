/*
 * Immutable key for an item, built from its name and path, for use in hash-based collections. Null
 * parts are stored as empty strings, so null and "" compare equal.
 */
package manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadThread;

public class PairKey {
    private String name;
    private String path;
    private int hashCodeValue;

    private PairKey(String name, String path) {
        this.name = name != null ? name : "";
        this.path = path != null ? path : "";
        // The hash is computed once by joining the two parts' hash codes as decimal text and
        // hashing the result, so equal pairs always hash alike.
        hashCodeValue = (String.valueOf(this.name.hashCode()) + String.valueOf(this.path.hashCode())).hashCode();
    }

    public static PairKey createFromNameAndPath(String name, String path) {
        return new PairKey(name, path);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PairKey)) {
            return false;
        }
        PairKey e = (PairKey) o;
        return e.name.equals(name) && e.path.equals(path);
    }

    @Override
    public int hashCode() {
        return hashCodeValue;
    }
}
