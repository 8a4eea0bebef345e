/*
 * Base class for download worker threads. It holds the HTTP client, the input stream, a 4 KiB read
 * buffer and the output file, and it provides throttled writing that tracks the byte count. A
 * subclass opens the client with initClient, reads each chunk into buffer and writes it through
 * raf, then releases the stream and client with the close methods. Other code can poll bytecopy
 * for progress and sleep to see whether the thread is pausing for the speed limit.
 */
package manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadThread;

import java.io.IOException;
import java.io.InputStream;

import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadTask;
import manager.download.app.rubycell.com.downloadmanager.Http.AndroidHttpClient;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.NewRandomAccessFile;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class DownloadThreadProtocol extends Thread {

    protected DownloadTask downloadTaskParent;
    protected final SettingManager settingManager;
    protected final String url;
    protected DatabaseHelper db;
    protected AndroidHttpClient client;
    protected InputStream inputStream;
    protected byte[] buffer;
    protected int statusCode;
    protected NewRandomAccessFile raf;
    /**
     * Counts the payload bytes written to raf by this thread, and does not include any marker
     * written before them.
     */
    protected long bytecopy = 0;
    /**
     * True only while the thread is sleeping inside writeToFileWithLimitSpeed.
     */
    boolean sleep = false;
    protected boolean isThreadHidden;

    public DownloadThreadProtocol(DownloadTask parent, String _url, boolean isHiddenThread) {
        inputStream = null;
        // Subclasses read every chunk into this 4096-byte array, so a single read never returns
        // more than 4096 bytes.
        buffer = new byte[1024 * 4];
        downloadTaskParent = parent;
        settingManager = downloadTaskParent.settingManager;

        db = downloadTaskParent.getDatabase();
        url = _url;
        isThreadHidden = isHiddenThread;
    }

    /**
     * Writes readByte bytes from buffer in slices of speed bytes and sleeps after each slice. t is
     * the number of buffer-sized reads needed for total and k is the number of slices in this
     * read, both rounded up. secIdle is the time, beyond one second, that total needs at speed
     * bytes per second. Example: total 8192, readByte 4096 and speed 1000 give t 2, k 5 and
     * secIdle 7192, so four 1000-byte slices and a 96-byte tail each sleep 719 ms.
     */
    protected void writeToFileWithLimitSpeed(int readByte, long total, int speed) throws InterruptedException {
        int countPerSec = speed;

        /*
            t = total / buffer
            k = readByte / speed
         */
        int t = (int) (total / buffer.length);
        if (total % buffer.length != 0) {
            t++;
        }
        int k = (int) readByte / speed;
        if (readByte % speed != 0) {
            k++;
        }
        // When total is zero or negative, as with an unknown length of -1, secIdle is negative and
        // no sleep happens.
        long secIdle = (total - speed) * 1000 / speed;
        if (readByte > countPerSec) {
            int i = 0;
            while (readByte >= countPerSec) {
                raf.write(buffer, speed * i, speed);
                bytecopy += speed;
                readByte -= countPerSec;
                i += 1;
                if (secIdle > 0) {
                    sleep = true;
                    Thread.sleep((secIdle / t) / k);
                    sleep = false;
                }
            }
            if (readByte != 0) {
                raf.write(buffer, speed * i, readByte);
                bytecopy += readByte;
                if (secIdle > 0) {
                    sleep = true;
                    Thread.sleep((secIdle / t) / k);
                    sleep = false;
                }
            }
        } else {
            raf.write(buffer, 0, readByte);
            bytecopy += readByte;
            if (secIdle > 0) {
                sleep = true;
                Thread.sleep((secIdle / t));
                sleep = false;
            }
        }
    }

    protected void closeInputStream() throws IOException {
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
    }

    protected void closeClient() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    public long getBytecopy() {
        return bytecopy;
    }

    public boolean getSleep() {
        return sleep;
    }

    protected void initClient() {
        String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";
        client = AndroidHttpClient.newInstance(userAgent);
    }

    protected boolean isEncryptThread() {
        // Encryption applies only to a thread created for a hidden file while the encrypt setting
        // is on.
        return isThreadHidden && settingManager.getEncryptMode();
    }

    private void writeToFileAndUpdateByteOffset(int startingOffsetInFile, int byteNumberWillbeWrote) {
        raf.write(buffer, startingOffsetInFile, byteNumberWillbeWrote);
        bytecopy += byteNumberWillbeWrote;
    }
}
