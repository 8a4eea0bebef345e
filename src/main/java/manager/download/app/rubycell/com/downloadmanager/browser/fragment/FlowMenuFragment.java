/*
 * Shows a small dialog menu at the top-right of the screen, filled with items built from parallel
 * resource arrays chosen by whether the host activity is a MainActivity or an IncognitoActivity.
 * onCreateView prepares an untitled, transparent, undimmed window, then calls getData to build the
 * item list and a FlowMenuAction, then catchView to bind the list and set colors.
 * onActivityCreated then positions and sizes the window. Each selection, whether a row click or an
 * adapter callback to doAction or openSetting, passes the item and the current activity to
 * FlowMenuAction and then dismisses the dialog.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;

import manager.download.app.rubycell.com.downloadmanager.browser.activity.IncognitoActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.adapter.FlowMenuAdapter;
import manager.download.app.rubycell.com.downloadmanager.browser.entity.ItemFlowMenu;
import manager.download.app.rubycell.com.downloadmanager.browser.listener.FlowMenuAction;
import manager.download.app.rubycell.com.downloadmanager.browser.listener.FlowMenuListener;

public class FlowMenuFragment extends DialogFragment implements FlowMenuListener {

    private String TAG = FlowMenuFragment.class.getSimpleName();

    private ListView listMenu;
    private FlowMenuAdapter adapter;

    private View view;
    private ArrayList<ItemFlowMenu> data;

    private FlowMenuAction flowMenuAction;

    /**
     * Builds one item per title by pairing index i across the title, type and action arrays, so
     * the type and action arrays must be at least as long as the title array or the loop throws
     * ArrayIndexOutOfBoundsException; three titles yield three items in resource order.
     */
    private void addDataFromDefault() {
        String[] title = getResources().getStringArray(R.array.flow_menu_title);
        int[] types = getResources().getIntArray(R.array.flow_menu_type);

        int[] actions = getResources().getIntArray(R.array.flow_menu_action);

        for (int i = 0; i < title.length; i++) {
            ItemFlowMenu itemFlowMenu = new ItemFlowMenu(title[i], types[i]);
            itemFlowMenu.setAction(actions[i]);
            data.add(itemFlowMenu);
        }

    }

    /**
     * Uses the same index pairing and length rule as the default menu, but reads the incognito
     * arrays.
     */
    private void addDataFromIncognito() {
        String[] title = getResources().getStringArray(R.array.flow_menu_title_incognito);
        int[] types = getResources().getIntArray(R.array.flow_menu_type_incognito);

        int[] actions = getResources().getIntArray(R.array.flow_menu_action_incognito);

        for (int i = 0; i < title.length; i++) {
            ItemFlowMenu itemFlowMenu = new ItemFlowMenu(title[i], types[i]);
            itemFlowMenu.setAction(actions[i]);
            data.add(itemFlowMenu);
        }
    }

    /**
     * Must run after getData, because the adapter and the click listener both read data and
     * flowMenuAction.
     */
    private void catchView() {
        listMenu = (ListView) view.findViewById(R.id.flow_menu_list);
        adapter = new FlowMenuAdapter(getActivity(), data);
        listMenu.setAdapter(adapter);
        adapter.setListener(this);
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data directly, which works because the adapter was built on
                // the same list.
                flowMenuAction.doAction(getActivity(), data.get(position));
                dismiss();
            }
        });

        // In the main browser the outer view gets a faint translucent grey and the list is white.
        // Incognito uses one dark grey for both. Any other host keeps the layout's own colors.
        if(getActivity() instanceof MainActivity) {
            view.setBackgroundColor(Color.parseColor("#1a808080"));
            listMenu.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if(getActivity() instanceof IncognitoActivity) {
            view.setBackgroundColor(Color.parseColor("#4d4d4d"));
            listMenu.setBackgroundColor(Color.parseColor("#4d4d4d"));
        }

    }

    /**
     * Replaces data with a fresh list on each call, so recreating the view does not duplicate
     * items. A host of neither activity type gets an empty menu.
     */
    private void getData() {
        data = new ArrayList<>();
        if(getActivity() instanceof MainActivity) {
            addDataFromDefault();
        } else if(getActivity() instanceof IncognitoActivity) {
            addDataFromIncognito();
        }
        flowMenuAction = new FlowMenuAction();
    }

    public static FlowMenuFragment newInstance() {
        FlowMenuFragment flowMenuFragment = new FlowMenuFragment();
        return flowMenuFragment;
    }

    /**
     * Invoked by the adapter through the FlowMenuListener registered in catchView.
     */
    @Override
    public void doAction(ItemFlowMenu itemFlowMenu) {
        flowMenuAction.doAction(getActivity(), itemFlowMenu);
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, when the dialog window exists. With TOP|RIGHT gravity, x and y
        // are offsets from the top-right corner, and both use the same padding dimension.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.y = (int) getResources().getDimension(R.dimen.flow_menu_padding);
        params.x = (int) getResources().getDimension(R.dimen.flow_menu_padding);
        params.width = (int) getResources().getDimension(R.dimen.flow_menu_width);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature must be requested before content is inflated and attached, which is
        // why this comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setDimAmount(0f);
        view = inflater.inflate(R.layout.z_fragment_flow_menu, container, false);
        getData();
        catchView();
        return view;
    }

    /**
     * The adapter's second callback, routed like doAction but to FlowMenuAction.openSetting.
     */
    @Override
    public void openSetting(ItemFlowMenu itemFlowMenu) {
        flowMenuAction.openSetting(getActivity(), itemFlowMenu);
        dismiss();
    }
}
