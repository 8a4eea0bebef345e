/*
 * Random-access read, seek and write operations whose signatures declare no checked exceptions.
 */
package manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils;

public interface NewRandomAccessFile {
    void close();

    byte[] readBytes(int position);

    void seek(long position);

    void write(byte[] cache);

    void write(byte[] cache, int start, int offset);
}
