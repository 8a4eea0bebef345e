/*
 * Passes every BasicFile call straight to the wrapped File, so results and failure values are
 * those of java.io.File.
 */
package manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils;

import java.io.File;

/**
 * BasicFile over plain java.io.File access, for files the app may write directly.
 */
public class FileAdapter implements BasicFile {
    private final File file;

    public FileAdapter(File file) {
        this.file = file;
    }

    @Override
    public boolean delete() {
        return file.delete();
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public String getPath() {
        return file.getPath();
    }

    @Override
    public long length() {
        return file.length();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public boolean renameTo(BasicFile file) {
        // Renames to the other BasicFile's File; like File.renameTo, it reports failure by
        // returning false rather than by throwing.
        return this.file.renameTo(file.getFile());
    }
}
