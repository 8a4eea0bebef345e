/*
 * Builds a display-ready snapshot of a download task from a TaskUrl, turning its speed and total
 * time into strings and adding a per-thread progress list read from the app database. enterGate
 * copies the task's fields into a fresh instance, then calls getListPercentInDB, which folds the
 * task's stored thread rows into one fraction per thread slot. The remaining members are plain
 * accessors over the copied values.
 */
package manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Entity.DownloadThreadData;

public class TaskDisplay extends TaskBasic {
    String percentage;
    int number;
    String speed;
    String time;
    int pause;
    int percent;
    long downloadedSize;
    ArrayList<Float> listPercentThreadDownload;

    public TaskDisplay() {
        super();
        number = 0;
    }


    /**
     * Returns one fraction between 0 and 1 for each of the number slots. Rows are assigned to
     * slots round-robin by i % number, so with number 3 the fifth row (i = 4) lands in slot 1.
     * number must be positive whenever any row exists, because a zero divisor in the modulo throws
     * ArithmeticException.
     */
    private ArrayList<Float> getListPercentInDB(Context context, int id, int number) {
        ArrayList<Float> list = new ArrayList<>();
        DownloadManagerApplication application = (DownloadManagerApplication) context.getApplicationContext();
        List<DownloadThreadData> downloadThreadDataList = application.getDatabase().getAllThreadsDataByTaskId(id);

        long[] sizeFileOfThread = new long[number];
        long[] sizeFileDownloaded = new long[number];
        long[] tempSizeFileDownloaded = new long[number];


        for (int i = 0; i < number; i++) {
            tempSizeFileDownloaded[i] = 0;
            sizeFileOfThread[i] = 0;
            sizeFileDownloaded[i] = 0;
        }

        for (int i = 0; i < downloadThreadDataList.size(); i++) {
            int index = i % number;
            long originSize = downloadThreadDataList.get(i).getOriginSize();
            long tempSize = downloadThreadDataList.get(i).getSize();


            // A zero origin size is patched so the ratio stays defined. If both sizes are zero,
            // the row counts as 1 of 1 done; if only the size is set, the origin takes that size
            // and the row counts as nothing done yet.
            if (originSize == 0) {
                if (tempSize == 0) {
                    originSize = 1;
                    tempSize = 0;
                } else
                    originSize = tempSize;

            }
            sizeFileOfThread[index] += originSize;
            // The completed part of a row is originSize minus getSize. For example, an origin of
            // 1000 and a size of 250 add 1000 to the slot's total and 750 to its done amount.
            sizeFileDownloaded[index] += (originSize - tempSize);

        }

        for (int i = 0; i < number; i++) {
            // The product is formed as a long, cast to float and then divided. The result is
            // clamped to 100 and scaled to a fraction, so 750 of 1000 gives 75 and then 0.75.
            float percent = (float) (100 * (sizeFileDownloaded[i] + tempSizeFileDownloaded[i])) / sizeFileOfThread[i];
            if (percent > 100)
                percent = 100;

            list.add(percent / 100);
        }
        return list;
    }

    /**
     * Ignores the state of this instance and returns a new one. percentage is not filled here, so
     * it stays null on the result.
     */
    public TaskDisplay enterGate(TaskUrl taskUrl, Context context) {
        TaskDisplay taskDisplay = new TaskDisplay();
        taskDisplay.setUrl(taskUrl.getUrl());
        taskDisplay.setName(taskUrl.getName());
        taskDisplay.setPercent(taskUrl.getPercent());
        taskDisplay.setSpeed(taskUrl.getSpeed() + "");
        taskDisplay.setDate(taskUrl.getDate());
        taskDisplay.setTime(taskUrl.getTotalTime() + "");
        taskDisplay.setStatus(taskUrl.getStatus());
        taskDisplay.setPath(taskUrl.getPath());
        taskDisplay.setSize(taskUrl.getSize());
        taskDisplay.setNumber(taskUrl.getNumberThread());
        taskDisplay.setPause(taskUrl.getPauseAble());
        taskDisplay.setDownloadedSize(taskUrl.getTempSize());
        taskDisplay.setHidden(taskUrl.getHidden());
        taskDisplay.setListPercentThreadDownload(getListPercentInDB(context, taskUrl.getId(), taskUrl.getNumberThread()));

        return taskDisplay;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public ArrayList<Float> getListPercentThreadDownload() {
        return listPercentThreadDownload;
    }

    public void setListPercentThreadDownload(ArrayList<Float> listPercentThreadDownload) {
        this.listPercentThreadDownload = listPercentThreadDownload;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


}
