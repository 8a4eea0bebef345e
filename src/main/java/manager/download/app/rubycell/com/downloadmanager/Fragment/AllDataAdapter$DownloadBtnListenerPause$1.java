/*
 * Handles the menu choice from the paused download's bottom sheet built in
 * AllDataAdapter$DownloadBtnListenerPause. The remove choice opens a confirmation whose answer
 * goes to AllDataAdapter$DownloadBtnListenerPause$1$1. The select-delete and properties choices
 * pass the captured itemTask to the adapter.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.DialogInterface;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DeleteUtils;

class AllDataAdapter$DownloadBtnListenerPause$1 implements DialogInterface.OnClickListener {
    final AllDataAdapter$DownloadBtnListenerPause pauseListener;

    AllDataAdapter$DownloadBtnListenerPause$1(AllDataAdapter$DownloadBtnListenerPause pauseListener) {
        this.pauseListener = pauseListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which holds a menu item id from R.menu.menu_btt; ids other than these three are ignored.
        switch (which) {
            case R.id.menu_bottom_remove:
                // Built on the m_dialog_delete layout, whose dialog_delete_title and
                // dialog_delete_from_memory views are recoloured by id below.
                h dialog_delete_one= new m(pauseListener.adapter.mContext)
                        .a(R.layout.m_dialog_delete, true)
                        .a(R.string.dialog_title_confirm)
                        .i(R.string.alert_btn_delete)
                        .k(R.string.alert_btn_no)
                        .a(new AllDataAdapter$DownloadBtnListenerPause$1$1(this))
                        .b();
                ColorUtils.getInstance(pauseListener.adapter.mContext).getColorManager().setColorForMaterialDialog(dialog_delete_one,pauseListener.adapter.mContext);
                ColorUtils.getInstance(pauseListener.adapter.mContext).getColorManager().setColorTextViewForMaterialDialog(dialog_delete_one,pauseListener.adapter.mContext,new int[]{R.id.dialog_delete_title,R.id.dialog_delete_from_memory});
                // confirmDeleteFile receives the dialog before cbDelete is read back from
                // DeleteUtils and stored on the adapter.
                DeleteUtils.confirmDeleteFile(dialog_delete_one);
                pauseListener.adapter.cbDelete = DeleteUtils.returnCheckboxDialogDelete();

                break;
            case R.id.menu_bottom_select_delete:
                pauseListener.adapter.ChoiceToDelete(pauseListener.itemTask);
                break;
            case R.id.menu_bottom_property:
                pauseListener.adapter.watchProperty(pauseListener.itemTask);
                break;
        }
    }
}
