/*
 * Shows download tasks (TaskUrl entries) as list rows and changes that shared list when the user
 * acts on a row. getView fills each recycled row through a ViewHolder with the task's size, total
 * time, a relative date from formatTime, an SD-card badge and a type icon, which it looks up in
 * the database by file extension. Each row's click and long-click listeners are handed this
 * adapter and the task. checkEncrypt decides whether to decrypt before openFile, and a missing
 * file leads to a restart dialog. Every list change ends with notifyDataSetChanged. checkAll,
 * unCheckAll and ChoiceToDelete need setDeleteListener called first, and isCheckBox needs
 * realDelete called first.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncrypt;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncryptListener;
import manager.download.app.rubycell.com.downloadmanager.Utils.CryptFile;
import manager.download.app.rubycell.com.downloadmanager.Utils.DeleteUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.PathUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RemovableStorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Widgets.ProgressViewBackground;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class DataAdapter extends BaseAdapter {

    String TAG = DataAdapter.class.getSimpleName();
    /**
     * Set only when the application context is a DownloadManagerApplication; getView, removeHidden
     * and the restart and schedule paths all dereference it.
     */
    DatabaseHelper db;

    /**
     * Caches the row's child views so a recycled row skips findViewById; it is stored as the row
     * view's tag.
     */
    class ViewHolder {
        ProgressViewBackground pr;
        TextView txtTitle;
        TextView txtPercent;
        TextView txtSpeed;
        TextView txtTime;
        TextView txtPending;
        ImageView imvType;
        ImageView imvSD;
        Button btnPause;
        RelativeLayout rlButtons;
    }

    /**
     * Held by reference from the constructor, not copied, so every add, remove, swap and reorder
     * here also changes the caller's list.
     */
    List<TaskUrl> listData;
    private LayoutInflater inflater = null;

    /**
     * Called after check marks change (ChoiceToDelete, checkAll, unCheckAll); it must be set
     * before any of those run.
     */
    showDeleteListener myListener;

    /**
     * The checkbox from the most recent delete dialog built by realDelete; it is null until
     * realDelete has run once.
     */
    CheckBox cbDelete;
    Context mContext;

    /**
     * Root of removable storage, found once at construction; it may be null, and getView then
     * hides the SD badge on every row.
     */
    private String sdPath;
    /**
     * List mode passed to every row listener; the value 1 also turns on the SD badge in getView.
     */
    private int stateTask;
    SettingManager settingManager;

    public DataAdapter(Context mContext, List<TaskUrl> listData, int stateTask) {

        this.mContext = mContext;
        this.listData = listData;
        this.stateTask = stateTask;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (this.mContext.getApplicationContext() instanceof DownloadManagerApplication) {
            db = ((DownloadManagerApplication) this.mContext.getApplicationContext()).getDatabase();
        }

        sdPath = RemovableStorageUtils.findSdPath(mContext);

        settingManager = new SettingManager(mContext);
    }

    //----------------METHOD-IN-CLASS----------------
    public void addItem(TaskUrl taskUrl) {

        // A task counts as a duplicate when both path and name match an entry; duplicates are
        // ignored and new tasks go to the top (index 0).
        boolean isExists = false;

        for (int i = 0; i < listData.size(); i++) {
            if (taskUrl.getPath().equals(listData.get(i).getPath()) && taskUrl.getName().equals(listData.get(i).getName()))
                isExists = true;

        }

        if (!isExists) {
            listData.add(0, taskUrl);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Despite the parameter names, tag is matched against the path and oldFullPath against the
     * name; only the first match is renamed, and the adapter refreshes even when nothing matched.
     */
    public void renameItem(String tag, String oldFullPath, String newFullPath) {

        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getName().equals(oldFullPath) && listData.get(i).getPath().equals(tag)) {
                TaskUrl taskUrl = listData.get(i);
                taskUrl.setName(newFullPath);
                listData.set(i, taskUrl);
                break;
            }
        }

        this.notifyDataSetChanged();
    }

    public void removeItem(TaskUrl taskUrl) {
        listData.remove(taskUrl);
        this.notifyDataSetChanged();
    }

    /**
     * The first argument is not used; an entry matches when its path equals tag3 and its name
     * equals tag2.
     */
    public void removeItem(String tag, String tag2, String tag3) {

        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getPath().equals(tag3) && listData.get(i).getName().equals(tag2)) {
                listData.remove(listData.get(i));
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Both positions must be valid indexes, or Collections.swap throws IndexOutOfBoundsException.
     */
    public void swapList(int position, int position_rs) {
        Collections.swap(listData, position, position_rs);
        this.notifyDataSetChanged();
    }

    //------------END-METHOD-IN-CLASS----------------

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever the list is reordered
        // (addItem, hightLinght, swapList).
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every view property is reset on each call, because a recycled row may still show another
        // task's state.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.m_item_download, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.btnPause = (Button) convertView.findViewById(R.id.item_download_pause);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.item_download_title);
            viewHolder.txtPercent = (TextView) convertView.findViewById(R.id.item_download_percent);
            viewHolder.txtTime = (TextView) convertView.findViewById(R.id.item_download_time);
            viewHolder.txtSpeed = (TextView) convertView.findViewById(R.id.item_download_speed);
            viewHolder.pr = (ProgressViewBackground) convertView.findViewById(R.id.item_download_progress);
            viewHolder.imvType = (ImageView) convertView.findViewById(R.id.item_download_image);
            viewHolder.rlButtons = (RelativeLayout) convertView.findViewById(R.id.item_download_control_third);
            viewHolder.imvSD = (ImageView) convertView.findViewById(R.id.item_download_sd);
            viewHolder.txtPending = (TextView) convertView.findViewById(R.id.tv_pending);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The background is reset first so that a recycled row never keeps an earlier colour.
        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_progress_normal));

        long size = listData.get(position).getSize();
        // Integer division by 1000 truncates; for example, a total time of 90500 becomes 90 before
        // fmtime formats it.
        int curTime = listData.get(position).getTotaltime() / 1000;

        // The pause button is always hidden in this list, though its drawable is still set below.
        viewHolder.btnPause.setVisibility(View.GONE);
        viewHolder.txtTitle.setText(listData.get(position).getName());

        viewHolder.txtPercent.setText(StorageUtils.size(size));
        viewHolder.txtSpeed.setText(StorageUtils.fmtime(curTime));
        viewHolder.txtTime.setText(formatTime(listData.get(position).getDate()));

        if (settingManager.getEnableCustomTheme()) {
            viewHolder.pr.setProgressColor(settingManager.getColorProgressBar());
        }

        // A highlighted task's progress bar is filled at 100 with the navigator colour; the others
        // get their fill colour from the colour manager.
        if (listData.get(position).isHightLight()) {
            viewHolder.pr.setProgressDisplay(mContext.getResources().getColor(R.color.color_navigator_parent), 100);
        } else {
            ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColor(100, viewHolder.pr, mContext);
        }

        if (listData.get(position).isHightLight()) {
            viewHolder.pr.setProgressDisplay(mContext.getResources().getColor(R.color.color_navigator_parent), 100);
        }
        ColorUtils.getInstance(mContext).getColorManager().setFileNameColor(viewHolder.txtTitle, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(viewHolder.txtPercent, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(viewHolder.txtSpeed, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(viewHolder.txtTime, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(viewHolder.txtPending, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setBackgroundItemListViewColor(viewHolder.pr, mContext);
        viewHolder.btnPause.setBackgroundDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_download_pause_black));
        // The SD badge shows only in mode 1, when an SD path exists and the task's path starts
        // with it.
        if (stateTask == 1) {

            if (sdPath != null) {

                if (listData.get(position).getPath().startsWith(sdPath))
                    viewHolder.imvSD.setVisibility(View.VISIBLE);

                else {
                    viewHolder.imvSD.setVisibility(View.GONE);

                }
            } else {
                viewHolder.imvSD.setVisibility(View.GONE);
            }

        } else {
            viewHolder.imvSD.setVisibility(View.GONE);
        }

        // A status of "scheduler" (in any case) gets the schedule long-click listener; any other
        // status, or a null one, gets the normal listener.
        if (listData.size() > 0) {
            if (listData.get(position).getStatus() != null) {
                if (listData.get(position).getStatus().equalsIgnoreCase("scheduler")) {
                    viewHolder.pr.setOnLongClickListener(new DownloadScheduleBtnListener(this, stateTask, listData.get(position)));
                } else {
                    viewHolder.pr.setOnLongClickListener(new DownloadBtnListener(this, stateTask, listData.get(position)));
                }
            } else {
                viewHolder.pr.setOnLongClickListener(new DownloadBtnListener(this, stateTask, listData.get(position)));
            }
        }

        viewHolder.pr.setOnClickListener(new ViewClickListener(this, stateTask, listData.get(position)));

        // The suffix is taken from the file name, and its first character is dropped before it is
        // used as the database lookup key.
        String extension = NetworkUtils.getSuffixFormUrl(listData.get(position).getName()).substring(1);

        String typeFile = db.getType(extension);

        // A checked row shows the check icon in place of its type icon; a type with no match in
        // the chain gets the unknown icon.
        if (listData.get(position).isCheck()) {
            viewHolder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_check));
        } else {
            if (typeFile.equals("document")) {
                viewHolder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_document_grey));
            } else if (typeFile.equals("video")) {
                viewHolder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_video_grey));
            } else if (typeFile.equals("audio")) {
                viewHolder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_music_grey));
            } else if (typeFile.equals("photo")) {
                viewHolder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_photo_grey));
            } else if (typeFile.equals("program")) {
                viewHolder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_software_grey));
            } else if (typeFile.equals("compressed")) {
                viewHolder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_compressed_grey));
            } else {
                viewHolder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_unknown_grey));
            }
        }

        // Tapping the icon marks this task for deletion through a ChooseDeleteClick.
        viewHolder.imvType.setOnClickListener(new ChooseDeleteClick(this, listData.get(position)));
        return convertView;
    }

    /**
     * Expects text shaped like year-month-day, with anything after a space ignored, and compares
     * year, then month, then day against now. It returns at the first field where now is greater.
     * For example, an item from day 28 of month 4 viewed on day 2 of month 5 in the same year
     * gives last_month, and with month 3 it gives "2 " plus the month string. An item dated the
     * same day or later gives date_today.
     */
    public String formatTime(String time) {

        Calendar cal = Calendar.getInstance();
        int year_ = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the one-based month in the stored
        // text.
        int month_ = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DAY_OF_MONTH);

        String[] arrStr = time.split("-");

        int yearItem = Integer.parseInt(arrStr[0]);
        int monthItem = Integer.parseInt(arrStr[1]);

        String[] dateString = arrStr[2].split(" ");
        int dateItem = Integer.parseInt(dateString[0]);

        if (year_ > yearItem) {
            if (year_ - yearItem == 1) {
                return mContext.getResources().getString(R.string.last_year);
            } else {
                return (year_ - yearItem) + " " + mContext.getResources().getString(R.string.year);
            }
        }

        if (month_ > monthItem) {
            if (month_ - monthItem == 1) {
                return mContext.getResources().getString(R.string.last_month);
            } else {
                return (month_ - monthItem) + " " + mContext.getResources().getString(R.string.month);
            }
        }

        if (date > dateItem) {
            if (date - dateItem == 1) {
                return mContext.getResources().getString(R.string.yesterday);
            } else {
                return (date - dateItem) + " " + mContext.getResources().getString(R.string.date);
            }
        }

        return mContext.getResources().getString(R.string.date_today);
    }

    // Set color
    public void hightLinght(String tag, String tag2, String tag3) {

        reSetHightLinght();

        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getName().equals(tag3) && listData.get(i).getPath().equals(tag2)) {
                TaskUrl movie = listData.get(i);
                listData.remove(i);
                listData.add(0, movie);
                listData.get(0).setHightLight(true);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    //-------------------------------------
    // reset color
    final void reSetHightLinght() {
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setHightLight(false);
        }
        this.notifyDataSetChanged();
    }

    //-------------------------------------
    // set Delete
    public void setDeleteListener(showDeleteListener listener) {
        this.myListener = listener;
    }

    //-------------------------------------
    // set status delete
    final void ChoiceToDelete(TaskUrl data) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getName().equals(data.getName()) && listData.get(i).getPath().equals(data.getPath())) {
                listData.get(i).setIsCheck(true);
                myListener.delete();
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    // return true if checkbox is checked
    final boolean isCheckBox() {
        return cbDelete.isChecked();
    }

    //-----------------------------------
    // Method check and decrypt file
    final void checkEncrypt(final TaskUrl taskUrl) {
        final SettingManager sm = new SettingManager(mContext);

        try {
            String filePath = taskUrl.getPath() + "/" + taskUrl.getName();
            File file = new File(filePath);

            // An IOException from the check is printed and reported with a toast; nothing is opened.
            if (CheckEncrypt.checkEncrypt(file, mContext)) {

                MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                        .title(R.string.ask_decrypt_title)
                        .content(R.string.ask_decrypt_content)
                        .negativeText(R.string.ask_decrypt_negative)
                        .neutralText(R.string.ask_decrypt_neutral)
                        .positiveText(R.string.ask_decrypt_positive)

                        .callback(new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                super.onPositive(materialDialog);
                                materialDialog.dismiss();
                                new CryptFile().reverseBit(taskUrl.getPath(), taskUrl.getName(), true, CheckEncrypt.magicCount,
                                        new CheckEncryptListener() {
                                            @Override
                                            public void finishEncrypt() {
                                                openFile(taskUrl, false);
                                            }
                                        }, 1, mContext, taskUrl.getSize());
                            }

                            @Override
                            public void onNegative(MaterialDialog materialDialog) {
                                super.onNegative(materialDialog);
                                materialDialog.dismiss();
                            }

                            @Override
                            public void onNeutral(MaterialDialog materialDialog) {
                                super.onNeutral(materialDialog);
                                Log.d("check_size", " " + taskUrl.getSize());
                                new CryptFile().reverseBit(taskUrl.getPath(), taskUrl.getName(), false, CheckEncrypt.magicCount,
                                        new CheckEncryptListener() {
                                            @Override
                                            public void finishEncrypt() {
                                                openFile(taskUrl, true);

                                            }
                                        }, 1, mContext, taskUrl.getSize());
                                materialDialog.dismiss();
                            }

                        }).build();
                ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(dialog, mContext);

            } else {
                //file is not encrypted
                openFile(taskUrl, false);
            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.decrypt_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same encryption check as checkEncrypt. An encrypted file needs confirmation through
     * RemoveHiddenDialogCallback; otherwise the hidden state is removed at once.
     */
    final void checkEncryptRemove(final TaskUrl taskUrl) {

        try {
            String filePath = taskUrl.getPath() + "/" + taskUrl.getName();
            File file = new File(filePath);

            if (CheckEncrypt.checkEncrypt(file, mContext)) {

                MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                        .title(R.string.ask_decrypt_title)
                        .content(R.string.ask_decrypt_content_remove_hidden)
                        .negativeText(R.string.action_cancel)
                        .positiveText(R.string.action_ok)
                        .callback(new RemoveHiddenDialogCallback(this, taskUrl))
                        .build();
                ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(dialog, mContext);

            } else {

                removeHidden(taskUrl);
            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.decrypt_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works out the path without the hidden suffix and updates the database row for the task's
     * URL. It then drops the task from the list and broadcasts ACTION_UPDATE type 34 with the
     * task's URL, name and path as they were before the change.
     */
    final void removeHidden(TaskUrl taskUrl) {

        String nameTask = taskUrl.getName();
        String pathWithSuffix = taskUrl.getPath() + "/" + nameTask;

        String fullPath = PathUtils.getPathForRemoveHiddenFromSuffix(mContext, pathWithSuffix);

        // removes the hidden suffix from the filepath saved in the database
        db.removeHidden(mContext, taskUrl.getUrl(), fullPath);

        for (int i = 0; i < listData.size(); i++) {
            // Compares by identity (==), so only this exact object is removed, not an equal copy.
            if (listData.get(i) == taskUrl) {
                listData.remove(i);
            }
        }

        this.notifyDataSetChanged();

        Intent updateIntent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        updateIntent.putExtra("type", 34);
        updateIntent.putExtra("url", taskUrl.getUrl());
        updateIntent.putExtra("name", taskUrl.getName());
        updateIntent.putExtra("path", taskUrl.getPath());
        mContext.sendBroadcast(updateIntent);

    }

    /**
     * When temp is true, the file opened is the "(tempADA)"-prefixed copy; for example, path /d
     * and name a.pdf give /d/(tempADA)a.pdf. The MIME type comes from the extension and may be
     * null for an unknown one.
     */
    final void openFile(TaskUrl taskUrl, boolean temp) {

        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(taskUrl.getPath() + "/" + taskUrl.getName());
        File temFile;

        if (temp) {
            temFile = new File(taskUrl.getPath() + "/(tempADA)" + taskUrl.getName());
        } else {
            temFile = new File(taskUrl.getPath() + "/" + taskUrl.getName());
        }

        if (temFile.exists()) {

            String url = Uri.fromFile(temFile).toString();
            String extension = MimeTypeMap.getFileExtensionFromUrl((url));
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(extension);

            intent.setDataAndType(Uri.fromFile(temFile), mimeType);

            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

            // When at least one activity can handle the intent, a chooser is shown; when none can,
            // a dialog says no app can open the file.
            if (list.size() > 0) {

                Log.d(TAG, "some apps can handle this file");
                mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.alert_title_choice)));

            } else {

                Log.d(TAG, "no app can handle this file");

                MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                        .title(R.string.alert_title_no_app)
                        .content(R.string.alert_content_choice)
                        .positiveText(R.string.alert_btn_close)
                        .build();
                ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(dialog, mContext);
            }

        } else {
            // When the temp copy is missing but the original still exists, only an error toast is
            // shown. When the file is missing in every other case, the restart dialog is offered.
            if (temp) {

                if (file.exists()) {

                    Toast.makeText(mContext, R.string.decrypt_error, Toast.LENGTH_LONG).show();

                } else {

                    removeTask(taskUrl);
                }
            } else {
                removeTask(taskUrl);
            }
        }
    }

    /**
     * Builds the missing-file dialog, whose restart button is handled by RemoveTaskCallback. The
     * local settingManager shadows the field of the same name.
     */
    private void removeTask(TaskUrl taskUrl) {
        final SettingManager settingManager = new SettingManager(mContext);

        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title(R.string.alert_title_missing_file)
                .content(R.string.alert_content_missing_file)
                .negativeText(R.string.alert_btn_close)
                .positiveText(R.string.menu_bottom_restart)
                .callback(new RemoveTaskCallback(this, settingManager, taskUrl))
                .build();

        ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(dialog, mContext);
    }

    /**
     * Makes sure the download service is running, then reloads the task from the database by name
     * and path. It starts the ADD_URL activity with the stored URL, the WebView cookies for that
     * URL, and the stored path, name and status.
     */
    private void restartDownloadWithSettings(TaskUrl taskUrl) {

        checkService();

        TaskUrl task = this.db.getTaskByName(taskUrl.getName(), taskUrl.getPath());

        CookieManager cookieManager = CookieManager.getInstance();
        String result = cookieManager.getCookie(task.getUrl());

        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ADD_URL");
        intent.putExtra("url", task.getUrl());
        intent.putExtra("cookies", result);
        intent.putExtra("path", task.getPath());
        intent.putExtra("name", task.getName());
        intent.putExtra("status", task.getStatus());
        mContext.startActivity(intent);
    }

    //-------------------------------
    // Check service is run?

    final void checkService() {

        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        boolean serviceStopped = true;

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadService.class.getName().equalsIgnoreCase(service.service.getClassName())) {
                serviceStopped = false;
            }
        }

        if (serviceStopped) {
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intent.putExtra("type", 2);
            mContext.startService(intent);
        }
    }

    //-------------------------------
    public void checkAll() {
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setIsCheck(true);
        }
        myListener.delete();
        this.notifyDataSetChanged();
    }

    /**
     * Clears every check mark, then notifies the listener once, even when the list is empty.
     */
    public void unCheckAll() {
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setIsCheck(false);
        }
        myListener.delete();
        this.notifyDataSetChanged();
    }

    //-------------------------
    // Real delete task and file by checked checkbox
    public void realDelete() {
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(R.layout.m_dialog_delete, true)
                .title(R.string.dialog_title_confirm)
                .positiveText(R.string.alert_btn_delete)
                .negativeText(R.string.alert_btn_no)
                .callback(new RealDeleteCallback(this)
                ).build();
        ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(dialog, mContext);

        ColorUtils.getInstance(mContext).getColorManager().setColorTextViewForMaterialDialog(dialog, mContext,
                new int[]{R.id.dialog_delete_title, R.id.dialog_delete_from_memory});
        DeleteUtils.confirmDeleteFile(dialog);
        cbDelete = DeleteUtils.returnCheckboxDialogDelete();
    }

    // Method Schedule for all item in list download
    public void scheduleDownloadAll() {

        for (int i = 0; i < listData.size(); i++) {
            startDownloadScheduleAll(listData.get(i));
        }
    }

    // start download schedule for all item list download
    private void startDownloadScheduleAll(TaskUrl taskUrl) {
        checkService();
        TaskUrl taskDownload = db.getTaskByName(taskUrl.getName(), taskUrl.getPath());

        if (taskDownload != null) {
            db.deleteTask(taskDownload.getId());
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intent.putExtra("type", 6);
            intent.putExtra("url", taskUrl.getUrl());
            intent.putExtra("path", taskUrl.getPath());
            intent.putExtra("name", taskUrl.getName());
            intent.putExtra("pausing", "NO");
            intent.putExtra("devisible", String.valueOf(taskUrl.getPauseable()));
            intent.putExtra("total_size", String.valueOf(taskUrl.getSize()));
            intent.putExtra("number_thread", String.valueOf(taskUrl.getNumberthread()));
            intent.putExtra("hidden", taskUrl.getHidden());
            intent.putExtra("status", taskUrl.getStatus());
            mContext.startService(intent);

            Intent updateIntent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
            updateIntent.putExtra("type", 22);
            updateIntent.putExtra("url", taskUrl.getUrl());
            updateIntent.putExtra("path", taskUrl.getPath());
            updateIntent.putExtra("name", taskUrl.getName());
            updateIntent.putExtra("hidden", taskUrl.getHidden());

            mContext.sendBroadcast(updateIntent);
            this.notifyDataSetChanged();
        }
    }

}
