/*
 * Handles the menu choice made on the bottom sheet that AllDataAdapter$DownloadBtnListenerError
 * opens for a failed download. It reads the adapter, its context and the failed TaskDisplay
 * through the errorListener back-reference. The three start-type choices first check connectivity
 * and the Wi-Fi-only setting. They then either restart the task or build an information dialog
 * whose follow-up is handed to a numbered callback class. The other choices launch activities with
 * the task's path, name or URL, open a delete confirmation, or pass the task to the adapter for
 * multi-select or properties.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.RefreshActivity;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DeleteUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;

class AllDataAdapter$DownloadBtnListenerError$1 implements DialogInterface.OnClickListener {
    /**
     * Every branch reaches the context, settingManager and itemTask only through this reference,
     * so it must point at a constructed listener whose adapter is set.
     */
    final AllDataAdapter$DownloadBtnListenerError errorListener;

    AllDataAdapter$DownloadBtnListenerError$1(AllDataAdapter$DownloadBtnListenerError errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which is compared against menu item ids from R.menu.menu_bottom_error, not button
        // indexes; an id matching no case does nothing.
        switch (which) {
            //resume or restart
            case R.id.menu_bottom_resume:
                // mContext is cast to Activity for DialogUtils, so the adapter must hold an
                // Activity context or this cast throws ClassCastException; when offline only the
                // error dialog appears and nothing restarts.
                if(!NetworkUtils.isOnline(errorListener.adapter.mContext)){
                    DialogUtils.showDialog((Activity) errorListener.adapter.mContext, R.string.dialog_title_error,
                            R.string.dialog_msg_no_internet_connection, R.string.label_ok,
                            -1, null, null);
                }else{
                    // Worked cases: online on mobile data with getWifiPermission true builds the
                    // Wi-Fi-only notice and does not restart here; with it false, or when on
                    // Wi-Fi, the task is restarted straight away.
                    if(!NetworkUtils.isWifi(errorListener.adapter.mContext)){
                        if(errorListener.adapter.settingManager.getWifiPermission()){
                            h double_error_resume_builder_dialog;
                            // Only the notice is built here; anything that happens after it
                            // depends on AllDataAdapter$DownloadBtnListenerError$1$3, which
                            // receives this listener.
                            double_error_resume_builder_dialog = new m(errorListener.adapter.mContext)
                                    .a(R.string.dialog_title_information)
                                    .c(R.string.dialog_only_download_wifi_info)
                                    .i(R.string.label_ok)
                                    .k(R.string.label_cancel)
                                    .a(new AllDataAdapter$DownloadBtnListenerError$1$3(this))
                                    .b();
                            // Colouring is applied to the already built dialog object, so it has
                            // to follow the build call.
                            ColorUtils.getInstance(errorListener.adapter.mContext).getColorManager().setColorForMaterialDialog(double_error_resume_builder_dialog,errorListener.adapter.mContext);
                        }else {
                            // restartDownload runs before removeItem, so the row is removed only
                            // after the restart request has been made with the same itemTask.
                            errorListener.adapter.restartDownload(errorListener.itemTask, errorListener.adapter.mContext);
                            errorListener.adapter.removeItem(errorListener.itemTask);
                        }
                    }else{
                        errorListener.adapter.restartDownload(errorListener.itemTask, errorListener.adapter.mContext);
                        errorListener.adapter.removeItem(errorListener.itemTask);
                    }
                }
                break;
            case R.id.menu_bottom_start:
                if(!NetworkUtils.isOnline(errorListener.adapter.mContext)){
                    DialogUtils.showDialog((Activity) errorListener.adapter.mContext, R.string.dialog_title_error,
                            R.string.dialog_msg_no_internet_connection, R.string.label_ok,
                            -1, null, null);
                }else{
                    // The same connectivity rule as the resume case, folded into one condition:
                    // the notice appears only when not on Wi-Fi and getWifiPermission is true.
                    if(!NetworkUtils.isWifi(errorListener.adapter.mContext) && (errorListener.adapter.settingManager.getWifiPermission())){
                        h wifi_permission_dialog = new m(errorListener.adapter.mContext)
                                .a(R.string.dialog_title_information)
                                .c(R.string.dialog_only_download_wifi_info)
                                .i(R.string.label_ok)
                                .k(R.string.label_cancel)
                                .a(new AllDataAdapter$DownloadBtnListenerError$1$2(this))
                                .b();
                        ColorUtils.getInstance(errorListener.adapter.mContext).getColorManager().setColorForMaterialDialog(wifi_permission_dialog,errorListener.adapter.mContext);
                    }else{
                        // This path removes the row first and then calls restartDownload1, the
                        // reverse of the order used by the resume case.
                        errorListener.adapter.removeItem(errorListener.itemTask);
                        errorListener.adapter.restartDownload1(errorListener.itemTask, errorListener.adapter.mContext);
                    }
                }
                break;
            case R.id.menu_bottom_start_setting:
                if(!NetworkUtils.isOnline(errorListener.adapter.mContext)){
                    DialogUtils.showDialog((Activity) errorListener.adapter.mContext, R.string.dialog_title_error,
                            R.string.dialog_msg_no_internet_connection, R.string.label_ok,
                            -1, null, null);
                }else{
                    // The same gate again; here the notice's follow-up goes to
                    // AllDataAdapter$DownloadBtnListenerError$1$1.
                    if(!NetworkUtils.isWifi(errorListener.adapter.mContext) && (errorListener.adapter.settingManager.getWifiPermission())){
                        h wifi_permission_dialog;
                        wifi_permission_dialog = new m(errorListener.adapter.mContext)
                                .a(R.string.dialog_title_information)
                                .c(R.string.dialog_only_download_wifi_info)
                                .i(R.string.label_ok)
                                .k(R.string.label_cancel)
                                .a(new AllDataAdapter$DownloadBtnListenerError$1$1(this))
                                .b();
                        ColorUtils.getInstance(errorListener.adapter.mContext).getColorManager().setColorForMaterialDialog(wifi_permission_dialog,errorListener.adapter.mContext);
                    }else{
                        // With the network allowed, the restart goes through
                        // BottomSheetUtils.restartDownloadWithSettings instead of the adapter, and
                        // this branch does not remove the row.
                        BottomSheetUtils.restartDownloadWithSettings(errorListener.itemTask, errorListener.adapter.mContext);
                    }
                }
                break;
            // No network check is made; RefreshActivity receives the task's current path and name
            // under the old_file_name_path and old_file_name_name keys.
            case R.id.menu_bottom_start_refresh:
                Intent intent = new Intent(errorListener.adapter.mContext,RefreshActivity.class);
                intent.putExtra("old_file_name_path",errorListener.itemTask.getPath());
                intent.putExtra("old_file_name_name", errorListener.itemTask.getName());
                errorListener.adapter.mContext.startActivity(intent);
                break;
            case R.id.menu_bottom_report:
                // Builds a mailto SENDTO intent with a fixed subject and a body ending in the
                // failed URL, then wraps it in a chooser so the user picks the mail app.
                Intent intent_report = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                intent_report.putExtra(Intent.EXTRA_SUBJECT, "(ADA) Report broken link");
                intent_report.putExtra(Intent.EXTRA_TEXT,"ADA can't download the file at:\n"+ errorListener.itemTask.getUrl());
                errorListener.adapter.mContext.startActivity(Intent.createChooser(intent_report, "Send email..."));
                break;
            case R.id.menu_bottom_open:
                // Hands the failed URL to MainActivity under the "link" extra.
                String linkBrowser = errorListener.itemTask.getUrl();
                Intent intent11 = new Intent(errorListener.adapter.mContext, MainActivity.class);
                intent11.putExtra("link", linkBrowser);
                errorListener.adapter.mContext.startActivity(intent11);
                break;
            case R.id.menu_bottom_remove:
                 // The confirmation uses the m_dialog_delete layout, and its answer goes to
                 // AllDataAdapter$DownloadBtnListenerError$1$4.
                 h dialog_delete_one_error = new m(errorListener.adapter.mContext)
                        .a(R.layout.m_dialog_delete, true)
                        .a(R.string.dialog_title_confirm)
                        .i(R.string.alert_btn_delete)
                        .k(R.string.alert_btn_no)
                        .a(new AllDataAdapter$DownloadBtnListenerError$1$4(this))
                        .b();
                ColorUtils.getInstance(errorListener.adapter.mContext).getColorManager().setColorForMaterialDialog(dialog_delete_one_error,errorListener.adapter.mContext);
                // Recolours the dialog_delete_title and dialog_delete_from_memory views by id;
                // they belong to the m_dialog_delete layout passed above.
                ColorUtils.getInstance(errorListener.adapter.mContext).getColorManager().setColorTextViewForMaterialDialog(dialog_delete_one_error,errorListener.adapter.mContext,new int[]{R.id.dialog_delete_title,R.id.dialog_delete_from_memory});
                DeleteUtils.confirmDeleteFile(dialog_delete_one_error);
                // cbDelete is read back from DeleteUtils only after confirmDeleteFile has received
                // this dialog, and is stored on the adapter.
                errorListener.adapter.cbDelete = DeleteUtils.returnCheckboxDialogDelete();
                break;
            // ChoiceToDelete and watchProperty both receive the same itemTask captured when this
            // listener was constructed.
            case R.id.menu_bottom_select_delete:
                errorListener.adapter.ChoiceToDelete(errorListener.itemTask);
                break;
            case R.id.menu_bottom_property:
                errorListener.adapter.watchProperty(errorListener.itemTask);
                break;
        }
    }
}
