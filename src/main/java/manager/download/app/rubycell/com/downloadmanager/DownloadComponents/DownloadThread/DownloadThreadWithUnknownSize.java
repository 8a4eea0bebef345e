/*
 * Downloads a URL into a file from its start in one thread when the total size is not known in
 * advance. run registers the thread in the database, and doDownload fetches the response and
 * streams it into raf. doDownload turns any exception or any status other than 200 or 206 into an
 * error on the parent task, then unregisters the thread and closes the connection. run then closes
 * the file and stores the outcome for isLife. Writing stops when the parent task is interrupted or
 * max_size bytes have been written, and each chunk may be scrambled and throttled before it is
 * written.
 */
package manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadThread;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadTask;
import manager.download.app.rubycell.com.downloadmanager.Error.DownloadException;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.NewRandomAccessFile;

public class DownloadThreadWithUnknownSize extends DownloadThreadProtocol{
    private static final String TAG = DownloadThreadWithUnknownSize.class.getSimpleName();
    // Maximum number of bytes downloaded when the size is unknown
    private long max_size = 1024 * 1024 * 1024;
    private boolean life;

    /**
     * Creates a thread that downloads data
     * @param parent
     * @param _url
     * @param raf
     * @param isThreadHiddenFile indicate that this thread works for hidden file or not
     */
    public DownloadThreadWithUnknownSize(DownloadTask parent, String _url, NewRandomAccessFile raf, boolean isThreadHiddenFile) {
        super(parent, _url, isThreadHiddenFile);
        this.raf = raf;
    }

    private boolean doDownload (String url) {
        boolean isNoError = false;

        try {
            isNoError = doDownloadWithoutCatchingException(url);
        } catch (SocketTimeoutException e) {
            downloadTaskParent.setError(e);
        } catch (ConnectTimeoutException e) {
            downloadTaskParent.setError(e);
        } catch (cz.msebera.android.httpclient.client.ClientProtocolException httpException) {
            downloadTaskParent.setError(httpException);
            httpException.printStackTrace();
        } catch (IOException e) {
            downloadTaskParent.setError(e);
            e.printStackTrace();
        } catch (Exception e) {
            downloadTaskParent.setError(e);
            e.printStackTrace();
        }

        finally {
            // This block runs whether the download succeeded or threw, so the running-thread row
            // added in run is removed in both cases.
            try {
                db.deleteThreadRunning(url, 0);
                closeClient();
                closeInputStream();
            } catch (IOException e) {

            }
        }

        // Every failure, whether a bad status code or a caught exception, ends with a further
        // "corrupted" error being set on the parent after the earlier one.
        if (isNoError) {
            return true;
        }
        downloadTaskParent.setError(new DownloadException("Download file is corrupted"));
        return  false;
    }

    private boolean doDownloadWithoutCatchingException(String url) throws IOException, InterruptedException {
        HttpResponse resp = getHttpResponse(url);
        statusCode = resp.getStatusLine().getStatusCode();
        if (statusCode != 200 && statusCode != 206) {
            downloadTaskParent.setErrorCode(statusCode);
            return false;
        }
        return writeToFile(url, resp);
    }

    /**
     * On encrypting threads, writes a marker before the first chunk and inverts the bits of each
     * byte whose stream position (i + bytecopy) is a multiple of 7. Inverting a byte twice
     * restores it. bytecopy leaves out the marker, so the positions count payload bytes only.
     */
    private void doHiddenFeatureIfNeeded() {
        if (isEncryptThread()) {
            if (bytecopy == 0) {
                raf.write("ada_encrypt".getBytes());
            }

            for (int i = 0; i < buffer.length; i++) {
                if ((i + bytecopy) % 7 == 0) {
                    buffer[i] = (byte) ~buffer[i];
                }
            }
        }
    }

    private HttpResponse getHttpResponse(String url) throws IOException {
        initClient();
        HttpGet _get = new HttpGet(url);
        _get.setHeader("Connection", "close");
        _get.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        _get.setHeader("Pragma", "no-cache");
        _get.setHeader("Expires", "0");

        CookieManager cookieManager = CookieManager.getInstance();
        // Below API 21, a CookieSyncManager instance is created before the stored cookies for this
        // URL are read into the request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(downloadTaskParent.getContext());
        }

        String cookiesString = cookieManager.getCookie(url);
        if (cookiesString != null && !cookiesString.equalsIgnoreCase("")) {
            _get.setHeader("cookie", cookiesString);
        }
        HttpResponse resp = client.execute(_get);
        return resp;
    }

    private boolean needContinueDownload() {
        return !(downloadTaskParent.isInterrupt()) && bytecopy < max_size;
    }

    private boolean writeToFile(String url, HttpResponse resp) throws IOException, InterruptedException {

        raf.seek(0);
        inputStream = resp.getEntity().getContent();

        // getContentLength returns -1 when the server sends no length. This value only feeds the
        // throttle, where -1 turns off sleeping.
        long totalSize= resp.getEntity().getContentLength();
        int readByte;

        // The stop check runs after each read, so the chunk read at the moment of an interrupt or
        // of reaching the cap is dropped. Both cases still return true.
        while ((readByte = inputStream.read(buffer)) > 0) {
            if (!needContinueDownload()) {
                break;
            }
            doHiddenFeatureIfNeeded();
            if (settingManager.isDownloadWithMaxSpeed()) {
                raf.write(buffer, 0, readByte);
                bytecopy += readByte;
            } else {
                int downloadSpeed = settingManager.getDownloadSpeed();

                // The configured speed is split evenly across the threads currently registered for
                // this URL.
                int speed = downloadSpeed / db.getThreadRunningCount(url);
                writeToFileWithLimitSpeed(readByte, totalSize, speed);
            }
        }
        closeInputStream();
        closeClient();
        return true;
    }

    public boolean isLife() {
        return life;
    }

    @Override
    public void run() {
        // Registers this thread so that getThreadRunningCount counts it when the speed is split.
        db.createThreadRunning(url, 0);
        life = doDownload(url);

        try {
            if (raf != null) {
                raf.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
