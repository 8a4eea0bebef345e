package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StatFs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.DocumentFileUtils.DocumentFileUtil;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

/**
 * The removable SD card: its root path, free space, the app folders on it and the tree URI grant
 * that writing to it needs.
 */
public class RemovableStorageUtils {
    /**
     * The request code MainActivity2 and DialogViewActivity2 handle as the SD card grant.
     */
    private static final int REQUEST_SD_CARD_TREE_URI = 1200;
    private static final String ACTION_ASK_SHOW_DOCUMENT_FILE_PERMISSION_ERROR =
            "com.rubycell.apps.internet.download.manager.ACTION_ASK_SHOW_DOCUMENT_FILE_PERMISSION_ERROR";

    private RemovableStorageUtils() {
    }

    /**
     * Root of the first mounted removable card, e.g. "/storage/1234-5678", or null without one.
     */
    public static String getSdPath(Context context) {
        String[] paths = DocumentFileUtil.getExtSdCardPaths();
        return paths.length > 0 ? paths[0] : null;
    }

    public static boolean isSDCard() {
        return DocumentFileUtil.getExtSdCardPaths().length > 0;
    }

    /**
     * True when the tree URI is the root of the card at sdPath, e.g. ".../tree/1234-5678%3A" for
     * "/storage/1234-5678". A URI for a folder inside the card does not count.
     */
    public static boolean compareUriAndPathSdCard(Uri uri, String sdPath) {
        if (uri == null || sdPath == null) {
            return false;
        }
        return (sdPath + "/").equals(GeneralUtils.getFakePath(uri));
    }

    /**
     * Free bytes on the volume holding path, or 0 when it cannot be read.
     */
    public static long getRemovableFreeSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Keeps the grant and stores the URI when the user picked the root of the inserted card.
     */
    public static boolean checkSdCardPermission(Activity activity, Uri uri) {
        if (!compareUriAndPathSdCard(uri, getSdPath(activity))) {
            return false;
        }
        activity.getContentResolver().takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        SettingManager.getInstance(activity).setStringTreeUri(uri.toString());
        return true;
    }

    /**
     * The category folder for a suffix such as ".mp3", relative to a storage root: "/ADA/Music".
     * An unknown type gives "/ADA".
     */
    public static String classifyFolder(Context context, String suffix) {
        String extension = suffix.startsWith(".") ? suffix.substring(1) : suffix;
        String type = DatabaseHelper.getInstance(context).getType(extension);
        String folder;
        if ("document".equals(type)) {
            folder = "/Documents";
        } else if ("video".equals(type)) {
            folder = "/Video";
        } else if ("audio".equals(type)) {
            folder = "/Music";
        } else if ("photo".equals(type)) {
            folder = "/Photo";
        } else if ("program".equals(type)) {
            folder = "/Programs";
        } else if ("compressed".equals(type)) {
            folder = "/Compressed";
        } else {
            folder = "";
        }
        return "/ADA" + folder;
    }

    public static String getPath(String removablePath, String folder) {
        return removablePath + folder;
    }

    /**
     * Explains that the card's root folder must be picked, then opens the system folder picker.
     */
    public static void showDialogWarningNeedUri(Activity activity) {
        showDialogPickSdRoot(activity, R.string.sdcard_need_uri_title, R.string.sdcard_need_uri_content);
    }

    /**
     * An activity shows the dialog itself. Any other context, such as a service, asks the open
     * main screen to show it by broadcast.
     */
    public static void showDialogDocumentFilePermissionError(Context context) {
        if (context instanceof Activity) {
            showDialogPickSdRoot((Activity) context, R.string.sdcard_document_permission_error_title,
                    R.string.sdcard_document_permission_error_content);
        } else {
            context.sendBroadcast(new Intent(ACTION_ASK_SHOW_DOCUMENT_FILE_PERMISSION_ERROR));
        }
    }

    private static void showDialogPickSdRoot(final Activity activity, final int title, final int content) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(activity)
                        .title(title)
                        .content(content)
                        .positiveText(R.string.label_ok)
                        .negativeText(R.string.label_cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
                                        REQUEST_SD_CARD_TREE_URI);
                            }
                        });
                MaterialDialog dialog = ColorUtils.getInstance(activity).getColorManager()
                        .setColorForMaterialDialog(builder, activity).build();
                ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
                dialog.show();
            }
        });
    }
}
