/*
 * Shows the scheduled download tasks for one tab, filtered by the "type" argument, and lets the
 * user start them all, reorder them, open schedule settings, and select and delete rows; users
 * without the pro version see a premium pitch list instead. onCreate loads the tasks from the
 * database, onCreateView registers the update receiver and binds a first adapter, and onResume
 * rebuilds the adapter from either the loaded tasks or a saved sorted list. The nested receiver
 * keeps whichever adapter is current in step with update broadcasts by adding, removing or
 * renaming rows. A count of checked rows starts and ends the selection action mode, and the
 * fragment and receiver share the adapter, header view and date fields.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Activities.ProversionActivity;
import manager.download.app.rubycell.com.downloadmanager.Activities.SettingScheduleActivity;
import manager.download.app.rubycell.com.downloadmanager.Activities.SortSchedulerActivity;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.AdUtils;
import manager.download.app.rubycell.com.downloadmanager.Adapter.PremiumSchedulerAdapter;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Scheduler.SharedScheduler;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.AnalyticUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class FragmentScheduled extends Fragment implements View.OnClickListener {


    /**
     * Replaced on every resume by sortListViewAfterChanged, so the buttons, action mode and
     * receiver act on whichever instance was bound last.
     */
    DataAdapter adapter;
    LinearLayout lnData;
    Button btnUpgradePremium;
    Button btnStart, btnEdit, btnConfig;
    View view;
    private ListView listView;
    /**
     * Row texts for the premium pitch list; loaded in onCreate because getViewId hands them to
     * PremiumSchedulerAdapter.
     */
    String[] data;
    PremiumSchedulerAdapter premiumSchedulerAdapter;
    RelativeLayout rltHeader, rltPremium;
    String TAG = FragmentTabError.class.getSimpleName();
    /**
     * Tasks loaded in onCreate; they back the list unless a saved sorted list is shown in their
     * place.
     */
    List<TaskUrl> elements = new ArrayList<>();
    /**
     * Scratch count of checked rows, reset to zero and recounted on each delete-listener call.
     */
    int dem = 0;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so broadcasts only reach the
     * fragment while its view exists.
     */
    private FragmentScheduled.MyReceiver myReceiver;
    private DatabaseHelper db;
    ListView lvPremium;
    private String type;
    c_2 callback;
    /**
     * Non-null while the selection bar is up; the null checks keep a second action mode from
     * starting when more rows are checked.
     */
    b_2 actionMode = null;
    SettingManager settingManager;
    /**
     * Read once when the fragment object is built, not per broadcast, so tasks added later in the
     * same session all get this date.
     */
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so 1 is added; the twelfth month is stored as 12, not 11.
     */
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = getResources().getStringArray(R.array.list_premium);
        // db is only set when the application context is DownloadManagerApplication; the queries
        // below use it either way.
        if (getActivity().getApplicationContext() instanceof DownloadManagerApplication) {
            DownloadManagerApplication application = (DownloadManagerApplication) getActivity().getApplicationContext();
            db = application.getDatabase();
        }
        settingManager = new SettingManager(getActivity());


        // The "type" argument must be present, as newInstance puts it; a null value would fail at
        // length().
        type = getArguments().getString("type");
        // Short type values are time filters, "all" lists every scheduled task, anything else is a file type
        if(type.length()<2)
            elements = db.getAllTasksByStatusAndTime("scheduler" ,type);
        else if (type.equals("all"))
            elements = db.getAllTasksByStatus("scheduler");
        else
            elements = db.getAllTasksByStatusAndType("scheduler", type);


        // Drives the selection bar started from the delete listeners; every branch acts on the
        // current adapter.
        callback = new c_2() {
            @Override
            public boolean onActionItemClicked(b_2 mode, MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    // Dropping the reference after unchecking lets the next checked row start a
                    // fresh action mode.
                    case R.id.action_unCheckAll:
                        adapter.unCheckAll();
                        actionMode = null;
                        break;
                    case R.id.action_checkAll:
                        adapter.checkAll();
                        break;
                    // Deletion is left to the adapter; the adapter's later delete-listener call
                    // decides whether the bar stays.
                    case R.id.action_del:
                        adapter.realDelete();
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
                // Hides the activity toolbar while the selection bar is showing;
                // onDestroyActionMode brings it back.
                mode.a().inflate(R.menu.menu_delete, menu);
                ((MainActivity2)getActivity()).getToolBar().setVisibility(View.GONE);

                return true;
            }

            @Override
            public void onDestroyActionMode(b_2 mode) {
                // Clearing the checks first keeps rows from staying selected after the bar goes
                // away.
                adapter.unCheckAll();

                if (actionMode != null) {
                    actionMode.c();
                    actionMode = null;
                }
                // getActivity can be null once the fragment is detached; the toolbar is created
                // first if the activity never made one.
                if(((MainActivity2) getActivity()) != null) {
                    if(((MainActivity2) getActivity()).getToolBar()== null)
                        ((MainActivity2)getActivity()).createToolBar();
                    ((MainActivity2) getActivity()).getToolBar().setVisibility(View.VISIBLE);
                }

            }

            @Override
            public boolean onPrepareActionMode(b_2 mode, Menu menu) {
                // Returning false tells the framework the menu was not changed here.
                return false;
            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt first, so the start-all branch below acts on the adapter that is
        // actually bound to the list.
        sortListViewAfterChanged();

        // The shared flag is cleared after use so a later resume does not start every task again,
        // and the sort flag is cleared so the next rebuild shows the loaded order.
        if(SharedScheduler.getSharedInstance().getImmediatelyDownload()){
            adapter.scheduleDownloadAll();
            rltHeader.setVisibility(View.GONE);

            SharedScheduler.getSharedInstance().setImmediatelyDownload(false);
            settingManager.setSortSchedule(false);
        }

    }

    @Override
    public void onDestroyView() {
        // Unregistering a receiver that is not registered throws; catching it lets view teardown
        // go on.
        try {
            getActivity().unregisterReceiver(myReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }


    /**
     * Only title and type go into the arguments; type must not be null because onCreate calls
     * length() on it.
     */
    public static FragmentScheduled newInstance(int page, String title, String type) {
        FragmentScheduled fragmentScheduled = new FragmentScheduled();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("type", type);
        fragmentScheduled.setArguments(args);
        return fragmentScheduled;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered before the view is inflated, so its fields can still be null
        // if a broadcast arrives during inflation; checkAdapter covers the adapter.
        priorCondition();
        view = inflater.inflate(R.layout.fragment_fragment_scheduled, container, false);
        // Must run before the colour calls and setData, which use listView and rltHeader found
        // here.
        getViewId();
        ColorUtils.getInstance(getContext()).getColorManager().setDividerListViewColor(listView,getContext());
        ColorUtils.getInstance(getContext()).getColorManager().setColorBackgroundForToolbarSchedule(rltHeader,getContext());
        setData();
        LinearLayout footerView = (LinearLayout) inflater.inflate(R.layout.listview_footer,null);
        listView.addFooterView(footerView);
        return view;
    }

    /**
     * Creates the receiver with a reference to this fragment and registers it for the update
     * action only.
     */
    private void priorCondition(){
        myReceiver = new FragmentScheduled.MyReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        // Not exported, so only the app's own updates can add or remove scheduled tasks.
        CommonUtils.registerReceiver(getActivity(), myReceiver, intentFilter);
    }

    private void getViewId() {
        btnEdit = (Button) view.findViewById(R.id.btnEdit);
        btnStart = (Button) view.findViewById(R.id.btnStart);
        btnConfig = (Button) view.findViewById(R.id.btnConfig);
        listView = (ListView) view.findViewById(R.id.list_data);
        rltHeader = (RelativeLayout) view.findViewById(R.id.rltHeader);
        lnData = (LinearLayout) view.findViewById(R.id.lnData);
        // The header with the start, edit and settings buttons is only shown when there are tasks.
        if (elements.size() == 0)
            rltHeader.setVisibility(View.GONE);
        lvPremium = (ListView) view.findViewById(R.id.lvPremium);
        rltPremium = (RelativeLayout) view.findViewById(R.id.rltPremium);
        rltPremium.setVisibility(View.GONE);
        // Pro users see the task list; others see the pitch list with its dialog colours applied.
        if(SharedUserSubscriptionInfo.getSharedInstance().checkIsProVersion()) {
            lnData.setVisibility(View.VISIBLE);
            rltPremium.setVisibility(View.GONE);
        }
        else{
            lnData.setVisibility(View.GONE);
            rltPremium.setVisibility(View.VISIBLE);
            TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
            TextView txtContent = (TextView)view.findViewById(R.id.txtContent);
            ColorUtils.getInstance(getActivity()).getColorManager().setTitleTextColorDialog(txtTitle, getActivity());
            ColorUtils.getInstance(getActivity()).getColorManager().setDetailTextColorDialog(txtContent, getActivity(), 0);
        }

        btnUpgradePremium = (Button) view.findViewById(R.id.btnUpgradePremium);
        premiumSchedulerAdapter = new PremiumSchedulerAdapter(getActivity(), data);
        lvPremium.setAdapter(premiumSchedulerAdapter);
        lvPremium.setDivider(null);


        btnEdit.setCompoundDrawablesWithIntrinsicBounds(DrawableManager.getsInstance(getContext()).
                getDrawable(R.drawable.na_ic_rename), null, null, null);
        btnStart.setCompoundDrawablesWithIntrinsicBounds(DrawableManager.getsInstance(getContext()).
                getDrawable(R.drawable.na_resume), null, null, null);
        btnConfig.setCompoundDrawablesWithIntrinsicBounds(DrawableManager.getsInstance(getContext()).
                getDrawable(R.drawable.na_ic_setting_grey), null, null, null);
        btnEdit.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnConfig.setOnClickListener(this);
        btnUpgradePremium.setOnClickListener(this);
        // Set again after the buttons are wired, with the same rule: visible only for a non-empty
        // task list.
        if (elements.size() > 0)
            rltHeader.setVisibility(View.VISIBLE);
        else
            rltHeader.setVisibility(View.GONE);

    }

    private void setData() {
        try {
            // First adapter, backed directly by elements; onResume replaces it soon after.
            adapter = new DataAdapter(getActivity(), elements, 2);
            adapter.setDeleteListener(new DataAdapter.showDeleteListener() {
                @Override
                public void delete() {
                    // Counts checked rows in elements: the first check starts the action mode, and
                    // unchecking the last one ends it.
                    dem = 0;
                    for (int i = 0; i < elements.size(); i++) {

                        if (elements.get(i).isCheck()) dem++;
                    }

                    if (dem > 0) {
                        Log.d(TAG, "Start Action mode");
                        if (actionMode == null)
                            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(callback);
                    } else {
                        if (actionMode != null)
                            actionMode.c();
                        actionMode = null;
                    }
                }
            });

            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // On return from SortSchedulerActivity, onResume rebuilds the list, so any saved sort
            // order is applied then.
            case R.id.btnEdit:
                Intent intent = new Intent(getActivity(), SortSchedulerActivity.class);

                startActivity(intent);

                break;
            case R.id.btnStart:

                // Starting every task also hides the header and clears the sort flag, matching the
                // start-all branch in onResume.
                adapter.scheduleDownloadAll();
                rltHeader.setVisibility(View.GONE);
                settingManager.setSortSchedule(false);
                break;

            case R.id.btnConfig:

                Intent intent2 = new Intent(getActivity(), SettingScheduleActivity.class);
                startActivity(intent2);
                break;
            case R.id.btnUpgradePremium:
                Intent intent1 = new Intent(getActivity(), ProversionActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Chooses what the list shows: empty tasks clear the sort flag; with the flag set, a non-empty
     * saved list is shown; otherwise the loaded tasks are shown.
     */
    private void sortListViewAfterChanged(){
        try {
            List<TaskUrl> shown = elements;
            // get data from setting
            if(elements.size() == 0) {
                settingManager.setSortSchedule(false);
                adapter = new DataAdapter(getActivity(), elements, 2);
            }
            else {
                if(settingManager.getSortSchedule()) {
                    List<TaskUrl> list = settingManager.getListAfterSortSchedule();
                    // If the flag is set but the saved list is empty, adapter keeps its previous
                    // instance while the delete listener still counts elements.
                    if(list.size()>0){
                        adapter = new DataAdapter(getActivity(), list, 2);
                        shown = list;
                    }


                }else {
                    adapter = new DataAdapter(getActivity(), elements, 2);
                }
            }
            // The listener counts checks in the list actually shown, so selecting rows in a sorted
            // copy still drives the action mode.
            setDeleteListener(shown);
            // Guards against a call before onCreateView has found the list view.
            if(listView != null)
                listView.setAdapter(adapter);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same counting rule as in setData, but over the given list rather than always over elements.
     */
    private void setDeleteListener(final List<TaskUrl> items) {
        adapter.setDeleteListener(new DataAdapter.showDeleteListener() {
            @Override
            public void delete() {
                dem = 0;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isCheck()) dem++;
                }
                if (dem > 0) {
                    if (actionMode == null)
                        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(callback);
                } else {
                    if (actionMode != null)
                        actionMode.c();
                    actionMode = null;
                }
            }
        });
    }

    /**
     * Static nested class holding an explicit fragment reference; every handler reads the
     * fragment's current adapter and header.
     */
    public static class MyReceiver extends BroadcastReceiver {
        final FragmentScheduled fragment;

        public MyReceiver(FragmentScheduled fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }

        private void handleIntent(Intent intent) {
            // Broadcasts with the try-pro-version action only hide the banner; any action other
            // than that one or the update action is ignored.
            if (intent == null || !intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {
                if (intent == null || !intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION")) {
                    return;
                }
                AdUtils.getInstance().hideBanner();
                return;
            }
            // A missing "type" extra gives -1, which falls to the rename branch.
            int status = intent.getIntExtra("type", -1);
            TaskUrl taskDownload = new TaskUrl();
            switch (status) {
                // Codes 6, 17, 19 and 23 all remove the row matching the url, name and path
                // extras.
                case 6:
                    removeItem(intent.getStringExtra("url"), intent.getStringExtra("name"), intent.getStringExtra("path"));
                    return;
                case 17:
                    removeItem(intent.getStringExtra("url"), intent.getStringExtra("name"), intent.getStringExtra("path"));
                    return;
                case 19:
                    removeItem(intent.getStringExtra("url"), intent.getStringExtra("name"), intent.getStringExtra("path"));
                    return;
                case 23:
                    removeItem(intent.getStringExtra("url"), intent.getStringExtra("name"), intent.getStringExtra("path"));
                    return;
                // Code 35 builds a new task row from the extras and appends it to the adapter.
                case 35:
                    String name = intent.getStringExtra("name");
                    String url = intent.getStringExtra("url");
                    String path = intent.getStringExtra("path");
                    String totalSize = intent.getStringExtra("total_size");
                    String numberThread = intent.getStringExtra("number_thread");
                    // A missing "hidden" extra counts as hidden.
                    boolean isHidden = intent.getBooleanExtra("hidden", true);
                    String suffix = intent.getStringExtra("suffix");
                    String isStatus = intent.getStringExtra("status");
                    taskDownload.setName(name);
                    taskDownload.setUrl(url);
                    taskDownload.setPath(path);
                    // total_size and number_thread must be numeric strings; a null or non-numeric
                    // value throws NumberFormatException here.
                    taskDownload.setSize(Long.parseLong(totalSize));
                    taskDownload.setNumberthread(Integer.parseInt(numberThread));
                    taskDownload.setSuffix(suffix);
                    taskDownload.setStatus(isStatus);
                    // Progress, timing and size counters start at zero for a newly scheduled task.
                    taskDownload.setPauseable(0);
                    taskDownload.setPercent(0);
                    taskDownload.setTime_(0);
                    taskDownload.setTempsize(0L);
                    taskDownload.setStone(0);
                    taskDownload.setTotaltime(0);
                    // Built without zero padding, so the fifth day of the third month is written
                    // as year-3-5.
                    taskDownload.setDate((this.fragment.year + "-") + this.fragment.month + "-" + this.fragment.day);
                    taskDownload.setHidden(isHidden);
                    // The header is shown because the list now has at least one row.
                    if (checkAdapter()) {
                        this.fragment.adapter.addItem(taskDownload);
                        this.fragment.adapter.notifyDataSetChanged();
                        this.fragment.rltHeader.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                // Renames only when all three rename extras are present and an adapter exists;
                // otherwise the broadcast is ignored.
                default:
                    Log.d(this.fragment.TAG, "change item");
                    String pathRename = intent.getStringExtra("path_from_rename_activity");
                    String oldName = intent.getStringExtra("old_name_from_rename_activity");
                    String newName = intent.getStringExtra("new_name_from_rename_activity");
                    if (newName != null && oldName != null && pathRename != null && checkAdapter()) {
                        this.fragment.adapter.renameItem(pathRename, oldName, newName);
                        return;
                    }
                    return;
            }
        }

        /**
         * Missing extras or a missing adapter are logged as analytics events instead of touching
         * the list; any exception is printed and swallowed.
         */
        private void removeItem(String url, String name, String path) {
            try {
                if (url == null || name == null || path == null) {
                    AnalyticUtils.sendEvent(this.fragment.getActivity(), "Schedule", "Error", "intent null");
                } else if (checkAdapter()) {
                    this.fragment.adapter.removeItem(url, name, path);
                    // Hides the header once the last row is gone, using the adapter's count after
                    // removal.
                    this.fragment.rltHeader.setVisibility(this.fragment.adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    AnalyticUtils.sendEvent(this.fragment.getActivity(), "Schedule", "Error", "adapter null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Adapter is null before onCreateView binds one, so each handler checks this first.
         */
        private boolean checkAdapter() {
            return this.fragment.adapter != null;
        }
    }

}
