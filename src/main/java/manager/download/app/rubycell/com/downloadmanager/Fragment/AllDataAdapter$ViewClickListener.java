/*
 * Handles a tap on a download row according to the status of the TaskDisplay captured in the
 * constructor. Finished items go to the adapter's checkEncrypt. Failed items get a
 * resume-or-restart confirmation handled by AllDataAdapter$ViewClickListener$1.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.view.View;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;

class AllDataAdapter$ViewClickListener implements View.OnClickListener {

    TaskDisplay itemTask;
    final AllDataAdapter adapter;

    private int position;

    public AllDataAdapter$ViewClickListener(AllDataAdapter adapter,int position,TaskDisplay item){
        this.adapter = adapter;
        this.itemTask = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        // getStatus must not return null, since equals is called on it; the match is
        // case-sensitive, and statuses other than "done" and "erorr" do nothing.
        if(itemTask.getStatus().equals("done")){
            adapter.checkEncrypt(itemTask);
        }
        else if(itemTask.getStatus().equals("erorr")){

            final h builder_dialog;
            builder_dialog = new m(adapter.mContext)
                    .a(R.string.dialog_title_confirm)
                    .c(R.string.alert_resume_message)
                    .i(R.string.menu_bottom_resume)
                    .j(R.string.menu_bottom_restart)
                    .a(new AllDataAdapter$ViewClickListener$1(this))
                    .b();

            // Colouring is applied after the dialog object is built.
            ColorUtils.getInstance(adapter.mContext).getColorManager().setColorForMaterialDialog(builder_dialog,adapter.mContext);
        }

    }
}
