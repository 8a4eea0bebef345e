/*
 * Forwards each NewRandomAccessFile call to a java.io.RandomAccessFile opened in the constructor.
 * SneakyThrows lets its IOExceptions escape unchecked, and the Context argument is not used.
 */
package manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;

import lombok.SneakyThrows;

public class RandomAccessFileAdapter implements NewRandomAccessFile {

    private RandomAccessFile randomAccessFile;

    @SneakyThrows
    public RandomAccessFileAdapter(File file, String mode, Context context) {
        randomAccessFile = new RandomAccessFile(file, mode);
    }

    @Override
    @SneakyThrows
    public void close() {
        randomAccessFile.close();
    }

    @Override
    @SneakyThrows
    public byte[] readBytes(int position) {
        // The argument is a byte count, not an offset: up to that many bytes are read from the
        // current file pointer, and any bytes the read does not fill stay zero.
        byte[] buffer = new byte[position];
        randomAccessFile.read(buffer, 0, position);
        return buffer;
    }

    @Override
    @SneakyThrows
    public void seek(long position) {
        randomAccessFile.seek(position);
    }

    @Override
    @SneakyThrows
    public void write(byte[] cache) {
        randomAccessFile.write(cache);
    }

    @Override
    @SneakyThrows
    public void write(byte[] cache, int start, int offset) {
        randomAccessFile.write(cache, start, offset);
    }

}
