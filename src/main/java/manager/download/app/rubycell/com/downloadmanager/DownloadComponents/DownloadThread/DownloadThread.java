/*
 * Downloads one byte range of a file over HTTP and writes it at the matching offset of a
 * random-access file. start opens the file if needed, then run registers the range in the database
 * and calls doDownload. Unless the thread was marked as laggy-interrupted, closeThread then
 * releases resources and stores the bytes copied. doDownload wraps the request step and turns
 * timeouts, connection resets and other failures into recursive retries or an error on the parent
 * task, while redirects, whole-file 200 replies and 5xx replies each lead to a fresh attempt.
 * Progress is kept in bytecopy, counted from the original start, so timeout and reset retries can
 * resume at this.start plus bytecopy.
 */
package manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadThread;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;

import manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadTask;
import manager.download.app.rubycell.com.downloadmanager.Error.DownloadException;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.RandomAccessFileFactory;

import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

/**
 * Contain information to download file from web
 *
 */


public class DownloadThread extends DownloadThreadProtocol {

    /**
     * Attempts allowed for connect timeouts and for socket resets; the 200 and redirect counters
     * start at 10 instead.
     */
    private static final int MAX_RETRY = 3;
    private static final String TAG = DownloadThread.class.getSimpleName();
    private Context context;
    /**
     * Original inclusive range; retries pass a moved start as a parameter, but this field stays
     * fixed so this.start + bytecopy gives the next byte to fetch.
     */
    private long start;
    private long end;
    private int index;
    private String name;
    private String path;
    private int retryConnectCount;    //Connect failed, connect again
    private int retrySocketExceptionCount; // Socket failed, try again
    /**
     * Retries left when the server answers 200 to a range request.
     */
    private int retryCount200;
    /**
     * Redirect hops left before the thread gives up with a DownloadException.
     */
    private int retryRedownloadRedirectUrlCount;
    /**
     * Set from outside through setForceStop; checked before retries and on each buffer read to end
     * the download early.
     */
    private boolean forceStop;
    /**
     * Only a positive value lets a 200 reply trigger another attempt; otherwise the whole-file
     * body is written from the given start.
     */
    private int pauseable;
    /**
     * When set, doDownload returns false at once and run skips closeThread.
     */
    private boolean interruptLaggyManual = false;
    /**
     * Becomes true on the first 200 retry and stays true, adding cache-busting headers to every
     * later request from this thread.
     */
    private boolean noCache = false;

    /**
     * Get start position to download
     *
     * @return Start position
     */
    public long getStart() {
        return start;
    }

    /**
     * Constructor
     * @param parent
     * @param index
     * @param start
     * @param end
     * @param url
     * @param context
     * @param name
     * @param path
     * @param pauseable
     * @param isThreadHidden
     */
    public DownloadThread(DownloadTask parent, int index, long start, long end, String url, Context context, String name,
                          String path, int pauseable, boolean isThreadHidden) {
        super(parent, url, isThreadHidden);
        this.start = start;
        this.end = end;
        this.context = context;
        this.index = index;
        this.name = name;
        this.path = path;
        // Each counter is per thread and only counts down, except retryConnectCount, which is
        // refilled whenever any response arrives.
        retryConnectCount = MAX_RETRY;
        retrySocketExceptionCount = MAX_RETRY;
        retryCount200 = 10;
        retryRedownloadRedirectUrlCount = 10;
        forceStop = false;
        this.pauseable = pauseable;
        this.isThreadHidden = isThreadHidden;
    }

    private boolean canRetryDownload() {
        return pauseable > 0 && !downloadTaskParent.isInterrupt() && !forceStop;
    }

    /**
     * Matches the connection-reset text exactly, or the truncated-body text anywhere in the
     * exception string; only these IOExceptions are retried.
     */
    private boolean checkIsSocketException(IOException e) {
        return e.toString().equals("java.net.SocketException: recvfrom failed: ECONNRESET " +
                "(Connection reset by peer)") || e.toString().contains("Premature end of " +
                "Content-Length delimited message body");
    }

    /**
     * Runs one attempt and maps each failure to a recursive retry or to an error on the parent;
     * returns true only when the 200/206 branch wrote the body.
     */
    private boolean doDownload(String createdUrl, long start, long end) {
        boolean runSuccessfully = false;
        try {
            // thread was interrupted manually, skip downloading
            if (interruptLaggyManual) {
                return false;
            }
            runSuccessfully =  doDownloadWithoutCatchingException(createdUrl, start, end);
        } catch (SocketTimeoutException ex) {
            Log.e(TAG, "doDownload: ", ex);
            try {
                closeClient();
                closeInputStream();
            } catch (IOException e) {
            }
            // After a 206 timeout the retry resumes where writing stopped: with this.start 1000,
            // end 4999 and 1500 bytes copied, the next request asks for bytes=2500-4999.
            if (statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                if (!downloadTaskParent.isInterrupt() && !forceStop && bytecopy + this.start <= end) {
                    long newStart = bytecopy + this.start;
                    Log.e(TAG, "REDOWNLOAD socket timeout: " + newStart + "-----" + end);
                    runSuccessfully = doDownload(createdUrl, newStart, end);
                }
            }
            else if (statusCode == HttpStatus.SC_OK) {
                // A timed-out 200 reply is not resumed, since its body was not limited to the
                // range; the task is failed instead.
                DownloadException downloadException = new DownloadException("Connect timeout");
                this.downloadTaskParent.setError(downloadException);
            }
        } catch (ConnectTimeoutException ex) {
            // Try connect 3 lần
            Log.e(TAG, "doDownload: ", ex);
            // Resends the same range while connect retries remain; because a response refills the
            // counter, the limit counts consecutive failures.
            if (retryConnectCount > 0 && start <= end) {
                retryConnectCount--;
                closeClient();
                Log.e(TAG, "REDOWNLOAD connect timeout: " + start + "-----" + end);
                runSuccessfully = doDownload(createdUrl, start, end);
            }
        } catch (ClientProtocolException e) {
            Log.e(TAG, "doDownload: ", e);
            this.downloadTaskParent.setError(e);
            e.printStackTrace();
        } catch (IOException ex) {
            // ex được thrown khi không kết nối được socket
            Log.e(TAG, "doDownload: ", ex);
            // Try connect thêm 3 lần nữa
            if (checkIsSocketException(ex) && retrySocketExceptionCount > 0) {
                retrySocketExceptionCount--;
                closeClient();
                // Only a 206 reply makes bytecopy an offset into the range; otherwise it is reset
                // and the whole range is requested again from this.start.
                if (statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
                    bytecopy = 0;
                }
                runSuccessfully = doDownload(createdUrl, this.start + bytecopy, end);
            } else {
                // Other I/O errors, or resets after the retries are spent, fail the parent task.
                this.downloadTaskParent.setError(ex);
                ex.printStackTrace();
            }
        } catch (Exception e) {
            Log.e(TAG, "doDownload: ", e);
            this.downloadTaskParent.setError(e);
            e.printStackTrace();
        }
        return runSuccessfully;
    }

    /**
     * Sends the range request and branches on the status code; transport exceptions propagate to
     * doDownload. When no branch returns, it falls through to cleanup and stores the status as the
     * parent's error code.
     */
    private boolean doDownloadWithoutCatchingException(String createdUrl, long start, long end)
            throws Exception {
        HttpResponse response = getHttpResponse(createdUrl, start, end);
        statusCode = response.getStatusLine().getStatusCode();
        retryConnectCount = MAX_RETRY;
        // Status class, e.g. 302 / 100 = 3 and 503 / 100 = 5.
        int firstNumberOfState = statusCode / 100;
        if (firstNumberOfState == 3) { // 3xx: redirect
            return retryDownloadWithRedirectUrl(start, end, response);
        } else if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
            // A 200 means the server sent the whole file instead of the range, so the reply is
            // dropped and requested again when retry is allowed; otherwise the body is written
            // from start.
            if (isDownloadWholeFile() && canRetryDownload()) {  //Reconnect when the range gets the whole file
                return retryDownloadWhenGetWholeFile(createdUrl, start, end);
            } else {
                // Bắt đầu ghi vào file
                writeToFile(createdUrl, start, response);
                return true;
            }
        } else if (firstNumberOfState == 5) {       // 5xx Server error
            // wait needs the monitor of the same object; an InterruptedException from it reaches
            // doDownload's generic handler and fails the task.
            synchronized (downloadTaskParent.getControlObj()) {
                // A 5xx reply blocks until the parent'HttpResponse control object is notified. The same range
                // is then retried unless the task was stopped.
                downloadTaskParent.getControlObj().wait();
            }
            if (!downloadTaskParent.isInterrupt() && !forceStop && end >= start) {
                closeClient();
                String message = "REDOWNLOAD server: " + start + "-----" + end;
                return doDownload(createdUrl, start, end);
            }
        } else if (firstNumberOfState == 4) { //4xx: File not found/URL Error
            // A 4xx sets an error but still reaches the shared cleanup below; codes matching no
            // branch only set the error code.
            this.downloadTaskParent.setError(new DownloadException("File not found"));
        }
        closeClient();
        closeInputStream();
        downloadTaskParent.setErrorCode(statusCode);
        return false;
    }

    /**
     * Opens a fresh client per attempt; the Range end is inclusive, so bytes=0-1023 asks for 1024
     * bytes, and the close header asks the server to drop the connection after the reply.
     */
    private HttpResponse getHttpResponse(String createdUrl, long start, long end) throws IOException {
        initClient();
        HttpGet request = new HttpGet(createdUrl);
        request.setHeader("Range", "bytes=" + start + "-" + end);  //set up request
        request.setHeader("Connection", "close");

        if (noCache) {
            request.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
            request.setHeader("Pragma", "no-cache");
            request.setHeader("Expires", "0");
        }

        //get cookie
        try {
            // Copies cookies the WebView cookie store holds for this URL; a null or empty value
            // adds no header, and lookup failures are only printed.
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(createdUrl);
            if (cookie != null && !cookie.equalsIgnoreCase("")) {
                request.setHeader("cookie", cookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return client.execute(request);
    }

    /**
     * Return true if range has the whole file
     *
     * @return True if range has the whole file
     */
    private boolean isDownloadWholeFile() {
        return statusCode == HttpStatus.SC_OK;
    }

    private boolean needContinueDownload() {
        return !downloadTaskParent.isInterrupt() && !forceStop;
    }

    /**
     * Drops the 200 reply and asks again with no-cache headers, at most ten times per thread, also
     * setting the parent's checkResume flag to false; after that the task fails.
     */
    private boolean retryDownloadWhenGetWholeFile(String createdUrl, long start, long end) {
        if (retryCount200 > 0) {
            closeClient();
            noCache = true;
            retryCount200--;
            downloadTaskParent.setCheckResume(false);
            String message = "REDOWNLOAD 200: " + start + "-----" + end;
            return doDownload(createdUrl, start, end);
        } else {
            closeClient();
            downloadTaskParent.setError(new DownloadException("Internet connection problems"));
            return false;
        }
    }

    private boolean retryDownloadWithRedirectUrl(long start, long end, HttpResponse response) {
        // Reads Location before checking the limit; with HttpClient, a 3xx without it gives a null
        // header, and the resulting exception reaches doDownload's generic handler. The new URL
        // has invalid characters replaced before the same range is requested from it.
        String location = response.getFirstHeader("Location").getValue();
        if (retryRedownloadRedirectUrlCount > 0) {
            closeClient();
            retryRedownloadRedirectUrlCount--;
            String message = "REDOWNLOAD redirect: " + start + "-----" + end;
            return doDownload(DownloadTask.replaceInvalidCharacter(location), start, end);
        } else {
            closeClient();
            this.downloadTaskParent.setError(
                    new DownloadException("Can't Redirect URL"));
            return false;
        }
    }

    /**
     * For hidden threads in encrypt mode, inverts every byte whose position this.start + bytecopy
     * + i is a multiple of 7; with both at 0, buffer indices 0, 7 and 14 flip. A marker prefix is
     * written first when start and bytecopy are both zero.
     */
    private void reverseByteForHiddenFileIfNeed(long start) throws IOException {
        // TODO: recheck this logic
        if (isThreadHidden && settingManager.getEncryptMode()) {
            if (start == 0 && bytecopy == 0) {
                raf.write("ada_encrypt".getBytes());
            }
            for (int i = 0; i < buffer.length; i++) {
                if ((this.start + bytecopy + i) % 7 == 0) {
                    buffer[i] = (byte) ~buffer[i];
                }
            }

        }
    }

    /**
     * When isEncryptThread is true, every nonzero offset is shifted by the marker length, since
     * the marker occupies the head of the file; offset 0 is kept because the marker is written
     * there.
     */
    private void seekRandomAccessFile(long start) throws IOException {
        if (isEncryptThread()) {
            if (start == 0) {
                raf.seek(start);
            } else {
                raf.seek(start + "ada_encrypt".getBytes().length);
            }
        } else {
            raf.seek(start);
        }
    }

    /**
     * Streams the body into the file from the seeked offset until the stream ends or the task is
     * stopped, adding each written chunk to bytecopy. Any throwable is rethrown unchecked, so
     * timeouts and resets reach doDownload's handlers unchanged.
     */
    private void writeToFile(String createdUrl, long start, HttpResponse response) {
        int readLength;
        long contentLength;
        int downloadSpeedPerThread;
        try {
            inputStream = response.getEntity().getContent();
            contentLength = response.getEntity().getContentLength();
            seekRandomAccessFile(start);
            while ((readLength = inputStream.read(buffer)) > 0) {
                if (!needContinueDownload()) {
                    break;
                }
                reverseByteForHiddenFileIfNeed(start);

                // Ghi dữ liệu từ buffer vào raf
                if (settingManager.isDownloadWithMaxSpeed()) {
                    raf.write(buffer, 0, readLength);
                    bytecopy += readLength;
                } else {
                    // The speed setting is split evenly across this URL's running threads; e.g.
                    // 600 with 3 running threads gives 200 per thread.
                    downloadSpeedPerThread = settingManager.getDownloadSpeed();
                    downloadSpeedPerThread /= db.getThreadRunningCount(url);
                    writeToFileWithLimitSpeed(readLength, contentLength, downloadSpeedPerThread);
                }
            }
            // Reached both at stream end and after a stop; either way the caller reports the
            // attempt as successful.
            closeInputStream();
            closeClient();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Release resources when downloading a section of file is done
     * Close thread, close raf
     */
    public void closeThread(String createUrl, int start) {
        // Removes the record created in run, keyed by the URL and start narrowed to int.
        db.deleteThreadRunning(createUrl, start);

        try {
            closeClient();
            closeInputStream();
        } catch (IOException e) {
            Log.e(TAG, "closeThread: ", e);
        }

        // The database update runs even when raf is null; failures here are only printed.
        try {
            if (raf != null) {
                raf.close();
            }
            // Update the number of byte downloaded to DB
            downloadTaskParent.updateTaskAndThreadInDb(name, path, index, bytecopy, start);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getIndex() {
        return index;
    }

    public boolean getInterruptLaggyManual() {
        return interruptLaggyManual;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Override method run of DownloadThreadProtocol.
     * Register this thread as running then start download
     */
    @Override
    public void run() {
        // start is narrowed to int here and in closeThread, so both calls use the same key.
        db.createThreadRunning(url, (int)start);
        // Bắt đầu download
        doDownload(url, start, end);
        // Threads marked as laggy-interrupted skip closeThread, so their record and file are left
        // as they are here.
        if (!interruptLaggyManual) {
            closeThread(url, (int)start);
        }
    }

    public void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    public void setInterruptLaggyManual(boolean interruptLaggyManual) {
        this.interruptLaggyManual = interruptLaggyManual;
    }

    /**
     * Override method start of DownloadThreadProtocol.
     * Create a raf for this thread to write data.
     * Call Thread.start method to start download this range section.
     */
    @Override
    public synchronized void start() {
        // The file is opened once per thread object; if opening fails, raf stays null and the
        // thread still starts.
        if (raf == null) {
            try {
                raf = RandomAccessFileFactory.createRandomAccessFile(new File(path, name),
                        "rw", context);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        super.start();
    }

    // Rethrows any throwable without wrapping it or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
