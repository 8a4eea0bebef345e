/*
 * Helpers used from a bottom-sheet action to restart a download. restartDownloadWithSettings first
 * makes sure DownloadService is up through checkService, then looks the task up in the database by
 * name and path. A found task is sent to the service as an update broadcast and reopened in the
 * add-URL screen with its stored values and current cookies. A missing task produces an error
 * dialog whose second button opens RefreshActivity.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import org.apache.commons.io.FilenameUtils;

import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Activities.RefreshActivity;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class BottomSheetUtils {

    /**
     * Static helpers only; the private constructor blocks instances.
     */
    private BottomSheetUtils() {
    }

    /**
     * Starts DownloadService with the download action and type 2 unless the service already
     * appears among the running services that ActivityManager reports.
     */
    public static void checkService(Context context) {
        boolean isRunning = true;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            // Comparison is by fully qualified class name, ignoring case, and every listed service
            // is scanned even after a match.
            if (DownloadService.class.getName().equalsIgnoreCase(
                    service.service.getClassName()))
                isRunning = false;
        }
        // isRunning is cleared when a match is found, so a true value here means no running
        // DownloadService was seen and one must be started.
        if (isRunning) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intent.putExtra("type", 2);
            CommonUtils.startService(context, intent);
        }
    }

    /**
     * The context must be a MainActivity2, since it is cast to that type and to Activity. Rotation
     * is locked on tablets, and the activity is told to lift that restriction when it resumes.
     */
    public static void restartDownloadWithSettings(final TaskBasic taskBasic, final Context mContext) {
        ((MainActivity2)mContext).setRemoveRotateRestrictionOnResume();
        LockRotateUtils.getInstance((Activity) mContext).lockRotateForTablet();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(mContext);
        BottomSheetUtils.checkService(mContext);
        // The stored record is looked up by the task's name and path; null means no row matches
        // and leads to the error dialog.
        TaskBasic info = databaseHelper.getTaskByName(taskBasic.getName(), taskBasic.getPath());
        if (info != null) {
            // The update broadcast carries the caller's task fields with type 19, while the
            // add-URL intent below uses the stored record's values.
            Intent intentRedownload = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
            intentRedownload.putExtra("type", 19);
            intentRedownload.putExtra("url", taskBasic.getUrl());
            intentRedownload.putExtra("name", taskBasic.getName());
            intentRedownload.putExtra("path", taskBasic.getPath());
            intentRedownload.putExtra("hidden", taskBasic.getHidden());
            mContext.sendBroadcast(intentRedownload);
            // Cookies are read from the WebView cookie store for the stored URL and passed along
            // with the add-URL request.
            String cookies = CookieManager.getInstance().getCookie(info.getUrl());
            final Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ADD_URL");
            // Restricting the intent to this package keeps the ADD_URL action from resolving to
            // another app's activity.
            intent.setPackage(mContext.getPackageName());
            // fileName drops the directory and extension, so a name of "movie.mp4" gives "movie".
            String fileName = FilenameUtils.getBaseName(info.getName());
            intent.putExtra("url", info.getUrl());
            intent.putExtra("cookies", cookies);
            intent.putExtra("path", info.getPath());
            intent.putExtra("name", info.getName());
            intent.putExtra("fileName", fileName);
            mContext.startActivity(intent);
        } else {
            // The positive button shows only the cancel label and has no callback of its own. The
            // negative button carries the refresh action.
            MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(mContext)
                    .title(mContext.getResources().getString(R.string.dialog_title_error))
                    .content(mContext.getResources().getString(R.string.content_dialog_redownload_setting_error_file))
                    .positiveText(mContext.getResources().getString(R.string.action_cancel))
                    .negativeText(mContext.getResources().getString(R.string.menu_bottom_refresh))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            // RefreshActivity gets the task's path and name under the
                            // old_file_name_* keys.
                            Intent intent = new Intent(mContext, RefreshActivity.class);
                            intent.putExtra("old_file_name_path",taskBasic.getPath());
                            intent.putExtra("old_file_name_name",taskBasic.getName());
                            mContext.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
            // The builder is colored by the current color manager before build, and
            // ShowingDialogSubject is notified of the dialog before it is shown.
            MaterialDialog materialDialog = ColorUtils.getInstance(mContext).getColorManager()
                    .setColorForMaterialDialog(builder, mContext).build();
            ShowingDialogSubject.getInstance().notifyShowDialog(materialDialog);
            materialDialog.show();
        }

    }

}
