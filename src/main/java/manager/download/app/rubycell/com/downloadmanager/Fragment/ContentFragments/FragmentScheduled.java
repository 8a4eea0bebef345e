/*
 * Shows the scheduled download tasks in one tab, or a premium offer in their place for users
 * without the pro version. getData loads taskUrls from db according to the "type" argument.
 * hookDoOnCreateView then wires the views and a DataAdapter over that list. Each onResume rebuilds
 * the adapter to apply any order saved by SortSchedulerActivity, and may start all scheduled
 * downloads at once. MyReceiver keeps the adapter and the header bar rltHeader in step with update
 * broadcasts that remove, add, rename or search tasks, so taskUrls, adapter and rltHeader are
 * shared between the fragment and its receiver.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.Calendar;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.ProversionActivity;
import manager.download.app.rubycell.com.downloadmanager.Activities.SettingScheduleActivity;
import manager.download.app.rubycell.com.downloadmanager.Activities.SortSchedulerActivity;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NormalAd.AdUtils;
import manager.download.app.rubycell.com.downloadmanager.Adapter.PremiumSchedulerAdapter;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.DataAdapter;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.FragmentAdapter;
import manager.download.app.rubycell.com.downloadmanager.Scheduler.SharedScheduler;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;

public class FragmentScheduled extends ContentFragment implements View.OnClickListener {
    private View view;
    Button btnEdit, btnStart, btnConfig, btnUpgradePremium;
    private String tag = FragmentScheduled.class.getSimpleName();
    private List<TaskUrl> taskUrls;
    Calendar mCalendar = Calendar.getInstance();
    LinearLayout lnData;
    RelativeLayout rltHeader, rltPremium;
    ListView lvPremium;
    PremiumSchedulerAdapter premiumSchedulerAdapter;
    /**
     * Lines from R.array.list_premium, filled in getData and shown through lvPremium.
     */
    String[] data;

    /**
     * These are read once, when the fragment object is built, not when a task arrives;
     * caseAddNewColumn stamps new tasks with them.
     */
    int year = mCalendar.get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so the +1 gives the usual 1 to 12.
     */
    int month = mCalendar.get(Calendar.MONTH) + 1;
    int day = mCalendar.get(Calendar.DAY_OF_MONTH);

    private DataAdapter adapter;

    /**
     * ContentFragmentActionModeBroadcastReceiver matches broadcasts against the "title" argument,
     * and getData uses "type" to choose which scheduled tasks to load.
     */
    public static FragmentScheduled newInstance(String title, String fileType) {
        FragmentScheduled fragmentAll = new FragmentScheduled();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", fileType);
        fragmentAll.setArguments(bundle);
        return fragmentAll;
    }

    @Override
    protected ContentFragment.FragmentReceiver createReceiver() {
        return new MyReceiver();
    }


    @Override
    protected List getListTasks() {
        return taskUrls;
    }

    @Override
    protected FragmentAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void createAdapterInstance() {
        // Wraps the same taskUrls list that getData filled; sortListViewAfterChanged replaces this
        // adapter on every resume.
        adapter = new DataAdapter(getActivity(), taskUrls, 2);
    }

    @Override
    protected View createViewInstance(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_fragment_scheduled, parent, false);
    }

    @Override
    protected void addMoreFilterAction(IntentFilter intentFilter) {
        // This extra action lets MyReceiver also get bubble-visibility broadcasts.
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE");
    }

    @Override
    protected void getData() {
        data = getResources().getStringArray(R.array.list_premium);
        fileType = getArguments().getString("type");
        // A type shorter than two characters, including an empty one, selects the time-based
        // query. "all" returns the scheduled tasks that are not hidden, "hidden" returns only the
        // hidden ones, and any other text is treated as a file type.
        if (fileType.length() < 2) {
            taskUrls = db.getAllTasksByStatusAndTime("scheduler", fileType); // get tasks by time
        } else if (fileType.equals("all")) {
            taskUrls = db.getAllTasksByStatusNotHidden("scheduler");// get all Task Schedule
        } else if (fileType.equals("hidden")) {
            taskUrls = db.getAllTasksHiddenByStatus("scheduler");// get all Task Schedule hidden
        } else {
            taskUrls = db.getAllTasksByStatusAndType("scheduler", fileType);// get data by type from All-Schedule
        }
    }

    /**
     * Sets up the views of the inflated layout.
     */
    @Override
    protected void hookDoOnCreateView(LayoutInflater inflater, View view) {
        this.view = view;
        // getViewById must run first. It sets lnData and rltPremium, which checkProVersion
        // toggles, and it reads taskUrls, so getData must already have filled that list.
        getViewById();
        checkProVersion();
        // data was loaded by getData.
        premiumSchedulerAdapter = new PremiumSchedulerAdapter(getActivity(), data);
        lvPremium.setAdapter(premiumSchedulerAdapter);
        lvPremium.setDivider(null);
        btnEdit.setCompoundDrawablesWithIntrinsicBounds(DrawableManager.getsInstance(getContext()).getDrawable(R.drawable.na_ic_rename), null, null, null);
        btnStart.setCompoundDrawablesWithIntrinsicBounds(DrawableManager.getsInstance(getContext()).getDrawable(R.drawable.na_resume), null, null, null);
        btnConfig.setCompoundDrawablesWithIntrinsicBounds(DrawableManager.getsInstance(getContext()).getDrawable(R.drawable.na_ic_setting_grey), null, null, null);
        setOnClickButton();
        ColorUtils.getInstance(getContext()).getColorManager().setDividerListViewColor(listView, getContext());
        ColorUtils.getInstance(getContext()).getColorManager().setColorBackgroundForToolbarSchedule(rltHeader, getContext());
        // The footer is attached before setAdapter, which ListView on older Android versions
        // requires.
        footer = (LinearLayout) inflater.inflate(R.layout.listview_footer, null);
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
    }

    /**
     * Runs at view creation and again in every onResume, so an upgrade made in ProversionActivity
     * shows the data on return.
     */
    private void checkProVersion() {
        // free version: show the premium offer instead of the data
        if (!SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            lnData.setVisibility(View.GONE);
            rltPremium.setVisibility(View.VISIBLE);
            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtContent = (TextView) view.findViewById(R.id.txtContent);
            ColorUtils.getInstance(getActivity()).getColorManager().setTitleTextColorDialog(txtTitle, getActivity());
            ColorUtils.getInstance(getActivity()).getColorManager().setDetailTextColorDialog(txtContent, getActivity(), 0);
        } else {
            lnData.setVisibility(View.VISIBLE);
            rltPremium.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean needSortTask() {
        return false;
    }


    /**
     * With sorting on, a non-empty saved order sorts taskUrls, tasks it does not list at the end.
     * Otherwise the current adapter is left unchanged.
     */
    private void checkSortSchedule() {
           if (settingManager.getSortSchedule()) {
               if ((settingManager.getListAfterSortSchedule().size()) > 0) {
                   taskUrls = SortSchedulerActivity.mergeSavedOrder(settingManager.getListAfterSortSchedule(), taskUrls);
                   setDeleteListenerForAdapter(this.adapter = new DataAdapter(getActivity(), taskUrls, 2));
               }
           } else {
               // This method only replaces the adapter field; sortListViewAfterChanged then sets
               // it on listView.
               setDeleteListenerForAdapter(this.adapter = new DataAdapter(getActivity(), taskUrls, 2));
           }
    }

    /**
     * Rebuilds the adapter on resume and attaches it to listView. An empty list also turns the
     * saved-sort setting off, so later tasks are shown unsorted until a new order is turned on.
     * Any exception is only logged.
     */
    private void sortListViewAfterChanged() {
        try {
            if (this.taskUrls.isEmpty()) {
                settingManager.setSortSchedule(false);
                setDeleteListenerForAdapter(this.adapter = new DataAdapter(getActivity(), taskUrls, 2));
                // listView may not exist yet; the adapter field has been updated either way.
                if (listView == null) {
                    return;
                }
                listView.setAdapter(adapter);
                return;
            } else {
                checkSortSchedule();
            }
            if (listView == null) {
                return;
            }
            listView.setAdapter(adapter);
        } catch (Exception e) {
            showLog(e);
        }
    }

    private void getViewById() {
        btnEdit = (Button) view.findViewById(R.id.btnEdit);
        btnStart = (Button) view.findViewById(R.id.btnStart);
        btnConfig = (Button) view.findViewById(R.id.btnConfig);
        rltHeader = (RelativeLayout) view.findViewById(R.id.rltHeader);
        lnData = (LinearLayout) view.findViewById(R.id.lnData);
        // An empty list hides the header here, and setOnClickButton sets its visibility again for
        // both the empty and the non-empty case.
        if (taskUrls.isEmpty()) {
            rltHeader.setVisibility(View.GONE);
        }
        //get premium
        lvPremium = (ListView) view.findViewById(R.id.lvPremium);
        rltPremium = (RelativeLayout) view.findViewById(R.id.rltPremium);
        // Hidden by default. checkProVersion runs after this and shows the panel again for free
        // users.
        rltPremium.setVisibility(View.GONE);
        btnUpgradePremium = (Button) view.findViewById(R.id.btnUpgradePremium);
    }

    private void setOnClickButton() {
        btnEdit.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnConfig.setOnClickListener(this);
        btnUpgradePremium.setOnClickListener(this);
        // The header bar with the Edit, Start and Config buttons shows only when there are
        // scheduled tasks.
        if (!taskUrls.isEmpty()) {
            rltHeader.setVisibility(View.VISIBLE);
        } else {
            rltHeader.setVisibility(View.GONE);
        }
    }


    /**
     * Receives the update broadcasts for the scheduled tab.
     */

    public class MyReceiver extends FragmentReceiver {

        @Override
        protected void handleIntent(Intent intent) {
            // Each ACTION_UPDATE carries an integer type. Codes 6, 12, 17, 19 and 23 all remove
            // the named task from this list, 35 appends a new task, and 99 applies search text.
            // Any other code, including -1 when the extra is absent, goes to defaultCase as a
            // possible rename.
            if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {
                int nType = intent.getIntExtra("type", -1);
                switch (nType) {
                    case 6:
                        caseAdd(intent);
                        break;
                    case 12:
                        caseRemoveTabAll(intent);
                        break;
                    case 17:
                        caseRemoveTabAll(intent);
                        break;
                    case 19:
                        caseRestartTabAllDone(intent);
                        break;
                    case 23:
                        caseRestartTabAll(intent);
                        break;
                    case 35:
                        caseAddNewColumn(intent);
                        break;
                    case 99:
                        // search text changed
                        if (intent.hasExtra("valueSearch")) {
                            valueSearch = intent.getStringExtra("valueSearch");
                            // Empty text clears the stored search intent and the filter, then
                            // restores the full list. Otherwise the intent is kept in
                            // intentSearchFilter, the adapter is reset to the full taskUrls, and
                            // the list is filtered by the text.
                            if (valueSearch.length() <= 0) {
                                intentSearchFilter = null;
                                filter.filter(null);
                                if (adapter != null) {
                                    adapter.setData(taskUrls);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                intentSearchFilter = intent;
                                if (adapter != null) {
                                    adapter.setData(taskUrls);
                                }

                                filter.filter(valueSearch);
                            }
                        }
                        break;
                    default:
                        defaultCase(intent);
                        break;
                }
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION")) {
                // Only hides the banner ad.
                AdUtils.getInstance().hideBanner();
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE")) {
                // For bubble broadcasts the type extra holds a menu item id, and -1 when it is
                // absent.
                int menuItemId = intent.getIntExtra("type", -1);
                updateBubbleVisible(menuItemId);
            }
        }

        private void caseAdd(Intent intent) {
            String url = intent.getStringExtra("url");
            String nameFile = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");

            // Takes the task named by the broadcast out of this scheduled list.
            removeItem(url, nameFile, path);
        }

        private void caseRemoveTabAll(Intent intent) {

            String url = intent.getStringExtra("url");
            String nameFile = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");

            removeItem(url, nameFile, path);

            if (!adapter.hasData()) {
                rltHeader.setVisibility(View.GONE);
            } else {
                rltHeader.setVisibility(View.VISIBLE);
            }

        }

        private void caseRestartTabAllDone(Intent intent) {

            String url = intent.getStringExtra("url");
            String nameFile = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");

            removeItem(url, nameFile, path);
        }

        private void caseRestartTabAll(Intent intent) {

            String url = intent.getStringExtra("url");
            String nameFile = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");

            removeItem(url, nameFile, path);
        }

        private void caseAddNewColumn(Intent intent) {
            TaskUrl allTasks = new TaskUrl();
            String nameFile = intent.getStringExtra("name");
            String url = intent.getStringExtra("url");
            String path = intent.getStringExtra("path");
            String total_size = intent.getStringExtra("total_size");
            String number_thread = intent.getStringExtra("number_thread");
            // A missing "hidden" extra counts as hidden.
            boolean isHidden = intent.getBooleanExtra("hidden", true);
            String suffix = intent.getStringExtra("suffix");
            String status = intent.getStringExtra("status");
            allTasks.setName(nameFile);
            allTasks.setUrl(url);
            allTasks.setPath(path);
            // total_size and number_thread must be numeric text. parseLong and parseInt throw
            // NumberFormatException otherwise, and nothing in this method catches it.
            allTasks.setSize(Long.parseLong(total_size));
            allTasks.setNumberThread(Integer.parseInt(number_thread));
            allTasks.setSuffix(suffix);
            allTasks.setStatus(status);
            // Progress and timing fields start at zero for a task that has not run yet.
            allTasks.setPauseAble(0);
            allTasks.setPercent(0);
            allTasks.setTime(0);
            allTasks.setTempSize(0L);
            allTasks.setStone(0);
            allTasks.setTotalTime(0);
            // The date is not zero-padded: with month 3 and day 5 the text ends in -3-5.
            // DateComparator compares this text lexically.
            allTasks.setDate(year + "-" + month + "-" + day);
            allTasks.setHidden(isHidden);
            // Without an adapter, the task built above is dropped.
            if (adapter != null) {
                adapter.addItem(allTasks);
                rltHeader.setVisibility(View.VISIBLE);
            }
        }

        private void defaultCase(Intent intent) {
            String oldName = intent.getStringExtra("old_name_from_rename_activity");
            String path = intent.getStringExtra("path_from_rename_activity");
            String newName = intent.getStringExtra("new_name_from_rename_activity");
            // Only a broadcast carrying all three rename extras renames a row; any other broadcast
            // is ignored.
            if ((newName != null) && (oldName != null) && (path != null)) {
                if (adapter == null) {
                    return;
                }
                adapter.renameItem(path, oldName, newName);
            }
        }

        private void removeItem(String url, String nameFile, String path) {
            // All three values must be present, although only the name and the path are passed on
            // to select the row.
            if ((url == null) || (nameFile == null) || (path == null)) {
                return;
            }

            try {
                if (adapter == null) {
                    return;
                }
                adapter.removeItem(nameFile, path);
                // The header stays while scheduled tasks remain in the list.
                rltHeader.setVisibility(adapter.hasData() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                // A failure during removal is logged and not rethrown.
                showLog(e);
            }
        }
    }

    /**
     * Logs an error.
     *
     * @param e the error to log
     */
    private void showLog(Exception e) {
        String errorMsg = "errorMsg " + e;
        Log.e(tag, errorMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnStart:
                // Starts every scheduled task now, hides the header and turns off the saved-order
                // flag.
                adapter.scheduleDownloadAll();
                rltHeader.setVisibility(View.GONE);
                settingManager.setSortSchedule(false);
                break;
            //Call activity Ordering
            case R.id.btnEdit:
                // On return, onResume applies any new saved order through
                // sortListViewAfterChanged.
                Intent intent = new Intent(getActivity(), SortSchedulerActivity.class);
                startActivity(intent);
                break;

            // call setting schedule activity
            case R.id.btnConfig:
                Intent intentSetting = new Intent(getActivity(), SettingScheduleActivity.class);
                startActivity(intentSetting);
                break;
            case R.id.btnUpgradePremium:
                Intent intentPremium = new Intent(getActivity(), ProversionActivity.class);
                startActivity(intentPremium);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs first, so the adapter is rebuilt from the current order before an immediate
        // download uses it.
        sortListViewAfterChanged();
        // The shared flag is cleared after use, so a request to download immediately takes effect
        // on one resume only.
        if (SharedScheduler.getSharedInstance().getImmediatelyDownload() == true) {
            adapter.scheduleDownloadAll();
            rltHeader.setVisibility(View.GONE);
            SharedScheduler.getSharedInstance().setImmediatelyDownload(false);
            settingManager.setSortSchedule(false);
        }

        checkProVersion();
    }

    @Override
    protected void showBackground() {
        // Free users see the premium panel instead of the base class's background; the list is
        // made INVISIBLE, so it keeps its layout space.
        if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion())
            super.showBackground();
        else {
            relativeLayout.setVisibility(View.GONE);
            listView.setVisibility(View.INVISIBLE);
            rltPremium.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showImageTutorialIfNeed() {
        // The tutorial image appears only for pro users.
        if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion())
            super.showImageTutorialIfNeed();
    }

}
