/*
 * On a long press of a completed row's progress view, shows an action menu whose resource and icon
 * list depend on whether the task is hidden. The selection is handled by
 * AllDataAdapter$DownloadBtnListenerDone$1, which reads itemTask and the adapter from this object.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.Activity;
import android.view.View;

import com.cocosw.bottomsheet.c_2;
import com.cocosw.bottomsheet.l;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;

class AllDataAdapter$DownloadBtnListenerDone implements View.OnLongClickListener
{
	final AllDataAdapter this$0;
    TaskDisplay itemTask;
    
    public AllDataAdapter$DownloadBtnListenerDone(AllDataAdapter adapter,TaskDisplay task)
    {
        super();
        this.this$0 = adapter;
        this.itemTask = task;
    }
    
    public boolean onLongClick(View view)
    {
            int menu = R.menu.menu_bottom_done ;
            // Hidden tasks switch to menu_bottom_done_hidden. Its icon list below has seven
            // entries against six for the normal menu, with an extra remove icon placed before the
            // properties icon.
            if(itemTask.getHidden())
            {
                menu = R.menu.menu_bottom_done_hidden ;
            }
            switch(view.getId())
            {
            case R.id.item_download_progress:
            	  // Only a long press on item_download_progress builds the sheet. mContext is cast
            	  // to Activity, so the adapter must hold an Activity context here.
            	  c_2 bottomSheet = new l((Activity)this$0.mContext)
                  .a(this$0.mContext.getResources().getString(R.string.bottom_sheet_title))
                  .a(menu)
                  .a(
                  new AllDataAdapter$DownloadBtnListenerDone$1(this) )
                  .a();
            	  if(!itemTask.getHidden())
                      {
                          ColorUtils.setColorBottomSheet(bottomSheet, new int[]{R.drawable.na_resume,R.drawable.na_resume
                                  ,R.drawable.na_menu_remove,R.drawable.na_ic_rename,R.drawable.na_ic_select,R.drawable.na_menu_properties},this$0.mContext);
                      }else
                      {
                          ColorUtils.setColorBottomSheet(bottomSheet, new int[]{R.drawable.na_resume,R.drawable.na_resume
                          ,R.drawable.na_menu_remove,R.drawable.na_ic_rename,R.drawable.na_ic_select,R.drawable.na_menu_remove,R.drawable.na_menu_properties},this$0.mContext);
                      }

                   	  // The dark bottom-sheet style is applied to the sheet's context only when
                   	  // getChangeTheme is set, and this happens before show().
                   	  if(this$0.settingManager.getChangeTheme())
                      {
                          bottomSheet.getContext().setTheme(R.style.Na_BottomSheet_Dialog_Dark);
                      }

                   	  bottomSheet.show();
            	  break;
            }
			// Returns false in every case, so Android treats the long press as not consumed.
			return false;
    }
    
    
}
