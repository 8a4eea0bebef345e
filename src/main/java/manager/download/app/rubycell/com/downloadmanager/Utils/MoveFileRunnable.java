/*
 * Moves a downloaded file into another directory and, if the move succeeds, asks DownloadService
 * to continue the task at the new location. run copies the source into outputPath and deletes the
 * source, then checks connectivity before sending a download intent built from the TaskUrl. A
 * loading broadcast is sent before the copy and a stop-loading broadcast on failure or after the
 * service is started, so listeners can show progress.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class MoveFileRunnable implements Runnable {
    private static final String TAG = MoveFileRunnable.class.getSimpleName();

    /**
     * Kept as fields so the finally block in moveFile can close whichever stream was opened.
     */
    private InputStream in;
    private OutputStream out;
    private String inputPath;
    private String inputFile;
    private String outputPath;
    private TaskUrl taskUrl;
    private Context context;

    public MoveFileRunnable(String inputPath, String inputFile, String outputPath, TaskUrl taskUrl, Context context) {
        this.inputFile = inputFile;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.taskUrl = taskUrl;
        this.context = context;
    }

    @Override
    public void run() {
        // The resume step runs only when the move succeeded.
        if (moveFile()) {
            resumeDownloadAfterMoveFileToSdCard();
        }
    }

    /**
     * Returns true only after the copy, flush, close and deletion of the source all ran without an
     * exception. Any exception sends the stop-loading broadcast and yields false.
     */
    private boolean moveFile() {
        try {
            sendLoadingBroadcast();
            File file = new File(outputPath);
            // mkdirs also creates missing parent directories. Its result is not checked, so a
            // failure shows up as an exception when the output stream is opened.
            if (!file.exists()) {
                file.mkdirs();
            }
            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);

            // Copies in 1 KB chunks. read returns -1 at end of file, and only the count actually
            // read is written, so the last partial chunk is not padded.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();
            // The source is deleted only after the output stream has been flushed and closed. The
            // delete result is ignored.
            new File(inputPath + inputFile).delete();
            return true;

        } catch (Exception e) {
            sendStopLoadingBroadcast();
        } finally {
            // On success these streams were already closed, and closing a file stream twice does
            // nothing. Each close has its own try so a failure in one does not skip the other.
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    private void resumeDownloadAfterMoveFileToSdCard() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the download is not resumed.
        if (manager == null) return;
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Resumes on Wi-Fi in every case, and on mobile data only when getWifiPermission() returns
        // false. With no connected active network, nothing is sent.
        if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected()) {
            if (wifiInfo != null && wifiInfo.isConnected()) {
                sendToService();
            } else if (mobNetInfo != null && mobNetInfo.isConnected() && !SettingManager.getInstance(context).getWifiPermission()) {
                sendToService();
            }
        }
    }

    private void sendLoadingBroadcast() {
        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_LOADING_ON_COPY_FILE");
        context.sendBroadcast(intent);
    }

    private void sendStopLoadingBroadcast() {
        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_STOP_LOADING_ON_COPY_FILE");
        context.sendBroadcast(intent);
    }

    private void sendToService() {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        serviceIntent.putExtra("type", 37);
        serviceIntent.putExtra("url", taskUrl.getUrl());
        // path is outputPath, so the service continues in the directory the file was moved to.
        serviceIntent.putExtra("path", outputPath);
        serviceIntent.putExtra("pausing", "NO");
        if (taskUrl.getPauseAble() == 1) {
            // devisible is sent as the string "1" when getPauseAble() is 1 and "0" otherwise.
            // number_thread and total_size are likewise sent as strings via String.valueOf.
            serviceIntent.putExtra("devisible", "1");
        } else {
            serviceIntent.putExtra("devisible", "0");
        }
        serviceIntent.putExtra("name", taskUrl.getName());
        serviceIntent.putExtra("number_thread", String.valueOf(taskUrl.getNumberThread()));
        serviceIntent.putExtra("total_size", String.valueOf(taskUrl.getSize()));
        serviceIntent.putExtra("hidden", taskUrl.getHidden());

        CommonUtils.startService(context, serviceIntent);

        // Sent after the service start, ending the loading state that moveFile began.
        sendStopLoadingBroadcast();
    }
}
