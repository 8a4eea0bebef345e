/*
 * Lists the download tasks stored with the error status, narrowed by the "type" argument, and
 * keeps that list current from app broadcasts. onCreate loads the tasks into elements from the
 * database and sorts them by the saved preference. onCreateView registers the broadcast receiver
 * and wraps the same list in a DataAdapter, so in-place sorts and the adapter's add and remove
 * calls all act on one shared list. A delete listener counts checked rows to open or close a
 * contextual action mode, whose callback drives bulk actions and hides or restores the activity
 * toolbar. onDestroyView unregisters the receiver.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.GeneralUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class FragmentTabError extends Fragment {
    /**
     * Set in onCreate from the application object; used to load the tasks and to date-stamp tasks
     * added by a broadcast.
     */
    DatabaseHelper db;
    private MyReceiver myReceiver;
    private String type;
    private String title;
    String TAG = FragmentTabError.class.getSimpleName();
    /**
     * The same list object is handed to the adapter, so sorting it in place and then calling
     * notifyDataSetChanged reorders the visible rows.
     */
    List<TaskUrl> elements;
    DataAdapter adapter;
    SettingManager settingManager;
    private ListView listView;
    // action mode
    ActionMode.Callback callback;
    /**
     * Stays null while no contextual bar is showing; the delete listener starts a mode only when
     * this is null, so checking more rows never stacks a second mode.
     */
    ActionMode actionMode = null;
    /**
     * Number of checked rows, recounted from zero on every delete callback.
     */
    int dem = 0;
    private ArrayList<String> myList;

    /**
     * Stores title and type in the arguments bundle, which onCreate reads back; arguments survive
     * the fragment being recreated by the framework.
     */
    public static FragmentTabError newInstance(int page, String title, String type) {
        FragmentTabError fragmentFirst = new FragmentTabError();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("type", type);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity().getApplicationContext() instanceof DownloadManagerApplication) {
            db = ((DownloadManagerApplication) getActivity().getApplicationContext()).getDatabase();
        }

        settingManager = new SettingManager(getActivity());
        title = getArguments().getString("title");
        type = getArguments().getString("type");

        // type picks the query: a value shorter than 2 characters goes to the time-based query,
        // "all" and "hidden" have their own queries, and anything else is passed as the type
        // filter. For example, "1" uses the time query and "all" loads every error task. type must
        // be present in the arguments, since length() is called on it.
        if (type.length() < 2) {
            elements = db.getAllTasksByStatusAndTime("erorr", type);
        } else if (type.equals("all")) {
            elements = db.getAllTasksByStatus("erorr");
        } else if (type.equals("hidden")) {
            elements = db.getAllTasksHiddenByStatus("erorr");
        } else {
            elements = db.getAllTasksByStatusAndType("erorr", type);
        }

        // stored sort order
        switch (ConfigUtils.getSort(getActivity())) {
            case 1:
                this.sort("name");
                break;
            case 2:
                this.sort("date");
                break;
            case 3:
                this.sort("size");
                break;
            case 4:
                this.sort("name_desc");
                break;
            case 5:
                this.sort("date_desc");
                break;
            case 6:
                this.sort("size_desc");
                break;
            default:
                break;
        }


        // Built once here and reused each time startSupportActionMode is called from the delete
        // listener.
        callback = new ActionMode.Callback() {
            // Called when the action mode is created; startActionMode() was called
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate a menu resource providing context menu items
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_delete, menu);
                ((MainActivity2) getActivity()).getToolBar().setVisibility(View.GONE);
                return true;
            }

            // Called each time the action mode is shown. Always called after onCreateActionMode, but
            // may be called multiple times if the mode is invalidated.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false; // Return false if nothing is done
            }

            // Called when the user selects a contextual menu item
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_del:
                        adapter.realDelete();

                        return true;

                    case R.id.action_checkAll:
                        adapter.checkAll();

                        return true;

                    case R.id.action_unCheckAll:
                        adapter.unCheckAll();
                        // Only the reference is cleared, so the next checked row starts a fresh
                        // mode through the delete listener.
                        actionMode = null;
                        return true;

                    default:
                        adapter.unCheckAll();
                        actionMode = null;
                        return true;
                }
            }

            // Called when the user exits the action mode
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs on every exit: clears all checks, finishes the stored mode if there is one,
                // then restores the toolbar, recreating it first if the activity has none. The
                // getActivity null check covers a fragment that is no longer attached.
                adapter.unCheckAll();
                if (actionMode != null)
                    actionMode.finish();
                actionMode = null;
                if ((MainActivity2) getActivity() != null) {
                    if (((MainActivity2) getActivity()).getToolBar() == null) {
                        ((MainActivity2) getActivity()).createToolBar();
                    }
                    ((MainActivity2) getActivity()).getToolBar().setVisibility(View.VISIBLE);
                }

            }
        };
    }

    /**
     * Sorts elements in place; keys are matched ignoring case, and an unknown key leaves the order
     * unchanged.
     */
    final void sort(String por) {
        if (por.equalsIgnoreCase("name")) {
            Collections.sort(elements, new NameComparator());
        } else if (por.equalsIgnoreCase("date")) {
            Collections.sort(elements, new DateComparator());
        } else if (por.equalsIgnoreCase("size")) {
            Collections.sort(elements, new SizeComparator());
        } else if (por.equalsIgnoreCase("name_desc")) {
            Collections.sort(elements, new DescNameComparator());
        } else if (por.equalsIgnoreCase("date_desc")) {
            Collections.sort(elements, new DescDateComparator());
        } else if (por.equalsIgnoreCase("size_desc")) {
            Collections.sort(elements, new DescSizeComparator());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;

        // When the container is null the receiver is never registered, which is why the unregister
        // in onDestroyView is wrapped in a try.
        if (container == null) {
            Log.i(TAG, "FRAGMENT NULL");
            // Without a container the view would never be shown.
            return null;
        }
        // Registers a new receiver on each view creation; it is paired with the unregister in
        // onDestroyView.
        priorCondition();

        view = inflater.inflate(R.layout.m_fragment_common, container, false);
        listView = (ListView) view.findViewById(R.id.list_data);

        ColorUtils.getInstance(getContext()).getColorManager().setDividerListViewColor(listView, getContext());

        adapter = new DataAdapter(getActivity(), elements, 2);
        // Counts checked entries in elements each time the adapter signals. With at least one
        // checked, it opens the action mode if none is open; with none, it finishes and clears the
        // mode. For example, 4 tasks with 1 checked gives dem 1, so the mode starts.
        adapter.setDeleteListener(new DataAdapter.showDeleteListener() {

            @Override
            public void delete() {
                dem = 0;
                for (int i = 0; i < elements.size(); i++) {
                    if (elements.get(i).isCheck()){
                        dem++;
                    }
                }
                if (dem > 0) {
                    {
                        {
                            Log.d(TAG, "Start Action mode");
                            if (actionMode == null)
                                actionMode = ((AppCompatActivity) getActivity())
                                        .startSupportActionMode(callback);

                        }
                    }
                } else {
                    if (actionMode != null)
                        actionMode.finish();
                    actionMode = null;
                }

            }
        });

        listView.setAdapter(adapter);

        LinearLayout footerView = (LinearLayout) inflater.inflate(
                R.layout.listview_footer, null);
        // The footer is added after the adapter; lastDividerListItem is given the current task
        // count.
        listView.addFooterView(footerView);
        GeneralUtils.lastDividerListItem(elements.size(), footerView, getContext());

        Log.i(TAG, "FRAGMENT SHOW: " + title + " = " + type);

        return view;
    }

    private void priorCondition() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        getActivity().registerReceiver(myReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, such as when onCreateView returned early.
            getActivity().unregisterReceiver(myReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();


    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }

        private void handleIntent(Intent intent) {
            if (intent != null && intent.getAction().equalsIgnoreCase(
                    "com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {
                // A missing "type" extra reads as -1 and falls to the default branch, which only
                // refreshes the list.
                int type = intent.getIntExtra("type", -1);
                TaskUrl data = new TaskUrl();
                String url, name, path;
                switch (type) {
                    // Types 0 and 1 are ignored without a refresh.
                    case 0:
                    case 1:
                        break;
                    // broadcasts that take the task out of this list
                    case 6:
                    case 17:
                    case 19:
                    case 20:
                    case 21:
                    case 23:
                    case 33:
                        url = intent.getStringExtra("url");
                        name = intent.getStringExtra("name");
                        path = intent.getStringExtra("path");
                        adapter.removeItem(url, name, path);
                        break;
                    // Builds a new task from string extras and adds it to the list through the
                    // adapter. Each numeric extra goes through parseInt or parseLong, so a missing
                    // or non-numeric value throws NumberFormatException. The date comes from the
                    // database helper rather than from the intent.
                    case 9:
                        name = intent.getStringExtra("name");
                        String id = intent.getStringExtra("id");
                        url = intent.getStringExtra("url");
                        path = intent.getStringExtra("path");

                        String percent = intent.getStringExtra("key_percentage");
                        String speed = intent.getStringExtra("total_time");
                        String numberthread = intent.getStringExtra("number_thread");
                        String devisible = intent.getStringExtra("devisible");
                        String size = intent.getStringExtra("total_size");

                        data.setId(Integer.parseInt(id));
                        data.setName(name);
                        data.setSize(Long.parseLong(size));
                        data.setPauseable(Integer.parseInt(devisible));
                        data.setUrl(url);
                        data.setPath(path);
                        data.setDate(db.getDateTime());
                        data.setPercent(Integer.parseInt(percent));
                        data.setTotaltime(Integer.parseInt(speed));
                        data.setNumberthread(Integer.parseInt(numberthread));
                        adapter.addItem(data);
                        break;
                    // Types 24 to 29 re-sort the shared list (date, date descending, size, size
                    // descending, name, name descending) and then refresh the view.
                    case 24:
                        sort("date");
                        adapter.notifyDataSetChanged();
                        break;
                    case 25:
                        sort("date_desc");
                        adapter.notifyDataSetChanged();
                        break;
                    case 26:
                        sort("size");
                        adapter.notifyDataSetChanged();
                        break;
                    case 27:
                        sort("size_desc");
                        adapter.notifyDataSetChanged();
                        break;
                    case 28:
                        sort("name");
                        adapter.notifyDataSetChanged();
                        break;
                    case 29:
                        sort("name_desc");
                        adapter.notifyDataSetChanged();
                        break;
                    // Any other type only refreshes the rows from the current list.
                    default:
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    /**
     * Compares names ignoring case and reduces the result to -1, 0 or 1. For example, "apple"
     * against "Banana" gives a negative value, which becomes -1, so "apple" sorts first.
     */
    static class NameComparator implements Comparator<TaskUrl> {
        public int compare(TaskUrl o1, TaskUrl o2) {
            int value = o1.getName().compareToIgnoreCase(o2.getName());
            if (value > 0)
                return 1;
            if (value == 0)
                return 0;
            return -1;
        }

    }

    /**
     * Orders by the date text itself, compared as strings ignoring case, with the result reduced
     * to -1, 0 or 1.
     */
    static class DateComparator implements Comparator<TaskUrl> {
        public int compare(TaskUrl o1, TaskUrl o2) {
            int value = o1.getDate().compareToIgnoreCase(o2.getDate());
            if (value > 0)
                return 1;
            if (value == 0)
                return 0;
            return -1;
        }
    }

    static class SizeComparator implements Comparator<TaskUrl> {
        public int compare(TaskUrl o1, TaskUrl o2) {
            // The difference is kept as a long and only its sign is used. For example, sizes 500
            // and 2000 give -1500, which becomes -1, so the smaller task comes first.
            long value = o1.getSize() - o2.getSize();
            if (value > 0)
                return 1;
            if (value == 0)
                return 0;
            return -1;
        }
    }

    /**
     * Same name comparison with the sign flipped, so "Banana" comes before "apple".
     */
    static class DescNameComparator implements Comparator<TaskUrl> {
        public int compare(TaskUrl o1, TaskUrl o2) {
            int value = o1.getName().compareToIgnoreCase(o2.getName());
            if (value < 0)
                return 1;
            if (value == 0)
                return 0;
            return -1;
        }
    }

    /**
     * Same string comparison of dates with the sign flipped, so the text that sorts last comes
     * first.
     */
    static class DescDateComparator implements Comparator<TaskUrl> {
        public int compare(TaskUrl o1, TaskUrl o2) {
            int value = o1.getDate().compareToIgnoreCase(o2.getDate());
            if (value < 0)
                return 1;
            if (value == 0)
                return 0;
            return -1;
        }
    }

    /**
     * Same size difference with the sign flipped. For example, sizes 500 and 2000 give -1500,
     * which becomes 1, so the larger task comes first.
     */
    static class DescSizeComparator implements Comparator<TaskUrl> {
        public int compare(TaskUrl o1, TaskUrl o2) {
            long value = o1.getSize() - o2.getSize();
            if (value < 0)
                return 1;
            if (value == 0)
                return 0;
            return -1;
        }
    }
}
