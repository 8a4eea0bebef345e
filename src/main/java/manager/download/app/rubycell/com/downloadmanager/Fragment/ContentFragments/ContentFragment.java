/*
 * Base fragment for the lists of download tasks: subclasses supply the task list, the adapter, an
 * update receiver and extra intent actions, and this class runs the shared lifecycle around them.
 * onCreate loads the data and sorts it, onCreateView inflates the common layout, registers the
 * receivers, builds the adapter and reapplies any active search, and onDestroyView unregisters the
 * receivers again. Selection changes are reported to the activity as broadcasts that open or close
 * action mode, and action-mode menu clicks are routed back to the adapter. Tasks removed through
 * text-file or URL intents are dropped or marked in the list, and the footer divider is then
 * refreshed.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.ShowDeleteListener;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.FragmentAdapter;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckDataAll;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.GeneralUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public abstract class ContentFragment extends Fragment {
    private static String TAG = ContentFragment.class.getSimpleName();

    protected DatabaseHelper db;
    protected ListView listView;
    private FragmentReceiver myReceiver;

    protected RelativeLayout relativeLayout;
    protected LinearLayout footer;
    protected ImageView imgVideo;
    public Filter filter;

    /**
     * Static, so one search intent and value are shared by every ContentFragment instance; a
     * non-null intent means a search is active.
     */
    public static Intent intentSearchFilter;
    public static String valueSearch;
    protected SettingManager settingManager;
    private ContentFragmentActionModeBroadcastReceiver actionModeReceiver;
    protected RelativeLayout rlAds;
    protected String fileType;

    // interface method
    protected abstract void getData();

    protected abstract void addMoreFilterAction(IntentFilter filter);

    protected abstract void createAdapterInstance();

    protected abstract FragmentAdapter getAdapter();

    protected abstract FragmentReceiver createReceiver();

    protected abstract List getListTasks();

    // fragment receiver
    public abstract class FragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) { // invalid state
                return;
            }
            handleIntent(intent);
        }

        protected abstract void handleIntent(Intent intent);

        protected void notifyDataSetChanged() {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Always stores the adapter's filter in the field, but reloads the adapter data and runs the
     * filter with valueSearch only when a search intent is set and the adapter provides a filter.
     * It needs the adapter built first, so it runs after initAdapter.
     */
    protected void applyFilterIfNeed() {
        FragmentAdapter adapter = getAdapter();
        filter = adapter.getFilter();
        if (intentSearchFilter != null) {
            if (filter != null) {
                adapter.setData(getListTasks());
                filter.filter(valueSearch);
            }
        }
    }

    /**
     * Maps a raw error string to the text shown to the user by comparing it, ignoring case, with
     * the HTTP error string resources; 404 and 406 both map to the 404 text, and anything
     * unmatched gets the link_webpage text. errorMessage must not be null.
     */
    public String checkMessageError(String errorMessage) {
        String result = "";
        if (errorMessage.equalsIgnoreCase(getActivity().getString(R.string.http_error_401))) {
            result = getActivity().getString(R.string.http_error_401);
        } else if (errorMessage.equalsIgnoreCase(getActivity().getString(R.string.http_error_403))) {
            result = getActivity().getString(R.string.http_error_403_text);
        } else if (errorMessage.equalsIgnoreCase(getActivity().getString(R.string.http_error_404)) ||
		   errorMessage.equalsIgnoreCase(getActivity().getString(R.string.http_error_406))) {
            result = getActivity().getString(R.string.http_error_404_text);
        } else if (errorMessage.equalsIgnoreCase(getActivity().getString(R.string.http_error_407))) {
            result = getActivity().getString(R.string.http_error_407_text);
        } else if (errorMessage.equalsIgnoreCase(getActivity().getString(R.string.http_error_408))) {
            result = getActivity().getString(R.string.http_error_408_text);
        } else if (errorMessage.equalsIgnoreCase(getActivity().getString(R.string.http_error_451))) {
            result = getActivity().getString(R.string.http_error_451_text);
        } else if (errorMessage.equalsIgnoreCase(getActivity().getString(R.string.http_error_410))) {
            result = getActivity().getString(R.string.http_error_410_text);
        } else if (errorMessage.equalsIgnoreCase(getActivity().getString(R.string.http_error_connect_host))) {
            result = getActivity().getString(R.string.http_error_connect_host_text);
        } else {
            result = getActivity().getString(R.string.link_webpage);
        }
        return result;
    }

    /**
     * Called by the adapter when checked items change: with one or more checked tasks it
     * broadcasts OPEN_ACTION_MODE, with none it broadcasts DESTROY_ACTION_MODE.
     */
    private class DeleteListener implements ShowDeleteListener {
        @Override
        public void delete() {

            List list = getListTasks();
            int countCheck = 0;
            for (int i = 0; i < list.size(); i++) {
                TaskBasic task = (TaskBasic) list.get(i);
                if (task.isCheck()) {
                    countCheck++;
                }
            }
            String message = "delete: Count check: ";
            message += countCheck;
            if (countCheck > 0) {
                Intent intent = new Intent();
                intent.setAction("com.rubycell.apps.internet.download.manager.OPEN_ACTION_MODE");
                ContentFragment.this.getActivity().sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("com.rubycell.apps.internet.download.manager.DESTROY_ACTION_MODE");
                ContentFragment.this.getActivity().sendBroadcast(intent);
            }
        }
    }

    protected View createViewInstance(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.m_fragment_common, container, false);
    }

    protected void hideBackground() {
        relativeLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    protected void hookDoOnCreateView(LayoutInflater inflater, View view) {
        // empty implementation
    }

    /**
     * The subclass creates its adapter first, so getAdapter returns the new instance before it is
     * invalidated and given the delete listener.
     */
    protected void initAdapter() {
        createAdapterInstance();
        FragmentAdapter adapter = getAdapter();
        adapter.notifyDataSetInvalidated();
        setDeleteListenerForAdapter(adapter);
    }

    /**
     * Takes the part after the first colon of the error message as the error code; for example "X:
     * Y" splits into "X" and " Y", giving "Y". If there is no colon, or nothing follows it, the
     * whole message is mapped instead. The extra must be present, since contains is called on it.
     */
    public void intentRemoveTextFileAndDialog(Intent intent, List<TaskDisplay> list) {
        String fileName = intent.getStringExtra("REMOVE_URL_TEXT_FILE");
        String message = intent.getStringExtra("ERROR_MESSAGE_TEXT_FILE");
        String error = "";
        if (message.contains(":")) {
            error = message.split(":", -1)[1].trim();
        }
        if (error.length() > 0) {
            error = checkMessageError(error);
        } else {
            error = checkMessageError(message);
        }
        removeTaskTextFile(list, fileName,error, intent);
        GeneralUtils.lastDividerListItem(list.size(), footer, getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is fetched only when the application context is DownloadManagerApplication;
        // otherwise db stays null.
        if (getActivity().getApplicationContext() instanceof DownloadManagerApplication) {
            DownloadManagerApplication application = (DownloadManagerApplication) getActivity().getApplicationContext();
            db = application.getDatabase();
        }
        settingManager =  SettingManager.getInstance(getContext());
        // Data must be loaded before sorting, because sortTaskIfNeed sorts the list that
        // getListTasks returns.
        getData();
        sortTaskIfNeed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here: the views must be found before showImageTutorialIfNeed toggles them,
        // and initAdapter must run before applyFilterIfNeed reads the adapter's filter.
        final View view = createViewInstance(inflater, container);
        registerBroadcastReceiver();
        listView = (ListView) view.findViewById(R.id.list_data);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rlt_control);
        imgVideo = (ImageView) view.findViewById(R.id.imgVideo);
        initAdapter();
        imgVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.youtube.com/watch?v=ced7iAJ8gAY&feature=youtu.be"));
                startActivity(intent);
            }
        });
        rlAds = (RelativeLayout) view.findViewById(R.id.rl_ad_bound);
        hookDoOnCreateView(inflater, view);
        listView.setTextFilterEnabled(false);
        showImageTutorialIfNeed();
        applyFilterIfNeed();
        registerItemSelectedBroadcastReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        // unregisterActionModeReceiver has its own try, so a failure there does not stop
        // myReceiver from being unregistered; Android throws IllegalArgumentException for a
        // receiver that is not registered, which is logged here.
        try {
            unregisterActionModeReceiver();
            getActivity().unregisterReceiver(myReceiver);
        } catch (Exception ex) {
            Log.e(TAG, "onDestroyView: ", ex);
        }
        super.onDestroyView();

    }

    /**
     * Routes action-mode menu clicks to the adapter; any id other than delete or check-all,
     * including uncheck-all, clears all selections.
     */
    protected void onItemActionModeClick(int id) {
        FragmentAdapter adapter = getAdapter();
        switch (id) {
            case R.id.action_del:
                adapter.realDelete();
                break;
            case R.id.action_checkAll:
                adapter.checkAll();
                break;
            case R.id.action_unCheckAll:
                adapter.unCheckAll();
                break;
            default:
                adapter.unCheckAll();
        }
    }

    /**
     * Stores the title and type under the keys "title" and "type"; setArguments must run before
     * the fragment is attached.
     */
    protected void putArguments(String title, String type) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("type", type);
        setArguments(args);
    }

    protected void registerBroadcastReceiver() {
        // The receiver is created fresh on every view creation and always listens for
        // ACTION_UPDATE, plus whatever actions the subclass adds.
        myReceiver = createReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        addMoreFilterAction(filter);
        // Not exported, so only the app's own updates can add or remove tasks in the lists.
        CommonUtils.registerReceiver(getActivity(), myReceiver, filter);
    }

    private void registerItemSelectedBroadcastReceiver() {
        // Listens for item-selected, untick-all and unregister action-mode broadcasts, and is
        // removed again in onDestroyView.
        actionModeReceiver = new ContentFragmentActionModeBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_MODE_ITEM_SELECTED");
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_MODE_UNTICK_ALL");
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_MODE_UNREGISTER");
        getActivity().registerReceiver(actionModeReceiver, filter);
    }

    /**
     * Removes only the last task whose URL equals the "UrlText" extra; earlier duplicates stay,
     * and a missing URL leaves the list unchanged before the footer divider is refreshed.
     */
    public void removeUrlFileText(Intent intent, List<TaskDisplay> taskDisplays) {
        String urlText = intent.getStringExtra("UrlText");
        int position = -1;
        for (int i = 0; i < taskDisplays.size(); i++) {
            if (taskDisplays.get(i).getUrl().equals(urlText)) {
                position = i;
            }
        }
        if (position > -1) {
            taskDisplays.remove(position);
        }
        GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getContext());
    }

    protected void setDeleteListenerForAdapter(FragmentAdapter adapter) {
        adapter.setDeleteListener(new DeleteListener());
    }

    protected void showBackground() {
        relativeLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Shows the list like hideBackground, then broadcasts ACTION_CHECK_BUBBLE with type 2.
     */
    public void showBubble() {
        relativeLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE");
        intent.putExtra("type", 2);
        getActivity().sendBroadcast(intent);
    }

    public void showDialogImportLinkSuccess(int length) {
        String message = getResources().getString(R.string.import_file_successful);
        // Appends the count, so 5 imported links give the success text followed by ": 5".
        message += ": " + length;
        new MaterialDialog.Builder(getActivity())
                .title(R.string.successful)
                .content(message)
                .positiveText(R.string.action_ok)
                .show();
    }

    public void showDialogNoLinkInFileText() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_error)
                .content(R.string.cannot_find_link_in_text)
                .positiveText(R.string.action_ok)
                .show();
    }

    /**
     * When CheckDataAll reports data, the tutorial layout is shown and the list is hidden;
     * otherwise visibility is left as inflated.
     */
    public void showImageTutorialIfNeed() {
        if (CheckDataAll.getSharedInstance().isHasData()) {
            relativeLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Values 1 to 3 sort ascending by name, date and size, and 4 to 6 sort descending by the same
     * keys; any other value leaves the list in its current order. The list is sorted in place.
     */
    protected void sortTaskByType(List list, int type) {
        switch (type) {
            case 1:
                Collections.sort(list, new CompareMethod.NameComparator());
                break;
            case 2:
                Collections.sort(list, new CompareMethod.DateComparator());
                break;
            case 3:
                Collections.sort(list, new CompareMethod.SizeComparator());
                break;
            case 4:
                Collections.sort(list, new CompareMethod.DescNameComparator());
                break;
            case 5:
                Collections.sort(list, new CompareMethod.DescDateComparator());
                break;
            case 6:
                Collections.sort(list, new CompareMethod.DescSizeComparator());
                break;
        }
    }

    protected void sortTaskIfNeed() {
        if(needSortTask()) {
            // Sorts with the sort type saved in ConfigUtils; subclasses can skip sorting by
            // overriding needSortTask.
            sortTaskByType(getListTasks(), ConfigUtils.getSort(getActivity()));
        }
    }

    protected void unregisterActionModeReceiver() {
        try {
            getActivity().unregisterReceiver(actionModeReceiver);
        } catch (Exception ex) {
            Log.e(TAG, "unregisterActionModeReceiver: ", ex);
        }
    }

    /**
     * Mode 1 shows the background and hides the list, mode 2 does the reverse, and any other mode
     * changes nothing.
     */
    protected void updateBubbleVisible(int mode) {
        switch (mode) {
            case 1:
                showBackground();
                break;
            case 2:
                hideBackground();
                break;
        }
    }

    protected boolean needSortTask() {
        return true;
    }

    private void removeTaskTextFile(List<TaskDisplay> list, String file, String errorMessage, Intent intent) {
        // the last task with a matching name wins
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(file)) {
                position = i;
            }
        }
        // The matched task is marked with status "remove", given the mapped error text, and given
        // the per-thread percent list from the "LIST_PECENT_TASK_DOWNLOAD" extra.
        if (position > -1) {
            list.get(position).setStatus("remove");
            list.get(position).setErrorMessage(errorMessage);
            ArrayList list2 = (ArrayList) intent.getSerializableExtra("LIST_PECENT_TASK_DOWNLOAD");
            list.get(position).setListPercentThreadDownload(list2);
            String errorLog = "error: " + file;
        }
    }

}
