/*
 * Shows the finished download tasks for one tab, chosen by the mType argument, and keeps the list
 * current from broadcasts. onCreate loads rows from the database and sorts them by the saved sort
 * setting. onCreateView then binds the rows to a DataAdapter, registers MyReceiver and applies any
 * highlight passed in the arguments. Checking rows fires the delete listener, which starts or ends
 * an action mode whose callback checks, unchecks or deletes items and hides or restores
 * MainActivity2's toolbar. MyReceiver adds, removes, renames, re-sorts or highlights rows as
 * intents arrive, until onDestroyView unregisters it.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rubycell.apps.internet.download.manager.R;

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

public class FragmentTabFinish extends Fragment {
    /**
     * Created in onCreateView over elements; the receiver and the action-mode callback both reach
     * rows only through it, so they depend on onCreateView having run.
     */
    DataAdapter adapter;
    String TAG = FragmentTabFinish.class.getSimpleName();
    /**
     * Rows loaded in onCreate; sort reorders this list in place, and the delete listener scans it
     * for checked items.
     */
    List<TaskUrl> elements;
    DatabaseHelper db;
    SettingManager settingManager;
    /**
     * Tab selector read from the arguments: it picks the database query in onCreate and decides
     * which finished tasks MyReceiver adds later.
     */
    String mType;
    /**
     * Built in onCreate and passed to startSupportActionMode by the delete listener.
     */
    c_2 callback;
    /**
     * Count of checked rows, recomputed from zero on each delete-listener call.
     */
    int dem = 0;
    /**
     * Null whenever no action mode is running; the delete listener checks it so at most one mode
     * is started from this fragment.
     */
    b_2 actionMode = null;
    private MyReceiver myReceiver;
    private ListView listView;
    private LinearLayout footer;

    public FragmentTabFinish() {
    }

    /**
     * Stores only title and mType, so onCreateView finds no url/path/name and applies no
     * highlight.
     */
    public static FragmentTabFinish newInstance(int sectionNumber, String title,String mtype) {
        FragmentTabFinish f = new FragmentTabFinish();
        Bundle arg = new Bundle();
        arg.putString("title", title);
        arg.putString("mType", mtype);
        f.setArguments(arg);
        return f;
    }

    /**
     * Adds url, path and name to the arguments; onCreateView passes all three to hightLinght only
     * when none of them is null.
     */
    public static FragmentTabFinish newInstance(int sectionNumber, String title, String mType, String url, String path, String name) {
        FragmentTabFinish f = new FragmentTabFinish();
        Bundle arg = new Bundle();
        arg.putString("title", title);
        arg.putString("mType", mType);
        arg.putString("url", url);
        arg.putString("path", path);
        arg.putString("name", name);

        f.setArguments(arg);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // db stays unset unless the application context is a DownloadManagerApplication, and the
        // queries below rely on it.
        if (getActivity().getApplicationContext() instanceof DownloadManagerApplication) {
            db = ((DownloadManagerApplication) getActivity().getApplicationContext()).getDatabase();
        }
        settingManager = new SettingManager(getActivity());
        mType = getArguments().getString("mType");

        // mType selects the query: strings shorter than two characters go to the by-time query,
        // "all" and "hidden" have their own queries, and anything else is treated as a type. For
        // example "all" has length 3, so it skips the first branch and matches the second.
        if (mType.length() < 2) {
            elements = db.getAllTasksByStatusAndTime("done", mType);

        } else if (mType.equals("all")) {
            elements = db.getAllTasksByStatus("done");
        }else if (mType.equals("hidden")){
            elements = db.getAllTasksHiddenByStatus("done");
        } else {
            elements = db.getAllTasksByStatusAndType("done", mType);
        }
        // Maps the saved sort setting 1 to 6 onto the sort keys; any other value leaves the rows
        // in database order.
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
        callback = new c_2() {

            @Override
            public boolean onActionItemClicked(b_2 mode, MenuItem item) {
                // Uncheck-all and any unknown item clear actionMode, while check-all keeps it so
                // the mode stays open; delete leaves that to the adapter.
                switch (item.getItemId()) {
                    case R.id.action_unCheckAll:
                        adapter.unCheckAll();
                        actionMode = null;
                        break;
                    case R.id.action_del:
                        adapter.realDelete();
                        break;
                    case R.id.action_checkAll:
                        adapter.checkAll();
                        break;
                    default:
                        adapter.unCheckAll();
                        actionMode = null;
                        break;
                }

                return true;
            }

            @Override
            public boolean onCreateActionMode(b_2 mode, Menu menu) {
                // Inflates the delete menu into the mode and hides the host toolbar; the cast
                // means the host activity must be a MainActivity2.
                MenuInflater inflater = mode.a();
                inflater.inflate(R.menu.menu_delete, menu);
                ((MainActivity2) getActivity()).getToolBar().setVisibility(View.GONE);
                return true;
            }

            @Override
            public void onDestroyActionMode(b_2 mode) {
                adapter.unCheckAll();
                if (actionMode != null) {
                    actionMode.c();
                    actionMode = null;
                }
                if((MainActivity2) getActivity() != null) {
                    // recreate the toolbar if it was removed
                    if (((MainActivity2) getActivity()).getToolBar() == null) {
                        ((MainActivity2) getActivity()).createToolBar();
                    }
                    ((MainActivity2) getActivity()).getToolBar().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onPrepareActionMode(b_2 mode, Menu menu) {
                return false;
            }
        };

    }

    /**
     * Sorts elements in place with one of six comparators; an unrecognised key leaves the order
     * unchanged. Matching ignores case, so "NAME" sorts like "name".
     */
    void sort(String orderBy) {

        if (orderBy.equalsIgnoreCase("name")) {
            Collections.sort(elements, new NameComparator());
        } else if (orderBy.equalsIgnoreCase("date")) {
            Collections.sort(elements, new DateComparator());

        } else if (orderBy.equalsIgnoreCase("size")) {
            Collections.sort(elements, new SizeComparator());

        } else if (orderBy.equalsIgnoreCase("name_desc")) {
            Collections.sort(elements, new DescNameComparator());

        } else if (orderBy.equalsIgnoreCase("date_desc")) {
            Collections.sort(elements, new DescDateComparator());

        } else if (orderBy.equalsIgnoreCase("size_desc")) {
            Collections.sort(elements, new DescSizeComparator());

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no container there is nothing to attach to, so no view is built and the receiver is
        // not registered.
        if (container == null) {
            return null;
        }

        // The receiver is registered before the adapter exists, so a broadcast arriving in between
        // would find adapter unset.
        priorCondition(); // register receiver broadcast

        View view = inflater.inflate(R.layout.m_fragment_common, container, false);

        // full fill the data
        listView = (ListView) view.findViewById(R.id.list_data);
        //set color list view
        ColorUtils.getInstance(getContext()).getColorManager().setDividerListViewColor(listView, getContext());

        // The adapter calls back through the delete listener whenever a row's check state changes.
        adapter = new DataAdapter(getActivity(), elements, 1);

        adapter.setDeleteListener(new DataAdapter.showDeleteListener() {
            @Override
            public void delete() {
                // Counts checked rows: with three checked, dem is 3 and a mode starts if none is
                // running; once all are unchecked, dem is 0 and the running mode is ended and
                // cleared.
                dem = 0;
                for (int i = 0; i < elements.size(); i++)
                    if (elements.get(i).isCheck()) {
                        dem++;
                    }


                if (dem > 0) {
                    Log.d(TAG, "Start Action mode");

                    if (actionMode == null) {

                        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(callback);
                    }

                } else {
                    if (actionMode != null) {
                        actionMode.c();
                    }
                    actionMode = null;
                }
            }
        });
        listView.setAdapter(adapter);
        //set color divider list view
        footer = (LinearLayout) inflater.inflate(R.layout.listview_footer, null);
        listView.addFooterView(footer);
        GeneralUtils.lastDividerListItem(elements.size(), footer, getContext());

        // These arguments are present only when the six-argument newInstance was used; note that
        // hightLinght takes path before name.
        String url = getArguments().getString("url");
        String path = getArguments().getString("path");
        String name = getArguments().getString("name");
        if (url != null && path != null && name != null) {
            adapter.hightLinght(url, path, name);
            Log.d(TAG, "Nhan dc bundle!!!");
        }

        return view;
    }

    /**
     * Listens for update and focus actions on the activity; MyReceiver handles both.
     */
    private void priorCondition() {
        myReceiver = new MyReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_FOCUS");

        getActivity().registerReceiver(myReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example when onCreateView returned early, so the exception is caught and logged.
        try {
            getActivity().unregisterReceiver(myReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Orders by date strings ignoring case, so the result follows the text of the stored dates,
     * and maps the comparison to -1, 0 or 1.
     */
    static class DateComparator implements Comparator<TaskUrl> {
        @Override
        public int compare(TaskUrl object1, TaskUrl object2) {
            int i = object1.getDate().compareToIgnoreCase(object2.getDate());
            if (i > 0) {
                return 1;
            } else {
                if (i == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Same string comparison as DateComparator with the sign flipped, so later date strings come
     * first.
     */
    static class DescDateComparator implements Comparator<TaskUrl> {
        @Override
        public int compare(TaskUrl object1, TaskUrl object2) {
            int i = object1.getDate().compareToIgnoreCase(object2.getDate());
            if (i < 0) {
                return 1;
            } else {
                if (i == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Flips the case-insensitive name comparison: "b" sorts before "a".
     */
    static class DescNameComparator implements Comparator<TaskUrl> {
        @Override
        public int compare(TaskUrl object1, TaskUrl object2) {
            int i = object1.getName().compareToIgnoreCase(object2.getName());
            if (i < 0) {
                return 1;
            } else {
                if (i == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Subtracts sizes as longs and flips the sign: sizes 100 and 250 give -150, so 1 is returned
     * and the 250 row comes first.
     */
    static class DescSizeComparator implements Comparator<TaskUrl> {
        @Override
        public int compare(TaskUrl object1, TaskUrl object2) {
            long i = object1.getSize() - object2.getSize();
            if (i < 0) {
                return 1;
            } else {
                if (i == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Case-insensitive ascending name order, with the comparison result mapped to -1, 0 or 1.
     */
    static class NameComparator implements Comparator<TaskUrl> {
        @Override
        public int compare(TaskUrl object1, TaskUrl object2) {
            int i = object1.getName().compareToIgnoreCase(object2.getName());
            if (i > 0) {
                return 1;
            } else {
                if (i == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Ascending by size: 100 against 250 gives -150, so -1 is returned and the smaller file comes
     * first.
     */
    static class SizeComparator implements Comparator<TaskUrl> {
        @Override
        public int compare(TaskUrl object1, TaskUrl object2) {
            long i = object1.getSize() - object2.getSize();
            if (i > 0) {
                return 1;
            } else {
                if (i == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Static nested class holding an explicit fragment reference; it reads the fragment's adapter,
     * db, mType and TAG directly.
     */
    public static class MyReceiver extends BroadcastReceiver {
        private final FragmentTabFinish fragment;

        public MyReceiver(FragmentTabFinish fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }

        private void handleIntent(Intent intent) {

            // For update intents the int extra "type" picks the action; a missing extra gives -1
            // and falls to the default rename branch.
            if (intent != null && intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {

                int type = intent.getIntExtra("type", -1);

                switch (type) {
                    // Java matches cases regardless of position, so this default runs only for
                    // types with no case below, and renames only when path, old name and new name
                    // are all present.
                    default:
                        // any other type is treated as a rename of one item
                        Log.d(fragment.TAG, "change item");
                        String path = intent.getStringExtra("path_from_rename_activity");
                        String oldName = intent.getStringExtra("old_name_from_rename_activity");
                        String newName = intent.getStringExtra("new_name_from_rename_activity");
                        if (newName != null && oldName != null && path != null) {
                            fragment.adapter.renameItem(path, oldName, newName);
                        }
                        break;
                    case 1:
                        // Builds a task from string extras and parses total_time, devisible,
                        // number_thread and total_size as numbers; the date comes from the
                        // database helper, not the intent.
                        String data = intent.getStringExtra("name");
                        intent.getStringExtra("id");
                        String data_url = intent.getStringExtra("url");
                        String path_file = intent.getStringExtra("path");
                        String total_time = intent.getStringExtra("total_time");
                        String number_thread = intent.getStringExtra("number_thread");
                        String devisible = intent.getStringExtra("devisible");
                        String total_size = intent.getStringExtra("total_size");
                        boolean hidden = intent.getBooleanExtra("hidden", false);
                        TaskUrl taskFinish = new TaskUrl();
                        taskFinish.setName(data);
                        taskFinish.setUrl(data_url);
                        taskFinish.setDate(fragment.db.getDateTime());
                        taskFinish.setTotaltime(Integer.parseInt(total_time));
                        taskFinish.setPath(path_file);
                        taskFinish.setSize(Long.parseLong(total_size));
                        taskFinish.setPauseable(Integer.parseInt(devisible));
                        taskFinish.setNumberthread(Integer.parseInt(number_thread));
                        taskFinish.setHidden(hidden);

                        // Only the "all" tab takes visible tasks and only the "hidden" tab takes
                        // hidden ones; tabs with any other mType never add rows here.
                        if ((fragment.mType.equals("all") && !hidden) || (fragment.mType.equals("hidden") && hidden)) {
                            fragment.adapter.addItem(taskFinish);
                        }

                        break;
                    case 0:
                        // nothing to do
                        break;
                    case 6:

                        // Types 6, 17, 19, 23 and 33 all remove the row matching url, name and
                        // path, passed in that order.
                        String data4 = intent.getStringExtra("url");
                        String id_data4 = intent.getStringExtra("name");
                        String path_data4 = intent.getStringExtra("path");

                        fragment.adapter.removeItem(data4, id_data4, path_data4);

                        break;
                    case 17:

                        String url_n = intent.getStringExtra("url");
                        String name_n = intent.getStringExtra("name");
                        String path_n = intent.getStringExtra("path");

                        fragment.adapter.removeItem(url_n, name_n, path_n);

                        break;
                    case 19:

                        String url_ = intent.getStringExtra("url");
                        String name_ = intent.getStringExtra("name");
                        String path_ = intent.getStringExtra("path");

                        fragment.adapter.removeItem(url_, name_, path_);

                        break;
                    case 23:
                        String url1 = intent.getStringExtra("url");
                        String name1 = intent.getStringExtra("name");
                        String path1 = intent.getStringExtra("path");
                        fragment.adapter.removeItem(url1, name1, path1);
                        break;
                    case 9:
                        // nothing to do
                        break;
                    // Types 24 to 29 re-sort the fragment's list with a fixed key and then notify
                    // the adapter so the list redraws in the new order.
                    case 24:
                        fragment.sort("date");
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    case 26:
                        fragment.sort("size");
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    case 28:
                        fragment.sort("name");
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    case 25:
                        fragment.sort("date_desc");
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    case 27:
                        fragment.sort("size_desc");
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    case 29:
                        fragment.sort("name_desc");
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    case 33:
                        String url_temp = intent.getStringExtra("url");
                        String name_temp = intent.getStringExtra("name");
                        String path_temp = intent.getStringExtra("path");
                        fragment.adapter.removeItem(url_temp, name_temp, path_temp);
                        break;

                }

            } else if (intent != null && intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_FOCUS")) {

                // Focus intents send the same three extras, but hightLinght takes them as url,
                // path, name.
                String url = intent.getStringExtra("url");
                String name = intent.getStringExtra("name");
                String path = intent.getStringExtra("path");

                fragment.adapter.hightLinght(url, path, name);
            }
        }
    }
}
