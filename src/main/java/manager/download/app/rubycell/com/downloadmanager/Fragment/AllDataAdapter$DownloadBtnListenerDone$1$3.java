/*
 * Confirms deletion of the single item held as itemTask by the enclosing DownloadBtnListenerDone.
 * onPositive looks up the item's database record and does anything only if one exists. In that
 * case it deletes the record, removes the row from the adapter, and deletes the files when
 * isCheckBox is true. It then starts DownloadService with type 4 and broadcasts an update with
 * type 17.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import java.io.File;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;

class AllDataAdapter$DownloadBtnListenerDone$1$3 extends n {
    final AllDataAdapter$DownloadBtnListenerDone$1 this$2;

    AllDataAdapter$DownloadBtnListenerDone$1$3(AllDataAdapter$DownloadBtnListenerDone$1 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void onPositive(h dialog) {
        String name = this.this$2.this$1.itemTask.getName();
        String url = this.this$2.this$1.itemTask.getUrl();
        String path = this.this$2.this$1.itemTask.getPath();
        // The suffixed name is tried first and the plain name only on null. For an item named
        // song.mp3, song.mp3.downloading is looked up before song.mp3. No Q record is consulted
        // here.
        TaskUrl taskDownloading = this.this$2.this$1.this$0.db.getTaskByName(name + ".downloading", path);
        if (taskDownloading == null) {
            taskDownloading = this.this$2.this$1.this$0.db.getTaskByName(name, path);
        }
        // When no record is found, nothing happens at all, including the superclass onPositive
        // call.
        if (taskDownloading != null) {
            this.this$2.this$1.this$0.db.deleteTask(taskDownloading.getId());
            this.this$2.this$1.this$0.removeItem(this.this$2.this$1.itemTask);
            // With isCheckBox set, both the partial .downloading file and the finished file in the
            // item's folder are deleted if they exist.
            if (this.this$2.this$1.this$0.isCheckBox()) {
                File file = new File(path, name + ".downloading");
                if (file.exists()) {
                    file.delete();
                }
                File fileTmp = new File(path, name);
                if (fileTmp.exists()) {
                    fileTmp.delete();
                }
            }
            // The service request and the ACTION_UPDATE broadcast both carry url, name and path so
            // their receivers can match the deleted task.
            Intent intent = new Intent(this.this$2.this$1.this$0.mContext, DownloadService.class);
            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intent.putExtra("type", 4);
            intent.putExtra("url", url);
            intent.putExtra("name", name);
            intent.putExtra("path", path);
            this.this$2.this$1.this$0.mContext.startService(intent);
            Intent intentUpdate = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
            intentUpdate.putExtra("type", 17);
            intentUpdate.putExtra("url", url);
            intentUpdate.putExtra("name", name);
            intentUpdate.putExtra("path", path);
            this.this$2.this$1.this$0.mContext.sendBroadcast(intentUpdate);
            // The superclass onPositive runs last, and only on this success path.
            super.onPositive(dialog);
        }
    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
    }
}
