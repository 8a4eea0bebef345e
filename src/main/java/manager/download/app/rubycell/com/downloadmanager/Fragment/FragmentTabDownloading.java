/*
 * Shows one tab's downloads that are still running or paused; the tab's type is passed in through
 * newInstance. onCreate loads tasks from the database by time group, hidden flag or file type,
 * keeps only "doing" and "pausing" rows, and applies the saved sort order. onCreateView builds the
 * list, adapter and footer and registers the receiver that keeps beans current from broadcasts.
 * Checking rows in the adapter opens a delete action mode through callback, and onDestroyView
 * unregisters the receiver.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.b_2;
import android.support.v7.view.c_2;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.GeneralUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class FragmentTabDownloading extends Fragment {
    private ListView listView;
    /**
     * Tab filter taken from the "type" argument. One character selects tasks by time, "hidden"
     * selects hidden tasks, and any other string is treated as a file type; the receiver applies
     * the same rules to new tasks.
     */
    String fType;
    private List<TaskUrl> elements;
    /**
     * Rows shown in the list; the receiver adds, updates and removes entries here, matching them
     * by name and path.
     */
    ArrayList<TaskDisplay> beans;
    AllDataAdapter adapter;
    DatabaseHelper db;
    String TAG = FragmentTabDownloading.class.getSimpleName();
    SettingManager settingManager;
    CheckBox cbDelete;
    LinearLayout footer;
    c_2 callback;
    b_2 actionMode = null;
    /**
     * Number of checked rows, recounted each time the adapter's delete listener fires.
     */
    int dem = 0;
    /**
     * Incremented by the receiver for each completed download and reset to 0 on an error.
     */
    int countCompleteToRate = 0;

    private FragmentTabDownloading$MyReceiver myReceiver;

    /**
     * Stores the arguments under "title" and "type". onCreate requires "type", since
     * fType.length() is called on it.
     */
    public static FragmentTabDownloading newInstance(String name, String type) {
        FragmentTabDownloading fragment = new FragmentTabDownloading();
        Bundle bundle = new Bundle();
        bundle.putString("title", name);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isCheckBox() {
        return cbDelete.isChecked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // db is assigned only when the application context is a DownloadManagerApplication.
        if (getActivity().getApplicationContext() instanceof DownloadManagerApplication) {
            DownloadManagerApplication application = (DownloadManagerApplication) (getActivity().getApplicationContext());
            db = application.getDatabase();
        }
        fType = getArguments().getString("type");
        // A one-character type goes to getAllTasksByTime, "hidden" goes to getAllTasksHidden, and
        // any other string goes to getAllTasksByType.
        if (fType.length() < 2) {
            elements = db.getAllTasksByTime(fType);
        } else {
            if (fType.equals("hidden")) {
                elements = db.getAllTasksHidden();
            } else {
                elements = db.getAllTasksByType(fType);
            }
        }
        settingManager = new SettingManager(getActivity());
        beans = new ArrayList<TaskDisplay>();
        for (int i = 0; i < elements.size(); i++) {
            TaskDisplay task = (new TaskDisplay()).enterGate(elements.get(i));
            // Cuts the last 12 characters, the length of ".downloading", so "a.zip.downloading"
            // shows as "a.zip". The test is contains, not endsWith.
            if (task.getName().contains(".downloading")) {
                task.setName(task.getName().substring(0, task.getName().length() - 12));
            }
            // Only rows whose status is "doing" or "pausing", in any case, are kept.
            if (task.getStatus().equalsIgnoreCase("doing") || task.getStatus().equalsIgnoreCase("pausing")) {
                beans.add(task);
            }
        }
        // The saved sort setting from 1 to 6 picks the key; any other value keeps database order.
        switch (ConfigUtils.getSort(getActivity())) {
            case 1:
                sort("name");
                break;
            case 2:
                sort("date");
                break;
            case 3:
                sort("size");
                break;
            case 4:
                sort("name_desc");
                break;
            case 5:
                sort("date_desc");
                break;
            case 6:
                sort("size_desc");
                break;
        }
        // Action mode callback: the delete, uncheck-all and check-all items go to the adapter, and
        // the activity's toolbar stays hidden while the mode is open.
        callback = new c_2() {

            @Override
            public boolean onActionItemClicked(b_2 mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_del:
                        adapter.realDelete();
                        break;
                    case R.id.action_unCheckAll:
                        adapter.unCheckAll();
                        // Clearing the field lets the next checked row start a new mode through
                        // the delete listener.
                        actionMode = null;
                        break;
                    case R.id.action_checkAll:
                        adapter.checkAll();
                        break;
                }
                return true;
            }

            @Override
            public boolean onCreateActionMode(b_2 mode,
                                              Menu menu) {

                MenuInflater inflater = mode.a();
                inflater.inflate(R.menu.menu_delete, menu);

                MainActivity2 activity2 = (MainActivity2) getActivity();
                activity2.getToolBar().setVisibility(View.GONE);
                return true;
            }

            @Override
            public void onDestroyActionMode(b_2 mode) {
                adapter.unCheckAll();
                if (actionMode != null) {
                    actionMode.c();
                    actionMode = null;
                }

                MainActivity2 activity2 = (MainActivity2) getActivity();
                // The activity may already be gone when the mode ends. A null toolbar is recreated
                // before it is shown again.
                if (activity2 != null) {
                    if (activity2.getToolBar() == null) {
                        activity2.createToolBar();
                    }
                    activity2.getToolBar().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onPrepareActionMode(b_2 mode,
                                               Menu menu) {
                return false;
            }

        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container, no view is built and no receiver is registered; onDestroyView's
        // try-catch covers the later unregister.
        if (container == null) {
            return null;
        }
        // Registers the receiver before the adapter exists. Broadcasts are handled on the main
        // thread only after this method returns, by which time adapter and footer are set.
        priorCondition();

        View view = inflater.inflate(R.layout.m_fragment_common, container,
                false);
        listView = (ListView) view.findViewById(R.id.list_data);
        ColorUtils.getInstance(getContext()).getColorManager().setDividerListViewColor(listView, getContext());
        adapter = new AllDataAdapter(getActivity(), beans);
        // Recounts checked rows, starts an action mode on the first checked row, and ends it when
        // none remain.
        adapter.setDeleteListener(new AllDataAdapter$showDeleteListener() {
            @Override
            public void delete() {
                dem = 0;
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).isclick()) {
                        dem++;
                    }
                }
                if (dem > 0) {
                    if (actionMode == null) {
                        // Starts a mode only when none is held, so further checks reuse the same
                        // one.
                        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(callback);
                    }
                    Log.d(TAG, "number item =" + String.valueOf(dem));
                } else {
                    if (actionMode != null) {
                        actionMode.c();
                    }
                    actionMode = null;
                }
            }
        });
        listView.setAdapter(adapter);
        footer = (LinearLayout) inflater.inflate(R.layout.listview_footer, null);
        // The footer's divider is set from the current row count and is recomputed by the receiver
        // after adds and removals.
        listView.addFooterView(footer);
        GeneralUtils.lastDividerListItem(beans.size(), footer, getContext());
        Log.d(TAG, "SIZE OF BEAN ==" + beans.size());

        return view;
    }

    /**
     * Registers for ACTION_UPDATE each time the view is created; this is paired with
     * unregisterReceiver in onDestroyView.
     */
    private void priorCondition() {
        myReceiver = new FragmentTabDownloading$MyReceiver(FragmentTabDownloading.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        getActivity().registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Keys are matched ignoring case, and an unknown key leaves the order unchanged.
     * Collections.sort is stable, so ties keep their current order.
     */
    final void sort(String sortBy) {
        if (sortBy.equalsIgnoreCase("name")) {
            Collections.sort(beans, new FragmentTabDownloading$NameComparator());
        } else
            if (sortBy.equalsIgnoreCase("date")) {
            Collections.sort(beans, new FragmentTabDownloading$DateComparator());
        } else
                if (sortBy.equalsIgnoreCase("size")) {
            Collections.sort(beans, new FragmentTabDownloading$SizeComparator());
        } else
                    if (sortBy.equalsIgnoreCase("name_desc")) {
            Collections.sort(beans, new FragmentTabDownloading$DescNameComparator());
        } else
                        if (sortBy.equalsIgnoreCase("date_desc")) {
            Collections.sort(beans, new FragmentTabDownloading$DescDateComparator());
        } else
                            if (sortBy.equalsIgnoreCase("size_desc")) {
            Collections.sort(beans, new FragmentTabDownloading$DescSizeComparator());
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // onCreateView returned early; the exception is only printed.
            getActivity().unregisterReceiver(myReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

}
