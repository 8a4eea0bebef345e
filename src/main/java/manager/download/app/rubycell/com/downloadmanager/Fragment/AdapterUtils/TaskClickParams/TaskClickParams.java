/*
 * Carries the values a task click handler needs: the task list, database helper, Context,
 * settings, adapter utilities and fragment adapter. Its constructor takes no arguments, so every
 * field stays null until its setter is called. Subclasses add the clicked task in a concrete type.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.TaskClickParams;

import android.content.Context;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.AdapterUtils;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.FragmentAdapter;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class TaskClickParams {
    /**
     * The setter keeps the caller's list itself, so changes made through either reference are
     * shared.
     */
    List<TaskBasic> listData;
    DatabaseHelper db;
    Context context;
    SettingManager settingManager;
    AdapterUtils adapterUtils;
    /**
     * Fields are package-private, so the subclasses in this package can read them directly.
     */
    FragmentAdapter adapter;

    public FragmentAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FragmentAdapter adapter) {
        this.adapter = adapter;
    }

    public AdapterUtils getAdapterUtils() {
        return adapterUtils;
    }

    public void setAdapterUtils(AdapterUtils adapterUtils) {
        this.adapterUtils = adapterUtils;

    }

    public SettingManager getSettingManager() {
        return settingManager;
    }

    public void setSettingManager(SettingManager settingManager) {
        this.settingManager = settingManager;

    }

    public List<TaskBasic> getListData() {
        return listData;
    }

    public void setListData(List<TaskBasic> listData) {
        this.listData = listData;

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context mContext) {
        this.context = mContext;

    }

    public DatabaseHelper getDb() {
        return db;
    }

    public void setDb(DatabaseHelper db) {
        this.db = db;

    }

}
