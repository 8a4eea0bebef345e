/*
 * Supplies the flow menu's rows from a list of ItemFlowMenu, inflating a row only when no recycled
 * view is passed in. Each row shows its item's title, and rows of the settings type also show a
 * button that passes that item to the listener. The listener is read only when the button is
 * tapped, so it can be set after the rows are drawn.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;

import manager.download.app.rubycell.com.downloadmanager.browser.activity.IncognitoActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.entity.ItemFlowMenu;
import manager.download.app.rubycell.com.downloadmanager.browser.listener.FlowMenuListener;

/**
 * Rows of the flow menu. A tap on a row is handled by the list's own click listener; rows of
 * type {@link ItemFlowMenu#TYPE_WITH_SETTING} also have a button that opens their settings page.
 */
public class FlowMenuAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ItemFlowMenu> data;
    /**
     * May stay null, in which case taps on a row's settings button do nothing.
     */
    private FlowMenuListener listener;

    public FlowMenuAdapter(Context context, ArrayList<ItemFlowMenu> data) {
        this.context = context;
        this.data = data;
    }

    public void setListener(FlowMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ItemFlowMenu getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it does not follow an item if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the state of another item, so every view set below must be
        // set in both branches.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.br_flow_menu_item, parent, false);
        }
        // Final so that the click handler keeps this row's item even after the view is reused.
        final ItemFlowMenu item = data.get(position);
        TextView title = view.findViewById(R.id.br_flow_menu_title);
        title.setText(item.getTitle());
        // The incognito menu has a dark background.
        title.setTextColor(context instanceof IncognitoActivity ? Color.WHITE : Color.BLACK);
        ImageView setting = view.findViewById(R.id.br_flow_menu_setting);
        if (item.getType() == ItemFlowMenu.TYPE_WITH_SETTING) {
            setting.setVisibility(View.VISIBLE);
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openSetting(item);
                    }
                }
            });
        } else {
            setting.setVisibility(View.GONE);
            // A reused row can still carry the previous item's listener, so it is cleared even
            // though the button is hidden.
            setting.setOnClickListener(null);
        }
        return view;
    }
}
