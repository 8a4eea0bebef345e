/*
 * Saves the app's preferences as JSON in a table of the app database, copies the database file to
 * external storage, and restores preferences from that JSON. backupSettingToDb writes the JSON row
 * first and then calls backUp, so the copied file contains the settings just saved. Restoring
 * reads the stored row or a given string and hands each key to SettingManager, applying the theme
 * again when switch_theme is present.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ImportSettingToDb {
    private static final String TAG = "ImportSettingToDb";
    Context context;
    DatabaseHelper db;
    SettingManager settingManager;

    public ImportSettingToDb(Context context, DatabaseHelper db) {
        this.context = context;
        this.db = db;
        this.settingManager = SettingManager.getInstance(context);
    }

    /**
     * Static and independent of any instance, so it uses the application context. Every exception,
     * including a failing copy, is logged and reported to Crashlytics instead of thrown.
     */
    public static void backUp() {

        try {
            File sd = null;

            // Above API 29 the copy goes to the app-specific external directory, otherwise to the
            // external storage root.
            if (Build.VERSION.SDK_INT > 29) {
                sd = DownloadManagerApplication.getAppContext().getExternalFilesDir(null);
            } else {
                sd = Environment.getExternalStorageDirectory();
            }
            // Nothing is written when the chosen directory is not writable.
            if (sd.canWrite()) {
                File currentDB = null;
                File backupDB = null;

                // java.io.File collapses the doubled separators, so this is the ADA folder under
                // sd; mkdirs just returns false if it already exists.
                new File(sd, "//ADA").mkdirs();


                // The live database, where DatabaseHelper opens it (the data directory of this user).
                currentDB = DownloadManagerApplication.getAppContext().getDatabasePath("DownloadManager");
                backupDB = new File(sd, "//ADA//DownloadManager.db");

                // With no database file yet, nothing is copied.
                if (currentDB.exists()) {
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        // Copies the whole file from offset 0, overwriting an earlier backup; both
                        // channels close when the try block ends.
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "backUp: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Copies every preference except tree_uri into a JSON object; a JSONException from put is
     * rethrown unchecked.
     */
    public JSONObject setPreferenceToJsonObject() {
        Map<String, Object> map = settingManager.getAllKeyAndValuePreference();
        JSONObject object = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            try {
                if ("tree_uri".equals(entry.getKey())) {
                    continue;
                }
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return object;
    }

    public void backupSettingToDb() {

        JSONObject backup = setPreferenceToJsonObject();
        Log.e(TAG, "backup = " + backup.toString());

        // Creates the table on first use, then updates the settings row if one exists and adds it
        // otherwise.
        if (!db.checkExistTableSaveJson()) {
            db.createTableSaveJson();

        }
        if (db.checkExistRowSettingJson()) {

            db.updateSettingToTableSaveJson(backup);
            backUp();
        } else {
            db.addSettingToTableSaveJson(backup);
            backUp();
        }


    }

    /**
     * Hands the stored JSON text to restore(String); a null result restores nothing.
     */
    public void restore() {
        String restore = db.getContentSettingSaveInTableJson();
        Log.e(TAG, "restore = " + restore);
        restore(restore);
    }

    /**
     * Applies the settings JSON given, as restore() does with the stored row.
     */
    public void restore(String restore) {
        // Null means nothing to restore; malformed JSON is rethrown unchecked.
        if (restore != null) {

            try {
                JSONObject jsonObject = new JSONObject(restore);
                Iterator<String> iterator = jsonObject.keys();
                List<String> key = new ArrayList<>();
                // Keys are collected first, then applied in iteration order.
                while (iterator.hasNext()) {
                    key.add(iterator.next());
                }
                for (int i = 0; i < key.size(); i++) {
                    settingManager.restoreSetting(key.get(i), jsonObject.get(key.get(i)));

                    // switch_theme is stored like any key and then applied: its value must be a
                    // JSON boolean or the cast throws, and the color manager and icon colors are
                    // rebuilt for the new theme.
                    if (key.get(i).equalsIgnoreCase("switch_theme")) {
                        settingManager.setChangeTheme((Boolean) jsonObject.get(key.get(i)));
                        ColorUtils.getInstance(context).setColorManager();
                        DrawableManager.getsInstance(context).setColorAllIcon(context);

                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

}
