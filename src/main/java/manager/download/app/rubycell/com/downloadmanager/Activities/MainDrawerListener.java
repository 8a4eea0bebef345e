/*
 * Drawer callbacks for MainActivity2 in which only state changes do anything. While far is 0,
 * every state change rebuilds the navigator list from fresh data and re-highlights the current
 * selection.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.support.v4.widget.ab;
import android.view.View;

import manager.download.app.rubycell.com.downloadmanager.Menu.ExpandAdapter;

class MainDrawerListener implements ab {
    final MainActivity2 activity;

    MainDrawerListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // far holds the last tapped group. NavigatorChildClickListener sets it to 2 when a tap
        // produced no fragment, and that value stops this rebuild.
        if (this.activity.far == 0) {

            this.activity.prepareListData();
            this.activity.listAdapter = new ExpandAdapter(this.activity, this.activity.listDataHeader,
                    this.activity.listDataChild);
            // changeColor gets far and son, the group and child last chosen, before the new
            // adapter is attached and all groups are expanded.
            this.activity.listAdapter.changeColor(this.activity.far, this.activity.son);
            this.activity.expListView.setAdapter(this.activity.listAdapter);
            MainActivity2.expandAll(this.activity.listAdapter, this.activity.expListView);
        }
    }

}
