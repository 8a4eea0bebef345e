/*
 * Handles the bottom-sheet menu for a scheduled TaskUrl entry: show properties, rename, remove, or
 * start now. Remove goes through EventClickUtils with status 0, and start runs a fixed sequence.
 * That sequence looks up the stored task, deletes its record, asks DownloadService to download,
 * drops the row and broadcasts update code 22.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import android.content.Context;
import android.content.Intent;

import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.RenameActivity;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.TaskClickParams.TaskUrlClickParams;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.FragmentAdapter;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.DialogManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class DownloadScheduleListener {

    Context mContext;
    EventClickUtils eventClickUtils;

    public DownloadScheduleListener(Context context){
        mContext = context;
        eventClickUtils = new EventClickUtils(context);
    }

    /**
     * Ids without a case are ignored. Remove passes status 0, so a confirmed delete with the
     * checkbox ticked removes the ".downloading" partial file and not the finished name.
     */
    public void checkKeyItemScheduleClick(int keyItem, TaskUrlClickParams params){

        Context mContext = params.getContext();
        TaskUrl itemTask = params.getItemTask();

        switch (keyItem) {
            case R.id.menu_bottom_property:
                new DialogManager(mContext).callPropertyDialog(itemTask);
                break;
            case R.id.menu_bottom_rename:
                menuBottomRename(mContext, itemTask);
                break;
            case R.id.menu_bottom_remove:
                eventClickUtils.menuBottomRemove(params,0);
                break;
            case R.id.menu_bottom_start:
                menuBottomStart(params);
                break;
        }
    }

    /**
     * Called when user select rename link feature
     *
     * @param context, itemTask
     */

    public static void menuBottomRename(Context context, TaskUrl itemTask) {
        // handle rename name file task
        Intent refresh_intent = new Intent(context, RenameActivity.class);
        // Passes the current path and name under the same keys the refresh screen reads.
        refresh_intent.putExtra("old_file_name_path", itemTask.getPath());
        refresh_intent.putExtra("old_file_name_name", itemTask.getName());
        context.startActivity(refresh_intent);

    }

    /**
     * Runs the same steps as EventClickUtils.bottomSheetCheckService with isCheck true, except
     * that no file on disk is deleted.
     */
    public void menuBottomStart(TaskUrlClickParams params){

        Context mContext = params.getContext();
        SettingManager settingManager = params.getSettingManager();
        DatabaseHelper db = params.getDb();
        FragmentAdapter adapter = params.getAdapter();
        TaskUrl itemTask = params.getItemTask();
        List<TaskBasic> listData = params.getListData();

        eventClickUtils.dialogOnlyWifi(settingManager);
        BottomSheetUtils.checkService(mContext);
        TaskUrl taskUrl = db.getTaskByName(itemTask.getName(), itemTask.getPath());
        // If no stored task matches this name and path, it returns before any intent or broadcast
        // is sent, and the row stays in the list.
        if (taskUrl == null) return;
        db.deleteTask(taskUrl.getId());

        eventClickUtils.sendBroadCastActionDownload(itemTask);
        eventClickUtils.removeItemDataAdapter(listData,itemTask,adapter);
        // Code 22 is the same update code bottomSheetCheckService sends after starting a download.
        eventClickUtils.sendBroadCastActionUpdate(itemTask,22);

    }
}
