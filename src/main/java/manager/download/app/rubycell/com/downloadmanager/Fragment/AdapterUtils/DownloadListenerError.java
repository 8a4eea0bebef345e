/*
 * Handles the bottom-sheet menu for a TaskDisplay download entry by mapping the clicked menu id to
 * one action. Resume, start and start-with-settings show the connectivity dialog first and then
 * restart the download. Refresh, open and report hand the entry's path, name or URL to another
 * screen or to email. Remove and select-delete first check whether the entry's storage needs
 * SD-card permission. The three helpers are built once in the constructor and share its context.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import android.content.Context;
import android.content.Intent;

import com.cocosw.bottomsheet.BottomSheet;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.RefreshActivity;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.TaskClickParams.TaskDisplayClickParams;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.FragmentAdapter;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.EmailUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class DownloadListenerError {

    /**
     * Context from the constructor; the resume, start, start-with-settings, remove and
     * select-delete handlers use it rather than the context carried in the click params.
     */
    private Context mContext;
    EventClickUtils eventClickUtils;
    RestartDownload restartDownload;
    DownloadListenerDone downloadListenerDone;

    /**
     * Builds each helper with the same context, so their dialogs and service calls run against the
     * screen that created this object.
     */
    public DownloadListenerError(Context context) {
        mContext = context;
        eventClickUtils = new EventClickUtils(context);
        restartDownload = new RestartDownload(context);
        downloadListenerDone = new DownloadListenerDone(context);
    }

    /**
     * An id that matches no case does nothing. deleteListener is used only by the select-delete
     * case.
     */
    public void checkIdMenuClickDone(int id , TaskDisplayClickParams params,
                                     ShowDeleteListener deleteListener){

        // This local hides the field: refresh, report, open and property use the params context,
        // while the other cases use the constructor context.
        Context mContext = params.getContext();
        TaskDisplay itemTask = params.getItemTask();

        switch (id){
            case R.id.menu_bottom_resume:
                menuBottomResume(params);
                break;
            case R.id.menu_bottom_start:
                menuBottomStart(params);
                break;
            case R.id.menu_bottom_start_setting:
                menuBottomStartSetting(params);
                break;
            case R.id.menu_bottom_start_refresh:
                menuBottomRefresh(mContext, itemTask);
                break;
            case R.id.menu_bottom_report:
                menuBottomReport(mContext, itemTask);
                break;
            case R.id.menu_bottom_open:
                menuBottomOpen(mContext, itemTask);
                break;
            case R.id.menu_bottom_remove:
                menuRemove(params);
                break;
            case R.id.menu_bottom_select_delete:
                menuSelectedDeletion(params, deleteListener);
                break;
            case R.id.menu_bottom_property:
                downloadListenerDone.watchProperty(itemTask, mContext);
                break;
        }

    }

    public void checkDarkTheme(BottomSheet mBottomSheetDialog, Context mContext,
                               SettingManager settingManager){
        // The nine drawables go to setColorBottomSheet in this exact order, with na_resume listed
        // twice, so its order and length are what that call receives.
        int [] colorsId = new int[]{R.drawable.na_iccontinue, R.drawable.na_resume,R.drawable.na_resume, R.drawable.na_ic_refresh, R.drawable.na_ic_report, R.drawable.na_ic_more_app_grey, R.drawable.na_menu_remove, R.drawable.na_ic_select, R.drawable.na_menu_properties};
        ColorUtils.setColorBottomSheet(mBottomSheetDialog, colorsId, mContext);
        // The dark theme is set on the sheet's context only after the icons are coloured, and only
        // when the theme setting is on.
        if (settingManager.getChangeTheme()) {
            mBottomSheetDialog.getContext().setTheme(R.style.Na_BottomSheet_Dialog_Dark);
        }
    }

    public void menuBottomOpen(Context mContext, TaskDisplay itemTask){
        String url = itemTask.getUrl();
        Intent main_document = new Intent(mContext, MainActivity.class);
        // MainActivity receives the entry's URL under the "link" extra.
        main_document.putExtra("link", url);//url of document
        mContext.startActivity(main_document);
    }

    public void menuBottomRefresh(Context mContext, TaskDisplay itemTask){

        Intent refresh_intent = new Intent(mContext, RefreshActivity.class);
        // The extra keys old_file_name_path and old_file_name_name are the same ones the rename
        // screen uses for TaskUrl entries.
        refresh_intent.putExtra("old_file_name_path", itemTask.getPath());
        refresh_intent.putExtra("old_file_name_name", itemTask.getName());
        mContext.startActivity(refresh_intent);

    }

    /**
     * Builds the body as a fixed sentence, a colon, a newline and the entry's URL. For example, a
     * URL u gives "…file at:\nu". The subject and body then go to the support email helper.
     */
    public void menuBottomReport (Context context, TaskDisplay itemTask){
        String subject = "(ADA) Report broken link";
        StringBuilder body = new StringBuilder();
        body.append("ADA can't download the file at");
        body.append(":\n");
        body.append(itemTask.getUrl());
        EmailUtils.getInstance(context).sendEmailToSupportWithContent(subject, body.toString());
    }

    public void menuBottomResume(TaskDisplayClickParams params){
        SettingManager settingManager = params.getSettingManager();
        TaskDisplay itemTask = params.getItemTask();
        AdapterUtils adapterUtils = params.getAdapterUtils();
        FragmentAdapter adapter = params.getAdapter();

        // dialogOnlyWifi only shows a dialog and returns nothing, so the restart below runs
        // whatever the user later picks.
        eventClickUtils.dialogOnlyWifi(settingManager);
        restartDownload.restartDownload(itemTask, mContext);
        // Resume restarts first and removes the row afterwards. Start does these two steps in the
        // opposite order and also passes the database.
        adapterUtils.removeItemAllDataAdapter(itemTask, adapter);
    }

    public void menuBottomStart(TaskDisplayClickParams params){

        SettingManager settingManager = params.getSettingManager();
        AdapterUtils adapterUtils = params.getAdapterUtils();
        TaskDisplay itemTask = params.getItemTask();
        FragmentAdapter adapter = params.getAdapter();
        DatabaseHelper db = params.getDb();

        eventClickUtils.dialogOnlyWifi(settingManager);
        adapterUtils.removeItemAllDataAdapter(itemTask, adapter);
        restartDownload.restartDownload(itemTask,mContext, db);

    }

    public void menuBottomStartSetting(TaskDisplayClickParams params){
        SettingManager settingManager = params.getSettingManager();
        TaskDisplay itemTask = params.getItemTask();
        eventClickUtils.dialogOnlyWifi(settingManager);
        // This path removes no row from the adapter; the entry stays listed while the restart with
        // settings runs.
        BottomSheetUtils.restartDownloadWithSettings(itemTask, mContext);
    }


    private void menuRemove(final TaskDisplayClickParams params){

        TaskDisplay itemTask = params.getItemTask();
        // If the entry's storage needs an SD-card URI grant, only the warning is shown and no
        // delete dialog opens.
        if (SDCardTreatment.getInstance(mContext).needURISDCard(itemTask)) {
            SDCardTreatment.getInstance(mContext).showSDCardWarningIfNeed();
            return;
        }
        eventClickUtils.menuBottomRemove(params);
    }

    private void menuSelectedDeletion(final TaskDisplayClickParams params,
                                      final ShowDeleteListener showDeleteListener){

        TaskDisplay itemTask = params.getItemTask();
        if (SDCardTreatment.getInstance(mContext).needURISDCard(itemTask)) {
            SDCardTreatment.getInstance(mContext).showSDCardWarningIfNeed();
            return;
        }
        // Uses the same SD-card guard as plain remove, then hands the choice and the listener to
        // DownloadListenerDone.
        downloadListenerDone.choiceToDelete(params,showDeleteListener);
    }

}
