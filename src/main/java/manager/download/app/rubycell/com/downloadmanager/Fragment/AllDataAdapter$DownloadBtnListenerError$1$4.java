/*
 * Deletes an errored download after confirmation. It follows the same steps as
 * AllDataAdapter$DownloadBtnListenerDownloading$1$1.onPositive, except that no running-thread
 * record is cleared at the end.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import java.io.File;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;

class AllDataAdapter$DownloadBtnListenerError$1$4 extends n
{
    final AllDataAdapter$DownloadBtnListenerError$1 this$2;
    
    AllDataAdapter$DownloadBtnListenerError$1$4(AllDataAdapter$DownloadBtnListenerError$1 outer)
    {
        this.this$2 = outer;
    }
    
    public void onPositive(h dialog)
    {
    	String fileName = this.this$2.this$1.itemTask.getName();
		String url = this.this$2.this$1.itemTask.getUrl();
		String path = this.this$2.this$1.itemTask.getPath();
		// Record lookup tries fileName plus .downloading, then fileName, then the queued record;
		// for example, video.mp4 tries video.mp4.downloading first. If nothing matches, the method
		// returns before touching the row, the files, the service or super.onPositive.
		TaskUrl task = this.this$2.this$1.this$0.db.getTaskByName(fileName + ".downloading", path);
		TaskUrl taskQ = this.this$2.this$1.this$0.db.getTaskByNameQ(fileName, path);
		if (task == null)
		{
			task = this.this$2.this$1.this$0.db.getTaskByName(fileName, path);
		}

		if (task != null)
			this.this$2.this$1.this$0.db.deleteTask(task.getId());
		else if (taskQ != null)
			this.this$2.this$1.this$0.db.deleteTaskQ(taskQ.getId());
		else
			return;

		this.this$2.this$1.this$0.removeItem(this.this$2.this$1.itemTask);

		// Files are deleted only when isCheckBox() is true, covering both the partial name and the
		// finished name.
		if (this.this$2.this$1.this$0.isCheckBox())
		{
			File f = new File(path, fileName + ".downloading");
			if (f.exists())
				f.delete();

			f = new File(path, fileName);
			if (f.exists())
				f.delete();
		}

		// The service gets type 4 and the ACTION_UPDATE broadcast gets type 17, both with url,
		// name and path; these codes must match their receivers.
		Intent intent = new Intent(this.this$2.this$1.this$0.mContext, DownloadService.class);
		intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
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

		// super.onPositive runs last, after the service and broadcast calls.
		super.onPositive(dialog);
    }
    
    public void onNegative(h dialog)
    {
    	 super.onNegative(dialog);
    }
}
