/*
 * Lists download tasks whose status is "done", loaded from `db` according to the "type" argument,
 * and updates that list from broadcasts. Data and adapters follow a fixed order: `getData` fills
 * `taskUrls`, then `createAdapterInstance` wraps the list in a `DataAdapter` and an
 * `AdvertisingAdapter`, and `hookDoOnCreateView` attaches them and adds a footer. The
 * five-argument `newInstance` can also name a file, which is highlighted once the view is built;
 * later focus broadcasts highlight files the same way. `MyReceiver` adds completed tasks, removes
 * rows, applies search and rename changes, and then recomputes the empty-state views after every
 * broadcast.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

public class FragmentTabFinish extends ContentFragment {

    private String tag = FragmentTabFinish.class.getSimpleName();
    private DataAdapter adapter;
    /**
     * Filled only by `getData`; the adapter, the sort and the search all work on this one list.
     */
    private List<TaskUrl> taskUrls;
    private AdvertisingAdapter adsAdapter;


    /**
     * Puts the title and type in the Bundle directly under "title" and "type".
     * `hookDoOnCreateView` highlights a row only when "url", "path" and "name" are all non-null.
     */
    public static FragmentTabFinish newInstance(String title, String type, String url, String path, String name) {

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("type", type);
        args.putString("url", url);
        args.putString("path", path);
        args.putString("name", name);

        FragmentTabFinish fragment = new FragmentTabFinish();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected FragmentAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void addMoreFilterAction(IntentFilter intentFilter) {
        // Adds the focus action, which the error tab does not register, alongside sort and bubble.
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_FOCUS");
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_SORT");
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE");
    }

    /**
     * Leaves "url", "path" and "name" unset, so no row is highlighted when the view is created.
     */
    public static FragmentTabFinish newInstance(String title, String type) {
        FragmentTabFinish fragmentTabFinish = new FragmentTabFinish();
        fragmentTabFinish.putArguments(title, type);
        return fragmentTabFinish;
    }

    @Override
    protected void getData() {
        fileType = getArguments().getString("type");
        // Strings shorter than two characters use the time query; "all", "hidden" and any other
        // value pick the other three queries. A null "type" throws on `length()`.
        if (fileType.length() < 2) {
            taskUrls = db.getAllTasksByStatusAndTime("done", fileType);
        } else if ("all".equals(fileType)) {
            taskUrls = db.getAllTasksByStatus("done");
        } else if ("hidden".equals(fileType)) {
            taskUrls = db.getAllTasksHiddenByStatus("done");
        } else {
            taskUrls = db.getAllTasksByStatusAndType("done", fileType);
        }
    }

    @Override
    protected FragmentReceiver createReceiver() {
        return new MyReceiver();
    }

    @Override
    protected void createAdapterInstance() {
        // Passes mode 1, whereas the error tab passes 2.
        adapter = new DataAdapter(getActivity(), taskUrls, 1);
        adsAdapter = new AdvertisingAdapter(getActivity(), adapter);
    }

    @Override
    protected List getListTasks() {
        return taskUrls;
    }

    @Override
    protected void hideBackground() {
        super.hideBackground();
        // Keeps the ad container hidden whenever the list has rows.
        rlAds.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showImageTutorialIfNeed() {
        // Pro users always have ads hidden and see the layout only when the list is empty. Non-pro
        // users get both views hidden on an empty list, and nothing changes otherwise.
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
    protected void hookDoOnCreateView(LayoutInflater inflater, View onCreateView) {
        ColorUtils.getInstance(getContext()).getColorManager().setDividerListViewColor(listView, getContext());
        // Must run before `lastDividerListItem`, because `setAdapter` is what creates the footer
        // passed to it.
        setAdapter(inflater);
        GeneralUtils.lastDividerListItem(taskUrls.size(), footer, getContext());
        String url = getArguments().getString("url");
        String path = getArguments().getString("path");
        String nameFile = getArguments().getString("name");
        // The url is only checked for null; `highLight` receives just the path and file name.
        if (url != null && path != null && nameFile != null) {
            adapter.highLight(path, nameFile);
        }
        // The empty state is set here because the receiver recomputes it only when a broadcast
        // arrives.
        if (taskUrls.isEmpty()) {
            showBackground();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before `createAdapterInstance`, so the ad update is skipped while
        // `adsAdapter` is still null.
        if (adsAdapter != null) {
            adsAdapter.notifyDataSetChanged(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    protected void showBackground() {
        // Non-pro users keep the list visible and `showNativeAds` is called instead of showing the
        // background layout. This relies on `adsAdapter` already existing.
        if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            super.showBackground();
        } else {
            relativeLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            rlAds.setVisibility(View.INVISIBLE);
            adsAdapter.showNativeAds();
        }
    }

    private void setAdapter(LayoutInflater inflater) {
        // The footer is added before `setAdapter`, because older Android versions accept footers
        // only before an adapter is attached.
        footer = (LinearLayout) inflater.inflate(R.layout.listview_footer, null);
        listView.addFooterView(footer);
        listView.setAdapter(adsAdapter);
        listView.setTextFilterEnabled(false);
    }

    public class MyReceiver extends FragmentReceiver {

        @Override
        protected void handleIntent(Intent intent) {
            // Every action reads the int "type" extra with -1 as the default, and matching ignores
            // case.
            if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {
                int type = intent.getIntExtra("type", -1);
                checkUpdate(type, intent);
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_FOCUS")) {
                focusAction(intent);
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_SORT")) {
                int type = intent.getIntExtra("type", -1);
                checkSort(type);
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE")) {
                int type = intent.getIntExtra("type", -1);
                updateBubbleVisible(type);
            }
            // Unlike the error tab, the background is recomputed after every action, even sort,
            // focus or an unmatched one.
            showOrHideBackground();
        }

        private void checkSort(int type) {
            // Sorts `taskUrls` itself through `getListTasks`, so the notify call shows the new
            // order.
            sortTaskByType(getListTasks(), type);
            notifyDataSetChanged();
        }

        private void showOrHideBackground() {
            if (getListTasks().isEmpty()) {
                showBackground();
            } else {
                hideBackground();
            }
        }

        private void checkUpdate(int type, Intent intent) {

            // Type 12 only refreshes the list. Any unlisted type, including -1 from a missing
            // extra, goes to `defaultCase`, which acts only if rename extras are present.
            switch (type) {

                case 1:
                    completeCase(intent);
                    break;
                case 19:
                    tabAllDoneCase(intent);
                    break;
                case 17:
                    removeTabAll(intent);
                    break;
                case 6:
                    addCase(intent);
                    break;
                case 33:
                    removeHidden(intent);
                    break;
                case 23:
                    restartTabAll(intent);
                    break;
                case 12:
                    notifyDataSetChanged();
                    break;
                case 99:
                    // search text changed
                    if (intent.hasExtra("valueSearch")) {
                        valueSearch = intent.getStringExtra("valueSearch");
                        // An empty query drops the saved filter intent and restores all rows. A
                        // non-empty query first resets the adapter to the full `taskUrls`, so each
                        // new query filters the whole list.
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

        }


        /**
         * This handler and the other removal cases below act only when the intent is non-null, and
         * they remove the row matching both name and path.
         */
        private void restartTabAll(Intent intent) {
            if (intent != null) {
                String fileName = intent.getStringExtra("name");
                String path = intent.getStringExtra("path");
                adapter.removeItem(fileName, path);
            }

        }

        private void removeHidden(Intent intent) {
            if (intent != null) {
                String fileName = intent.getStringExtra("name");
                String path = intent.getStringExtra("path");
                adapter.removeItem(fileName, path);
            }

        }


        private void addCase(Intent intent) {
            if (intent != null) {
                String fileName = intent.getStringExtra("name");
                String path = intent.getStringExtra("path");
                adapter.removeItem(fileName, path);
            }

        }

        private void completeCase(Intent intent) {
            TaskUrl newUrl = new TaskUrl();
            String name = intent.getStringExtra("name");
            String webUrl = intent.getStringExtra("url");
            String path = intent.getStringExtra("path");
            String totalTime = intent.getStringExtra("total_time");
            String numberThread = intent.getStringExtra("number_thread");
            String devisible = intent.getStringExtra("devisible");
            String totalSize = intent.getStringExtra("total_size");
            // A missing "hidden" extra counts as not hidden.
            boolean hidden = intent.getBooleanExtra("hidden", false);

            newUrl.setName(name);
            newUrl.setUrl(webUrl);
            newUrl.setDate(TimeCalculator.getInstance().getDateTime());
            // Numeric extras are Strings; a missing or malformed one makes `parseInt` or
            // `parseLong` throw `NumberFormatException`. No id or percent is set here, unlike the
            // error tab's add path.
            newUrl.setTotalTime(Integer.parseInt(totalTime));
            newUrl.setPath(path);
            newUrl.setSize(Long.parseLong(totalSize));
            newUrl.setPauseAble(Integer.parseInt(devisible));
            newUrl.setNumberThread(Integer.parseInt(numberThread));
            newUrl.setHidden(hidden);

            // Only the "all" tab takes visible tasks and only the "hidden" tab takes hidden ones.
            // For example, with `fileType` "all" and hidden true, nothing is added; time-based and
            // per-type tabs never add rows here.
            if (("all".equals(fileType) && !hidden) || ("hidden".equals(fileType) && hidden)) {
                adapter.addItem(newUrl);
            }

        }

        private void removeTabAll(Intent intent) {
            if (intent != null) {
                String fileName = intent.getStringExtra("name");
                String path = intent.getStringExtra("path");
                adapter.removeItem(fileName, path);
            }

        }

        private void focusAction(Intent intent) {
            if (intent != null) {
                String fileName = intent.getStringExtra("name");
                String path = intent.getStringExtra("path");
                // `adapter` can still be null if a focus broadcast arrives before
                // `createAdapterInstance`, so the highlight is skipped in that case.
                if (adapter != null) {
                    adapter.highLight(path, fileName);
                }
            }

        }

        private void tabAllDoneCase(Intent intent) {
            if (intent != null) {
                String fileName = intent.getStringExtra("name");
                String pathDB = intent.getStringExtra("path");
                adapter.removeItem(fileName, pathDB);
            }

        }

        private void defaultCase(Intent intent) {
            if (intent != null) {
                // A rename runs only when the parent path, the old name and the new name are all
                // present; any other unmatched update is ignored.
                String pathParent = intent.getStringExtra("path_from_rename_activity");
                String oldName = intent.getStringExtra("old_name_from_rename_activity");
                String newName = intent.getStringExtra("new_name_from_rename_activity");
                if (newName != null && oldName != null && pathParent != null) {
                    adapter.renameItem(pathParent, oldName, newName);
                }
            }

        }
    }

}
