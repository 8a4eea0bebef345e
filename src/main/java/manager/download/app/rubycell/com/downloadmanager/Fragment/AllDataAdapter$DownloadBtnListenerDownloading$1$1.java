/*
 * Carries out the confirmed delete of an in-progress download. It removes the matching database
 * record, drops the row from the adapter and optionally deletes the files. It then sends the
 * task's url, name and path to DownloadService and in an ACTION_UPDATE broadcast, and clears the
 * running-thread record for the url.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import java.io.File;

import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;

class AllDataAdapter$DownloadBtnListenerDownloading$1$1 extends n
{
    final AllDataAdapter$DownloadBtnListenerDownloading$1 this$2;
    
    AllDataAdapter$DownloadBtnListenerDownloading$1$1(AllDataAdapter$DownloadBtnListenerDownloading$1 outer)
    {
        this.this$2 = outer;
    }
    
    public void onPositive(h dialog)
    {
    	
			String fileName = this.this$2.this$1.itemTask.getName();
			String url = this.this$2.this$1.itemTask.getUrl();
			String path = this.this$2.this$1.itemTask.getPath();
			// Lookup order is the record named fileName plus .downloading, else the plain
			// fileName, else the queued record from getTaskByNameQ. For a.zip the names tried are
			// a.zip.downloading, then a.zip. If none is found the method returns, and the row, the
			// files and super.onPositive are left untouched.
			TaskUrl task = this.this$2.this$1.this$0.db.getTaskByName(fileName + ".downloading", path);
			TaskUrl taskQ = this.this$2.this$1.this$0.db.getTaskByNameQ(fileName, path);
			if (task == null)
				task = this.this$2.this$1.this$0.db.getTaskByName(fileName, path);
			if (task != null)
				this.this$2.this$1.this$0.db.deleteTask(task.getId());
			else if (taskQ != null)
				this.this$2.this$1.this$0.db.deleteTaskQ(taskQ.getId());
			else
				return;
	
			this.this$2.this$1.this$0.removeItem(this.this$2.this$1.itemTask);
	
			// Files are deleted only when the adapter's isCheckBox() is true; both the partial
			// .downloading file and the finished name are removed if present.
			if (this.this$2.this$1.this$0.isCheckBox())
			{
				File f = new File(path, fileName + ".downloading");
				if (f.exists())
					f.delete();
	
				f = new File(path, fileName);
				if (f.exists())
					f.delete();
			}
	
			Intent intent = new Intent(this.this$2.this$1.this$0.mContext, DownloadService.class);
			intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
			// The type codes, 4 for the service and 17 for the broadcast, must match what their
			// receivers handle.
			intent.putExtra("type", 4);
			intent.putExtra("url", url);
	
			intent.putExtra("name", fileName);
			intent.putExtra("path", path);
			this.this$2.this$1.this$0.mContext.startService(intent);
			Intent i = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
			i.putExtra("type", 17);
	
			i.putExtra("url", url);
			i.putExtra("name", fileName);
			i.putExtra("path", path);
	
			this.this$2.this$1.this$0.mContext.sendBroadcast(i);
	
			super.onPositive(dialog);
			DatabaseHelper.getInstance(this.this$2.this$1.this$0.mContext).deleteAThreadRunning(url);

    }
    
    public void onNegative(h dialog)
    {
    	 super.onNegative(dialog);
    }
}
