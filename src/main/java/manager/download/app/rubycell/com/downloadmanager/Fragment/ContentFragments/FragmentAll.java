/*
 * Shows the download tasks of one tab in a list and keeps that list in step with broadcasts from
 * the rest of the app. getData reads the tab's "type" argument, picks a database query, and turns
 * each stored TaskUrl into a TaskDisplay row in taskDisplays. createAdapterInstance wraps that
 * list in AllDataAdapter and then AdvertisingAdapter, and hookDoOnCreateView attaches the outer
 * adapter and a footer to the ListView. MyReceiver handles each broadcast by finding a row by its
 * name and path, changing, adding or removing it, and then refreshing the adapter, the last
 * divider and the empty view. taskDisplays must be filled before hookDoOnCreateView runs, since
 * that method reads its size.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.TimeCalculator;
import manager.download.app.rubycell.com.downloadmanager.DownloadComponents.DownloadTask;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.AdvertisingAdapter;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.AllDataAdapter;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.FragmentAdapter;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckDataAll;
import manager.download.app.rubycell.com.downloadmanager.Utils.GeneralUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.TextUtils;

public class FragmentAll extends ContentFragment {

    private static String TAG = FragmentAll.class.getSimpleName();

    /**
     * Rows for this tab, built by getData. Receiver handlers insert new rows at index 0, so the
     * newest appear first, and they identify a row by its name and path together rather than by
     * its URL (caseRemoveHiddenFile is the one exception).
     */
    private ArrayList<TaskDisplay> taskDisplays;
    /**
     * Inner adapter over taskDisplays. getAdapter hands it to the base class, and every handler
     * calls notifyDataSetChanged on it after changing the list.
     */
    private AllDataAdapter adapter;
    /**
     * Wraps adapter and is the adapter the ListView is actually given in hookDoOnCreateView.
     */
    private AdvertisingAdapter adsAdapter;
    /**
     * Shared flag holder, fetched in hookDoOnCreateView and set from whether this tab's list is
     * empty when the view is built.
     */
    CheckDataAll checkDataAll;

    /**
     * Returns the live list, so checkSort sorts the same rows that the receiver changes and the
     * adapter shows.
     */
    @Override
    protected List getListTasks() {
        return taskDisplays;
    }

    /**
     * Adds the actions this tab needs on top of those the base class registers. Each action added
     * here has its own branch in MyReceiver.handleIntent.
     */
    @Override
    protected void addMoreFilterAction(IntentFilter intentFilter) {
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_SORT");
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_ADD_TASK_FROM_TEXT");
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_REMOVE_TASK_FROM_TEXT");
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_NO_FILE_TEXT");
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_HAVE_FILE_TEXT");
        // Unlike the others this action has no package-style prefix, so senders must broadcast
        // this exact string for the branch at the end of handleIntent to run.
        intentFilter.addAction("REMOVE_FILE_TEXT");
    }

    /**
     * Builds the list part of the view: divider color, footer, adapter and the empty-state bubble
     * signal.
     */
    @Override
    protected void hookDoOnCreateView(LayoutInflater inflater, View view) {
        ColorUtils.getInstance(getContext()).getColorManager().setDividerListViewColor(listView, getContext());
        footer = (LinearLayout) inflater.inflate(R.layout.listview_footer, null);

        // The footer is added before setAdapter; on older Android versions ListView.addFooterView
        // throws once an adapter is set.
        listView.addFooterView(footer);
        // The wrapping advertising adapter is installed, not AllDataAdapter itself, so list
        // positions pass through adsAdapter.
        listView.setAdapter(adsAdapter);

        checkDataAll = CheckDataAll.getSharedInstance();
        // With zero rows the shared flag is set to true and ACTION_CHECK_BUBBLE goes out with type
        // 1; with any rows the flag is false and nothing is broadcast. caseRemove uses the same
        // type 1 for empty and type 2 for non-empty.
        if (taskDisplays.size() == 0) {
            checkDataAll.setHasData(true);
            Intent intent1 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE");
            intent1.putExtra("type", 1);
            getActivity().sendBroadcast(intent1);
        } else {
            checkDataAll.setHasData(false);
        }
        // Called with the current row count here and after most list changes below, so the footer
        // divider matches the number of rows.
        GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getContext());
        rlAds.setVisibility(View.INVISIBLE);

    }

    /**
     * MyReceiver is an inner class, so each receiver reads and writes this fragment's
     * taskDisplays, adapter and views directly.
     */
    @Override
    protected ContentFragment.FragmentReceiver createReceiver() {
        return new MyReceiver();
    }

    /**
     * Returns the inner AllDataAdapter rather than adsAdapter, so base-class calls reach the
     * adapter that holds the task data.
     */
    @Override
    protected FragmentAdapter getAdapter() {
        return adapter;
    }

    /**
     * Needs taskDisplays from getData first, since the list is passed to AllDataAdapter here.
     * adsAdapter is built around adapter, so adapter must be created first.
     */
    @Override
    protected void createAdapterInstance() {
        adapter = new AllDataAdapter(getActivity(), taskDisplays);
        adsAdapter = new AdvertisingAdapter(getActivity(), adapter);
    }

    /**
     * Chooses the query from the "type" argument by its length. Example: a one-character type such
     * as "a" goes to getAllTasksByTime, "hidden" goes to getAllTasksHidden, and "video" goes to
     * getAllTasksByType. "all" is three characters long, so it is queried by type with the value
     * "all".
     */
    @Override
    protected void getData() {
        List<TaskUrl> urls;
        fileType = getArguments().getString("type");
        if (fileType.length() < 2) {
            urls = db.getAllTasksByTime(fileType);
        } else if ("hidden".equals(fileType)) {
            urls = db.getAllTasksHidden();
        } else {
            urls = db.getAllTasksByType(fileType);
        }
        // A new list is made on each call, so any reference taken earlier still points at the old
        // rows.
        taskDisplays = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            TaskDisplay t = new TaskDisplay();
            // enterGate turns the stored TaskUrl into a TaskBasic; the cast to TaskDisplay when
            // adding the row requires that it returns a TaskDisplay.
            TaskBasic taskDisplay = t.enterGate(urls.get(i), getActivity().getApplicationContext());
            // Rows whose converted name is null are left out of the list entirely.
            if (taskDisplay.getName() != null) {
                // contains looks for the marker anywhere in the name, but the cut always removes
                // the last DownloadTask.SUFFIX_SIZE characters, whatever they are.
                if (taskDisplay.getName().contains(".downloading")) {
                    taskDisplay.setName(taskDisplay.getName().substring(0, taskDisplay.getName().length() - DownloadTask.SUFFIX_SIZE));
                }
                taskDisplays.add((TaskDisplay) taskDisplay);
            }
        }
    }

    /**
     * Routes each broadcast by its action, compared without regard to case, to a handler that
     * edits taskDisplays and refreshes the views.
     */
    public class MyReceiver extends ContentFragment.FragmentReceiver {
        @Override
        protected void handleIntent(Intent intent) {
            // ACTION_UPDATE carries an int "type" that picks the handler in checkType; a missing
            // extra becomes -1 and falls to caseDefault.
            if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {
                checkType(intent.getIntExtra("type", -1), intent);
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_SORT")) {
                // Sorts the current list by the "type" extra; a missing extra is passed on as -1.
                checkSort(intent.getIntExtra("type", -1));
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_ADD_TASK_FROM_TEXT")) {
                // Nothing happens without a "url" extra. showBubble runs before the row is added.
                if (intent.hasExtra("url")) {
                    showBubble();
                    String url = intent.getStringExtra("url");
                    // The url serves as the name, the path is the "unknown" placeholder, and the
                    // index is -1, so setPadd may also match a name with the suffix cut off.
                    executePaddFromTextFile(-1, "unknown" + url, url, url);
                    adapter.notifyDataSetChanged();
                }

            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_REMOVE_TASK_FROM_TEXT")) {
                // Two shapes of this broadcast: with an error message it goes through
                // intentRemoveTextFileAndDialog, and with REMOVE_URL and position it removes one
                // row.
                if (intent.hasExtra("REMOVE_URL_TEXT_FILE") && intent.hasExtra("ERROR_MESSAGE_TEXT_FILE")) {
                    intentRemoveTextFileAndDialog(intent, taskDisplays);
                    adapter.notifyDataSetChanged();
                } else if (intent.hasExtra("REMOVE_URL") && intent.hasExtra("position")) {
                    int position = intent.getIntExtra("position", -1);
                    // The database delete runs before the adapter removal because
                    // removePendingTaskFromDatabase reads the row at position from taskDisplays to
                    // get its name and path.
                    removePendingTaskFromDatabase(position);
                    adapter.removeTaskTextFile(position);
                }

            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_NO_FILE_TEXT")) {
                showDialogNoLinkInFileText();
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_HAVE_FILE_TEXT")) {
                // A missing "numberLink" extra is reported as 0 imported links.
                int value = intent.getIntExtra("numberLink", 0);
                showDialogImportLinkSuccess(value);
            } else if (intent.getAction().equalsIgnoreCase("REMOVE_FILE_TEXT")) {
                // The pending row is stored with the URL as name and "unknown" + URL as path.
                TaskUrl task = db.getTaskByName(intent.getStringExtra("UrlText"), "unknown" + intent.getStringExtra("UrlText"));
                // The database row is deleted only when the lookup finds one, but
                // removeUrlFileText is called whatever the lookup returned.
                if (task != null) {
                    db.deleteTask(task.getId());
                }
                removeUrlFileText(intent, taskDisplays);
                // Calls the fragment's own notifyDataSetChanged, not the adapter method used by
                // the other branches.
                notifyDataSetChanged();
            }
        }

        /**
         * Maps the numeric "type" code of an ACTION_UPDATE broadcast to one handler. Codes with no
         * case, including the -1 used when the extra is missing, go to caseDefault, which only
         * acts on rename extras.
         */
        private void checkType(int type, Intent intent) {
            switch (type) {
                case 0:
                    caseProgress(intent);
                    break;

                case 1:
                    caseComplete(intent);
                    break;
                case 6:
                    caseAdd(intent);
                    break;
                case 9: {
                    caseError(intent);
                    break;
                }
                case 11: {
                    casePauseDone(intent);
                    break;
                }
                case 12: {
                    caseRemove(intent);
                    break;
                }
                case 13: {
                    casePauseTabAll(intent);
                    break;
                }
                case 14: {
                    caseContinueTabAll(intent);
                    break;
                }
                case 31: {
                    casePauseAllTaskTab();
                    break;
                }
                case 32: {
                    caseResumeAllTaskTab();
                    break;
                }
                case 99: {
                    // A search broadcast without "valueSearch" is ignored. A non-empty value keeps
                    // the intent, gives the adapter the full list, then filters it; an empty value
                    // clears intentSearchFilter and the filter and shows the full list again.
                    if (intent.hasExtra("valueSearch")) {
                        valueSearch = intent.getStringExtra("valueSearch");
                        if (valueSearch.length() > 0) {
                            intentSearchFilter = intent;
                            // The full list is set before filtering so each search starts from
                            // every row, not from the result of the previous search.
                            adapter.setData(taskDisplays);
                            FragmentAll.this.filter.filter(valueSearch);

                        } else {
                            intentSearchFilter = null;
                            FragmentAll.this.filter.filter(null);
                            adapter.setData(taskDisplays);
                            adapter.notifyDataSetChanged();
                        }


                    }
                    break;
                }

                case 17: {
                    caseRemoveTabAll(intent);
                    break;
                }
                case 22: {
                    caseRestartTabError(intent);
                    break;
                }
                case 34: {
                    caseRemoveHiddenFile(intent);
                    break;
                }
                case 35: {
                    caseAddNewColumn(intent);
                    break;
                }
                default: {
                    caseDefault(intent);
                    break;
                }
            }
        }

        /**
         * Finds the row for path and name, then updates it or inserts a new one from the intent
         * extras. Callers pass -1 so setPadd also tries names with the suffix cut off.
         */
        private void executePadd(int index, String path, String name, Intent intent) {
            int position = setPadd(path, name, index);
            checkPaddAndAddTask(position, intent);
        }

        /**
         * Same lookup as executePadd, but the row is built from a URL read out of a text file
         * instead of from a download broadcast.
         */
        private void executePaddFromTextFile(int index, String path, String name, String url) {
            int position = setPadd(path, name, index);
            checkPaddAndAddTaskFromTextFile(position, name, url);
        }

        /**
         * Applies a progress update to the row with the same name and path. The loop does not
         * break, so if several rows match, the last one is updated.
         */
        @SuppressWarnings("ConstantConditions")
        private void caseProgress(Intent intent) {
            String url = intent.getStringExtra("url");
            String path = intent.getStringExtra("path");
            String name = intent.getStringExtra("name");
            String speed = intent.getStringExtra("key_speed");
            String time = intent.getStringExtra("key_time");
            String percent = intent.getStringExtra("key_percentage");
            int p = -1;
            for (int i = 0; i < taskDisplays.size(); i++) {
                if (taskDisplays.get(i).getName().equals(name) && path.equals(taskDisplays.get(i).getPath())) {
                    p = i;
                }
            }
            // Read before the match check and stored only on a matching row; the value is passed
            // through unchanged.
            String signalHandleFakeLag = intent.getStringExtra("FAKE_HANDLE_LAG");
            if (p > -1) {
                taskDisplays.get(p).setName(name);
                taskDisplays.get(p).setUrl(url);
                taskDisplays.get(p).setPath(path);
                taskDisplays.get(p).setSpeed(speed);
                // key_percentage must be a numeric string; Integer.parseInt throws on null or
                // non-numeric text.
                taskDisplays.get(p).setPercent(Integer.parseInt(percent));
                // The per-thread progress list is taken from a serializable extra and stored as
                // is; a missing extra stores null.
                ArrayList listPecentTaskDownload = (ArrayList) intent.getSerializableExtra("LIST_PECENT_TASK_DOWNLOAD");
                taskDisplays.get(p).setListPercentThreadDownload(listPecentTaskDownload);
                // A missing downloaded size is stored as 0.
                taskDisplays.get(p).setDownloadedSize(intent.getLongExtra("key_downloadedsize", 0));
                taskDisplays.get(p).setDate(time);
                taskDisplays.get(p).setFakeHandleLag(signalHandleFakeLag);

            }

            // The divider and adapter are refreshed even when no row matched.
            GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getActivity());
            adapter.notifyDataSetChanged();

        }

        /**
         * Marks the matching row finished: percent 100, status "done", the date set to now and the
         * total time and size taken from the intent.
         */
        private void caseComplete(Intent intent) {
            String name = intent.getStringExtra("name");//name
            String path = intent.getStringExtra("path");//path
            String time = intent.getStringExtra("total_time");//total time
            String size = intent.getStringExtra("total_size");//total size
            boolean hidden = intent.getBooleanExtra("hidden", false);
            int p = -1;
            for (int i = 0; i < taskDisplays.size(); i++) {
                if (taskDisplays.get(i).getName().equals(name) && taskDisplays.get(i).getPath().equals(path)) {
                    p = i;
                }
            }
            if (p > -1) {
                taskDisplays.get(p).setPercent(100);
                taskDisplays.get(p).setStatus("done");
                taskDisplays.get(p).setDate(TimeCalculator.getInstance().getDateTime());
                taskDisplays.get(p).setTime(time);
                // total_size must hold a number; Long.parseLong throws on null or non-numeric
                // text.
                taskDisplays.get(p).setSize(Long.parseLong(size));
                taskDisplays.get(p).setHidden(hidden);
            }
            GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getActivity());
            adapter.notifyDataSetChanged();

        }

        /**
         * Handles a newly started download. The empty view is hidden and the bubble is told the
         * list has data before the URL is checked, so this happens even when the row is not added.
         */
        private void caseAdd(Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {
                relativeLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                Intent intent1 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE");
                intent1.putExtra("type", 2);
                getActivity().sendBroadcast(intent1);

                boolean hidden = intent.getBooleanExtra("hidden", false);
                String url = intent.getStringExtra("url");
                String name = intent.getStringExtra("name");
                String path = intent.getStringExtra("path");
                // With an empty URL no row is added and the list is not refreshed.
                if (!TextUtils.isEmpty(url)) {
                    // Looks up the type of the URL's extension.
                    String suffix = NetworkUtils.getExtensionFormUrl(url);
                    // The type found for the URL's extension is what needAddTask compares with
                    // this tab's fileType.
                    String type = db.getType(suffix);
                    boolean isAdd = needAddTask(hidden, type);
                    if (isAdd) {
                        // Passing -1 lets setPadd also match an existing row whose name still ends
                        // in the download suffix.
                        executePadd(-1, path, name, intent);
                    }
                    String message = "list size === " + taskDisplays.size();
                    GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getActivity());
                    adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Marks the matching row as failed and stores its last percent and per-thread progress.
         */
        private void caseError(Intent intent) {
            String url = intent.getStringExtra("url");
            String name = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");
            String percent = intent.getStringExtra("key_percentage");
            int p = -1;
            for (int i = 0; i < taskDisplays.size(); i++) {
                if (taskDisplays.get(i).getName().equals(name) && taskDisplays.get(i).getPath().equals(path)) {
                    p = i;
                }
            }
            if (p > -1) {
                taskDisplays.get(p).setPercent(Integer.parseInt(percent));
                // The status string "erorr" is what checkPaddAndAddTask and
                // checkPaddAndAddTaskFromTextFile compare against when deciding to reset a row, so
                // all of them must use the same spelling.
                taskDisplays.get(p).setStatus("erorr");
                ArrayList listPecentTaskDownload = (ArrayList) intent.getSerializableExtra("LIST_PECENT_TASK_DOWNLOAD");
                taskDisplays.get(p).setListPercentThreadDownload(listPecentTaskDownload);
                String message = "error: " + url;
            }
            String message = "caseError: " + p;
            GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getActivity());
            adapter.notifyDataSetChanged();
        }

        /**
         * Sets the matching row to "pausing". Unlike most handlers it does not refresh the last
         * divider.
         */
        private void casePauseDone(Intent intent) {
            String url = intent.getStringExtra("url");
            String name = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");

            String message = "restart: " + url;
            int p = -1;
            for (int i = 0; i < taskDisplays.size(); i++) {
                if (taskDisplays.get(i).getName().equals(name) && taskDisplays.get(i).getPath().equals(path)) {
                    p = i;
                }
            }
            if (p > -1) {
                taskDisplays.get(p).setStatus("pausing");
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Removes the matching row, then shows either the empty view or the list and broadcasts
         * ACTION_CHECK_BUBBLE with type 1 for empty or type 2 for non-empty.
         */
        private void caseRemove(Intent intent) {
            String name = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");
            int p = -1;

            for (int i = 0; i < taskDisplays.size(); i++) {
                if (taskDisplays.get(i).getName().equals(name) && taskDisplays.get(i).getPath().equals(path)) {
                    p = i;
                }
            }
            if (p > -1) {
                taskDisplays.remove(p);
            }
            adapter.notifyDataSetChanged();
            GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getContext());
            Intent intent1 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE");
            // checkDataEmpty is asked after the removal, so removing the last row switches to the
            // empty view.
            if (adapter.checkDataEmpty()) {
                relativeLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                intent1.putExtra("type", 1);
            } else {
                relativeLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                intent1.putExtra("type", 2);
            }
            getActivity().sendBroadcast(intent1);
            adapter.notifyDataSetChanged();
            ((MainActivity2) getActivity()).updateViewDrawer();
        }

        /**
         * Sets the matching row's status to the "status" extra, or to "pausing" when that extra is
         * absent. Each comparison is logged.
         */
        private void casePauseTabAll(Intent intent) {
            String name = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");
            String status = "pausing";
            if (intent.hasExtra("status"))
                status = intent.getStringExtra("status");
            int p = -1;
            for (int i = 0; i < taskDisplays.size(); i++) {
                if (taskDisplays.get(i).getName().equals(name) && taskDisplays.get(i).getPath().equals(path)) {
                    Log.e("statusPause", "co trung");
                    p = i;
                } else
                    Log.e("statusPause", "khong trung");
            }
            if (p > -1) {
                Log.e("statusPause", "vitri pause " + p + " status moi " + status + " taskDisplays " + taskDisplays.size());
                taskDisplays.get(p).setStatus(status);
            }
            GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getActivity());
            notifyDataSetChanged();
        }

        /**
         * Sets the matching row back to "doing" and its fake-lag value to "pending", the same
         * field that caseProgress later fills from the intent.
         */
        private void caseContinueTabAll(Intent intent) {
            String name = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");
            int p = -1;
            for (int i = 0; i < taskDisplays.size(); i++) {
                if (taskDisplays.get(i).getName().equals(name) && taskDisplays.get(i).getPath().equals(path)) {
                    p = i;
                }
            }
            if (p > -1) {
                taskDisplays.get(p).setStatus("doing");
                taskDisplays.get(p).setFakeHandleLag("pending");
            }
            GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getActivity());
            adapter.notifyDataSetChanged();
        }

        /**
         * Only rows in "doing" change to "pausing"; rows that are done, failed or already paused
         * stay as they are.
         */
        private void casePauseAllTaskTab() {
            for (int i = taskDisplays.size() - 1; i >= 0; i--) {
                if ("doing".equals(taskDisplays.get(i).getStatus())) {
                    taskDisplays.get(i).setStatus("pausing");
                }
            }
            GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getActivity());
            adapter.notifyDataSetChanged();
        }

        /**
         * Turns every "pausing" row back to "doing" and logs each row's status as it goes.
         */
        private void caseResumeAllTaskTab() {
            for (int i = taskDisplays.size() - 1; i >= 0; i--) {
                Log.e("statusContinue", taskDisplays.get(i).getStatus());
                if ("pausing".equals(taskDisplays.get(i).getStatus())) {
                    Log.e("statusContinue", "trung " + taskDisplays.get(i).getStatus());
                    taskDisplays.get(i).setStatus("doing");
                }
            }
            GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getActivity());
            adapter.notifyDataSetChanged();
        }

        /**
         * Rules: a one-character fileType shows all but hidden tasks, which go only to the "hidden"
         * tab. Other tasks go to "all" or to the tab whose fileType equals their type. Example:
         * fileType "video" with type "video" adds when hidden is false and skips when it is true.
         */
        private boolean needAddTask(boolean hidden, String type) {
            boolean isShowAll = fileType.length() == 1 && !hidden;
            boolean isIntentHidden = hidden && ("hidden").equals(fileType);
            // type comes from db.getType and must not be null when hidden is false, since
            // type.equals is then reached unless fileType is "all". Example: fileType "hidden"
            // with hidden true adds through isIntentHidden, while a one-character fileType never
            // adds a hidden task.
            boolean isIntentNotHidden = !hidden && (("all").equals(fileType) || type.equals(fileType));

            return isShowAll || isIntentHidden || isIntentNotHidden;
        }

        // Finds the task by path and name; without a known position, names with the 12-char suffix cut off match too
        private int setPadd(String path, String name, int p) {
            for (int i = 0; i < taskDisplays.size(); i++) {
                int length = taskDisplays.get(i).getName().length();
                // Rows are tried in list order and the loop stops at the first match, unlike the
                // handlers above that keep the last match.
                if (taskDisplays.get(i).getPath().equals(path) && name.equals(taskDisplays.get(i).getName())) {
                    p = i;
                    break;
                }
                // The cut-name check runs only while p is still negative, so it depends on the
                // caller passing a negative index. Example: a stored name "a.zip.downloading" has
                // 17 characters; cutting 12 gives "a.zip", which matches name "a.zip" when the
                // paths are equal.
                if (p < 0 && length > 12) {
                    String temp = taskDisplays.get(i).getName().substring(0, length - 12);
                    if (taskDisplays.get(i).getPath().equals(path) && name.equals(temp)) {
                        p = i;
                        break;
                    }
                }
            }
            // When nothing matches, the index passed in is returned unchanged, which is -1 for
            // both callers here.
            return p;
        }

        /**
         * Updates an existing row or inserts a new one at the top, using the extras of an
         * ACTION_UPDATE broadcast.
         */
        private void checkPaddAndAddTask(int p, Intent intent) {
            String url = intent.getStringExtra("url");//URL
            String pause = intent.getStringExtra("devisible"); // devisible
            String size = intent.getStringExtra("total_size"); //size
            String name = intent.getStringExtra("name");//name
            String speed = intent.getStringExtra("key_speed");//speed
            String date = intent.getStringExtra("key_time");//date
            String path = intent.getStringExtra("path");//path
            String number = intent.getStringExtra("number_thread");//number thread
            String status = "doing";
            String s = intent.getStringExtra("is_pause");
            // The new status is "pausing" only when is_pause is "true" in any letter case;
            // otherwise it is "doing".
            if ("true".equalsIgnoreCase(s)) {
                status = "pausing";
            }
            if (p > -1) {
                // An existing row gets the new status and a zero percent only when it was "done"
                // or "erorr"; a running or paused row keeps its status and progress.
                if ("done".equalsIgnoreCase(taskDisplays.get(p).getStatus()) || "erorr".equalsIgnoreCase(taskDisplays.get(p).getStatus())) {
                    taskDisplays.get(p).setPercent(0);
                    taskDisplays.get(p).setStatus(status);
                }
                taskDisplays.get(p).setUrl(url);
                taskDisplays.get(p).setName(name);
                taskDisplays.get(p).setPath(path);
                taskDisplays.get(p).setSpeed(speed);
                taskDisplays.get(p).setDate(date);
                // devisible and total_size must be numeric strings; the parse calls throw
                // otherwise.
                taskDisplays.get(p).setPause(Integer.parseInt(pause));
                taskDisplays.get(p).setSize(Long.parseLong(size));
                String message = "Da ton tai: " + name;
            } else {
                String check = speed + " " + date + " " + status;
                TaskDisplay taskDisplay = new TaskDisplay();
                taskDisplay.setUrl(url);
                taskDisplay.setName(name);
                taskDisplay.setPath(path);
                taskDisplay.setPercent(0);
                taskDisplay.setSpeed(speed);
                taskDisplay.setDate(date);
                taskDisplay.setStatus(status);
                taskDisplay.setPause(Integer.parseInt(pause));
                taskDisplay.setSize(Long.parseLong(size));
                // Only a new row gets a thread count, so number_thread must be numeric when no row
                // matched.
                taskDisplay.setNumber(Integer.parseInt(number));
                // Inserted at index 0 so the new download appears at the top of the list.
                taskDisplays.add(0, taskDisplay);
                String message = "Tao moi" + name;
            }


        }

        /**
         * Adds a URL read from a text file. A matching row only gets its URL and name updated; a
         * new row is shown at the top and also stored in the database.
         */
        private void checkPaddAndAddTaskFromTextFile(int p, String name, String url) {
            if (p > -1) {
                if ("done".equalsIgnoreCase(taskDisplays.get(p).getStatus()) || "erorr".equalsIgnoreCase(taskDisplays.get(p).getStatus())) {
                    taskDisplays.get(p).setPercent(0);
                    // A finished or failed row is reset to percent 0 and status "unknown", the
                    // same status a new text-file row gets.
                    taskDisplays.get(p).setStatus("unknown");
                }
                taskDisplays.get(p).setUrl(url);
                taskDisplays.get(p).setName(name);
                String message = "Da ton tai: " + name;
            } else {
                TaskDisplay taskDisplay = new TaskDisplay();
                taskDisplay.setUrl(url);
                taskDisplay.setName(name);
                // The path "unknown" plus the name is the same pair that the REMOVE_FILE_TEXT
                // branch later passes to db.getTaskByName.
                taskDisplay.setPath("unknown" + name);
                taskDisplay.setPercent(0);
                taskDisplay.setStatus("unknown");
                taskDisplay.setDate("" + StorageUtils.fmtime(0L));
                taskDisplay.setSpeed("00.00kB/s");
                taskDisplays.add(0, taskDisplay);
                // Only new rows are written to the database; an existing row updated above is not
                // written again.
                savePendingTaskToDatabase(taskDisplay);
            }
        }

        /**
         * Removes the matching row like caseRemove, but broadcasts ACTION_CHECK_BUBBLE only when
         * the list becomes empty, with type 1.
         */
        private void caseRemoveTabAll(Intent intent) {
            String name = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");
            int p = -1;
            for (int i = 0; i < taskDisplays.size(); i++) {
                if (taskDisplays.get(i).getName().equals(name) && taskDisplays.get(i).getPath().equals(path)) {
                    p = i;
                }
            }
            if (p > -1) {
                taskDisplays.remove(p);
            }
            GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getContext());
            adapter.notifyDataSetChanged();
            if (adapter.checkDataEmpty()) {
                relativeLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Intent intent1 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE");
                intent1.putExtra("type", 1);
                getActivity().sendBroadcast(intent1);
            }
            ((MainActivity2) getActivity()).updateViewDrawer();
        }

        /**
         * Removes the row of a task that is being restarted. If the exact name finds nothing and
         * it contains ".downloading", the last 12 characters are cut and the search is run again.
         */
        private void caseRestartTabError(Intent intent) {
            String name = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");
            int p = -1;
            for (int i = 0; i < taskDisplays.size(); i++) {
                if (taskDisplays.get(i).getName().equals(name) && taskDisplays.get(i).getPath().equals(path)) {
                    p = i;
                }
            }
            if (p < 0) {
                if (name.contains(".downloading")) {
                    // Twelve is the length of ".downloading". Example: "a.zip.downloading" becomes
                    // "a.zip".
                    name = name.substring(0, name.length() - 12);
                    int h = -1;
                    for (int i = 0; i < taskDisplays.size(); i++) {
                        if (taskDisplays.get(i).getName().equals(name) && taskDisplays.get(i).getPath().equals(path)) {
                            h = i;
                        }
                    }
                    p = h;
                }
            }
            if (p > -1) {
                taskDisplays.remove(p);
            }
            GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getActivity());
            adapter.notifyDataSetChanged();
        }

        /**
         * Removes every row whose URL equals the "url" extra, not just the first one.
         */
        private void caseRemoveHiddenFile(Intent intent) {
            String url = intent.getStringExtra("url");
            for (int i = 0; i < taskDisplays.size(); i++) {
                if (taskDisplays.get(i).getUrl().equals(url)) {
                    taskDisplays.remove(i);
                    // Stepping i back after a removal rechecks the index that the next row has
                    // shifted into. Example: if rows 2 and 3 both match, removing row 2 moves row
                    // 3 to index 2, and i is back at 2 on the next pass.
                    i--;
                }
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Sorts the live list in place through the base class and then redraws it.
         */
        private void checkSort(int type) {
            List list = getListTasks();
            sortTaskByType(list, type);
            adapter.notifyDataSetChanged();
        }

        /**
         * Runs for any update code that checkType does not list. It renames an item only when all
         * three rename extras are present, and otherwise does nothing.
         */
        private void caseDefault(Intent intent) {
            String newPath = intent.getStringExtra("path_from_rename_activity");
            String oldName = intent.getStringExtra("old_name_from_rename_activity");
            String newName = intent.getStringExtra("new_name_from_rename_activity");
            if (newName != null && oldName != null && newPath != null) {
                adapter.renameItem(newPath, oldName, newName);
            }
        }

        /**
         * Adds a row built from the intent extras straight to the top of the list, with no
         * needAddTask check and no duplicate lookup.
         */
        private void caseAddNewColumn(Intent intent) {
            relativeLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            Intent intent1 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE");
            intent1.putExtra("type", 2);
            getActivity().sendBroadcast(intent1);
            TaskUrl task = new TaskUrl();
            TaskDisplay display = new TaskDisplay();
            String name = intent.getStringExtra("name");
            String url = intent.getStringExtra("url");
            String path = intent.getStringExtra("path");
            String size = intent.getStringExtra("total_size");
            String number = intent.getStringExtra("number_thread");
            String suffix = intent.getStringExtra("suffix");
            String status = intent.getStringExtra("status");
            task.setName(name);
            task.setUrl(url);
            task.setPath(path);
            // total_size and number_thread must be numeric strings; the parse calls throw
            // otherwise.
            task.setSize(Long.parseLong(size));
            task.setNumberThread(Integer.parseInt(number));
            task.setSuffix(suffix);
            task.setStatus(status);
            // Counters and timing fields start at zero for a task that has not run yet.
            task.setPauseAble(0);
            task.setPercent(0);
            task.setTime(0);
            task.setTempSize(0);
            task.setStone(0);
            task.setTotalTime(0);
            task.setDate("0");
            display = (TaskDisplay) display.enterGate(task, getActivity().getApplicationContext());
            // Cuts the last 12 characters, the length of ".downloading", from a name that contains
            // it, as getData does when loading from the database.
            if (display.getName().contains(".downloading")) {
                display.setName(display.getName().substring(0, display.getName().length() - 12));
            }
            taskDisplays.add(0, display);
            String message = "addItem: notify data set changed, size = " + taskDisplays.size();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The tab type and search text are stored as arguments; getData later reads the "type"
     * argument.
     */
    public static FragmentAll newInstance(String type, String valueSearch) {
        FragmentAll fragment = new FragmentAll();
        fragment.putArguments(type, valueSearch);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves the showcase setting from 1 to 2 the first time the tab resumes after it reaches
        // 1; other values are left as they are.
        if (settingManager.getFinishShowCase() == 1) {
            settingManager.setFinishShowCase(2);

        }
    }

    /**
     * Deletes the database row that matches the name and path of the list row at position.
     */
    private void removePendingTaskFromDatabase(int position) {
        String s = "removePendingTaskFromDatabase: " + position;
        // A position at or past the end of the list returns without touching the database.
        if (position >= taskDisplays.size()) {
            return;
        }
        TaskBasic taskBasic = taskDisplays.get(position);
        TaskUrl task = db.getTaskByName(taskBasic.getName(), taskBasic.getPath());
        if (task != null) {
            String s2 = "removePendingTaskFromDatabase: id = " + task.getId();
            db.deleteTask(task.getId());
        }
    }

    /**
     * Stores a text-file URL as a task row so it survives a restart. The name, URL and path come
     * from the list row, and every other field is fixed, with status "unknown".
     */
    private void savePendingTaskToDatabase(TaskDisplay taskDisplay) {
        TaskUrl mlTask = new TaskUrl();
        mlTask.setName(taskDisplay.getName());
        mlTask.setSize(0);
        mlTask.setUrl(taskDisplay.getUrl());
        mlTask.setPath(taskDisplay.getPath());
        mlTask.setSuffix("pdf");
        mlTask.setTempSize(1);
        mlTask.setStone(1);
        mlTask.setNumberThread(1);
        mlTask.setStatus("unknown");
        mlTask.setPauseAble(1);
        mlTask.setSpeed(1);
        mlTask.setPercent(0);
        mlTask.setTime(1);
        mlTask.setTotalTime(1);
        mlTask.setHidden(false);

        db.createTask(mlTask);
    }
}
