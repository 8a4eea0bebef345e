/*
 * Toggles the delete-selection mark of one list row when its view is clicked: the adapter's
 * listData is searched for the entry matching the item's name and path, its check flag is flipped,
 * and the adapter's listener and list view are told about the change.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.view.View;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;

class ChooseDeleteClickListener implements View.OnClickListener {
    private TaskUrl item;
    final DataAdapter adapter;

    public ChooseDeleteClickListener(DataAdapter dataAdapter, TaskUrl item) {
        this.adapter = dataAdapter;
        this.item = item;
    }


    /**
     * Matching is by name and path rather than by identity, so a separate TaskUrl copy of the row
     * still finds it; only the first match is changed, and the return ends the search there.
     */
    @Override
    public void onClick(View v) {
        // This runs before the search, so it happens even when no entry matches.
        adapter.reSetHightLinght();
        try {
            for (int i = 0; i < adapter.listData.size(); i++) {
                if (adapter.listData.get(i).getName().equals(item.getName()) && adapter.listData.get(i).getPath().equals(item.getPath())) {
                    if (adapter.listData.get(i).isCheck()) {
                        adapter.listData.get(i).setIsCheck(false);
                    } else {
                        adapter.listData.get(i).setIsCheck(true);
                    }
                    adapter.myListener.delete();
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {

        }
    }
}
