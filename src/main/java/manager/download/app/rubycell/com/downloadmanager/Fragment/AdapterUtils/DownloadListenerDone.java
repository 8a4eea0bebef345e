/*
 * Handles bottom-sheet menu choices for a finished TaskDisplay row. checkIdMenuClickDone maps each
 * menu id to a handler that reads the row, list, adapter, database, settings and an AdapterUtils
 * from a TaskDisplayClickParams. Remove and select-for-delete first ask SDCardTreatment whether
 * the item needs an SD card URI, and if it does they only show its warning. Restarting removes the
 * row through AdapterUtils before RestartDownload runs.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.RenameActivity;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.TaskClickParams.TaskDisplayClickParams;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.FragmentAdapter;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.DialogManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class DownloadListenerDone {
    private Context mContext;
    EventClickUtils eventClickUtils;
    /**
     * Built once in the constructor with the same context as eventClickUtils.
     */
    RestartDownload restartDownload;

    public DownloadListenerDone(Context mContext) {
        this.mContext = mContext;
        this.eventClickUtils = new EventClickUtils(mContext);
        restartDownload = new RestartDownload(mContext);
    }

    /**
     * Property uses the context from the params, hidden removal is handed whole to AdapterUtils,
     * and ids not listed do nothing.
     */
    public void checkIdMenuClickDone(int id, TaskDisplayClickParams downloadListenerParams, ShowDeleteListener showDeleteListener) {
        Context context = downloadListenerParams.getContext();
        TaskDisplay taskDisplay = downloadListenerParams.getItemTask();
        FragmentAdapter adapter = downloadListenerParams.getAdapter();
        AdapterUtils adapterUtils = downloadListenerParams.getAdapterUtils();
        switch (id) {
            case R.id.menu_bottom_property:
                watchProperty(taskDisplay, context);
                break;
            case R.id.menu_bottom_rename:
                menuBottomRename(downloadListenerParams);
                break;
            case R.id.menu_bottom_remove:
                menuRemove(downloadListenerParams);
                break;
            case R.id.menu_bottom_select_delete:
                menuSelectedDeletion(downloadListenerParams, showDeleteListener);
                break;
            case R.id.menu_bottom_remove_hidden:
                adapterUtils.checkEncryptRemove(taskDisplay, adapter);
                break;
            case R.id.menu_bottom_start:
                menuBottomStart(downloadListenerParams);
                break;
            case R.id.menu_bottom_start_setting:
                menuBottomStartSetting(downloadListenerParams);
                break;

            default:
                break;
        }
    }

    private void menuRemove(TaskDisplayClickParams downloadListenerParams) {
        TaskDisplay curItem = downloadListenerParams.getItemTask();
        if (SDCardTreatment.getInstance(mContext).needURISDCard(curItem)) {
            SDCardTreatment.getInstance(mContext).showSDCardWarningIfNeed();
        } else {
            // Uses the menuBottomRemove overload that takes no option flag, unlike the TaskUrl
            // handler.
            eventClickUtils.menuBottomRemove(downloadListenerParams);
        }
    }

    private void menuSelectedDeletion(TaskDisplayClickParams downloadListenerParams, ShowDeleteListener showDeleteListener) {
        TaskDisplay curItem = downloadListenerParams.getItemTask();

        if (SDCardTreatment.getInstance(mContext).needURISDCard(curItem)) {
            SDCardTreatment.getInstance(mContext).showSDCardWarningIfNeed();
        } else {
            choiceToDelete(downloadListenerParams, showDeleteListener);
        }
    }

    public void choiceToDelete(TaskDisplayClickParams downloadListenerParams, ShowDeleteListener showDeleteListener) {
        List<TaskBasic> listData = downloadListenerParams.getListData();
        // The TaskDisplay is read here as a TaskBasic and the FragmentAdapter as a BaseAdapter,
        // which is all that matching and refreshing need.
        TaskBasic curItem = downloadListenerParams.getItemTask();
        BaseAdapter adapter = downloadListenerParams.getAdapter();

        // Name, path and URL must all match, so rows for the same file with different URLs are
        // told apart; only the first match is marked, and with no match nothing happens.
        for (int j = 0; j < listData.size(); j++) {
            TaskBasic itemInSize = listData.get(j);
            if (itemInSize.getName().equals(curItem.getName())
                    && itemInSize.getPath().equals(curItem.getPath())
                    && itemInSize.getUrl().equals(curItem.getUrl())
                    ) {
                // Marking comes before the listener call, so delete() sees this row as selected.
                itemInSize.setIsCheck(true);
                showDeleteListener.delete();
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Starts RenameActivity with the row's current folder and name under the same extra keys as
     * the TaskUrl rename.
     */
    public void menuBottomRename(TaskDisplayClickParams downloadListenerParams) {
        Context context = downloadListenerParams.getContext();
        TaskBasic curItem = downloadListenerParams.getItemTask();
        Intent renameIntent = new Intent(context, RenameActivity.class);
        renameIntent.putExtra("old_file_name_path", curItem.getPath());
        renameIntent.putExtra("old_file_name_name", curItem.getName());

        context.startActivity(renameIntent);
    }

    /**
     * After the Wi-Fi dialog, the row is removed from the data through AdapterUtils, and then
     * RestartDownload restarts it with mContext and the database.
     */
    public void menuBottomStart(TaskDisplayClickParams downloadListenerParams) {
        SettingManager settingManager = downloadListenerParams.getSettingManager();
        AdapterUtils adapterUtils = downloadListenerParams.getAdapterUtils();
        TaskDisplay curItem = downloadListenerParams.getItemTask();
        FragmentAdapter adapter = downloadListenerParams.getAdapter();
        DatabaseHelper db = downloadListenerParams.getDb();

        eventClickUtils.dialogOnlyWifi(settingManager);

        adapterUtils.removeItemAllDataAdapter(curItem, adapter);
        restartDownload.restartDownload(curItem, mContext, db);
    }

    /**
     * The TaskDisplay goes straight to BottomSheetUtils with no enterGate conversion, since it
     * already is one.
     */
    public void menuBottomStartSetting(TaskDisplayClickParams downloadListenerParams) {
        Context context = downloadListenerParams.getContext();
        SettingManager settingManager = downloadListenerParams.getSettingManager();
        TaskDisplay curItem = downloadListenerParams.getItemTask();

        eventClickUtils.dialogOnlyWifi(settingManager);
        BottomSheetUtils.restartDownloadWithSettings(curItem, context);
    }

    public void watchProperty(TaskDisplay curItem, Context context) {
        new DialogManager(context).callPropertyDialog(curItem);
    }
}
