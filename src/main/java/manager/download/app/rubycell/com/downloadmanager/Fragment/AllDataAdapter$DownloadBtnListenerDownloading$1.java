/*
 * Acts on the item picked from the bottom sheet of a row that is still downloading. which carries
 * the chosen menu id, and each case works on the enclosing listener's itemTask through its adapter
 * this$0.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.DialogInterface;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DeleteUtils;

class AllDataAdapter$DownloadBtnListenerDownloading$1 implements DialogInterface.OnClickListener
{
    final AllDataAdapter$DownloadBtnListenerDownloading this$1;
    
    AllDataAdapter$DownloadBtnListenerDownloading$1(AllDataAdapter$DownloadBtnListenerDownloading listener)
    {
        this.this$1 = listener;
    }
    
    public void onClick(DialogInterface dialog,int which)
    {
    	switch (which)
		{
		case R.id.menu_bottom_remove:
			// Delete asks for confirmation first; the deletion itself runs in the onPositive of
			// AllDataAdapter$DownloadBtnListenerDownloading$1$1. The dialog and its title and
			// memory texts are coloured, then DeleteUtils.confirmDeleteFile receives it, and the
			// returned checkbox is stored on the adapter as cbDelete.
			h materialDialog = new m(this.this$1.this$0.mContext).a( R.layout.m_dialog_delete ,true).a( R.string.dialog_title_confirm )
	                .i( R.string.alert_btn_delete )
	                .k( R.string.alert_btn_no )
	                .a(new AllDataAdapter$DownloadBtnListenerDownloading$1$1(this))
	                .b();
		        ColorUtils.getInstance(this.this$1.this$0.mContext).getColorManager().setColorForMaterialDialog(materialDialog,this.this$1.this$0.mContext);
		        ColorUtils.getInstance(this.this$1.this$0.mContext).getColorManager().setColorTextViewForMaterialDialog(materialDialog,this.this$1.this$0.mContext,new int []{R.id.dialog_delete_title,R.id.dialog_delete_from_memory});
                DeleteUtils.confirmDeleteFile(materialDialog);
                this.this$1.this$0.cbDelete = DeleteUtils.returnCheckboxDialogDelete();
			
			break;
		// Property and select-delete just pass itemTask to adapter methods; ids outside these
		// three cases are ignored.
		case R.id.menu_bottom_property :
                this.this$1.this$0.watchProperty(this.this$1.itemTask);
                break;
		case R.id.menu_bottom_select_delete :
                this.this$1.this$0.ChoiceToDelete(this.this$1.itemTask);
                break;
		}
    }
}
