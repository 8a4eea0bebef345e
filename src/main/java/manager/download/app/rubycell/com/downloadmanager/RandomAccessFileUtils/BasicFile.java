/*
 * Common file operations behind which FileFactory hides either a plain File wrapper or a
 * DocumentFile-backed one.
 */
package manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils;

import java.io.File;

public interface BasicFile {
    boolean delete();

    boolean exists();

    File getFile();

    String getName();

    String getPath();

    long length();

    boolean isDirectory();

    boolean renameTo(BasicFile file);
}
