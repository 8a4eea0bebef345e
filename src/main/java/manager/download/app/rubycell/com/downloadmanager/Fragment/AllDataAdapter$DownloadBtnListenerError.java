/*
 * Opens a bottom sheet with the error menu on a long press of a failed download's progress view,
 * and wires its choices to AllDataAdapter$DownloadBtnListenerError$1. The adapter and TaskDisplay
 * given to the constructor are kept for that handler, which reads them through this object.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;
import android.view.View;

import com.cocosw.bottomsheet.c_2;
import com.cocosw.bottomsheet.l;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;

class AllDataAdapter$DownloadBtnListenerError implements View.OnLongClickListener {
    TaskDisplay itemTask;
    final AllDataAdapter adapter;
    private int position;


    public AllDataAdapter$DownloadBtnListenerError(AllDataAdapter adapter,TaskDisplay item, int position) {
        this.adapter = adapter;
        this.itemTask = item;
        this.position = position;
    }
    @Override
    public boolean onLongClick(View view) {
        // Only item_download_progress is handled; a long press on any other view id shows nothing.
        switch (view.getId()) {

            case R.id.item_download_progress:
                  c_2 bottomSheet_error = new l((Activity)adapter.mContext)
                    .a(adapter.mContext.getResources().getString(R.string.bottom_sheet_title))
                    .a(R.menu.menu_bottom_error)
                    .a(new AllDataAdapter$DownloadBtnListenerError$1(this))
                    .a();

                /**
                 * change color for icon on bottom sheet
                 */
                ColorUtils.setColorBottomSheet(bottomSheet_error,new int[]{R.drawable.na_iccontinue, R.drawable.na_resume,
                        R.drawable.na_resume, R.drawable.na_ic_refresh, R.drawable.na_ic_report,
                        R.drawable.na_ic_more_app_grey, R.drawable.na_menu_remove, R.drawable.na_ic_select
                        , R.drawable.na_menu_properties},adapter.mContext);
                // When getChangeTheme is true, the dark style is set on the sheet's context before
                // show is called.
                if(adapter.settingManager.getChangeTheme()){
                    bottomSheet_error.getContext().setTheme(R.style.Na_BottomSheet_Dialog_Dark);
                }
                bottomSheet_error.show();
                break;
        }
        // In every case it returns false, so the long press is reported as not consumed.
        return false;
    }

}
