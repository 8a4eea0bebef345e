/*
 * Lists download tasks whose status is "erorr", loaded from `db` according to the fragment's
 * "type" argument, and keeps that list in step with broadcasts. `getData` must run before
 * `createAdapterInstance`, because the `DataAdapter` is built over `taskUrls`. Both must run
 * before `hookDoOnCreateView`, which attaches the wrapping `AdvertisingAdapter` to `listView` and
 * reads `taskUrls.size()`. After that, `MyReceiver` changes the same list through `adapter` by
 * adding, removing, sorting or filtering rows. Whether an empty list shows the background layout
 * or an empty list area depends on the user's pro subscription status.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.TimeCalculator;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.AdvertisingAdapter;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.DataAdapter;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.FragmentAdapter;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.GeneralUtils;

public class FragmentTabError extends ContentFragment {

    private String tag = FragmentTabError.class.getSimpleName();
    /**
     * Wraps `taskUrls` and takes every add, remove and search change from the receiver.
     */
    private DataAdapter adapter;
    /**
     * Stays null until `getData` runs; every later step reads it without a null check.
     */
    private List<TaskUrl> taskUrls;
    /**
     * Wraps `adapter` and is the adapter actually set on `listView`, so rows reach the screen
     * through it.
     */
    private AdvertisingAdapter adsAdapter;

    /**
     * Stores only a title and type; `getData` later reads the type back under the "type" key.
     */
    public static FragmentTabError newInstance(String title, String type) {
        FragmentTabError fragmentTabError = new FragmentTabError();
        fragmentTabError.putArguments(title, type);
        return fragmentTabError;
    }

    @Override
    protected FragmentAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected FragmentReceiver createReceiver() {
        return new MyReceiver();
    }

    @Override
    protected void addMoreFilterAction(IntentFilter intentFilter) {
        // Widens the shared intent filter so `MyReceiver` also gets the sort and bubble broadcasts
        // it dispatches on.
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_SORT");
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE");
    }

    @Override
    protected void getData() {
        // A missing "type" argument makes `fileType` null, and `length()` then throws a
        // `NullPointerException`.
        fileType = getArguments().getString("type");
        // Any value shorter than two characters, including an empty string, goes to the time-based
        // query; "all" has length 3, so it skips this branch and matches the next one.
        if (fileType.length() < 2) {
            taskUrls = db.getAllTasksByStatusAndTime("erorr", fileType);
        } else if ("all".equals(fileType)) {
            taskUrls = db.getAllTasksByStatus("erorr");
        } else if ("hidden".equals(fileType)) {
            taskUrls = db.getAllTasksHiddenByStatus("erorr");
        } else {
            taskUrls = db.getAllTasksByStatusAndType("erorr", fileType);
        }

    }



    @Override
    protected List getListTasks() {
        return taskUrls;
    }

    @Override
    public void showImageTutorialIfNeed() {
        // Pro users always have the ad area hidden and get the layout shown when the list is
        // empty. Other users get both views hidden only when the list is empty; a non-empty list
        // leaves both views as they were.
        if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            rlAds.setVisibility(View.INVISIBLE);
            if (getListTasks().isEmpty()) {
                relativeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (getListTasks().isEmpty()) {
                rlAds.setVisibility(View.INVISIBLE);
                relativeLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void createAdapterInstance() {
        // The third argument is 2 here, whereas the finished-tasks tab passes 1.
        adapter = new DataAdapter(getActivity(), taskUrls, 2);
        adsAdapter = new AdvertisingAdapter(getActivity(), adapter);
    }


    @Override
    protected void hookDoOnCreateView(LayoutInflater inflater, View onCreateView) {
        ColorUtils.getInstance(getContext()).getColorManager().setDividerListViewColor(listView, getContext());
        // The footer is inflated without a parent and added before `setAdapter`, because older
        // Android versions accept footer views only before an adapter is set.
        footer = (LinearLayout) inflater.inflate(R.layout.listview_footer, null);
        listView.addFooterView(footer);
        listView.setAdapter(adsAdapter);
        listView.setTextFilterEnabled(false);
        GeneralUtils.lastDividerListItem(taskUrls.size(), footer, getContext());
        // The empty state is applied straight away, because no broadcast may arrive to trigger
        // `showOrHideBackground`.
        if (taskUrls.isEmpty()) {
            showBackground();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Android can set this hint before the view or adapters exist, so the null guard skips the
        // ad update until `createAdapterInstance` has run.
        if (adsAdapter != null) {
            adsAdapter.notifyDataSetChanged(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void hideBackground() {
        // The ad container is hidden on top of the base behaviour whenever rows are present.
        super.hideBackground();
        rlAds.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showBackground() {
        // Only pro users get the base background. Others get the layout removed (GONE) and the
        // list kept visible, with the ad container left invisible.
        if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            super.showBackground();
        } else {
            relativeLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            rlAds.setVisibility(View.INVISIBLE);
        }
    }

    public class MyReceiver extends FragmentReceiver {

        @Override
        protected void handleIntent(Intent intent) {
            // Actions are matched case-insensitively, and each branch reads the int "type" extra
            // with -1 as the default.
            if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {
                int type = intent.getIntExtra("type", -1);
                checkType(type, intent);
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_SORT")) {
                int type = intent.getIntExtra("type", -1);
                checkSort(type);

            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE")) {
                int type = intent.getIntExtra("type", -1);
                updateBubbleVisible(type);
            }
        }

        private void checkSort(int type) {
            // `getListTasks` returns `taskUrls`, the same list the adapter holds, so the sort
            // result shows after the notify call.
            sortTaskByType(getListTasks(), type);
            notifyDataSetChanged();
        }

        private void checkType(int type, Intent intent) {

            // A missing "type" extra yields -1, which reaches `default` and only refreshes the
            // list.
            switch (type) {
                case 9:
                    caseError(intent);
                    break;
                case 6:
                    caseAdd(intent);
                    break;
                case 17:
                    caseRemoveTabAll(intent);
                    break;
                case 33:
                    caseRemoveHidden(intent);
                    break;
                case 19:
                    caseRestartTabAllDone(intent);
                    break;
                case 20:
                    caseRestartTabAllError(intent);
                    break;
                case 23:
                    caseRestartTabAll(intent);
                    break;
                case 22:
                    caseRestartTabErrorDone(intent);
                    break;
                case 99:
                    // search text changed
                    if (intent.hasExtra("valueSearch")) {
                        valueSearch = intent.getStringExtra("valueSearch");
                        // An empty query clears the stored filter intent and restores the full
                        // list. A non-empty query resets the adapter to the full `taskUrls` before
                        // filtering, so typing "ab" and then "a" filters the whole list again
                        // instead of the earlier result.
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
                    notifyDataSetChanged();
                    break;
            }

            // Runs after every update type but not after sort or bubble actions, which cannot
            // change whether the list is empty.
            showOrHideBackground();

        }

        private void showOrHideBackground() {
            if (getListTasks().isEmpty()) {
                showBackground();
            } else {
                hideBackground();
            }
        }

        private void caseAdd(Intent intent) {
            String fileName = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");
            // Rows are matched by both file name and path.
            adapter.removeItem(fileName, path);
        }

        private void caseError(Intent intent) {
            TaskUrl url = new TaskUrl();
            String name = intent.getStringExtra("name");
            String id = intent.getStringExtra("id");
            String webUrl = intent.getStringExtra("url");
            String path = intent.getStringExtra("path");
            // Every numeric value arrives as a String extra. A missing or non-numeric value makes
            // `parseInt` or `parseLong` throw `NumberFormatException`; for example, a
            // `key_percentage` of "45" becomes 45.
            String percent = intent.getStringExtra("key_percentage");
            String totalTime = intent.getStringExtra("total_time");
            String numberThread = intent.getStringExtra("number_thread");
            String devisible = intent.getStringExtra("devisible");
            String totalSize = intent.getStringExtra("total_size");

            url.setId(Integer.parseInt(id));
            url.setName(name);
            url.setSize(Long.parseLong(totalSize));
            url.setPauseAble(Integer.parseInt(devisible));
            url.setUrl(webUrl);
            url.setPath(path);
            // The date is set to the current time at the moment the broadcast is handled, not
            // taken from the intent.
            url.setDate(TimeCalculator.getInstance().getDateTime());
            url.setPercent(Integer.parseInt(percent));
            url.setTotalTime(Integer.parseInt(totalTime));
            url.setNumberThread(Integer.parseInt(numberThread));

            adapter.addItem(url);


        }

        /**
         * This handler and the five below it do the same thing: each removes the row with the
         * matching name and path.
         */
        private void caseRemoveTabAll(Intent intent) {
            String fileName = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");
            adapter.removeItem(fileName, path);
        }

        private void caseRemoveHidden(Intent intent) {
            String fileName = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");
            adapter.removeItem(fileName, path);
        }

        private void caseRestartTabAllDone(Intent intent) {
            String fileName = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");
            adapter.removeItem(fileName, path);
        }

        private void caseRestartTabAllError(Intent intent) {
            String fileName = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");
            adapter.removeItem(fileName, path);
        }

        private void caseRestartTabAll(Intent intent) {
            String fileName = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");
            adapter.removeItem(fileName, path);
        }

        private void caseRestartTabErrorDone(Intent intent) {
            String fileName = intent.getStringExtra("name");
            String path = intent.getStringExtra("path");
            adapter.removeItem(fileName, path);
        }
    }


}
