/*
 * Long-click handler for a download row that opens a bottom sheet of actions for one task, picked
 * by the stt value given at construction. When stt is 1, the sheet uses menu_bottom_done, or
 * menu_bottom_done_hidden for hidden tasks, and DataAdapter$DownloadBtnListener$1 handles picks.
 * Any other stt uses menu_bottom_error, with DataAdapter$DownloadBtnListener$2 handling picks.
 * Icons are tinted and the dark style is applied when getChangeTheme() is true, before the sheet
 * is shown.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;
import android.view.View;

import com.cocosw.bottomsheet.c_2;
import com.cocosw.bottomsheet.l;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;

class DataAdapter$DownloadBtnListener implements View.OnLongClickListener {
    final DataAdapter this$0;
    /**
     * The task this row stands for; the menu callbacks read it back through this$1.itemTask.
     */
    TaskUrl itemTask;
    private int stt;

    public DataAdapter$DownloadBtnListener(DataAdapter dataAdapter, int stt, TaskUrl item) {
        this.this$0 = dataAdapter;
        this.itemTask = item;
        this.stt = stt;
    }

    /**
     * Only a long press on item_download_progress opens a sheet; any other view id just returns.
     */
    public boolean onLongClick(View v) {
        c_2 bottomSheetDialog;
        int menuDone = R.menu.menu_bottom_done;
        // Hidden tasks use the other menu, paired below with the seven-drawable icon list instead
        // of the six-drawable one.
        if (this.itemTask.getHidden()) {
            menuDone = R.menu.menu_bottom_done_hidden;
        }
        // reSetHightLinght runs on every long press, before the stt check and whatever the view
        // id.
        this.this$0.reSetHightLinght();
        if (this.stt == 1) {
            switch (v.getId()) {
                case R.id.item_download_progress:
                    bottomSheetDialog = new l((Activity) this.this$0.mContext).a(this.this$0.mContext.getResources().getString(R.string.bottom_sheet_title)).a(menuDone).a(new DataAdapter$DownloadBtnListener$1(this)).a();
                    if (this.itemTask.getHidden()) {
                        ColorUtils.setColorBottomSheet(bottomSheetDialog, new int[]{R.drawable.na_resume, R.drawable.na_resume, R.drawable.na_menu_remove, R.drawable.na_ic_rename, R.drawable.na_ic_select, R.drawable.na_menu_remove, R.drawable.na_menu_properties}, this.this$0.mContext);
                    } else {
                        ColorUtils.setColorBottomSheet(bottomSheetDialog, new int[]{R.drawable.na_resume, R.drawable.na_resume, R.drawable.na_menu_remove, R.drawable.na_ic_rename, R.drawable.na_ic_select, R.drawable.na_menu_properties}, this.this$0.mContext);
                    }
                    if (this.this$0.settingManager.getChangeTheme()) {
                        bottomSheetDialog.getContext().setTheme(R.style.Na_BottomSheet_Dialog_Dark);
                    }
                    bottomSheetDialog.show();
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.item_download_progress:
                    bottomSheetDialog = new l((Activity) this.this$0.mContext).a(this.this$0.mContext.getResources().getString(R.string.bottom_sheet_title)).a(R.menu.menu_bottom_error).a(new DataAdapter$DownloadBtnListener$2(this)).a();
                    if (this.this$0.settingManager.getChangeTheme()) {
                        // Both branches pass the same nine icons; the dark branch only adds the
                        // switch to the dark bottom sheet style.
                        ColorUtils.setColorBottomSheet(bottomSheetDialog, new int[]{R.drawable.na_iccontinue, R.drawable.na_resume, R.drawable.na_resume, R.drawable.na_ic_refresh, R.drawable.na_ic_report, R.drawable.na_ic_more_app_grey, R.drawable.na_menu_remove, R.drawable.na_ic_select, R.drawable.na_menu_properties}, this.this$0.mContext);
                        bottomSheetDialog.getContext().setTheme(R.style.Na_BottomSheet_Dialog_Dark);
                    } else {
                        ColorUtils.setColorBottomSheet(bottomSheetDialog, new int[]{R.drawable.na_iccontinue, R.drawable.na_resume, R.drawable.na_resume, R.drawable.na_ic_refresh, R.drawable.na_ic_report, R.drawable.na_ic_more_app_grey, R.drawable.na_menu_remove, R.drawable.na_ic_select, R.drawable.na_menu_properties}, this.this$0.mContext);
                    }
                    bottomSheetDialog.show();
                    break;
            }
        }
        // Returns false, so Android treats the long press as not consumed.
        return false;
    }
}
