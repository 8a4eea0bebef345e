/*
 * Gives random access to a document opened through the content resolver as a single
 * ParcelFileDescriptor. A FileChannel is built over that descriptor for writing and rebuilt for
 * reading whenever the direction changes. isInputChannel records which stream the current channel
 * came from. The position field mirrors the channel after each read, write or seek, so position()
 * answers without touching the channel. close() releases both the channel and the descriptor.
 */
package manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonWritableChannelException;

import lombok.SneakyThrows;
import manager.download.app.rubycell.com.downloadmanager.DocumentFileUtils.DocumentFileUtil;

public class RandomAccessFileWithFileChannel implements NewRandomAccessFile {

    private static final String TAG = "RandomAccessFileWithFileChannel";
    /**
     * Cached channel position, updated by seek, position(long), read, readBytes and
     * write(ByteBuffer) but not by truncate.
     */
    private long position;
    private ParcelFileDescriptor pfd;
    private FileChannel fileChannel;
    private boolean isInputChannel;

    @SneakyThrows
    public RandomAccessFileWithFileChannel(Uri uri, String mode, Context context) {
        // The mode must be a string that openFileDescriptor accepts; any failure escapes unchecked
        // through SneakyThrows.
        pfd = context.getContentResolver().openFileDescriptor(uri, mode);
        fileChannel = new FileOutputStream(pfd.getFileDescriptor()).getChannel();
        isInputChannel = false;
    }

    public static RandomAccessFileWithFileChannel createFromFile(File file, String mode, Context context) {
        DocumentFile documentFile = DocumentFileUtil.getDocumentFile(file, false);
        Uri uri = documentFile.getUri();
        return new RandomAccessFileWithFileChannel(uri, mode, context);
    }

    // Switches the channel to an input channel on the same descriptor before reading
    private void getFileChannel() {
        if (!isInputChannel) {
            try {
                // The old channel is closed before the new one is made; if either step throws, the
                // flag keeps its old value and the error is only logged.
                fileChannel.close();
                fileChannel = new FileInputStream(pfd.getFileDescriptor()).getChannel();
                isInputChannel = true;
            } catch (IOException e) {
                Log.e(TAG, "getFileChannel: " + e);
            }
        }
    }

    @Override
    @SneakyThrows
    public void close() {
        fileChannel.close();
        pfd.close();
    }

    public long position() {
        return position;
    }

    public int read(ByteBuffer cache) {
        getFileChannel();
        try {
            int byteRead = fileChannel.read(cache);
            // Returns the channel's byte count, which is -1 at end of stream; -1 is also returned
            // after a logged IOException.
            position = fileChannel.position();
            return byteRead;
        } catch (IOException e) {
            Log.e(TAG, "read2: " + e);
        }
        return -1;
    }

    @Override
    public byte[] readBytes(int size) {
        getFileChannel();
        byte[] buffer = new byte[size];
        try {
            ByteBuffer buf = ByteBuffer.wrap(buffer);
            position = fileChannel.position();
            fileChannel.read(buf);
            // The cached position advances by the full requested size, not by the bytes actually
            // read, and the channel is moved there. For example, at 100, asking for 50 leaves both
            // at 150 even if only 20 bytes remained.
            position += (long) size;
            fileChannel.position(position);
        } catch (IOException e) {
            Log.e(TAG, "readBytes1: " + e);
        }
        return buffer;
    }

    @Override
    @SneakyThrows
    public void seek(long pos) {
        position = pos;
        fileChannel.position(pos);
    }

    @SneakyThrows
    public long size() {
        return fileChannel.size();
    }

    @SneakyThrows
    public RandomAccessFileWithFileChannel truncate(long length) {
        fileChannel.truncate(length);
        return this;
    }

    public int write(ByteBuffer cache) {
        // Mirror of getFileChannel: switches back to a write channel before any write that follows
        // a read.
        if (isInputChannel) {
            try {
                fileChannel.close();
                fileChannel = new FileOutputStream(pfd.getFileDescriptor()).getChannel();
                isInputChannel = false;
            } catch (IOException e) {
                Log.e(TAG, "write: " + e);
            }
        }
        try {
            int byt = fileChannel.write(cache);
            position = fileChannel.position();
            cache.clear();
            return byt;
        } catch (ClosedByInterruptException e) {
            String err = "Exception 1" + e;
        } catch (AsynchronousCloseException e) {
            String err = "Exception 2" + e;
        } catch (ClosedChannelException e) {
            String err = "Exception 3" + e;
        } catch (IOException e) {
            String err = "Exception 4" + e;
        } catch (NonWritableChannelException e) {
            String err = "Exception 5" + e;
        }
        // Every caught failure ends here, so callers see -1; the two byte-array writes turn that
        // into an IOException.
        return -1;
    }

    @SneakyThrows
    public RandomAccessFileWithFileChannel position(long position) {
        this.position = position;
        fileChannel.position(position);
        return this;
    }

    @Override
    @SneakyThrows
    public void write(byte[] cache) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(cache);
        if (write(byteBuffer) == -1) {
            throw new IOException("write failed");
        }
    }

    @Override
    @SneakyThrows
    public void write(byte[] cache, int start, int offset) {
        // The third argument is a length counted from start, so wrap(cache, 4, 10) writes bytes 4
        // through 13.
        ByteBuffer byteBuffer = ByteBuffer.wrap(cache, start, offset);
        if (write(byteBuffer) == -1) {
            throw new IOException("write failed");
        }
    }
}
