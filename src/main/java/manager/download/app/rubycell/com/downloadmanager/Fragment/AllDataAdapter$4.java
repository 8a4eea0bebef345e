/*
 * Deletes every row the user has marked (isclick) in listData once the deletion is confirmed. For
 * each marked row it deletes the matching database record and, when isCheckBox is true, the files
 * on disk. It then starts DownloadService with type 4 and broadcasts an update with type 17. A
 * second pass drops all marked rows from listData and refreshes the adapter. onNegative clears
 * every mark instead.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;
import android.util.Log;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;

class AllDataAdapter$4 extends n {
    final AllDataAdapter this$0;

    AllDataAdapter$4(AllDataAdapter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onPositive(h dialog) {
        int i;
        for (i = 0; i < this.this$0.listData.size(); i++) {
            if (((TaskDisplay) this.this$0.listData.get(i)).isclick()) {
                TaskDisplay item = (TaskDisplay) this.this$0.listData.get(i);
                String name = item.getName();
                String url = item.getUrl();
                String path = item.getPath();
                // The record is looked up under the suffixed name first, then under the plain
                // name, so an in-progress entry wins. For example, name video.mp4 is tried as
                // video.mp4.downloading before video.mp4. The Q record is fetched separately.
                TaskUrl tmpTask = this.this$0.db.getTaskByName(name + ".downloading", path);
                TaskUrl taskQ = this.this$0.db.getTaskByNameQ(name, path);
                if (tmpTask == null) {
                    tmpTask = this.this$0.db.getTaskByName(name, path);
                }
                // Only one record is deleted: the regular task if found, otherwise the Q record.
                // With neither, the row skips file deletion and both intents, but it is still
                // removed from listData by the second pass because it stays marked.
                if (tmpTask != null) {
                    Log.d(this.this$0.TAG, "DELETING " + tmpTask.getName());
                    this.this$0.db.deleteTask(tmpTask.getId());
                } else if (taskQ == null) {
                    continue;
                } else {
                    this.this$0.db.deleteTaskQ(taskQ.getId());
                }
                // Both the partial file name.downloading and the final file name are removed in
                // the task's folder, whichever of them exist.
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
                // The service request and the broadcast both carry url, name and path so their
                // receivers can identify the task. The types differ: 4 for the service and 17 for
                // the update.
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
        // Marked rows are collected first and removed with removeAll, because removing inside the
        // index loop would shift the remaining items and skip some of them.
        List<TaskDisplay> itemRemove = new ArrayList<>();
        for (i = 0; i < this.this$0.listData.size(); i++) {
            if (((TaskDisplay) this.this$0.listData.get(i)).isclick()) {
                itemRemove.add((TaskDisplay) this.this$0.listData.get(i));
            }
        }
        this.this$0.listData.removeAll(itemRemove);
        this.this$0.myListener.delete();
        this.this$0.notifyDataSetChanged();
    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
        this.this$0.unCheckAll();
    }
}
