/*
 * Shows the tasks with status "scheduler" in a drag-sortable list and lets the user reorder or
 * remove them. onCreate loads the tasks from the application's database, reorders them by any
 * order saved in SettingManager via mergeSavedOrder, and binds them to AdapterSort. A drop sets
 * the sort flag. Save stores the adapter's current order only when that flag is set, then opens
 * MainActivity2, while Discard just finishes. The database helper is shared by onCreate and the
 * adapter, which uses it to map each file extension to an icon category.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseCrashlyticsLogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Widgets.ProgressViewBackground;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;

public class SortSchedulerActivity extends Activity {

    DragSortListView dragsortlist;
    AdapterSort adapter;
    LinearLayout lnAll;
    Button btnDiscard, btnSave;
    RelativeLayout rltControl, rltHeader;
    SettingManager settingManager;
    private DatabaseHelper db;
    private List<TaskUrl> elements = new ArrayList<>();
    /**
     * Only a drop sets this, and nothing here resets it. If the user only removes items, it stays
     * false and nothing is stored.
     */
    boolean sort = false;

    /**
     * Moves the item at position from to position to, and ArrayAdapter's remove and insert refresh
     * the list by default. Example: dropping item 0 at 2 in [A, B, C] gives [B, C] and then [B, C,
     * A].
     */
    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    TaskUrl item = adapter.getItem(from);
                    adapter.remove(item);
                    adapter.insert(item, to);
                    sort = true;
                }
            };

    /**
     * A removal changes only the adapter's list. The database is untouched and sort is not set.
     */
    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    adapter.remove(adapter.getItem(which));
                }

            };

    /**
     * When sort is set, stores the flag and the adapter's full current order, then opens
     * MainActivity2. Otherwise it only opens MainActivity2, and this activity is not finished in
     * either case.
     */
    private void saveSortList(){
        if (sort) {
            settingManager.setSortSchedule(true);
            settingManager.setListAfterSortSchedule(listSortAdapter());
            startActivity(new Intent(this, MainActivity2.class));

        } else {
            startActivity(new Intent(this, MainActivity2.class));
        }
    }

    /**
     * Copies the adapter's items into a new list in display order, so later adapter changes do not
     * alter the stored list.
     */
    public List<TaskUrl> listSortAdapter() {
        List<TaskUrl> tmpa = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            tmpa.add(adapter.getItem(i));
        }
        return tmpa;
    }

    /**
     * Orders tasks by the saved list, matching on name, where two null names also match, then
     * appends unmatched tasks in their original order. Each match is taken out of remaining, so
     * with duplicate names each saved entry takes the first one left, and saved entries with no
     * match are skipped. Neither input is modified. Example: saved [B, A] and tasks [A, B, C] give
     * [B], then [B, A], then [B, A, C].
     */
    public static List<TaskUrl> mergeSavedOrder(List<TaskUrl> saved, List<TaskUrl> tasks) {
        List<TaskUrl> remaining = new ArrayList<>(tasks);
        List<TaskUrl> ordered = new ArrayList<>();
        for (TaskUrl s : saved) {
            for (int i = 0; i < remaining.size(); i++) {
                String n = remaining.get(i).getName();
                if (n == null ? s.getName() == null : n.equals(s.getName())) {
                    ordered.add(remaining.remove(i));
                    break;
                }
            }
        }
        ordered.addAll(remaining);
        return ordered;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseCrashlyticsLogUtils.logGooglePlayServiceVersion(this, SortSchedulerActivity.class.getSimpleName());
        setContentView(R.layout.activity_sort_scheduler);
        settingManager = SettingManager.getInstance(this.getApplicationContext());

        // The application object must be a DownloadManagerApplication, because db is used on the
        // next line and by the adapter without a check.
        if (getApplicationContext() instanceof DownloadManagerApplication) {
            db = ((DownloadManagerApplication) getApplicationContext()).getDatabase();
        }
        elements = db.getAllTasksByStatus("scheduler");
        dragsortlist = (DragSortListView) findViewById(R.id.dragsortlist);
        lnAll = (LinearLayout) findViewById(R.id.lnAll);
        rltControl = (RelativeLayout) findViewById(R.id.rlt_control);
        rltHeader = (RelativeLayout) findViewById(R.id.rlt_header);
        btnDiscard = (Button) findViewById(R.id.btnDiscard);
        btnSave = (Button) findViewById(R.id.btnSave);


        // Both listeners use adapter, which is assigned below before any drag can happen.
        dragsortlist.setDropListener(onDrop);
        dragsortlist.setRemoveListener(onRemove);

        // Once an order has been saved, the database result is shown in the stored order, with
        // tasks not in the stored list added at the end.
        if (settingManager.getSortSchedule()) {
            adapter = new AdapterSort(mergeSavedOrder(settingManager.getListAfterSortSchedule(), elements));
        } else {
            adapter = new AdapterSort(elements);
        }

        dragsortlist.setAdapter(adapter);
        setUpTheme();
        // Discard finishes without storing anything, so any previously saved order stays as it
        // was.
        btnDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortList();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        HideSoftKeyBar.requestFullScreen(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }

    /**
     * Applies the color scheme to the root layout, both buttons, the list dividers and the control
     * bar, then sets each button's left icon.
     */
    public void setUpTheme() {
        ColorUtils.getInstance(this).getColorManager().setBackgroundColor(lnAll, this);
        ColorUtils.getInstance(this).getColorManager().setButtonSortSchedule(btnDiscard, this);
        ColorUtils.getInstance(this).getColorManager().setButtonSortSchedule(btnSave, this);
        ColorUtils.getInstance(this).getColorManager().setDividerListViewColor(dragsortlist, this);
        ColorUtils.getInstance(this).getColorManager().setActionBarOrToolbarColor(rltControl, this, null);

        btnDiscard.setCompoundDrawablesWithIntrinsicBounds(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_action_delete), null, null, null);
        btnSave.setCompoundDrawablesWithIntrinsicBounds(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_check), null, null, null);
    }


    /**
     * ArrayAdapter fills each row's title from sort_list_item_download. getView then attaches a
     * ViewHolder to new rows and restyles every row.
     */
    private class AdapterSort extends ArrayAdapter<TaskUrl> {


        /**
         * The passed list is the adapter's backing list, so the listeners' remove and insert calls
         * change that list itself.
         */
        public AdapterSort(List<TaskUrl> object) {
            super(SortSchedulerActivity.this, R.layout.sort_list_item_download, R.id.item_download_title, object);
        }

        /**
         * Expects the row to carry a ViewHolder tag, which getView attaches when it creates the
         * row.
         */
        private void setPropertiesForView(int position, View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            String fileName = getItem(position).getName();
            // The type is looked up by the name's extension.
            String enternalType = NetworkUtils.getExtensionFormUrl(getItem(position).getName());
            // The extension's category string from the database chooses the icon below.
            String internalType = db.getType(enternalType);


            holder.nameTitle.setText(fileName);
            holder.nameSize.setText(getItem(position).getSize() + "");


            // Every row passes 100.0 as its progress value.
            ColorUtils.getInstance(getContext()).getColorManager().setProgressDisplayColor(100.0F, holder.progressViewBackground, getContext());
            ColorUtils.getInstance(getContext()).getColorManager().setFileNameColor(holder.nameTitle, getContext());
            ColorUtils.getInstance(getContext()).getColorManager().setDetailInfoColor(holder.nameSize, getContext());

            holder.btnPause.setBackgroundDrawable(DrawableManager.getsInstance(getContext()).getDrawable(R.drawable.na_ic_reorder_black_24dp));

            // A checked task shows the check icon whatever its type. Otherwise the first matching
            // category wins, and a null or unknown category falls back to the unknown icon.
            if (getItem(position).isCheck()) {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(getContext()).getDrawable(R.drawable.na_ic_check));
            }else if ("document".equals(internalType)) {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(getContext()).getDrawable(R.drawable.na_ic_document_grey));

            } else if ("video".equals(internalType)) {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(getContext()).getDrawable(R.drawable.na_ic_video_grey));

            } else if ("audio".equals(internalType)) {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(getContext()).getDrawable(R.drawable.na_ic_music_grey));

            } else if ("photo".equals(internalType)) {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(getContext()).getDrawable(R.drawable.na_ic_photo_grey));
            } else if ("program".equals(internalType)) {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(getContext()).getDrawable(R.drawable.na_ic_software_grey));
            } else if ("compressed".equals(internalType)) {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(getContext()).getDrawable(R.drawable.na_ic_compressed_grey));
            } else {
                holder.imvType.setImageDrawable(DrawableManager.getsInstance(getContext()).getDrawable(R.drawable.na_ic_unknown_grey));
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ArrayAdapter inflates a new row when convertView is null, reuses it otherwise, and
            // sets the title text.
            View v = super.getView(position, convertView, parent);

            // A holder is attached only to a newly created row view
            if (v != convertView) {
                ViewHolder holder;

                if (v != null) {
                    holder = new ViewHolder();
                    TextView nameTitle = (TextView) v.findViewById(R.id.item_download_title);
                    TextView nameSize = (TextView) v.findViewById(R.id.item_download_size);
                    ImageView imgURL = (ImageView) v.findViewById(R.id.item_download_image);

                    holder.nameTitle = nameTitle;
                    holder.nameSize = nameSize;
                    holder.imvType = imgURL;
                    // The drag handle view is stored as the progress background.
                    holder.progressViewBackground = (ProgressViewBackground) v.findViewById(R.id.drag_handle);
                    holder.btnPause = (Button) v.findViewById(R.id.item_download_pause);
                    v.setTag(holder);
                }
            }

            // Styling runs for new and recycled rows alike, since a recycled row still shows the
            // previous item's icon and size.
            if (v != null) {
                setPropertiesForView(position, v);
            }

            return v;
        }

    }

    /**
     * Caches a row's child views so that binding a row needs no repeated findViewById calls.
     */
    private class ViewHolder {
        TextView nameTitle;
        TextView nameSize;
        ImageView imvType;
        ProgressViewBackground progressViewBackground;
        Button btnPause;
    }
}
