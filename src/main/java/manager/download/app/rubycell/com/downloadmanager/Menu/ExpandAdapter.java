/*
 * Adapts a list of header names, plus a map from each name to its drawer items, for an expandable
 * list. Group and child lookups both go through the header list, so positions follow its order.
 * changeColor rewrites every item's state and triggers a redraw, and getChildView picks the
 * pressed or normal colors from that state.
 */
package manager.download.app.rubycell.com.downloadmanager.Menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.HashMap;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorManager;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;

/**
 * The drawer menu: one group per header name, and under it the ObjectDrawerItems the map holds
 * for that name. A child whose state is set is drawn as the selected one.
 */
public class ExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> listDataHeader;
    private HashMap<String, List<ObjectDrawerItem>> listDataChild;

    public ExpandAdapter(Context context, List<String> listDataHeader,
                         HashMap<String, List<ObjectDrawerItem>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    /**
     * Marks the child at (far, son) as the selected one and every other child as not selected.
     */
    public void changeColor(int far, int son) {
        // Walks every group and child so the previous selection is cleared in the same pass. For
        // example, changeColor(1, 0) selects the first item of the second group and no other item;
        // a pair that matches no child leaves nothing selected.
        for (int group = 0; group < getGroupCount(); group++) {
            for (int child = 0; child < getChildrenCount(group); child++) {
                ((ObjectDrawerItem) getChild(group, child)).setState(group == far && child == son);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every header must have a list in the map, and headers with the same name share one list.
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group, which is allowed because hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled rows are reused; the name and colors are set again on every call so a reused
        // row shows its new group.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drawer_group, parent, false);
        }
        TextView txtName = (TextView) convertView.findViewById(R.id.drawer_group_name);
        txtName.setText((String) getGroup(groupPosition));
        ColorUtils.getInstance(context).getColorManager().setParentSideMenuColor(txtName, convertView, context);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drawer_child, parent, false);
        }
        ObjectDrawerItem item = (ObjectDrawerItem) getChild(groupPosition, childPosition);
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.drawer_child_icon);
        TextView txtName = (TextView) convertView.findViewById(R.id.drawer_child_name);
        imgIcon.setImageDrawable(item.getIcon());
        txtName.setText(item.getName());
        ColorManager colorManager = ColorUtils.getInstance(context).getColorManager();
        // Both branches set colors because a recycled row may still carry the pressed colors of
        // another item.
        if (item.getState()) {
            colorManager.setChildPressedSideMenuColor(txtName, convertView, context);
        } else {
            colorManager.setChildSideMenuColor(txtName, convertView, context);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets the list report clicks on every child.
        return true;
    }
}
