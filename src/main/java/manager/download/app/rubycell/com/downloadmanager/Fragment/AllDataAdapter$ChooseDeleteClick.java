/*
 * Toggles the selection mark of one row on click. The row is found in listData by matching name,
 * path and url, not by reference, so an equal copy of the item also works. Only the first match is
 * toggled, after which myListener.delete and notifyDataSetChanged run and the method returns. If
 * no entry matches, nothing changes and neither callback runs.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.view.View;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;

class AllDataAdapter$ChooseDeleteClick implements View.OnClickListener {
    private TaskDisplay item;
    final AllDataAdapter this$0;

    public AllDataAdapter$ChooseDeleteClick(AllDataAdapter this$0, TaskDisplay item) {
        this.this$0 = this$0;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < this.this$0.listData.size(); i++) {
            // A null name, path or url on a list entry would throw here, since equals is called on
            // the list entry's value.
            if (((TaskDisplay) this.this$0.listData.get(i)).getName().equals(this.item.getName()) && ((TaskDisplay) this.this$0.listData.get(i)).getPath().equals(this.item.getPath()) && ((TaskDisplay) this.this$0.listData.get(i)).getUrl().equals(this.item.getUrl())) {
                if (((TaskDisplay) this.this$0.listData.get(i)).isclick()) {
                    ((TaskDisplay) this.this$0.listData.get(i)).setIsclick(false);
                } else {
                    ((TaskDisplay) this.this$0.listData.get(i)).setIsclick(true);
                }
                this.this$0.myListener.delete();
                this.this$0.notifyDataSetChanged();
                return;
            }
        }
    }
}
