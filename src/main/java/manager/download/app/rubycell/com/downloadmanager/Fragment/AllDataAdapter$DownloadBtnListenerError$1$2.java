/*
 * Same behaviour as AllDataAdapter$DownloadBtnListenerError$1$1: a positive answer opens
 * SimpleSetting after the superclass handling, and a negative one only calls the superclass.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;

class AllDataAdapter$DownloadBtnListenerError$1$2 extends n
{
    final AllDataAdapter$DownloadBtnListenerError$1 this$2;
    
    AllDataAdapter$DownloadBtnListenerError$1$2(AllDataAdapter$DownloadBtnListenerError$1 outer)
    {
        this.this$2 = outer;
    }
    
    public void onPositive(h dialog)
    {
        // The adapter is reached through this$2, then that handler's listener this$1, then its
        // adapter this$0.
        super.onPositive(dialog);
        Intent intentSimpleSetting = new Intent(this.this$2.this$1.this$0.mContext,SimpleSetting.class);
        this.this$2.this$1.this$0.mContext.startActivity(intentSimpleSetting);
    }
    
    public void onNegative(h dialog)
    {
    	 super.onNegative(dialog);
    }
}
