/*
 * Downloads one URL into a temporary file next to the target, recording task and per-part progress
 * in the database so a download can resume, and renames the temporary file when the download
 * succeeds. doInBackground calls download(). download() checks the network, the size and any
 * existing temporary file. It then runs either one thread for a file of unknown size or a pool of
 * byte-range DownloadThreads. The background loop polls the pool every 100 ms and hands each
 * finished slot the next waiting part, tracked by indexFirstWaitingThread. It also wakes parts
 * through controlObj and refreshes speed, remaining time and notifications. onPostExecute reads
 * the returned length, the interrupt flag and error, and from them marks the row done, paused or
 * failed.
 */
package manager.download.app.rubycell.com.downloadmanager.DownloadComponents;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.CursorIndexOutOfBoundsException;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rubycell.apps.internet.download.manager.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadThread.DownloadThread;
import manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadThread.DownloadThreadWithUnknownSize;
import manager.download.app.rubycell.com.downloadmanager.Entity.DownloadThreadData;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Error.DocumentFilePermissionError;
import manager.download.app.rubycell.com.downloadmanager.Error.DownloadException;
import manager.download.app.rubycell.com.downloadmanager.Error.FileAlreadyExist;
import manager.download.app.rubycell.com.downloadmanager.Error.InfoError;
import manager.download.app.rubycell.com.downloadmanager.Error.NoMemory;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.BasicFile;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.FileFactory;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.NewRandomAccessFile;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.RandomAccessFileFactory;
import manager.download.app.rubycell.com.downloadmanager.Services.NotificationHelper;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncrypt;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RemovableStorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageCheckComponent;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

@SuppressLint("NewApi")
public class DownloadTask extends AsyncTask<Void, Integer, Long> {

    /**
     * Status passed to updateProcessUI after ten seconds with no new bytes.
     */
    public static final String TRY_CONNECT = "connect";
    /**
     * Status passed to updateProcessUI just before checkCorruptFile starts an automatic retry
     * pass.
     */
    public static final String TRY_RESUME = "resume";
    public static final String TEMP_SUFFIX = ".downloading";
    public static final String TEMP_PREFIX = "downloading_";
    public static final int SUFFIX_SIZE = 12;
    public static final int BUFFER_SIZE = 4096;
    /**
     * Cap for downloads of unknown size, 1,073,741,824 bytes; downloadUnknownSizeFile fails once
     * the thread has copied this much.
     */
    public static final long MAX_FILE_SIZE = 1024L * 1024 * 1024;
    private static final String TAG = "DownloadTask";
    public SettingManager settingManager;
    private Context context;
    /**
     * Bytes already in the temporary file from an earlier run. They are added to the per-run
     * counters to get the overall progress.
     */
    private long previousDownloadedSize = 0;
    /**
     * Expected length in bytes. The value 1 routes to the unknown-size path, and any value below 1
     * makes download() return -1.
     */
    private long totalSize = 0;
    /**
     * Overall bytes done. While parts run it is held below totalSize, so only the file-length
     * check can declare completion.
     */
    private long downloadSize = 0;
    /**
     * Last length computed by calculateNumPartAndGetPartSize. updateListPercentDownloadingData
     * uses it as a fallback total for parts that have no recorded size.
     */
    private long partSize;
    private long currentTime;
    private long currentDownloadSize;
    private long downloadPercent;
    /**
     * Bytes of ended threads whose slots were handed to a new part. Counted once per handover and
     * reset at the start of each pass.
     */
    private long downloadedByteByFinishedThread;
    /**
     * Bytes of ended threads that got no replacement. Recomputed from zero on every poll in
     * checkDownloadRunningThreads.
     */
    private long downloadedByteByDownloadingThread;
    /**
     * Task row cached by updateTaskAndThreadInDb after its first successful lookup.
     */
    private TaskUrl taskUrlForUpdatingInfo;
    private long networkSpeed = 0;
    private long previousTime = 0;
    private long totalTime = 0;
    private long remainingTime = 0;
    private Throwable error = null;
    private boolean needClearNotification = false;
    private String path;
    private String url;
    private String name;
    private BasicFile file;
    private BasicFile tempFile;
    /**
     * Pause flag, written by stopTask or setInterrupt on other threads and read by the polling
     * loop. It is volatile so each poll sees the latest value.
     */
    private volatile boolean interrupt;
    private long taskId;
    private DownloadTaskListener listener;
    private int numberThread;
    private int numberResume;
    private int pauseable;
    private NotificationHelper mNotificationHelper;
    /**
     * Monitor that parts can wait on; notifyControlObj and checkInterrupt call notifyAll on it.
     */
    private Object controlObj;
    private boolean isHidden;
    private DatabaseHelper db;
    private TaskUrl taskUrl = new TaskUrl();
    private List<DownloadThreadData> allDownloadThreadData = new ArrayList<>();
    /**
     * Count of byte-range parts. It can exceed numberThread; the extra parts wait until a running
     * slot frees up.
     */
    private long numberPart = 0;
    private String suffix = "";
    private boolean checkResume = true;
    private int errorCode;
    /**
     * Set after ten seconds without progress. While it is set, waitTillAllThreadFinish closes live
     * threads instead of waiting for them.
     */
    private boolean laggy = false;
    private boolean hasThreadSleep = false;
    /**
     * Bytes per poll held back by fakeShowNetworkSpeed when the shown speed is capped, paid out
     * later when the measured speed drops.
     */
    private long offsetNetworkSpeed = 0;
    /**
     * Total time stored by earlier runs, added to totalTime whenever the row is written.
     */
    private int timeBefore = 0;
    private String _status = "";

    // new list percent downloading
    int[] listSizeDownloading;
    long[] listSizeDownloaded;
    long[] listSizeTotal;

    /**
     * @param context::         app context
     * @param pauseable:        the file is support resume download or not?
     * @param url_Input         (require)
     * @param path_Input:       (require)
     * @param name_input:       filename
     * @param numberThread      number parallel download thread (require)
     * @param totalSize:        total file size.
     * @param listener:         listener for callback.
     * @param interrupt:        pause download
     * @param numberResume:     number resume download
     * @param isHidden:         category hidden
     */
    public DownloadTask(Context context, int pauseable, String url_Input, String path_Input, String name_input, int numberThread,
                        long totalSize, DownloadTaskListener listener, boolean interrupt, int numberResume, boolean isHidden, String _status) {
        this(context, pauseable, url_Input, path_Input, name_input, numberThread, totalSize, listener, interrupt, numberResume, -1, isHidden, _status);
        Context cx = getContext();

        if (cx.getApplicationContext() instanceof DownloadManagerApplication) {
            db = ((DownloadManagerApplication) cx.getApplicationContext()).getDatabase();
            // taskId starts as the task count plus one. startThreadDownloadNewFile and
            // downloadUnknownSizeFile replace it with the id returned by createTask.
            taskId = db.getTaskCount() + 1;
        }
    }

    public DownloadTask(Context context, int pauseable, String url, String path, String name, int numberThread,
                        long totalSize, DownloadTaskListener listener, boolean interrupt, int numberResume, long taskId,
                        boolean isHidden, String _status) {
        Log.d(TAG, "DownloadTask: init name = " + name + "---" + path);
        this.url = url;
        this.pauseable = pauseable;
        this.listener = listener;
        this.name = name;
        // file is the final name. Bytes go to tempFile, the same name plus ".downloading", and are
        // renamed to file only on success.
        file = FileFactory.createBasicFile(new File(path, name));
        tempFile = FileFactory.createBasicFile(new File(path, name + ".downloading"));
        this.context = context;
        this.totalSize = totalSize;
        this.numberResume = numberResume;
        this.path = path;
        this.numberThread = numberThread;
        this.interrupt = interrupt;
        this.taskId = taskId;
        this.isHidden = isHidden;
        this._status = _status;
        mNotificationHelper = NotificationHelper.getInstance(context);
        controlObj = new Object();
        settingManager = SettingManager.getInstance(context);

        if (getContext().getApplicationContext() instanceof DownloadManagerApplication) {
            db = ((DownloadManagerApplication) getContext().getApplicationContext()).getDatabase();
            // suffix is the stored type for the file extension. Every notification call passes it
            // along.
            suffix = db.getType(NetworkUtils.getExtensionFormUrl(name));
        }
        Log.d(TAG, "Create download task id = " + this.taskId);
    }

    @Override
    protected void onPreExecute() {
        // previousTime anchors totalTime. lastTime seeds the speed sampler, so the first speed
        // reading measures from the start of the task.
        previousTime = System.currentTimeMillis();
        lastTime = previousTime;
        if (listener != null) listener.preDownload(this);
    }

    /**
     * Allocates zeroed per-slot counters of length numThread. This must run before
     * updateListPercentDownloadingData or checkDownloadRunningThreads, which index these arrays.
     */
    public void initListPercentDownloading(int numThread) {
        listSizeDownloading = new int[numThread];
        listSizeDownloaded = new long[numThread];
        listSizeTotal = new long[numThread];
        for (int i = 0; i < numThread; ++i) {
            listSizeDownloading[i] = 0;
            listSizeDownloaded[i] = 0;
            listSizeTotal[i] = 0;
        }
    }

    /**
     * Resets the counters and then credits each part's finished bytes, so the per-slot percentages
     * start from the stored progress.
     */
    public void initListPercentDownloadingWithData(int numThread, List<DownloadThreadData> threads) {
        initListPercentDownloading(numThread);
        updateListPercentDownloadingData(threads);
    }

    /**
     * Returns the value from download(), or -1 when an exception is thrown. Each caught exception
     * is stored in error for onPostExecute and recorded in Crashlytics. A
     * DocumentFilePermissionError only shows a dialog and leaves error unset.
     */
    @Override
    protected Long doInBackground(Void... params) {
        errorCode = 0;
        long totalSize = -1;
        try {
            // Cleared before starting, so a task built with interrupt true still runs once it is
            // executed.
            interrupt = false;

            totalSize = download();
            Log.e(TAG, "doInBackground: 1");
        } catch (NetworkErrorException exception) {
            error = exception;
            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (FileAlreadyExist exception) {
            error = exception;
            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (NoMemory exception) {
            error = exception;
            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (IOException exception) {
            error = exception;
            Log.e(TAG, "doInBackground: ", error);
            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (Exception exception) {
            error = exception;
            Log.d(TAG, "doInBackground: 6 error = " + error.getMessage());
            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (DocumentFilePermissionError documentFilePermissionError) {
            RemovableStorageUtils.showDialogDocumentFilePermissionError(context);
        }

        return totalSize;
    }

    /**
     * Runs on the UI thread after doInBackground and chooses one of three outcomes from the
     * result, interrupt and error.
     */
    @Override
    protected void onPostExecute(Long aLong) {
        if (tempFile == null) return;
        // Reloads the row stored under the temporary name. The success, pause and error branches
        // all update that row.
        taskUrl = db.getTaskByName(tempFile.getName(), path);
        Log.d(TAG, "post execute " + url + " - " + interrupt + " - " + needClearNotification + " id = " + taskId + " Path: " + path);

        // No row under the temporary name means no part-based run recorded one, for example when
        // the temporary file was already complete. A positive result then stores a finished row;
        // anything else stores a failed row.
        if (taskUrl == null) {
            if (interrupt) {
                if (needClearNotification)
                    mNotificationHelper.deleteNotification((int) taskId);
            }
            if (aLong > 0) {
                completeWithoutDownload();
            } else {
                errorWithoutDownload();
            }
            return;
        }

        // Success needs a result other than -1, no pause and no stored error. The row is written
        // with the final name before the file is renamed.
        if ((aLong != -1) && !interrupt && error == null) {
            bindDataForCompletedTask();
            db.updateTask(taskUrl);
            db.deleteAllThreadDone(taskUrl.getId());

            tempFile.renameTo(file);
            name = file.getName();

            if (listener != null) listener.finishDownload(this);

            Log.d(TAG, "Post Execute: Complete noti5 id = " + taskId);
            if (needShowNotification()) {
                Toast.makeText(context, "\"" + taskUrl.getName() + "\"" + context.getResources().getString(R.string.toast_completed), Toast.LENGTH_LONG).show();
                mNotificationHelper.completed((int) taskId, suffix);
            } else {
                mNotificationHelper.createStopServiceIntent();
            }
        } else if (interrupt) {
            // On pause, stone keeps the first part not yet started so the next run resumes there.
            // The elapsed time of earlier runs is added to this run's.
            taskUrl.setStone(indexFirstWaitingThread);
            taskUrl.setSpeed((int) networkSpeed);
            taskUrl.setStatus("pausing");
            taskUrl.setPercent((int) downloadPercent);
            taskUrl.setTotalTime((int) totalTime + timeBefore);
            db.updateTask(taskUrl);

            Log.d(TAG, "Pause noti5 id = " + taskId);
            if (needClearNotification) {
                mNotificationHelper.deleteNotification((int) taskId);
            } else {
                // Called only when the task is paused without being cleared; a cleared task just
                // loses its notification.
                listener.pauseDownload(this);

                if (needShowNotification()) {
                    mNotificationHelper.pause((int) taskId, suffix);
                }
            }
        } else {
            // Failure branch; it runs only when both an error and a listener exist.
            if ((error != null) && (listener != null)) {
                setErrorForDownloadTask();
            }
        }
    }

    /**
     * Pauses the task. The flag stops the polling loop at its next checkInterrupt, and clearTask
     * removes the notification now so onPostExecute does not show a paused one. onCancelled is
     * called directly as a hook.
     */
    public void stopTask(boolean clearTask) {
        Log.d(TAG, "Stop task " + clearTask);
        interrupt = true;
        needClearNotification = clearTask;
        if (needClearNotification) {
            mNotificationHelper.deleteNotification((int) taskId);
        }

        listener.stopTask(this);

        onCancelled();
    }

    /**
     * Chooses the part length from the file size: 20 MiB above 500 MiB, 2 MiB above 50 MiB, 160
     * KiB otherwise. Example: a 204,800-byte file with 4 threads gets ceil(204,800/163,840) = 2
     * parts. That is fewer than 4 threads, so it becomes 4 parts of 51,200 bytes.
     */
    private long calculateNumPartAndGetPartSize() {
        long part;
        if (numberThread <= 1 || (pauseable <= 0)) {
            numberPart = 1;
            // A single thread or a non-resumable server gets one part covering the whole file.
            part = totalSize;
        } else {
            // calculate part size
            if (totalSize > (500L * 1024 * 1024)) {
                part = 20 * 1024 * 1024L;
            } else if (totalSize > (50L * 1024 * 1024)) {
                part = 2 * 1024 * 1024L;
            } else {
                part = 160 * 1024L;
            }

            // calculate number parts
            numberPart = (long) (totalSize + part - 1) / part;
            if (numberPart < numberThread && part < totalSize) {
                numberPart = numberThread;
                part = totalSize / numberPart;
            }
        }

        // Still fewer parts than threads, as with a 3-byte file and 4 threads. The download is
        // then marked non-resumable, and startThreadDownloadNewFile runs it on one thread.
        if (numberPart < numberThread) {
            pauseable = 0;
        }

        return partSize = part;
    }

    /**
     * Steps run in order: fail fast when offline, reject an unknown size, finish early if the
     * temporary file is already full, drop a temporary file that cannot be resumed, and clear the
     * queue entry. Only then does the download itself start.
     */
    private long download() throws IOException, NoMemory, NetworkErrorException, FileAlreadyExist, DocumentFilePermissionError {
        checkNetworkConnection();

        if (!checkTotalFileSize()) return -1;
        if (checkCompleteDownload()) return totalSize;
        if (needReplaceTempFile()) replaceTempFile();

        deleteTaskInQueue();

        // A totalSize of exactly 1 marks a server that did not report a length.
        if (totalSize == 1) { // dowload file k xac dinh totalsize
            return downloadUnknownSizeFile();
        } else {
            return downloadNormalFile();
        }
    }

    /**
     * Writes an error row before throwing. onPostExecute then finds a row and takes its error
     * branch rather than creating a new one.
     */
    private void checkNetworkConnection() throws NetworkErrorException {
        if (!NetworkUtils.isOnline(context)) {
            setNetworkConnectionErrorForTask();

            mNotificationHelper = NotificationHelper.getInstance(context);
            Log.d(TAG, "Create noti5 id = " + taskId);
            if (needShowNotification()) {
                mNotificationHelper.createNotification((int) taskId, "Network Disconnect", suffix);
            }
            throw new NetworkErrorException("Network Disconnect");
        }
    }

    /**
     * Resuming needs a resumable server, an existing temporary file and a stored row.
     */
    private boolean canContinueDownload(TaskUrl taskUrl) {
        return (pauseable > 0) && tempFile.exists() && (taskUrl != null);
    }

    /**
     * Compares the temporary file's length with totalSize, adding CheckEncrypt.magicCount when
     * CheckEncrypt reports the file as encrypted. An equal length counts as complete. A longer
     * file throws, using the HTTP message for a stored 4xx errorCode (400 to 499).
     */
    private boolean checkCompleteDownload() throws IOException {
        BasicFile file = null;
        long downloadedSize;
        long size;

        file = FileFactory.createBasicFile(new File(path, name + ".downloading"));
        if (file.exists()) {
            downloadedSize = file.length();
            size = totalSize;
            if (CheckEncrypt.checkEncrypt(file.getFile(), context)) {
                size += CheckEncrypt.magicCount;
            }
            if (downloadedSize == size) {
                // Shows the completed notice here only when no row exists under the temporary
                // name. Otherwise onPostExecute shows it.
                if ((db.getTaskByName(tempFile.getName(), path) == null) && (needShowNotification())) {
                    mNotificationHelper.completed((int) taskId, suffix);
                }
                return true;
            } else if (downloadedSize > size) {
                if (errorCode / 100 == 4) {
                    throwExceptionWithInfo(errorCode);
                } else {
                    throw new IOException(context.getString(R.string.exception_download_error) + " " + errorCode);
                }
            }
        }
        return false;
    }

    /**
     * Any size below 1 fails the download. download() returns -1 and error carries the message
     * into onPostExecute.
     */
    private boolean checkTotalFileSize() {
        if (totalSize < 1) {
            taskId = 1;
            error = new DownloadException("Something wrong with your connection?");

            return false;
        }
        return true;
    }

    /**
     * StorageUtils judges free space from the path, the bytes done and the total. A false result
     * makes updateDownloadInfo throw NoMemory.
     */
    private boolean checkAvailableStorage() {
        StorageCheckComponent storageCheckComponent = new StorageCheckComponent();
        storageCheckComponent.setContext(context);
        storageCheckComponent.setPath(path);
        storageCheckComponent.setDownloadedSize(downloadSize);
        storageCheckComponent.setTotalSize(totalSize);

        return StorageUtils.checkStorageCapacityOnDownloading(storageCheckComponent);
    }

    /**
     * Looks up the row by temporary name first, then by final name. A row found by final name is
     * renamed to the temporary name so later lookups by temporary name find it.
     */
    private TaskUrl findTaskUrlForThisFile() {
        TaskUrl checkedTaskUr = db.getTaskByName(tempFile.getName(), path);

        if (checkedTaskUr == null) {
            checkedTaskUr = db.getTaskByName(name, path);
            if (checkedTaskUr != null) {
                checkedTaskUr.setName(tempFile.getName());
                db.updateTask(checkedTaskUr);
            }
        }

        return checkedTaskUr;
    }

    /**
     * A leftover temporary file cannot be continued when the server does not support ranges.
     */
    private boolean needReplaceTempFile() {
        return (pauseable == 0) && tempFile.exists();
    }

    /**
     * Deletes the row and the file, then makes a fresh handle, so the next write starts from an
     * empty file.
     */
    private void replaceTempFile() {
        if (db.getTaskByName(tempFile.getName(), path) != null) {
            TaskUrl oldTaskUrl = db.getTaskByName(tempFile.getName(), path);

            db.deleteTask(oldTaskUrl.getId());
        }
        tempFile.delete();

        tempFile = FileFactory.createBasicFile(new File(path, name + ".downloading"));
    }

    /**
     * Removes the queue entry found by getTaskByNameQ, trying the final name and then the
     * temporary name, because the task is now running.
     */
    private void deleteTaskInQueue() {
        TaskUrl taskUrlq = db.getTaskByNameQ(name, path);

        if (taskUrlq == null) taskUrlq = db.getTaskByNameQ(tempFile.getName(), path);
        if (taskUrlq != null) db.deleteTaskQ(taskUrlq.getId());
    }

    /**
     * Runs passes until one finishes, a pause stops it, or checkCorruptFile declines a retry.
     * Returns totalSize on success; otherwise it returns the bytes done so far, which
     * onPostExecute uses to judge the pass.
     */
    private long downloadNormalFile() throws IOException, NoMemory, NetworkErrorException {
        boolean downloadSuccessfully = false;
        int countRerun = 1;

        // countRerun starts at 1 so the first pass always runs; after each pass only a retry
        // decision sets it to 1 again.
        while ((countRerun == 1) && (!interrupt)) {
            // Part sizes are recomputed every pass because startThreadDownload compares the stored
            // part count with numberPart.
            long partSize = calculateNumPartAndGetPartSize();
            ArrayList<DownloadThread> downloadThreads = startThreadDownload(partSize);

            try {
                if (runDownloadThreadsTillFinish(downloadThreads)) {
                    downloadSuccessfully = true;
                    break;
                }
            } catch (NoMemory noMemory) {
                // The parts stop and end before the error is reported, so none writes to the
                // file or its row once the file may be moved.
                stopAllRunningThread(downloadThreads);
                notifyControlObj();
                waitTillAllThreadFinish(downloadThreads);
                throw noMemory;
            }
            // Order matters: parts are flagged to stop and then woken, so any that are waiting see
            // the flag. The retry count is updated before checkCorruptFile reads it.
            stopAllRunningThread(downloadThreads);
            notifyControlObj();
            resetNumberResumeIfHaveDownloadedByte();
            countRerun = checkCorruptFile();
            waitTillAllThreadFinish(downloadThreads);
            showNotificationIfNeed();
        }
        return (downloadSuccessfully) ? totalSize : totalDownloadedByte();
    }

    /**
     * notifyAll requires holding the monitor, hence the synchronized block.
     */
    private void notifyControlObj() {
        synchronized (this.controlObj) {
            this.controlObj.notifyAll();
        }
    }

    /**
     * A pass that moved bytes resets the retry count. An empty pass increases it, which lengthens
     * the backoff in checkCorruptFile and brings it closer to the auto-resume limit.
     */
    private void resetNumberResumeIfHaveDownloadedByte() {
        if ((this.downloadedByteByDownloadingThread + this.downloadedByteByFinishedThread) > 0) {
            this.numberResume = 0;
        } else {
            ++this.numberResume;
        }
    }

    private long totalDownloadedByte() {
        return this.downloadedByteByDownloadingThread + this.downloadedByteByFinishedThread + previousDownloadedSize;
    }

    /**
     * Polls the running slots every 100 ms. Each poll recomputes progress, pushes a UI update at
     * most every 500 ms when bytes grew, and reports TRY_CONNECT once after ten seconds without
     * growth. Returns true only when no part is alive and the file length matches totalSize.
     */
    private boolean runDownloadThreadsTillFinish(ArrayList<DownloadThread> downloadThreads) throws IOException, NoMemory {
        // Local baseline for the 500 ms growth test, moved forward after each UI update.
        long previousDownloadSize = previousDownloadedSize;
        hasAliveThread = true;
        hasWaitingThread = false;
        lastCheck = 0;
        waitCount = 0;
        this.downloadedByteByFinishedThread = 0;
        this.downloadedByteByDownloadingThread = 0;

        while (hasAliveThread && !checkInterrupt()) {
            checkDownloadRunningThreads(downloadThreads);
            downloadSize = downloadedByteByFinishedThread + downloadedByteByDownloadingThread + previousDownloadedSize;

            // Example: if counts overshoot a 1,000-byte file to 1,004 bytes, downloadSize is held
            // at 999. The percent stays below 100 and the file-length check still decides
            // completion.
            if (downloadSize > totalSize) {
                Log.d(TAG, "bug download size > total size: " + downloadSize + " --- " + totalSize);
                downloadSize = totalSize - 1;
            }

            // Example: 52,428,800 of 104,857,600 bytes gives 50.
            downloadPercent = (int) (downloadSize * 100.0F / totalSize);
            currentTime = System.currentTimeMillis();
            totalTime = currentTime - previousTime;
            currentDownloadSize = downloadSize;
            if (!interrupt) {
                if (previousDownloadSize < downloadSize) {
                    // lastTime moves only inside updateDownloadedPathSize, so this check limits
                    // updates to two per second. It also keeps the speed divisor above 500 ms.
                    if (currentTime - lastTime > 500) {
                        laggy = false;
                        updateDownloadInfo();
                        previousDownloadSize = downloadSize;
                    }
                } else if (currentTime - lastTime > 10000) {
                    // A sleeping part counts as expected idleness: info keeps updating instead of
                    // switching to TRY_CONNECT.
                    if (hasThreadSleep) {
                        updateDownloadInfo();
                    } else {
                        if (!hasThreadSleep && !laggy) {
                            updateProcessUI(TRY_CONNECT);
                            laggy = true;
                        }
                    }
                }
            }
            // An error or a pause ends the poll loop; the caller then stops the parts.
            if (hasError()) {
                hasAliveThread = false;
            } else if (isNoThreadRunningAndNotFinishDownload()) {
                reActiveOldDownloadThread(downloadThreads);
                if (needMoveToNextDownloadThread()) {
                    moveToNextDownloadThread();
                }

                // Reached only when nothing was restarted or advanced; the file length alone then
                // decides success.
                if (!hasAliveThread) {
                    if (checkCompleteDownload()) return true;
                }
            }

            if (hasAliveThread) sleep(100);
        }
        return false;
    }

    /**
     * Resumes from the stored row: stone, thread count and part rows are reloaded. A thread is
     * built for each part that has bytes left; finished parts get null so list indexes still equal
     * part numbers. Then up to numberThread built parts below the stone are started.
     */
    private void startThreadContinueUncompletedDownloadFile(TaskUrl checkedTaskUrl, ArrayList<DownloadThread> downloadThreads) {
        long sumPart = 0;
        int countThread = 0;
        boolean hasNotifyThread = false;
        try {
            taskUrl = checkedTaskUrl;
            taskId = checkedTaskUrl.getId();
            taskUrl.setStatus("doing");
            db.updateTask(taskUrl);

            indexFirstWaitingThread = taskUrl.getStone();
            numberThread = taskUrl.getNumberThread();
            allDownloadThreadData = db.getAllThreadsDataByTaskId((int) taskId);
            initListPercentDownloadingWithData(numberThread, allDownloadThreadData);

            previousDownloadedSize = taskUrl.getTempSize();
            timeBefore = taskUrl.getTotalTime();
            // totalSize is positive here because checkTotalFileSize already passed. Example:
            // 52,428,800 done of 104,857,600 gives 50.
            downloadPercent = previousDownloadedSize * 100 / totalSize;
            downloadSize = previousDownloadedSize;
            totalTime = System.currentTimeMillis() - previousTime;
            networkSpeed = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        mNotificationHelper = NotificationHelper.getInstance(context);
        Log.d(TAG, "Download uncompleted file name = " + name + " id = " + taskId + " nextThread = " + indexFirstWaitingThread + " numPart = " + numberPart);
        listener.resumeDownload(this);
        if (needShowNotification())
            mNotificationHelper.createNotification((int) taskId, name, suffix);


        DownloadThreadData threadData;
        try {
            for (int index = 0; index < numberPart; ++index) {
                threadData = allDownloadThreadData.get(index);
                if (checkThreadDataNeedDownload(threadData)) {
                    long startByte = threadData.getStartByte();
                    // The end byte is inclusive. A part starting at 40,000 with 11,200 bytes left
                    // ends at 51,199.
                    long endByte = threadData.getStartByte() + threadData.getSize() - 1L;
                    sumPart += threadData.getSize();

                    downloadThreads.add(index, new DownloadThread(this, index, startByte, endByte,
                            url, context, tempFile.getName(), path, pauseable, isHidden));
                    ++countThread;
                } else {
                    downloadThreads.add(index, null);
                }
            }
            // Bytes done are recomputed from the parts' remaining sizes. Example: four 51,200-byte
            // parts with 10,000, 0, 51,200 and 51,200 left give 204,800 - 112,400 = 92,400 done.
            // That replaces a stored 90,000.
            long tmpDownloading = totalSize - sumPart;
            if (tmpDownloading != previousDownloadedSize) {
                updateUncompletedDownloadInfo(tmpDownloading);
                hasNotifyThread = true;
            }
            Log.d(TAG, "Download uncompleted file num thread need run = " + countThread);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Started threads are packed into the first slots. checkDownloadRunningThreads and
        // stopAllRunningThread only scan slots 0 to numberThread - 1.
        int index1 = -1;
        int indRunThread = 0;
        for (int ind = 0; ind < indexFirstWaitingThread; ++ind) {
            if (downloadThreads.get(ind) != null) {
                downloadThreads.set(indRunThread, downloadThreads.get(ind));
                downloadThreads.get(indRunThread).start();

                ++indRunThread;
                index1 = ind;
                Log.d(TAG, "rerun thread: index = " + ind + " --- " + indRunThread);
            }

            if (indRunThread >= numberThread) {
                break;
            }
        }
        // When the stored size was corrected, the stone moves to one past the last part started.
        if (hasNotifyThread) {
            ++index1;
            indexFirstWaitingThread = index1;
            Log.d(TAG, "Need reset index value = " + index1);
        }
    }

    /**
     * Resumes only when resuming is possible and the stored part rows match numberPart. Otherwise
     * it discards the old temporary file and row and starts over.
     */
    private ArrayList<DownloadThread> startThreadDownload(long partSize) {
        TaskUrl checkedTaskUrl = findTaskUrlForThisFile();
        ArrayList<DownloadThread> downloadThreads = new ArrayList();
        boolean needStartNewDownload = true;

        if (canContinueDownload(checkedTaskUrl)) {
            if (checkThreadsDataIsOkay(checkedTaskUrl)) {
                startThreadContinueUncompletedDownloadFile(checkedTaskUrl, downloadThreads);
                needStartNewDownload = false;
            } else {
                replaceTempFile();
            }
        }

        if (needStartNewDownload) {
            startThreadDownloadNewFile(partSize, checkedTaskUrl, downloadThreads);
        }
        return downloadThreads;
    }

    /**
     * A change in thread count or in the size rules changes numberPart, so old part rows are
     * rejected and the download restarts.
     */
    private boolean checkThreadsDataIsOkay(TaskUrl checkedTaskUrl) {
        List<DownloadThreadData> tmpThreadsData = db.getAllThreadsDataByTaskId(checkedTaskUrl.getId());
        Log.v(TAG, "check thread data is okay: " + tmpThreadsData.size() + " --- " + numberPart);
        return tmpThreadsData.size() == numberPart;
    }

    /**
     * Creates a new row and one part row per part, assigns each part its byte range, and starts
     * the first numberThread parts. The stone is set to numberThread because every part below it
     * is running.
     */
    private void startThreadDownloadNewFile(long partSize, TaskUrl checkedTaskUrl, ArrayList<DownloadThread> downloadThreads) {
        if (checkedTaskUrl != null) db.deleteTask(checkedTaskUrl.getId());
        indexFirstWaitingThread = numberThread;
        downloadSize = 0;

        taskUrl.setName(tempFile.getName());
        taskUrl.setSize(totalSize);
        taskUrl.setUrl(url);
        taskUrl.setPath(path);
        taskUrl.setSuffix(suffix);
        taskUrl.setTempSize(0);
        taskUrl.setStone(numberThread);
        taskUrl.setNumberThread(numberThread);
        taskUrl.setStatus("doing");
        taskUrl.setPauseAble(pauseable);
        taskUrl.setSpeed((int) networkSpeed);
        taskUrl.setPercent((int) downloadPercent);
        taskUrl.setTime((int) remainingTime);
        taskUrl.setTotalTime((int) totalTime);
        taskUrl.setHidden(isHidden);
        // The row's id becomes taskId, which keys the part rows and the notification.
        taskId = db.createTask(taskUrl);
        taskUrl.setId((int) taskId);

        // tạo database cho mỗi thread lưu lại stone và boundary
        for (int index = 0; index < numberPart; ++index) {
            DownloadThreadData downloadThreadData = new DownloadThreadData();
            downloadThreadData.setTaskId((int) taskId);
            downloadThreadData.setSize(0);
            downloadThreadData.setTempSize(0);
            downloadThreadData.setStt(index);
            downloadThreadData.setStartByte(0);
            long id = db.createThreadData(downloadThreadData);
            downloadThreadData.setId((int) id);

            allDownloadThreadData.add(index, downloadThreadData);
        }

        mNotificationHelper = NotificationHelper.getInstance(context);
        Log.d(TAG, "Create noti5 name = " + name + " id = " + taskId);
        if (needShowNotification())
            mNotificationHelper.createNotification((int) taskId, name, suffix);

        try {
            for (int index = 0; index < numberPart; ++index) {
                // Example for a 1,000,000-byte file in 163,840-byte parts: part 0 covers 0 to
                // 163,839, and the last part, index 6, covers 983,040 to 999,999.
                long startPart = index * partSize;
                long endPart = startPart + partSize - 1;

                // cho phan cuoi tu startPart -> filesize-1(byte)
                if (index == (numberPart - 1)) {
                    endPart = totalSize - 1;
                }

                long needSize = (endPart - startPart) + 1;
                allDownloadThreadData.get(index).setSize(needSize);
                allDownloadThreadData.get(index).setOriginSize(needSize);
                allDownloadThreadData.get(index).setStartByte(startPart);

                db.updateThreadData(allDownloadThreadData.get(index));

                downloadThreads.add(index, new DownloadThread(this, index, startPart, endPart,
                        url, context, tempFile.getName(), path, pauseable, isHidden));
            }
            // Called after the sizes are set so the per-slot totals include them.
            initListPercentDownloadingWithData(numberThread, allDownloadThreadData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When there are fewer parts than threads, only part 0 runs and numberThread drops to 1,
        // so the scan loops look at a single slot.
        if (numberPart >= numberThread) {
            for (int index = 0; index < numberThread; ++index) {
                if (downloadThreads.get(index) != null)
                    downloadThreads.get(index).start();
            }
        } else {
            downloadThreads.get(0).start();
            numberThread = 1;
        }
    }

    /**
     * Only the scanned slots get the force-stop flag; parts beyond them were never started.
     */
    private void stopAllRunningThread(ArrayList<DownloadThread> downloadThreads) {
        for (int index = 0; index < numberThread; ++index) {
            if (downloadThreads.get(index) != null) {
                downloadThreads.get(index).setForceStop(true);
            }
        }
    }

    private boolean hasError() {
        return (error != null) || interrupt;
    }

    private boolean isNoThreadRunningAndNotFinishDownload() {
        return !hasAliveThread && (downloadSize != totalSize);
    }

    /**
     * There are parts left to hand out and none is running.
     */
    private boolean needMoveToNextDownloadThread() {
        return (indexFirstWaitingThread < numberPart) && !hasAliveThread;
    }

    /**
     * Skips null slots, which are parts with nothing left to download, by advancing the stone.
     * Returns true with the stone on the next part to start.
     */
    private boolean hasNextDownloadThread(ArrayList<DownloadThread> downloadThreads) {
        do {
            if (indexFirstWaitingThread >= numberPart) return false;
            if (downloadThreads.get(indexFirstWaitingThread) != null) return true;
            Log.d(TAG, "skip thread: " + indexFirstWaitingThread);
            ++indexFirstWaitingThread;
        } while (true);
    }

    /**
     * A pause wakes all waiters and ends the poll. While every live part is WAITING, the waiters
     * are woken again with a backoff. The n-th wake comes once more than n × 1,000 ms have passed
     * since the parts were last seen active. After more than 10 wakes the poll ends.
     */
    private boolean checkInterrupt() {
        if (interrupt) {
            notifyControlObj();
            return true;
        } else if (hasWaitingThread) {
            if (this.waitCount > 10) {
                return true;
            } else if ((System.currentTimeMillis() - this.lastCheck) > (this.waitCount * 1000)) {
                synchronized (this.controlObj) {
                    ++this.waitCount;
                    this.controlObj.notifyAll();
                }
            }
        } else {
            // Any part not waiting restarts the backoff clock.
            this.lastCheck = System.currentTimeMillis();
        }
        return false;
    }

    /**
     * Recounts the pass from the slots. A live thread marks the pass as running, and clears the
     * waiting state unless it is WAITING. An ended thread hands its slot to the next part when one
     * remains. Its bytes then move into the finished total; otherwise they are counted in the
     * downloading total for this poll.
     */
    private void checkDownloadRunningThreads(ArrayList<DownloadThread> downloadThreads) {
        int numFinishedThread;
        int index;
        DownloadThread currentDownloadThread;

        hasAliveThread = false;
        // Starts true and stays true only if no live part is found in a state other than WAITING.
        hasWaitingThread = true;
        downloadedByteByDownloadingThread = 0;
        for (index = 0; index < listSizeDownloading.length; index++) {
            listSizeDownloading[index] = 0;
        }

        for (index = 0; index < numberThread; ++index) {
            currentDownloadThread = downloadThreads.get(index);
            if (currentDownloadThread != null) {
                long currentCopied = currentDownloadThread.getBytecopy();

                if (currentDownloadThread.getSleep()) {
                    if (!hasThreadSleep) hasThreadSleep = true;
                }
                if (currentDownloadThread.isAlive()) {
                    numFinishedThread = 0;
                    hasAliveThread = true;

                    if (currentDownloadThread.getState() != Thread.State.WAITING) {
                        hasWaitingThread = false;
                    }
                } else {
                    if (!hasError() && hasNextDownloadThread(downloadThreads)) {
                        numFinishedThread = 0;
                        downloadedByteByFinishedThread += currentCopied;
                        // Per-slot counters are indexed by part number modulo numberThread, the
                        // same way updateListPercentDownloadingData fills them.
                        listSizeDownloaded[currentDownloadThread.getIndex() % numberThread] += currentCopied;
                        runNextDownloadThread(downloadThreads, currentDownloadThread, index);
                        hasAliveThread = true;
                    } else {
                        numFinishedThread = 1;
                    }
                }

                if (numFinishedThread != 0) {
                    downloadedByteByDownloadingThread += currentCopied;
                    listSizeDownloading[currentDownloadThread.getIndex() % numberThread] += currentCopied;
                }
            }
        }
        // Bytes from ended parts count as progress and restart the wake backoff in checkInterrupt.
        if (downloadedByteByDownloadingThread > 0) {
            waitCount = 0;
        }
    }

    private void moveToNextDownloadThread() {
        ++indexFirstWaitingThread;
        hasAliveThread = true;
        hasWaitingThread = false;
    }

    /**
     * Swaps the ended thread into the waiting part's slot and the waiting part into the running
     * slot, so scans still find it. The stone is saved, the part is started and the stone moves
     * up. Example: 3 threads, stone 3, slot 1 ends. Part 3 takes slot 1 and the stone becomes 4.
     */
    private void runNextDownloadThread(ArrayList<DownloadThread> downloadThreads, DownloadThread currentDownloadThread, int currentRunningThreadIndex) {
        DownloadThread nextDownloadThread = downloadThreads.get(indexFirstWaitingThread);
        updateTaskAndThreadInDb(tempFile.getName(), path, indexFirstWaitingThread, 0, nextDownloadThread.getStart());
        downloadThreads.set(indexFirstWaitingThread, currentDownloadThread);
        downloadThreads.set(currentRunningThreadIndex, nextDownloadThread);

        nextDownloadThread.start();
        ++indexFirstWaitingThread;
    }

    /**
     * Returns 1 to run another pass when bytes are missing, auto resume is on, the retry limit has
     * not been reached, the device is online and the server is resumable. Backoff is numberResume
     * × 3 s (0, 3, 6 or 9 s), then 10 s. Otherwise it throws a 4xx, offline or generic error.
     */
    private int checkCorruptFile() throws IOException, NetworkErrorException {
        int ans;
        long downloadSize2;
        long totalSize2;

        downloadSize2 = previousDownloadedSize + downloadedByteByDownloadingThread + downloadedByteByFinishedThread;
        totalSize2 = totalSize;
        ans = 0;

        if ((downloadSize2 != totalSize2) && (totalSize2 != -1) && !interrupt) {
            if (settingManager.getAutoResume() && (this.numberResume < settingManager.getNumAutoResume())
                    && NetworkUtils.isOnline(getContext()) && (pauseable == 1)) {
                Log.v(TAG, "downloadNormalFile: check not fail number resume " + this.numberResume);
                if (this.numberResume < 4) {
                    sleep(this.numberResume * 3000);
                } else {
                    sleep(10000);
                }
                updateProcessUI(TRY_RESUME);
                // Clears the stored error so the next pass is not ended at once by hasError.
                error = null;

                ans = 1;
            } else {
                if (errorCode / 100 == 4) {
                    throwExceptionWithInfo(errorCode);
                } else {
                    if (!NetworkUtils.isOnline(getContext())) {
                        throw new NetworkErrorException(getContext()
                                .getResources().getString(R.string.dialog_msg_no_internet_connection));
                    }
                    throw new IOException(context.getString(R.string.exception_download_error) + " " + errorCode);
                }
            }
        }
        return ans;
    }

    /**
     * Always throws. A code known to InfoError gets its formatted HTTP message; any other code
     * gets a generic one.
     */
    private void throwExceptionWithInfo(int errorCode) throws IOException {
        InfoError instance = null;
        instance = InfoError.getInstance();
        if (instance.checkExistence(errorCode)) {
            String message = String.format(context.getString(R.string.http_error_code), Integer.toString(errorCode)) + " "; //no need check null instance
            message += context.getString(instance.getMessage(errorCode)); //no need check null instance
            throw new IOException(message);
        } else {
            throw new IOException("Internet connection problems: Error Code " + errorCode);
        }
    }

    /**
     * Waits in 250 ms steps until no scanned slot is alive. While laggy, live parts are not waited
     * on; each receives one closeThread call, guarded by its manual flag.
     */
    private void waitTillAllThreadFinish(ArrayList<DownloadThread> downloadThreads) {
        hasAliveThread = true;

        while (hasAliveThread) {
            hasAliveThread = false;
            for (int i = 0; i < numberThread; i++) {
                DownloadThread currentDownloadThread = downloadThreads.get(i);

                if ((currentDownloadThread != null) && currentDownloadThread.isAlive()) {
                    if (!laggy) {
                        hasAliveThread = true;
                        break;
                    } else {
                        if (!currentDownloadThread.getInterruptLaggyManual()) {
                            currentDownloadThread.setInterruptLaggyManual(true);

                            currentDownloadThread.closeThread(currentDownloadThread.getUrl(), (int) currentDownloadThread.getStart());
                        }
                    }
                }
            }

            if (hasAliveThread) {
                // Once retries are used up, interrupt is set. The pass loop then stops, and
                // onPostExecute treats the task as paused.
                if (this.numberResume >= settingManager.getNumAutoResume()) {
                    this.interrupt = true;
                }
                sleep(250);
            }
        }
    }

    /**
     * Shows the completed notice only when no row exists under the temporary name.
     */
    private void showNotificationIfNeed() {
        if ((db.getTaskByName(tempFile.getName(), path) == null) && (needShowNotification())) {
            mNotificationHelper.completed((int) taskId, suffix);
        }
    }

    /**
     * An InterruptedException only cuts the sleep short and is logged, so stopping relies on the
     * interrupt flag.
     */
    private void sleep(int milisecond) {
        try {
            Thread.sleep(milisecond);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ensures a failed row exists before the offline error is thrown. It creates one when neither
     * name has a row, or renames a final-name row to the temporary name. An existing
     * temporary-name row is left as it is.
     */
    private void setNetworkConnectionErrorForTask() {
        TaskUrl oldTaskUrl = db.getTaskByName(tempFile.getName(), path);
        TaskUrl oldName = db.getTaskByName(name, path);

        if (oldTaskUrl == null && oldName == null) {
            taskUrl.setName(tempFile.getName());
            taskUrl.setSize(totalSize);
            taskUrl.setUrl(url);
            taskUrl.setPath(path);
            taskUrl.setSuffix(suffix);
            taskUrl.setTempSize(0);
            taskUrl.setStone(numberThread);
            taskUrl.setNumberThread(numberThread);
            taskUrl.setStatus("erorr");
            taskUrl.setPauseAble(pauseable);
            taskUrl.setSpeed((int) networkSpeed);
            taskUrl.setPercent((int) downloadPercent);
            taskUrl.setTime((int) remainingTime);
            taskUrl.setTotalTime((int) totalTime);
            taskUrl.setHidden(isHidden);
            taskId = db.createTask(taskUrl);
            taskUrl.setId((int) taskId);

        } else if (oldName != null) {
            oldName.setName(tempFile.getName());
            taskId = db.updateTask(oldName);
        }
    }

    /**
     * A 4xx errorCode marks the row with pauseAble 2. When checkResume is false, pauseAble 0
     * overrides that. An out-of-space error goes to the listener with the temporary file's current
     * length.
     */
    private void setErrorForDownloadTask() {
        bindDataForErrorTask();

        if (errorCode / 100 == 4) {
            taskUrl.setPauseAble(2);
        }

        if (!checkResume) {
            taskUrl.setPauseAble(0);
        }
        Log.d(TAG, "error ============" + errorCode + " ms = " + error.getMessage());
        // update data (like pause)
        db.updateTask(taskUrl);

        if (error instanceof NoMemory) {
            listener.outOfMemoryDownload(this, taskUrl, tempFile.length(), error);
        } else {
            listener.errorDownload(this, error);
        }
        Log.d(TAG, "Error noti5 id = " + taskId);

        if (needShowNotification()) {
            mNotificationHelper.error((int) taskId, suffix);
        } else {
            mNotificationHelper.createStopServiceIntent();
        }
    }

    /**
     * Copies the run's state into taskUrl under the final name; the stone saves where a resume
     * would continue.
     */
    private void bindDataForErrorTask() {
        taskUrl.setStone(indexFirstWaitingThread);
        taskUrl.setName(name);
        taskUrl.setSize(totalSize);
        taskUrl.setUrl(url);
        taskUrl.setSpeed((int) networkSpeed);
        taskUrl.setPercent((int) downloadPercent);
        taskUrl.setTime((int) remainingTime);
        taskUrl.setTempSize(downloadSize);
        taskUrl.setTotalTime((int) totalTime + timeBefore);
        taskUrl.setStatus("erorr");
        taskUrl.setHidden(isHidden);
        taskUrl.setNumberThread(numberThread);
    }

    /**
     * Runs one DownloadThreadWithUnknownSize into a random-access temporary file, recorded as a
     * non-resumable row with stone 0. It polls every 250 ms and fails once MAX_FILE_SIZE bytes are
     * copied or when the thread ends with isLife false. The copied byte count becomes totalSize
     * and is the result.
     */
    private long downloadUnknownSizeFile() throws IOException, NoMemory {
        try {
            DownloadThreadWithUnknownSize downloadUnknownFileThread;
            initListPercentDownloadingWithData(1, allDownloadThreadData);
            NewRandomAccessFile raf = RandomAccessFileFactory.createRandomAccessFile(tempFile, "rw", context);

            downloadSize = 0;
            taskUrl.setName(tempFile.getName());
            taskUrl.setSize(totalSize);
            taskUrl.setUrl(url);
            taskUrl.setPath(path);
            taskUrl.setSuffix(suffix);
            taskUrl.setTempSize(0);
            taskUrl.setStone(0);
            taskUrl.setNumberThread(1);
            taskUrl.setStatus("doing");
            taskUrl.setPauseAble(0);
            taskUrl.setSpeed((int) networkSpeed);
            taskUrl.setPercent(0);
            taskUrl.setTime(0);
            taskUrl.setTotalTime((int) totalTime);
            taskUrl.setHidden(isHidden);
            taskId = db.createTask(taskUrl);
            mNotificationHelper = NotificationHelper.getInstance(context);
            Log.d(TAG, "Create noti5 name = " + name + " id = " + taskId);
            if (needShowNotification())
                mNotificationHelper.createNotification((int) taskId, name, suffix);

            downloadUnknownFileThread = new DownloadThreadWithUnknownSize(this, url, raf, isHidden);
            downloadUnknownFileThread.start();

            while (downloadUnknownFileThread.isAlive()) {
                if (downloadUnknownFileThread.getBytecopy() >= MAX_FILE_SIZE) {
                    throw new IOException(context.
                            getResources().
                            getString(R.string.exception_file_corrupted));
                }
                sleep(250);
            }
            if (!downloadUnknownFileThread.isLife()) {
                throw new IOException(context.
                        getResources().
                        getString(R.string.exception_file_corrupted));
            }

            showNotificationIfNeed();
            return totalSize = downloadUnknownFileThread.getBytecopy();
        } catch (Throwable rethrow) {
            throw rethrow;
        }
    }

    /**
     * A null status means a normal progress update; the notification shows the current size, speed
     * and remaining time.
     */
    private void updateProcessUI(String curStatus) {
        if (this.listener != null) {
            listener.updateProcess(this, curStatus);

            if (needShowNotification())
                mNotificationHelper.progressUpdate(curStatus, (int) taskId, downloadSize, totalSize, networkSpeed, remainingTime, suffix, name);
        }
    }

    /**
     * A part still needs work while its stored remaining size is positive.
     */
    private boolean checkThreadDataNeedDownload(DownloadThreadData downloadThreadData) {
        return (downloadThreadData.getSize() > 0);
    }

    private boolean needUpdateDownloadInfo(long previousDownloadedSize) {
        return ((currentTime - lastTime) > 500) && (downloadSize - previousDownloadedSize > 0) && (!interrupt);
    }

    /**
     * When a speed limit is set, the displayed speed is kept near uservalue. Excess measured speed
     * is banked in offsetNetworkSpeed and paid out when measured speed drops below the limit.
     * Example: uservalue 500, measured 600, random 20 adds 120 to the bank and shows 480.
     */
    private void fakeShowNetworkSpeed() {
        if (!settingManager.isDownloadWithMaxSpeed()) {
            int uservalue = settingManager.getDownloadSpeed() / 1024;
            Random random = new Random();
            int randomValue = 100;
            int input = uservalue / 10;
            // The random jitter bound is 100, or uservalue/10 when that is smaller.
            if (randomValue > (uservalue / 10)) {
                randomValue = input;
            }

            randomValue = random.nextInt(randomValue);
            if (uservalue < networkSpeed) {
                offsetNetworkSpeed += (networkSpeed - uservalue) + randomValue;
                networkSpeed = uservalue - randomValue;
            } else if (uservalue > networkSpeed) {
                if (offsetNetworkSpeed > 0) {
                    if (offsetNetworkSpeed > uservalue - networkSpeed) {
                        offsetNetworkSpeed = offsetNetworkSpeed - (uservalue - networkSpeed) + randomValue;
                        networkSpeed = uservalue - randomValue;
                    } else {
                        networkSpeed += offsetNetworkSpeed;
                        offsetNetworkSpeed = 0;
                    }
                }
            }
        }
    }

    /**
     * Ten most recent sample sizes and times for a moving-average speed; index 0 is the newest.
     */
    private long lastTime = 0, sampleTime1 = 0, sampleTime2 = 0, sampleTime3 = 0, sampleTime4 = 0,
            sampleTime5 = 0, sampleTime6 = 0, sampleTime7 = 0, sampleTime8 = 0, sampleTime9 = 0;
    private long sampleSize4 = 0, sampleSize5 = 0, sampleSize6 = 0, sampleSize7 = 0, sampleSize8 = 0, sampleSize9 = 0,
            sampleSize3 = 0, sampleSize2 = 0, sampleSize1 = 0, sampleSize0 = 0;

    // 1000ms == 1s
    private void updateDownloadedPathSize() {
        if (sampleSize0 == 0) {
            networkSpeed = (currentDownloadSize - sampleSize0) / (currentTime - lastTime);
            sampleSize0 = currentDownloadSize;

        } else if (sampleSize1 == 0) {
            networkSpeed = (currentDownloadSize - sampleSize0) / (currentTime - lastTime);
            sampleSize1 = sampleSize0;
            sampleSize0 = currentDownloadSize;

            sampleTime1 = lastTime;
        } else if (sampleSize2 == 0) {
            networkSpeed = (currentDownloadSize - sampleSize1) / (currentTime - sampleTime1);
            sampleSize2 = sampleSize1;
            sampleSize1 = sampleSize0;
            sampleSize0 = currentDownloadSize;

            sampleTime2 = sampleTime1;
            sampleTime1 = lastTime;
        } else if (sampleSize3 == 0) {
            networkSpeed = (currentDownloadSize - sampleSize2) / (currentTime - sampleTime2);
            sampleSize3 = sampleSize2;
            sampleSize2 = sampleSize1;
            sampleSize1 = sampleSize0;
            sampleSize0 = currentDownloadSize;

            sampleTime3 = sampleTime2;
            sampleTime2 = sampleTime1;
            sampleTime1 = lastTime;
        } else if (sampleSize4 == 0) {
            networkSpeed = (currentDownloadSize - sampleSize3) / (currentTime - sampleTime3);
            sampleSize4 = sampleSize3;
            sampleSize3 = sampleSize2;
            sampleSize2 = sampleSize1;
            sampleSize1 = sampleSize0;
            sampleSize0 = currentDownloadSize;

            sampleTime4 = sampleTime3;
            sampleTime3 = sampleTime2;
            sampleTime2 = sampleTime1;
            sampleTime1 = lastTime;
        } else if (sampleSize5 == 0) {
            networkSpeed = (currentDownloadSize - sampleSize4) / (currentTime - sampleTime4);
            sampleSize5 = sampleSize4;
            sampleSize4 = sampleSize3;
            sampleSize3 = sampleSize2;
            sampleSize2 = sampleSize1;
            sampleSize1 = sampleSize0;
            sampleSize0 = currentDownloadSize;

            sampleTime5 = sampleTime4;
            sampleTime4 = sampleTime3;
            sampleTime3 = sampleTime2;
            sampleTime2 = sampleTime1;
            sampleTime1 = lastTime;
        } else if (sampleSize6 == 0) {
            networkSpeed = (currentDownloadSize - sampleSize5) / (currentTime - sampleTime5);
            sampleSize6 = sampleSize5;
            sampleSize5 = sampleSize4;
            sampleSize4 = sampleSize3;
            sampleSize3 = sampleSize2;
            sampleSize2 = sampleSize1;
            sampleSize1 = sampleSize0;
            sampleSize0 = currentDownloadSize;

            sampleTime6 = sampleTime5;
            sampleTime5 = sampleTime4;
            sampleTime4 = sampleTime3;
            sampleTime3 = sampleTime2;
            sampleTime2 = sampleTime1;
            sampleTime1 = lastTime;
        } else if (sampleSize7 == 0) {
            networkSpeed = (currentDownloadSize - sampleSize6) / (currentTime - sampleTime6);
            sampleSize7 = sampleSize6;
            sampleSize6 = sampleSize5;
            sampleSize5 = sampleSize4;
            sampleSize4 = sampleSize3;
            sampleSize3 = sampleSize2;
            sampleSize2 = sampleSize1;
            sampleSize1 = sampleSize0;
            sampleSize0 = currentDownloadSize;

            sampleTime7 = sampleTime6;
            sampleTime6 = sampleTime5;
            sampleTime5 = sampleTime4;
            sampleTime4 = sampleTime3;
            sampleTime3 = sampleTime2;
            sampleTime2 = sampleTime1;
            sampleTime1 = lastTime;
        } else if (sampleSize8 == 0) {
            networkSpeed = (currentDownloadSize - sampleSize7) / (currentTime - sampleTime7);
            sampleSize8 = sampleSize7;
            sampleSize7 = sampleSize6;
            sampleSize6 = sampleSize5;
            sampleSize5 = sampleSize4;
            sampleSize4 = sampleSize3;
            sampleSize3 = sampleSize2;
            sampleSize2 = sampleSize1;
            sampleSize1 = sampleSize0;
            sampleSize0 = currentDownloadSize;

            sampleTime8 = sampleTime7;
            sampleTime7 = sampleTime6;
            sampleTime6 = sampleTime5;
            sampleTime5 = sampleTime4;
            sampleTime4 = sampleTime3;
            sampleTime3 = sampleTime2;
            sampleTime2 = sampleTime1;
            sampleTime1 = lastTime;
        } else if (sampleSize9 == 0) {
            networkSpeed = (currentDownloadSize - sampleSize8) / (currentTime - sampleTime8);
            sampleSize9 = sampleSize8;
            sampleSize8 = sampleSize7;
            sampleSize7 = sampleSize6;
            sampleSize6 = sampleSize5;
            sampleSize5 = sampleSize4;
            sampleSize4 = sampleSize3;
            sampleSize3 = sampleSize2;
            sampleSize2 = sampleSize1;
            sampleSize1 = sampleSize0;
            sampleSize0 = currentDownloadSize;

            sampleTime9 = sampleTime8;
            sampleTime8 = sampleTime7;
            sampleTime7 = sampleTime6;
            sampleTime6 = sampleTime5;
            sampleTime5 = sampleTime4;
            sampleTime4 = sampleTime3;
            sampleTime3 = sampleTime2;
            sampleTime2 = sampleTime1;
            sampleTime1 = lastTime;
        } else {
            networkSpeed = (currentDownloadSize - sampleSize9) / (currentTime - sampleTime9);
            sampleSize9 = sampleSize8;
            sampleSize8 = sampleSize7;
            sampleSize7 = sampleSize6;
            sampleSize6 = sampleSize5;
            sampleSize5 = sampleSize4;
            sampleSize4 = sampleSize3;
            sampleSize3 = sampleSize2;
            sampleSize2 = sampleSize1;
            sampleSize1 = sampleSize0;
            sampleSize0 = currentDownloadSize;

            sampleTime9 = sampleTime8;
            sampleTime8 = sampleTime7;
            sampleTime7 = sampleTime6;
            sampleTime6 = sampleTime5;
            sampleTime5 = sampleTime4;
            sampleTime4 = sampleTime3;
            sampleTime3 = sampleTime2;
            sampleTime2 = sampleTime1;
            sampleTime1 = lastTime;
        }

        lastTime = currentTime;
    }

    /**
     * Refreshes speed and remaining time, pushes them to the UI, then checks storage. NoMemory
     * propagates through runDownloadThreadsTillFinish to the catch in downloadNormalFile.
     */
    private void updateDownloadInfo() throws NoMemory {
        updateDownloadedPathSize();
        if (networkSpeed < 0) networkSpeed = 0 - networkSpeed;
        fakeShowNetworkSpeed();
        if (downloadSize > previousDownloadedSize) {
            // Remaining seconds scale elapsed time by bytes left over bytes done this run.
            // Example: 20,000 ms × 30,000,000 / 10,000,000 / 1,000 = 60.
            remainingTime = (long) ((totalTime * (totalSize - downloadSize)) / (downloadSize - previousDownloadedSize) / 1000);
        }

        // Never shows zero while bytes remain.
        if (remainingTime == 0 && (totalSize - downloadSize > 0)) {
            remainingTime = 1;
        }

        updateProcessUI(null);
        if (!checkAvailableStorage()) {
            throw new NoMemory("Storage is full");
        }
    }

    /**
     * Sets the corrected byte count as both current and previous progress, so speed and remaining
     * time count only new bytes.
     */
    private void updateUncompletedDownloadInfo(long downloadSize) {
        Log.d(TAG, "need update uncompleted download info: " + this.downloadSize + " --- " + downloadSize);
        this.downloadSize = downloadSize;
        previousDownloadedSize = downloadSize;
        taskUrl.setTempSize(downloadSize);
        downloadPercent = (int) (this.downloadSize * 100 / totalSize);
        taskUrl.setPercent((int) downloadPercent);
    }

    /**
     * Stores a finished row before the rename and the listener call, so the listener sees the
     * final state.
     */
    private void completeWithoutDownload() {
        createCompletedTaskWithData();
        createNotification();
        storeCompletedTask();
        informCompletedTask();
        showCompletedNotification();
    }

    /**
     * A fresh TaskUrl is used because the task has no stored row to update.
     */
    private void createCompletedTaskWithData() {
        taskUrl = new TaskUrl();
        bindDataForCompletedTask();
        taskUrl.setPath(path);
    }

    private void createNotification() {
        if (needShowNotification()) {
            mNotificationHelper.createNotification((int) taskId, name, suffix);
        }
    }

    private void storeCompletedTask() {
        db.createTask(taskUrl);
        db.deleteAllThreadDone(taskUrl.getId());

        tempFile.renameTo(file);
        name = file.getName();
    }

    private void informCompletedTask() {
        if (listener != null) {
            listener.finishDownload(this);
        }
    }

    private void showCompletedNotification() {
        if (needShowNotification()) {
            Toast.makeText(context, "\"" + taskUrl.getName() + "\"" + context.getResources().getString(R.string.toast_completed), Toast.LENGTH_LONG).show();
            mNotificationHelper.completed((int) taskId, suffix);
        } else {
            mNotificationHelper.createStopServiceIntent();
        }
    }

    /**
     * Deletes any temporary file and its row before storing a new failed row.
     */
    private void errorWithoutDownload() {
        replaceTempFile();
        createErrorTaskWithData();
        createNotification();
        storeErrorTask();
        informErrorTask();
        showErrorNotification();
    }

    /**
     * Applies the same pauseAble rules as setErrorForDownloadTask to a new row.
     */
    private void createErrorTaskWithData() {
        taskUrl = new TaskUrl();
        bindDataForErrorTask();
        taskUrl.setPath(path);
        if (errorCode / 100 == 4) {
            taskUrl.setPauseAble(2);
        }

        if (!checkResume) {
            taskUrl.setPauseAble(0);
        }
    }

    private void storeErrorTask() {
        db.createTask(taskUrl);
    }

    private void informErrorTask() {
        if (error instanceof NoMemory) {
            listener.outOfMemoryDownload(this, taskUrl, tempFile.length(), error);
        } else {
            listener.errorDownload(this, error);
        }
    }

    private void showErrorNotification() {
        if (needShowNotification()) {
            mNotificationHelper.error((int) taskId, suffix);
        } else {
            mNotificationHelper.createStopServiceIntent();
        }
    }

    /**
     * Notifications need the public setting. A pro user's hidden task also needs the private
     * setting. The hidden flag is read from the current taskUrl.
     */
    private boolean needShowNotification() {

        return settingManager.getShowNotificationPublic()
                && (!(SharedUserSubscriptionInfo.getSharedInstance().isProVersion())
                || !(taskUrl.getHidden()) || settingManager.getShowNotificationPrivate());
    }

    /**
     * Marks the row done under the final name, with tempSize equal to the full size.
     */
    private void bindDataForCompletedTask() {
        taskUrl.setName(file.getName());
        taskUrl.setSize(totalSize);
        taskUrl.setUrl(url);
        taskUrl.setSpeed((int) networkSpeed);
        taskUrl.setPercent((int) downloadPercent);
        taskUrl.setTime((int) remainingTime);
        taskUrl.setTempSize(totalSize);
        taskUrl.setTotalTime((int) totalTime + timeBefore);
        taskUrl.setStatus("done");
        taskUrl.setHidden(isHidden);
        taskUrl.setNumberThread(numberThread);
    }

    /**
     * ******************************************
     * set getData
     */

    public int getPauseable() {
        return pauseable;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    //interrupt mean pause download
    public boolean isInterrupt() {
        return interrupt;
    }

    /**
     * Setting true has the same effect on the poll loop as stopTask, without the notification and
     * listener calls.
     */
    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    /**
     * A 4xx code here changes the error messages and the pauseAble value stored on failure.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * False makes a failed row non-resumable.
     */
    public void setCheckResume(boolean checkResume) {
        this.checkResume = checkResume;
    }

    public boolean getHidden() {
        return isHidden;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * Any non-null error makes hasError true, which ends the poll loop at its next check.
     */
    public void setError(Throwable e) {
        Log.d(TAG, "setError: " + e.getMessage());
        error = e;
    }

    public int getNumberResume() {
        return numberResume;
    }

    public int getNumberThread() {
        return numberThread;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public long getDownloadedSize() {
        return downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadPercent() {
        return downloadPercent;
    }

    public long getDownloadSpeed() {
        return networkSpeed;
    }

    public DatabaseHelper getDatabase() {
        return db;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getDownloadSize() {
        return downloadSize + previousDownloadedSize;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Monitor notified by notifyControlObj and checkInterrupt.
     */
    public Object getControlObj() {
        return controlObj;
    }

    public void setLaggy(boolean laggy) {
        this.laggy = laggy;
    }

    /**
     * Per-slot progress as a fraction capped at 1. Example: 30,000 done plus 10,000 downloading of
     * 80,000 gives 0.5.
     */
    public ArrayList<Float> getListPercent() {
        ArrayList<Float> listPercent = new ArrayList<>();
        for (int i = 0; i < numberThread; i++) {
            float percent = ((listSizeDownloaded[i] + listSizeDownloading[i]) * 100) / ((float) listSizeTotal[i]);
            if (percent > 100) percent = 100;
            listPercent.add((Float) (percent / 100));
        }
        return listPercent;
    }

    /**
     * The stone: index of the first part not yet started. Lower indexes are running or done. It is
     * stored in the row so a resume starts from it.
     */
    int indexFirstWaitingThread = 0;
    /**
     * waitCount and lastCheck drive the wake backoff in checkInterrupt; hasWaitingThread and
     * hasAliveThread are recomputed on every poll.
     */
    private int waitCount;
    private boolean hasWaitingThread, hasAliveThread;
    private long lastCheck;

    /**
     * Adds each part's total and finished bytes to its slot; it does not reset the counters first.
     * Example: origin 51,200 with 10,000 left credits 41,200 done. A part with no sizes stored
     * falls back to partSize.
     */
    public void updateListPercentDownloadingData(List<DownloadThreadData> downloadThreadDatas) {
        int numThread = listSizeDownloading.length;

        if (downloadThreadDatas != null) {
            for (int index = 0; index < downloadThreadDatas.size(); ++index) {
                int iThread = index % numThread;
                DownloadThreadData currentDownloadThreadData = downloadThreadDatas.get(index);
                long size = currentDownloadThreadData.getOriginSize();
                if (size == 0) {
                    if (currentDownloadThreadData.getSize() == 0) {
                        size = partSize;
                    } else {
                        size = currentDownloadThreadData.getSize();
                    }
                }

                listSizeTotal[iThread] += size;
                listSizeDownloaded[iThread] += size - currentDownloadThreadData.getSize();
            }
        }
    }

    /**
     * Synchronized so concurrent callers do not interleave writes of the task row and the part
     * row. The task row is cached after the first lookup. updateSize is added to tempSize and
     * removed from the part's remaining size, never going below zero, and the part's start moves
     * forward by the same amount. Example: 51,200 remaining from byte 0 with updateSize 4,096
     * leaves 47,104 from byte 4,096. Once the task has an error only the part row is written, so a
     * thread ending late leaves the failed row as it is.
     */
    public void updateTaskAndThreadInDb(String checkedFileName, String path, int startThreadIndex, long updateSize, long start) {
        synchronized (this) { // chan luon
            try {
                if ((taskUrlForUpdatingInfo != null) || (taskUrlForUpdatingInfo = db.getTaskByName(checkedFileName, path)) != null) {

                    taskUrlForUpdatingInfo.setTempSize(taskUrlForUpdatingInfo.getTempSize() + updateSize);
                    taskUrlForUpdatingInfo.setStone(indexFirstWaitingThread);

                    if (interrupt) {
                        taskUrlForUpdatingInfo.setStatus("pausing");
                    }

                    if (error == null) db.updateTask(taskUrlForUpdatingInfo);

                    // The part row comes from the in-memory list indexed by part number, so
                    // allDownloadThreadData must hold every part of this task.
                    DownloadThreadData tmpDownloadThreadData = allDownloadThreadData.get(startThreadIndex);
                    tmpDownloadThreadData.setSize((tmpDownloadThreadData.getSize() - updateSize) > 0 ? tmpDownloadThreadData.getSize() - updateSize : 0);
                    tmpDownloadThreadData.setStartByte(start + updateSize);
                    db.updateThreadData(tmpDownloadThreadData);
                }
            } catch (CursorIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * For slots below the stone, a thread that was never started is started and its start saved. A
     * terminated thread whose stored part still has bytes is rebuilt from the saved start and
     * restarted. A live thread marks the pass as running.
     */
    private void reActiveOldDownloadThread(ArrayList<DownloadThread> downloadThreads) {
        DownloadThread currentDownloadThread;
        DownloadThreadData currentDownloadThreadData;

        for (int index = 0; index < indexFirstWaitingThread; ++index) {
            currentDownloadThread = downloadThreads.get(index);
            if (currentDownloadThread != null) {

                if (currentDownloadThread.getState() == Thread.State.NEW) {
                    currentDownloadThread.start();

                    updateTaskAndThreadInDb(tempFile.getName(), path, index, 0, currentDownloadThread.getStart());

                    hasAliveThread = true;
                    hasWaitingThread = false;
                } else if (currentDownloadThread.getState() == Thread.State.TERMINATED) {
                    currentDownloadThreadData = db.getThreadDataByTaskIdAndStt((int) taskId, index);

                    if (currentDownloadThreadData.getSize() > 0) {
                        currentDownloadThread = new DownloadThread(this, index, currentDownloadThreadData.getStartByte(),
                                (currentDownloadThreadData.getStartByte() + currentDownloadThreadData.getSize() - 1), url,
                                context, tempFile.getName(), path, pauseable, isHidden);

                        downloadThreads.set(index, currentDownloadThread);
                        currentDownloadThread.start();

                        hasAliveThread = true;
                        hasWaitingThread = false;
                    }
                } else {
                    hasAliveThread = true;
                    if (currentDownloadThread.getState() != Thread.State.WAITING) {
                        hasWaitingThread = false;
                    }
                }
            }
        }
    }

    /**
     * Percent-encodes characters. A space becomes %20, as URLEncoder's '+' is a literal plus in a path. No output contains
     * '$' or '\', so replaceAll takes each one literally. No output contains a character from this
     * list, so the order of replacements does not change the result. '%' itself is left alone.
     */
    public static String replaceInvalidCharacter(String s) {
        try {
            s = s.replaceAll("\\^", URLEncoder.encode("^", "UTF-8"));
            s = s.replaceAll("\\{", URLEncoder.encode("{", "UTF-8"));
            s = s.replaceAll("\\}", URLEncoder.encode("}", "UTF-8"));
            s = s.replaceAll("\\|", URLEncoder.encode("|", "UTF-8"));
            s = s.replaceAll("\\\\", URLEncoder.encode("\\", "UTF-8"));
            s = s.replaceAll("\\[", URLEncoder.encode("[", "UTF-8"));
            s = s.replaceAll("\\]", URLEncoder.encode("]", "UTF-8"));
            s = s.replaceAll("`", URLEncoder.encode("`", "UTF-8"));
            s = s.replaceAll("<", URLEncoder.encode("<", "UTF-8"));
            s = s.replaceAll(">", URLEncoder.encode(">", "UTF-8"));
            s = s.replaceAll("#", URLEncoder.encode("#", "UTF-8"));
            s = s.replaceAll("\"", URLEncoder.encode("\"", "UTF-8"));
            s = s.replaceAll(" ", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    public String get_status() {
        return _status;
    }
}
