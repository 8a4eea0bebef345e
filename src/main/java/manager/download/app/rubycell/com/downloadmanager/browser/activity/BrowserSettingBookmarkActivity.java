/*
 * Provides the browser's bookmark settings screen, where export and import preferences share one
 * click listener. Export goes straight to BookmarkManager. Import lists the external storage root,
 * sorted by SortName, in a chooser dialog. Picking a folder reloads the list and shows the same
 * builder again, and picking a file passes it to BookmarkManager for import. The fields mFileList
 * and mFileNameList are shared by loadFileList and the dialog's click handler. bookmarkManager
 * exists only after setupSimplePreferenceScreen has run getData.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.preference.Preference;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.rubycell.apps.internet.download.manager.R;

import java.io.File;
import java.util.Arrays;

import manager.download.app.rubycell.com.downloadmanager.browser.database.BookmarkManager;
import manager.download.app.rubycell.com.downloadmanager.browser.support.SortName;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class BrowserSettingBookmarkActivity extends BrowserSettingCommonActivity {
    private static final String TAG = BrowserSettingBookmarkActivity.class.getSimpleName();

    private BookmarkManager bookmarkManager;

    /**
     * Read once, when the class loads, and used as the default folder whenever loadFileList gets
     * null.
     */
    private static final File mPath = new File(Environment.getExternalStorageDirectory().toString());
    /**
     * Kept parallel to mFileList, so the dialog's which index picks both the shown name and its
     * File.
     */
    private String[] mFileNameList;
    private File[] mFileList;

    /**
     * Returning true marks the click as handled, and any other key returns false so the
     * framework's default handling still applies.
     */
    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if(preference.getKey().equals("browser_export_bookmark_backup")) {
                exportBackup();
                return true;
            }

            if(preference.getKey().equals("browser_import_bookmark_backup")) {
                importBackup();
                return true;
            }

            return false;
        }
    };

    private void bindPreference(Preference pref) {
        pref.setOnPreferenceClickListener(preferenceClickListener);
    }

    private void importBackup() {
        // Each import starts from the storage root, not from the last folder browsed.
        loadFileList(null);

        makeDialog();
    }

    private void exportBackup() {
        bookmarkManager.exportBookmarks(this);
    }

    /**
     * A null path means the storage root. A failed mkdirs is only logged. A folder that still does
     * not exist, or cannot be listed, gives an empty list.
     */
    private void loadFileList(File path) {
        if (path == null) {
            path = mPath;
        }

        try {
            // On a folder that already exists, mkdirs simply returns false, so this is harmless
            // there.
            path.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();;
        }
        if(path.exists()) {
            // listFiles returns null when the path is not a folder or cannot be read, and that
            // null is handled below.
            mFileList = path.listFiles();
        } else {
            mFileList = new File[0];
        }

        if (mFileList != null) {
            // Sorting a null array would throw, which is why this is guarded.
            Arrays.sort(this.mFileList, new SortName());
        }
        createFileNameList();
    }

    private void createFileNameList() {
        // Replacing null with empty arrays keeps both lists the same length, so the loop below and
        // the dialog never see null.
        if (mFileList == null) {
            mFileNameList = new String[0];
            mFileList = new File[0];
        } else {
            mFileNameList = new String[mFileList.length];
        }
        for (int i = 0; i < mFileNameList.length; i++) {
            mFileNameList[i] = mFileList[i].getName();
        }
    }

    private Dialog makeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose a file");
        // loadFileList always leaves mFileList non-null, so after importBackup this branch is not
        // taken.
        if (mFileList == null) {
            return builder.create();
        }
        builder.setItems(mFileNameList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // After a reload, this same listener reads the newly loaded arrays, so which
                // matches the newly shown items.
                if (mFileList[which].isDirectory()) {
                    loadFileList(mFileList[which]);
                    builder.setItems(mFileNameList, this);
                    // This shows a new dialog with the same title and dismiss listener, but unlike
                    // the first one it is not passed to notifyShowDialog.
                    builder.show();
                } else {
                    bookmarkManager.importBookmarksFromFile(mFileList[which], BrowserSettingBookmarkActivity.this);
                }

            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, whether by a pick or a cancel, restores full screen mode.
                HideSoftKeyBar.requestFullScreen(BrowserSettingBookmarkActivity.this);
            }
        });
        AlertDialog alertDialog = builder.show();
        ShowingDialogSubject.getInstance().notifyShowDialog(alertDialog);
        return alertDialog;
    }

    /**
     * Set up the [ActionBar].
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.br_activity_setting_bookmark);
        }
    }
    /**
     * Set up a simple preference screen made of a single preference resource.
     */
    @Override
    protected void setupSimplePreferenceScreen() {
        // Preferences must be added before findPreference can find them, and getData must run
        // before a click can reach bookmarkManager.
        addPreferencesFromResource(R.xml.pre_browser_bookmark);
        getData();
        bindPreference(findPreference("browser_export_bookmark_backup"));
        bindPreference(findPreference("browser_import_bookmark_backup"));

        setupActionBar();
    }

    private void getData() {
        bookmarkManager = new BookmarkManager(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        HideSoftKeyBar.requestFullScreen(this);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full screen is requested again each time focus changes, as it is in onResume.
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }
}
