/*
 * Binds a list of download tasks to list rows and carries out the actions the rows trigger:
 * opening, pausing, resuming, restarting, unhiding and deleting. getView reads each task's status
 * string ("done", "erorr", "doing", "pausing", "scheduler" or any other value) and picks the
 * texts, progress colour, visible buttons and long-click listener for that row. Separate listener
 * objects receive this adapter and call back into its package-level methods. Those methods send
 * intents to DownloadService, along with an ACTION_UPDATE broadcast, or change the database and
 * the shared listData before refreshing. The selection methods call myListener, so
 * setDeleteListener must run first.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.rubycell.apps.internet.download.manager.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncrypt;
import manager.download.app.rubycell.com.downloadmanager.Utils.DeleteUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.PathUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RemovableStorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Widgets.ProgressViewBackground;
import manager.download.app.rubycell.com.downloadmanager.manager.DialogManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

/**
 * Rows are recycled through a holder stored in the view's tag, so every visible property that any
 * status branch changes has to be set again on each bind.
 */
public class AllDataAdapter extends BaseAdapter {

    String TAG = AllDataAdapter.class.getSimpleName();
    Context mContext;
    /**
     * The caller's list is stored without copying, so every add, remove or flag change made here
     * also shows up for whoever passed it in.
     */
    List<TaskDisplay> listData;


    private LayoutInflater inflater = null;
    /**
     * Set only by realDelete and deleteAllFileCompleted, from the checkbox inside the delete
     * dialog they open; it stays null until one of them has run.
     */
    CheckBox cbDelete;

    /**
     * Assigned only when the application context is a DownloadManagerApplication; getView,
     * removeHidden, restartDownload1 and deleteAllFileCompleted all read it and depend on that
     * case.
     */
    DatabaseHelper db;
    SettingManager settingManager;
    /**
     * Root of removable storage found at construction; it may be null, and getView checks for that
     * before comparing paths against it.
     */
    private String sdPath;
    private static final byte[] ivBytes = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    public AllDataAdapter(Context mContext, List<TaskDisplay> listData) {
        this.mContext = mContext;
        this.listData = listData;
        // The inflater is fetched once here and reused for every new row in getView.
        inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        if (this.mContext.getApplicationContext() instanceof
                DownloadManagerApplication) {
            db = ((DownloadManagerApplication) this.mContext.getApplicationContext()).getDatabase();
        }
        settingManager = new SettingManager(this.mContext);
        // The SD root is looked up once, so a card inserted or removed later is not reflected
        // until a new adapter is built.
        sdPath = RemovableStorageUtils.findSdPath(mContext);
    }

    /**
     * Removes by equals on TaskDisplay, so only the first element equal to td is dropped.
     */
    public void removeItem(TaskDisplay td) {
        listData.remove(td);
        this.notifyDataSetChanged();
    }


    /**
     * New tasks go to index 0 so the most recent download is listed first; existing positions
     * shift by one.
     */
    public void addItem(TaskDisplay display) {
        listData.add(0, display);
        this.notifyDataSetChanged();
    }

    /**
     * Only the first task whose current name and path both match is renamed. The object is changed
     * in place, so the set call puts back the same reference. The view is refreshed even when
     * nothing matched.
     */
    public void renameItem(String path, String name, String rename) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getName().equals(name) && listData.get(i).getPath().equals(path)) {
                TaskDisplay taskDisplay = listData.get(i);
                taskDisplay.setName(rename);
                listData.set(i, taskDisplay);
                break;
            }
        }

        this.notifyDataSetChanged();
    }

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
        // The position doubles as the id, so ids change whenever addItem or a removal shifts the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Display mode flag: false shows "percent% of total" and true shows "downloaded/total" for
        // the in-progress, paused and error states.
        boolean b = settingManager.getChangeDisplay();
        // Views are looked up only for a freshly inflated row; a recycled row gets the holder back
        // from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.m_item_download, parent,
                    false);

            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.item_download_title);
            holder.txtPercent = (TextView) convertView
                    .findViewById(R.id.item_download_percent);
            holder.txtSpeed = (TextView) convertView
                    .findViewById(R.id.item_download_speed);
            holder.txtTime = (TextView) convertView
                    .findViewById(R.id.item_download_time);
            holder.btnPause = (Button) convertView
                    .findViewById(R.id.item_download_pause);
            holder.btnStart = (Button) convertView
                    .findViewById(R.id.item_download_continue);
            holder.pr = (ProgressViewBackground) convertView
                    .findViewById(R.id.item_download_progress);
            holder.imvType = (ImageView) convertView.findViewById(R.id.item_download_image);
            holder.llDownloadStatus = (LinearLayout) convertView.findViewById(R.id.ll_download_status);
            holder.tvPending = (TextView) convertView.findViewById(R.id.tv_pending);
            holder.rlButtons = (RelativeLayout) convertView.findViewById(R.id.item_download_control_third);
            holder.imvSD = (ImageView) convertView.findViewById(R.id.item_download_sd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may still have the pending label showing from an earlier "doing" task, so
        // both views are reset before any branch runs.
        holder.llDownloadStatus.setVisibility(View.VISIBLE);
        holder.tvPending.setVisibility(View.GONE);

        holder.txtTitle.setText(listData.get(position).getName());
        ColorUtils.getInstance(mContext).getColorManager().setFileNameColor(holder.txtTitle, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(holder.txtPercent, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(holder.txtSpeed, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(holder.txtTime, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setBackgroundItemListViewColor(holder.pr, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setDetailInfoColor(holder.tvPending, mContext);

        holder.btnPause.setBackgroundDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_download_pause_black));
        holder.btnStart.setBackgroundDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_download_play_black));

        String status = listData.get(position).getStatus();

        // Dates without a '-' are shown as stored; those with one are passed to formatTime to
        // become a relative label such as yesterday or last month.
        if (!listData.get(position).getDate().contains("-")) {
            holder.txtTime.setText(listData.get(position).getDate());
        } else {

            holder.txtTime.setText(formatTime(listData.get(position).getDate()));
        }

        // A speed string without an 's' is treated as a raw integer byte count and formatted by
        // StorageUtils.speed_fm. Otherwise it is assumed to be already formatted and is shown as
        // is. In the first case Long.parseLong needs a plain integer.
        if (!listData.get(position).getSpeed().contains("s")) {
            long speed = Long.parseLong(listData.get(position).getSpeed());
            holder.txtSpeed.setText(StorageUtils.speed_fm(speed));
        } else {
            holder.txtSpeed.setText(listData.get(position).getSpeed());
        }
        // A finished task shows its total size instead of a percentage, a full progress colour
        // and, when a time is stored, the elapsed time in place of the speed.
        if (status.equals("done")) {
            holder.txtPercent.setText(listData.get(position).getPercentage());
            holder.txtPercent.setText(StorageUtils.size(listData.get(position).getSize()));
            ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColor(100, holder.pr, mContext);
            if (listData.get(position).getTime() != null) {
                // The stored time is a numeric string in milliseconds; dividing by 1000 hands
                // fmtime whole seconds, so 65000 becomes 65.
                holder.txtSpeed.setText(StorageUtils.fmtime(Long.parseLong(listData.get(position).getTime()) / 1000));
            }
            holder.btnPause.setVisibility(View.GONE);
            holder.btnStart.setVisibility(View.GONE);
            // Both buttons are hidden for a finished row, so only the click and long-click on the
            // progress area stay active.
            holder.pr.setOnLongClickListener(new DownloadBtnListenerDone(this, listData.get(position)));

        } else if (status.equals("erorr")) {

            // The downloaded byte count is scaled to GB, MB or KB, picking the largest unit that
            // gives at least 1, only to decide zero-padding. For example 5,242,880 bytes is 5 MB,
            // and 5 < 10 sets p2 to "0". The KB branch uses integer division, so 2,500 bytes gives
            // 2.
            long byteDownload = listData.get(position).getDownloadedSize();
            float size = 0;
            String p2 = "";
            if (byteDownload / (1024 * 1024 * 1024) > 0) {
                size = byteDownload / (float) (1024 * 1024 * 1024);
            } else if (byteDownload / (1024 * 1024) > 0) {
                size = byteDownload / (float) (1024 * 1024);
            } else if (byteDownload / (1024) > 0) {
                size = byteDownload / (1024);
            } else {
                size = byteDownload;
            }
            if (size < 10) {
                p2 = "0";
            }
            // The total size gets the same scaling and padding as the downloaded size, with the
            // result in p3.
            long byteDownload2 = listData.get(position).getSize();
            float size2 = 0;
            String p3 = "";
            if (byteDownload2 / (1024 * 1024 * 1024) > 0) {
                size2 = byteDownload2 / (float) (1024 * 1024 * 1024);
            } else if (byteDownload2 / (1024 * 1024) > 0) {
                size2 = byteDownload2 / (float) (1024 * 1024);
            } else if (byteDownload2 / (1024) > 0) {
                size2 = byteDownload2 / (1024);
            } else {
                size2 = byteDownload2;
            }
            if (size2 < 10) {
                p3 = "0";
            }
            if (!b) {
                holder.txtPercent.setText(listData.get(position).getPercent()
                        + "% of " + StorageUtils.size(listData.get(position).getSize()));
            } else {
                holder.txtPercent.setText(p2 + StorageUtils.size(listData.get(position).getDownloadedSize()) + "/" + p3 + StorageUtils.size(listData.get(position).getSize()));
                // The two leading spaces separate the speed from the longer "downloaded/total"
                // text. The pending check further down ignores them.
                holder.txtSpeed.setText("  " + holder.txtSpeed.getText());
            }
            // Error rows are drawn with the error progress colour using argument 0; the fallback
            // branch for unknown statuses uses 1.
            ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColorError(mContext, holder.pr, 0);
            if (listData.get(position).getTime() != null) {
                holder.txtSpeed.setText(StorageUtils.fmtime(Long.parseLong(listData.get(position).getTime()) / 1000));
            }
            holder.btnPause.setVisibility(View.GONE);
            holder.btnStart.setVisibility(View.GONE);
            holder.pr.setOnLongClickListener(new DownloadBtnListenerError(this,
                    listData.get(position), position));
        } else if (status.equals("doing")) {

            long byteDownload = listData.get(position).getDownloadedSize();
            float size = 0;
            String p2 = "";
            if (byteDownload / (1024 * 1024 * 1024) > 0) {
                size = byteDownload / (float) (1024 * 1024 * 1024);
            } else if (byteDownload / (1024 * 1024) > 0) {
                size = byteDownload / (float) (1024 * 1024);
            } else if (byteDownload / (1024) > 0) {
                size = byteDownload / (1024);
            } else {
                size = byteDownload;
            }
            if (size < 10) {
                p2 = "0";
            }
            long byteDownload2 = listData.get(position).getSize();
            float size2 = 0;
            String p3 = "";
            if (byteDownload2 / (1024 * 1024 * 1024) > 0) {
                size2 = byteDownload2 / (float) (1024 * 1024 * 1024);
            } else if (byteDownload2 / (1024 * 1024) > 0) {
                size2 = byteDownload2 / (float) (1024 * 1024);
            } else if (byteDownload2 / (1024) > 0) {
                size2 = byteDownload2 / (1024);
            } else {
                size2 = byteDownload2;
            }
            if (size2 < 10) {
                p3 = "0";
            }
            if (!b) {
                holder.txtPercent.setText(listData.get(position).getPercent()
                        + "% of " + StorageUtils.size(listData.get(position).getSize()));
            } else {
                holder.txtPercent.setText(p2 + StorageUtils.size(listData.get(position).getDownloadedSize()) + "/" + p3 + StorageUtils.size(listData.get(position).getSize()));
                holder.txtSpeed.setText("  " + holder.txtSpeed.getText());
            }
            ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColor(listData.get(position).getPercent(), holder.pr, mContext);
            holder.btnPause.setVisibility(View.VISIBLE);
            holder.btnStart.setVisibility(View.GONE);

            // The pending label replaces the status row only when the percent is 0 and the speed
            // text starts with '0'. Leading spaces added in the alternate display mode are
            // skipped.
            if (listData.get(position).getPercent() == 0 && holder.txtSpeed.getText().toString().trim().startsWith("0")) {
                holder.llDownloadStatus.setVisibility(View.GONE);
                holder.tvPending.setVisibility(View.VISIBLE);
            } else {
                holder.llDownloadStatus.setVisibility(View.VISIBLE);
                holder.tvPending.setVisibility(View.GONE);
            }

            holder.pr.setOnLongClickListener(new DownloadBtnListenerDownloading(this, listData.get(position)));
        } else if (status.equals("pausing")) {
            long byteDownload = listData.get(position).getDownloadedSize();
            float size = 0;
            String p2 = "";
            if (byteDownload / (1024 * 1024 * 1024) > 0) {
                size = byteDownload / (float) (1024 * 1024 * 1024);
            } else if (byteDownload / (1024 * 1024) > 0) {
                size = byteDownload / (float) (1024 * 1024);
            } else if (byteDownload / (1024) > 0) {
                size = byteDownload / (1024);
            } else {
                size = byteDownload;
            }
            if (size < 10) {
                p2 = "0";
            }

            long byteDownload2 = listData.get(position).getSize();
            float size2 = 0;
            String p3 = "";
            if (byteDownload2 / (1024 * 1024 * 1024) > 0) {
                size2 = byteDownload2 / (float) (1024 * 1024 * 1024);
            } else if (byteDownload2 / (1024 * 1024) > 0) {
                size2 = byteDownload2 / (float) (1024 * 1024);
            } else if (byteDownload2 / (1024) > 0) {
                size2 = byteDownload2 / (1024);
            } else {
                size2 = byteDownload2;
            }
            if (size2 < 10) {
                p3 = "0";
            }
            if (!b) {
                holder.txtPercent.setText(listData.get(position).getPercent()
                        + "% of " + StorageUtils.size(listData.get(position).getSize()));
            } else {
                holder.txtPercent.setText(p2 + StorageUtils.size(listData.get(position).getDownloadedSize()) + "/" + p3 + StorageUtils.size(listData.get(position).getSize()));
                holder.txtSpeed.setText("  " + holder.txtSpeed.getText());
            }
            ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColor(listData.get(position).getPercent(), holder.pr, mContext);
            holder.btnPause.setVisibility(View.GONE);
            holder.btnStart.setVisibility(View.VISIBLE);
            holder.pr.setOnLongClickListener(new DownloadBtnListenerPause(this, listData.get(position)));
        } else if (status.equals("scheduler")) {

            long byteDownload = listData.get(position).getDownloadedSize();
            float size = 0;
            String p2 = "";
            if (byteDownload / (1024 * 1024 * 1024) > 0) {
                size = byteDownload / (float) (1024 * 1024 * 1024);
            } else if (byteDownload / (1024 * 1024) > 0) {
                size = byteDownload / (float) (1024 * 1024);
            } else if (byteDownload / (1024) > 0) {
                size = byteDownload / (1024);
            } else {
                size = byteDownload;
            }
            if (size < 10) {
                p2 = "0";
            }
            long byteDownload2 = listData.get(position).getSize();
            float size2 = 0;
            String p3 = "";
            if (byteDownload2 / (1024 * 1024 * 1024) > 0) {
                size2 = byteDownload2 / (float) (1024 * 1024 * 1024);
            } else if (byteDownload2 / (1024 * 1024) > 0) {
                size2 = byteDownload2 / (float) (1024 * 1024);
            } else if (byteDownload2 / (1024) > 0) {
                size2 = byteDownload2 / (1024);
            } else {
                size2 = byteDownload2;
            }
            if (size2 < 10) {
                p3 = "0";
            }
            holder.txtPercent.setText("schedule");
            ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColor(100, holder.pr, mContext);
            if (listData.get(position).getTime() != null) {
                holder.txtSpeed.setText(StorageUtils.fmtime(Long.parseLong(listData.get(position).getTime()) / 1000));
            }
            holder.btnPause.setVisibility(View.GONE);
            holder.btnStart.setVisibility(View.GONE);
            holder.pr.setOnLongClickListener(new DownloadBtnListenerDone(this, listData.get(position)));
        } else {
            ColorUtils.getInstance(mContext).getColorManager().setProgressDisplayColorError(mContext, holder.pr, 1);
            holder.pr.setOnLongClickListener(new DownloadBtnListenerError(this, listData.get(position), position));
        }
        // The SD-card badge appears only on finished tasks whose folder path starts with the
        // detected removable-storage root.
        if (status.equals("done")) {
            if (sdPath != null) {
                if (listData.get(position).getPath().startsWith(sdPath)) {
                    holder.imvSD.setVisibility(View.VISIBLE);
                } else {
                    holder.imvSD.setVisibility(View.GONE);
                }
            } else {
                holder.imvSD.setVisibility(View.GONE);
            }
        } else {
            holder.imvSD.setVisibility(View.GONE);
        }

        // Each listener receives this adapter and the row position or task at bind time, and they
        // are replaced on every bind so recycled rows never keep listeners from an earlier task.
        holder.btnPause.setOnClickListener(new ViewClickListener1(this, position, listData));
        holder.btnStart.setOnClickListener(new ViewClickListener2(this, position, listData));
        holder.pr.setOnClickListener(new ViewClickListener(this, position, listData.get(position)));
        // The first character of the suffix taken from the file name is dropped before the
        // database maps the remainder to a category; any category not matched below gets the
        // unknown icon.
        String suffix1 = NetworkUtils.getSuffixFormUrl(listData.get(position).getName());
        String suffix = suffix1.substring(1);
        String type = db.getType(suffix);
        // A task marked for deletion shows the check icon in place of its type icon, which is how
        // selection is drawn.
        if (listData.get(position).isclick() == true) {
            holder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_check));
        } else {
            if (type.equals("document")) {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_document_grey));
            } else if (type.equals("video")) {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_video_grey));
            } else if (type.equals("audio")) {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_music_grey));
            } else if (type.equals("photo")) {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_photo_grey));
            } else if (type.equals("program")) {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_software_grey));
            } else if (type.equals("compressed")) {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_compressed_grey));
            } else

            {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(mContext).getDrawable(R.drawable.na_ic_unknown_grey));
            }
        }

        // Tapping the type icon passes the task to ChooseDeleteClick, the entry point for
        // selecting rows.
        holder.imvType.setOnClickListener(new ChooseDeleteClick(this, listData.get(position)));
        return convertView;
    }

    /**
     * cbDelete stays null until realDelete or deleteAllFileCompleted has assigned it.
     */
    final boolean isCheckBox() {
        return cbDelete.isChecked();
    }


    final void watchProperty(TaskDisplay display) {
        DialogManager dialog = new DialogManager(mContext);
        dialog.callPropertyDialog(display);
    }


    /**
     * Expects "year-month-day" with an optional " time" after the day. Fields are compared against
     * today in order (year, then month, then day), and the first larger current field decides the
     * label. For example, being 2 years later gives "2 " plus the year string, 1 month later gives
     * last_month, and the same day gives date_today. A later month in an earlier year never
     * reaches the month check.
     */
    public String formatTime(String date) {
        Calendar today = Calendar.getInstance();
        int yearCur = today.get(Calendar.YEAR);
        int monthCur = today.get(Calendar.MONTH) + 1;
        int dateCur = today.get(Calendar.DAY_OF_MONTH);
        String rs = date;
        int year, month, day;
        try {
            String[] parts = date.split("-");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
            day = Integer.parseInt(parts[2].split(" ")[0]);
            // A difference of exactly one unit uses the "last ..." or yesterday string; larger
            // gaps prefix the count.
            if (yearCur > year) {
                if ((yearCur - year) == 1) {
                    rs = mContext.getResources().getString(R.string.last_year);
                } else {
                    rs = (yearCur - year) + " " + mContext.getResources().getString(R.string.year);
                }
            } else if (monthCur > month) {
                if ((monthCur - month) == 1) {
                    rs = mContext.getResources().getString(R.string.last_month);
                } else {
                    rs = (monthCur - month) + " " + mContext.getResources().getString(R.string.month);
                }
            } else if (dateCur > day) {
                if ((dateCur - day) == 1) {
                    rs = mContext.getResources().getString(R.string.yesterday);
                } else {
                    rs = (dateCur - day) + " " + mContext.getResources().getString(R.string.date);
                }
            } else if (dateCur >= day) {
                rs = mContext.getResources().getString(R.string.date_today);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }


    /**
     * @param display : For encryption
     */
    final void checkEncrypt(TaskDisplay display) {
        // An encrypted file first asks the user through a dialog. Any other file is opened
        // directly without the temp copy. An IOException from the check is logged and reported
        // with a toast.
        try {
            // The file is located by joining the task's folder and name with '/'; the encryption
            // check reads that file and may throw IOException.
            File file = new File(display.getPath() + "/" + display.getName());
            boolean isEncrypt = CheckEncrypt.checkEncrypt(file, mContext);
            if (isEncrypt) {
                h dialogCheckEncrypt = new m(mContext).
                        a(R.string.ask_decrypt_title).
                        c(R.string.ask_decrypt_content).
                        k(R.string.ask_decrypt_negative).
                        j(R.string.ask_decrypt_neutral).
                        i(R.string.ask_decrypt_positive).
                        a(new DecryptDialogListener(this, display)).b();
                ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(dialogCheckEncrypt, mContext);
            } else {
                openFile(display, false);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.decrypt_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param display : for removing the hidden state of a file
     */
    final void checkEncryptRemove(TaskDisplay display) {
        new SettingManager(mContext);
        try {
            File file = new File(display.getPath() + "/" + display.getName());
            boolean isEncrypt = CheckEncrypt.checkEncrypt(file, mContext);
            // An encrypted file first shows a confirmation dialog handled by
            // RemoveHiddenDialogListener; any other file goes straight to removeHidden.
            if (isEncrypt) {
                h dialogCheckEncrypt = new m(mContext).
                        a(R.string.ask_decrypt_title).
                        c(R.string.ask_decrypt_content_remove_hidden).
                        k(R.string.action_cancel).
                        i(R.string.action_ok).
                        a(new RemoveHiddenDialogListener(this, display)).b();
                ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(dialogCheckEncrypt, mContext);
            } else {
                removeHidden(display);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works out the visible destination folder, updates the database, drops the row, moves the
     * file and broadcasts the change, in that order. The broadcast carries the task's old path and
     * type 33.
     */
    final void removeHidden(TaskDisplay display) {
        String source = display.getName();
        String sourcePath = display.getPath();

        String path = sourcePath + "/" + source;

        // PathUtils maps the full hidden path to a destination folder. The database is updated
        // with that folder before the file name is appended for the move target.
        path = PathUtils.getPathForRemoveHiddenFromSuffix(mContext, path);

        db.removeHidden(mContext, display.getUrl(), path);
        path += "/" + source;
        Log.d(TAG, "remove hidden: " + sourcePath + "/" + source + " --- " + path);
        for (int i = 0; i < listData.size(); i++) {
            // Matches by reference, not equals, so only the exact object passed in is removed from
            // the list.
            if (listData.get(i) == display) {
                listData.remove(i);
            }
        }
        notifyDataSetChanged();
        // The move runs after the row is already gone from the list, so the screen updates before
        // the file transfer finishes.
        StorageUtils.moveFile(sourcePath + "/" + source, path);
        Intent broadcast = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        broadcast.putExtra("type", 33);
        broadcast.putExtra("url", display.getUrl());
        broadcast.putExtra("name", display.getName());
        broadcast.putExtra("path", display.getPath());
        mContext.sendBroadcast(broadcast);
    }


    /**
     * @param display : for open file from external app
     */
    final void openFile(TaskDisplay display, boolean isTemp) {
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);

        File decryptedFile = new File(display.getPath() + "/" + display.getName());
        File tempFile;
        if (isTemp) {
            tempFile = new File(display.getPath() + "/" + "(tempADA)" + display.getName());
        } else {
            tempFile = new File(display.getPath() + "/" + display.getName());
        }
        Uri uriToOpen;
        if (tempFile.exists()) {
            uriToOpen = Uri.fromFile(tempFile);
            // The MIME type comes from the file extension via MimeTypeMap. The chooser opens only
            // if at least one activity resolves the intent; otherwise a no-app dialog is shown.
            String suffix1 = NetworkUtils.getSuffixFormUrl(tempFile.getName());
            String suffix = suffix1.substring(1);
            String typeFile = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
            intent.setDataAndType(uriToOpen, typeFile);
            List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, 0);
            if (resolveInfo.size() > 0) {
                Log.d(TAG, "some apps can handle this file");
                mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.alert_title_choice)));
            } else {
                Log.d(TAG, "no app can handle this file");
                h dialog = new m(mContext).a(R.string.alert_title_no_app).
                        c(R.string.alert_content_choice).e(R.color.color_dialog_text_content).i(R.string.alert_btn_close).b();
                ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(dialog, mContext);
            }
        } else {
            // When a temp copy is missing but the original file exists, the copy was not produced
            // and a decrypt error toast is shown. In every other missing case the user is offered
            // the missing-file dialog.
            if (isTemp) {
                if (decryptedFile.exists()) {
                    Toast.makeText(mContext, R.string.decrypt_error, Toast.LENGTH_LONG).show();
                } else {
                    removeTask(display);
                }
            } else {
                removeTask(display);
            }
        }
    }

    /**
     * Shows the missing-file dialog with close and restart choices; RemoveTaskDialogListener gets
     * a fresh SettingManager and the task to act on.
     */
    private void removeTask(TaskDisplay display) {
        SettingManager settingManager = new SettingManager(mContext);
        Log.d(TAG, "missing files");
        h dialog = new m(mContext).
                a(R.string.alert_title_missing_file).
                c(R.string.alert_content_missing_file).
                k(R.string.alert_btn_close).
                i(R.string.menu_bottom_restart).
                a(new RemoveTaskDialogListener(this, settingManager, display)).
                b();
        ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(dialog, mContext);
    }

    /**
     * Restarts only when a stored task matches the name and path; that record is deleted before
     * the service is asked to download again. If no record matches, nothing is sent. Unlike
     * restartDownload, the current status is also passed.
     */
    final void restartDownload1(TaskDisplay display, Context context) {
        BottomSheetUtils.checkService(context);
        long size = display.getSize();
        int pause = display.getPause();
        int number = display.getNumber();
        TaskUrl task = db.getTaskByName(display.getName(), display.getPath());
        if (task != null) {
            db.deleteTask(task.getId());
            Intent service = new Intent(mContext, DownloadService.class);
            service.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            service.putExtra("type", 6);
            service.putExtra("url", display.getUrl());
            service.putExtra("path", display.getPath());
            service.putExtra("name", display.getName());
            service.putExtra("pausing", "NO");
            // The service reads the pause count, total size and thread count as strings, so each
            // number is converted with String.valueOf.
            service.putExtra("devisible", String.valueOf(pause));
            service.putExtra("total_size", String.valueOf(size));
            service.putExtra("number_thread", String.valueOf(number));
            service.putExtra("hidden", display.getHidden());
            service.putExtra("status", display.getStatus());
            Log.d("check_hidden_restart", " " + display.getHidden());
            mContext.startService(service);

            Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
            intent.putExtra("type", 19);
            intent.putExtra("url", display.getUrl());
            intent.putExtra("name", display.getName());
            intent.putExtra("path", display.getPath());
            intent.putExtra("hidden", display.getHidden());
            mContext.sendBroadcast(intent);
        }

    }

    /**
     * Sends the same restart request as restartDownload1 (service type 6, broadcast type 19) but
     * touches no database record and omits the status extra.
     */
    final void restartDownload(TaskDisplay display, Context context) {
        BottomSheetUtils.checkService(context);
        long size = display.getSize();
        int pause = display.getPause();
        int number = display.getNumber();
        Intent service = new Intent(mContext, DownloadService.class);
        service.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        service.putExtra("type", 6);
        service.putExtra("url", display.getUrl());
        service.putExtra("path", display.getPath());
        service.putExtra("name", display.getName());
        service.putExtra("pausing", "NO");
        service.putExtra("devisible", String.valueOf(pause));
        service.putExtra("total_size", String.valueOf(size));
        service.putExtra("number_thread", String.valueOf(number));
        service.putExtra("hidden", display.getHidden());

        mContext.startService(service);

        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent.putExtra("type", 19);
        intent.putExtra("url", display.getUrl());
        intent.putExtra("name", display.getName());
        intent.putExtra("path", display.getPath());
        intent.putExtra("hidden", display.getHidden());
        mContext.sendBroadcast(intent);

    }

    /**
     * Asks the service to resume with type 5, then broadcasts type 14 so listeners can update the
     * row state.
     */
    final void continueDownload(TaskDisplay display, Context context) {
        BottomSheetUtils.checkService(context);
        Intent continueDownload = new Intent(mContext, DownloadService.class);
        continueDownload.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        continueDownload.putExtra("type", 5);
        continueDownload.putExtra("url", display.getUrl());
        continueDownload.putExtra("path", display.getPath());
        continueDownload.putExtra("name", display.getName());
        continueDownload.putExtra("hidden", display.getHidden());
        mContext.startService(continueDownload);

        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent.putExtra("type", 14);
        intent.putExtra("url", display.getUrl());
        intent.putExtra("name", display.getName());
        intent.putExtra("path", display.getPath());
        intent.putExtra("hidden", display.getHidden());
        mContext.sendBroadcast(intent);
    }

    /**
     * Pause request: service type 3 followed by update broadcast type 13. Unlike the restart and
     * continue methods, it does not call BottomSheetUtils.checkService first.
     */
    final void pauseDownload(TaskDisplay display) {
        Intent pauseDownload = new Intent(mContext, DownloadService.class);
        pauseDownload.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        pauseDownload.putExtra("type", 3);
        pauseDownload.putExtra("url", display.getUrl());
        pauseDownload.putExtra("path", display.getPath());
        pauseDownload.putExtra("name", display.getName());
        pauseDownload.putExtra("hidden", display.getHidden());
        mContext.startService(pauseDownload);

        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent.putExtra("type", 13);
        intent.putExtra("url", display.getUrl());
        intent.putExtra("name", display.getName());
        intent.putExtra("path", display.getPath());
        intent.putExtra("hidden", display.getHidden());
        mContext.sendBroadcast(intent);


    }


    /**
     * Marks the first row whose name, path and url all match, notifies myListener and refreshes.
     * It does nothing if no row matches, and it needs setDeleteListener to have been called.
     */
    final void ChoiceToDelete(TaskDisplay display) {
        Log.d(TAG, display.toString());
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getName().equals(display.getName()) && listData.get(i).getPath().equals(display.getPath()) && listData.get(i).getUrl().equals(display.getUrl())) {
                listData.get(i).setIsclick(true);
                myListener.delete();
                this.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Marks every row and notifies myListener even when the list is empty; unCheckAll does the
     * same with the flag cleared.
     */
    public void checkAll() {
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setIsclick(true);
        }
        myListener.delete();

        this.notifyDataSetChanged();
    }

    public void unCheckAll() {
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setIsclick(false);
        }
        myListener.delete();

        this.notifyDataSetChanged();
    }


    /**
     * Opens the delete confirmation with the m_dialog_delete layout handled by
     * DeleteConfirmListener. The dialog's checkbox is taken from DeleteUtils after
     * confirmDeleteFile, so isCheckBox reads this dialog's state.
     */
    public void realDelete() {

        h dialogDelete = new m(mContext).
                a(R.layout.m_dialog_delete, true).
                a(R.string.dialog_title_confirm).
                i(R.string.alert_btn_delete).
                k(R.string.alert_btn_no).
                a(new DeleteConfirmListener(this)).b();
        ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(dialogDelete, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setColorTextViewForMaterialDialog(dialogDelete,mContext, new int[]{R.id.dialog_delete_title,R.id.dialog_delete_from_memory});
        DeleteUtils.confirmDeleteFile(dialogDelete);
        cbDelete = DeleteUtils.returnCheckboxDialogDelete();
    }

    public void deleteAllFileCompleted() {
        // All tasks of type "all" are read before the dialog opens, and that fixed list is handed
        // to DeleteAllListener; tasks added while the dialog is open are not in it.
        List<TaskUrl> list = db.getAllTasksByType("all");
        h dialogDeleteAll = new m(mContext).
                a(R.layout.m_dialog_delete, true).
                a(R.string.dialog_title_confirm).
                i(R.string.alert_btn_delete).
                k(R.string.alert_btn_no).
                a(new DeleteAllListener(this, list)).b();
        ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(dialogDeleteAll, mContext);
        ColorUtils.getInstance(mContext).getColorManager().setColorTextViewForMaterialDialog(dialogDeleteAll,mContext, new int[]{R.id.dialog_delete_title,R.id.dialog_delete_from_memory});
        DeleteUtils.confirmDeleteFile(dialogDeleteAll);
        cbDelete = DeleteUtils.returnCheckboxDialogDelete();
    }

    /**
     * Must be set through setDeleteListener before ChoiceToDelete, checkAll or unCheckAll are
     * called, since each calls delete on it.
     */
    showDeleteListener myListener;

    public void setDeleteListener(showDeleteListener listener) {
        myListener = listener;
    }

    public boolean getEncryptStatus(TaskDisplay display) {
        return true;
    }
}
