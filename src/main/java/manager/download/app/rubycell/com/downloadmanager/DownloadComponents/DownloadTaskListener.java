/*
 * Callbacks through which a DownloadTask reports each stage of its life, from setup and progress
 * text through pause, resume and stop to errors and completion; the out-of-memory callback also
 * carries the affected URL and task size.
 */
package manager.download.app.rubycell.com.downloadmanager.DownloadComponents;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;

public interface DownloadTaskListener {
    void stopTask(DownloadTask task);

    void preDownload(DownloadTask task);

    void pauseDownload(DownloadTask task);

    void resumeDownload(DownloadTask task);

    void errorDownload(DownloadTask task, Throwable e);

    void outOfMemoryDownload(DownloadTask task, TaskUrl taskUrl, long taskSize, Throwable e);

    void finishDownload(DownloadTask task);

    void updateProcess(DownloadTask task, String s);

    void endDownload(DownloadTask task, Throwable e);
}
