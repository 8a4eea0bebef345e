/*
 * Asks Android's media scanner to index downloaded files. rescanAllFinishedFiles walks every task
 * stored with status "done", and scanDownloadedTask handles one task; both build the path as
 * folder + "/" + name and pass it to scanOneFinishedFile. That method both broadcasts a scan
 * intent carrying a FileProvider content URI and calls MediaScannerConnection.scanFile with the
 * plain path.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadTask;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;

public class CustomScanner {
  private static final String TAG = "CustomScanner";

  private CustomScanner() {

  }

  public static void rescanAllFinishedFiles(final Context context) {
    // Only the app's own Application subclass exposes the database; with any other application
    // context nothing is scanned.
    if (context.getApplicationContext() instanceof DownloadManagerApplication) {
      DatabaseHelper db =
          ((DownloadManagerApplication) context.getApplicationContext()).getDatabase();

      List<TaskUrl> list = db.getAllTasksByStatus("done");
      for (int i = 0; i < list.size(); i++) {
        scanOneFinishedFile(context, list.get(i).getPath() + "/" + list.get(i).getName());
      }
    }
  }

  public static void scanDownloadedTask(final Context context, final DownloadTask task) {
    scanOneFinishedFile(context, task.getPath() + "/" + task.getName());
  }

  /**
   * @param context The app context.
   * @param path    The path of the file need to be scanner.
   */
  private static void scanOneFinishedFile(final Context context, final String path) {
    try {

      final File file = new File(path);

      // FileProvider refuses files outside its configured roots by throwing, which the catch below
      // logs.
      Uri mUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

      Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
              mUri);
      // Lets the receiver read the content URI, since it is not a plain file path.
      mediaScanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      context.sendBroadcast(mediaScanIntent);

      // The scan-complete callback is empty; the result is not used.
      MediaScannerConnection.scanFile(context, new String[]{file.toString()},
          null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
          });

    } catch (final Exception e) {
      Log.e(TAG, "scanOneFinishedFile: exception = ", e);
      e.printStackTrace();
    }
  }

}
