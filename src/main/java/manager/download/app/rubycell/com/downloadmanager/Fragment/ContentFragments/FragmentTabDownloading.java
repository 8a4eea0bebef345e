/*
 * Lists the downloads that are running or paused for one tab and keeps that list current from
 * broadcasts. getData reads the tab's "type" argument, queries db by time, hidden flag or file
 * type, and keeps only "doing" and "pausing" entries in taskDisplays. createAdapterInstance wraps
 * that same list in AllDataAdapter and then AdvertisingAdapter, so getData has to have built the
 * list before the adapters are created. MyReceiver.handleIntent routes each broadcast by action
 * and, for update broadcasts, by an integer "type" extra to a handler that changes taskDisplays in
 * place and then refreshes the adapter. Every broadcast ends by choosing between the empty
 * background and the list.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.AdvertisingAdapter;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.AllDataAdapter;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.FragmentAdapter;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.GeneralUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.TextUtils;

/**
 * Shared state is the single taskDisplays list: getData replaces it, and every MyReceiver handler
 * removes, inserts or edits entries in it.
 */
public class FragmentTabDownloading extends ContentFragment {

  private String tag = FragmentTabDownloading.class.getSimpleName();
  /**
   * Tab key read from the "type" argument in getData; needAddTask compares each incoming task
   * against it to decide whether the task belongs in this tab.
   */
  private String fType;
  private AllDataAdapter adapter;
  private AdvertisingAdapter adsAdapter;
  /**
   * Holds one entry per displayed task, matched by name and path; new tasks are inserted at
   * position 0, so the newest appears first.
   */
  ArrayList<TaskDisplay> taskDisplays;

  /**
   * getData later reads a "type" argument, so the arguments set here must supply that key.
   */
  public static FragmentTabDownloading newInstance(String fType, String keyArgument) {
    FragmentTabDownloading fragment = new FragmentTabDownloading();
    fragment.putArguments(fType, keyArgument);
    return fragment;
  }

  /**
   * The list view gets the advertising wrapper, not the data adapter, so rows pass through
   * AdvertisingAdapter, which wraps adapter.
   */
  private void setAdapter() {
    listView.setAdapter(adsAdapter);
    listView.setTextFilterEnabled(false);
  }

  @Override
  protected void addMoreFilterAction(IntentFilter filter) {
    // Each action added here has its own branch in MyReceiver.handleIntent; "REMOVE_FILE_TEXT" has
    // no package prefix, so senders must use that exact string.
    filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_SORT");
    filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE");
    filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_ADD_TASK_FROM_TEXT");
    filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_REMOVE_TASK_FROM_TEXT");
    filter.addAction("REMOVE_FILE_TEXT");
  }

  @Override
  protected void createAdapterInstance() {
    // Receives the current taskDisplays reference; if getData later assigns a new list, this
    // adapter keeps the old one until setData is called.
    adapter = new AllDataAdapter(getActivity(), taskDisplays);
    adsAdapter = new AdvertisingAdapter(getActivity(), adapter);
  }

  @Override
  protected FragmentReceiver createReceiver() {
    return new MyReceiver();
  }

  @Override
  protected FragmentAdapter getAdapter() {
    return adapter;
  }

  @Override
  protected void getData() {
    List<TaskUrl> listDownloading;
    // Tab selection example: a one-character key such as "1" goes to getAllTasksByTime, "hidden"
    // in any case goes to getAllTasksHidden, and "all" (three characters) goes to
    // getAllTasksByType.
    fType = getArguments().getString("type");
    if (fType.length() < 2) {
      listDownloading = db.getAllTasksByTime(fType);
    } else if ("hidden".equalsIgnoreCase(fType)) {
      listDownloading = db.getAllTasksHidden();
    } else {
      listDownloading = db.getAllTasksByType(fType);
    }

    // A fresh list on every call, so entries from an earlier load are dropped.
    taskDisplays = new ArrayList<>();
    for (int i = 0 ; i < listDownloading.size() ; i++) {
      TaskUrl one = listDownloading.get(i);
      // Converts each stored TaskUrl into a display entry using the application context.
      TaskBasic temp = new TaskDisplay().enterGate(one, getActivity().getApplicationContext());
      // Entries with no name are left out of the tab entirely.
      if (temp.getName() != null) {
        // strip the ".downloading" suffix (12 characters)
        if (temp.getName().contains(".downloading")) {
          // Example: "movie.mp4.downloading" (21 characters) becomes "movie.mp4" (9 characters).
          temp.setName(temp.getName().substring(0, temp.getName().length() - 12));
        }

        // Status is compared case-insensitively; finished or failed tasks never enter this list.
        if ("doing".equalsIgnoreCase(temp.getStatus()) ||
            "pausing".equalsIgnoreCase(temp.getStatus())) {
          ((List) taskDisplays).add(temp);
        }
      }
    }
  }

  @Override
  protected List getListTasks() {
    return taskDisplays;
  }

  @Override
  protected void hideBackground() {
    // Also hides the advertising area, which the base version does not know about.
    super.hideBackground();
    rlAds.setVisibility(View.INVISIBLE);
  }

  @Override
  protected void hookDoOnCreateView(LayoutInflater inflater, View ignored) {
    // Divider colour is set before the footer is attached and the adapter set.
    ColorUtils.getInstance(getContext()).getColorManager().setDividerListViewColor(listView,
        getContext());
    footer = (LinearLayout) inflater.inflate(R.layout.listview_footer, null);
    listView.addFooterView(footer);
    setAdapter();
    // Passes the current task count so the footer divider matches whether the list has rows.
    GeneralUtils.lastDividerListItem(taskDisplays.size(), footer, getContext());

    // An empty list calls showBackground, which for non-pro users shows native ads instead of the
    // empty view.
    if (taskDisplays.isEmpty()) {
      showBackground();
    } else {
      hideBackground();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // adsAdapter is still null until createAdapterInstance runs, so visibility changes that arrive
    // earlier are skipped.
    if (adsAdapter != null) {
      adsAdapter.notifyDataSetChanged(isVisibleToUser);
    }

    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  protected void showBackground() {
    // Pro users get the base empty view; others keep the list visible with the empty view gone and
    // ask the ads adapter to fill it.
    if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
      super.showBackground();
    } else {
      relativeLayout.setVisibility(View.GONE);
      listView.setVisibility(View.VISIBLE);
      rlAds.setVisibility(View.INVISIBLE | View.INVISIBLE);
      adsAdapter.showNativeAds();
    }
  }

  @Override
  public void showImageTutorialIfNeed() {
    // For pro users the tutorial view appears only when the list is empty; for others with an
    // empty list both areas are hidden, and with tasks nothing changes.
    if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
      rlAds.setVisibility(View.INVISIBLE);

      if (getListTasks().isEmpty()) {
        relativeLayout.setVisibility(View.VISIBLE);
      }
    } else if (getListTasks().isEmpty()) {
      rlAds.setVisibility(View.INVISIBLE);
      relativeLayout.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * receiver class.
   */
  public class MyReceiver extends FragmentReceiver {

    /**
     * Ignores broadcasts without a url; checkAndAddTask then checks the action again before
     * adding.
     */
    private void caseAdd(Intent intent) {
      String stringUrl = intent.getStringExtra("url");
      if (!TextUtils.isEmpty(stringUrl)) {
        checkAndAddTask(intent);
        GeneralUtils.lastDividerListItem(
            taskDisplays.size(), footer, getContext());
        notifyDataSetChanged();
      }
    }

    /**
     * Looks up the entry by name and path; the loop does not stop at the first hit, so if two
     * entries match, the last one is removed. With no match nothing is removed, but the divider
     * and refresh still run.
     */
    private void caseComplete(Intent intent) {
      String name = intent.getStringExtra("name");
      String path = intent.getStringExtra("path");

      int index = -1;
      for (int i = 0; i < taskDisplays.size(); i++) {
        if (taskDisplays.get(i).getName().equals(name)
            && taskDisplays.get(i).getPath().equals(path)) {
          index = i;
        }
      }
      if (index > -1) {
        taskDisplays.remove(index);
      }
      GeneralUtils.lastDividerListItem(
          taskDisplays.size(), footer, getContext());
      notifyDataSetChanged();
    }

    /**
     * Only statuses change, so the list size and footer divider are left alone.
     */
    private void caseContinueTabAll(Intent intent) {
      String name = intent.getStringExtra("name");
      String path = intent.getStringExtra("path");

      int index = -1;
      for (int i = 0; i < taskDisplays.size(); i++) {
        if (taskDisplays.get(i).getName().equals(name)
            && taskDisplays.get(i).getPath().equals(path)) {
          index = i;
        }
      }
      if (index > -1) {
        taskDisplays.get(index).setStatus("doing");
        taskDisplays.get(index).setFakeHandleLag("pending");
      }

      notifyDataSetChanged();
    }

    /**
     * Receives every type code that checkType does not list, including -1 when the "type" extra is
     * absent; a rename happens only when all three rename extras are present.
     */
    private void caseDefault(Intent intent) {
      final String path = intent.getStringExtra("path_from_rename_activity");
      final String oldName = intent.getStringExtra("old_name_from_rename_activity");
      final String newName = intent.getStringExtra("new_name_from_rename_activity");
      if (newName != null && oldName != null && path != null) {
        adapter.renameItem(path, oldName, newName);
      }
    }

    /**
     * Failed tasks leave this tab because it shows only running and paused tasks.
     */
    private void caseError(Intent intent) {
      String name = intent.getStringExtra("name");
      String path = intent.getStringExtra("path");

      int index = -1;
      for (int i = 0; i < taskDisplays.size(); i++) {
        if (taskDisplays.get(i).getName().equals(name)
            && taskDisplays.get(i).getPath().equals(path)) {
          index = i;
        }
      }
      if (index > -1) {
        taskDisplays.remove(index);
      }
      GeneralUtils.lastDividerListItem(
          taskDisplays.size(), footer, getContext());
      notifyDataSetChanged();
    }

    /**
     * Uses case-sensitive equals, unlike getData; a status such as "Doing" is not paused here.
     */
    private void casePauseAllTaskTabAll() {
      for (int i = taskDisplays.size() - 1; i >= 0; i--) {
        if ("doing".equals(taskDisplays.get(i).getStatus())) {
          taskDisplays.get(i).setStatus("pausing");
        }
      }
      notifyDataSetChanged();
    }

    private void casePauseDone(Intent intent) {
      String name = intent.getStringExtra("name");
      String path = intent.getStringExtra("path");

      int index = -1;
      for (int i = 0; i < taskDisplays.size(); i++) {
        if (taskDisplays.get(i).getName().equals(name)
            && taskDisplays.get(i).getPath().equals(path)) {
          index = i;
        }
      }
      if (index > -1) {
        taskDisplays.get(index).setStatus("pausing");
      }
      notifyDataSetChanged();
    }

    /**
     * Status defaults to "pausing"; a "status" extra, when present, replaces it with whatever
     * value it holds.
     */
    private void casePauseTabAll(Intent intent) {
      String name = intent.getStringExtra("name");
      String path = intent.getStringExtra("path");
      String status = "pausing";
      if (intent.hasExtra("status")) {
        status = intent.getStringExtra("status");
      }
      int index = -1;
      for (int i = 0; i < taskDisplays.size(); i++) {
        if (taskDisplays.get(i).getName().equals(name)
            && taskDisplays.get(i).getPath().equals(path)) {
          index = i;
        }
      }
      if (index > -1) {
        taskDisplays.get(index).setStatus(status);
      }
      notifyDataSetChanged();
    }

    /**
     * Matches on name and path, then overwrites the entry's progress fields from the extras. The
     * percentage is parsed with Integer.parseInt, so a missing or non-numeric "key_percentage"
     * throws NumberFormatException; a missing downloaded size becomes 0.
     */
    private void caseProgress(Intent intent) {
      String url = intent.getStringExtra("url");
      String path = intent.getStringExtra("path");
      String name = intent.getStringExtra("name");
      String speed = intent.getStringExtra("key_speed");
      String time = intent.getStringExtra("key_time");
      String percentage = intent.getStringExtra("key_percentage");
      String fakeHandleLag = intent.getStringExtra("FAKE_HANDLE_LAG");

      int index = -1;
      for (int i = 0; i < taskDisplays.size(); i++) {
        if (taskDisplays.get(i).getName().equals(name)
            && path.equals(taskDisplays.get(i).getPath())) {
          index = i;
        }
      }
      if (index > -1) {
        taskDisplays.get(index).setName(name);
        taskDisplays.get(index).setUrl(url);
        taskDisplays.get(index).setPath(path);
        taskDisplays.get(index).setSpeed(speed);
        taskDisplays.get(index).setPercent(Integer.parseInt(percentage));
        // Per-thread progress values arrive as a serialized list and are stored on the entry as
        // given.
        ArrayList listPercentThreadDownload = (ArrayList)
            intent.getSerializableExtra("LIST_PECENT_TASK_DOWNLOAD");
        taskDisplays.get(index).setListPercentThreadDownload(listPercentThreadDownload);
        taskDisplays.get(index).setDate(time);
        taskDisplays.get(index).setDownloadedSize(intent.getLongExtra("key_downloadedsize", 0L));
        taskDisplays.get(index).setFakeHandleLag(fakeHandleLag);
      }
      notifyDataSetChanged();
    }

    /**
     * Same lookup as caseComplete: a match is removed, and the footer divider is recomputed from
     * the new size.
     */
    private void caseRemove(Intent intent) {
      String name = intent.getStringExtra("name");
      String path = intent.getStringExtra("path");

      int index = -1;
      for (int i = 0; i < taskDisplays.size(); i++) {
        if (taskDisplays.get(i).getName().equals(name)
            && taskDisplays.get(i).getPath().equals(path)) {
          index = i;
        }
      }
      if (index > -1) {
        taskDisplays.remove(index);
      }
      GeneralUtils.lastDividerListItem(
          taskDisplays.size(), footer, getContext());
      notifyDataSetChanged();
    }

    /**
     * Same lookup and removal as caseRemove, for the remove code that the all-tasks tab sends.
     */
    private void caseRemoveTabAll(Intent intent) {
      String name = intent.getStringExtra("name");
      String path = intent.getStringExtra("path");

      int index = -1;
      for (int i = 0; i < taskDisplays.size(); i++) {
        if (taskDisplays.get(i).getName().equals(name)
            && taskDisplays.get(i).getPath().equals(path)) {
          index = i;
        }
      }
      if (index > -1) {
        taskDisplays.remove(index);
      }
      GeneralUtils.lastDividerListItem(
          taskDisplays.size(), footer, getContext());
      notifyDataSetChanged();
    }

    /**
     * Case-sensitive counterpart of casePauseAllTaskTabAll: only entries exactly "pausing" go back
     * to "doing".
     */
    private void caseResumeAllTaskTabAll() {
      for (int i = taskDisplays.size() - 1; i >= 0; i--) {
        if ("pausing".equals(taskDisplays.get(i).getStatus())) {
          taskDisplays.get(i).setStatus("doing");
        }
      }
      notifyDataSetChanged();
    }

    /**
     * Adds only for update broadcasts. The file type looked up from the url's extension decides,
     * through needAddTask, whether the task belongs here; executePadd starts from -1 so that it
     * either finds an existing entry or inserts a new one.
     */
    private void checkAndAddTask(Intent intent) {
      if (intent != null
          && intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {
        String url;

        boolean isHidden = intent.getBooleanExtra("hidden", false);
        url = intent.getStringExtra("url");
        String name = intent.getStringExtra("name");
        String path = intent.getStringExtra("path");

        if (!TextUtils.isEmpty(url)) {
          // Looks up the file type of the URL's extension.
          String sub = NetworkUtils.getExtensionFormUrl(url);
          String fileType = db.getType(sub);
          if (needAddTask(isHidden, fileType)) {
            executePadd(-1, path, name, intent);
          }
          GeneralUtils.lastDividerListItem(
              taskDisplays.size(), footer, getActivity());
          notifyDataSetChanged();
        }
      }
    }

    /**
     * Status comes from "is_pause": "true" in any case gives "pausing", anything else "doing". An
     * existing entry keeps its status unless it is "done" or "erorr", in which case percent resets
     * to 0; a new entry is inserted at the top. Integer.parseInt and Long.parseLong throw
     * NumberFormatException when "devisible", "total_size" or "number_thread" is missing or
     * non-numeric; for an existing entry only "devisible" is parsed.
     */
    private void checkPaddAndAddTask(int index, Intent intent) {
      String url = intent.getStringExtra("url");
      String pause = intent.getStringExtra("devisible");
      String totalSize = intent.getStringExtra("total_size");
      String name = intent.getStringExtra("name");
      String speed = intent.getStringExtra("key_speed");
      String date = intent.getStringExtra("key_time");
      String path = intent.getStringExtra("path");
      String numberThread = intent.getStringExtra("number_thread");
      String status = "true".equalsIgnoreCase(intent.getStringExtra("is_pause"))
          ? "pausing" : "doing";

      if (index > -1) {
        if ("done".equalsIgnoreCase(taskDisplays.get(index).getStatus())
            || "erorr".equalsIgnoreCase(taskDisplays.get(index).getStatus())) {
          taskDisplays.get(index).setPercent(0);
          taskDisplays.get(index).setStatus(status);
        }
        taskDisplays.get(index).setUrl(url);
        taskDisplays.get(index).setName(name);
        taskDisplays.get(index).setPath(path);
        taskDisplays.get(index).setSpeed(speed);
        taskDisplays.get(index).setDate(date);
        taskDisplays.get(index).setPause(Integer.parseInt(pause));
      } else {
        TaskDisplay temp = new TaskDisplay();
        temp.setUrl(url);
        temp.setName(name);
        temp.setPath(path);
        temp.setPercent(0);
        temp.setSpeed(speed);
        temp.setDate(date);
        temp.setStatus(status);
        temp.setPause(Integer.parseInt(pause));
        temp.setSize(Long.parseLong(totalSize));
        temp.setNumber(Integer.parseInt(numberThread));
        taskDisplays.add(0, temp);
      }
    }

    /**
     * Entries from a text file have no path yet, status "unknown", a date formatted from 0 and a
     * zero speed text until real progress arrives.
     */
    private void checkPaddAndAddTaskFromTextFile(int index, String name, String url) {
      if (index > -1) {
        if ("done".equalsIgnoreCase(taskDisplays.get(index).getStatus())
            || "erorr".equalsIgnoreCase(taskDisplays.get(index).getStatus())) {
          taskDisplays.get(index).setPercent(0);
          taskDisplays.get(index).setStatus("unknown");
        }
        taskDisplays.get(index).setUrl(url);
        taskDisplays.get(index).setName(name);
      } else {
        TaskDisplay temp = new TaskDisplay();
        temp.setUrl(url);
        temp.setName(name);
        temp.setPath("");
        temp.setPercent(0);
        temp.setStatus("unknown");
        temp.setDate("" + StorageUtils.fmtime(0L));
        temp.setSpeed("00.00kB/s");
        taskDisplays.add(0, temp);
      }
    }

    /**
     * Sorts the shared list in place, so the adapter sees the new order after the refresh.
     */
    private void checkSort(int type) {
      sortTaskByType(getListTasks(), type);
      notifyDataSetChanged();
    }

    /**
     * Maps the update code to a handler; codes not listed here fall through to caseDefault.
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
        case 9:
          caseError(intent);
          break;
        case 12:
          caseRemove(intent);
          break;
        case 99:
          // search filter
          if (intent.hasExtra("valueSearch")) {
            valueSearch = intent.getStringExtra("valueSearch");
            if (valueSearch.length() > 0) {
              intentSearchFilter = intent;
              if (adapter != null) {
                adapter.setData(taskDisplays);
              }
              filter.filter(valueSearch);
            } else {
              intentSearchFilter = null;
              filter.filter(null);
              if (adapter != null) {
                adapter.setData(taskDisplays);
              }
              notifyDataSetChanged();
            }
          }
          break;
        case 31:
          casePauseAllTaskTabAll();
          break;
        case 32:
          caseResumeAllTaskTabAll();
          break;
        case 13:
          casePauseTabAll(intent);
          break;
        case 17:
          caseRemoveTabAll(intent);
          break;
        case 11:
          casePauseDone(intent);
          break;
        case 14:
          caseContinueTabAll(intent);
          break;
        default:
          caseDefault(intent);
          break;
      }
    }

    /**
     * setPadd returns the index of a matching entry, or the given index (-1) when none matches,
     * which makes checkPaddAndAddTask insert instead of update.
     */
    private void executePadd(int index, String path, String name, Intent intent) {
      index = setPadd(path, name, index);
      checkPaddAndAddTask(index, intent);
    }

    private void executePaddFromTextFile(int index, String path, String name, String url) {
      index = setPadd(path, name, index);
      checkPaddAndAddTaskFromTextFile(index, name, url);
    }

    /**
     * Hidden tasks go only to the "hidden" tab. Short-circuit evaluation means fileType is
     * compared only for tasks that are not hidden on tabs other than "all"; example: fType "all"
     * with a visible task returns true at once.
     */
    private boolean needAddTask(boolean isHidden, String fileType) {
      // A one-character type is a time tab, which accepts every task that is not hidden, matching
      // the rule used in getData.
      boolean currentTabIsTypeTab = fType.length() == 1 && !isHidden;
      boolean showHiddenTab = isHidden && "hidden".equals(fType);
      boolean addTaskToAllTab =
          !isHidden && ("all".equals(fType) || fileType.equals(fType));

      return currentTabIsTypeTab || showHiddenTab || addTaskToAllTab;
    }

    /**
     * Returns the first entry whose path and name both match exactly. While no index is known,
     * names longer than 12 characters are also compared with their last 12 removed: stored
     * "a.zip.downloading" (17) gives "a.zip", which matches an incoming "a.zip". With no match,
     * indexx is returned unchanged.
     */
    private int setPadd(String path, String name, int indexx) {
      int n;
      String nameExtend;
      for (int i = 0; i < taskDisplays.size(); i++) {
        n = taskDisplays.get(i).getName().length();
        if (taskDisplays.get(i).getPath().equals(path)
            && name.equals(taskDisplays.get(i).getName())) {
          return i;
        } else if (indexx < 0 && n > 12) {
          // compare against the name without the ".downloading" suffix
          nameExtend = taskDisplays.get(i).getName().substring(0, n - 12);
          if (taskDisplays.get(i).getPath().equals(path) && name.equals(nameExtend)) {
            return i;
          }
        }
      }
      return indexx;
    }

    private void showOrHideBackground() {
      if (getListTasks().isEmpty()) {
        showBackground();
      } else {
        hideBackground();
      }
    }

    @Override
    protected void handleIntent(Intent intent) {
      String action = intent.getAction();
      if (action.equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {
        // A missing "type" extra gives -1, which checkType sends to caseDefault.
        int type = intent.getIntExtra("type", -1);
        checkType(type, intent);
      } else if (action.equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_SORT")) {
        int type = intent.getIntExtra("type", -1);
        checkSort(type);
      } else if (action.equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_CHECK_BUBBLE")) {
        // For this action the "type" extra carries a count that is passed to updateBubbleVisible.
        int size = intent.getIntExtra("type", -1);
        updateBubbleVisible(size);
      } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_ADD_TASK_FROM_TEXT")) {
        if (intent.hasExtra("url")) {
          showBubble();
          String url = intent.getStringExtra("url");
          // A text-file url has no separate name or path, so the url stands as the name and the
          // path is empty, matching the entry built in checkPaddAndAddTaskFromTextFile.
          String name = url;
          String path = "";
          executePaddFromTextFile(-1, path, name, url);
          adapter.notifyDataSetChanged();
        }
      } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_REMOVE_TASK_FROM_TEXT")) {
        // Two removal forms: with url and error extras the list entry and dialog are handled
        // together; with url and position only the adapter removes that row.
        if (intent.hasExtra("REMOVE_URL_TEXT_FILE") &&
            intent.hasExtra("ERROR_MESSAGE_TEXT_FILE")) {
          intentRemoveTextFileAndDialog(intent, taskDisplays);
          adapter.notifyDataSetChanged();
        } else if (intent.hasExtra("REMOVE_URL") && intent.hasExtra("position")) {
          int definePosition = intent.getIntExtra("position", -1);
          adapter.removeTaskTextFile(definePosition);
        }
      } else if (intent.getAction().equalsIgnoreCase("REMOVE_FILE_TEXT")) {
        // Removal for this action works on taskDisplays, so the list is refreshed afterwards.
        removeUrlFileText(intent, taskDisplays);
        this.notifyDataSetChanged();
      }

      showOrHideBackground();
    }
  }
}
