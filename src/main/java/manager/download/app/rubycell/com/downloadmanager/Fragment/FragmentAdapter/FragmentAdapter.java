/*
 * Base list adapter for download tasks: it holds a shared, mutable list of TaskBasic items that
 * subclasses render, and each item's check flag drives multi-select deletion. Text filtering swaps
 * that list for the matching items. Deletion runs realDelete, then a confirm dialog, then the
 * subclass's deleteSelectedFile, then updateDataAfterDelete, which drops the checked items.
 * checkAll, unCheckAll, updateDataAfterDelete and ChooseDeleteClick all call myListener, so
 * setDeleteListener must be called before any of them.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Error.DocumentFilePermissionError;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.EventClickUtils;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.FormatAdapter;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.SDCardTreatment;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.ShowDeleteListener;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.BasicFile;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.FileFactory;
import manager.download.app.rubycell.com.downloadmanager.Utils.DeleteUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.Utils.RemovableStorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.TextUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public abstract class FragmentAdapter extends BaseAdapter implements Filterable {
    /**
     * Set only through setDeleteListener; it is told after every change to the set of checked
     * items.
     */
    protected ShowDeleteListener myListener;
    protected LayoutInflater inflater = null;
    protected Context mContext;
    protected List<TaskBasic> listData;
    /**
     * Null until realDelete builds its confirm dialog; after that it points at that dialog's
     * checkbox.
     */
    protected CheckBox cbDelete;
    protected SettingManager settingManager;
    /**
     * Stays null unless the application context is a DownloadManagerApplication; checkFileType
     * reads file categories from it.
     */
    protected DatabaseHelper db;
    protected EventClickUtils eventClickUtils;
    /**
     * Root of removable storage, read once at construction; setVisibleSdPathIfNeed compares item
     * paths against it.
     */
    protected String sdPath;
    protected FormatAdapter formatAdapter;


    public FragmentAdapter(Context c, List listData) {
        this.mContext = c;
        try {
            // A failed check only prints the stack trace; the list is stored anyway and the
            // adapter is still built.
            checkValidData(listData);
        } catch (InvalidDataTypeException e) {
            e.printStackTrace();
        }
        this.listData = listData;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mContext.getApplicationContext() instanceof DownloadManagerApplication)
            db = ((DownloadManagerApplication) mContext
                    .getApplicationContext()).getDatabase();
        settingManager = SettingManager.getInstance(c);
        eventClickUtils = new EventClickUtils(mContext);
        sdPath = RemovableStorageUtils.getSdPath(mContext);
        formatAdapter = new FormatAdapter(mContext);
    }

    /**
     * Subclasses decide which list contents they accept; the constructor and setData only log the
     * exception and never reject the list.
     */
    protected abstract boolean checkValidData(List dataList)
            throws InvalidDataTypeException;

    /**
     * The new list is not announced to the view here, so the caller must call notifyDataSetChanged
     * itself.
     */
    public void setData(List listData) {
        try {
            checkValidData(listData);
        } catch (InvalidDataTypeException e) {
            e.printStackTrace();
        }
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Filter getFilter() {
        // Per the Android Filter contract, performFiltering runs on a worker thread and
        // publishResults runs on the UI thread.
        return new Filter() {
            @SuppressWarnings({"unchecked"})
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                //initiate a Filterresult object
                final FilterResults results = new FilterResults();
                List<TaskBasic> FilteredArrayNames = new ArrayList<TaskBasic>();

                // A null constraint is treated the same as an empty one.
                String filterString = constraint != null ? constraint.toString() : "";
                // if pattern is empty show the whole list.
                if (TextUtils.isEmpty(filterString)) {
                    // The adapter's own list object is returned as is, not a copy.
                    FilteredArrayNames = listData;
                } else {
                    // if pattern is not empty check for each item in the list
                    if (!listData.isEmpty()) {
                        for (TaskBasic item : listData) {
                            String string = item.getName();
                            // Matching is a case-insensitive substring test on the name; for
                            // example "Movie.MP4" matches the pattern "mp4" and also "vie".
                            string = string.toLowerCase();
                            // check if pattern matches each file name or not
                            if (string.contains(filterString.toLowerCase())) {
                                // filter list based on item that matched pattern.
                                FilteredArrayNames.add(item);
                            }
                        }
                    }
                }

                results.values = FilteredArrayNames;
                // return the items that match the filter constraint.
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                final Object filteredList = results.values;
                if (filteredList != null) {
                    // Replaces the adapter's list itself, so getCount, renameItem, checkAll and
                    // deletion all work on the filtered items from here on.
                    listData = (List<TaskBasic>) filteredList;
                }
                // Called even when the results are null, so the view redraws in either case.
                notifyDataSetChanged();
            }
        };
    }

    protected abstract void deleteSelectedFile();


    public boolean checkDataEmpty() {
        int size = listData.size();
        return size<=0;
    }

    /**
     * An item matches only when both its name and its folder path are exactly equal; only the
     * first match is renamed. For example, ("/sdcard/Download", "a.zip", "b.zip") renames that one
     * entry.
     */
    public void renameItem(String pathFolder, String oldName, String newName) {
        for (int i = 0; i < listData.size(); i++) {
            TaskBasic itemCheck = listData.get(i);
            String nameCheck = itemCheck.getName();
            String pathCheck = itemCheck.getPath();
            if (nameCheck.equals(oldName) && pathCheck.equals(pathFolder)) {
                itemCheck.setName(newName);
                // Writes the same object back to the same index; the rename has already happened
                // through setName.
                listData.set(i, itemCheck);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Lets subclasses turn the removable-storage icon on or off for each row.
     */
    protected abstract boolean needShowSdPath(int position);

    /**
     * Only valid after realDelete has shown its dialog; before that cbDelete is null.
     */
    protected boolean isCheckBox() {
        return cbDelete.isChecked();
    }


    public boolean hasData() {
        int size = listData.size();
        return size > 0;
    }

    /**
     * All or nothing: if any checked item needs SD-card URI access, no dialog appears, every check
     * is cleared and the SD-card warning is shown.
     */
    public void realDelete() {
        boolean canDelete = true;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isCheck()) {
                if (SDCardTreatment.getInstance(mContext).needURISDCard(listData.get(i))) {
                    canDelete = false;
                    break;
                }
            }
        }
        if (canDelete) {
            MaterialDialog.Builder builder = RCBuilderMaterialDialog.
                    getBuilder(this.mContext).customView(
                            R.layout.m_dialog_delete, true)
                    .title(R.string.dialog_title_confirm)
                    .positiveText(R.string.alert_btn_delete)
                    .negativeText(R.string.alert_btn_no)
                    .callback(new MaterialDialog.ButtonCallback() {

                        @Override
                        public void onNegative(MaterialDialog dialog) {

                            super.onNegative(dialog);
                            // Cancelling also clears the selection, so rows are not left checked.
                            unCheckAll();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {

                            // The subclass deletes the files first, then the checked entries are
                            // removed from the list.
                            deleteSelectedFile();
                            updateDataAfterDelete();
                        }
                    });
            MaterialDialog dialog = ColorUtils
                    .getInstance(mContext).getColorManager()
                    .setColorForMaterialDialog(builder, mContext)
                    .build();
            // Observers hear about the dialog before it is shown.
            ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
            dialog.show();

            int[] textViewIdsDialog = new int[]{R.id.dialog_delete_title,
                    R.id.dialog_delete_from_memory,};
            ColorUtils.getInstance(mContext)
                    .setColorTextViewForMaterialDialog(dialog, mContext,
                            textViewIdsDialog);

            // The delete checkbox is taken from this dialog, so deleteSelectedFile can read its
            // state through isCheckBox when the positive button runs.
            DeleteUtils.confirmDeleteFile(dialog);
            cbDelete = DeleteUtils.returnCheckboxDialogDelete();
        } else {
            unCheckAll();
            SDCardTreatment.getInstance(mContext).showSDCardWarningIfNeed();

        }
    }

    /**
     * Checked items are first collected and then removed in one removeAll call, so the list is not
     * changed while it is being walked by index.
     */
    protected void updateDataAfterDelete() {
        ArrayList<TaskBasic> arrTask = new ArrayList<TaskBasic>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isCheck() == true) {
                arrTask.add(listData.get(i));
            }
        }
        listData.removeAll(arrTask);

        // Tells the listener the selection changed; this dereferences myListener, which must
        // already be set.
        myListener.delete();
        notifyDataSetChanged();
    }

    public void setDeleteListener(ShowDeleteListener listener) {
        this.myListener = listener;
    }

    /**
     * A checked row shows the check icon whatever its type. Otherwise the category that db maps
     * the name's extension to picks the icon, and any other value, null included, gives the
     * unknown icon.
     */
    protected void checkFileType(int position, ImageView imgIcon) {
        // The type is looked up by the name's extension.
        String name = listData.get(position).getName();
        String extension = NetworkUtils.getExtensionFormUrl(name);

        String type = db.getType(extension);

        if (listData.get(position).isCheck() == true) {
            imgIcon.setImageDrawable(DrawableManager.getsInstance(mContext)
                    .getDrawable(R.drawable.na_ic_check));

        } else {
            if ("document".equals(type)) {
                imgIcon.setImageDrawable(DrawableManager
                        .getsInstance(mContext).getDrawable(
                                R.drawable.na_ic_document_grey));

            } else if ("video".equals(type)) {
                imgIcon.setImageDrawable(DrawableManager
                        .getsInstance(mContext).getDrawable(R.drawable.na_ic_video_grey));

            } else if ("audio".equals(type)) {
                imgIcon.setImageDrawable(DrawableManager
                        .getsInstance(mContext).getDrawable(R.drawable.na_ic_music_grey));

            } else if ("photo".equals(type)) {
                imgIcon.setImageDrawable(DrawableManager
                        .getsInstance(mContext).getDrawable(R.drawable.na_ic_photo_grey));

            } else if ("program".equals(type)) {
                imgIcon.setImageDrawable(DrawableManager
                        .getsInstance(mContext).getDrawable(R.drawable.na_ic_software_grey));

            } else if ("compressed".equals(type)) {
                imgIcon.setImageDrawable(DrawableManager
                        .getsInstance(mContext).getDrawable(R.drawable.na_ic_compressed_grey));

            } else {
                imgIcon.setImageDrawable(DrawableManager
                        .getsInstance(mContext).getDrawable(R.drawable.na_ic_unknown_grey));

            }

        }

    }

    /**
     * The storage icon shows only when the subclass asks for it, the SD path is known and the
     * item's path starts with it. For example, with sdPath "/storage/X1", the path
     * "/storage/X1/Download" shows the icon.
     */
    protected void setVisibleSdPathIfNeed(int position, ImageView iconStorage) {
        if (needShowSdPath(position)) {
            if (sdPath != null) {
                String path = listData.get(position).getPath();
                if (path.startsWith(sdPath)) {
                    iconStorage.setVisibility(View.VISIBLE);
                } else {
                    iconStorage.setVisibility(View.GONE);
                }
            } else {
                iconStorage.setVisibility(View.GONE);
            }
        } else {
            iconStorage.setVisibility(View.GONE);
        }
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the id, so ids change when filtering or deletion shifts the
        // items.
        return position;
    }

    /**
     * All or nothing: one item that needs SD-card URI access stops every item from being checked
     * and shows the warning instead.
     */
    public void checkAll() {
        boolean canAllCheck = true;
        for (int i = 0; i < listData.size(); i++) {
            if (SDCardTreatment.getInstance(mContext).needURISDCard(listData.get(i))) {
                canAllCheck = false;
                break;
            }
        }
        if (canAllCheck) {
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).setIsCheck(true);
            }
            // The listener is told only when the checks really changed; the warning branch leaves
            // the selection as it was.
            myListener.delete();
            notifyDataSetChanged();
        } else {
            SDCardTreatment.getInstance(mContext).showSDCardWarningIfNeed();

        }
    }

    /**
     * Unchecking needs no storage test, so it always clears every item and tells the listener.
     */
    public void unCheckAll() {
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setIsCheck(false);
        }
        myListener.delete();
        notifyDataSetChanged();
    }

    /**
     * Click handler that toggles one row's check state. It finds the row by matching name, path
     * and URL rather than by reference, so it still works after the list has been rebuilt with new
     * objects.
     */
    protected class ChooseDeleteClick implements View.OnClickListener {
        private TaskBasic item;

        public ChooseDeleteClick(TaskBasic item) {

            this.item = item;
        }

        /**
         * Unchecking is always allowed. Checking is refused, with the SD-card warning, for items
         * that need SD-card URI access.
         */
        private void changeStateSelectedTask(TaskBasic task) {
            if(task.isCheck()) {
                task.setIsCheck(false);

            }else{
                if(SDCardTreatment.getInstance(mContext).needURISDCard(task)){
                    SDCardTreatment.getInstance(mContext).showSDCardWarningIfNeed();

                }else {
                    task.setIsCheck(true);
                }

            }
        }

        @Override
        public void onClick(View view) {
            // Clears any subclass highlight before the selection changes.
            resetHighLight();
            for (int pos = 0; pos < listData.size(); pos++) {
                TaskBasic info = listData.get(pos);
                String name = info.getName();
                String path = info.getPath();
                String url = info.getUrl();
                // Items with a null name, path or URL are skipped and can never match.
                if (name != null && path != null && url != null) {
                    if (name.equals(item.getName()) && path.equals(item.getPath()) && url.equals(item.getUrl())) {
                        changeStateSelectedTask(info);
                        // The listener is told only for the first matching item; the loop then
                        // stops.
                        myListener.delete();
                        break;
                    }
                }
            }
            // The view is refreshed even when no item matched.
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing by default; subclasses that highlight rows override it.
     */
    protected void resetHighLight() {/*Override this method for detailed implement.*/}

    /**
     * Goes through FileFactory so that files needing document-tree access use the matching
     * implementation. On a permission error the file stays and a dialog explains the needed
     * access.
     */
    protected void deleteFileIfExist(File file) {
        BasicFile castFileModel;
        try {
            castFileModel = FileFactory.createBasicFile(file);
            boolean exitsFile = castFileModel.exists();
            if (exitsFile) {
                castFileModel.delete();
            }
        } catch (DocumentFilePermissionError e) {
            RemovableStorageUtils.showDialogDocumentFilePermissionError(mContext);
        }
    }

    /**
     * Inner, non-static class, so an instance can only be created together with an adapter
     * instance.
     */
    public class InvalidDataTypeException extends Exception {
    }


}
