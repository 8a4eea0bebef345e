/*
 * Binds each download task in the list to a row with its name, time, speed, size and progress bar.
 * Colours, buttons and the long-press menu are chosen from the task's status string. getView
 * recycles rows through ViewHolder, fills the shared fields, then checkStatus hands off to one
 * status method; checkSize builds the size text for error, active and paused rows. Tap and
 * long-press listeners are rebuilt on every bind and pause, resume, open or delete tasks through
 * AdapterUtils, the database helper db and intents to the download service. A single
 * TaskDisplayClickParams object is shared by all rows and is given a new item task on each long
 * press.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.List;

import lombok.SneakyThrows;
import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.AdapterUtils;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.CheckUtils;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.DownloadListenerDone;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.DownloadListenerDownloading;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.DownloadListenerError;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.SDCardTreatment;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.ShowDialogError;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.TaskClickParams.TaskDisplayClickParams;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DeleteUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Widgets.ProgressViewBackground;
import manager.download.app.rubycell.com.downloadmanager.manager.DialogManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class AllDataAdapter extends FragmentAdapter {
    private static final String TAG = AllDataAdapter.class.getSimpleName();
    private ShowDialogError showDialogError;
    private AdapterUtils adapterUtils;
    /**
     * Shared by every row's long-press menu. Its item task is replaced on each long press, so a
     * menu acts on the task whose row was pressed most recently.
     */
    private TaskDisplayClickParams taskDisplayClickParams;
    /**
     * Compared with the leading number of the speed text in isPending. At or below this value,
     * with 0 percent done, the row shows the pending label instead of its status line.
     */
    private static final float MIN_SPEED_TO_PENDING = 0.5f;
    /**
     * Placed between the percent and the total size in the compact display, giving for example
     * "42% of " followed by the formatted size.
     */
    private String percentOf = "% of ";

    /**
     * The helpers take the inherited mContext, db and settingManager, so they are built after
     * super(...). The same listData reference is handed to AdapterUtils and to the click params.
     */
    public AllDataAdapter(Context context, List listData) {
        super(context, listData);
        adapterUtils = new AdapterUtils(mContext, listData, db);
        showDialogError = new ShowDialogError(adapterUtils, this, mContext);

        // The click params carry the adapter, context, database, helpers, settings and list that
        // the menu helpers need. Each long-press listener fills in the item task later.
        taskDisplayClickParams = new TaskDisplayClickParams();
        taskDisplayClickParams.setAdapter(this);
        taskDisplayClickParams.setContext(mContext);
        taskDisplayClickParams.setDb(db);
        taskDisplayClickParams.setAdapterUtils(adapterUtils);
        taskDisplayClickParams.setSettingManager(settingManager);
        taskDisplayClickParams.setListData(listData);
    }

    @Override
    @SneakyThrows
    protected boolean checkValidData(List data) {
        // An empty list passes. The first element that is not a TaskDisplay aborts with
        // InvalidDataTypeException, which @SneakyThrows lets escape without a throws clause.
        for (Object item : data) {
            if (!(item instanceof TaskDisplay)) {
                throw new InvalidDataTypeException();
            }
        }
        return true;
    }

    @Override
    protected boolean needShowSdPath(int position) {
        // Only rows whose status is exactly "done" (the check is case-sensitive) get the SD card
        // marker.
        return "done".equals(listData.get(position).getStatus());
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // Read once per bind. True selects the "downloaded/total" size text in checkSize; false
        // selects the "percent of total" text.
        boolean changeDisplay = settingManager.getChangeDisplay();
        ViewHolder holder = null;

        // A recycled view normally carries its ViewHolder as its tag. With no view or no tag, a
        // fresh row is inflated and tagged.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder == null) {
            convertView = inflater.inflate(R.layout.m_item_download, parent,
                    false);
            holder = new ViewHolder();
            getViewId(holder, convertView);
            convertView.setTag(holder);
        }

        // These are reset because statusDoing may have hidden the status line and shown the
        // pending label for whichever task last used this recycled row.
        holder.llDownloadStatus.setVisibility(View.VISIBLE);
        holder.tvPending.setVisibility(View.GONE);
        final TaskDisplay taskDisplay = (TaskDisplay) listData.get(position);
        holder.txtTitle.setText(taskDisplay.getName());
        setColorDarkTheme(holder);
        String status = taskDisplay.getStatus();
        // Dates containing a dash go through formatAdapter.formatTime, and other dates are shown
        // as stored. A null date is still passed to formatTime.
        if (taskDisplay.getDate() != null) {
            if (taskDisplay.getDate().contains("-")) {
                holder.txtTime.setText(formatAdapter.formatTime(taskDisplay
                        .getDate()));
            } else {
                holder.txtTime.setText(taskDisplay.getDate());
            }
        } else {
            holder.txtTime.setText(formatAdapter.formatTime(taskDisplay.getDate()));
        }
        // A speed with no "s" in it is treated as a plain number and parsed with Long.parseLong,
        // so it must be all digits; for example "2048" is formatted by StorageUtils.speed_fm. Any
        // text containing an "s" is shown unchanged. This speed text must be set before
        // checkStatus, because checkSize pads it and isPending reads it.
        if (!taskDisplay.getSpeed().contains("s")) {
            String string_speed = taskDisplay.getSpeed();
            long l_speed = Long.parseLong(string_speed);
            holder.txtSpeed.setText(StorageUtils.speed_fm(l_speed));
        } else {
            holder.txtSpeed.setText(taskDisplay.getSpeed());
        }

        // update the row for the task status
        checkStatus(holder, status, position, changeDisplay);

        // add sd card if need
        setVisibleSdPathIfNeed(position, holder.imvSD);

        // Button click
        holder.btnPause.setOnClickListener(new ClickPauseListener(position,
                listData));
        // Both button listeners are created on every bind with the current position. A recycled
        // row would otherwise keep callbacks aimed at another index.
        holder.btnStart.setOnClickListener(new ClickStartListener(position,
                listData));
        // A tap on the progress view opens or explains the task. The long-press listener on this
        // view is set by the status methods inside checkStatus.
        holder.pr.setOnClickListener(new ClickItemListener(taskDisplay));
        holder.imvType.setOnClickListener(new ChooseDeleteClick(taskDisplay));
        checkFileType(position, holder.imvType);

        return convertView;

    }

    /**
     * Looks up each child view once per inflated row. Later binds reuse the references stored in
     * the ViewHolder.
     */
    private void getViewId(ViewHolder holder, View convertView) {
        holder.txtTitle = (TextView) convertView
                .findViewById(R.id.item_download_title);
        holder.txtPercent = (TextView) convertView
                .findViewById(R.id.item_download_percent);
        holder.txtSpeed = (TextView) convertView
                .findViewById(R.id.item_download_speed);
        holder.txtTime = (TextView) convertView
                .findViewById(R.id.item_download_time);
        holder.txtResume = (TextView) convertView
                .findViewById(R.id.item_download_resume);
        holder.btnPause = (Button) convertView
                .findViewById(R.id.item_download_pause);
        holder.btnStart = (Button) convertView
                .findViewById(R.id.item_download_continue);
        holder.pr = (ProgressViewBackground) convertView
                .findViewById(R.id.item_download_progress);
        holder.imvType = (ImageView) convertView
                .findViewById(R.id.item_download_image);
        holder.llDownloadStatus = (LinearLayout) convertView.findViewById(R.id.ll_download_status);
        holder.tvPending = (TextView) convertView.findViewById(R.id.tv_pending);
        holder.imvSD = (ImageView) convertView
                .findViewById(R.id.item_download_sd);
    }

    /**
     * Holds the cached child views of one row and is stored as the row's tag. pr is the progress
     * view, which also receives the tap and long-press listeners.
     */
    class ViewHolder {
        TextView txtTitle;
        ImageView imvSD;
        TextView txtPercent;
        TextView txtSpeed;
        TextView txtTime;
        TextView txtResume;
        TextView tvPending;
        Button btnPause;
        Button btnStart;
        ImageView imvType;
        ProgressViewBackground pr;
        LinearLayout llDownloadStatus;
    }

    /**
     * Per-thread progress bars are set only for "doing", "pausing" and "low_battery" (any case),
     * and only when the multi-thread setting is on. Every status outside those three clears them.
     */
    private void checkStatus(ViewHolder holder, String status, int position,
                             boolean changeDisplay) {
        TaskDisplay taskDisplay = (TaskDisplay) listData.get(position);
        if ("doing".equals(status) || "pausing".equals(status) ||
                "low_battery".equalsIgnoreCase(status)) {
            if (settingManager.getShowMultiThreadDownload()) {
                holder.pr.setListPercentThreadDownload(taskDisplay
                        .getListPercentThreadDownload());
            }
        } else {
            holder.pr.dontShowMultiThreadDownload();
        }

        // Status strings are compared literally, so "erorr" must equal the stored value for failed
        // tasks. Only "low_battery" and "remove" ignore case.
        if ("done".equals(status)) {
            statusDone(holder, position);

        } else if ("erorr".equals(status)) {
            statusError(holder, position, changeDisplay);

        } else if ("doing".equals(status)) {
            statusDoing(holder, position, changeDisplay);

        } else if ("pausing".equals(status) ||
                "low_battery".equalsIgnoreCase(status)) {
            statusPausing(holder, position, changeDisplay);

        } else if ("scheduler".equals(status)) {
            statusSchedule(holder, position);

        } else if ("remove".equalsIgnoreCase(status)) {
            statusFileRemoveInText(holder, position);

        } else if ("unknown".equals(status)) {
            statusFileInText(holder, position);

        } else {
            // Any status not matched above is drawn with the error colour in mode 1 (statusError
            // uses 0) and gets the error long-press menu.
            ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColorError(mContext, holder.pr, 1);

            holder.pr.setOnLongClickListener(new DownloadBtnListenerError(listData.get(position)));
        }
    }

    /**
     * Finished tasks show the total size and a full bar, show the formatted time in the speed slot
     * when one is stored, and have no pause or start button.
     */
    private void statusDone(ViewHolder holder, int position) {
        TaskDisplay taskDisplay = (TaskDisplay) listData.get(position);
        holder.txtPercent.setText(taskDisplay.getPercentage());
        holder.txtPercent.setText(StorageUtils.size(taskDisplay.getSize()));

        ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColor(100, holder.pr, mContext);


        // The stored time text is parsed as a long and divided by 1000 before StorageUtils.fmtime;
        // for example "90000" becomes 90.
        if (taskDisplay.getTime() != null) {
            holder.txtSpeed.setText(StorageUtils.fmtime((long) Long
                    .parseLong(taskDisplay.getTime()) / 1000));
        }

        holder.btnPause.setVisibility(View.GONE);
        holder.btnStart.setVisibility(View.GONE);

        // A long press opens the finished-task menu, which changes when the task is hidden.
        holder.pr.setOnLongClickListener(new DownloadBtnListenerDone(taskDisplay));

    }

    private void statusError(ViewHolder holder, int position,
                             boolean changeDisplay) {
        // checkSize fills the size text first. The speed text is then replaced by the formatted
        // time when the task has one.
        checkSize(position, holder, changeDisplay);
        ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColorError(mContext, holder.pr, 0);
        TaskDisplay taskDisplay = (TaskDisplay) listData.get(position);
        if (taskDisplay.getTime() != null) {
            holder.txtSpeed.setText(StorageUtils.fmtime(Long
                    .parseLong(taskDisplay.getTime()) / 1000));
        }
        // Brings back the time and speed in case this recycled row last showed a retry message.
        setGoneTextViewHandleLag(holder);

        holder.btnPause.setVisibility(View.GONE);
        holder.btnStart.setVisibility(View.GONE);

        holder.pr.setOnLongClickListener(new DownloadBtnListenerError(taskDisplay));
    }

    private void statusDoing(ViewHolder holder, int position, boolean changeDisplay) {
        // checkSize runs first, so the speed text it may pad is the text isPending reads below.
        checkSize(position, holder, changeDisplay);
        TaskDisplay taskDisplay = (TaskDisplay) listData.get(position);

        ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColor(taskDisplay.getPercent(), holder.pr, mContext);

        holder.btnPause.setVisibility(View.VISIBLE);
        holder.btnStart.setVisibility(View.GONE);

        // A task at 0 percent whose speed text starts with a number of at most
        // MIN_SPEED_TO_PENDING, such as "0.2", shows only the pending label. Otherwise the normal
        // status line is shown.
        if (taskDisplay.getPercent() == 0 && isPending(holder.txtSpeed.getText().toString())) {
            holder.llDownloadStatus.setVisibility(View.GONE);
            holder.tvPending.setVisibility(View.VISIBLE);
        } else {
            holder.llDownloadStatus.setVisibility(View.VISIBLE);
            holder.tvPending.setVisibility(View.GONE);

            // A non-null fake-lag value replaces time and speed with a retry message. "resume" and
            // "connect" (any case) pick their own strings, and any other value shows the pending
            // string.
            if (taskDisplay.getFakeHandleLag() != null) {
                setShowTextViewHandleLag(holder);

                if ("resume".equalsIgnoreCase(taskDisplay.getFakeHandleLag())) {
                    holder.txtResume.setText(mContext.getResources().getString(R.string.try_resume));
                } else if ("connect".equalsIgnoreCase(taskDisplay.getFakeHandleLag())) {
                    holder.txtResume.setText(mContext.getResources().getString(R.string.try_connect));
                } else {
                    holder.txtResume.setText(mContext.getResources().getString(R.string.pending));
                }

            } else {
                setGoneTextViewHandleLag(holder);
            }
        }

        // A long press on an active task opens the sheet with remove, select-for-delete and
        // properties.
        holder.pr.setOnLongClickListener(new DownloadBtnListenerDownloading(taskDisplay));

    }

    private void statusPausing(ViewHolder holder, int position, boolean changeDisplay) {
        checkSize(position, holder, changeDisplay);
        TaskDisplay taskDisplay = (TaskDisplay) listData.get(position);
        ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColor(taskDisplay.getPercent(), holder.pr, mContext);

        holder.btnPause.setVisibility(View.GONE);
        // A paused row offers only the start button, which ClickStartListener turns into a resume.
        holder.btnStart.setVisibility(View.VISIBLE);
        setGoneTextViewHandleLag(holder);

        // Clears the retry marker on the list's task, so no stale retry message appears once the
        // task resumes.
        listData.get(position).setFakeHandleLag(null);

        // Overwrites any speed text checkSize padded, so paused rows always read the paused
        // message.
        holder.txtSpeed.setText(R.string.msg_paused);

        holder.pr.setOnLongClickListener(new DownloadBtnListenerPause(taskDisplay));
    }

    /**
     * Scheduled tasks show a full bar with the schedule label and no buttons. A long press reuses
     * the finished-task menu.
     */
    private void statusSchedule(ViewHolder holder, int position) {
        holder.txtPercent.setText(R.string.schedule);
        ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColor(100, holder.pr, mContext);

        TaskDisplay taskDisplay = (TaskDisplay) listData.get(position);
        if (taskDisplay.getTime() != null) {
            holder.txtSpeed.setText(StorageUtils.fmtime((long) Long
                    .parseLong(taskDisplay.getTime()) / 1000));
        }

        holder.btnPause.setVisibility(View.GONE);
        holder.btnStart.setVisibility(View.GONE);

        holder.pr.setOnLongClickListener(new DownloadBtnListenerDone(taskDisplay));
    }

    /**
     * Tasks with status "unknown" show a full bar and the pending-download label. The start button
     * stays visible because ClickStartListener opens the add-URL screen for these tasks.
     */
    private void statusFileInText(ViewHolder holder, int position) {
        holder.txtPercent.setText(R.string.pending_download);

        ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColor(100, holder.pr, mContext);

        TaskDisplay taskDisplay = (TaskDisplay) listData.get(position);
        if (taskDisplay.getTime() != null) {
            holder.txtSpeed.setText(StorageUtils.fmtime((long) Long
                    .parseLong(taskDisplay.getTime()) / 1000));
        }
        holder.btnPause.setVisibility(View.GONE);
        holder.btnStart.setVisibility(View.VISIBLE);

        holder.pr.setOnLongClickListener(new DownloadBtnListenerDone(taskDisplay));
    }

    /**
     * Tasks with status "remove" show their error message where the size would be. The start
     * button's image becomes the remove icon, because a tap on it in ClickStartListener drops the
     * row.
     */
    private void statusFileRemoveInText(ViewHolder holder, int position) {
        TaskDisplay taskDisplay = (TaskDisplay) listData.get(position);
        holder.txtPercent.setText(taskDisplay.getErrorMessage());
        ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColor(100, holder.pr, mContext);
        if (taskDisplay.getTime() != null) {
            holder.txtSpeed.setText(StorageUtils.fmtime(Long.parseLong(taskDisplay
                    .getTime()) / 1000));
        }

        holder.btnPause.setVisibility(View.GONE);
        // setColorDarkTheme restores the play icon at the start of every bind, so a recycled row
        // does not keep this icon.
        holder.btnStart.setBackgroundDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_menu_remove));

        holder.pr.setOnLongClickListener(new DownloadBtnListenerDone(taskDisplay));
    }

    /**
     * Builds the size line for error, active and paused rows. Each byte count is scaled by the
     * largest of GiB, MiB or KiB that gives a non-zero whole quotient. A scaled value under 10
     * makes the matching text start with "0"; for example 5,242,880 bytes scales to 5.0, so "0" is
     * put before the formatted size.
     */
    private void checkSize(int position, ViewHolder holder, boolean changeDisplay) {
        TaskDisplay taskDisplay = (TaskDisplay) listData.get(position);
        long down = taskDisplay.getDownloadedSize();
        float downloaded;
        String editFloatDownloaded;
        // The KiB branch divides as longs before converting, so 1,536 bytes gives 1.0 rather than
        // 1.5. The scaled value only decides the "0" prefix and is never shown itself.
        if (down / (1024 * 1024 * 1024) > 0)
            downloaded = (float) down / (1024 * 1024 * 1024);
        else if (down / (1024 * 1024) > 0)
            downloaded = (float) down / (1024 * 1024);
        else if (down / (1024) > 0)
            downloaded = (float) (down / 1024);
        else
            downloaded = (float) down;

        if (downloaded < 10)
            editFloatDownloaded = "0";
        else
            editFloatDownloaded = "";

        // The total size goes through the same scaling to choose its own "0" prefix.
        long lSize = taskDisplay.getSize();
        float fSize;
        String editFloatSize;

        if (lSize / (1024 * 1024 * 1024) > 0)
            fSize = (float) lSize / (1024 * 1024 * 1024);
        else if (lSize / (1024 * 1024) > 0)
            fSize = (float) lSize / (1024 * 1024);
        else if (lSize / (1024) > 0)
            fSize = (float) (lSize / 1024);
        else
            fSize = lSize;

        if (fSize < 10)
            editFloatSize = "0";
        else
            editFloatSize = "";

        // Compact form: a task at 42 percent reads "42% of " followed by the formatted total size.
        if (!changeDisplay) {
            holder.txtPercent.setText(taskDisplay.getPercent() + percentOf
                    + StorageUtils.size(taskDisplay.getSize()));
        } else {
            // Detailed form: the downloaded and total sizes, separated by "/", each possibly
            // preceded by "0".
            holder.txtPercent.setText(editFloatDownloaded
                    + StorageUtils.size(taskDisplay
                    .getDownloadedSize())
                    + "/"
                    + editFloatSize
                    + StorageUtils.size(taskDisplay.getSize()));

            // Puts two spaces before the speed text set in getView. statusPausing later overwrites
            // it, and statusDoing passes it to isPending.
            holder.txtSpeed.setText("  " + holder.txtSpeed.getText());
        }
    }

    /**
     * Finds the first row that matches the task by name, path and URL rather than by identity. It
     * marks that row checked, starts the listener's delete flow and redraws. If no row matches,
     * nothing happens.
     */
    private void choiceToDelete(TaskBasic task) {
        String message = "choiceToDelete task: ";
        message = message + task.toString();
        for (int i = 0; i < listData.size(); i++) {
            TaskBasic t = (TaskBasic) listData.get(i);
            if (t.getName().equals(task.getName())
                    && t.getPath().equals(task.getPath())
                    && t.getUrl().equals(task.getUrl())) {
                t.setIsCheck(true);
                myListener.delete();
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void deleteSelectedFile() {
        // Visits every checked row. checkDelete does not remove rows from listData, so the indices
        // stay valid during the loop.
        for (int i = 0; i < listData.size(); i++) {
            if (((TaskBasic) listData.get(i)).isCheck()) {
                checkDelete(i);
            }
        }
    }

    /**
     * The main-table record is looked up first under the ".downloading" name, then under the plain
     * name. The queue record from getTaskByNameQ is deleted only when neither exists. With no
     * record at all, the method returns before any file is touched or any intent is sent.
     */
    private void checkDelete(int position) {
        TaskBasic task = (TaskBasic) listData.get(position);
        String name = task.getName();
        String url = task.getUrl();
        String path = task.getPath();

        TaskUrl taskUrl = db.getTaskByName(name + ".downloading", path);
        TaskUrl qTaskUrl = db.getTaskByNameQ(name, path);
        if (taskUrl == null) {
            taskUrl = db.getTaskByName(name, path);
        }
        if (taskUrl != null) {
            String message = "DELETING " + taskUrl.getName();

            db.deleteTask(taskUrl.getId());
        } else if (qTaskUrl != null) {
            db.deleteTaskQ(qTaskUrl.getId());
        } else {
            return;
        }
        // When isCheckBox() is true, both the partial ".downloading" file and the finished file
        // under path are removed.
        if (isCheckBox()) {
            deleteFileIfExist(new File(path, name + ".downloading"));
            deleteFileIfExist(new File(path, name));
        }

        // The notices are sent only after a record has been deleted, so receivers see the task
        // already gone from the database.
        sendBroadCastAfterDelete(url, name, path);
    }

    /**
     * Does nothing but show the SD card warning while any row's file needs SD card URI permission.
     */
    public void deleteAllFileCompleted() {

        boolean needShowSDCardWarning = false;
        for (int i = 0; i < listData.size(); i++) {
            if (SDCardTreatment.getInstance(mContext).needURISDCard(listData.get(i))) {
                needShowSDCardWarning = true;
                break;
            }
        }

        if (!needShowSDCardWarning) {
            // The task list is read once, before the dialog is shown. The positive button deletes
            // only entries whose status is "done" in any case; other tasks are kept.
            final List<TaskUrl> taskUrl = db.getAllTasksByType("all");
            MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(mContext).customView(R.layout.m_dialog_delete, true)
                    .title(R.string.dialog_title_confirm)
                    .positiveText(R.string.alert_btn_delete)
                    .negativeText(R.string.alert_btn_no)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            // Cancelling clears the checked flag on every row.
                            unCheckAll();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            for (int i = 0; i < taskUrl.size(); i++) {
                                if ("done".equalsIgnoreCase(taskUrl.get(i).getStatus())) {
                                    checkDeleteAllFileComplete(taskUrl, i);
                                }
                            }

                            // After all deletions, the listener is told once and the list is
                            // redrawn.
                            myListener.delete();
                            notifyDataSetChanged();
                        }
                    });

            MaterialDialog dialog = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(builder, mContext).build();
            ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
            dialog.show();

            // Recolours the dialog's title and checkbox text views for the current theme.
            int ids[] = new int[]{
                    R.id.dialog_delete_title,
                    R.id.dialog_delete_from_memory
            };
            ColorUtils.getInstance(mContext).setColorTextViewForMaterialDialog(dialog, mContext, ids);
            DeleteUtils.confirmDeleteFile(dialog);
            // cbDelete is taken from the dialog after it is shown. The positive callback runs only
            // on a later tap, after this assignment has been made.
            cbDelete = DeleteUtils.returnCheckboxDialogDelete();
        } else {
            SDCardTreatment.getInstance(mContext).showSDCardWarningIfNeed();
        }
    }

    /**
     * Opens the properties dialog for one task through a new DialogManager.
     */
    private void watchProperty(TaskBasic task) {
        DialogManager dialogManger = new DialogManager(mContext);
        dialogManger.callPropertyDialog(task);
    }

    /**
     * Applies the same record lookup, optional file deletion and notices as checkDelete, but to a
     * task taken from the database list rather than from a row.
     */
    private void checkDeleteAllFileComplete(List<TaskUrl> taskUrl, int position) {
        TaskUrl task = (TaskUrl) taskUrl.get(position);
        String name = task.getName();
        String url = task.getUrl();
        String path = task.getPath();

        TaskUrl task2 = db.getTaskByName(name + ".downloading", path);
        TaskUrl taskUrlQ = db.getTaskByNameQ(name, path);
        if (task2 == null) {
            task2 = db.getTaskByName(name, path);
        }
        if (task2 != null) {
            String message = "DELETING " + task2.getName();
            db.deleteTask(task2.getId());
        } else if (taskUrlQ != null) {
            db.deleteTaskQ(taskUrlQ.getId());
        } else {
            return;
        }
        if (isCheckBox()) {
            deleteFileIfExist(new File(path, name + ".downloading"));
            deleteFileIfExist(new File(path, name));
        }
        sendBroadCastAfterDelete(url, name, path);
    }

    /**
     * Each delete sends two notices. The first is an explicit ACTION_DOWNLOAD intent to
     * DownloadService with type code 4, started through CommonUtils.startService. The second is an
     * ACTION_UPDATE broadcast with type code 17. Both carry url, name and path so receivers can
     * identify the task.
     */
    private void sendBroadCastAfterDelete(String url, String name, String path) {
        Intent deleteIntent = new Intent(mContext, DownloadService.class);
        deleteIntent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        deleteIntent.putExtra("type", 4);
        deleteIntent.putExtra("url", url);
        deleteIntent.putExtra("name", name);
        deleteIntent.putExtra("path", path);
        CommonUtils.startService(mContext, deleteIntent);

        Intent updateData = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        updateData.putExtra("type", 17);
        updateData.putExtra("url", url);
        updateData.putExtra("name", name);
        updateData.putExtra("path", path);
        // endFile is added only when listData is already empty at this point.
        if (listData.size() == 0) {
            updateData.putExtra("endFile", true);
        }
        mContext.sendBroadcast(updateData);
    }

    /**
     * Keeps the row position and the shared list rather than the task, so a tap acts on whatever
     * task sits at that index when it is clicked.
     */
    private class ClickPauseListener implements android.view.View.OnClickListener {

        private int position;
        private List<TaskBasic> listTask;

        public ClickPauseListener(int position, List tasks) {
            super();
            this.listTask = tasks;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The list can shrink after the row was bound, so a position past the end is ignored.
            if (position >= listTask.size()) {
                return;
            }
            final TaskDisplay taskDisplay = (TaskDisplay) listTask.get(position);
            // Pausing happens only when the database record under the ".downloading" name reports
            // "doing" or "scheduler". In any other case the tap does nothing.
            TaskUrl task = db.getTaskByName(taskDisplay.getName() + ".downloading",
                    taskDisplay.getPath());

            if (task != null
                    && ("doing".equals(task.getStatus()) || "scheduler".equals(task
                    .getStatus()))) {
                // When getPause() is 0, a warning dialog asks for confirmation first; any other
                // value pauses at once.
                if (taskDisplay.getPause() == 0) {
                    MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(mContext)
                            .title(R.string.dialog_title_warning)
                            .customView(R.layout.m_dialog_warning_pause, true)
                            .positiveText(R.string.alert_btn_ok)
                            .negativeText(R.string.alert_btn_no)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // Scheduled tasks become "scheduler_pausing" and others become
                                    // "pausing". The status is set on the row before
                                    // pauseDownload, so the redraw that follows shows the paused
                                    // state.
                                    if (taskDisplay.getStatus().equalsIgnoreCase("scheduler")) {
                                        taskDisplay.setStatus("scheduler_pausing");
                                    } else {
                                        taskDisplay.setStatus("pausing");
                                    }
                                    adapterUtils.pauseDownload(taskDisplay);
                                    notifyDataSetChanged();
                                }
                            });
                    MaterialDialog dialog = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(builder, mContext).build();
                    // The dialog is announced to ShowingDialogSubject before it is shown.
                    ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
                    dialog.show();

                    int ids[] = new int[]{
                            R.id.dialog_warning_pause
                    };
                    ColorUtils.getInstance(mContext).setColorTextViewForMaterialDialog(dialog, mContext, ids);
                } else {

                    if ("scheduler".equalsIgnoreCase(taskDisplay.getStatus())) {
                        taskDisplay.setStatus("scheduler_pausing");
                    } else {
                        taskDisplay.setStatus("pausing");
                    }
                    adapterUtils.pauseDownload(taskDisplay);
                    String log = "PAUSING^^" + position;

                    notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Like ClickPauseListener, this reads the task at the stored position when tapped instead of
     * keeping the task itself.
     */
    private class ClickStartListener implements android.view.View.OnClickListener {

        private int position;
        private List<TaskBasic> listTask;

        public ClickStartListener(int position, List tasks) {
            super();
            this.listTask = tasks;
            this.position = position;
        }

        /**
         * Removes the row, redraws, and broadcasts REMOVE_FILE_TEXT with the task URL so other
         * components can drop it too.
         */
        private void removeTaskTextFile(TaskBasic task) {
            listTask.remove(task);
            notifyDataSetChanged();
            Intent intent = new Intent("REMOVE_FILE_TEXT");
            intent.putExtra("UrlText", task.getUrl());
            mContext.sendBroadcast(intent);
        }

        @Override
        public void onClick(View v) {
            // Precondition: position must still index listTask when the tap arrives, because there
            // is no bounds check here.
            TaskBasic taskStart = (TaskBasic) listTask.get(position);
            TaskUrl task = db.getTaskByName(taskStart.getName() + ".downloading",
                    taskStart.getPath());
            // taskUrl is resolved by CheckUtils.checkTaskUrl from the list, the position and the
            // ".downloading" record. Its status decides the paused branch below.
            TaskUrl taskUrl = CheckUtils.checkTaskUrl(listTask, position, task, db);
            String message = "NA: 2 " + taskUrl.getName() + " "
                    + taskUrl.getStatus();

            // Branches are tried in order: row status "low_battery", then "unknown", then
            // "remove", then a paused or scheduler-paused database record. Any other combination
            // does nothing.
            if (listTask.get(position).getStatus().equalsIgnoreCase("low_battery")) {
                // With pause-on-low-battery enabled, the user is asked first; otherwise the
                // download continues with reason "low_battery".
                if (settingManager.getEnablePauseWhenLowBattery()) {
                    showDialogAskBattery();
                } else {
                    continueDownload("low_battery");
                }
            } else if ("unknown".equalsIgnoreCase(taskStart.getStatus())) {
                if (NetworkUtils.isOnline(mContext)) {

                    // Cookies stored for this URL in the WebView CookieManager are forwarded with
                    // it.
                    String cookies = CookieManager.getInstance().getCookie(taskStart.getUrl());

                    Intent openWith = new Intent("com.rubycell.apps.internet.download.manager.ADD_URL");
                    // setPackage keeps the ADD_URL intent inside this app. The position and
                    // insideApp extras go with the URL and cookies.
                    openWith.setPackage(mContext.getPackageName());
                    openWith.putExtra("url", taskStart.getUrl());
                    openWith.putExtra("cookies", cookies);
                    openWith.putExtra("position", position);
                    openWith.putExtra("insideApp", true);
                    mContext.startActivity(openWith);
                } else {
                    DialogUtils.showDialog(
                            (Activity) mContext, R.string.dialog_title_error,
                            R.string.dialog_msg_no_internet_connection,
                            R.string.label_ok, -1, null, null);
                }
            } else if ("remove".equalsIgnoreCase(taskStart.getStatus())) {
                removeTaskTextFile(taskStart);
            } else if (taskUrl != null
                    && ("pausing".equalsIgnoreCase(taskUrl.getStatus())
                    || "scheduler_pausing".equalsIgnoreCase(taskUrl.getStatus()))) {
                // Resuming needs a connection. If the Wi-Fi-only setting is on and the device is
                // not on Wi-Fi, a dialog offers to open settings or lift the restriction, and
                // nothing is resumed.
                if (!NetworkUtils.isOnline(mContext)) {
                    DialogUtils.showDialog((Activity) mContext, R.string.dialog_title_error,
                            R.string.dialog_msg_no_internet_connection, R.string.label_ok,
                            -1, null, null);
                } else if (!NetworkUtils.isWifi(mContext)
                        && settingManager.getWifiPermission()) {
                    MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(mContext)
                            .title(R.string.dialog_title_information)
                            .content(R.string.dialog_only_download_wifi_info)
                            .positiveText(R.string.wifi_open_setting)
                            .negativeText(R.string.label_cancel)
                            .neutralText(R.string.wifi_turn_off)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNeutral(MaterialDialog dialog) {
                                    super.onNeutral(dialog);
                                    // Lifting the restriction does not resume the task; the user
                                    // has to tap start again.
                                    SettingManager.getInstance(mContext).setWifiPermission(false);
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    Intent intent = new Intent(mContext, SimpleSetting.class);
                                    mContext.startActivity(intent);
                                }
                            });

                    MaterialDialog dialog = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(builder, mContext).build();
                    ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
                    dialog.show();

                } else {
                    continueDownload("other");
                }
            }
        }

        /**
         * Runs CheckUtils.checkScheduler on the task first, then redraws, then passes the reason
         * string ("low_battery" or "other") to AdapterUtils.continueDownload.
         */
        private void continueDownload(String lowBattery) {
            // check scheduler
            CheckUtils.checkScheduler(listTask.get(position));
            notifyDataSetChanged();
            adapterUtils.continueDownload(listTask.get(position), lowBattery);
        }

        /**
         * Accepting turns off the pause-on-low-battery setting for all later downloads, then
         * resumes this one. Cancelling only closes the dialog.
         */
        private void showDialogAskBattery() {
            MaterialDialog dialog = RCBuilderMaterialDialog.getBuilder(mContext)
                    .title(R.string.warning_battery_low_title)
                    .content(R.string.warning_battery_low_content)
                    .positiveText(R.string.action_ok)
                    .negativeText(R.string.cancel_label)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            settingManager.setEnablePauseWhenLowBattery(false);
                            continueDownload("low_battery");
                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
            // This dialog is announced after show(), while the others in this class are announced
            // before.
            ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        }
    }

    /**
     * A tap acts only on "done" rows, which go to AdapterUtils.checkEncrypt, and "erorr" rows,
     * which open the error dialog. Taps on other statuses are ignored.
     */
    private class ClickItemListener implements android.view.View.OnClickListener {

        private TaskBasic itemTask;

        public ClickItemListener(TaskBasic itemTask) {
            super();
            this.itemTask = itemTask;
        }

        @Override
        public void onClick(View v) {

            if ("done".equals(itemTask.getStatus())) {
                adapterUtils
                        .checkEncrypt((TaskDisplay) itemTask, AllDataAdapter.this);

            } else if ("erorr".equals(itemTask.getStatus())) {
                showDialogError.showDialog(settingManager, (TaskDisplay) itemTask, db);
            }
        }
    }

    /**
     * Public removal by index. An index past the end is ignored.
     */
    public void removeTaskTextFile(int position) {

        String str = "removeTaskTextFile: " + position + " --- "
                + listData.size();
        if (position >= listData.size()) {
            return;
        }
        TaskBasic task = (TaskBasic) listData.get(position);
        listData.remove(task);
        notifyDataSetChanged();
    }

    /**
     * Long-press menu for paused rows, offering remove, select-for-delete and properties.
     */
    private class DownloadBtnListenerPause implements android.view.View.OnLongClickListener {

        private TaskBasic itemTask;

        public DownloadBtnListenerPause(TaskBasic itemTask) {
            super();
            this.itemTask = itemTask;
        }

        @Override
        public boolean onLongClick(View v) {

            // Only the progress view opens the sheet.
            if (v.getId() == R.id.item_download_progress) {
                BottomSheet.Builder builder = new BottomSheet.Builder((Activity) mContext);
                builder.title(mContext.getResources().getString(R.string.bottom_sheet_title));
                builder.sheet(R.menu.menu_btt);
                builder.listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Remove and select-for-delete both stop at the SD card warning when the
                        // task's file needs SD card URI permission. Properties always opens.
                        if (which == R.id.menu_bottom_remove) {
                            if (SDCardTreatment.getInstance(mContext).needURISDCard(itemTask)) {
                                SDCardTreatment.getInstance(mContext)
                                        .showSDCardWarningIfNeed();
                            } else {
                                // The shared params get this task just before menuBottomRemove
                                // reads them.
                                taskDisplayClickParams.setItemTask((TaskDisplay) itemTask);
                                eventClickUtils.menuBottomRemove(taskDisplayClickParams);
                            }
                        } else if (which == R.id.menu_bottom_select_delete) {
                            if (SDCardTreatment.getInstance(mContext).needURISDCard(itemTask)) {
                                SDCardTreatment.getInstance(mContext)
                                        .showSDCardWarningIfNeed();
                            } else {
                                choiceToDelete(itemTask);
                            }
                        } else if (which == R.id.menu_bottom_property) {
                            watchProperty(itemTask);
                        }
                    }
                });
                BottomSheet sheet = builder.build();
                int menuIcon[] = new int[]{R.drawable.na_menu_remove, R.drawable.na_ic_select, R.drawable.na_menu_properties};

                ColorUtils.setColorBottomSheet(sheet, menuIcon, mContext);
                // The dark theme is applied to the sheet's context before show().
                if (settingManager.getChangeTheme()) {
                    sheet.getContext().setTheme(R.style.Na_BottomSheet_Dialog_Dark);
                }

                sheet.show();
            }
            // Returning false leaves the long press unconsumed, so the framework may still deliver
            // a tap to ClickItemListener, which ignores paused rows.
            return false;
        }

    }

    private class DownloadBtnListenerDone implements View.OnLongClickListener {

        private TaskBasic itemTask;
        DownloadListenerDone downloadListenerDone;

        public DownloadBtnListenerDone(TaskBasic itemTask) {
            super();
            this.itemTask = itemTask;
            downloadListenerDone = new DownloadListenerDone(mContext);
        }

        @Override
        public boolean onLongClick(View v) {
            // Hidden tasks use their own finished-task menu.
            int menu = R.menu.menu_bottom_done;
            if (itemTask.getHidden()) {
                menu = R.menu.menu_bottom_done_hidden;
            }
            final int menuId = menu;
            // The item task and list are set on the shared params before the sheet opens, so
            // DownloadListenerDone reads this task when an entry is chosen.
            taskDisplayClickParams.setItemTask((TaskDisplay) itemTask);
            taskDisplayClickParams.setListData(listData);
            if (v.getId() == R.id.item_download_progress) {
                BottomSheet.Builder builder = new BottomSheet.Builder((Activity) mContext);
                builder.title(mContext.getResources().getString(R.string.bottom_sheet_title));
                builder.sheet(menuId);
                builder.listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadListenerDone.checkIdMenuClickDone(which, taskDisplayClickParams, myListener);
                    }
                });
                BottomSheet sheet = builder.build();
                eventClickUtils.checkDarkTheme(sheet, settingManager, itemTask.getHidden());
                sheet.show();
            }
            // Returning true consumes the long press, so ClickItemListener does not also run on
            // release.
            return true;
        }
    }

    private class DownloadBtnListenerError implements View.OnLongClickListener {

        private TaskBasic itemTask;
        DownloadListenerError downloadListenerError;

        public DownloadBtnListenerError(TaskBasic itemTask) {
            super();
            this.itemTask = itemTask;
            downloadListenerError = new DownloadListenerError(mContext);
        }

        @Override
        public boolean onLongClick(View v) {
            // Set before the sheet opens so the error menu acts on this task.
            taskDisplayClickParams.setItemTask((TaskDisplay) itemTask);
            if (v.getId() == R.id.item_download_progress) {
                BottomSheet.Builder builder = new BottomSheet.Builder((Activity) mContext);
                builder.title(mContext.getResources().getString(R.string.bottom_sheet_title));
                builder.sheet(R.menu.menu_bottom_error);
                builder.listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Error-menu choices go to DownloadListenerError.checkIdMenuClickDone with
                        // the shared params and myListener.
                        downloadListenerError.checkIdMenuClickDone(which, taskDisplayClickParams, myListener);
                    }
                });
                BottomSheet sheet = builder.build();
                downloadListenerError.checkDarkTheme(sheet, mContext, settingManager);
                sheet.show();
            }
            return true;
        }
    }

    private class DownloadBtnListenerDownloading implements android.view.View.OnLongClickListener {

        private TaskBasic itemTask;

        public DownloadBtnListenerDownloading(TaskBasic itemTask) {
            super();
            this.itemTask = itemTask;
        }

        /**
         * Both menu actions stop at the SD card warning when the task's file needs SD card URI
         * permission.
         */
        private void removeMode() {
            if (SDCardTreatment.getInstance(mContext).needURISDCard(itemTask)) {
                SDCardTreatment.getInstance(mContext)
                        .showSDCardWarningIfNeed();
            } else {
                eventClickUtils.menuBottomRemove(taskDisplayClickParams);
            }
        }

        private void deleteMode() {
            if (SDCardTreatment.getInstance(mContext).needURISDCard(itemTask)) {
                SDCardTreatment.getInstance(mContext)
                        .showSDCardWarningIfNeed();
            } else {
                choiceToDelete(itemTask);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Set before the sheet opens, because removeMode hands the shared params to
            // menuBottomRemove.
            taskDisplayClickParams.setItemTask((TaskDisplay) itemTask);
            if (v.getId() == R.id.item_download_progress) {
                BottomSheet.Builder builder = new BottomSheet.Builder((Activity) mContext);
                builder.title(mContext.getResources().getString(R.string.bottom_sheet_title));
                builder.sheet(R.menu.menu_btt);
                builder.listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen menu id selects remove, select-for-delete or properties; any
                        // other id is ignored.
                        switch (which) {
                            case R.id.menu_bottom_remove:
                                removeMode();
                                break;
                            case R.id.menu_bottom_select_delete:
                                deleteMode();
                                break;
                            case R.id.menu_bottom_property:
                                watchProperty(itemTask);
                                break;
                        }
                    }
                });
                BottomSheet sheet = builder.build();
                DownloadListenerDownloading.checkDarkTheme(sheet, mContext, settingManager);
            }
            return false;
        }
    }

    /**
     * Reads the first four characters of the speed text as a float. "0.3 x" gives 0.3, which is at
     * most 0.5, so the task is pending; "12.5x" gives 12.5, so it is not. Text that does not
     * parse, such as "7 B/s", falls back to whether its first character is '0'.
     */
    private boolean isPending(String speed) {
        float s = 0;
        try {
            s = Float.parseFloat(speed.substring(0, 4));
        } catch (Exception e) {
            if (speed.charAt(0) == '0') {
                return true;
            } else {
                return false;
            }
        }

        if (s <= MIN_SPEED_TO_PENDING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Normal layout: time and speed visible, retry message hidden.
     */
    private void setGoneTextViewHandleLag(ViewHolder holder) {
        holder.txtTime.setVisibility(View.VISIBLE);
        holder.txtSpeed.setVisibility(View.VISIBLE);
        holder.txtResume.setVisibility(View.GONE);
    }

    /**
     * Retry layout, the reverse of the normal one: only the retry message is visible.
     */
    private void setShowTextViewHandleLag(ViewHolder holder) {
        holder.txtTime.setVisibility(View.GONE);
        holder.txtSpeed.setVisibility(View.GONE);
        holder.txtResume.setVisibility(View.VISIBLE);
    }

    /**
     * Reapplies theme colours and the pause and play icons on every bind. This undoes per-status
     * changes on a recycled row, such as the remove icon set by statusFileRemoveInText.
     */
    private void setColorDarkTheme(ViewHolder holder) {
        ColorUtils.getInstance(mContext).getColorManager().setFileNameColor(holder.txtTitle, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(holder.txtPercent, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(holder.txtSpeed, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(holder.txtTime, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(holder.txtResume, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setBackgroundItemListViewColor(holder.pr, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(holder.tvPending, mContext);
        holder.btnPause.setBackgroundDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_download_pause_black));
        holder.btnStart.setBackgroundDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_download_play_black));

    }
}
