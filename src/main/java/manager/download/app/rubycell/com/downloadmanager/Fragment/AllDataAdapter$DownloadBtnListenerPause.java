/*
 * Opens a three-item bottom sheet built from R.menu.menu_btt on a long press of a paused
 * download's progress view. Its choices are routed to AllDataAdapter$DownloadBtnListenerPause$1.
 * The adapter and TaskDisplay passed in are kept for that handler to read.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;
import android.view.View;

import com.cocosw.bottomsheet.c_2;
import com.cocosw.bottomsheet.l;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;

class AllDataAdapter$DownloadBtnListenerPause implements View.OnLongClickListener {
    TaskDisplay itemTask;
    final AllDataAdapter adapter;

    public AllDataAdapter$DownloadBtnListenerPause(AllDataAdapter adapter, TaskDisplay item){
        this.adapter = adapter;
        this.itemTask = item;
    }
    @Override
    public boolean onLongClick(View view) {
        // Only item_download_progress reacts; other view ids fall through to return false.
        switch (view.getId()) {

            case R.id.item_download_progress:
                  c_2 bottomSheet = new l((Activity)adapter.mContext)
                    .a(adapter.mContext.getResources().getString(R.string.bottom_sheet_title))
                    .a(R.menu.menu_btt)
                    .a(new AllDataAdapter$DownloadBtnListenerPause$1(this))

                    .a();

                /**
                 * change color for icon on bottom sheet
                 */
                ColorUtils.setColorBottomSheet(bottomSheet,new int[]{R.drawable.na_menu_remove, R.drawable.na_ic_select, R.drawable.na_menu_properties},adapter.mContext);
                // When getChangeTheme is true, the dark sheet style is applied to the sheet's
                // context before show.
                if(adapter.settingManager.getChangeTheme()){
                    bottomSheet.getContext().setTheme(R.style.Na_BottomSheet_Dialog_Dark);
                }
                bottomSheet.show();
                break;
        }
        // It always returns false, so the long press is reported as not consumed.
        return false;
    }
}
