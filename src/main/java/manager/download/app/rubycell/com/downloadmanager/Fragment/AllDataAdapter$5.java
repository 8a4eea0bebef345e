/*
 * Applies the same deletion steps as AllDataAdapter$4, but over a captured list of TaskUrl records
 * rather than marked rows. It acts only on records whose status equals done, ignoring case. Each
 * match loses its database record and, when isCheckBox is true, its files. It also triggers a
 * DownloadService request and an update broadcast. Unlike AllDataAdapter$4, it removes nothing
 * from listData and only calls myListener.delete and notifyDataSetChanged afterwards.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;
import android.util.Log;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import java.io.File;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;

class AllDataAdapter$5 extends n {
    final AllDataAdapter this$0;
    final List val$taskUrl;

    AllDataAdapter$5(AllDataAdapter this$0, List list) {
        this.this$0 = this$0;
        this.val$taskUrl = list;
    }

    @Override
    public void onPositive(h dialog) {
        int i;
        for (i = 0; i < this.val$taskUrl.size(); i++) {
            // The comparison ignores case, so DONE and Done also match. A null status would throw
            // a NullPointerException here.
            if (((TaskUrl) this.val$taskUrl.get(i)).getStatus().equalsIgnoreCase("done")) {
                TaskUrl item = (TaskUrl) this.val$taskUrl.get(i);
                String name = item.getName();
                String url = item.getUrl();
                String path = item.getPath();
                // The suffixed name is tried before the plain name. For item a.zip,
                // a.zip.downloading is looked up first and a.zip only if that returns null.
                TaskUrl tmpTask = this.this$0.db.getTaskByName(name + ".downloading", path);
                TaskUrl taskQ = this.this$0.db.getTaskByNameQ(name, path);
                if (tmpTask == null) {
                    tmpTask = this.this$0.db.getTaskByName(name, path);
                }
                // A regular task record takes priority over a Q record. If neither exists,
                // continue skips the files and both intents for this record.
                if (tmpTask != null) {
                    Log.d(this.this$0.TAG, "DELETING " + tmpTask.getName());
                    this.this$0.db.deleteTask(tmpTask.getId());
                } else if (taskQ == null) {
                    continue;
                } else {
                    this.this$0.db.deleteTaskQ(taskQ.getId());
                }
                // With isCheckBox set, both the partial .downloading file and the finished file
                // are deleted if present.
                if (this.this$0.isCheckBox()) {
                    File file = new File(path, name + ".downloading");
                    if (file.exists()) {
                        file.delete();
                    }
                    File fileTmp = new File(path, name);
                    if (fileTmp.exists()) {
                        fileTmp.delete();
                    }
                }
                // Type 4 goes to DownloadService and type 17 goes out as an ACTION_UPDATE
                // broadcast. Both carry url, name and path for the deleted task.
                Intent intent = new Intent(this.this$0.mContext, DownloadService.class);
                intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                intent.putExtra("type", 4);
                intent.putExtra("url", url);
                intent.putExtra("name", name);
                intent.putExtra("path", path);
                this.this$0.mContext.startService(intent);
                Intent intent2 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                intent2.putExtra("type", 17);
                intent2.putExtra("url", url);
                intent2.putExtra("name", name);
                intent2.putExtra("path", path);
                this.this$0.mContext.sendBroadcast(intent2);
            }
        }
        // These run once after the loop, even when no record matched.
        this.this$0.myListener.delete();
        this.this$0.notifyDataSetChanged();
    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
        this.this$0.unCheckAll();
    }
}
