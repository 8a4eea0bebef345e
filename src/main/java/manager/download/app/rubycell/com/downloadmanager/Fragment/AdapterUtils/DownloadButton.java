/*
 * Handles bottom-sheet menu choices for a single TaskUrl row. checkKeyItem and checkKeyItemClick
 * each map a menu id to a handler, and their id sets differ: resume, open, report and refresh are
 * handled only by checkKeyItem, while hidden removal and rename are handled only by
 * checkKeyItemClick. Handlers read the row, list, adapter, database and settings from a
 * TaskUrlClickParams. They then delegate to EventClickUtils, SDCardTreatment or BottomSheetUtils,
 * start activities, or send broadcasts. Remove and select-for-delete first ask SDCardTreatment
 * whether the item needs an SD card URI, and if it does they only show its warning.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.RefreshActivity;
import manager.download.app.rubycell.com.downloadmanager.Activities.RenameActivity;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.TaskClickParams.TaskUrlClickParams;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.FragmentAdapter;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncrypt;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncryptListener;
import manager.download.app.rubycell.com.downloadmanager.Utils.CryptFile;
import manager.download.app.rubycell.com.downloadmanager.Utils.EmailUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.PathUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;
import manager.download.app.rubycell.com.downloadmanager.manager.DialogManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class DownloadButton {
    /**
     * Created once in the constructor from the same context and shared by every handler.
     */
    EventClickUtils eventClickUtils;
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_DONE = 1;
    /**
     * The dispatchers use this context for activities, dialogs and SDCardTreatment, but some
     * handlers take the params' own context instead.
     */
    private Context mContext;

    public DownloadButton(Context mContext) {
        this.mContext = mContext;
        eventClickUtils = new EventClickUtils(mContext);
    }

    /**
     * Wraps the TaskUrl in a TaskDisplay with enterGate and restarts it through BottomSheetUtils,
     * using the context from the params; menuBottomStartSetting does the same with mContext.
     */
    private void menuStartSetting(
            final TaskUrlClickParams downloadButtonParams) {
        Context context = downloadButtonParams.getContext();
        SettingManager settingManager = downloadButtonParams
                .getSettingManager();
        final TaskUrl curItem = downloadButtonParams.getItemTask();
        // dialogOnlyWifi with the current settings is called first in every start, resume or
        // restart handler in this class.
        eventClickUtils.dialogOnlyWifi(settingManager);
        BottomSheetUtils.restartDownloadWithSettings(new TaskDisplay()
                .enterGate(curItem, context), context);
    }

    /**
     * Differs from menuBottomResume only in the flag passed to bottomSheetCheckService, which is
     * true here and false there.
     */
    private void menuStart(TaskUrlClickParams downloadButtonParams) {
        SettingManager settingManager = downloadButtonParams.getSettingManager();
        Context context = downloadButtonParams.getContext();
        eventClickUtils.dialogOnlyWifi(settingManager);
        eventClickUtils.bottomSheetCheckService(true, downloadButtonParams);
    }

    private void menuBottomResume(
            TaskUrlClickParams downloadButtonParams) {
        SettingManager settingManager = downloadButtonParams.getSettingManager();
        eventClickUtils.dialogOnlyWifi(settingManager);
        eventClickUtils.bottomSheetCheckService(false, downloadButtonParams);
    }

    /**
     * Opens the task's URL in MainActivity, passed under the "link" extra.
     */
    private void menuOpen(TaskUrl curItem, Context context) {
        String link = curItem.getUrl();
        Intent intentGate = new Intent(context, MainActivity.class);
        intentGate.putExtra("link", link);
        context.startActivity(intentGate);
    }

    /**
     * Opens an email to support with a fixed subject and a body that ends with the task's URL.
     */
    private void menuReport(Context context, TaskUrl curItem) {
        EmailUtils emailUtils = EmailUtils.getInstance(context);
        emailUtils
                .sendEmailToSupportWithContent(
                        "(ADA) Report broken link",
                        "ADA can't download the file at:\n" + curItem.getUrl());
    }

    /**
     * Starts RefreshActivity with the same two extra keys that menuBottomRename uses for
     * RenameActivity.
     */
    private void menuRefresh(Context context, TaskUrl curItem) {
        Intent refreshIntent = new Intent(context, RefreshActivity.class);
        refreshIntent.putExtra("old_file_name_path", curItem.getPath());
        refreshIntent.putExtra("old_file_name_name", curItem.getName());

        context.startActivity(refreshIntent);
    }

    /**
     * Items that need an SD card URI only get the warning and are not marked; all others go on to
     * choiceToDelete.
     */
    private void menuSelectedDeletion(
            TaskUrlClickParams downloadButtonParams,
            ShowDeleteListener showDeleteListener) {
        TaskUrl curItem = downloadButtonParams.getItemTask();
        List<TaskBasic> listData = downloadButtonParams.getListData();
        FragmentAdapter adapter = downloadButtonParams.getAdapter();
        if (SDCardTreatment.getInstance(mContext).needURISDCard(curItem)) {
            SDCardTreatment.getInstance(mContext).showSDCardWarningIfNeed();
        } else {
            choiceToDelete(curItem, listData, showDeleteListener, adapter);
        }
    }

    private void choiceToDelete(TaskUrl curItem, List<TaskBasic> listData,
                                ShowDeleteListener showDeleteListener, FragmentAdapter adapter
    ) {

        // Only the first row whose name and path both equal the item's is marked, and the URL is
        // not compared; if no row matches, the listener is not called and the adapter is not
        // refreshed.
        for (int j = 0; j < listData.size(); j++) {
            TaskBasic itemInSize = listData.get(j);
            if (itemInSize.getName().equals(curItem.getName())
                    && itemInSize.getPath().equals(curItem.getPath())
                    ) {
                // The check flag is set before showDeleteListener.delete(), so the listener sees
                // this row as selected, and the list is redrawn afterwards.
                itemInSize.setIsCheck(true);
                showDeleteListener.delete();
                adapter.notifyDataSetChanged();
                return;
            }
        }

    }

    /**
     * The option only picks the flag for menuBottomRemove: 1 passes 1, and any other value, such
     * as 0 or 2, passes 0. checkKeyItem sends 0 and checkKeyItemClick sends 1.
     */
    private void menuRemove(TaskUrlClickParams downloadButtonParams, int option) {
        TaskUrl curItem = downloadButtonParams.getItemTask();
        if (SDCardTreatment.getInstance(mContext).needURISDCard(curItem)) {
            SDCardTreatment.getInstance(mContext).showSDCardWarningIfNeed();
        } else {
            if (option == 1) {
                eventClickUtils.menuBottomRemove(downloadButtonParams, 1);
            } else {
                eventClickUtils.menuBottomRemove(downloadButtonParams, 0);
            }
        }
    }

    /**
     * If the file on disk is encrypted, the user is asked to decrypt it before the hidden entry is
     * removed. OK decrypts first and Cancel removes it as is. An IOException from the check is
     * logged and reported with a toast; nothing is removed.
     */
    private void checkEncryptRemove(final TaskUrl curItem, final Context context, final DatabaseHelper db,
                                    final List<TaskBasic> listData, final FragmentAdapter adapter) {
        try {
            // The file is addressed as path + "/" + name; for example, folder /storage/Download
            // and name a.mp4 give /storage/Download/a.mp4.
            boolean encrypt = CheckEncrypt.checkEncrypt(
                    new File(curItem.getPath() + "/" + curItem.getName()), context);
            if (encrypt) {
                MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(
                        context);
                builder
                        .title(R.string.ask_decrypt_title)
                        .content(
                                R.string.ask_decrypt_content_remove_hidden)
                        .negativeText(R.string.action_cancel)
                        .positiveText(R.string.action_ok)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                // removeHidden runs from this listener only once reverseBit
                                // reports it has finished, so the move happens after the
                                // decryption step rather than alongside it.
                                CheckEncryptListener finishEncryptListener = new CheckEncryptListener() {
                                    @Override
                                    public void finishEncrypt() {
                                        removeHidden(curItem, context, db, listData, adapter);
                                    }
                                };
                                new CryptFile().reverseBit(
                                        curItem.getPath(),
                                        curItem.getName(), true,
                                        CheckEncrypt.magicCount,
                                        finishEncryptListener, 1,
                                        context, curItem.getSize());
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                                removeHidden(curItem, context, db, listData, adapter);
                            }
                        });
                MaterialDialog dialog = ColorUtils
                        .getInstance(context).getColorManager()
                        .setColorForMaterialDialog(builder, context)
                        .build();
                // Observers are told about the dialog before it is shown.
                ShowingDialogSubject.getInstance()
                        .notifyShowDialog(dialog);
                dialog.show();
            } else {
                removeHidden(curItem, context, db, listData, adapter);
            }
        } catch (IOException e) {
            Log.e("error", "errorMsg " + e);
            Toast.makeText(context, R.string.decrypt_error, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Moves the file into the folder PathUtils derives from its full path, passes that folder and
     * the URL to the database, drops the row from the list and broadcasts the change.
     */
    private void removeHidden(TaskUrl curItem, Context context, DatabaseHelper db,
                              List<TaskBasic> listData, FragmentAdapter adapter) {
        String name = curItem.getName();
        String path = curItem.getPath() + "/" + name;
        // The derived folder gets the original name appended to form the move target, so the file
        // keeps its name.
        String pathForRemoveHidden = PathUtils.getPathForRemoveHiddenFromSuffix(context, path);
        // The database call gets the new folder and the task's URL, and it runs before the file is
        // moved.
        db.removeHidden(context, curItem.getUrl(), pathForRemoveHidden);
        StorageUtils.moveFile(path, pathForRemoveHidden + "/" + name);

        for (int j = 0; j < listData.size(); j++) {
            TaskBasic itemInSize = listData.get(j);

            // Rows are matched by reference rather than by name or path, so only the very object
            // held in curItem is removed.
            if (itemInSize == curItem) {
                listData.remove(j);
            }
        }
        adapter.notifyDataSetChanged();
        // Sent after the adapter refresh, with type 34 and the item's URL, name and path as
        // extras.
        Intent actionUpdate = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        actionUpdate.putExtra("type", 34);
        actionUpdate.putExtra("url", curItem.getUrl());
        actionUpdate.putExtra("name", curItem.getName());
        actionUpdate.putExtra("path", curItem.getPath());
        context.sendBroadcast(actionUpdate);
    }

    /**
     * Needs no instance state; starts RenameActivity with the row's current folder and name under
     * the old_file_name_* keys.
     */
    public static void menuBottomRename(Context context, TaskUrl curItem) {
        Intent renameIntent = new Intent(context, RenameActivity.class);
        renameIntent.putExtra("old_file_name_path", curItem.getPath());
        renameIntent.putExtra("old_file_name_name", curItem.getName());

        context.startActivity(renameIntent);
    }

    /**
     * Restarts a listed task: after the Wi-Fi dialog and the service check, the stored row found
     * by name and path is deleted, a download broadcast is sent for curItem, the row leaves the
     * list, and an update broadcast with type 22 follows.
     */
    public void menuBottomStart(TaskUrlClickParams downloadButtonParams
    ) {
        SettingManager settingManager = downloadButtonParams.getSettingManager();
        Context context = downloadButtonParams.getContext();
        DatabaseHelper db = downloadButtonParams.getDb();
        TaskUrl curItem = downloadButtonParams.getItemTask();
        List<TaskBasic> listData = downloadButtonParams.getListData();
        FragmentAdapter adapter = downloadButtonParams.getAdapter();

        eventClickUtils.dialogOnlyWifi(settingManager);
        BottomSheetUtils.checkService(context);


        TaskUrl newItem = db.getTaskByName(curItem.getName(), curItem.getPath());
        // If no stored task has this name and path, nothing is deleted, broadcast or removed from
        // the list.
        if (newItem == null) {
            return;

        }
        // The delete uses the id of the row just read from the database, while the broadcasts
        // below use curItem from the params.
        db.deleteTask(newItem.getId());
        //call download now
        eventClickUtils.sendBroadCastActionDownload(curItem);

        //remove into UI
        eventClickUtils.removeItemDataAdapter(listData, curItem, adapter);
        //update action>internal
        eventClickUtils.sendBroadCastActionUpdate(curItem, 22);

    }

    /**
     * Dispatches the first menu set, and unknown ids do nothing; open, report and refresh use
     * mContext, and removal passes option 0.
     */
    public void checkKeyItem(int id, TaskUrlClickParams downloadButtonParams, ShowDeleteListener showDeleteListener) {
        TaskUrl curItem = downloadButtonParams.getItemTask();
        Context context = mContext;
        switch (id) {
            case R.id.menu_bottom_property:
                new DialogManager(mContext).callPropertyDialog(curItem);
                break;
            case R.id.menu_bottom_start:
                menuStart(downloadButtonParams);
                break;
            case R.id.menu_bottom_resume:
                menuBottomResume(downloadButtonParams);
                break;
            case R.id.menu_bottom_remove:
                menuRemove(downloadButtonParams, 0);
                break;
            case R.id.menu_bottom_select_delete:
                menuSelectedDeletion(downloadButtonParams, showDeleteListener);
                break;
            case R.id.menu_bottom_open:
                menuOpen(curItem, context);
                break;
            case R.id.menu_bottom_report:
                menuReport(context, curItem);
                break;
            case R.id.menu_bottom_start_refresh:
                menuRefresh(context, curItem);
                break;
            case R.id.menu_bottom_start_setting:
                menuStartSetting(downloadButtonParams);
                //start with settings
                break;
            default:
                break;
        }
    }


    /**
     * Dispatches the second menu set, and unknown ids do nothing; start here goes through
     * menuBottomStart, which deletes and re-sends the task instead of calling
     * bottomSheetCheckService, and removal passes option 1.
     */
    public void checkKeyItemClick(final int id, TaskUrlClickParams downloadButtonParams, ShowDeleteListener showDeleteListener) {
        final TaskUrl curItem = downloadButtonParams.getItemTask();
        FragmentAdapter adapter = downloadButtonParams.getAdapter();
        final DatabaseHelper db = downloadButtonParams.getDb();
        final Context context = mContext;
        final List<TaskBasic> listData = downloadButtonParams.getListData();
        switch (id) {
            case R.id.menu_bottom_property:
                new DialogManager(context).callPropertyDialog(curItem);
                break;
            case R.id.menu_bottom_start:
                menuBottomStart(downloadButtonParams);
                break;
            case R.id.menu_bottom_remove:
                menuRemove(downloadButtonParams, 1);
                break;
            case R.id.menu_bottom_remove_hidden:
                checkEncryptRemove(curItem, context, db, listData, adapter);
                break;
            case R.id.menu_bottom_select_delete:
                menuSelectedDeletion(downloadButtonParams, showDeleteListener);
                break;
            case R.id.menu_bottom_rename:
                menuBottomRename(this.mContext, curItem);
                break;
            case R.id.menu_bottom_start_setting:
                menuBottomStartSetting(downloadButtonParams);
                break;
            default:
                break;
        }
    }

    /**
     * Same as menuStartSetting, except that enterGate and the restart get mContext rather than the
     * params' context.
     */
    public void menuBottomStartSetting(TaskUrlClickParams downloadButtonParams) {
        SettingManager settingManager = downloadButtonParams.getSettingManager();
        final TaskUrl curItem = downloadButtonParams.getItemTask();

        eventClickUtils.dialogOnlyWifi(settingManager);
        BottomSheetUtils.restartDownloadWithSettings(new TaskDisplay()
                .enterGate(curItem, mContext), mContext);
    }
}
