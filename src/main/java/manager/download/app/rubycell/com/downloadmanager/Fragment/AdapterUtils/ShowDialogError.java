/*
 * Shows a confirmation dialog offering to resume or restart a download. Each button restarts the
 * task and drops its row from the AllDataAdapter list. Resume passes the task unchanged to
 * RestartDownload.startRestartDownload. Restart calls eventClickUtils.dialogOnlyWifi, then deletes
 * the task's database row and restarts only if that row existed. The dialog is coloured and
 * announced to ShowingDialogSubject before it is shown.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import android.content.Context;
import android.content.Intent;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.AllDataAdapter;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

/**
 * Show Dialog error
 */
public class ShowDialogError {
    AllDataAdapter adapter;
    Context mContext;
    AdapterUtils adapterUtils;
    EventClickUtils eventClickUtils;
    RestartDownload restartDownload;

    public ShowDialogError(AdapterUtils adapterUtils, AllDataAdapter adapter, Context mContext) {
        this.mContext = mContext;
        this.adapterUtils = adapterUtils;
        this.adapter = adapter;
        this.eventClickUtils = new EventClickUtils(mContext);
        restartDownload = new RestartDownload(mContext);
    }

    private void restartDownload(TaskDisplay itemTask, final Context mContext) {
        Context context = mContext;
        BottomSheetUtils.checkService(context);
        // startRestartDownload already sends a type 19 update broadcast, so the lines below send a
        // second one with the same extras.
        restartDownload.startRestartDownload(mContext, itemTask);
        Intent i = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        i.putExtra("type", 19);
        i.putExtra("url", itemTask.getUrl());
        i.putExtra("name", itemTask.getName());
        i.putExtra("path", itemTask.getPath());
        i.putExtra("hidden", itemTask.getHidden());
        mContext.sendBroadcast(i);
    }

    public void showDialog(final SettingManager settingManager, final TaskDisplay itemTask, final DatabaseHelper db) {
        // Positive maps to resume and neutral to restart; no negative button is set.
        MaterialDialog.Builder buidler = RCBuilderMaterialDialog.getBuilder(mContext)
                .title(R.string.dialog_title_confirm)
                .content(R.string.alert_resume_message)
                .positiveText(R.string.menu_bottom_resume)
                .neutralText(R.string.menu_bottom_restart)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        // goi model download
                        restartDownload(itemTask, mContext);
                        // The item is removed after the restart request has been sent.
                        adapterUtils.removeItemAllDataAdapter(itemTask, adapter);
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                        eventClickUtils.dialogOnlyWifi(settingManager);
                        // The item leaves the list even when the database lookup in
                        // restartDownload finds no row and no restart follows.
                        adapterUtils.removeItemAllDataAdapter(itemTask, adapter);
                        restartDownload.restartDownload(itemTask, mContext, db);
                    }

                });

        // show dialog error
        MaterialDialog dialog = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(buidler, mContext).build();
        // Subscribers are notified with the built dialog before it is displayed.
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
    }
}
