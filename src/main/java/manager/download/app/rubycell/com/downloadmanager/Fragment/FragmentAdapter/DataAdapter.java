/*
 * Binds a list of TaskUrl download records to recycled row views and turns taps on those rows into
 * file, dialog and service actions. The stateTask value given at construction sets the behaviour.
 * In the finished state a tap opens the file, with a decrypt prompt first if needed, and a long
 * press shows the done menu. Otherwise a tap asks to resume or restart, and a long press shows the
 * error menu. Rows whose status is scheduler get the schedule menu in either state. Work reaches
 * the download service as ACTION_DOWNLOAD intents with a numeric type extra, and other screens as
 * ACTION_UPDATE broadcasts; the listeners share one TaskUrlClickParams and set its item task just
 * before handing it on.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cocosw.bottomsheet.BottomSheet;
import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import lombok.SneakyThrows;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Error.DocumentFilePermissionError;
import manager.download.app.rubycell.com.downloadmanager.Error.TreeUriNotFoundError;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.DownloadButton;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.DownloadScheduleListener;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.TaskClickParams.TaskUrlClickParams;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncrypt;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncryptListener;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.CryptFile;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.Utils.RemovableStorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Widgets.ProgressViewBackground;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class DataAdapter extends FragmentAdapter {

    /**
     * Log tag, used only when opening an encrypted file fails with an IOException.
     */
    private String TAG = DataAdapter.class.getSimpleName();
    /**
     * Values for stateTask. STATE_FINISH makes rows open files and show the SD marker; any other
     * value takes the resume/restart and error-menu paths.
     */
    public static final int STATE_FINISH = 1;
    public static final int STATE_NOT_FINISH = 2;
    private int stateTask;
    /**
     * One params object shared by the resume, restart, missing-file and menu actions; only its
     * item task changes between actions, so it always carries the last row touched.
     */
    TaskUrlClickParams taskUrlClickParams;
    /**
     * mContext, db and settingManager are read right after super(...) returns, so they hold
     * whatever the base constructor assigned to them.
     */
    public DataAdapter(Context context, List listData, int stateTask) {
        super(context, listData);
        this.stateTask = stateTask;
        taskUrlClickParams = new TaskUrlClickParams();
        taskUrlClickParams.setAdapter(this);
        taskUrlClickParams.setContext(mContext);
        taskUrlClickParams.setDb(db);
        taskUrlClickParams.setSettingManager(settingManager);
        taskUrlClickParams.setListData(listData);
    }

    /**
     * Picks the long-press handler for row i. A status equal to "scheduler", ignoring case, gets
     * the schedule menu; a null or any other status gets the download menu. With an empty list no
     * listener is set at all.
     */
    private void checkDataEmpty(int i, ViewHolder1 viewHolder1) {// gan su kien long click theo trang thai task
        if (!listData.isEmpty()) {
            if (listData.get(i).getStatus() != null) {
                if ("scheduler".equalsIgnoreCase(listData.get(i).getStatus())) {
                    viewHolder1.pr.setOnLongClickListener(new DownloadScheduleBtnListener(listData.get(i)));
                } else {
                    viewHolder1.pr.setOnLongClickListener(new DownloadBtnListener(listData.get(i)));
                }
            } else {
                viewHolder1.pr.setOnLongClickListener(new DownloadBtnListener(listData.get(i)));
            }
        }
    }

    /**
     * Runs once per inflated row; the holder then lives in the view's tag. pr is bound to
     * item_download_progress, the id both long-press listeners test for before showing a menu.
     */
    private void getViewId(View convertView, ViewHolder1 viewHolder1) {
        viewHolder1.btnPause = (Button) convertView
                .findViewById(R.id.item_download_pause);
        viewHolder1.txtTitle = (TextView) convertView
                .findViewById(R.id.item_download_title);
        viewHolder1.txtPercent = (TextView) convertView
                .findViewById(R.id.item_download_percent);
        viewHolder1.txtTime = (TextView) convertView
                .findViewById(R.id.item_download_time);
        viewHolder1.txtSpeed = (TextView) convertView
                .findViewById(R.id.item_download_speed);
        viewHolder1.pr = (ProgressViewBackground) convertView
                .findViewById(R.id.item_download_progress);
        viewHolder1.imvType = (ImageView) convertView
                .findViewById(R.id.item_download_image);
        viewHolder1.imvSD = (ImageView) convertView
                .findViewById(R.id.item_download_sd);
        viewHolder1.txtPending = (TextView) convertView
                .findViewById(R.id.tv_pending);
    }


    /**
     * check nếu file có tồn tại trong sdcard thì xóa
     */
    private void checkFileDelete(String path, String name) {// check xem path va name co' ton? tai~ hay ko
        // The task is looked up by name and path together, so a same-named file in another folder
        // is left alone; if no row matches, nothing is deleted.
        TaskUrl t = db.getTaskByName(name, path);
        if (t != null) { // neu co' ton tai trong db
            db.deleteTask(t.getId()); // xoa trong db
            // The database row is removed whenever it exists, but the file on storage is removed
            // only when the checkbox option is on.
            if (isCheckBox()) { // neu co' checkbox
                File file = new File(path, name);
                deleteFileIfExist(file); // thi xoa file
            }
        }
    }

    /**
     * Runs on every bind after the text is set, so a recycled row always takes the current theme's
     * text and background colors.
     */
    private void setColorDarkTheme(ViewHolder1 viewHolder1) {
        ColorUtils.getInstance(mContext).getColorManager().setFileNameColor(viewHolder1.txtTitle,mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(viewHolder1.txtPercent,mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(viewHolder1.txtSpeed,mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(viewHolder1.txtTime, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(viewHolder1.txtPending, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setBackgroundItemListViewColor(viewHolder1.pr, mContext);
    }

    /***
     * thiết lập các giá trị hiển thị trong từng item
     */
    private void setDataInPosition(int i, ViewHolder1 viewHolder1) {
        // The cast assumes every entry is a TaskUrl, the same rule checkValidData enforces by
        // throwing.
        TaskUrl taskUrl = (TaskUrl) listData.get(i); // nhap du lieu vao taskUrl
        long sizeFileDownload = taskUrl.getSize();
        // Total time is stored in milliseconds and passed on in whole seconds: 125000 ms becomes
        // 125, and 999 ms becomes 0.
        int timeTotal = (int) (taskUrl.getTotalTime() / 1000);
        viewHolder1.btnPause.setVisibility(View.GONE);
        viewHolder1.txtTitle.setText(taskUrl.getName());
        viewHolder1.txtPercent.setText(StorageUtils.size(sizeFileDownload));
        viewHolder1.txtSpeed.setText(StorageUtils.fmtime(timeTotal));
        viewHolder1.txtTime.setText(formatAdapter.formatTime(taskUrl.getDate()));
        // The progress color from settings is applied only while the custom theme is enabled;
        // otherwise the bar keeps its current color.
        if (settingManager.getEnableCustomTheme())
            viewHolder1.pr.setProgressColor(settingManager.getColorProgressBar());
        // Every row here is drawn at full progress (100). A highlighted row uses the navigator
        // color instead of the color manager's choice.
        if (taskUrl.isHighlight())
            viewHolder1.pr.setProgressDisplay(mContext.getResources().getColor(R.color.color_navigator_parent), 100);
        else ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColor(100, viewHolder1.pr, mContext);
        if (taskUrl.isHighlight())
            viewHolder1.pr.setProgressDisplay(mContext.getResources().getColor(R.color.color_navigator_parent), 100);
    }

    /**
     * Kiểm tra service
     */
    private void checkService() { // kiem tra xem service co' dang chay hay khong
        // check stays true unless some running service has the same class name as DownloadService,
        // compared case-insensitively.
        boolean check = true;
        ActivityManager manager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadService.class.getName().equalsIgnoreCase(
                    service.service.getClassName())) {
                check = false;
            }
        }
        // Only when the service is not running is it started, with type 2 on the download action.
        if (check) { // neu khong chay thi goi no' len
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intent.putExtra("type", 2);
            CommonUtils.startService(mContext, intent);
        }

    }

    /**
     * Sends one stored task to the service as a scheduled start. It first makes sure the service
     * is running, then looks the task up in the database by name and path.
     */
    private void startDownloadScheduleAll(TaskBasic task) {
        checkService();
        TaskUrl t = db.getTaskByName(task.getName(), task.getPath());
        // A task with no database row is skipped entirely: no intent, no broadcast and no notify.
        if (t == null) return;
        // The stored row is deleted first; the type-6 intent then carries all the task's fields to
        // the service.
        db.deleteTask(t.getId());
        TaskUrl taskUrl = (TaskUrl) task;
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        intent.putExtra("type", 6);
        intent.putExtra("url", taskUrl.getUrl());
        intent.putExtra("path", taskUrl.getPath());
        intent.putExtra("name", taskUrl.getName());
        // The service reads pausing, devisible, total_size and number_thread as strings, so
        // numbers and booleans are turned into text here.
        intent.putExtra("pausing", "NO");
        intent.putExtra("devisible",
                String.valueOf(taskUrl.getPauseAble()));
        intent.putExtra("total_size",
                String.valueOf(taskUrl.getSize()));
        intent.putExtra("number_thread", String.valueOf(taskUrl.getNumberThread()));
        intent.putExtra("hidden", taskUrl.getHidden());
        intent.putExtra("status", taskUrl.getStatus());
        CommonUtils.startService(mContext, intent);
        // Type 22 on the update broadcast tells listeners which url, path and name moved into the
        // running state.
        Intent intentUpdate = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intentUpdate.putExtra("type", 22);
        intentUpdate.putExtra("url", taskUrl.getUrl());
        intentUpdate.putExtra("path", taskUrl.getPath());
        intentUpdate.putExtra("name", taskUrl.getName());
        intentUpdate.putExtra("hidden", taskUrl.getHidden());
        mContext.sendBroadcast(intentUpdate);
        // Called once per started task, so scheduleDownloadAll refreshes the list as many times as
        // it finds stored tasks.
        notifyDataSetChanged();
    }



    @Override
    public View getView(int i, View convertView, ViewGroup parent) { // load tung item
        // A view with no ViewHolder1 tag is treated as new and a fresh row is inflated; otherwise
        // the cached child views are reused.
        ViewHolder1 viewHolder1 = null;
        if (convertView != null) {
            viewHolder1 = (ViewHolder1) convertView.getTag();
        }
        if (viewHolder1 == null) {
            convertView = inflater.inflate(R.layout.m_item_download, parent,
                    false);
            viewHolder1 = new ViewHolder1();
            getViewId(convertView, viewHolder1);
            convertView.setTag(viewHolder1);
        }
        // Recycled rows may keep an older background, so the normal color is set again on every
        // bind.
        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_progress_normal));
        setDataInPosition(i, viewHolder1);
        setColorDarkTheme(viewHolder1);
        viewHolder1.btnPause.setBackgroundDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_download_pause_black));
        setVisibleSdPathIfNeed(i, viewHolder1.imvSD);
        // Listeners are rebuilt on each bind so they capture the task now at position i, not the
        // one the recycled view last showed.
        checkDataEmpty(i, viewHolder1);
        viewHolder1.pr.setOnClickListener(new ClickItemListener(listData.get(i)));
        ChooseDeleteClick deleteClick = new ChooseDeleteClick(listData.get(i));
        viewHolder1.imvType.setOnClickListener(deleteClick);
        checkFileType(i, viewHolder1.imvType);
        return convertView;
    }

    /*
    * addItem: them item vao dau danh sach neu chua co, roi notifyDataSetChanged.
    */
    public void addItem(TaskUrl item){ // add item vao arraylist
        // Adds a task at the top unless one with the same path and name is already listed. A null
        // name or path is rejected, so list entries can always be compared with equals.
        String newItemPath = item.getPath();
        String newItemName = item.getName();
        if (newItemName == null || newItemPath == null){
            return;
        }
        boolean isContained = false;
        // The whole list is scanned; one match is enough to skip the insert.
        for (int i = 0; i < listData.size(); i++) { // lap path va name xem co' ton tai hay ko?
            TaskBasic currentItem = listData.get(i);
            if (newItemPath.equals(currentItem.getPath()) && newItemName.equals(currentItem.getName())){
                isContained = true;
            }
        }
        if (!isContained) {
            // Index 0 puts the newest task first, and the view is refreshed only when something
            // was actually added.
            listData.add(0, item);
            String msg = "addItem: notify data set changed, size = " + listData.size();
            notifyDataSetChanged();
        }
    }

    @Override
    protected boolean needShowSdPath(int position) {
        // The SD marker depends only on the adapter state, so every row in a finished list may
        // show it.
        if (stateTask == STATE_FINISH) return true;
        else return false;
    }

    @Override
    protected void deleteSelectedFile() { // xoa file da download complete thi xoa file trong arraylist
        // listData is not changed here, so the index loop reaches every checked item. For each one
        // it deletes the record (and the file if the checkbox option is on), sends type 4 to the
        // service, then broadcasts update type 12.
        for (int x = 0; x < listData.size(); x++) {
            if (listData.get(x).isCheck()) {
                TaskBasic task = listData.get(x);
                String name = task.getName();
                String url = task.getUrl();
                String path = task.getPath();
                checkFileDelete(path, name);
                Intent intent = new Intent(mContext,
                        DownloadService.class);
                intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                intent.putExtra("type", 4);
                intent.putExtra("url", url);
                intent.putExtra("name", name);
                intent.putExtra("path", path);
                CommonUtils.startService(mContext,
                        intent);
                eventClickUtils.sendBroadCastActionUpdate(task, 12);
            }
        }
    }

    /**
     * Shared by the resume and restart buttons. It runs the Wi-Fi-only dialog check first, stores
     * the task in the shared params, then passes restartTask straight on as the restart flag.
     */
    private void checkButtonResumeOrRestart(TaskBasic itemTask, boolean restartTask) {
        eventClickUtils.dialogOnlyWifi(settingManager);
        taskUrlClickParams.setItemTask((TaskUrl) itemTask);
        if (restartTask)
            eventClickUtils.bottomSheetCheckService(true,taskUrlClickParams);
        else
            eventClickUtils.bottomSheetCheckService(false,taskUrlClickParams);
    }

    /**
     * Tap handler for a row's progress view. A finished row opens its file; an unfinished row asks
     * whether to resume or restart.
     */
    private class ClickItemListener implements View.OnClickListener { // xu li` su kien an item da download de mo file

        private TaskBasic itemTask;

        public ClickItemListener(TaskBasic itemTask) {
            this.itemTask = itemTask;
        }

        @Override
        public void onClick(View v) {
            // Any highlight is cleared and the list refreshed before the tap is handled.
            resetHighLight();
            if (stateTask == STATE_FINISH) {
                checkEncrypt(itemTask);
            } else {
                // Positive means resume and neutral means restart; there is no negative button, so
                // closing the dialog any other way does nothing.
                MaterialDialog.Builder builder = RCBuilderMaterialDialog
                        .getBuilder(mContext);
                builder.title(R.string.dialog_title_confirm)
                        .content(R.string.alert_resume_message)
                        .positiveText(R.string.menu_bottom_resume)
                        .neutralText(R.string.menu_bottom_restart).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                        checkButtonResumeOrRestart(itemTask, true);
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        checkButtonResumeOrRestart(itemTask, false);
                    }
                });
                MaterialDialog materialDialog = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(builder,mContext).build();
                // Observers are told about the dialog before it is shown.
                ShowingDialogSubject.getInstance().notifyShowDialog(materialDialog);
                materialDialog.show();
            }
        }

        /**
         * Checks whether the file on disk is encrypted. If it is, the user chooses cancel, open a
         * temporary decrypted copy (neutral) or decrypt in place (positive); if not, the file
         * opens directly.
         */
        private void checkEncrypt(TaskBasic task) {
            try {
                File fileCheckEncrypt = new File(task.getPath() + "/" + task.getName());
                if (CheckEncrypt.checkEncrypt(fileCheckEncrypt, mContext)) {
                    MaterialDialog.Builder builder = RCBuilderMaterialDialog
                            .getBuilder(mContext);
                    builder.title(R.string.ask_decrypt_title)
                            .content(R.string.ask_decrypt_content)
                            .negativeText(R.string.ask_decrypt_negative)
                            .neutralText(R.string.ask_decrypt_neutral)
                            .positiveText(R.string.ask_decrypt_positive)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNeutral(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    askEncryptNeutral(task);
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    askEncryptPositive(task);
                                }
                            });
                    MaterialDialog materialDialog = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(builder,mContext).build();
                    ShowingDialogSubject.getInstance().notifyShowDialog(materialDialog);
                    materialDialog.show();
                } else {
                    openFile(task, false);
                }
            } catch (TreeUriNotFoundError treeUriNotFoundError) {
                // Needs mContext to be an Activity, because the warning about a missing tree Uri
                // is shown from one.
                RemovableStorageUtils.showDialogWarningNeedUri((Activity) mContext);
            } catch (DocumentFilePermissionError documentFilePermissionError) {
                RemovableStorageUtils.showDialogDocumentFilePermissionError(mContext);
            } catch (IOException errorMsg) {
                Log.e(TAG, "errorMsg " + errorMsg);
                Toast.makeText(mContext, R.string.decrypt_error, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Calls reverseBit with false and, once the listener fires, opens the (tempADA) copy
         * rather than the original.
         */
        private void askEncryptNeutral(TaskBasic task) {
            CheckEncryptListener finishCreateTemp = new CheckEncryptListener() {
                @Override
                public void finishEncrypt() {
                    openFile(task, true);
                }
            };
            String size = " " + task.getSize();
            new CryptFile().reverseBit(task.getPath(), task.getName(), false,
                    CheckEncrypt.magicCount, finishCreateTemp, 1, mContext, task.getSize());
        }

        /**
         * Calls reverseBit with true and, once the listener fires, opens the original file by its
         * own name.
         */
        private void askEncryptPositive(TaskBasic task) {

            CheckEncryptListener finishDecryptListener = new CheckEncryptListener() {
                @Override
                public void finishEncrypt() {
                    openFile(task, false);
                }
            };
            new CryptFile().reverseBit(task.getPath(), task.getName(), true,
                    CheckEncrypt.magicCount, finishDecryptListener, 1, mContext, task.getSize());
        }

        /**
         * Opens the file through a content Uri if it exists; otherwise it reports a decrypt error
         * or offers a restart.
         */
        private void openFile(TaskBasic task, boolean createTemp) {
            PackageManager packageManager = mContext.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File fileDownload = new File(task.getPath() + "/"
                    + task.getName());
            File fileOpen;
            // The temporary copy sits beside the original with "(tempADA)" before its name:
            // /sdcard/Download/a.mp4 becomes /sdcard/Download/(tempADA)a.mp4.
            if (!createTemp) {
                fileOpen = new File(task.getPath() + "/"
                        + task.getName());
            } else fileOpen = new File(task.getPath() + "/(tempADA)"
                    + task.getName());

            if (fileOpen.exists()) {
                // The MIME type comes from the file extension alone; for a.mp4 the extension
                // looked up is mp4.
                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                String url = Uri.fromFile(fileOpen).toString();
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                String mimeType = myMime.getMimeTypeFromExtension(extension);
                // The Uri authority is the app package name plus ".fileprovider", and the
                // read-permission flag lets the chosen app read through that Uri.
                Uri newUri = FileProvider.getUriForFile(mContext,
                        mContext.getPackageName() + ".fileprovider", fileOpen);
                intent.setDataAndType(newUri, mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser is shown only if at least one installed activity handles the type;
                // otherwise a no-app dialog appears.
                if (!packageManager.queryIntentActivities(intent, 0).isEmpty()) {
                    mContext.startActivity(Intent.createChooser(intent, mContext.getResources()
                            .getString(R.string.alert_title_choice)));
                } else {
                    MaterialDialog.Builder builder = RCBuilderMaterialDialog
                            .getBuilder(mContext);
                    builder.title(R.string.alert_title_no_app)
                            .content(R.string.alert_content_choice)
                            .positiveText(R.string.alert_btn_close);
                    MaterialDialog materialDialog = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(builder,mContext).build();
                    ShowingDialogSubject.getInstance().notifyShowDialog(materialDialog);
                    materialDialog.show();
                }
            } else {
                // If the temp copy is missing but the original exists, the copy could not be made,
                // so a decrypt error is shown. If the original is missing too, or the direct open
                // found nothing, the missing-file dialog offers a restart.
                if (createTemp) {
                    if (fileDownload.exists()) {
                        Toast.makeText(mContext, R.string.decrypt_error, Toast.LENGTH_LONG).show();
                    } else {
                        removeTask(task);
                    }
                } else {
                    removeTask(task);
                }
            }
        }

        /**
         * Shows the missing-file dialog. Close only dismisses it; restart runs the Wi-Fi check and
         * starts the restart flow with this task in the shared params.
         */
        private void removeTask(TaskBasic itemTask) {
            MaterialDialog.Builder builder = RCBuilderMaterialDialog
                    .getBuilder(mContext);
            builder.title(
                    R.string.alert_title_missing_file)
                    .content(
                            R.string.alert_content_missing_file)
                    .negativeText(R.string.alert_btn_close)
                    .positiveText(R.string.menu_bottom_restart)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositive(MaterialDialog materialDialog) {
                            materialDialog.dismiss();
                            eventClickUtils.dialogOnlyWifi(settingManager);
                            taskUrlClickParams.setItemTask((TaskUrl) itemTask);
                            eventClickUtils.bottomSheetCheckService(true,taskUrlClickParams);
                        }
                    });
            MaterialDialog materialDialog = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(builder,mContext).build();
            ShowingDialogSubject.getInstance().notifyShowDialog(materialDialog);
            materialDialog.show();
        }
    }


    /**
     * Long-press handler for rows that are not scheduled. Finished rows get the done menu and
     * unfinished rows get the error menu; either way the chosen entry goes to DownloadButton with
     * the shared params.
     */
    private class DownloadBtnListener implements View.OnLongClickListener { // khoi tao

        private TaskBasic itemTask;
        DownloadButton downloadButton;

        public DownloadBtnListener(TaskBasic itemTask) {
            this.itemTask = itemTask;
            downloadButton = new DownloadButton(mContext);
        }

        @Override
        public boolean onLongClick(View v) {
            // Hidden tasks get their own variant of the done menu. The choice only matters in the
            // finished branch, because the error menu ignores it.
            int menu = R.menu.menu_bottom_done;
            if (!itemTask.getHidden()) {
                menu = R.menu.menu_bottom_done;
            } else {
                menu = R.menu.menu_bottom_done_hidden;
            }
            final int menuId = menu;
            resetHighLight();
            taskUrlClickParams.setItemTask((TaskUrl) itemTask);
            // resetHighLight and the params update above run before this check, so they happen
            // even when no sheet is shown.
            if (stateTask == STATE_FINISH) {
                // The sheet opens only when the pressed view is the progress view, the only view
                // this listener is attached to.
                if (v.getId() == R.id.item_download_progress) {
                    BottomSheet.Builder builder = new BottomSheet.Builder((Activity) mContext);
                    builder.title(mContext.getResources().getString(
                            R.string.bottom_sheet_title));
                    builder.sheet(menuId);
                    builder.listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            downloadButton.checkKeyItemClick(i, taskUrlClickParams, myListener);
                        }
                    });
                    BottomSheet bottomSheet = builder.build();
                    eventClickUtils.checkDarkTheme(bottomSheet, settingManager, itemTask.getHidden());
                    bottomSheet.show();
                }

            }
            /*
            * check thêm dark theme nếu errror
            * */
            else {
                if (v.getId() == R.id.item_download_progress) {
                    BottomSheet.Builder builder = new BottomSheet.Builder((Activity) mContext);
                    builder.title(mContext.getResources().getString(
                            R.string.bottom_sheet_title));
                    builder.sheet(R.menu.menu_bottom_error);
                    builder.listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            downloadButton.checkKeyItem(i, taskUrlClickParams, myListener);
                        }
                    });
                    BottomSheet bottomSheet = builder.build();
                    checkDarkThemeBottom(bottomSheet);
                    bottomSheet.show();
                }
            }
            // Returning true consumes the long press, so the view's click listener does not
            // fire on release.
            return true;
        }

        /**
         * Gives the error sheet's entries these nine icons, in the order listed, and switches the
         * sheet to the dark style when the theme-change setting is on.
         */
        private void checkDarkThemeBottom(BottomSheet bottomSheet) {
            ColorUtils.setColorBottomSheet(bottomSheet,
                    new int[]{R.drawable.na_iccontinue, R.drawable.na_resume, R.drawable.na_resume, R.drawable.na_ic_refresh,
                            R.drawable.na_ic_report, R.drawable.na_ic_more_app_grey, R.drawable.na_menu_remove, R.drawable.na_ic_select,
                            R.drawable.na_menu_properties}, mContext);
            if (settingManager.getChangeTheme())
                bottomSheet.getContext().setTheme(R.style.Na_BottomSheet_Dialog_Dark);
        }
    }

    /**
     * Long-press handler for rows whose status is scheduler. It shows the schedule menu and passes
     * the chosen index to DownloadScheduleListener with the shared params.
     */
    private class DownloadScheduleBtnListener implements View.OnLongClickListener { // khoi tao

        private TaskBasic itemTask;
        DownloadScheduleListener downloadScheduleListener;
        public DownloadScheduleBtnListener(TaskBasic itemTask) {
            this.itemTask = itemTask;
            downloadScheduleListener = new DownloadScheduleListener(mContext);
        }

        /**
         * Clears the highlight and stores this row's task in the shared params, so the menu acts
         * on the row that was pressed.
         */
        private void resetHighLightAndAddParam(TaskBasic itemTask){
            resetHighLight();
            taskUrlClickParams.setItemTask((TaskUrl) itemTask);
        }

        @Override
        public boolean onLongClick(View v) {
            resetHighLightAndAddParam(itemTask);
            if (v.getId() == R.id.item_download_progress) {
                BottomSheet.Builder builder = new BottomSheet.Builder((Activity) mContext);
                builder.title(mContext.getResources().getString(
                        R.string.bottom_sheet_title));
                builder.sheet(R.menu.menu_bottom_schedule);
                builder.listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        downloadScheduleListener.checkKeyItemScheduleClick(i, taskUrlClickParams);
                    }
                });
                BottomSheet bottomSheet = builder.build();
                eventClickUtils.checkDarkThemeBottomSheet(bottomSheet,mContext,settingManager);
                bottomSheet.show();
            }
            return true;
        }

    }

    /**
     * Cached child views of one row, kept in the row's tag so findViewById runs only when a row is
     * inflated.
     */
    private class ViewHolder1 { // tao view holder lu tru thong tin ve item download

        private Button btnPause;
        private TextView txtTitle;
        private TextView txtPercent;
        private TextView txtTime;
        private TextView txtSpeed;
        private TextView txtPending;
        private ProgressViewBackground pr;
        private ImageView imvType;
        private ImageView imvSD;

    }
    /**
     * startDownloadScheduleAll changes the database but not listData, so indices stay stable. It
     * checks the service and looks up the task again for each entry.
     */
    public void scheduleDownloadAll() {
        for (int i = 0; i < listData.size(); i++)
            startDownloadScheduleAll(listData.get(i));
    }

    /**
     * xoa item theo ten va duong dan khoi danh sach
     * @param nameFile
     * @param locationFile
     */
    public void removeItem(String nameFile, String locationFile) {
        // Removes the listed task with this name and path. Null arguments return early, before any
        // change or refresh.
        if (nameFile == null || locationFile == null) return;
        // The scan runs from the end so removing at i does not shift entries not yet visited.
        for (int i = listData.size() - 1; i >= 0; i--) {
            TaskBasic currentItem = listData.get(i);
            String currentPath = currentItem.getPath();
            String currentName = currentItem.getName();
            // An entry with a null path or name is dropped when reached, but only entries after a
            // match are reached, because the loop stops at the first match.
            if(currentPath == null || currentName == null) {
                listData.remove(listData.get(i));
                continue;
            }
            if (currentPath.equals(locationFile) && currentName.equals(nameFile)) {
                listData.remove(listData.get(i));
                // At most one matching task is removed; for duplicates, the one at the highest
                // index goes. The list is refreshed in every case.
                break;
            }
        }
        notifyDataSetChanged();
    }

    @SneakyThrows
    @Override
    protected boolean checkValidData(List list) {
        for (Object object : list) {
            if (!(object instanceof TaskUrl)) {
                throw new InvalidDataTypeException();
            }
        }
        return true;
    }

    /**
     * Clears every highlight, then moves the first task matching name and path to the top and
     * highlights it. For a match at index 3, entries 0 to 2 move down to 1 to 3. With no match,
     * only the reset and its refresh happen.
     */
    public void highLight(String path, String name) {
        resetHighLight();
        for (int i = 0; i < listData.size(); i++) {
            TaskBasic currentTask = listData.get(i);
            String nameCurrentTask = currentTask.getName();
            String pathCurrentTask = currentTask.getPath();
            if (nameCurrentTask == null || pathCurrentTask == null) {
                continue;
            }
            if (nameCurrentTask.equals(name) && pathCurrentTask.equals(path)) {
                // The entry is removed before it is inserted at index 0, so the list size stays
                // the same.
                listData.remove(i);
                listData.add(0, currentTask);
                ((TaskUrl)listData.get(0)).setHighlight(true);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void resetHighLight() {
        for (int i = 0; i < listData.size(); i++) {
            ((TaskUrl)listData.get(i)).setHighlight(false);
        }
        notifyDataSetChanged();
    }
}
