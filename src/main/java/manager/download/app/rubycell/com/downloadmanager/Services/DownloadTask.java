/*
 * Downloads one URL into a temporary file beside the target and renames it on success. It runs as
 * an AsyncTask: the background step does the transfer, and onPostExecute records the outcome in
 * the database and in notifications. When the size is known and above 1 byte, download splits the
 * file into parts and stores one ThreadTask row per part. It polls up to numberThread
 * DownloadThread workers and swaps a pending part into a slot when its worker ends; a size of
 * exactly 1 uses a single DownloadThreadUnknowsize stream instead. Workers write into the shared
 * temp file at their own offsets, report progress through bytecopy, and report failures through
 * the shared error and errorCode fields; workers that get a 5xx reply wait on controlObj until the
 * polling loop wakes them. stopTask sets interrupt, which every copy and polling loop checks, and
 * onPostExecute reads interrupt, error and the result to choose between done, pausing and error.
 */
package manager.download.app.rubycell.com.downloadmanager.Services;

import a.a.a.c.c.h;
import a.a.a.c.f_2;
import a.a.a.s;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.rubycell.apps.internet.download.manager.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Entity.ThreadTask;
import manager.download.app.rubycell.com.downloadmanager.Error.DownloadException;
import manager.download.app.rubycell.com.downloadmanager.Error.FileAlreadyExistException;
import manager.download.app.rubycell.com.downloadmanager.Error.NoMemoryException;
import manager.download.app.rubycell.com.downloadmanager.Http.AndroidHttpClient;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.BasicFile;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.FileFactory;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.NewRandomAccessFile;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.RandomAccessFileFactory;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.AnalyticUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

import org.apache.http.conn.ConnectTimeoutException;

@SuppressLint("NewApi")
public class DownloadTask extends AsyncTask<Void, Integer, Long> {

    private static final String TAG = "DownloadTask";

    /**
     * Each worker reads the response body in reads of up to this many bytes; the throttled path
     * may split one read further into smaller slices.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Bytes are written to name plus this suffix, and database rows are looked up by that suffixed
     * name while the download runs; onPostExecute renames the file to the plain name only after a
     * successful run.
     */
    public static final String TEMP_SUFFIX = ".downloading";
    public static final String TEMP_PREFIX = "downloading_";
    /**
     * How many parts have been handed out; downloadThreads.get(stone) is the next pending part. It
     * is stored in the task row by save and on pause or error, and a resumed run restarts workers
     * only among the parts below the stored value.
     */
    int stone = 0;
    private DownloadTaskListener listener;

    /**
     * Progress in bytes as the polling loop computes it: finished parts plus active parts plus
     * bytes kept from an earlier run.
     */
    private long downloadSize = 0;
    /**
     * Bytes recorded by an earlier run, read from the task row's tempsize on resume; zero on a
     * fresh start.
     */
    private long previousFileSize = 0;
    /**
     * Expected length given by the caller. A value below 1 makes download fail with -1, and
     * exactly 1 selects the single-stream branch.
     */
    private long totalSize = 0;
    /**
     * timef and sizf hold the newest progress sample, and time1f..time9f with siz1f..siz9f hold
     * older ones, newest first; timel and sizl hold the current sample. A size slot holding 0
     * counts as empty.
     */
    private long timef = 0;
    private long time1f = 0;
    private long time2f = 0;
    private long time3f = 0;
    private long time4f = 0;
    private long time5f = 0;
    private long time6f = 0;
    private long time7f = 0;
    private long time8f = 0;
    private long time9f = 0;
    private long timel = 0;
    private long siz4f = 0;
    private long siz5f = 0;
    private long siz6f = 0;
    private long siz7f = 0;
    private long siz8f = 0;
    private long siz9f = 0;
    private long siz3f = 0;
    private long siz2f = 0;
    private long siz1f = 0;
    private long sizf = 0;
    private long sizl = 0;

    private long downloadPercent = 0;
    /**
     * Bytes per millisecond, because the sample window divides a byte difference by a millisecond
     * difference.
     */
    private long networkSpeed = 0;
    /**
     * Set in onPreExecute; totalTime is measured from it, and the first speed sample measures from
     * it through timef.
     */
    private long previousTime = 0;
    private long totalTime = 0;
    /**
     * Estimated seconds left, derived from the average rate of this run at the last speed sample.
     */
    private long time_ = 0;
    /**
     * May be set by the background step or by any worker. A non-null value ends the polling loop
     * after the current pass and sends onPostExecute to its error branch.
     */
    Throwable error = null;
    /**
     * Last status outside 200 and 206 that a worker recorded. A 4xx value picks the "Internet
     * connection problems" message and stores pauseable 2 on error.
     */
    int errorCode;
    /**
     * Set by stopTask. When true, a stopped task removes its notification instead of showing it as
     * paused.
     */
    private boolean needClearNotification = false;
    private BasicFile file;
    private BasicFile tempFile;
    private String url;
    private String path;
    /**
     * Zero means parts cannot be resumed: download then deletes any existing temp file and its
     * row. download also forces it to zero when the file yields fewer parts than threads.
     */
    private int pauseable;
    /**
     * Database row id once download creates or finds the row, and also the notification id. Before
     * that it holds -1 or the task count plus one from the constructors, and 1 on the offline and
     * size-below-1 paths.
     */
    private long taskid;
    private NotificationHelper mNotificationHelper;
    /**
     * The task's database row. download replaces it with the stored row on resume or fills it for
     * a new row, and onPostExecute reloads it by temp name.
     */
    private TaskUrl taskUrl = new TaskUrl();
    /**
     * Per-part rows, indexed by part number, holding the next start byte and the bytes still to
     * fetch.
     */
    private List<ThreadTask> threads = new ArrayList<ThreadTask>();
    /**
     * How many byte ranges the file is split into.
     */
    private long number_Part = 0;
    /**
     * How many slots the polling loop watches. It is reloaded from the stored row on resume and
     * set to 1 when only one part exists.
     */
    private int numberThread;
    private int numberResume;
    private String name;
    /**
     * Type value looked up from the name's extension and passed to every notification call.
     */
    private String suff = "";
    Context context;
    /**
     * Monitor shared with the workers. A worker that got a 5xx reply waits on it, and the polling
     * loop notifies it to let those workers retry or to release them when the run stops.
     */
    Object controlObj;
    /**
     * volatile because the worker copy loops read it while stopTask and download write it from
     * other threads.
     */
    volatile boolean interrupt;
    SettingManager settingManager;
    DatabaseHelper db;
    private boolean isHidden;
    private String _status;

    public String get_status() {
        return _status;
    }

    public void set_status(String status) {
        this._status = status;
    }

    public boolean getHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    /**
     * Builds the final and temp file handles from path and name and keeps the caller's size and
     * counters. When the application object is a DownloadManagerApplication, it also takes that
     * application's database and looks up the type value for the name's extension. download and
     * onPostExecute use db without checking it, so the task expects to run under that application.
     */
    public DownloadTask(Context context, int pauseable, String url, String path, String name, int numberThread, long size, DownloadTaskListener listener,
            boolean interrupt, int numberResume, long taskid, boolean isHidden, String status) {
        this.url = url;
        this.pauseable = pauseable;
        this.listener = listener;
        this.name = name;
        this.file = FileFactory.createBasicFile(new File(path, name));
        // The temp file sits next to the final one, and every worker opens it by name and
        // savePath.
        this.tempFile = FileFactory.createBasicFile(new File(path, name + TEMP_SUFFIX));
        this.context = context;
        this.totalSize = size;
        this.numberResume = numberResume;
        this.path = path;
        this.numberThread = numberThread;
        this.interrupt = interrupt;
        this.taskid = taskid;
        this.isHidden = isHidden;
        this._status = status;
        mNotificationHelper = NotificationHelper.getInstance(context);
        this.controlObj = new Object();
        settingManager = new SettingManager(context);
        if (getContext().getApplicationContext() instanceof DownloadManagerApplication) {
            db = ((DownloadManagerApplication)getContext().getApplicationContext()).getDatabase();
            // substring(1) drops the first character of the suffix that NetworkUtils returns for
            // the name before the type lookup.
            suff = db.getType(NetworkUtils.getSuffixFormUrl(name).substring(1));
        }
        Log.d(TAG, "Create download task id = " + this.taskid);
    }

    /**
     * Constructor for a task without a known id: it passes -1, then replaces that with the
     * database task count plus one when the database is available. download later overwrites
     * taskid with the stored or newly created row id.
     */
    public DownloadTask(Context context, int pauseable, String url, String path, String name, int numberThread, long size, DownloadTaskListener listener,
            boolean interrupt, int numberResume, boolean isHidden, String status) {
        this(context, pauseable, url, path, name, numberThread, size, listener, interrupt, numberResume, -1, isHidden, status);
        if (getContext().getApplicationContext() instanceof DownloadManagerApplication) {
            db = ((DownloadManagerApplication)getContext().getApplicationContext()).getDatabase();
            taskid = db.getTaskCount() + 1;
        }
    }

    public int getPauseable() {
        return pauseable;
    }

    public DatabaseHelper getDatabase() {
        return db;
    }

    public long getTime_() {
        return time_;
    }

    public int getNumberThread() {
        return numberThread;
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public int getNumberResume() {
        return numberResume;
    }

    public void setNumberResume(int numberResume) {
        this.numberResume = numberResume;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTaskid() {
        return taskid;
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

    public boolean isInterrupt() {
        return interrupt;
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    public long getDownloadPercent() {
        return downloadPercent;
    }

    public long getDownloadedSize() {
        return downloadSize;
    }

    public long getDownloadSize() {
        return downloadSize + previousFileSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadSpeed() {
        return networkSpeed;
    }

    public long getTotalTime() {
        return totalTime;
    }

    @Override
    protected void onPreExecute() {
        // The run clock and the time of the first speed sample start at the same instant, so the
        // first sample measures from here.
        previousTime = System.currentTimeMillis();
        timef = previousTime;
        if (listener != null) {
            listener.preDownload(this);
        }
    }

    /**
     * Runs download on the background thread and stores any exception in error while returning -1.
     * Failures therefore reach onPostExecute through error rather than by propagating. errorCode
     * is reset before any worker can set it.
     */
    @Override
    protected Long doInBackground(Void... params) {
        long result = -1;
        errorCode = 0;
        try {
            result = download();
        } catch (NetworkErrorException e) {
            e.printStackTrace();
            error = e;
        } catch (FileAlreadyExistException e) {
            e.printStackTrace();
            error = e;
        } catch (NoMemoryException e) {
            e.printStackTrace();
            error = e;
        } catch (IOException e) {
            e.printStackTrace();
            error = e;
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
        }
        return result;
    }

    /**
     * Runs on the UI thread with the background result. It reloads the row by temp name, then
     * chooses success when the result is not -1 and there was neither a stop nor an error,
     * otherwise pause when interrupt is set, otherwise error. When no row is found, the only
     * action is removing the notification of a stopped task that asked for it.
     */
    @Override
    protected void onPostExecute(Long result) {
        taskUrl = db.getTaskByName(tempFile.getName(), path);
        Log.d(TAG, "post execute " + url + " - " + interrupt + " - " + needClearNotification
                + " id = " + this.taskid);
        if (taskUrl == null) {
            if (interrupt && needClearNotification) {
                mNotificationHelper.deleteNotification((int) taskid);
            }
        } else {

            // Success marks the row done with the full size as tempsize, deletes its part rows,
            // and renames the temp file to the final name; the row's name is set to the final name
            // first.
            if (result != -1 && !interrupt && error == null) {
                AnalyticUtils.sendEvent(context, "SUCCESS", "Download success", null);
                Log.d(TAG, "TT =" + totalSize);
                taskUrl.setName(file.getName());
                taskUrl.setSize(totalSize);
                taskUrl.setUrl(url);
                taskUrl.setSpeed((int) networkSpeed);
                taskUrl.setPercent((int) downloadPercent);
                taskUrl.setTime_((int) time_);
                taskUrl.setTempsize(totalSize);
                // timebefore holds the time stored by an earlier run, so the saved total covers
                // every run of this download.
                taskUrl.setTotaltime((int) totalTime + timebefore);
                taskUrl.setStatus("done");
                taskUrl.setNumberthread(numberThread);
                db.updateTask(taskUrl);
                db.deleteAllThreadDone(taskUrl.getId());
                tempFile.renameTo(file);
                name = file.getName();
                if (listener != null) {
                    listener.finishDownload(this);
                }
                Log.d(TAG, "Complete noti5 id = " + this.taskid);
                if (checkShowNotification()) {
                    Toast.makeText(context,
                                    "\"" + taskUrl.getName() + "\"" + context.getResources().getString(R.string.toast_completed), Toast.LENGTH_LONG)
                            .show();
                    mNotificationHelper.completed((int) taskid, suff);
                }
            } else if (interrupt) {
                taskUrl.setStone(stone);
                taskUrl.setSpeed((int) networkSpeed);
                taskUrl.setStatus("pausing");
                taskUrl.setPercent((int) downloadPercent);
                taskUrl.setTotaltime((int) totalTime + timebefore);
                db.updateTask(taskUrl);
                Log.d(TAG, "Pause noti5 id = " + this.taskid);
                if (needClearNotification) {
                    mNotificationHelper.deleteNotification((int) taskid);
                } else {
                    listener.pauseDownload(this);
                    if (checkShowNotification()) {
                        mNotificationHelper.pause((int) taskid, suff);
                    }
                }
            } else if (error != null) {
                // The error branch updates the row and notifies only when a listener is set.
                if (listener != null) {
                    taskUrl.setStone(stone);
                    taskUrl.setName(name);
                    taskUrl.setSize(totalSize);
                    taskUrl.setUrl(url);
                    taskUrl.setSpeed((int) networkSpeed);
                    taskUrl.setPercent((int) downloadPercent);
                    taskUrl.setTime_((int) time_);
                    taskUrl.setTempsize(downloadSize);
                    taskUrl.setTotaltime((int) totalTime + timebefore);
                    taskUrl.setStatus("erorr");
                    taskUrl.setNumberthread(numberThread);
                    // A 4xx status stores pauseable 2. When a worker saw a plain 200 reply to a
                    // range request, checkresume is false and pauseable 0 is stored; because that
                    // assignment comes second, it wins over the 4xx value.
                    if (errorCode / 100 == 4) {
                        taskUrl.setPauseable(2);
                    }
                    if (!checkresume) {
                        taskUrl.setPauseable(0);
                    }
                    Log.d(TAG, "error ============" + errorCode);
                    db.updateTask(taskUrl);
                    listener.errorDownload(this, error);
                    Log.d(TAG, "Error noti5 id = " + this.taskid);
                    if (checkShowNotification()) {
                        mNotificationHelper.error((int) taskid, suff);
                    }
                    AnalyticUtils.sendEvent(context, "ERROR", "Download fail", null);
                }
            }
        }
    }

    /**
     * Returns false only when the user has the pro version, the row is hidden and the
     * private-notification setting is off; every other combination shows notifications. It reads
     * taskUrl, so its answer depends on which row download has loaded by then.
     */
    private boolean checkShowNotification() {
        return (!SharedUserSubscriptionInfo.getSharedInstance().checkIsProVersion() || !taskUrl
                .getHidden()) || settingManager.getShowNotificationPrivate();
    }

    /**
     * Sets interrupt so the polling loop and the worker copy loops stop. With need true, it also
     * removes the notification now and makes onPostExecute clear rather than show a pause.
     * onCancelled is invoked directly, and the AsyncTask is not cancelled here, so doInBackground
     * ends through the interrupt checks.
     */
    public void stopTask(boolean need) {
        Log.d(TAG, "Stop task " + need);
        interrupt = true;
        needClearNotification = need;
        if (need) {
            mNotificationHelper.deleteNotification((int) taskid);
        }
        onCancelled();
    }

    /**
     * Checks the network and free space, splits the file into parts, creates or resumes the task
     * and part rows, starts workers, and polls them until every part is written or the run stops.
     * It returns the byte count written. A size of exactly 1 takes the single-stream branch at the
     * end instead.
     */
    private long download() throws NetworkErrorException, IOException, NoMemoryException {
        boolean autoSendEmail = settingManager.getAutoSendEmail();

        // When offline, the task fails before any row is touched and uses notification id 1.
        if (!NetworkUtils.isOnline(context)) {
            this.taskid = 1;
            mNotificationHelper = NotificationHelper.getInstance(context);
            Log.d(TAG, "Create noti5 id = " + this.taskid);
            if (checkShowNotification()) {
                mNotificationHelper.createNotification((int) this.taskid, "Network Disconnect", suff);
            }
            throw new NetworkErrorException("Network Disconnect");
        }
        long availableSize = StorageUtils.getAvailableStorage();
        // Only the bytes still missing beyond the temp file's current length must fit: a 100 MiB
        // file with 40 MiB already on disk needs 60 MiB free.
        if ((totalSize) - (tempFile.length()) > availableSize) throw new NoMemoryException("SD CARD FUll.");
        long chunk;
        // A size below 1 stores an error and returns -1, so onPostExecute takes the error branch.
        if (totalSize < 1) {
            this.taskid = 1;
            error = new DownloadException("Something wrong with your  connection? ");
            return -1;
        }
        // part size grows with the file size
        if (numberThread > 1 && pauseable > 0) {
            // Above 500 MiB parts are 20 MiB, above 50 MiB they are 2 MiB, and otherwise 160 KiB.
            if (totalSize > 500 * 1024 * 1024)
                chunk = 20 * 1024 * 1024;
            else if (totalSize > 50 * 1024 * 1024) {
                chunk = 2 * 1024 * 1024;
            } else {
                chunk = 160 * 1024;
            }
            // Ceiling division: a 100 MiB file with 2 MiB parts gives 50 parts, and 101 MiB gives
            // 51 with a shorter last part.
            number_Part = ((totalSize) + chunk - 1) / (chunk);

            // A file yielding fewer parts than threads is spread evenly over the threads instead,
            // as long as one chunk is smaller than the file. For example, 200 KiB with 4 threads
            // first gives 2 parts, then 4 parts of 51200 bytes.
            if (number_Part < numberThread && chunk < totalSize) {
                number_Part = numberThread;
                chunk = (totalSize) / number_Part;
            }
        } else {
            // With one thread or no resume support, a single part spans the whole file.
            number_Part = 1;
            chunk = totalSize;
        }
        // When fewer parts than threads remain, resuming is turned off: a 100 KiB file with 4
        // threads stays one 160 KiB-sized part, so pauseable becomes 0.
        if (number_Part < numberThread)
            pauseable = 0;

        // Exactly 1 byte selects the single-stream branch in the else below.
        if (totalSize != 1) {
            ArrayList<DownloadThread> downloadThreads = new ArrayList<DownloadThread>();
            // Without resume support, a leftover temp file and its row are discarded so the
            // download starts again from byte 0.
            if (pauseable == 0 && tempFile.exists()) {
                if (db.getTaskByName(tempFile.getName(), path) != null) {
                    TaskUrl oldTask = db.getTaskByName(tempFile.getName(), path);
                    db.deleteTask(oldTask.getId());
                }
                tempFile.delete();
                tempFile = FileFactory.createBasicFile(new File(path, name + TEMP_SUFFIX));
            }
            // Looks up the row by temp name first. If none is found, it takes a row stored under
            // the final name and renames it to the temp name so the later lookups by temp name
            // find it.
            TaskUrl taskByName = db.getTaskByName(tempFile.getName(), path);
            if (taskByName == null) {
                taskByName = db.getTaskByName(name, path);
                if (taskByName != null) {
                    taskByName.setName(tempFile.getName());
                    db.updateTask(taskByName);
                }
            }
            // Any matching row from getTaskByNameQ, under either name, is deleted before the run
            // starts.
            TaskUrl taskQ = db.getTaskByNameQ(name, path);
            if (taskQ == null) {
                taskQ = db.getTaskByNameQ(tempFile.getName(), path);
            }
            if (taskQ != null) {
                db.deleteTaskQ(taskQ.getId());
            }
            NewRandomAccessFile[] raf = new NewRandomAccessFile[(int) number_Part];
            // Resuming needs resume support, an existing temp file and a stored row. The row
            // supplies the id, stone, thread count, part rows, earlier byte count and earlier
            // time. Progress starts from the stored tempsize: 30 MiB of 120 MiB gives 25 percent.
            if (pauseable > 0 && tempFile.exists() && taskByName != null) {
                try {
                    taskUrl = taskByName;
                    taskid = taskUrl.getId();
                    taskUrl.setStatus("doing");
                    db.updateTask(taskUrl);
                    stone = taskUrl.getStone();
                    numberThread = taskUrl.getNumberthread();
                    threads = db.getAllThreadByTask((int) taskid);
                    previousFileSize = taskUrl.getTempsize();
                    timebefore = taskUrl.getTotaltime();
                    downloadPercent = (previousFileSize * 100) / totalSize;
                    downloadSize = previousFileSize;
                    totalTime = System.currentTimeMillis() - previousTime;
                    networkSpeed = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mNotificationHelper = NotificationHelper.getInstance(context);
                Log.d(TAG, "Create noti5 name = " + name + " id = " + this.taskid);
                listener.resumeDownload(DownloadTask.this);
                if (checkShowNotification()) {
                    mNotificationHelper.createNotification((int) taskid, name, suff);
                }
                try {
                    // Rebuilds one worker per part from the part row's next start byte and
                    // remaining size. A part with size 0 is finished and gets a null slot, so that
                    // index i still equals the part number. Example: start 4194304 with size
                    // 1048576 gives end 5242879.
                    for (int i = 0; i < number_Part; i++) {
                        long size = threads.get(i).getStart_byte();
                        long size_int = threads.get(i).getStart_byte();
                        long size_thread = threads.get(i).getSize();
                        long end = size_int + size_thread - 1;
                        DownloadThread thread = new DownloadThread(DownloadTask.this, i, size,
                                end, url, context, tempFile.getName(), path,
                                pauseable, autoSendEmail, isHidden);
                        if (threads.get(i).getSize() > 0) {
                            downloadThreads.add(thread);
                        } else {
                            downloadThreads.add(null);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Moves the non-null workers among the first stone slots toward the front and
                // starts them, and stops starting once k exceeds numberThread.
                int k = 0;
                for (int i = 0; i < stone; i++) {
                    if (downloadThreads.get(i) != null) {
                        downloadThreads.set(k, downloadThreads.get(i));
                        DownloadThread mt = downloadThreads.get(k);
                        mt.start();
                        k=k+1;
                    }
                    if(k>numberThread)
                        break;
                }
            } else {
                // Fresh start: any stale row is deleted and a new row is created with stone equal
                // to numberThread, since that many parts start at once. One part row per part is
                // then created with size 0 and filled in below.
                if (taskByName != null) {
                    db.deleteTask(taskByName.getId());
                }
                stone = numberThread;
                downloadSize = 0;
                taskUrl.setName(tempFile.getName());
                taskUrl.setSize(totalSize);
                taskUrl.setUrl(url);
                taskUrl.setPath(path);
                taskUrl.setSuffix(suff);
                taskUrl.setTempsize(0);
                taskUrl.setStone(numberThread);
                taskUrl.setNumberthread(numberThread);
                taskUrl.setStatus("doing");
                taskUrl.setPauseable(pauseable);
                taskUrl.setSpeed((int) networkSpeed);
                taskUrl.setPercent((int) downloadPercent);
                taskUrl.setTime_((int) time_);
                taskUrl.setTotaltime((int) totalTime);
                taskUrl.setHidden(isHidden);
                taskid = db.createTask(taskUrl);
                for (int i = 0; i < number_Part; i++) {
                    ThreadTask thread1 = new ThreadTask();
                    thread1.setTask_id((int) taskid);
                    thread1.setSize(0);
                    thread1.setTempsize(0);
                    thread1.setStt(i);
                    thread1.setStart_byte(0);
                    thread1.setId((int) db.createThread(thread1));
                    threads.add(i, thread1);
                }
                mNotificationHelper = NotificationHelper.getInstance(context);
                Log.d(TAG, "Create noti5 name = " + name + " id = " + this.taskid);
                if (checkShowNotification()) {
                    mNotificationHelper.createNotification((int) taskid, name, suff);
                }
                try {
                    // Part i covers bytes i*chunk to i*chunk+chunk-1, and the last part ends at
                    // totalSize-1, taking the remainder. 204800 bytes over 3 parts of 68266 bytes
                    // gives a last part from 136532 to 204799, which is 68268 bytes.
                    long start = 0;
                    for (int i = 0; i < number_Part; i++) {
                        start = (i * chunk);
                        long end = start + chunk - 1;
                        if (i == number_Part - 1) {
                            end = (totalSize) - 1;
                        }
                        threads.get(i).setSize(end - start + 1);
                        threads.get(i).setStart_byte(start);
                        db.updateThread(threads.get(i));
                        downloadThreads.add(new DownloadThread(DownloadTask.this, i, start, end,
                                url, context, tempFile.getName(), path,
                                pauseable, autoSendEmail, isHidden));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With fewer parts than threads there is a single part, so only slot 0 starts and
                // numberThread drops to 1, and the polling loop then watches that slot alone.
                if (number_Part < numberThread) {
                    ((DownloadThread) downloadThreads.get(0)).start();
                    numberThread = 1;
                } else {
                    // Otherwise the first numberThread parts start, and the rest wait unstarted in
                    // their slots until the polling loop swaps them in.
                    for (int i = 0; i < numberThread; i++) {
                        if (downloadThreads.get(i) != null)
                            ((DownloadThread) downloadThreads.get(i)).start();
                    }
                }
            }

            // bytes of parts that already finished and were swapped out of the active slots
            long percent = 0;
            // bytes of the parts in the active slots
            long cal = 0;
            // Progress at the last speed sample; a new sample is taken only after progress has
            // grown past it.
            long size_d = previousFileSize;
            boolean running = true;
            boolean allWaiting = false;
            // Wait counts wake-ups sent while every live worker was waiting, and firstWait is when
            // that waiting began.
            int Wait = 0;
            long firstWait = 0;
            // Polls the workers without sleeping until none is running, the run is stopped, or an
            // error ends it.
            while (running) {
                // On a stop, waiting workers are woken so they see interrupt and return instead of
                // retrying.
                if (interrupt) {
                    synchronized (controlObj) {
                        controlObj.notifyAll();
                    }
                    break;
                }
                // when every thread waits for a server retry, wake them up one more time each second
                if (allWaiting) {
                    // Polling gives up after more than 10 wake-ups; Wait returns to 0 whenever the
                    // active slots report any copied bytes.
                    if (Wait > 10) {
                        break;
                    }
                    // Wake-up n is sent only after n seconds have passed since firstWait. The
                    // first is sent at once, and with Wait at 3 the next comes after 3 s.
                    if ((System.currentTimeMillis() - firstWait) > ((Wait * 1000))) {
                        synchronized (controlObj) {
                            ++Wait;
                            controlObj.notifyAll();
                        }
                    }
                } else {
                    firstWait = System.currentTimeMillis();
                }
                // Both flags are assumed until a worker in the scan below disproves them.
                allWaiting = true;
                running = false;
                cal = 0;
                for (int i = 0; i < numberThread; i++) {
                    DownloadThread thread = downloadThreads.get(i);
                    if (thread == null)
                        continue;
                    cal += thread.bytecopy;

                    if (thread.isAlive()) {
                        running = true;
                        // A live worker that is not in the WAITING state clears allWaiting.
                        if (thread.getState() != Thread.State.WAITING) {
                            allWaiting = false;
                        }
                    } else if (!interrupt && error == null && stone < number_Part) {
                        percent = percent + thread.bytecopy;
                        DownloadThread temp = downloadThreads.get(stone);
                        save(tempFile.getName(), path, stone, 0, temp.start);
                        downloadThreads.set(stone, thread);
                        downloadThreads.set(i, temp);
                        temp.start();
                        stone++;
                        running = true;
                    }
                }
                if (cal > 0)
                    Wait = 0;
                // Progress is the sum of finished parts, active parts and earlier bytes. A sum
                // over totalSize is held at totalSize minus 1.
                downloadSize = (percent + (cal) + previousFileSize);
                if (downloadSize > (totalSize)) {
                    downloadSize = (totalSize) - 1;
                }
                // Example: 30 MiB of 120 MiB gives 25.
                downloadPercent = (int) ((100.0f * (downloadSize)) / (totalSize));
                totalTime = System.currentTimeMillis() - previousTime;
                timel = System.currentTimeMillis();
                sizl = downloadSize;
                // A sample is taken only more than 500 ms after the newest one and only when
                // progress grew, so the elapsed time in every speed division is positive.
                if ((timel - timef) > 500 && downloadSize - size_d > 0 && !interrupt) {
                    size_d = downloadSize;
                    // speed over a window of up to ten earlier samples
                    if (sizf == 0) {
                        // The first sample measures from 0 bytes at the start time. Each later
                        // sample measures from the oldest filled slot and shifts every slot one
                        // place older, so the speed covers up to ten sample intervals.
                        networkSpeed = (sizl - sizf) / (timel - timef);
                        sizf = sizl;
                        timef = timel;
                    } else if (siz1f == 0) {
                        networkSpeed = (sizl - sizf) / (timel - timef);
                        siz1f = sizf;
                        time1f = timef;
                        sizf = sizl;
                        timef = timel;
                    } else if (siz2f == 0) {
                        networkSpeed = (sizl - siz1f) / (timel - time1f);
                        siz2f = siz1f;
                        time2f = time1f;
                        siz1f = sizf;
                        time1f = timef;
                        sizf = sizl;
                        timef = timel;
                    } else if (siz3f == 0) {
                        networkSpeed = (sizl - siz2f) / (timel - time2f);
                        siz3f = siz2f;
                        time3f = time2f;
                        siz2f = siz1f;
                        time2f = time1f;
                        siz1f = sizf;
                        time1f = timef;
                        sizf = sizl;
                        timef = timel;
                    } else if (siz4f == 0) {
                        networkSpeed = (sizl - siz3f) / (timel - time3f);
                        siz4f = siz3f;
                        time4f = time3f;
                        siz3f = siz2f;
                        time3f = time2f;
                        siz2f = siz1f;
                        time2f = time1f;
                        siz1f = sizf;
                        time1f = timef;
                        sizf = sizl;
                        timef = timel;
                    } else if (siz5f == 0) {
                        networkSpeed = (sizl - siz4f) / (timel - time4f);
                        siz5f = siz4f;
                        time5f = time4f;
                        siz4f = siz3f;
                        time4f = time3f;
                        siz3f = siz2f;
                        time3f = time2f;
                        siz2f = siz1f;
                        time2f = time1f;
                        siz1f = sizf;
                        time1f = timef;
                        sizf = sizl;
                        timef = timel;
                    } else if (siz6f == 0) {
                        networkSpeed = (sizl - siz5f) / (timel - time5f);
                        siz6f = siz5f;
                        time6f = time5f;
                        siz5f = siz4f;
                        time5f = time4f;
                        siz4f = siz3f;
                        time4f = time3f;
                        siz3f = siz2f;
                        time3f = time2f;
                        siz2f = siz1f;
                        time2f = time1f;
                        siz1f = sizf;
                        time1f = timef;
                        sizf = sizl;
                        timef = timel;
                    } else if (siz7f == 0) {
                        networkSpeed = (sizl - siz6f) / (timel - time6f);
                        siz7f = siz6f;
                        time7f = time6f;
                        siz6f = siz5f;
                        time6f = time5f;
                        siz5f = siz4f;
                        time5f = time4f;
                        siz4f = siz3f;
                        time4f = time3f;
                        siz3f = siz2f;
                        time3f = time2f;
                        siz2f = siz1f;
                        time2f = time1f;
                        siz1f = sizf;
                        time1f = timef;
                        sizf = sizl;
                        timef = timel;
                    } else if (siz8f == 0) {
                        networkSpeed = (sizl - siz7f) / (timel - time7f);
                        siz8f = siz7f;
                        time8f = time7f;
                        siz7f = siz6f;
                        time7f = time6f;
                        siz6f = siz5f;
                        time6f = time5f;
                        siz5f = siz4f;
                        time5f = time4f;
                        siz4f = siz3f;
                        time4f = time3f;
                        siz3f = siz2f;
                        time3f = time2f;
                        siz2f = siz1f;
                        time2f = time1f;
                        siz1f = sizf;
                        time1f = timef;
                        sizf = sizl;
                        timef = timel;
                    } else if (siz9f == 0) {
                        networkSpeed = (sizl - siz8f) / (timel - time8f);
                        siz9f = siz8f;
                        time9f = time8f;
                        siz8f = siz7f;
                        time8f = time7f;
                        siz7f = siz6f;
                        time7f = time6f;
                        siz6f = siz5f;
                        time6f = time5f;
                        siz5f = siz4f;
                        time5f = time4f;
                        siz4f = siz3f;
                        time4f = time3f;
                        siz3f = siz2f;
                        time3f = time2f;
                        siz2f = siz1f;
                        time2f = time1f;
                        siz1f = sizf;
                        time1f = timef;
                        sizf = sizl;
                        timef = timel;
                    } else {
                        // With all ten slots filled, the speed spans from siz9f, which then drops
                        // out as the others shift.
                        networkSpeed = (sizl - siz9f) / (timel - time9f);
                        siz9f = siz8f;
                        time9f = time8f;
                        siz8f = siz7f;
                        time8f = time7f;
                        siz7f = siz6f;
                        time7f = time6f;
                        siz6f = siz5f;
                        time6f = time5f;
                        siz5f = siz4f;
                        time5f = time4f;
                        siz4f = siz3f;
                        time4f = time3f;
                        siz3f = siz2f;
                        time3f = time2f;
                        siz2f = siz1f;
                        time2f = time1f;
                        siz1f = sizf;
                        time1f = timef;
                        sizf = sizl;
                        timef = timel;
                    }
                    if (networkSpeed < 0) {
                        networkSpeed = -networkSpeed;
                    }
                    // Remaining seconds are elapsed ms times bytes left, divided by bytes gained
                    // this run and by 1000. The gain is positive because a sample requires
                    // progress past size_d, which starts at previousFileSize. Example: 20000 ms
                    // elapsed, 10 MiB gained and 30 MiB left give 60.
                    time_ = ((totalTime) * (((totalSize) - downloadSize))) / (downloadSize - previousFileSize) / 1000;
                    // A sub-second estimate with bytes still left is shown as 1 instead of 0.
                    if (time_ == 0 && ((totalSize) - downloadSize) > 0)
                        time_ = 1;
                    // The listener check also gates the notification update, so a task without a
                    // listener shows no progress.
                    if (listener != null) {
                        listener.updateProcess(DownloadTask.this);
                        if (checkShowNotification()) {
                            mNotificationHelper.progressUpdate((int) taskid, downloadSize,
                                    totalSize,
                                    networkSpeed, time_, suff);
                        } else {
                            mNotificationHelper.addToTraceIfNotificationNotShown((int) taskid, name);
                        }
                    }
                }
                // Nothing is running, yet there is no error, no stop, and bytes are still missing,
                // so the slots below stone are examined for work that can run.
                if (!running && error == null && !interrupt && downloadSize != (totalSize)) {
                    // Unstarted workers are started and their rows saved. Finished ones whose part
                    // row still has bytes left get a fresh worker, and live ones keep polling
                    // going.
                    for (int i = 0; i < stone; i++) {
                        if (downloadThreads.get(i) != null
                                && downloadThreads.get(i).getState() == Thread.State.NEW) {
                            (downloadThreads.get(i)).start();
                            save(tempFile.getName(), path, i, 0,
                                    ((DownloadThread) downloadThreads.get(i)).start);
                            running = true;
                            allWaiting = false;
                        } else if (downloadThreads.get(i) != null
                                && downloadThreads.get(i).getState() == Thread.State.TERMINATED) {
                            // The row's start byte and size are what save recorded when the old
                            // worker ended, so the new worker asks only for the rest. Example: a 2
                            // MiB part that copied 1.5 MiB leaves start 1.5 MiB and size 0.5 MiB.
                            ThreadTask threadTask = db.getThreadByTask1((int) taskid, i);
                            if (threadTask.getSize() > 0) {
                                DownloadThread retryDownloadThread = new DownloadThread(DownloadTask.this, i,
                                        threadTask.getStart_byte(),
                                        threadTask.getStart_byte() + threadTask.getSize() - 1, url, context,
                                        tempFile.getName(), path, pauseable,
                                        autoSendEmail, isHidden);
                                downloadThreads.set(i, retryDownloadThread);
                                retryDownloadThread.start();
                                running = true;
                                allWaiting = false;
                            }
                        } else if (downloadThreads.get(i) != null) {
                            running = true;
                            if (downloadThreads.get(i).getState() != Thread.State.WAITING) {
                                allWaiting = false;
                            }
                        }

                    }
                    // If nothing could be restarted, stone still advances by one and polling
                    // continues.
                    if (stone < number_Part && !running) {
                        stone++;
                        running = true;
                        allWaiting = false;
                    }
                    // When still nothing runs, the temp file's length decides. Equal to totalSize
                    // returns success, longer throws, and shorter or missing ends polling and
                    // leaves the result to the check after the loop.
                    if (!running) {
                        BasicFile file = FileFactory.createBasicFile(new File(path, name + TEMP_SUFFIX));
                        if (file.exists()) {
                            long sz = file.length();
                            if (sz == (totalSize)) {
                                TaskUrl check_stop = db.getTaskByName(tempFile.getName(), path);
                                if (check_stop == null) {
                                    Log.d(TAG, "Complete2 noti5 id = " + this.taskid);
                                    if (checkShowNotification()) {
                                        mNotificationHelper.completed((int) taskid, suff);
                                    }
                                }
                                return (totalSize);
                            } else {
                                if (sz > (totalSize)) {
                                    if (settingManager.getAutoReportUrl()) {
                                        String u = url;
                                    }
                                    // A 4xx errorCode selects the connection message; anything
                                    // else is reported as corruption.
                                    if (errorCode / 100 == 4) {
                                        throw new IOException("Internet connection problems");
                                    } else {
                                        throw new IOException("Download file is corrupted ");
                                    }
                                }
                            }
                        }
                    }
                } else if (error != null || interrupt) {
                    // With an error or a stop, this pass is the last one.
                    running = false;
                }
            }
            // Every polled worker is told to stop, and any waiting on controlObj is woken, so they
            // return instead of retrying.
            for (int i = 0; i < numberThread; i++) {
                if (downloadThreads.get(i) != null) {
                    downloadThreads.get(i).setForceStop(true);
                }
            }
            synchronized (controlObj) {
                controlObj.notifyAll();
            }
            // Unless stopped, the counted bytes must equal totalSize exactly, and the exception
            // message again depends on whether errorCode is 4xx.
            if (previousFileSize + cal + percent != (totalSize)
                    && totalSize != -1 && !interrupt) {
                if (errorCode / 100 == 4) {
                    throw new IOException("Internet connection problems");
                } else {
                    throw new IOException("Download file is corrupted");
                }
            }
            // Waits in 100 ms steps until no polled worker is alive, and sets interrupt while any
            // is so that their copy loops end.
            boolean alive = true;
            while (alive) {
                alive = false;
                for (int i = 0; i < numberThread; i++) {
                    if (downloadThreads.get(i) != null && downloadThreads.get(i).isAlive()) {
                        alive = true;
                        break;
                    }
                }
                if (alive) {
                    interrupt = true;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                }
            }
            TaskUrl check_stop = db.getTaskByName(tempFile.getName(), path);
            // The completion notification here is shown only when no row exists under the temp
            // name.
            if (check_stop == null) {
                Log.d(TAG, "Complete3 noti5 id = " + this.taskid);
                if (checkShowNotification()) {
                    mNotificationHelper.completed((int) taskid, suff);
                }
            }


            // The counted bytes, which match totalSize here unless the run was stopped.
            return (percent + cal + previousFileSize);

        } else {
            // Single-stream branch: the row is created with pauseable 0, stone 0 and one thread,
            // and the worker writes from byte 0 without a range.
            ArrayList<Thread> threads1 = new ArrayList<Thread>();
            if (pauseable == 0 && tempFile.exists()) {
                if (db.getTaskByName(tempFile.getName(), path) != null) {
                    TaskUrl oldTask = db.getTaskByName(tempFile.getName(), path);
                    db.deleteTask(oldTask.getId());
                }
                tempFile.delete();
                tempFile = FileFactory.createBasicFile(new File(path, name + TEMP_SUFFIX));
            }
            if (db.getTaskByName(tempFile.getName(), path) == null) {
                TaskUrl taskByName = db.getTaskByName(name, path);
                if (taskByName != null) {
                    taskByName.setName(tempFile.getName());
                    db.updateTask(taskByName);
                }
            }
            TaskUrl taskQ = db.getTaskByNameQ(name, path);
            if (taskQ == null) {
                taskQ = db.getTaskByNameQ(tempFile.getName(), path);
            }
            if (taskQ != null) {
                db.deleteTaskQ(taskQ.getId());
            }
            // This one file handle is opened here and handed to the worker, which closes it when
            // it ends.
            NewRandomAccessFile raf = RandomAccessFileFactory.createRandomAccessFile(tempFile, "rw", context);
            downloadSize = 0;
            taskUrl.setName(tempFile.getName());
            taskUrl.setSize(totalSize);
            taskUrl.setUrl(url);
            taskUrl.setPath(path);
            taskUrl.setSuffix(suff);
            taskUrl.setTempsize(0);
            taskUrl.setStone(0);
            taskUrl.setNumberthread(1);
            taskUrl.setStatus("doing");
            taskUrl.setPauseable(0);
            taskUrl.setSpeed((int) networkSpeed);
            taskUrl.setPercent(0);
            taskUrl.setTime_(0);
            taskUrl.setTotaltime(((int) totalTime));
            taskUrl.setHidden(isHidden);
            this.taskid = db.createTask(taskUrl);
            mNotificationHelper = NotificationHelper.getInstance(context);
            Log.d(TAG, "Create noti5 name = " + name + " id = " + this.taskid);
            if (checkShowNotification()) {
                mNotificationHelper.createNotification((int) taskid, name, suff);
            }
            DownloadThreadUnknowsize thread = new DownloadThreadUnknowsize(DownloadTask.this, url, raf,
                    tempFile.getName(), path, isHidden);
            thread.start();

            // Busy-waits on the worker, and a stream reaching 1 GiB aborts the run.
            while (thread.isAlive()) {
                if (thread.bytecopy >= 1024 * 1024 * 1024) {
                    throw new IOException("Download file is corrupted");
                }

            }
            // life holds the worker's doDownload result, which is true only after a 200 or 206
            // reply whose copy loop finished.
            if (!thread.life) {
                throw new IOException("Download file is corrupted");
            } else {
                Log.d(TAG, "Complete1 noti5 id = " + this.taskid);
                if (checkShowNotification()) {
                    mNotificationHelper.completed((int) taskid, suff);
                }
                // The size becomes the byte count read, which is what download returns and what
                // onPostExecute stores as the size.
                totalSize = thread.bytecopy;

            }


            return (totalSize);
        }
    }

    /**
     * Total time stored by an earlier run. It is loaded on resume and added to this run's time
     * when the row is updated.
     */
    private int timebefore = 0;

    /**
     * Moves part progress into the database by adding temp to the task's tempsize and storing the
     * current stone. It shifts the part row's start to start plus temp and shrinks its size by
     * temp, clamped at 0. It is synchronized because workers call it from their own threads, and
     * it does nothing when no row has that name. Example: start 4 MiB, size 2 MiB, temp 0.5 MiB
     * gives start 4.5 MiB and size 1.5 MiB.
     */
    public synchronized void save(String name, String path, int id_thread, long temp, long start) {
        TaskUrl taskUrl = db.getTaskByName(name, path);
        if (taskUrl != null) {
            taskUrl.setTempsize(taskUrl.getTempsize() + temp);
            int id = taskUrl.getId();
            taskUrl.setStone(stone);
            db.updateTask(taskUrl);
            ThreadTask thread = db.getThreadByTask1(id, id_thread);
            thread.setSize(thread.getSize() - temp > 0 ? (thread.getSize() - temp) : 0);
            thread.setStart_byte(start + temp);
            db.updateThread(thread);
        }
    }

    /**
     * Cleared by a worker whose range request got a plain 200 reply; onPostExecute then stores
     * pauseable 0 when the run ends in error.
     */
    boolean checkresume = true;

    /**
     * Fetches one inclusive byte range of the URL into the shared temp file at its own offset. It
     * counts bytes in bytecopy for the polling loop and records them through save when it ends.
     */
    private class DownloadThread extends Thread {
        private String url;
        private long start;
        private long end;
        private Context context;
        private NewRandomAccessFile raf;
        private byte[] buf = new byte[BUFFER_SIZE];
        private String savePath;
        private String name;
        private int pauseable;
        boolean isThreadHidden;
        /**
         * Bytes this worker has written, read by the polling loop without locking.
         */
        long bytecopy = 0;
        /**
         * Set after a 200 reply to a range request, so the retry adds headers asking caches not to
         * answer.
         */
        boolean noCache = false;
        boolean checkreport = false;
        /**
         * Connect-timeout retries are capped at 3, and this cap is reset whenever a response
         * arrives; retryCount200 caps retries after a 200 reply at 10, and retryCount1 caps
         * redirects at 10.
         */
        private int retryCount;
        private int retryCount200;
        private int retryCount1;
        private AndroidHttpClient client;
        private boolean forceStop;
        private int threadIndex;
        final DownloadTask downloadTask;

        /**
         * threadIndex is the part number used for the part row, and fileName with savePath names
         * the temp file this worker opens.
         */
        public DownloadThread(DownloadTask downloadTask, int threadIndex, long start, long end,
                String url, Context context, String fileName, String savePath, int pauseable,
                boolean checkreport, boolean isHidden) {
            super();
            this.downloadTask = downloadTask;
            this.start = start;
            this.end = end;
            this.url = url;
            this.context = context;
            this.threadIndex = threadIndex;
            this.name = fileName;
            this.savePath = savePath;
            retryCount = 3;
            retryCount200 = 10;
            retryCount1 = 10;
            forceStop = false;
            this.pauseable = pauseable;
            this.checkreport = checkreport;
            this.isThreadHidden = isHidden;
        }

        /**
         * Opens the temp file read-write once per worker before the thread starts, so the handle
         * exists when run begins. If opening fails, the thread still starts with raf null.
         */
        @Override
        public synchronized void start() {
            if (this.raf == null) {
                try {
                    this.raf = RandomAccessFileFactory.createRandomAccessFile(new File(savePath, name), "rw", context);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            super.start();
        }

        /**
         * Registers a running entry for this URL and start byte, which the throttle counts to
         * share the speed limit. It then downloads, closes the file, and saves the byte count
         * against the part row.
         */
        @Override
        public void run() {
            db.createThreadRunning(url, (int) start);
            doDownload(url, start, end);
            try {
                if (this.raf != null) {
                    this.raf.close();
                }
                downloadTask.save(name, savePath, threadIndex, bytecopy, start);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Requests bytes start..end and writes them at offset start. It returns true once the copy
         * loop ends by end of stream or by a stop. It retries by calling itself for redirects, 5xx
         * replies, a 200 reply to a range request, connect timeouts, a socket timeout during a 206
         * body and two connection failures. Failures that are not retried set downloadTask.error.
         */
        private boolean doDownload(String downloadUrl, long start, long end) {
            InputStream is = null;
            boolean f = false;
            int stt = 0;
            try {
                client = AndroidHttpClient.newInstance("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
                h request = new h(downloadUrl);
                // The range is inclusive: start 0 and end 1023 ask for the first 1024 bytes.
                request.b("Range", "bytes=" + start + "-" + end);
                request.b("Connection", "close");
                if (noCache) {
                    request.b("Cache-Control", "no-cache, no-store, must-revalidate");
                    request.b("Pragma", "no-cache");
                    request.b("Expires", "0");
                }
                try {
                    // Forwards the cookies the WebView CookieManager holds for the URL; if reading
                    // them fails, the request goes on without cookies.
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookie = cookieManager.getCookie(downloadUrl);
                    if (cookie != null && !cookie.equalsIgnoreCase("")) {
                        request.b("cookie", cookie);
                    }
                } catch (Exception e2) {
                    Log.d(TAG, "get cookies fail");
                    e2.printStackTrace();
                }
                s response = client.execute(request);
                // The checks below treat stt as an HTTP status, and any response resets the
                // connect-timeout budget.
                stt = response.a().b();
                retryCount = 3;
                // A 3xx reply follows the Location header after replaceInvalidCharacter escapes
                // it, up to 10 times per worker, after which error is set.
                if (stt / 100 == 3) {
                    //redirect downloadUrl
                    String newUrl = response.c("Location").d();
                    if (retryCount1 > 0) {
                        if (client != null) {
                            client.close();
                        }
                        retryCount1--;
                        Log.d(TAG, "REDOWNLOAD redirect: " + start + "-----" + end);
                        f = doDownload(DownloadTask.replaceInvalidCharacter(newUrl), start, end);
                    } else {
                        if (client != null) {
                            client.close();
                        }
                        downloadTask.error = (new DownloadException("Can't Redirect URL"));
                    }
                } else if (stt != 200 && stt != 206) {
                    // A 5xx reply blocks on controlObj until the polling loop wakes it, then
                    // retries the same range unless the run was stopped or forced to stop.
                    if (stt / 100 == 5) {
                        //server error redownload
                        synchronized (downloadTask.controlObj) {
                            try {
                                downloadTask.controlObj.wait();
                                if (!downloadTask.interrupt && !forceStop && end >= start) {
                                    if (client != null) {
                                        client.close();
                                    }
                                    Log.d(TAG, "REDOWNLOAD server: " + start + "-----" + end);
                                    return doDownload(downloadUrl, start, end);
                                }
                            } catch (InterruptedException evt) {
                            }
                        }
                    } else if (stt / 100 == 4) {
                        // A 4xx reply sets error. Every status here that was not retried ends with
                        // errorCode recorded and the worker finishing.
                        downloadTask.error = (new DownloadException("File not found"));
                    }
                    if (client != null) {
                        client.close();
                    }
                    downloadTask.errorCode = stt;
                } else if (stt == 200 && pauseable > 0 && !downloadTask.interrupt && !forceStop
                        && retryCount200 > 0) { //check support resume
                    // A 200 reply here means the server sent the whole body instead of the range,
                    // so the worker retries with no-cache headers and marks the download as not
                    // resumable.
                    if (client != null) {
                        client.close();
                    }
                    noCache = true;
                    retryCount200--;
                    downloadTask.checkresume = false;
                    Log.d(TAG, "REDOWNLOAD 200: " + start + "-----" + end);
                    f = doDownload(downloadUrl, start, end);
                } else if (stt == 200 && pauseable > 0 && !downloadTask.interrupt && !forceStop
                        && retryCount200 == 0) {
                    if (client != null) {
                        client.close();
                    }
                    // After 10 such replies the worker gives up with an error.
                    downloadTask.error = (new DownloadException("Internet connection problems"));
                } else {
                    is = response.b().f();
                    // Reached for 206, or for 200 when parts are not resumable or a stop is in
                    // progress. numblock is the body length in BUFFER_SIZE reads, rounded up:
                    // 10000 bytes gives 3.
                    long contentlength = response.b().c();
                    int numblock = contentlength % buf.length == 0 ? (int) contentlength / buf.length
                            : (int) contentlength / buf.length + 1;
                    int len = 0;
                    // hidden downloads carry a marker header before the data
                    if (isThreadHidden && settingManager.getEncryptMode()) {
                        // Only the part at byte 0 writes the marker, so every other part's offset
                        // is shifted by the marker length to stay aligned.
                        if (start == 0) {
                            raf.seek(start);
                        } else {
                            raf.seek(start + "ada_encrypt".getBytes().length);
                        }

                    } else {
                        raf.seek(start);
                    }
                    // Copies until end of stream or until a stop flag is seen, one read per pass.
                    while ((len = is.read(buf)) > 0 && !downloadTask.interrupt && !forceStop) {
                        // The throttled path is used when the speed setting is enabled and its
                        // value is not 9710000.
                        if (settingManager.getEnableDownloadSpeedSettings() && settingManager.getDownloadSpeed() != 9710000) {
                            if(isThreadHidden && settingManager.getEncryptMode()) {
                                // The marker "ada_encrypt" is written once, before the first data
                                // of the part at byte 0.
                                if (start == 0 && bytecopy == 0) {
                                    raf.write("ada_encrypt".getBytes());
                                    raf.seek("ada_encrypt".getBytes().length);
                                }
                                // invert every 7th byte of the file
                                for (int i = 0; i < buf.length; i++) {
                                    // A byte is inverted when its buffer index plus start plus
                                    // bytecopy is a multiple of 7. With start 0 and bytecopy 0,
                                    // indexes 0, 7 and 14 change. The loop covers the whole
                                    // buffer, but only len bytes are written.
                                    if(((i + start + bytecopy) % 7 == 0))
                                        buf[i] = (byte) (~buf[i]);
                                }
                            }
                            // limit shared among the threads running for this url
                            long temp = settingManager.getDownloadSpeed() / Math.max(1, db.getThreadRunningCount(downloadUrl));
                            // temp is this worker's share of the speed setting per pass. sleep is
                            // the millisecond budget derived from how far the body length exceeds
                            // that share, spread over numblock reads. Example: a setting of 400000
                            // with 2 running workers gives 200000; a 1000000-byte body gives 4000
                            // ms, so each of its 245 reads sleeps 16 ms.
                            long sleep = ((contentlength - temp) * 1000) / temp;
                            // A read longer than temp is written in slices of temp bytes with a
                            // sleep after each, then the remainder. For len 4096 and temp 1000
                            // that is four 1000-byte slices and one of 96, with num 5 sharing each
                            // read's sleep.
                            if (len > temp) {
                                int num = len % temp == 0 ? (int) (len / temp) : (int) (len / temp) + 1;
                                int i = 0;
                                while (len >= temp) {
                                    raf.write(buf, (int) temp * i, (int) temp);
                                    bytecopy += temp;
                                    len -= temp;
                                    i++;
                                    // A body shorter than temp gives a negative sleep, which means
                                    // no delay.
                                    if (sleep < 0) {
                                        Thread.sleep(0);
                                    } else {
                                        Thread.sleep(sleep / numblock / num);
                                    }
                                }
                                if (len != 0) {
                                    raf.write(buf, i * (int) temp, (int) len);
                                    bytecopy += len;
                                    if (sleep < 0) {
                                        Thread.sleep(0);
                                    } else {
                                        Thread.sleep(sleep / numblock / num);
                                    }
                                }
                            } else {
                                raf.write(buf, 0, len);
                                bytecopy += len;
                                if (sleep < 0) {
                                    Thread.sleep(0);
                                } else {
                                    Thread.sleep(sleep / numblock);
                                }
                            }
                        } else {
                            // Unthrottled path: the same marker and inversion, then one write per
                            // read.
                            if(isThreadHidden && settingManager.getEncryptMode()) {
                                if (start == 0 && bytecopy == 0) {
                                    raf.write("ada_encrypt".getBytes());
                                    raf.seek("ada_encrypt".getBytes().length);
                                }
                                for (int i = 0; i < buf.length; i++) {
                                    if(((i + start + bytecopy) % 7 == 0))
                                        buf[i] = (byte) (~buf[i]);
                                }
                            }
                            raf.write(buf, 0, len);
                            bytecopy += len;
                        }

                    }
                    if (is != null) {
                        is.close();
                    }
                    if (client != null) {
                        client.close();
                    }
                    // Also true when a stop ended the copy early, so the caller cannot tell a full
                    // body from a stopped one by this value.
                    f = true;
                }
            } catch (SocketTimeoutException e) {
                try {
                    if (client != null) {
                        client.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e1) {
                }
                // A socket timeout during a 206 body resumes from the first byte not yet written,
                // while bytes remain. A timeout on a 200 reply cannot resume and sets error.
                if (stt == 206) {
                    // continue the range from the bytes already written
                    if (!downloadTask.interrupt && !forceStop && bytecopy + this.start <= end) {
                        long from = this.start + bytecopy;
                        long to = end;
                        Log.d(TAG, "REDOWNLOAD socket timeout: " + from + "-----" + to);
                        f = doDownload(downloadUrl, from, to);
                    }
                } else if (stt == 200) {
                    downloadTask.error = (new DownloadException("Connect timeout"));
                    Log.d(TAG, "REDOWNLOAD socket timeout: stt =200");
                }
            } catch (ConnectTimeoutException e1) {
                // A connect timeout retries the same range while the budget of 3 lasts.
                if (retryCount > 0 && start <= end) {
                    retryCount--;
                    if (client != null) {
                        client.close();
                    }
                    Log.d(TAG, "REDOWNLOAD connect timeout: " + start + "-----" + end);
                    f = doDownload(downloadUrl, start, end);
                }
            } catch (f_2 e1) {
                // An f_2 failure is stored as the error without a retry.
                downloadTask.error = (e1);
                e1.printStackTrace();
            } catch (IOException e1) {
                // Only these two connection failures, matched by their message text, retry the
                // range from start; any other I/O failure is stored as the error.
                if (e1.toString()
                        .equals("java.net.SocketException: recvfrom failed: ECONNRESET (Connection reset by peer)")
                        || e1.toString()
                                .contains(
                                        "Premature end of Content-Length delimited message body")) {
                    if (client != null) {
                        client.close();
                    }
                    f = doDownload(downloadUrl, start, end);
                } else {
                    downloadTask.error = (e1);
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                downloadTask.error = (e);
                e.printStackTrace();
            } finally {
                // Removes the running entry for this URL and start, so the remaining workers share
                // the limit, and closes the client and stream.
                downloadTask.db.deleteThreadRunning(downloadUrl, (int) start);
                try {
                    if (client != null) {
                        client.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
            return f;
        }

        public void setForceStop(boolean forceStop) {
            this.forceStop = forceStop;
        }
    }
    /**
     * Streams the whole URL from byte 0 into a handle it is given, without a range, stopping at 1
     * GiB or on a stop. download reads life and bytecopy from it after the thread ends.
     */
    private class DownloadThreadUnknowsize extends Thread {
        private String url;
        private NewRandomAccessFile raf;
        private byte[] buf = new byte[BUFFER_SIZE];
        private String name;
        private String savePath;
        boolean isThreadHidden;
        long bytecopy = 0;
        /**
         * Result of doDownload, read by download once the thread has ended.
         */
        boolean life;
        private AndroidHttpClient client;
        final DownloadTask downloadTask;

        public DownloadThreadUnknowsize(DownloadTask downloadTask, String url,
                NewRandomAccessFile raf,
                String name, String savePath, boolean isHidden) {
            super();
            this.downloadTask = downloadTask;
            this.url = url;
            this.raf = raf;
            this.name = name;
            this.savePath = savePath;
            isThreadHidden = isHidden;
        }

        @Override
        public void run() {
            // The running entry uses start 0, matching the entry doDownload removes in its finally
            // block.
            db.createThreadRunning(url, 0);
            this.life = doDownload(url);
            try {
                if (this.raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Sends the request with no-cache headers and cookies, then copies the body from byte 0
         * with the same marker, inversion and throttling as DownloadThread. It returns true once
         * the copy loop ends. A status other than 200 or 206 only records errorCode, and every
         * path that returns false leaves error set to the corrupted-file exception.
         */
        @SuppressWarnings("resource")
        private boolean doDownload(String downloadUrl) {
            InputStream is = null;
            int stt = 0;
            try {
                client = AndroidHttpClient.newInstance("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
                h request = new h(downloadUrl);
                request.b("Connection", "close");
                request.b("Cache-Control", "no-cache, no-store, must-revalidate");
                request.b("Pragma", "no-cache");
                request.b("Expires", "0");
                CookieManager cookieManager = CookieManager.getInstance();
                // Older platform versions need a CookieSyncManager instance before CookieManager
                // is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(downloadTask.context);
                }
                String cookie = cookieManager.getCookie(downloadUrl);
                if (cookie != null && !cookie.equalsIgnoreCase("")) {
                    request.b("cookie", cookie);
                }
                s response = client.execute(request);
                stt = response.a().b();
                Log.d(TAG, "Status code =" + stt);
                if (stt != 200 && stt != 206) {
                    downloadTask.errorCode = stt;
                } else {
                    is = response.b().f();
                    raf.seek(0);
                    is = response.b().f();
                    long contentlength = response.b().c();
                    int numblock = contentlength % buf.length == 0 ? (int) contentlength / buf.length
                            : (int) contentlength / buf.length + 1;
                    int len = 0;
                    // The copy also stops at 1 GiB, the same limit download checks while it waits
                    // on this thread.
                    while ((len = is.read(buf)) > 0 && !downloadTask.interrupt
                            && bytecopy < 1024 * 1024 * 1024) {
                        if (settingManager.getEnableDownloadSpeedSettings() && settingManager.getDownloadSpeed() != 9710000) {
                            if(isThreadHidden && settingManager.getEncryptMode()) {
                                // Here the marker goes before the first write unconditionally,
                                // since this stream always starts at byte 0.
                                if (bytecopy == 0) {
                                    raf.write("ada_encrypt".getBytes());
                                    raf.seek("ada_encrypt".getBytes().length);
                                }
                                // invert every 7th byte of the file
                                for (int i = 0; i < buf.length; i++) {
                                    if(((i + bytecopy) % 7 == 0))
                                        buf[i] = (byte) (~buf[i]);
                                }
                            }
                            // The share and sleep are computed as in DownloadThread, using the
                            // running count for this URL.
                            long temp = settingManager.getDownloadSpeed() / db.getThreadRunningCount(downloadUrl);
                            long sleep = ((contentlength - temp) * 1000) / temp;
                            if (len > temp) {
                                int num = len % temp == 0 ? (int) (len / temp) : (int) (len / temp) + 1;
                                int i = 0;
                                while (len >= temp) {
                                    raf.write(buf, (int) temp * i, (int) temp);
                                    bytecopy += temp;
                                    len -= temp;
                                    i++;
                                    if (sleep < 0) {
                                        Thread.sleep(0);
                                    } else {
                                        Thread.sleep(sleep / numblock / num);
                                    }
                                }
                                if (len != 0) {
                                    raf.write(buf, i * (int) temp, (int) len);
                                    bytecopy += len;
                                    if (sleep < 0) {
                                        Thread.sleep(0);
                                    } else {
                                        Thread.sleep(sleep / numblock / num);
                                    }
                                }
                            } else {
                                raf.write(buf, 0, len);
                                bytecopy += len;
                                if (sleep < 0) {
                                    Thread.sleep(0);
                                } else {
                                    Thread.sleep(sleep / numblock);
                                }
                                Log.d("error_speed", "error");
                            }
                        } else {
                            if(isThreadHidden && settingManager.getEncryptMode()) {
                                if (bytecopy == 0) {
                                    raf.write("ada_encrypt".getBytes());
                                    raf.seek("ada_encrypt".getBytes().length);
                                }
                                for (int i = 0; i < buf.length; i++) {
                                    if(((i + bytecopy) % 7 == 0))
                                        buf[i] = (byte) (~buf[i]);
                                }
                            }
                            raf.write(buf, 0, len);
                            bytecopy += len;
                        }

                    }
                    if (is != null) {
                        is.close();
                    }
                    if (client != null) {
                        client.close();
                    }
                    // True even when a stop ended the copy early.
                    return true;
                }
            } catch (SocketTimeoutException e) {
                // Each failure stores itself as the error, but the assignment after the finally
                // block replaces it before false is returned.
                downloadTask.error = (e);
            } catch (a.a.a.f.f_2 e1) {
                downloadTask.error = (e1);
            } catch (f_2 e1) {
                downloadTask.error = (e1);
                e1.printStackTrace();
            } catch (IOException e1) {
                downloadTask.error = (e1);
                e1.printStackTrace();
            } catch (Exception e) {
                downloadTask.error = (e);
                e.printStackTrace();
            } finally {
                try {
                    downloadTask.db.deleteThreadRunning(downloadUrl, 0);
                    if (client != null) {
                        client.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {

                }
            }
            // Reached on every path that does not return true, including a status outside 200 and
            // 206.
            downloadTask.error = (new DownloadException("Download file is corrupted"));
            return false;
        }
    }

    /**
     * Replaces each ^ { } | \ [ ] ` < > # and double quote with its URLEncoder UTF-8 form, and
     * each space with %20: "a b#c" becomes "a%20b%23c". If encoding fails, it returns the string
     * as replaced so far.
     */
    public static String replaceInvalidCharacter(String input) {
        String out = input;
        try {
            // replaceAll takes a regex, so metacharacters in the patterns are escaped. The
            // URLEncoder results contain only % and hex digits, which replaceAll copies literally.
            out = input.replaceAll("\\^", URLEncoder.encode("^", "UTF-8"));
            out = out.replaceAll("\\{", URLEncoder.encode("{", "UTF-8"));
            out = out.replaceAll("\\}", URLEncoder.encode("}", "UTF-8"));
            out = out.replaceAll("\\|", URLEncoder.encode("|", "UTF-8"));
            // The source literal "\\\\" is the regex \\, which matches one backslash.
            out = out.replaceAll("\\\\", URLEncoder.encode("\\", "UTF-8"));
            out = out.replaceAll("\\[", URLEncoder.encode("[", "UTF-8"));
            out = out.replaceAll("\\]", URLEncoder.encode("]", "UTF-8"));
            out = out.replaceAll("`", URLEncoder.encode("`", "UTF-8"));
            out = out.replaceAll("<", URLEncoder.encode("<", "UTF-8"));
            out = out.replaceAll(">", URLEncoder.encode(">", "UTF-8"));
            out = out.replaceAll("#", URLEncoder.encode("#", "UTF-8"));
            out = out.replaceAll("\"", URLEncoder.encode("\"", "UTF-8"));
            out = out.replaceAll(" ", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return out;
    }
}
