package manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.FileFactory;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DeviceInformation;
import manager.download.app.rubycell.com.downloadmanager.Utils.EmailUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.MyIntents;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;
import manager.download.app.rubycell.com.downloadmanager.tutorial.TutorialActivity;

/**
 * The start-up work of MainActivity2: language, storage permission, the first-run path (restore
 * offer, tutorial), resuming unfinished downloads, removing temporary decrypted copies, and the
 * contact mails of the drawer.
 */
public class MainMenuActivityController {
    private static final String TAG = MainMenuActivityController.class.getSimpleName();
    private static final String TRANSLATION_EMAIL = "translation@downloads.example";
    // Indexes above this one in R.array.locale_list fall back to 1, as in the settings screens.
    private static final int MAX_LANGUAGE_INDEX = 14;

    private final MainActivity2 activity;
    private final SettingManager settingManager;

    public MainMenuActivityController(MainActivity2 activity) {
        this.activity = activity;
        this.settingManager = SettingManager.getInstance(activity);
    }

    /**
     * Runs in onCreate before the layout is set. On the very first start only the language is
     * asked; choosing it restarts the activity, and the next start asks for storage and goes on
     * with the first-run path.
     */
    public void initAllDataAndPermission() {
        if (ConfigUtils.getIntSetting(activity, MyIntents.FIRST_USE_APP, 0) == 0) {
            ConfigUtils.saveIntSetting(activity, MyIntents.FIRST_USE_APP, 1);
            activity.showDialogSetupLanguage();
            return;
        }
        int language = ConfigUtils.getIntSetting(activity, MyIntents.SELECTED_LANGUAGE,
                MyIntents.SETTING_DEFAULT_LANGUAGE_CODE);
        ConfigUtils.changeLanguage(activity, language <= MAX_LANGUAGE_INDEX ? language : 1);
        // What's-new dialogs and interstitials wait until the first run is over.
        if (!settingManager.getFirstTimeUsedApp()) {
            activity.enableInfoDialog();
        }
        if (hasStoragePermission()) {
            checkPreviousData();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    MainActivity2.REQUEST_READ_WRITE_EXTERNAL_STORAGE);
        }
    }

    public void handleRequestWriteStoragePermission(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The folders could not be made before the permission was granted.
            try {
                StorageUtils.createFolder(activity);
            } catch (IOException e) {
                Log.e(TAG, "handleRequestWriteStoragePermission: " + e);
            }
            checkPreviousData();
        } else {
            activity.showNeedPermissionDialog();
        }
    }

    /**
     * Asks for storage again while the system still lets the app ask; otherwise (storage refused
     * for good, or the camera refused) opens the app's system settings, where the user can grant
     * it.
     */
    public void grantPermission() {
        if (!hasStoragePermission() && ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    MainActivity2.REQUEST_READ_WRITE_EXTERNAL_STORAGE);
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }

    /**
     * Starts the DownloadService when the database holds downloads that were running or queued,
     * so they go on.
     */
    public void resumeTaskIfNeed() {
        if (activity.db.checkHasTaskNeedReDownload()) {
            Intent intent = new Intent(activity, DownloadService.class);
            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intent.putExtra("type", 2);
            CommonUtils.startService(activity, intent);
        }
    }

    public void startIntroActivityIfNeed() {
        if (settingManager.getFirstTimeUsedApp()) {
            activity.startActivity(new Intent(activity, TutorialActivity.class));
        }
    }

    /**
     * Index in R.array.locale_list of the device language ("en-rUS" style entries match language
     * and country), or 1 when the list has no entry for it.
     */
    public int getDeviceLanguage() {
        Locale locale = Locale.getDefault();
        String[] locales = activity.getResources().getStringArray(R.array.locale_list);
        String withCountry = locale.getLanguage() + "-r" + locale.getCountry();
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].equalsIgnoreCase(withCountry)) {
                return i;
            }
        }
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].split("-")[0].equalsIgnoreCase(locale.getLanguage())) {
                return i;
            }
        }
        return MyIntents.SETTING_DEFAULT_LANGUAGE_CODE;
    }

    /**
     * Deletes the decrypted copies that were made to open encrypted files (CryptFile records each
     * one in the database).
     */
    public void deleteEncryptTempFile() {
        for (String path : activity.db.getAllTempFile()) {
            FileFactory.createBasicFile(new File(path)).delete();
            activity.db.deleteTempFile(path);
        }
    }

    /**
     * Shown once after the database was upgraded from an old version, which drops the download
     * queue and the running-thread records.
     */
    public void createWarningDialog() {
        MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(activity)
                .title(R.string.dialog_title_warning)
                .content(R.string.dialog_database_upgraded_content)
                .positiveText(R.string.label_ok);
        MaterialDialog dialog = ColorUtils.getInstance(activity).getColorManager()
                .setColorForMaterialDialog(builder, activity).build();
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
    }

    public void sendTranslate() {
        sendEmail(TRANSLATION_EMAIL, R.string.mail_subject_translate);
    }

    public void sendFeedback() {
        sendEmail(EmailUtils.RUBYCELL_IDEA_EMAIL, R.string.mail_subject_feedback);
    }

    public void sendBug() {
        sendEmail(EmailUtils.RUBYCELL_BUG_REPORT_EMAIL, R.string.mail_subject_bug);
    }

    private void sendEmail(String email, int subjectId) {
        ConfigUtils.sentEmail(activity, email, activity.getString(subjectId),
                DeviceInformation.getDeviceInfo(), activity.getString(R.string.mail_chooser_title));
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The first time the list is shown: offers to restore the backup (made by
     * ImportSettingToDb.backUp) when one exists and the list is empty, or else starts the
     * tutorial. Later starts back up the settings instead.
     */
    private void checkPreviousData() {
        if (settingManager.getFirstUseFragmentAll()) {
            settingManager.setFirstUseFragmentAll(false);
            File storage = Build.VERSION.SDK_INT > 29
                    ? activity.getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
            File backup = new File(storage, activity.backupDBPath);
            if (backup.exists() && activity.db.getAllTasks().isEmpty()) {
                activity.showDialogAskRestoreData();
            } else {
                startIntroActivityIfNeed();
            }
        } else {
            activity.importSettingToDb.backupSettingToDb();
        }
    }
}
