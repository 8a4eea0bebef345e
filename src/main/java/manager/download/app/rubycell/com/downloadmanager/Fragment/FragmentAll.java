/*
 * Shows a list of download tasks for one list type and keeps it current from update broadcasts.
 * onCreate loads TaskUrl rows from the database, converts them to TaskDisplay beans, trims a
 * trailing ".downloading" from their names and applies the saved sort order. onCreateView
 * registers MyReceiver, builds AllDataAdapter from beans and ties item selection to an action mode
 * through callback. MyReceiver then edits fragment.beans according to the broadcast's "type" code
 * and calls notifyDataSetChanged. Each success broadcast also counts toward showing the rate
 * dialog. The receiver is registered in onCreateView and unregistered in onDestroyView, so the
 * fragment only reacts to broadcasts while its view exists.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.b_2;
import android.support.v7.view.c_2;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.afollestad.materialdialogs.n;
import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Utils.AnalyticUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.GeneralUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.TextUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

/**
 * Create instances through newInstance: onCreate reads "title" and "type" from getArguments() with
 * no null check, so a fragment built without that bundle fails in onCreate.
 */
public class FragmentAll extends Fragment {
    /**
     * Display title from the arguments; nothing else in this class reads it after onCreate.
     */
    private String title;
    /**
     * Created and registered by priorCondition and unregistered in onDestroyView; it holds a
     * reference back to this fragment.
     */
    private MyReceiver myReceiver;
    /**
     * Raw rows from the database query chosen by fType; beans is built from them once in onCreate,
     * and later broadcasts change only beans.
     */
    private List<TaskUrl> elements;
    /**
     * Set in onCreate from DownloadManagerApplication; the receiver also uses it for type lookups
     * and completion timestamps.
     */
    DatabaseHelper db;
    String TAG = FragmentAll.class.getSimpleName();
    /**
     * Built in onCreateView from beans; the receiver calls notifyDataSetChanged on it after every
     * change to beans.
     */
    AllDataAdapter adapter;
    /**
     * The list the screen shows; onCreate fills and sorts it, and MyReceiver adds, updates and
     * removes entries by name and path.
     */
    ArrayList<TaskDisplay> beans;
    /**
     * Holds the show-case flag used in onResume and the rate type that drives the rate-dialog
     * thresholds.
     */
    SettingManager settingManager;
    private ListView listView;
    /**
     * List type from the arguments: selects the query in onCreate and decides in broadcast case 6
     * whether a new download belongs in this list.
     */
    String fType;
    /**
     * Footer view added in onCreateView; it is passed to lastDividerListItem with the current bean
     * count after most list changes.
     */
    LinearLayout footer;

    /**
     * Packs the title and list type into the bundle that onCreate reads; a type shorter than two
     * characters goes to getAllTasksByTime, "hidden" loads hidden tasks, and any other value is
     * passed to getAllTasksByType.
     */
    public static FragmentAll newInstance(String name_title, String type_) {
        FragmentAll taskAll = new FragmentAll();
        Bundle bundle = new Bundle();
        bundle.putString("title", name_title);
        bundle.putString("type", type_);
        taskAll.setArguments(bundle);
        return taskAll;
    }

    /**
     * Actions process when showing actionmode
     */
    c_2 callback;
    CheckBox cbDelete;
    /**
     * Reference returned by startSupportActionMode; null means no mode is active, and the
     * selection listener starts a mode only while it is null.
     */
    b_2 actionMode = null;
    /**
     * Number of checked beans, recounted from scratch on each selection change in the delete
     * listener.
     */
    int dem = 0;

    private boolean isCheckBox() {
        if (cbDelete.isChecked()) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("title");
        // db is assigned only when the application context is DownloadManagerApplication; the
        // queries just below call it, so that application class is required here.
        if (getActivity().getApplicationContext() instanceof DownloadManagerApplication)
            db = ((DownloadManagerApplication) getActivity().getApplicationContext()).getDatabase();
        title = getArguments().getString("title");
        fType = getArguments().getString("type");
        Log.d("check_type_title", " " + fType + " " + title);

        // Chooses the query: a one-character type goes to getAllTasksByTime, "hidden" to
        // getAllTasksHidden, and anything else, such as "all" or a file type, to
        // getAllTasksByType.
        if (fType.length() < 2) {
            elements = db.getAllTasksByTime(fType);
        } else if (fType.equals("hidden")) {
            elements = db.getAllTasksHidden();
        } else {
            elements = db.getAllTasksByType(fType);
        }
        settingManager = new SettingManager(getActivity());
        beans = new ArrayList<>();
        // Converts each row with enterGate, keeping database order until the sort below runs.
        for (int i = 0; i < elements.size(); i++) {
            TaskDisplay newBean = new TaskDisplay().enterGate(elements.get(i));
            // Cuts the last 12 characters, the length of ".downloading", so "clip.mp4.downloading"
            // is shown as "clip.mp4"; this relies on the marker being at the end of the name.
            if (newBean.getName().contains(".downloading")) {
                newBean.setName(newBean.getName().substring(0, newBean.getName().length() - 12));
            }
            beans.add(newBean);
        }
        // Stored sort codes 1 to 6 map to the six sort keys; any other value keeps the order the
        // query returned.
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

            default:
                break;
        }

        // Handlers for the selection mode that the delete listener starts: creating it hides the
        // activity toolbar, and destroying it clears all checks and shows the toolbar again.
        callback = new c_2() {
            @Override
            public boolean onCreateActionMode(b_2 mode, Menu menu) {
                // The cast requires the host activity to be MainActivity2, which owns the toolbar
                // being hidden.
                mode.a().inflate(R.menu.menu_delete, menu);
                ((MainActivity2) getActivity()).getToolBar().setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onActionItemClicked(b_2 mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_unCheckAll:
                        adapter.unCheckAll();
                        // Dropping the reference means the next selection that gives a non-zero
                        // count in delete() starts a new mode instead of reusing this one.
                        actionMode = null;
                        break;

                    case R.id.action_checkAll:
                        adapter.checkAll();
                        break;

                    case R.id.action_del:
                        // Deleting the checked items is left to the adapter; the mode's later
                        // teardown then clears any remaining checks.
                        adapter.realDelete();
                        break;

                    default:
                        break;
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(b_2 mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(b_2 mode) {
                // Clears every check before releasing the stored mode, so no bean stays marked
                // after the mode ends.
                adapter.unCheckAll();
                if (actionMode != null) {
                    actionMode.c();
                    actionMode = null;
                }

                // getActivity() is null once the fragment is detached; if the toolbar is missing
                // it is created again before being made visible.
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
     * Ascending, case-insensitive name order; the raw compareToIgnoreCase result is reduced to -1,
     * 0 or 1.
     */
    static class NameComparator implements Comparator<TaskDisplay> {

        public int compare(TaskDisplay arg0, TaskDisplay arg1) {
            int value = arg0.getName().compareToIgnoreCase(arg1.getName());
            if (value > 0) {
                return 1;
            } else if (value == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Same comparison as NameComparator with the result reversed, giving Z to A order.
     */
    static class DescNameComparator implements Comparator<TaskDisplay> {

        public int compare(TaskDisplay arg0, TaskDisplay arg1) {
            int value = arg0.getName().compareToIgnoreCase(arg1.getName());
            if (value < 0) {
                return 1;
            } else if (value == 0) {
                return 0;
            } else {
                return -1;
            }


        }
    }

    /**
     * Ascending size order, decided by the sign of the difference between the two long sizes.
     */
    static class SizeComparator implements Comparator<TaskDisplay> {

        public int compare(TaskDisplay arg0, TaskDisplay arg1) {
            long size1 = arg0.getSize();
            long size2 = arg1.getSize();
            if (size1 - size2 > 0) {
                return 1;
            } else if (size1 - size2 == 0) {
                return 0;
            } else {
                return -1;
            }
        }

    }

    /**
     * Reversed size order: larger sizes come first because a negative difference returns 1.
     */
    static class DescSizeComparator implements Comparator<TaskDisplay> {

        public int compare(TaskDisplay arg0, TaskDisplay arg1) {
            long size1 = arg0.getSize();
            long size2 = arg1.getSize();
            if (size1 - size2 < 0) {
                return 1;
            } else if (size1 - size2 == 0) {
                return 0;
            } else {
                return -1;
            }
        }

    }

    /**
     * Dates are compared as text, so the order is chronological only when the stored date strings
     * sort that way; for example "9" sorts after "10".
     */
    static class DateComparator implements Comparator<TaskDisplay> {

        public int compare(TaskDisplay arg0, TaskDisplay arg1) {
            String date1 = arg0.getDate();
            String date2 = arg1.getDate();
            int value = date1.compareToIgnoreCase(date2);
            if (value > 0) {
                return 1;
            } else if (value == 0) {
                return 0;
            } else {
                return -1;
            }
        }

    }

    /**
     * Reverse of DateComparator, using the same text comparison of the date strings.
     */
    static class DescDateComparator implements Comparator<TaskDisplay> {

        public int compare(TaskDisplay arg0, TaskDisplay arg1) {
            int value = arg0.getDate().compareToIgnoreCase(arg1.getDate());
            if (value < 0) {
                return 1;
            } else if (value == 0) {
                return 0;
            } else {
                return -1;
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is built, and priorCondition is skipped too, so no receiver is
        // registered in that case.
        if (container == null) {
            return null;
        }

        // The receiver is registered before adapter and footer are set. Broadcasts to a receiver
        // registered this way run on the main thread, so onReceive cannot run before this method
        // returns.
        priorCondition();

        View layout = inflater.inflate(R.layout.m_fragment_common, container, false);
        listView = (ListView) layout.findViewById(R.id.list_data);
        ColorUtils.getInstance(getContext()).getColorManager().setDividerListViewColor(listView, getContext());
        // The adapter is built from beans, which was filled and sorted in onCreate; the receiver
        // later edits beans and notifies this adapter.
        adapter = new AllDataAdapter(getActivity(), beans);
        adapter.notifyDataSetInvalidated();
        Log.e("beans", "" + beans.size());

        // Called by the adapter when checks change. It counts checked beans: one or more starts a
        // mode if none is active, and zero ends the active mode. For example, checking two items
        // starts the mode on the first and keeps it on the second, and unchecking both ends it.
        adapter.setDeleteListener(new AllDataAdapter.showDeleteListener() {

            @Override
            public void delete() {
                dem = 0;
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).isclick() == true) {
                        dem++;
                    }
                }
                if (dem > 0) {
                    if (actionMode == null) {
                        // The host activity must be an AppCompatActivity for
                        // startSupportActionMode.
                        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(callback);
                    }

                    Log.d(TAG, "number item =" + dem);
                } else {

                    if (actionMode != null) {
                        actionMode.c();
                    }
                    actionMode = null;
                }
            }
        });

        listView.setAdapter(adapter);
        // The footer is inflated without a parent and then added below the list;
        // lastDividerListItem receives the bean count, so the divider can depend on list length.
        footer = (LinearLayout) inflater.inflate(R.layout.listview_footer, null);
        listView.addFooterView(footer);
        GeneralUtils.lastDividerListItem(beans.size(), footer, getContext());
        Log.d(TAG, "SIZE OF BEAN ==" + beans.size());

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A show-case flag of 1 is moved to 2 on the first resume that sees it, so this block runs
        // only once for that flag value.
        if (settingManager.getFinishShowCase() == 1 ) {
            if (elements.size() != 0) {

            }
            settingManager.setFinishShowCase(2);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Subscribes to the single update action that MyReceiver.handleIntent checks; the registration
     * is undone in onDestroyView.
     */
    private void priorCondition() {
        myReceiver = new MyReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        getActivity().registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Sort tasks
     *
     * @param sort type of sorting
     */
    final void sort(String sort) {
        // Keys are matched without regard to case, and an unknown key leaves beans unchanged.
        // Collections.sort is stable, so ties keep their previous order.
        if (sort.equalsIgnoreCase("name"))
            Collections.sort(beans, new NameComparator());

        else if (sort.equalsIgnoreCase("date")) {
            Collections.sort(beans, new DateComparator());
        } else if (sort.equalsIgnoreCase("size")) {
            Collections.sort(beans, new SizeComparator());
        } else if (sort.equalsIgnoreCase("name_desc")) {
            Collections.sort(beans, new DescNameComparator());
        } else if (sort.equalsIgnoreCase("date_desc")) {
            Collections.sort(beans, new DescDateComparator());
        } else if (sort.equalsIgnoreCase("size_desc")) {
            Collections.sort(beans, new DescSizeComparator());
        }

    }







    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "DESTROYVIEW");
        try {
            // The receiver is registered only when onCreateView got a container.
            // unregisterReceiver throws for an unregistered receiver, and the catch logs that case
            // so super.onDestroyView still runs.
            getActivity().unregisterReceiver(myReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Receiving task update broadcasts
     */
    public static class MyReceiver extends BroadcastReceiver {

        /**
         * Every branch of handleIntent reads or changes this fragment's beans, adapter, footer and
         * settings.
         */
        final FragmentAll fragment;

        public MyReceiver(FragmentAll frag) {
            fragment = frag;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }

        /**
         * Various task update actions
         */
        private void handleIntent(Intent intent) {
            // A null intent is ignored; any other action than the update action also falls through
            // without changes.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {
                // The "type" extra picks the branch below; a missing extra gives -1, which reaches
                // the default rename branch.
                int downloadState = intent.getIntExtra("type", -1);//Task state
                // These two blank objects are used only by case 35, which fills newBean and
                // converts it with newTask.
                TaskUrl newBean = new TaskUrl();
                TaskDisplay newTask = new TaskDisplay();
                switch (downloadState) {
                    case 0: {//run process
                        String url = intent.getStringExtra("url");
                        String path = intent.getStringExtra("path");
                        String name = intent.getStringExtra("name");
                        String speed = intent.getStringExtra("key_speed");
                        String time = intent.getStringExtra("key_time");
                        String percent = intent.getStringExtra("key_percentage");

                        int ID = -1;

                        // Finds the bean with the same name and path; the loop has no break, so
                        // with duplicates the last match wins. With no match nothing is updated,
                        // but the list is still refreshed.
                        for (int j = 0; j < fragment.beans.size(); j++) {
                            if (fragment.beans.get(j).getName().equals(name)) {
                                if (path.equals(fragment.beans.get(j).getPath())) {
                                    ID = j;
                                }
                            }
                        }

                        if (ID > -1) {
                            fragment.beans.get(ID).setName(name);
                            fragment.beans.get(ID).setUrl(url);
                            fragment.beans.get(ID).setPath(path);
                            fragment.beans.get(ID).setSpeed(speed);
                            // The "key_percentage" extra must be a decimal integer string, since
                            // Integer.parseInt throws on anything else.
                            fragment.beans.get(ID).setPercent(Integer.parseInt(percent));
                            fragment.beans.get(ID).setDownloadedSize(intent.getLongExtra("key_downloadedsize", 0));
                            fragment.beans.get(ID).setDate(time);
                        }
                        GeneralUtils.lastDividerListItem(fragment.beans.size(), fragment.footer, fragment.getActivity());
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    case 1: {//success process
                        // The counter goes up before the bean lookup, so every success broadcast
                        // counts, even one for a task not in this list.
                        fragment.countCompleteToRate++;
                        Log.d(fragment.TAG, "completed process");
                        intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");
                        String path = intent.getStringExtra("path");
                        String total_time = intent.getStringExtra("total_time");

                        int ID = -1;
                        for (int j = 0; j < fragment.beans.size(); j++) {
                            if (fragment.beans.get(j).getName().equals(name) && fragment.beans.get(j).getPath
                                    ().equals
                                    (path)) {
                                ID = j;
                            }
                        }

                        // A matched task is marked "done" at 100 percent, with its date set to
                        // db.getDateTime() at the moment the broadcast is handled.
                        if (ID > -1) {
                            fragment.beans.get(ID).setPercent(100);
                            fragment.beans.get(ID).setStatus("done");
                            fragment.beans.get(ID).setDate(fragment.db.getDateTime());
                            fragment.beans.get(ID).setTime(total_time);

                        }
                        // The rate dialog stores 1 for OK, 2 for No and 3 for Later. 0 is the one
                        // value none of those buttons writes and gives a threshold of 3, "No"
                        // needs 10, and Later or any other value needs 5. For example, with type 3
                        // the fifth success resets the counter and shows the dialog.
                        int type = fragment.settingManager.getTypeRate();
                        if (type == 0) { //chưa đánh giá app
                            // The counter rises by one per success and is reset at the threshold,
                            // so an exact equality test is enough here.
                            if (fragment.countCompleteToRate == 3) { //complete 3 task

                                fragment.countCompleteToRate = 0;

                                fragment.showRateDialog();
                            }
                        } else if (type == 1) { //đã đánh giá 5 sao
                            // Once the user chose OK, the counter is kept at zero, so the dialog
                            // never shows again from here.
                            fragment.countCompleteToRate = 0;
                        } else if (type == 2) { //no
                            if (fragment.countCompleteToRate == 10) { //complete 10 task
                                fragment.countCompleteToRate = 0;

                                fragment.showRateDialog();
                            }
                        } else { //later
                            if (fragment.countCompleteToRate == 5) { //complete 5 task
                                fragment.countCompleteToRate = 0;

                                fragment.showRateDialog();
                            }
                        }

                        GeneralUtils.lastDividerListItem(fragment.beans.size(), fragment.footer, fragment.getActivity());
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    case 6: {//start download process
                        boolean hidden = intent.getBooleanExtra("hidden", false);
                        Log.d("check_hidden_fra_all", " " + hidden);
                        Log.d(fragment.TAG, "SIZE BEAN ADD: " + fragment.beans.size());
                        String url = intent.getStringExtra("url");
                        String isPause = intent.getStringExtra("devisible");
                        String sizeTem = intent.getStringExtra("total_size");
                        String name = intent.getStringExtra("name");
                        String speed = intent.getStringExtra("key_speed");
                        String start = intent.getStringExtra("key_time");
                        String path = intent.getStringExtra("path");
                        String number = intent.getStringExtra("number_thread");
                        String status = intent.getStringExtra("is_pause");
                        // An "is_pause" value of "true", in any case, starts the task as
                        // "pausing"; every other value gives "doing". The extra must be present,
                        // because equalsIgnoreCase is called on it.
                        String sta = "doing";
                        if (status.equalsIgnoreCase("true")) {
                            sta = "pausing";
                        } else
                            sta = "doing";

                        // A download with an empty URL changes nothing, and the list is not
                        // refreshed either.
                        if (!TextUtils.isEmpty(url)) {

                            // The first character of the suffix returned by getSuffixFormUrl is
                            // dropped before db.getType maps it to a list type.
                            String suffix = NetworkUtils.getSuffixFormUrl(url).substring(1);
                            String sType = fragment.db.getType(suffix);
                            Log.d("check_start_download_1", " " + fragment.fType);
                            // The task is added or updated here only when it belongs to this list:
                            // "all" takes non-hidden tasks, a type list takes non-hidden tasks of
                            // its type, any one-character (time-based) list takes everything, and
                            // "hidden" takes only hidden tasks.
                            if ((fragment.fType.equals("all") && !hidden) || (sType.equals(fragment.fType) && !hidden) || fragment.fType.length() == 1 || (fragment.fType
                                    .equals("hidden") && hidden)) {
                                // Looks for an existing bean with this path whose name equals the
                                // incoming name, either as stored or with its last 12 characters
                                // removed. So a stored "a.zip.downloading" matches an incoming
                                // "a.zip". The first match is used.
                                int asureExistedAdd = -1;
                                for (int i = 0; i < fragment.beans.size(); i++) {
                                    int lenName = fragment.beans.get(i).getName().length();
                                    String exName = fragment.beans.get(i).getName();
                                    if (fragment.beans.get(i).getPath().equals(path) && name.equals(exName)) {
                                        asureExistedAdd = i;
                                        break;
                                    }
                                    if (lenName > 12) {
                                        exName = fragment.beans.get(i).getName()
                                                .substring(0, lenName - 12);
                                        if (fragment.beans.get(i).getPath().equals(path) && name.equals(exName)) {
                                            asureExistedAdd = i;
                                            break;
                                        }
                                    }
                                }
                                if (asureExistedAdd > -1) {
                                    // Only a finished ("done") or failed ("erorr", exactly as case
                                    // 9 writes it) task is reset to 0 percent with the new status;
                                    // a task in any other state keeps its status.
                                    if ((fragment.beans.get(asureExistedAdd).getStatus().equalsIgnoreCase("done"))
                                            || ((fragment.beans.get(asureExistedAdd).getStatus().equalsIgnoreCase
                                            ("erorr")))) {
                                        fragment.beans.get(asureExistedAdd).setPercent(0);
                                        fragment.beans.get(asureExistedAdd).setStatus(sta);
                                    }
                                    fragment.beans.get(asureExistedAdd).setUrl(url);
                                    fragment.beans.get(asureExistedAdd).setName(name);
                                    fragment.beans.get(asureExistedAdd).setPath(path);
                                    fragment.beans.get(asureExistedAdd).setSpeed(speed);
                                    fragment.beans.get(asureExistedAdd).setDate(start);
                                    // "devisible" must hold an integer string; it becomes the
                                    // pause value of the existing bean.
                                    fragment.beans.get(asureExistedAdd).setPause(Integer.parseInt(isPause));
                                    Log.d(fragment.TAG, "Da ton tai: " + name);
                                } else {

                                    // A new task is inserted at index 0, so it appears at the top
                                    // whatever sort order is active; "total_size" and
                                    // "number_thread" must parse as numbers.
                                    TaskDisplay beanAdd = new TaskDisplay();
                                    beanAdd.setUrl(url);
                                    beanAdd.setName(name);
                                    beanAdd.setPath(path);
                                    beanAdd.setPercent(0);
                                    beanAdd.setSpeed(speed);
                                    beanAdd.setDate(start);
                                    beanAdd.setStatus(sta);
                                    beanAdd.setPause(Integer.parseInt(isPause));
                                    beanAdd.setSize(Long.parseLong(sizeTem));
                                    beanAdd.setNumber(Integer.parseInt(number));
                                    beanAdd.setHidden(hidden);

                                    fragment.beans.add(0, beanAdd);
                                    Log.d(fragment.TAG, "Tao moi" + name);
                                }
                            }
                            Log.d(fragment.TAG, "list size === " + fragment.beans.size());
                            GeneralUtils.lastDividerListItem(fragment.beans.size(), fragment.footer, fragment.getActivity());
                            fragment.adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    // Removes every bean whose URL equals the "url" extra. After a removal, i is
                    // decremented so the element that shifted into slot i is checked too. For
                    // example, with [A, B, C] where A and B match, both are removed and C is kept.
                    case 34: {
                        String urlDownload = intent.getStringExtra("url");
                        for (int i = 0; i < fragment.beans.size(); i++) {
                            if (fragment.beans.get(i).getUrl().equals(urlDownload)) {
                                fragment.beans.remove(i);
                                i--;
                            }
                        }
                        fragment.adapter.notifyDataSetChanged();
                        break;

                    }
                    // Builds a TaskUrl from the extras, with progress, time, size and date fields
                    // zeroed, and converts it with enterGate. The result goes through
                    // adapter.addItem instead of beans, and it is added whatever fType this list
                    // has.
                    case 35: {
                        String name = intent.getStringExtra("name");
                        String urlDownload = intent.getStringExtra("url");
                        String pathDownload = intent.getStringExtra("path");
                        String sizeRest = intent.getStringExtra("total_size");
                        String numberThread = intent.getStringExtra("number_thread");
                        String suffix = intent.getStringExtra("suffix");
                        String status = intent.getStringExtra("status");

                        newBean.setName(name);
                        newBean.setUrl(urlDownload);
                        newBean.setPath(pathDownload);
                        newBean.setSize(Long.parseLong(sizeRest));
                        newBean.setNumberthread(Integer.parseInt(numberThread));
                        newBean.setSuffix(suffix);
                        newBean.setStatus(status);
                        newBean.setPauseable(0);
                        newBean.setPercent(0);
                        newBean.setTime_(0);
                        newBean.setTempsize(0L);
                        newBean.setStone(0);
                        newBean.setTotaltime(0);
                        newBean.setDate("0");
                        TaskDisplay t = newTask.enterGate(newBean);
                        // Same 12-character ".downloading" trim as in onCreate, so the added item
                        // shows its final file name.
                        if (t.getName().contains(".downloading")) {
                            t.setName(t.getName().substring(0, t.getName().length() - 12));
                        }
                        fragment.adapter.addItem(t);
                        fragment.adapter.notifyDataSetChanged();
                        break;

                    }
                    // A failed task is shown at 100 percent with status "erorr"; case 6 checks for
                    // that exact string when the task is started again.
                    case 9: {//error process
                        Log.d(fragment.TAG, "error process");
                        String url = intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");
                        String path = intent.getStringExtra("path");
                        int ID = -1;
                        for (int j = 0; j < fragment.beans.size(); j++) {
                            if (fragment.beans.get(j).getName().equals(name) && fragment.beans.get(j).getPath
                                    ().equals(path)) {
                                ID = j;
                            }
                        }
                        if (ID > -1) {
                            fragment.beans.get(ID).setPercent(100);
                            fragment.beans.get(ID).setStatus("erorr");
                            Log.d(fragment.TAG, "error: " + url);

                        }
                        // A failure resets the completion counter, so the successes that trigger
                        // the rate dialog must come without an error between them.
                        fragment.countCompleteToRate = 0;
                        GeneralUtils.lastDividerListItem(fragment.beans.size(), fragment.footer, fragment.getActivity());
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }

                    // A restarted task is shown as "pausing" until a resume broadcast (case 14 or
                    // 32) sets it to "doing".
                    case 11: { // restart task
                        String url = intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");
                        String path = intent.getStringExtra("path");
                        Log.i("REMOVE", "restart: " + url);
                        int ID = -1;

                        for (int j = 0; j < fragment.beans.size(); j++) {
                            if (fragment.beans.get(j).getName().equals(name) && fragment.beans.get(j).getPath
                                    ().equals(path)) {
                                ID = j;
                            }
                        }

                        if (ID > -1) {
                            fragment.beans.get(ID).setStatus("pausing");
                        }
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    // Removes the last bean matching both name and path; the list is unchanged
                    // when none matches.
                    case 12: { // remove task

                        String url = intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");
                        String path = intent.getStringExtra("path");
                        Log.i("REMOVE", "restart: " + url);
                        int ID = -1;

                        for (int j = 0; j < fragment.beans.size(); j++) {
                            if (fragment.beans.get(j).getName().equals(name) && fragment.beans.get(j).getPath
                                    ().equals(path)) {
                                ID = j;
                            }
                        }

                        if (ID > -1) {
                            fragment.beans.remove(ID);

                        }
                        GeneralUtils.lastDividerListItem(fragment.beans.size(), fragment.footer, fragment.getContext());
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    case 13: { // pause task

                        intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");
                        String path = intent.getStringExtra("path");
                        int ID = -1;

                        for (int j = 0; j < fragment.beans.size(); j++) {
                            if (fragment.beans.get(j).getName().equals(name) && fragment.beans.get(j).getPath
                                    ().equals(path)) {
                                ID = j;
                            }
                        }

                        if (ID > -1) {
                            fragment.beans.get(ID).setStatus("pausing");
                        }
                        GeneralUtils.lastDividerListItem(fragment.beans.size(), fragment.footer, fragment.getActivity());
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    // First tries an exact name and path match. If that fails and the name
                    // contains ".downloading", it retries with the last 12 characters cut off, so
                    // a broadcast for "a.zip.downloading" still removes the bean shown as "a.zip".
                    case 21: { //delete task
                        String name = intent.getStringExtra("name");
                        String path = intent.getStringExtra("path");
                        int ID = -1;




                        for (int j = 0; j < fragment.beans.size(); j++) {
                            if (fragment.beans.get(j).getName().equals(name) && fragment.beans.get(j).getPath()
                                    .equals(path)) {
                                ID = j;
                            }
                        }
                        if (ID == -1) {
                            if (name.contains(".downloading")) {
                                String name1 = name.substring(0, name.length() - 12);
                                for (int j = 0; j < fragment.beans.size(); j++) {
                                    if (fragment.beans.get(j).getName().equals(name1) && fragment.beans.get(j).getPath
                                            ().equals
                                                    (path)) {
                                        ID = j;
                                    }
                                }
                            }
                        }


                        if (ID > -1) {
                            fragment.beans.remove(ID);

                        }

                        GeneralUtils.lastDividerListItem(fragment.beans.size(), fragment.footer, fragment.getActivity());
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    // Handled exactly like case 21: exact match first, then the name with
                    // ".downloading" trimmed, removing the last match found.
                    case 22: { //delete task
                        String name = intent.getStringExtra("name");
                        String path = intent.getStringExtra("path");
                        int ID = -1;

                        for (int j = 0; j < fragment.beans.size(); j++) {
                            if (fragment.beans.get(j).getName().equals(name) && fragment.beans.get(j).getPath()
                                    .equals(path)) {
                                ID = j;
                            }
                        }

                        if (ID == -1) {
                            if (name.contains(".downloading")) {
                                String name1 = name.substring(0, name.length() - 12);
                                for (int j = 0; j < fragment.beans.size(); j++) {
                                    if (fragment.beans.get(j).getName().equals(name1) && fragment.beans.get(j).getPath
                                            ().equals
                                                    (path)) {
                                        ID = j;
                                    }
                                }
                            }
                        }


                        if (ID > -1) {
                            fragment.beans.remove(ID);

                        }

                        GeneralUtils.lastDividerListItem(fragment.beans.size(), fragment.footer, fragment.getActivity());
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    // A resumed task goes back to "doing"; like the other lookups it uses the last
                    // bean matching both name and path.
                    case 14: { // resume task

                        intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");
                        String path = intent.getStringExtra("path");
                        int ID = -1;

                        for (int j = 0; j < fragment.beans.size(); j++) {
                            if (fragment.beans.get(j).getName().equals(name) && fragment.beans.get(j).getPath
                                    ().equals(path)) {
                                ID = j;
                            }
                        }

                        if (ID > -1) {
                            fragment.beans.get(ID).setStatus("doing");
                        }
                        GeneralUtils.lastDividerListItem(fragment.beans.size(), fragment.footer, fragment.getActivity());
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    // Only beans in "doing" become "pausing"; done, failed and already paused
                    // beans keep their status.
                    case 31: { // pause all process
                        for (int i = fragment.beans.size() - 1; i >= 0; i--) {
                            if ("doing".equals(fragment.beans.get(i).getStatus())) {
                                fragment.beans.get(i).setStatus("pausing");
                            }
                        }
                        GeneralUtils.lastDividerListItem(fragment.beans.size(), fragment.footer, fragment.getActivity());
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    // The reverse of case 31: only "pausing" beans become "doing", and all other
                    // statuses are left alone.
                    case 32: { // resume all process
                        for (int i = fragment.beans.size() - 1; i >= 0; i--) {
                            if ("pausing".equals(fragment.beans.get(i).getStatus())) {
                                fragment.beans.get(i).setStatus("doing");
                            }
                        }
                        GeneralUtils.lastDividerListItem(fragment.beans.size(), fragment.footer, fragment.getActivity());
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    // Removes the last bean matching both name and path, then refreshes the footer
                    // divider with the smaller count.
                    case 17: {//delete task
                        intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");
                        String path = intent.getStringExtra("path");
                        int ID = -1;

                        for (int j = 0; j < fragment.beans.size(); j++) {
                            if (fragment.beans.get(j).getName().equals(name) && fragment.beans.get(j).getPath()
                                    .equals(path)) {
                                ID = j;
                            }
                        }

                        if (ID > -1) {
                            fragment.beans.remove(ID);

                        }
                        GeneralUtils.lastDividerListItem(fragment.beans.size(), fragment.footer, fragment.getContext());
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    // Codes 24 to 29 re-sort beans in place with the matching key; this branch
                    // does not write the stored sort setting that onCreate reads.
                    case 24: {
                        //for changing sort
                        fragment.sort("date");
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    case 25: {
                        //for changing sort
                        fragment.sort("date_desc");
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    case 26: {
                        //for changing sort
                        fragment.sort("size");
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    case 27: {
                        //for changing sort
                        fragment.sort("size_desc");
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    case 28: {
                        //for changing sort
                        fragment.sort("name");
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    case 29: {
                        //for changing sort
                        fragment.sort("name_desc");
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    }

                    // Any other code, including a missing "type", is treated as a rename request.
                    // The adapter is asked to rename only when all three rename extras are
                    // present; otherwise nothing happens.
                    default:
                        String path_from_rename_activity = intent.getStringExtra("path_from_rename_activity");
                        String old_name_from_rename_activity = intent.getStringExtra
                                ("old_name_from_rename_activity");
                        String new_name_from_rename_activity = intent.getStringExtra
                                ("new_name_from_rename_activity");
                        if (new_name_from_rename_activity != null && old_name_from_rename_activity != null &&
                                path_from_rename_activity != null) {
                            fragment.adapter.renameItem(path_from_rename_activity,
                                    old_name_from_rename_activity, new_name_from_rename_activity);
                        }
                        break;

                }
            }
        }


    }

    /**
     * Completion counter for the rate dialog. It lives only in this fragment instance, starts at
     * 0, and is reset by errors, by reaching a threshold, or on every success once the user has
     * rated.
     */
    int countCompleteToRate = 0;
    /**
     * Logs an analytics event, then builds and shows the rate dialog. Its three buttons store rate
     * type 1, 2 or 3, which the success branch of MyReceiver reads to choose the next threshold.
     */
    final void showRateDialog() {
        AnalyticUtils.sendEvent(getActivity(), "SHOW RATE DIALOG", null, null);
        h mMaterialDialog = new m(getActivity())
                .a(R.string.rate_this_app)
                .c(R.string.review_ada_description)
                .i(R.string.rate_ok)
                .k(R.string.rate_no)
                .j(R.string.rate_later)
                .a(new n() {
                    @Override
                    public void onPositive(h dialog) {
                        super.onPositive(dialog);
                        AnalyticUtils.sendEvent(getActivity(), "RATE 5 STAR", null, null);
                        // Stores rate type 1 before leaving the app, so later successes keep the
                        // counter at zero and the dialog does not return.
                        settingManager.setTypeRate(1);
                        final String app_package_name = getActivity().getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "market://details?id=" + app_package_name));
                        // If no installed activity can handle the market intent, the browser
                        // intent is started instead, so the button always opens something.
                        if (getActivity().getPackageManager().queryIntentActivities(intent, PackageManager
                                .MATCH_DEFAULT_ONLY).size() == 0) {
                            // no market app, open the store page in a browser
                            Uri u = Uri.parse("https://play.google.com/store/apps/developer?id=example_developer");
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, u));
                        } else {
                            getActivity().startActivity(intent);
                        }

                    }

                    @Override
                    public void onNegative(h dialog) {
                        super.onNegative(dialog);
                        // Rate type 2 raises the threshold for the next prompt to 10 successes.
                        settingManager.setTypeRate(2);
                    }

                    @Override
                    public void onNeutral(h dialog) {
                        super.onNeutral(dialog);
                        // Rate type 3 sets the next prompt to appear after 5 successes.
                        settingManager.setTypeRate(3);
                    }
                })
                .b();
        // Colors are applied to the dialog object after it has been built by the chain above.
        ColorUtils.getInstance(getContext()).getColorManager().setColorForMaterialDialog(mMaterialDialog, getContext());
    }


}
