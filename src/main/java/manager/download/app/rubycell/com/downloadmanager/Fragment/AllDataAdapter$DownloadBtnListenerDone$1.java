/*
 * Handles a choice from the bottom sheet of a finished download row. The chosen menu id arrives as
 * which and selects one action on the task held by the enclosing listener this$1, whose adapter
 * this$0 supplies the context, settings and list. Start and start-with-settings first check
 * connectivity and the Wi-Fi-only setting, then either show a dialog or proceed. Remove builds a
 * delete confirmation, and the other items hand the task to adapter methods or to RenameActivity.
 * The dialog argument is not used.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.RenameActivity;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DeleteUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;

class AllDataAdapter$DownloadBtnListenerDone$1 implements DialogInterface.OnClickListener
{
    /**
     * Enclosing listener that created this handler; its itemTask is the task every branch acts on,
     * and its this$0 is the adapter.
     */
    final AllDataAdapter$DownloadBtnListenerDone this$1;
    
    AllDataAdapter$DownloadBtnListenerDone$1(AllDataAdapter$DownloadBtnListenerDone listener)
    {
        this.this$1 = listener;
    }
    
    public void onClick(DialogInterface dialog,int which)
    {
            // which carries the id of the chosen menu item, so an id that matches no case does
            // nothing.
            switch(which)
            {
                //start
                case R.id.menu_bottom_start :
                    // The checks run in order: with no connection an error dialog is shown and
                    // nothing else happens, and only when online is the Wi-Fi rule checked.
                    if(!NetworkUtils.isOnline(this.this$1.this$0.mContext))
                    {
                        DialogUtils.showDialog((Activity)this.this$1.this$0.mContext,R.string.dialog_title_error,R.string.dialog_msg_no_internet_connection,R.string.label_ok,-1,null,null);
                    }else if(!NetworkUtils.isWifi(this.this$1.this$0.mContext) && this.this$1.this$0.settingManager.getWifiPermission())
                    {
                        // Reached when online but not on Wi-Fi while getWifiPermission is set.
                        // Instead of starting, an information dialog is built with an
                        // AllDataAdapter$DownloadBtnListenerDone$1$2 that receives this handler,
                        // and the dialog is then coloured by the color manager.
                        h materialDialog = new m(this.this$1.this$0.mContext).a(R.string.dialog_title_information).c(R.string.dialog_only_download_wifi_info).i(R.string.label_ok).k(R.string.label_cancel).a(new AllDataAdapter$DownloadBtnListenerDone$1$2(this)).b();
                        ColorUtils.getInstance(this.this$1.this$0.mContext).getColorManager().setColorForMaterialDialog(materialDialog,this.this$1.this$0.mContext);
                    }else
                    {
                        // Normal start: the row is first removed from the adapter, then
                        // restartDownload1 restarts the same task with the adapter's context.
                        this.this$1.this$0.removeItem(this.this$1.itemTask);
                        this.this$1.this$0.restartDownload1(this.this$1.itemTask,this.this$1.this$0.mContext);
                    }
                    break;
                //start setting
                case R.id.menu_bottom_start_setting :
                    // Same connectivity and Wi-Fi checks as start, but the passing path calls
                    // BottomSheetUtils.restartDownloadWithSettings and the Wi-Fi dialog gets an
                    // AllDataAdapter$DownloadBtnListenerDone$1$1. The row is not removed here.
                    if(!NetworkUtils.isOnline(this.this$1.this$0.mContext))
                    {
                        DialogUtils.showDialog((Activity)this.this$1.this$0.mContext,R.string.dialog_title_error,R.string.dialog_msg_no_internet_connection,R.string.label_ok,-1,null,null);
                    }else if(!NetworkUtils.isWifi(this.this$1.this$0.mContext) && this.this$1.this$0.settingManager.getWifiPermission())
                    {
                        h materialDialog = new m(this.this$1.this$0.mContext).a(R.string.dialog_title_information).c(R.string.dialog_only_download_wifi_info).i(R.string.label_ok).k(R.string.label_cancel).a(new AllDataAdapter$DownloadBtnListenerDone$1$1(this)).b();
                        ColorUtils.getInstance(this.this$1.this$0.mContext).getColorManager().setColorForMaterialDialog(materialDialog,this.this$1.this$0.mContext);
                    }else
                    {
                        BottomSheetUtils.restartDownloadWithSettings(this.this$1.itemTask,this.this$1.this$0.mContext);
                    }
                    break;
                //delete
                case R.id.menu_bottom_remove :
                	// Delete confirmation using the m_dialog_delete layout, given an
                	// AllDataAdapter$DownloadBtnListenerDone$1$3 that receives this handler. After
                	// the dialog and its title and memory text views are coloured, it is passed to
                	// DeleteUtils.confirmDeleteFile, and the checkbox DeleteUtils returns is kept
                	// on the adapter as cbDelete.
                	h materialDialog = new m(this.this$1.this$0.mContext).a(R.layout.m_dialog_delete, true)
                            .a(R.string.dialog_title_confirm)
                            .i(R.string.alert_btn_delete)
                            .k(R.string.alert_btn_no)
                            .a(new AllDataAdapter$DownloadBtnListenerDone$1$3(this))
                            .b();
                        ColorUtils.getInstance(this.this$1.this$0.mContext).getColorManager().setColorForMaterialDialog(materialDialog,this.this$1.this$0.mContext);
                        ColorUtils.getInstance(this.this$1.this$0.mContext).getColorManager().setColorTextViewForMaterialDialog(materialDialog,this.this$1.this$0.mContext,new int []
                                {R.id.dialog_delete_title,R.id.dialog_delete_from_memory});
                        DeleteUtils.confirmDeleteFile(materialDialog);
                        this.this$1.this$0.cbDelete = DeleteUtils.returnCheckboxDialogDelete();
                    
                    break;
                //rename
                case R.id.menu_bottom_rename :
                    // The extra keys old_file_name_path and old_file_name_name carry the task's
                    // current folder and file name and must stay in step with the keys
                    // RenameActivity reads.
                    Intent intent = new Intent(this.this$1.this$0.mContext,RenameActivity.class);
                    intent.putExtra("old_file_name_path",this.this$1.itemTask.getPath());
                    intent.putExtra("old_file_name_name",this.this$1.itemTask.getName());
                    this.this$1.this$0.mContext.startActivity(intent);
                    break;
                //choose to delete    
                case R.id.menu_bottom_select_delete :
                	
                    // The last three choices pass itemTask straight to adapter methods;
                    // remove-hidden goes through checkEncryptRemove.
                    this.this$1.this$0.ChoiceToDelete(this.this$1.itemTask);
                    break;
                //property    
                case R.id.menu_bottom_property :
                	this.this$1.this$0.watchProperty(this.this$1.itemTask);
                    break;
                //remove hidden file
                case R.id.menu_bottom_remove_hidden :
                    this.this$1.this$0.checkEncryptRemove(this.this$1.itemTask);
                    break;
            }

    }
}
