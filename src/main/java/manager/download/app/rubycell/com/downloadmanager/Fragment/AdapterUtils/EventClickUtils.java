/*
 * Holds the shared actions behind the download list menus. These are the connectivity and
 * Wi-Fi-only dialog, delete-confirmation dialogs for TaskUrl and TaskDisplay entries, and removal
 * of database records and files. It also sends intents to DownloadService and update broadcasts.
 * Each delete dialog is shown first and then wired by confirmDeleteFile, which stores the dialog's
 * checkbox in cbDelete. The dialog's positive button reads that field to decide whether files on
 * disk are deleted too. Both menuBottomRemove overloads keep this order: build, show, colour, wire
 * the checkbox.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Error.DocumentFilePermissionError;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.TaskClickParams.TaskDisplayClickParams;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.TaskClickParams.TaskUrlClickParams;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.FragmentAdapter;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.BasicFile;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.FileFactory;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.Utils.RemovableStorageUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class EventClickUtils {

    private Context mContext;
    /**
     * Checkbox of the delete dialog most recently passed to confirmDeleteFile. It is overwritten
     * by each new dialog and read when the positive button is pressed.
     */
    private CheckBox cbDelete;

    public EventClickUtils(Context context){
        mContext = context;
    }

    /**
     * Looks up the stored task by name and path and returns at once if there is none. With isCheck
     * true it deletes the finished file and the task's record; with false both are kept. Either
     * way it then asks the service to download, drops the row and broadcasts code 22.
     */
    public void bottomSheetCheckService(boolean isCheck, TaskUrlClickParams params) {

        DatabaseHelper db = params.getDb();
        TaskUrl itemTask = params.getItemTask();
        FragmentAdapter adapter = params.getAdapter();
        List<TaskBasic> listData = params.getListData();

        BottomSheetUtils.checkService(mContext);
        TaskUrl taskUrl = db.getTaskByName(itemTask.getName(), itemTask.getPath());
        if (taskUrl == null) return;

        if (isCheck) {
            // Deletes through java.io.File directly, so unlike checkFileDelete no
            // DocumentFilePermissionError dialog can come from here.
            File file = new File(itemTask.getPath(), itemTask.getName());
            if (file.exists()) {
                file.delete();
            }
            db.deleteTask(taskUrl.getId());
        }

        sendBroadCastActionDownload(itemTask);
        removeItemDataAdapter(listData, itemTask, adapter);
        sendBroadCastActionUpdate(itemTask, 22);

    }

    /**
     * Broadcasts an update carrying the given type code with the task's url, path, name and hidden
     * flag. Callers here use 22 after a start and 12 after a scheduled delete.
     */
    public void sendBroadCastActionUpdate(TaskBasic basic, int code) {
        Intent intent_sent_service = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent_sent_service.putExtra("type", code);
        intent_sent_service.putExtra("url", basic.getUrl());
        intent_sent_service.putExtra("path", basic.getPath());
        intent_sent_service.putExtra("name", basic.getName());
        intent_sent_service.putExtra("hidden", basic.getHidden());

        mContext.sendBroadcast(intent_sent_service);
    }

    public void confirmDeleteFile(MaterialDialog dialog) {
        View view = dialog.getCustomView();
        // Both views are looked up in the m_dialog_delete custom view, so this must be called with
        // a dialog built from that layout.
        TextView deleteFile = (TextView) view.findViewById(R.id.dialog_delete_from_memory);
        cbDelete = (CheckBox) view.findViewById(R.id.dialog_delete_cb_delete);
        deleteFile.setClickable(true);
        deleteFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the "delete from memory" label toggles the checkbox, so the label works
                // as part of the checkbox's touch area.
                cbDelete.setChecked(!cbDelete.isChecked());
            }
        });
    }

    /**
     * Offline: shows an error dialog. Online without Wi-Fi while the Wi-Fi-only setting is on:
     * shows a three-button dialog. Otherwise it shows nothing. It returns nothing, so callers go
     * on with their action in every case.
     */
    public void dialogOnlyWifi(SettingManager setsharedPresManager) {
        if (!NetworkUtils.isOnline(mContext)) {
            // mContext must be an Activity here, or this cast throws ClassCastException.
            DialogUtils.showDialog((Activity) mContext, R.string.dialog_title_error,
                    R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);

        } else {
            if (!NetworkUtils.isWifi(mContext) && setsharedPresManager.getWifiPermission()) {
                MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(mContext)
                        .title(R.string.dialog_title_information)
                        .content(R.string.dialog_only_download_wifi_info)
                        .positiveText(R.string.wifi_open_setting)
                        .negativeText(R.string.label_cancel)
                        .neutralText(R.string.wifi_turn_off)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // Positive opens the SimpleSetting screen so the user can change
                                // the setting.
                                Intent simpleSetting = new Intent(mContext, SimpleSetting.class);
                                mContext.startActivity(simpleSetting);
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                                super.onNeutral(dialog);
                                // Neutral turns the Wi-Fi-only setting off through the
                                // SettingManager singleton, not through the instance passed in.
                                SettingManager.getInstance(mContext).setWifiPermission(false);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                MaterialDialog dialog1 = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(builder,
                        mContext).build();
                // ShowingDialogSubject is notified before show(), so its observers learn of the
                // dialog before it appears.
                ShowingDialogSubject.getInstance().notifyShowDialog(dialog1);
                dialog1.show();
            }
        }
    }

    public void checkDarkThemeBottomSheet(BottomSheet dialog, Context context, SettingManager settingManager) {
        // Four icons in this order are coloured for the scheduled-entry bottom sheet, and the dark
        // theme is added when the theme setting is on.
        int[] colorsId = new int[]{R.drawable.na_resume,R.drawable.na_menu_remove, R.drawable.na_ic_rename, R.drawable.na_menu_properties};
        ColorUtils.setColorBottomSheet(dialog, colorsId, context);
        if (settingManager.getChangeTheme()) {
            dialog.getContext().setTheme(R.style.Na_BottomSheet_Dialog_Dark);
        }
    }

    /**
     * menu click event on the button remove files.
     *
     * @param params
     * @param status: 1: completed, 0: uncompleted
     */

    public void menuBottomRemove(final TaskUrlClickParams params, final int status) {
        // Builds the confirm dialog with the m_dialog_delete custom view; confirmDeleteFile
        // depends on that layout.
        MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(mContext)
                .title(R.string.dialog_title_confirm)
                .customView(R.layout.m_dialog_delete, true)
                .positiveText(R.string.alert_btn_delete)
                .negativeText(R.string.alert_btn_no)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The checkbox is read at click time, so it reflects whatever the user
                        // toggled while the dialog was open.
                        checkDeleteTask(params, cbDelete.isChecked(), status);
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                });
        MaterialDialog dialog1 = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(builder,
                mContext).build();
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog1);
        dialog1.show();

        // Colours the title and label text views after show(), once the custom view is in place.
        int[] colorsId = new int[]{R.id.dialog_delete_title, R.id.dialog_delete_from_memory};
        ColorUtils.getInstance(mContext).setColorTextViewForMaterialDialog(dialog1, mContext, colorsId);
        confirmDeleteFile(dialog1);
    }

    /**
     * Returns silently, with no broadcast, when the entry's path or name is null. Otherwise it
     * finds the record under name plus ".downloading", or falls back to the plain name, and
     * deletes it if found. For "a.zip" it tries "a.zip.downloading" first. With isCheck it also
     * deletes a file: "a.zip" when status is 1, otherwise "a.zip.downloading". Both branches
     * remove the row and then broadcast code 12.
     */
    private void checkDeleteTask(final TaskUrlClickParams params, boolean isCheck, int status) {

        TaskUrl itemTask = params.getItemTask();
        String pathPrologue = itemTask.getPath();
        String namePrologue = itemTask.getName();
        if (pathPrologue == null || namePrologue == null) return;
        FragmentAdapter adapter = params.getAdapter();
        List<TaskBasic> listData = params.getListData();
        DatabaseHelper db = params.getDb();
        TaskUrl taskUrlDownloading = db.getTaskByName(namePrologue + ".downloading", pathPrologue);

        if (isCheck) {
            // The fallback lookup is repeated in the else branch, so record deletion is the same
            // whether or not the checkbox was ticked.
            if (taskUrlDownloading == null) {
                taskUrlDownloading = db.getTaskByName(namePrologue, pathPrologue);
            }

            if (taskUrlDownloading != null)
                db.deleteTask((taskUrlDownloading.getId()));

            File fileDownloading;
            if (status == 1) {
                fileDownloading = new File(pathPrologue, namePrologue);
            } else {
                fileDownloading = new File(pathPrologue, namePrologue + ".downloading");
            }
            checkFileDelete(fileDownloading);
            removeItemDataAdapter(params.getListData(), itemTask, adapter);
        } else {
            if (taskUrlDownloading == null) {
                taskUrlDownloading = db.getTaskByName(namePrologue, pathPrologue);
            }
            if (taskUrlDownloading != null)
                db.deleteTask((taskUrlDownloading.getId()));
            removeItemDataAdapter(listData, itemTask, adapter);
        }
        sendBroadCastActionUpdate(itemTask, 12);
    }

    /**
     * List.remove(Object) matches by equals; if nothing matches, the list is unchanged but the
     * adapter is still refreshed.
     */
    public void removeItemDataAdapter(List<TaskBasic> listData, TaskUrl itemTask, FragmentAdapter adapter) {
        listData.remove(itemTask);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends DownloadService a download request with type 6 and "pausing" set to NO. Pauseability,
     * size and thread count travel as strings, while hidden and status keep their own types.
     */
    public void sendBroadCastActionDownload(TaskUrl itemTask) {
        // ask DownloadService to start the download
        Intent intentStartDownload = new Intent(mContext, DownloadService.class);
        intentStartDownload.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        intentStartDownload.putExtra("type", 6);
        intentStartDownload.putExtra("url", itemTask.getUrl());
        intentStartDownload.putExtra("path", itemTask.getPath());
        intentStartDownload.putExtra("name", itemTask.getName());
        intentStartDownload.putExtra("pausing", "NO");
        intentStartDownload.putExtra("devisible", String.valueOf(itemTask.getPauseAble()));
        intentStartDownload.putExtra("total_size", String.valueOf(itemTask.getSize()));
        intentStartDownload.putExtra("number_thread", String.valueOf(itemTask.getNumberThread()));
        intentStartDownload.putExtra("hidden", itemTask.getHidden());
        intentStartDownload.putExtra("status", itemTask.getStatus());

        CommonUtils.startService(mContext, intentStartDownload);
    }

    /**
     * menu click event on the button remove files.
     *
     * @param params
     */
    public void menuBottomRemove(final TaskDisplayClickParams params) {
        // The TaskDisplay version of the delete dialog. Its positive button goes to checkFile,
        // which takes no status and, when the checkbox is ticked, deletes both the partial and the
        // finished file.
        MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(mContext)
                .customView(R.layout.m_dialog_delete, true)
                .title(R.string.dialog_title_confirm)
                .positiveText(R.string.alert_btn_delete)
                .negativeText(R.string.alert_btn_no)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        checkFile(params, cbDelete.isChecked());
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                });
        MaterialDialog dialog1 = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(builder,
                mContext).build();
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog1);
        dialog1.show();

        int[] colorsId = new int[]{R.id.dialog_delete_title, R.id.dialog_delete_from_memory};
        ColorUtils.getInstance(mContext).setColorTextViewForMaterialDialog(dialog1, mContext, colorsId);
        confirmDeleteFile(dialog1);
    }

    /**
     * Finds the record under name plus ".downloading" or else the plain name, and returns before
     * touching the row or any file if neither exists. Otherwise it deletes the record, removes the
     * row through AdapterUtils, deletes both file variants when asked, and tells the service and
     * update receivers.
     */
    private void checkFile(TaskDisplayClickParams params, boolean isDeleteFile) {
        TaskBasic taskBasic = params.getItemTask();
        DatabaseHelper db = params.getDb();
        AdapterUtils adapterUtils = params.getAdapterUtils();
        FragmentAdapter adapter = params.getAdapter();
        List<TaskBasic> listData = params.getListData();

        String name = taskBasic.getName();
        String url = taskBasic.getUrl();
        String path = taskBasic.getPath();
        TaskUrl taskUrl = db.getTaskByName(name + ".downloading", path);
        if (taskUrl == null) {
            taskUrl = db.getTaskByName(name, path);
        }
        if (taskUrl == null) return;
        db.deleteTask(taskUrl.getId());

        adapterUtils.removeItemAllDataAdapter(taskBasic, adapter);

        if (isDeleteFile) {
            // Both the partial and the finished file are tried, because a display entry may be in
            // either state. A missing file is skipped by checkFileDelete.
            File fileDownloading = new File(path, name + ".downloading");
            checkFileDelete(fileDownloading);
            File file = new File(path, name);
            checkFileDelete(file);
        }
        startIntentRemove(url, name, path, listData);
    }

    private void checkFileDelete(File file) {
        try {
            // FileFactory picks the BasicFile type for this path. A DocumentFilePermissionError
            // from creating or deleting it is turned into the storage permission dialog instead of
            // being thrown.
            BasicFile basicFile = FileFactory.createBasicFile(file);
            if (basicFile.exists())
                basicFile.delete();
        } catch (DocumentFilePermissionError error) {
            RemovableStorageUtils.showDialogDocumentFilePermissionError(mContext);
        }
    }

    /**
     * Sends two messages: a service intent with type 4 for the task, then an update broadcast with
     * type 17. The broadcast gets endFile true only when listData is empty at this point, after
     * checkFile has already removed the row.
     */
    private void startIntentRemove(String url, String name, String path, List<TaskBasic> listData) {
        // ask DownloadService to remove the task
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        intent.putExtra("type", 4);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("path", path);

        CommonUtils.startService(mContext, intent);

        // notify update receivers that the task was removed
        Intent intent_sent_service = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent_sent_service.putExtra("type", 17);
        intent_sent_service.putExtra("url", url);
        intent_sent_service.putExtra("name", name);
        intent_sent_service.putExtra("path", path);
        if (listData.size() == 0) {
            intent_sent_service.putExtra("endFile", true);
        }
        mContext.sendBroadcast(intent_sent_service);
    }

    public void checkDarkTheme(BottomSheet mBottomSheetDialogFailed, SettingManager settingManager, boolean showRemove) {
        // Without the remove option, six icons are coloured; with it, seven, with na_menu_remove
        // appearing twice. In both cases na_resume is listed twice.
        if (!showRemove) {

            int[] colorsIdFailed = new int[]{R.drawable.na_resume,R.drawable.na_resume,
                    R.drawable.na_menu_remove, R.drawable.na_ic_rename,
                    R.drawable.na_ic_select, R.drawable.na_menu_properties};
            ColorUtils.setColorBottomSheet(mBottomSheetDialogFailed, colorsIdFailed, mContext);
        } else {

            int[] colorsIdDone = new int[]{R.drawable.na_resume, R.drawable.na_resume,
                    R.drawable.na_menu_remove, R.drawable.na_ic_rename,
                    R.drawable.na_ic_select, R.drawable.na_menu_remove, R.drawable.na_menu_properties};
            ColorUtils.setColorBottomSheet(mBottomSheetDialogFailed, colorsIdDone, mContext);
        }
        // The dark theme is applied after the icons are coloured, and only when the theme setting
        // is on.
        if (settingManager.getChangeTheme()) {
            mBottomSheetDialogFailed.getContext().setTheme(R.style.Na_BottomSheet_Dialog_Dark);
        }
    }
}
