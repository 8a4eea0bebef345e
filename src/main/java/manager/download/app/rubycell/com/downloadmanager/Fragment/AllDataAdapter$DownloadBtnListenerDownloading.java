/*
 * On a long press of a downloading row's progress view, builds and shows a bottom sheet from
 * menu_btt whose selection goes to AllDataAdapter$DownloadBtnListenerDownloading$1.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;
import android.view.View;

import com.cocosw.bottomsheet.c_2;
import com.cocosw.bottomsheet.l;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;

class AllDataAdapter$DownloadBtnListenerDownloading implements View.OnLongClickListener
{
	final AllDataAdapter this$0;
    TaskDisplay itemTask;
    
    public AllDataAdapter$DownloadBtnListenerDownloading(AllDataAdapter adapter,TaskDisplay task)
    {
        super();
        this.this$0 = adapter;
        this.itemTask = task;
    }
    
    public boolean onLongClick(View view)
    {
         switch(view.getId())
         {
         case R.id.item_download_progress:
         		// mContext is cast to Activity, so this path needs an Activity context. The three
         		// icons given next are remove, select and properties.
         		c_2 bottomSheet = new l((Activity)this$0.mContext).a( this$0.mContext.getResources().getString( R.string.bottom_sheet_title ) )
                 .a( R.menu.menu_btt )
                 .a(new AllDataAdapter$DownloadBtnListenerDownloading$1(this) ).a();
                 ColorUtils.setColorBottomSheet(bottomSheet, new int[]{R.drawable.na_menu_remove,R.drawable.na_ic_select,R.drawable.na_menu_properties},this$0.mContext);
                 // The dark sheet style is used only when getChangeTheme is set, and it is applied
                 // before show().
                 if(this$0.settingManager.getChangeTheme())
                 {
                     bottomSheet.getContext().setTheme(R.style.Na_BottomSheet_Dialog_Dark);
                 }
                 bottomSheet.show();
         		break;
         }
        // Always returns false, so Android treats the long press as not consumed.
        return false;

    }
}
