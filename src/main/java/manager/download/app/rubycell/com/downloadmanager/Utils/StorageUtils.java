/*
 * Decides whether a download fits in free space on internal storage or on the removable SD card,
 * and when it does not, shows Material dialogs that report the shortage or offer to move the task
 * to the SD card. checkStorageCapacityBeforeDownload and handleOutOfMemoryIntent branch on the
 * component's path type (3, 2 or 1). Accepting the SD offer either switches the dialog activity's
 * path or broadcasts a removal and moves the file through FileHelper. Folder creation builds a
 * fixed ADA tree under the public Downloads directory, or under an SD card tree URI through
 * DocumentFile. The remaining helpers format byte counts, speeds and durations as short strings
 * and delete files recursively.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DialogViewActivity2;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.DocumentFileUtils.DocumentFileUtil;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Error.DocumentFilePermissionError;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class StorageUtils {
  private static final String TAG = StorageUtils.class.getSimpleName();
  private static final String BYTES = " bytes";
  private static final String KILOBYTE_PER_SECOND = "kB/s";
  private static final String MEGABYTE_PER_SECOND = "MB/s";
  private static final String GIGABYTE_PER_SECOND = "GB/s";
  /**
   * Resolved once when the class loads, so every path constant below stays fixed for the life of
   * the process.
   */
  private static final String PUBLIC_STORAGE =
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
          .getAbsolutePath();
  /**
   * Root of the app's download tree. The category folders below are its direct children, which
   * createFolder relies on because it makes one level at a time with mkdir.
   */
  public static final String FILE_ROOT = PUBLIC_STORAGE + "/ADA";
  public static final String COMPRESSED = FILE_ROOT + "/Compressed";
  public static final String DOCUMENT = FILE_ROOT + "/Documents";
  public static final String MUSIC = FILE_ROOT + "/Music";
  public static final String PHOTO = FILE_ROOT + "/Photo";
  public static final String PROGRAM = FILE_ROOT + "/Programs";
  public static final String VIDEO = FILE_ROOT + "/Video";
  public static final String HIDDEN_FILES = FILE_ROOT + "/.Hidden";

  private StorageUtils() {}

  /**
   * Only the bytes still to fetch must fit: for 100 MB total with 40 MB done, at least 60 MB must
   * be free, and equality passes. If getAvailableStorage fell back to 0, only a download with
   * nothing left to fetch passes.
   */
  private static boolean checkInternalStorageCapacity(long totalSize, long downloadedSize) {
    return getAvailableStorage() >= totalSize - downloadedSize;
  }

  /**
   * Unlike the internal check, the remaining bytes must be strictly below the card's free space.
   * The result is false whenever isSDCardPresent(context) rejects the card, which includes every
   * KitKat device.
   */
  private static boolean checkSdCardStorageCapacity(
      Context context, long totalSize, long downloadSize) {
    boolean result = false;
    if (isSDCardPresent(context)) {
      result =
          ((totalSize - downloadSize)
              < RemovableStorageUtils.getRemovableFreeSpace(
                  RemovableStorageUtils.getSdPath(context)));
    }
    return result;
  }

  /**
   * Returns true only when the chosen storage has room. Every false return except the one for an
   * unknown path type has already called a dialog method, and the shortage dialogs skip activities
   * that are finishing.
   */
  public static boolean checkStorageCapacityBeforeDownload(StorageCheckComponent component) {
    int pathType = component.getPathType();
    switch (pathType) {
      case 3: // internal storage only
        if (checkInternalStorageCapacity(component.getTotalSize(), component.getDownloadedSize())) {
          return true;
        } else {
          showNotEnoughInternalStorageDialog(component.getActivity());
          return false;
        }
      // Even when the SD card has room this still returns false, because the download waits for
      // the user's answer in showAskChangeToSdCard.
      case 2: // internal storage, SD card offered as fallback
        if (checkInternalStorageCapacity(component.getTotalSize(), component.getDownloadedSize())) {
          return true;
        } else {
          if (checkSdCardStorageCapacity(
              component.getContext(), component.getTotalSize(), component.getDownloadedSize())) {
            showAskChangeToSdCard(component);
          } else {
            showNotEnoughInternalStorageDialog(component.getActivity());
          }
          return false;
        }
      case 1: // SD card
        if (checkSdCardStorageCapacity(
            component.getContext(), component.getTotalSize(), component.getDownloadedSize())) {
          return true;
        } else {
          showNotEnoughSdCardStorageDialog(component.getActivity());
          return false;
        }
    }
    // Any path type other than 1, 2 or 3 is refused without a dialog.
    return false;
  }

  /**
   * Runs the same checks as before a download but shows no dialogs, so it can be called repeatedly
   * while a download runs. Type 2 does not fall back to the SD card here.
   */
  public static boolean checkStorageCapacityOnDownloading(StorageCheckComponent component) {
    int pathType = component.getPathType();
    switch (pathType) {
      case 3:
        return checkInternalStorageCapacity(component.getTotalSize(), component.getDownloadedSize());

      case 2:
        return checkInternalStorageCapacity(component.getTotalSize(), component.getDownloadedSize());

      case 1:
        return checkSdCardStorageCapacity(
            component.getContext(), component.getTotalSize(), component.getDownloadedSize());
    }
    return false;
  }

  /**
   * Folders are created first so the ADA tree exists on the card before the activity switches to
   * it. If folder creation throws DocumentFilePermissionError, the error dialog is shown, but the
   * path switch or the granted dialog below still follows.
   */
  public static void confirmRootSdPermission(final Uri uri, final Activity activity) {
    if (RemovableStorageUtils.checkSdCardPermission(activity, uri)) {
      try {
        createFolderSdCardLollipopAndHigher(uri, activity);
      } catch (DocumentFilePermissionError error) {
        RemovableStorageUtils.showDialogDocumentFilePermissionError(activity);
      }
      if (activity instanceof DialogViewActivity2) {
        DialogViewActivity2 dialogView = (DialogViewActivity2) activity;
        dialogView.changeToSdCardPath();
      } else if (activity instanceof MainActivity2) {
        MaterialDialog.Builder builder =
            RCBuilderMaterialDialog.getBuilder(activity)
                .title(R.string.sdcard_permission_granted_title)
                .content(R.string.sdcard_permission_granted_content)
                .positiveText(R.string.label_ok)
                .onPositive(
                    new MaterialDialog.SingleButtonCallback() {
                      @Override
                      public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        if (activity instanceof MainActivity2) {
                          MainActivity2 mainActivity = (MainActivity2) activity;
                          mainActivity.enableInfoDialog();
                          mainActivity.showInfoDialogIfCan();
                        }
                      }
                    });

        MaterialDialog dialog =
            ColorUtils.getInstance(activity)
                .getColorManager()
                .setColorForMaterialDialog(builder, activity)
                .build();
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
      }
    } else {
      // Without permission the user sees a warning toast and is sent back through
      // getSdCardPermission to pick the card root again.
      Toast.makeText(activity, R.string.sdCard_warning, Toast.LENGTH_LONG).show();
      getSdCardPermission(activity);
    }
  }

  /**
   * Order matters here: mkdir creates only one level, so FILE_ROOT is listed first and each
   * category folder comes after its parent. If the public Downloads directory itself is missing,
   * every mkdir fails. The result of mkdir is ignored, so a folder that cannot be made is skipped
   * without notice.
   */
  public static void createFolder(final Context context) throws IOException {
    List<String> folders = new ArrayList<>();
    folders.add(FILE_ROOT);
    folders.add(COMPRESSED);
    folders.add(DOCUMENT);
    folders.add(MUSIC);
    folders.add(PHOTO);
    folders.add(PROGRAM);
    folders.add(VIDEO);
    folders.add(HIDDEN_FILES);
    for (String s : folders) {
      File file = new File(s);
      // A plain file that has a folder's name also fails this test. mkdir cannot replace that
      // file, so the entry stays a file.
      if (!file.exists() || !file.isDirectory()) {
        file.mkdir();
      }
    }
  }

  /**
   * Builds ADA and six category folders inside the granted tree URI; unlike createFolder, it makes
   * no hidden folder. Each createOneFolder call reuses a folder that already exists, so a repeat
   * call adds no duplicates.
   */
  public static void createFolderSdCardLollipopAndHigher(final Uri uri, Context context) {
    final String ROOT_FOLDER_NAME = "ADA";
    final String[] folders = {"Music", "Compressed", "Documents", "Photo", "Programs", "Video"};
    DocumentFile documentFile = DocumentFile.fromTreeUri(context, uri);
    DocumentFile rootFolder = createOneFolder(ROOT_FOLDER_NAME, documentFile);
    for (int i = 0; i < folders.length; i++) {
      createOneFolder(folders[i], rootFolder);
    }
  }

  /**
   * Looks the name up first and creates the folder only if it is absent or is not a directory. A
   * null parent, such as a null from fromTreeUri or from an earlier createDirectory, throws
   * NullPointerException, which is rethrown as the unchecked DocumentFilePermissionError. A null
   * from createDirectory itself is returned and fails on the next call that uses it as a parent.
   */
  private static DocumentFile createOneFolder(final String folderName, DocumentFile parent) {
    DocumentFile documentFile;
    try {
      documentFile = parent.findFile(folderName);
      if ((documentFile == null || !documentFile.isDirectory())) {
        documentFile = parent.createDirectory(folderName);
      }
    } catch (NullPointerException error) {
      throw new DocumentFilePermissionError();
    }
    return documentFile;
  }

  /**
   * Broadcasts an update tagged with type 17 that carries the task's url, name and path, so
   * receivers can identify which download to drop.
   */
  private static void createRemoveDownloadIntent(StorageCheckComponent component) {
    final Context context = component.getContext();
    TaskBasic taskBasic = component.getTaskUrl();
    Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
    intent.putExtra("type", 17);
    intent.putExtra("url", taskBasic.getUrl());
    intent.putExtra("name", taskBasic.getName());
    intent.putExtra("path", taskBasic.getPath());
    context.sendBroadcast(intent);
  }

  /**
   * Deletes depth first and keeps going after a failure, so as much as possible is removed. The
   * result is true only when every delete succeeded. A missing file gives false, and so does a
   * directory whose listing returns null, in which case nothing inside it is touched.
   */
  public static boolean delete(final File file) {
    if (file.exists()) {
      boolean result = true;
      if (file.isDirectory()) {
        final File[] children = file.listFiles();
        if (children == null) {
          return false;
        }
        for (File child : children) {
          result &= delete(child);
        }
        result &= file.delete();
      }
      // After a directory has been handled, isFile is false, so this branch runs only for regular
      // files and never deletes twice.
      if (file.isFile()) {
        result &= file.delete();
      }
      return result;
    }

    return false;
  }

  /**
   * Shows the two largest units: 90061 s gives "1d1h" (days and hours are not padded), 3725 s
   * gives "01h02m", 125 s gives "02m05s" and 45 s gives "00m45s". Smaller units are cut off, not
   * rounded.
   */
  public static String fmtime(final long time_seconds) {
    final DecimalFormat df = new DecimalFormat("00");
    String result;
    long days = getDays(time_seconds);
    long hours, minutes;
    if (days > 0) {
      result = getDays(time_seconds) + "d" + getHours(time_seconds % (24 * 60 * 60)) + "h";
    } else {
      hours = getHours(time_seconds);
      if (hours > 0) {
        minutes = getMinutes(time_seconds % 3600);
        result = df.format(hours) + "h" + df.format(minutes) + "m";
      } else if (getMinutes(time_seconds) > 0) {
        minutes = getMinutes(time_seconds);
        long seconds = time_seconds % 60;
        result = df.format(minutes) + "m" + df.format(seconds) + "s";
      } else {
        result = "00m" + df.format(time_seconds) + "s";
      }
    }

    return result;
  }

  /**
   * Measures the primary external storage, not the SD card. Both block values are widened to long
   * before the multiply, so large volumes do not overflow int. Any RuntimeException from StatFs is
   * reported as 0 bytes free.
   */
  public static long getAvailableStorage() {
    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
    try {
      StatFs stat = new StatFs(extStorageDirectory);
      long availSize = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
      return availSize;
    } catch (RuntimeException ex) {
      return 0;
    }
  }

  public static long getDays(final long time_seconds) {
    return time_seconds / (24 * 60 * 60);
  }

  public static long getHours(final long time_seconds) {
    return time_seconds / 3600;
  }

  public static long getMinutes(final long time_seconds) {
    return time_seconds / 60;
  }

  /**
   * For DialogViewActivity2 the SD card checkbox is always cleared, and the URI picker dialog
   * appears only while that activity is visible. Any other activity always gets the dialog.
   */
  public static void getSdCardPermission(Activity activity) {
    boolean permission = true;
    if (activity instanceof DialogViewActivity2) {
      DialogViewActivity2 dialogView = (DialogViewActivity2) activity;
      permission = dialogView.isActivityVisible();
      dialogView.unCheckSdCardCheck();
    }
    if (permission) {
      // ask the user to pick the SD card root uri
      RemovableStorageUtils.showDialogWarningNeedUri(activity);
    }
  }

  /**
   * Handles an out-of-space event without checking internal storage again: type 3 reports the
   * shortage, type 2 offers the SD card when it has room, and type 1 reports the card as full.
   * Other types do nothing.
   */
  public static void handleOutOfMemoryIntent(StorageCheckComponent component) {
    int pathType = component.getPathType();
    switch (pathType) {
      case 3:
        showNotEnoughInternalStorageDialog(component.getActivity());
        break;
      case 2:
        if (checkSdCardStorageCapacity(
            component.getContext(), component.getTotalSize(), component.getDownloadedSize())) {

          showAskChangeToSdCard(component);
        } else {
          showNotEnoughInternalStorageDialog(component.getActivity());
        }
        break;
      case 1:
        showNotEnoughSdCardStorageDialog(component.getActivity());
        break;
    }
  }

  /**
   * Reads the mounted state of the primary external storage only; isSDCardPresent(Context) adds
   * the removable card checks.
   */
  public static boolean isSDCardPresent() {
    boolean result = false;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      result = true;
    }
    return result;
  }

  /**
   * Uses the same mounted test as isSDCardPresent(). A read-only mount reports a different state,
   * so it is not counted as writable.
   */
  public static boolean isSdCardWritable() {
    boolean result = false;
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      result = true;
    }
    return result;
  }

  /**
   * Returns nothing and drops the result of renameTo, so callers cannot tell whether the file
   * moved.
   */
  public static void moveFile(String oldPath, String newPath) {
    File oldFile = new File(oldPath);
    File newFile = new File(newPath);

    // On high APIs a file under the external SD card folder is left where it is. Every other file
    // goes through File.renameTo, which cannot move a file between volumes.
    if (GeneralUtils.checkIsHighApi() && DocumentFileUtil.getExtSdCardFolder(oldFile) != null) {
      // files on the external SD card can not be renamed directly on newer APIs
    } else {
      oldFile.renameTo(newFile);
    }
  }

  /**
   * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
   * has one, such as the UI thread. The 1 ms post runs the work after the current message
   * finishes. The removal broadcast is sent before FileHelper moves the file.
   */
  private static void moveFileToSdCard(final StorageCheckComponent component) {
    Handler handler = new Handler();
    final Runnable r =
        new Runnable() {
          @Override
          public void run() {
            createRemoveDownloadIntent(component);
            FileHelper fileHelper = FileHelper.getInstance(component.getActivity());
            fileHelper.moveFileToSdCard(
                DatabaseHelper.getInstance(component.getContext()), component.getTaskUrl());
          }
        };
    handler.postDelayed(r, 1);
  }

  /**
   * Reached only after internal storage failed and the SD card has room. OK moves the task to the
   * card, and Cancel finishes the activity.
   */
  private static void showAskChangeToSdCard(final StorageCheckComponent component) {
    final Activity activity = component.getActivity();
    final Context context = component.getContext();
    MaterialDialog.Builder builder =
        RCBuilderMaterialDialog.getBuilder(activity)
            .title(R.string.sdcard_ask_title)
            .content(R.string.sdcard_ask_content)
            .positiveText(R.string.label_ok)
            .negativeText(R.string.label_cancel)
            .callback(
                new MaterialDialog.ButtonCallback() {
                  @Override
                  public void onPositive(MaterialDialog dialog) {
                    // On high APIs with an empty stored tree URI, the user must grant SD card
                    // access first, and no switch happens now. A null stored value fails
                    // equalsIgnoreCase and takes the switch branch instead.
                    if (GeneralUtils.checkIsHighApi()
                        && "".equalsIgnoreCase(
                            SettingManager.getInstance(context).getStringTreeUri())) {
                      getSdCardPermission(activity);
                    } else {
                      // DialogViewActivity2 only changes its target path, while MainActivity2
                      // moves the existing file. Any other activity gets no action, yet the dialog
                      // still closes.
                      if (activity instanceof DialogViewActivity2) {
                        DialogViewActivity2 dialogView = (DialogViewActivity2) activity;
                        dialogView.changeToSdCardPath();
                      } else if (activity instanceof MainActivity2) {
                        moveFileToSdCard(component);
                      }
                    }
                    dialog.cancel();
                  }

                  @Override
                  public void onNegative(MaterialDialog dialog) {
                    dialog.cancel();
                    activity.finish();
                  }
                });

    MaterialDialog dialog =
        ColorUtils.getInstance(activity)
            .getColorManager()
            .setColorForMaterialDialog(builder, activity)
            .build();
    ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
    dialog.show();
  }

  /**
   * Skipped when the activity is finishing, so no dialog is built over an activity that is
   * closing. Pressing OK also finishes a DialogViewActivity2; other activities stay open.
   */
  private static void showNotEnoughInternalStorageDialog(final Activity activity) {
    if (!activity.isFinishing()) {
      MaterialDialog.Builder builder =
          RCBuilderMaterialDialog.getBuilder(activity)
              .title(R.string.dialog_title_error)
              .content(R.string.msg_low_storage_capacity)
              .positiveText(R.string.label_ok)
              .callback(
                  new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                      dialog.cancel();
                      if (activity instanceof DialogViewActivity2) {
                        activity.finish();
                      }
                    }
                  });

      MaterialDialog dialog =
          ColorUtils.getInstance(activity)
              .getColorManager()
              .setColorForMaterialDialog(builder, activity)
              .build();
      ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
      dialog.show();
    }
  }

  /**
   * Uses the same finishing guard as the internal storage dialog, but OK only dismisses it and
   * never finishes the activity.
   */
  public static void showNotEnoughSdCardStorageDialog(final Activity activity) {
    if (!activity.isFinishing()) {
      MaterialDialog.Builder builder =
          RCBuilderMaterialDialog.getBuilder(activity)
              .title(R.string.dialog_title_error)
              .content(R.string.sdcard_low_storage)
              .positiveText(R.string.label_ok)
              .callback(
                  new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                      dialog.cancel();
                    }
                  });

      MaterialDialog dialog =
          ColorUtils.getInstance(activity)
              .getColorManager()
              .setColorForMaterialDialog(builder, activity)
              .build();
      ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
      dialog.show();
    }
  }

  /**
   * Picks the unit by whole-unit integer division, so 1023 bytes stay in bytes and 1024 becomes
   * KB. String.format uses the default locale, so the decimal separator follows the device.
   */
  public static String size(final long size) {
    if (size / (1024 * 1024 * 1024) > 0) {
      return sizeWithGB(size);
    } else if (size / (1024 * 1024) > 0) {
      return sizeWithMB(size);
    } else if (size / 1024 > 0) {
      return sizeWithKB(size);
    } else {
      return sizeUnder10(size);
    }
  }

  /**
   * Reached only for values below 1024: 5 gives "5.00B", 512 gives "512.0B" and 1000 gives
   * "1000B".
   */
  private static String sizeUnder10(final long size) {
    if (size < 10) {
      return String.format("%.2f", (float) size) + "B";
    } else if (size < 100) {
      return String.format("%.2f", (float) size) + "B";
    } else if (size < 1000) {
      return String.format("%.1f", (float) size) + "B";
    } else {
      return String.format("%.0f", (float) size) + "B";
    }
  }

  /**
   * The float division keeps the fraction, so 1.5 GB prints "1.50GB".
   */
  private static String sizeWithGB(final long size) {
    float gb = (float) size / (1024 * 1024 * 1024);
    if (gb < 10) {
      return String.format("%.2f", gb) + "GB";
    } else if (gb < 100) {
      return String.format("%.2f", gb) + "GB";
    } else if (gb < 1000) {
      return String.format("%.1f", gb) + "GB";
    } else {
      return String.format("%.0f", gb) + "GB";
    }
  }

  /**
   * Kilobytes are truncated before formatting, so 1536 bytes gives "1.00KB" rather than "1.50KB",
   * while MB and GB keep the fraction.
   */
  private static String sizeWithKB(final long size) {
    long kb = size / 1024;
    if (kb < 10) {
      return String.format("%.2f", (float) kb) + "KB";
    } else if (kb < 100) {
      return String.format("%.2f", (float) kb) + "KB";
    } else if (kb < 1000) {
      return String.format("%.1f", (float) kb) + "KB";
    } else {
      return String.format("%.0f", (float) kb) + "KB";
    }
  }

  /**
   * 1572864 bytes is 1.5 MB and prints "1.50MB". From 1000 MB up no decimals are shown, until
   * size() switches to GB at 1024 MB.
   */
  private static String sizeWithMB(final long size) {
    float mb = (float) size / (1024 * 1024);
    if (mb < 10) {
      return String.format("%.2f", mb) + "MB";
    } else if (mb < 100) {
      return String.format("%.2f", mb) + "MB";
    } else if (mb < 1000) {
      return String.format("%.1f", mb) + "MB";
    } else {
      return String.format("%.0f", mb) + "MB";
    }
  }

  /**
   * Adds the exact byte count: 1536 gives "1KB(1536 bytes)", and 1572864 gives "1.5MB(1572864
   * bytes)" because "#.##" drops trailing zeros. Below 1024 it gives, for example, "500bytes" with
   * no space.
   */
  public static String size_property(final long file_size) {
    if (file_size / (1024 * 1024 * 1024) > 0) {
      final DecimalFormat df = new DecimalFormat("#.##");
      final float file_size_gb = (float) file_size / (1024 * 1024 * 1024);
      return df.format(file_size_gb) + "GB(" + file_size + BYTES + ")";
    } else if (file_size / (1024 * 1024) > 0) {
      final DecimalFormat df = new DecimalFormat("#.##");
      final float file_size_mb = (float) file_size / (1024 * 1024);
      return df.format(file_size_mb) + "MB(" + file_size + BYTES + ")";
    } else if (file_size / 1024 > 0) {
      final long file_size_kb = file_size / 1024;
      return Long.toString(file_size_kb) + "KB(" + file_size + BYTES + ")";
    } else {
      return Long.toString(file_size) + "bytes";
    }
  }

  /**
   * Below 10 units a "0" is prefixed, so 5.5 GB/s prints "05.50GB/s"; the kB and MB variants pad
   * the same way.
   */
  private static String speedWithGB(final long speed) {
    float gb = (float) speed / (1024 * 1024 * 1024);
    if (gb < 10) {
      return "0" + String.format("%.2f", gb) + GIGABYTE_PER_SECOND;
    } else if (gb < 100) {
      return String.format("%.2f", gb) + GIGABYTE_PER_SECOND;
    } else if (gb < 1000) {
      return String.format("%.1f", gb) + GIGABYTE_PER_SECOND;
    } else {
      return String.format("%.0f", gb) + GIGABYTE_PER_SECOND;
    }
  }

  private static String speedWithKB(final long speed) {
    float kb = (float) speed / 1024;
    if (kb < 10) {
      return "0" + String.format("%.2f", kb) + KILOBYTE_PER_SECOND;
    } else if (kb < 100) {
      return String.format("%.2f", kb) + KILOBYTE_PER_SECOND;
    } else if (kb < 1000) {
      return String.format("%.1f", kb) + KILOBYTE_PER_SECOND;
    } else {
      return String.format("%.0f", kb) + KILOBYTE_PER_SECOND;
    }
  }

  private static String speedWithMB(final long speed) {
    float mb = (float) speed / (1024 * 1024);
    if (mb < 10) {
      return "0" + String.format("%.2f", mb) + MEGABYTE_PER_SECOND;
    } else if (mb < 100) {
      return String.format("%.2f", mb) + MEGABYTE_PER_SECOND;
    } else if (mb < 1000) {
      return String.format("%.1f", mb) + MEGABYTE_PER_SECOND;
    } else {
      return String.format("%.0f", mb) + MEGABYTE_PER_SECOND;
    }
  }

  /**
   * Multiplies the input by 1000 before choosing a unit, so an input of 2 becomes 2000 bytes and
   * prints "01.95kB/s". Anything under 1 MB after scaling is shown in kB, never in bytes.
   */
  public static String speed_fm(final long speed) {
    long speed_byte = speed * 1000;
    if (speed_byte / (1024 * 1024 * 1024) > 0) {
      return (speedWithGB(speed_byte));
    } else if (speed_byte / (1024 * 1024) > 0) {
      return (speedWithMB(speed_byte));
    } else {
      return (speedWithKB(speed_byte));
    }
  }

  /**
   * Requires mounted primary storage and a non-null SD path from RemovableStorageUtils, and still
   * returns false on KitKat even when a card exists.
   */
  public static boolean isSDCardPresent(Context context) {
    boolean result = false;
    if (isSDCardPresent() && RemovableStorageUtils.getSdPath(context) != null) {
      result = !GeneralUtils.isKitkat();
    }

    return result;
  }
}
