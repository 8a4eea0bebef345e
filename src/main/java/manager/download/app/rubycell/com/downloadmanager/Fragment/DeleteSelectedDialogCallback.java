/*
 * Deletes every row marked in the adapter's listData when the multi-delete dialog's onPositive
 * runs, or clears the marks in onNegative. onPositive makes two passes: the first handles each
 * marked row's database record, optional file deletion, DownloadService request and update
 * broadcast, and the second removes the marked rows from the list before the adapter's listener
 * and view are refreshed.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;

class DeleteSelectedDialogCallback extends n {
    final DataAdapter adapter;

    DeleteSelectedDialogCallback(DataAdapter dataAdapter) {
        super();
        adapter = dataAdapter;
    }

    public void onPositive(h materialDialog) {
        // This pass leaves listData unchanged, so index-based iteration stays valid.
        for (int i = 0; i < adapter.listData.size(); i++) {
            if (adapter.listData.get(i).isCheck()) {
                TaskUrl itemTaskUrl = adapter.listData.get(i);
                String fileName = itemTaskUrl.getName();
                String url = itemTaskUrl.getUrl();
                String filePath = itemTaskUrl.getPath();
                TaskUrl item = adapter.db.getTaskByName(fileName, filePath);
                // A marked row whose name and path have no database record is skipped here and
                // gets no service intent or broadcast, but the second pass still removes it from
                // the list.
                if (item != null) {
                    adapter.db.deleteTask(item.getId());
                    // The file is removed from storage only when isCheckBox() is true; otherwise
                    // only the record goes.
                    if (adapter.isCheckBox()) {
                        File file = new File(filePath, fileName);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else {
                    continue;
                }

                // Each deleted record sends DownloadService a type 4 request and then a type 12
                // update broadcast, both keyed by url, name and path.
                Intent intent = new Intent(adapter.mContext, DownloadService.class);
                intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                intent.putExtra("type", 4);
                intent.putExtra("url", url);
                intent.putExtra("name", fileName);
                intent.putExtra("path", filePath);
                adapter.mContext.startService(intent);

                Intent intent1 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
                intent1.putExtra("type", 12);
                intent1.putExtra("url", url);
                intent1.putExtra("name", fileName);
                intent1.putExtra("path", filePath);
                adapter.mContext.sendBroadcast(intent1);
            }

        }

        // Marked rows are collected first and removed with one removeAll, since removing by index
        // inside the loop would shift later entries and skip some; for example [A marked, B, C
        // marked] becomes [B].
        List<TaskUrl> removeList = new ArrayList<TaskUrl>();
        for (int i = 0; i < (adapter.listData.size()); i++) {
            if (adapter.listData.get(i).isCheck()) {
                removeList.add(adapter.listData.get(i));
            }
        }
        adapter.listData.removeAll(removeList);
        adapter.myListener.delete();
        adapter.notifyDataSetChanged();
    }

    public void onNegative(h materialDialog) {
        super.onNegative(materialDialog);
        adapter.unCheckAll();
    }
}
