/*
 * Settings screen for the download manager. On screens smaller than large, onPostCreate inflates
 * four preference XML files into one list. On large screens, onBuildHeaders loads headers instead,
 * and each header opens PreferenceFragmentHeader with a "settings" argument that picks one XML
 * file. In both layouts the widgets are first filled from SettingManager. One shared change
 * listener then writes edits back, and one shared click listener acts on taps by preference key.
 * Backup and login taps are sent as broadcasts to MyReceiverGoogle, which createReceiver registers
 * and onDestroy unregisters. The static activity field, set at the start of onCreate, is how the
 * static listeners and the fragment reach the live activity.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rubycell.apps.internet.download.manager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ConfigBackup.BackupSettingGoogle;
import manager.download.app.rubycell.com.downloadmanager.ConfigBackup.SettingPrefGoogle;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Services.NotificationHelper;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckPref;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.CustomScanner;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseCrashlyticsLogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ImportSettingToDb;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.Utils.UrlValidate;
import manager.download.app.rubycell.com.downloadmanager.Widgets.CustomPreference;
import manager.download.app.rubycell.com.downloadmanager.Widgets.NumberPickerPreference;
import manager.download.app.rubycell.com.downloadmanager.Widgets.SeekBarPreference;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.AppCompatPreferenceActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

/**
 * Preference activity whose layout depends on isLargeTablet: a single list from onPostCreate, or
 * headers with fragments. Both paths reuse the same static binding helpers and listeners.
 */
public class SimpleSetting extends AppCompatPreferenceActivity {
  private static final String TAG = SimpleSetting.class.getSimpleName();
  public static final int NOTIFICATION_ID = -1;
  /**
   * Set first thing in onCreate. The click listener uses it for snackbars and to start
   * CustomThemeSetting, and the fragment's language listener uses it to call reload().
   */
  private static SimpleSetting activity;
  /**
   * One instance serves every clickable preference in both layouts, so onPreferenceClick tells
   * them apart by key alone.
   */
  private static final Preference.OnPreferenceClickListener clickListener = new CustomPreferenceClickListener();
  SettingManager settingManager;
  CheckPref checkPref;
  /**
   * Created in onCreate before any receiver registration. Being an inner class, it updates this
   * activity's preferences and calls reload() on it.
   */
  MyReceiverGoogle myReceiverGoogle;
  /**
   * Assigned only on large screens, because onBuildHeaders loads headers only there.
   */
  List<Header> headers;
  /**
   * Set only by createReceiver.
   */
  private boolean isRegistered = false;
  /**
   * Shared by every tab. Besides firing on user edits, it is called directly by the bind helpers
   * to push the current stored value through once at setup.
   */
  private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new CustomOnPreferenceChangeListener();
  /**
   * Created lazily by restore() with the first Activity passed in, then reused on later restores.
   */
  static ImportSettingToDb importSettingToDb;

  /**
   * Turns a bare extension into a regex and stores it. For example, "mp4" becomes the pattern
   * .*\.mp4, which matches any name ending in ".mp4". Nothing happens unless the application
   * context is a DownloadManagerApplication, because the database is reached through it.
   */
  public static void addFileExtension(String fileExtension, final Context mContext) {
    if (mContext.getApplicationContext() instanceof DownloadManagerApplication) {
      fileExtension = ".*\\." + fileExtension;
      DatabaseHelper databaseHelper = ((DownloadManagerApplication) mContext.getApplicationContext()).getDatabase();

      // A pattern that is already stored is not inserted again. The user gets a notice instead,
      // and "add more" reopens the input dialog.
      if (databaseHelper.isFileExtensionExist(fileExtension)) {
        final MaterialDialog.Builder dialog = RCBuilderMaterialDialog.getBuilder(mContext)
            .title(R.string.dialog_file_extension_exist_title)
            .content(R.string.dialog_file_extension_exist_content).positiveText(R.string.action_add_more)
            .negativeText(R.string.action_close)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(MaterialDialog dialog, DialogAction which) {
                showDialogAddFileExtension(mContext);
              }
            });
        // The dialog is themed and then announced to ShowingDialogSubject before show(), the same
        // order the other dialogs here use.
        MaterialDialog ao = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(dialog, mContext).build();
        ShowingDialogSubject.getInstance().notifyShowDialog(ao);
        ao.show();
      } else {
        // Insert first, then reload the full list into UrlValidate, so the new extension is
        // matched without restarting the app.
        databaseHelper.createNewFileExtension(fileExtension);
        UrlValidate.setPatternList(databaseHelper.getFileExtensionsList());
        final MaterialDialog.Builder dialog = RCBuilderMaterialDialog.getBuilder(mContext)
            .title(R.string.dialog_file_extension_added_title)
            .content(R.string.dialog_file_extension_added_content).positiveText(R.string.action_add_more)
            .negativeText(R.string.action_close)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(MaterialDialog dialog, DialogAction which) {
                showDialogAddFileExtension(mContext);
              }
            });
        MaterialDialog ao = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(dialog, mContext).build();
        ShowingDialogSubject.getInstance().notifyShowDialog(ao);
        ao.show();
      }
    }

  }

  private static void addPreferenceClickListener(Preference preference) {
    preference.setOnPreferenceClickListener(clickListener);
  }

  /**
   * Attaches the shared listener, then replays the stored boolean through it so SettingManager
   * receives the current value. If the key is missing, both reads fall back to false and false is
   * replayed.
   */
  private static void bindCheckboxPreferences(Preference preference) {
    preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
    boolean defValue = PreferenceManager.getDefaultSharedPreferences(preference.getContext())
        .getBoolean(preference.getKey(), false);
    sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
        PreferenceManager.getDefaultSharedPreferences(preference.getContext())
            .getBoolean(preference.getKey(), defValue));
  }

  /**
   * Only "selected_language" is loaded here. Its index comes from ConfigUtils (default 1), is
   * selected in the list, and its entry value is passed on so the summary shows the entry name.
   * Any other key passes an empty string. No listener is attached here; the tab setup attaches one
   * separately.
   */
  private static void bindListPreference(Preference preference) {
    ListPreference listPreference = (ListPreference) preference;
    String value = "";
    if ("selected_language".equalsIgnoreCase(preference.getKey())) {
      int languageIndex = ConfigUtils.getIntSetting(preference.getContext(), "SELECTED_LANGUAGE", 1);
      listPreference.setValueIndex(languageIndex);
      value = listPreference.getEntryValues()[languageIndex].toString();
    }
    sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, value);
  }

  /**
   * Same pattern as the checkbox binder, but with an int that defaults to 1. The value is boxed as
   * an Integer, which the seek bar branch of the listener casts back.
   */
  private static void bindSeekBarPreferences(Preference preference) {
    preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
    int defValue = PreferenceManager.getDefaultSharedPreferences(preference.getContext())
        .getInt(preference.getKey(), 1);
    sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
        PreferenceManager.getDefaultSharedPreferences(preference.getContext())
            .getInt(preference.getKey(), defValue));
  }

  /**
   * Re-applies the stored language index. Values above 14 fall back to index 1; for example, a
   * stored 20 applies index 1. Failures are only logged so that setup or a configuration change
   * can continue.
   */
  private void changeLanguage() {
    try {
      int languageIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt("SELECTED_LANGUAGE", 1);
      if (languageIndex <= 14) {
        ConfigUtils.changeLanguage(this, languageIndex);
      } else {
        ConfigUtils.changeLanguage(this, 1);
      }
    } catch (Exception e) {
      Log.e(TAG, "changeLanguage: " + e);
    }
  }

  /**
   * Sets the flag that onDestroy checks. This runs on both the single-pane and the multi-pane
   * path, so the receiver is registered on every screen size.
   */
  private void createReceiver() {
    isRegistered = true;
    // Four of these actions are sent by the click listener's backup and login keys. The receiver
    // handles all six.
    IntentFilter filter = new IntentFilter();
    filter.addAction("logout_google");
    filter.addAction("backup_setting_google");
    filter.addAction("restore_setting_google");
    filter.addAction("login_google");
    filter.addAction("LOGIN_GOOGLE_SUCCESS");
    filter.addAction("restore_setting_google_success");
    CommonUtils.registerReceiver(this, myReceiverGoogle, filter);
  }

  /**
   * Copies SettingManager values into the general-tab widgets. pre_setting_general must already be
   * added, because each findPreference result is cast and used without a null check.
   */
  private void getSettingDb() {
    ((SeekBarPreference) this.findPreference("download_speed")).setCurrentValue(this.settingManager.getRealValueDownloadSpeed());
    ((CheckBoxPreference) this.findPreference("auto_resume_jobscheduler")).setChecked(this.settingManager.getEnableAutoResumeDownloadJobSchedule());
    ((CheckBoxPreference) this.getPreferenceManager().findPreference("auto_pause_download_when_low_battery")).setChecked(this.settingManager.getEnablePauseWhenLowBattery());
    ((SeekBarPreference) this.findPreference("setting_download_no")).setCurrentValue(this.settingManager.getDownloadNo());
    ((SeekBarPreference) this.findPreference("setting_part_no")).setCurrentValue(this.settingManager.getPartNo());
    ((CheckBoxPreference) this.findPreference("enable_download_speed")).setChecked(this.settingManager.getEnableDownloadSpeedSettings());
    ((CheckBoxPreference) this.findPreference("setting_wifi_permission")).setChecked(this.settingManager.getWifiPermission());
    ((CheckBoxPreference) this.findPreference("wifi_auto_off_when_download_finished")).setChecked(this.settingManager.getWifiOffAfterDownloaded());
    ((CheckBoxPreference) this.findPreference("setting_vibra_permission")).setChecked(this.settingManager.getVibraPermission());
    ((CheckBoxPreference) this.findPreference("setting_open_browser")).setChecked(this.settingManager.getOpenBrowser());
  }

  public static boolean hasNavigationBar(Context context) {
    boolean hasMenu = ViewConfiguration.get(context).hasPermanentMenuKey();
    boolean hasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

    if (hasMenu || hasBack) {
      return true;
    } else {
      return true;
    }
  }

  /**
   * Masks screenLayout with the size mask (0xf) and accepts values 3 and up, which are
   * SCREENLAYOUT_SIZE_LARGE and XLARGE. A normal-size phone (2) gets the single-list layout. This
   * result drives onBuildHeaders, onIsMultiPane and onPostCreate.
   */
  private static boolean isLargeTablet(Context context) {
    return (context.getResources().getConfiguration().screenLayout & 0xf) >= 3;
  }

  /**
   * Overwrites the live database file with the backup copy, then runs ImportSettingToDb.restore()
   * to load settings from it. Any exception, including a missing backup file, is logged, recorded
   * in Crashlytics and shown as the import-failed snackbar.
   */
  public static void restore(Activity mContext) {
    try {
      File sd;
      if (Build.VERSION.SDK_INT > 29) {
        // On API levels above 29, the backup is read from the app-specific external directory.
        sd = mContext.getExternalFilesDir(null);
      } else {
        sd = Environment.getExternalStorageDirectory();
      }
      // The live database, where DatabaseHelper opens it (the data directory of this user).
      File currentDB = mContext.getDatabasePath("DownloadManager");

      // java.io.File collapses the repeated separators, so this resolves to
      // <sd>/ADA/DownloadManager.db.
      File backupDB = new File(sd, "//ADA//" + "DownloadManager.db");

      // Try-with-resources closes both streams even when the copy throws. Opening the output
      // stream truncates the current database before any bytes are copied.
      try (FileInputStream fis = new FileInputStream(backupDB);
           FileOutputStream fos = new FileOutputStream(currentDB)) {
        FileChannel src = fis.getChannel();
        FileChannel dst = fos.getChannel();
        dst.transferFrom(src, 0, src.size());
      }

      // Built once; later calls reuse the instance made with the first caller's context.
      if (importSettingToDb == null) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(mContext);
        importSettingToDb = new ImportSettingToDb(mContext, databaseHelper);
      }
      importSettingToDb.restore();

      Utils.showSnackbar(mContext, R.string.showSnackbar_import_ok);
    } catch (Exception e) {
      Log.e(TAG, "restore: " + e);
      FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();

      Utils.showSnackbar(mContext, R.string.showSnackbar_import_fail);
    }
  }

  private static void setStaticActivity(SimpleSetting activity) {
    SimpleSetting.activity = activity;
  }

  /**
   * Enables the up arrow, which onOptionsItemSelected maps to onBackPressed.
   */
  private void setupActionBar() {
    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.activity_title_setting);
      ColorUtils.getInstance(this).getColorManager().setActionBarOrToolbarColor(null, this, actionBar);

    }
  }

  /**
   * The order of the calls sets the order of sections on the single list: interface, general,
   * backup, then about.
   */
  private void setupSimplePreferencesScreen() {
    setupTabInterfaceSetting();
    setupTabAdvanceSetting();
    setupTabBackup();
    setupTabAboutUs();
    createReceiver();
  }

  /**
   * Adds the about section and wires its link preferences to the shared click listener.
   */
  private void setupTabAboutUs() {
    this.addPreferencesFromResource(R.xml.pre_setting_other);
    this.findPreference("app_version").setSummary("20211021");
    addPreferenceClickListener(findPreference("more_apps"));
    addPreferenceClickListener(findPreference("rate_review"));
    addPreferenceClickListener(findPreference("send_feedback"));
    addPreferenceClickListener(findPreference("help_translate"));
    addPreferenceClickListener(findPreference("our_fanpage"));

    // Runs the shared listener so the language is saved and switched, then restarts the activity
    // so every string is reloaded in the new language.
    this.findPreference("selected_language").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        SimpleSetting.sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, newValue);
        SimpleSetting.this.reload();
        return true;
      }
    });
  }

  /**
   * getSettingDb runs before the binders, so the widgets show SettingManager's values before the
   * stored values are replayed into the listener.
   */
  private void setupTabAdvanceSetting() {
    this.addPreferencesFromResource(R.xml.pre_setting_general);
    this.getSettingDb();
    addPreferenceClickListener(findPreference("rescan_media_file"));
    addPreferenceClickListener(findPreference("setting_add_file_extension"));
    bindSeekBarPreferences(findPreference("setting_download_no"));
    bindSeekBarPreferences(findPreference("setting_part_no"));
    bindSeekBarPreferences(findPreference("download_speed"));
    bindCheckboxPreferences(findPreference("setting_vibra_permission"));
    bindCheckboxPreferences(findPreference("setting_wifi_permission"));
    bindCheckboxPreferences(findPreference("wifi_auto_off_when_download_finished"));
    bindCheckboxPreferences(findPreference("setting_open_browser"));
    bindCheckboxPreferences(findPreference("enable_download_speed"));
    bindCheckboxPreferences(findPreference("auto_resume_jobscheduler"));
    bindCheckboxPreferences(findPreference("auto_pause_download_when_low_battery"));
  }

  /**
   * Shows the logout title when the saved login flag is set. The receiver switches the title back
   * and forth after later login and logout events.
   */
  private void setupTabBackup() {
    this.addPreferencesFromResource(R.xml.pre_setting_backup);
    if (SettingPrefGoogle.getInstance(this).getLogin()) {
      this.findPreference("login_google").setTitle(this.getResources().getString(R.string.text_logout_google));
    }
    addPreferenceClickListener(findPreference("login_google"));
    addPreferenceClickListener(findPreference("backup_data"));
    addPreferenceClickListener(findPreference("restore_data"));
  }

  /**
   * Loads interface options from SettingManager, binds them, and drops the auto-hide option when
   * hasNavigationBar reports false.
   */
  private void setupTabInterfaceSetting() {
    this.addPreferencesFromResource(R.xml.pre_setting_interface);

    PreferenceCategory mPreferenceCategory = (PreferenceCategory) this.findPreference("interface_setting");

    ((CheckBoxPreference) this.findPreference("SHOW_FILE_TYPE_ON_NOTIFICATION")).setChecked(this.settingManager.getShowFileTypeNotification());
    // Whatever this branch does, getStatusChangeDisplayFirstTime then sets the box to
    // getChangeDisplay(), so that value is the final state.
    CheckBoxPreference chkPreError = (CheckBoxPreference) this.findPreference("change_display");
    if (settingManager.getChangeDisplay()) {
      chkPreError.setChecked(true);
    }
    this.getStatusChangeDisplayFirstTime();

    bindCheckboxPreferences(findPreference("change_display"));
    bindCheckboxPreferences(findPreference("SHOW_FILE_TYPE_ON_NOTIFICATION"));
    ((CheckBoxPreference) this.findPreference("SHOW_MULTI_THREAD_DOWNLOADING")).setChecked(this.settingManager.getShowMultiThreadDownload());
    bindCheckboxPreferences(findPreference("SHOW_MULTI_THREAD_DOWNLOADING"));

    CheckBoxPreference autoHidePreference = (CheckBoxPreference) this.findPreference("AUTO_HIDE_NAVIGATION_BAR");
    autoHidePreference.setChecked(this.settingManager.getAutoHideNavigationBar());
    bindCheckboxPreferences(findPreference("AUTO_HIDE_NAVIGATION_BAR"));

    // The option is removed from its category, not just disabled, so it disappears from the list.
    if (!hasNavigationBar(this)) {
      mPreferenceCategory.removePreference(autoHidePreference);
    }

    bindListPreference(findPreference("selected_language"));
    enableCustomTheme();
    addPreferenceClickListener(findPreference("custom_theme"));

    CheckBoxPreference showNotification = (CheckBoxPreference) this.findPreference("show_notification_public");
    showNotification.setChecked(settingManager.getShowNotificationPublic());
    bindCheckboxPreferences(showNotification);
  }

  /**
   * Shows an input dialog for a new extension. With the dark theme, only the background colour
   * differs; both positive callbacks handle input the same way.
   */
  public static void showDialogAddFileExtension(final Context mContext) {
    SettingManager settingManager = SettingManager.getInstance(mContext);
    MaterialDialog.Builder dialog = null;
    if (settingManager.getChangeTheme()) {
      dialog = RCBuilderMaterialDialog.getBuilder(mContext)
          .title(R.string.dialog_add_new_file_extension_title)
          .customView(R.layout.m_dialog_add_file_extension, true)
          .backgroundColor(mContext.getResources().getColor(R.color.color_main_background_dark))
          .positiveText(R.string.action_ok)
          .negativeText(R.string.action_cancel)
          .callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
              View view = dialog.getCustomView();
              EditText editText = view.findViewById(R.id.txt_new_extension);
              String newFileExtension = editText.getText().toString();

              // Empty input reopens this dialog. Otherwise every dot is stripped before storing;
              // for example, ".tar.gz" becomes "targz".
              if (!"".equals(newFileExtension)) {
                if (newFileExtension.contains(".")) {
                  newFileExtension = newFileExtension.replace(".", "");
                }
                addFileExtension(newFileExtension, mContext);
              } else {
                showDialogAddFileExtension(mContext);
              }
            }
          });
    } else {
      dialog = RCBuilderMaterialDialog.getBuilder(mContext)
          .title(R.string.dialog_add_new_file_extension_title)
          .customView(R.layout.m_dialog_add_file_extension, true).positiveText(R.string.action_ok)
          .negativeText(R.string.action_cancel)
          .callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
              View view = dialog.getCustomView();
              EditText editText = view.findViewById(R.id.txt_new_extension);
              String newFileExtension = editText.getText().toString();

              if (!"".equals(newFileExtension)) {
                if (newFileExtension.contains(".")) {
                  newFileExtension = newFileExtension.replace(".", "");
                }
                addFileExtension(newFileExtension, mContext);
              } else {
                showDialogAddFileExtension(mContext);
              }
            }
          });
    }

    // Built before colouring, because the text views to recolour exist only in the built dialog's
    // custom view.
    MaterialDialog ao = dialog.build();
    int[] idColorFileExtension = {R.id.textViewLink, R.id.txt_new_extension};
    ColorUtils.getInstance(mContext).setColorTextViewForMaterialDialog(ao, mContext, idColorFileExtension);

    ShowingDialogSubject.getInstance().notifyShowDialog(ao);
    ao.show();
  }

  /**
   * A null package name means this app's own package. If no activity resolves the market: URI, the
   * https developer page is opened instead.
   */
  public static void viewAppInPlayStore(Context mContext, String package_name) {
    if (package_name == null) {
      package_name = mContext.getPackageName();
    }
    final Intent VIEW_MARKET_APP = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name));
    PackageManager pm = mContext.getPackageManager();
    List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(VIEW_MARKET_APP, PackageManager.MATCH_DEFAULT_ONLY);

    if (resolveInfoList.isEmpty()) {
      Uri marketUri = Uri.parse("https://play.google.com/store/apps/developer?id=exampledev");
      mContext.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
    } else {
      mContext.startActivity(VIEW_MARKET_APP);
    }
  }

  /**
   * Enables the custom theme entry and sets its summary. It is called during interface-tab setup,
   * before the entry gets its click listener.
   */
  public void enableCustomTheme() {
    this.findPreference("custom_theme").setEnabled(true);
    this.findPreference("custom_theme").setSummary(R.string.custom_theme_summary);
  }

  /**
   * Sets the change-display checkbox from SettingManager.
   */
  public void getStatusChangeDisplayFirstTime() {
    ((CheckBoxPreference) this.findPreference("change_display"))
        .setChecked(this.settingManager.getChangeDisplay());
  }

  /**
   * Only these two fragment classes may be opened from headers; PreferenceActivity refuses any
   * other name.
   */
  protected boolean isValidFragment(String fragmentName) {
    return PreferenceFragment.class.getName().equals(fragmentName)
        || PreferenceFragmentHeader.class.getName().equals(fragmentName);
  }

  /**
   * Request code 2412 is handled here: a result of -1 (RESULT_OK) starts the login again. Other
   * request codes go to the superclass.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 2412) {
      if (resultCode == -1) {
        BackupSettingGoogle.getInstance(this).loginGoogle();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }

  }

  /**
   * After the default back handling finishes this screen, MainActivity2 is started with action
   * "setting_change". CLEAR_TOP removes activities above an existing MainActivity2 in the task.
   */
  public void onBackPressed() {
    super.onBackPressed();
    Intent intent = new Intent(this, MainActivity2.class);
    intent.setAction("setting_change");
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
  }

  /**
   * On smaller screens the header list stays empty, so the activity shows the list built in
   * onPostCreate.
   */
  public void onBuildHeaders(List<Header> target) {
    if (isLargeTablet(this)) {
      this.loadHeadersFromResource(R.xml.pref_headers, target);
      this.headers = target;
    }
  }

  /**
   * A configuration change can reset the locale, so the chosen language is applied again.
   */
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    changeLanguage();
  }

  /**
   * Sets up shared state, theme, window colours and language before the preferences are built in
   * onPostCreate.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must come first so the static listeners reach this instance during the setup that follows.
    setStaticActivity(this);
    this.settingManager = SettingManager.getInstance(this);
    checkPref = new CheckPref(this);
    myReceiverGoogle = new MyReceiverGoogle();
    // setTheme has to come before super.onCreate, or the window is created with the default theme.
    if (this.settingManager.getChangeTheme()) {
      setTheme(R.style.MyDarkThemeSettingActionBar);
    }
    super.onCreate(savedInstanceState);
    FirebaseCrashlyticsLogUtils.logGooglePlayServiceVersion(this, TAG);

    LockRotateUtils.getInstance(this).lockRotate(this);

    // The system bar colour is set only on Lollipop and later; failures are logged and do not stop
    // onCreate.
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ColorUtils.getInstance(SimpleSetting.this).getColorManager().setStatusBarColor(window, this);
      }
    } catch (Exception e) {
      Log.e(TAG, "onCreate: " + e);
    }
    ColorUtils.getInstance(this).changeBackground(this, settingManager);
    this.changeLanguage();
    this.setupActionBar();
  }

  @Override
  protected void onDestroy() {
    // Unregistering a receiver that was never registered throws, so the flag guards the call.
    super.onDestroy();
    if (isRegistered) {
      unregisterReceiver(myReceiverGoogle);
    }
  }

  public boolean onIsMultiPane() {
    return isLargeTablet(this);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      this.onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Builds the single list after the activity is created. On large screens the fragments build
   * their own preferences, so only the receiver is registered here.
   */
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    if (!isLargeTablet(this)) {
      this.setupSimplePreferencesScreen();
    } else {
      createReceiver();
    }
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
   * Restarts this screen with the same intent and no transition animation. Called after a language
   * change and after a Google restore succeeds.
   */
  public void reload() {
    Intent intent = getIntent();
    overridePendingTransition(0, 0);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    finish();

    overridePendingTransition(0, 0);
    startActivity(intent);
  }

  /**
   * Fragment used for each header on large screens. The public no-argument constructor lets the
   * framework recreate it; the "settings" argument picks which XML it shows.
   */
  public static class PreferenceFragmentHeader extends PreferenceFragment {
    private SettingManager settingManager;

    public PreferenceFragmentHeader() {
    }

    /**
     * Multi-pane copy of the activity's getSettingDb. It needs pre_setting_general_tab to be added
     * first.
     */
    private void getSettingDb() {
      ((SeekBarPreference) this.findPreference("download_speed")).setCurrentValue(this.settingManager.getRealValueDownloadSpeed());
      ((CheckBoxPreference) this.getPreferenceManager().findPreference("auto_resume_jobscheduler")).setChecked(this.settingManager.getEnableAutoResumeDownloadJobSchedule());
      ((CheckBoxPreference) this.getPreferenceManager().findPreference("auto_pause_download_when_low_battery")).setChecked(this.settingManager.getEnablePauseWhenLowBattery());
      ((SeekBarPreference) this.getPreferenceManager().findPreference("setting_download_no")).setCurrentValue(this.settingManager.getDownloadNo());
      ((SeekBarPreference) this.getPreferenceManager().findPreference("setting_part_no")).setCurrentValue(this.settingManager.getPartNo());
      ((CheckBoxPreference) this.getPreferenceManager().findPreference("enable_download_speed")).setChecked(this.settingManager.getEnableDownloadSpeedSettings());
      ((CheckBoxPreference) this.getPreferenceManager().findPreference("setting_wifi_permission")).setChecked(this.settingManager.getWifiPermission());
      ((CheckBoxPreference) this.getPreferenceManager().findPreference("wifi_auto_off_when_download_finished")).setChecked(this.settingManager.getWifiOffAfterDownloaded());
      ((CheckBoxPreference) this.getPreferenceManager().findPreference("setting_vibra_permission")).setChecked(this.settingManager.getVibraPermission());
      ((CheckBoxPreference) this.getPreferenceManager().findPreference("setting_open_browser")).setChecked(this.settingManager.getOpenBrowser());
    }

    private void settingNativeAds() {
      CustomPreference ad_Preference = (CustomPreference) findPreference("ad_preference");
      // The ad slot is removed for pro users or when offline
      if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion() || !NetworkUtils.isOnline(getActivity())) {
        this.getPreferenceScreen().removePreference(ad_Preference);
      }
    }

    /**
     * The logout title needs both the saved login flag and a live connection check, unlike the
     * single-list version, which uses only the flag.
     */
    private void settingTabBackup() {
      if (SettingPrefGoogle.getInstance(this.getActivity()).getLogin() && BackupSettingGoogle.getInstance(this.getActivity()).checkConnected()) {
        this.findPreference("login_google").setTitle(this.getResources().getString(R.string.text_logout_google));
      }

      SimpleSetting.addPreferenceClickListener(this.findPreference("login_google"));
      SimpleSetting.addPreferenceClickListener(this.findPreference("backup_data"));
      SimpleSetting.addPreferenceClickListener(this.findPreference("restore_data"));
    }

    /**
     * Loads widgets from SettingManager, then attaches the click listener and replays stored
     * values through the shared change listener, the same order as setupTabAdvanceSetting.
     */
    private void settingTabGeneral() {
      this.getSettingDb();
      SimpleSetting.addPreferenceClickListener(this.findPreference("rescan_media_file"));
      SimpleSetting.addPreferenceClickListener(this.findPreference("setting_add_file_extension"));
      bindSeekBarPreferences(findPreference("setting_download_no"));
      bindSeekBarPreferences(findPreference("setting_part_no"));
      bindSeekBarPreferences(findPreference("download_speed"));
      bindCheckboxPreferences(findPreference("setting_vibra_permission"));
      bindCheckboxPreferences(findPreference("setting_wifi_permission"));
      bindCheckboxPreferences(findPreference("wifi_auto_off_when_download_finished"));
      bindCheckboxPreferences(findPreference("setting_open_browser"));
      bindCheckboxPreferences(findPreference("enable_download_speed"));
      bindCheckboxPreferences(findPreference("auto_resume_jobscheduler"));
      bindCheckboxPreferences(findPreference("auto_pause_download_when_low_battery"));
    }

    /**
     * Interface-tab setup for the fragment. It reuses the static binders, and its language
     * listener reloads the activity through the static activity field.
     */
    private void settingTabInterface() {
      CheckBoxPreference chkPreError = (CheckBoxPreference) this.findPreference("change_display");
      if (settingManager.getChangeDisplay()) {
        chkPreError.setChecked(true);
      }

      ((CheckBoxPreference) this.findPreference("change_display")).setChecked(this.settingManager.getChangeDisplay());
      SimpleSetting.bindCheckboxPreferences(this.findPreference("change_display"));

      ((CheckBoxPreference) this.getPreferenceManager().findPreference("SHOW_FILE_TYPE_ON_NOTIFICATION"))
          .setChecked(this.settingManager.getShowFileTypeNotification());
      ((CheckBoxPreference) this.findPreference("SHOW_MULTI_THREAD_DOWNLOADING")).setChecked(this.settingManager.getShowMultiThreadDownload());
      SimpleSetting.bindCheckboxPreferences(this.findPreference("SHOW_MULTI_THREAD_DOWNLOADING"));

      CheckBoxPreference showNotificationPreference = (CheckBoxPreference) this.findPreference("show_notification_public");
      showNotificationPreference.setChecked(settingManager.getShowNotificationPublic());
      bindCheckboxPreferences(showNotificationPreference);

      CheckBoxPreference autoHidePreference = (CheckBoxPreference) this.findPreference("AUTO_HIDE_NAVIGATION_BAR");
      autoHidePreference.setChecked(this.settingManager.getAutoHideNavigationBar());
      SimpleSetting.bindCheckboxPreferences(this.findPreference("AUTO_HIDE_NAVIGATION_BAR"));

      // Here the option is removed from the whole preference screen, not from a named category.
      if (!hasNavigationBar(this.getActivity())) {
        this.getPreferenceScreen().removePreference(autoHidePreference);
      }

      SimpleSetting.bindListPreference(this.findPreference("selected_language"));
      this.findPreference("custom_theme").setEnabled(true);
      this.findPreference("custom_theme").setSummary(R.string.custom_theme_summary);
      SimpleSetting.addPreferenceClickListener(this.findPreference("custom_theme"));

      // The fragment has no reload of its own, so it restarts the hosting activity through the
      // static field.
      this.getPreferenceManager().findPreference("selected_language").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {
          SimpleSetting.sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, newValue);
          SimpleSetting.activity.reload();
          return true;
        }
      });

      SimpleSetting.bindCheckboxPreferences(this.findPreference("SHOW_FILE_TYPE_ON_NOTIFICATION"));
    }

    private void settingTabOther() {
      this.findPreference("app_version").setSummary("20211021");
      SimpleSetting.addPreferenceClickListener(this.findPreference("more_apps"));
      SimpleSetting.addPreferenceClickListener(this.findPreference("rate_review"));
      SimpleSetting.addPreferenceClickListener(this.findPreference("send_feedback"));
      SimpleSetting.addPreferenceClickListener(this.findPreference("help_translate"));
      SimpleSetting.addPreferenceClickListener(this.findPreference("our_fanpage"));
    }

    /**
     * getArguments() must be non-null. A null or unknown "settings" value matches no branch
     * (equalsIgnoreCase(null) is false) and falls back to the interface tab. "prefs_other" is
     * compared case-sensitively; the other keys are not.
     */
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.settingManager = SettingManager.getInstance(this.getActivity());
      String settings = this.getArguments().getString("settings");
      if ("prefs_general".equalsIgnoreCase(settings)) {
        this.addPreferencesFromResource(R.xml.pre_setting_general_tab);
        this.settingTabGeneral();
      } else if ("prefs_interface".equalsIgnoreCase(settings)) {
        this.addPreferencesFromResource(R.xml.pre_setting_interface_tab);
        this.settingTabInterface();
      } else if ("prefs_backup".equalsIgnoreCase(settings)) {
        this.addPreferencesFromResource(R.xml.pre_setting_backup);
        this.settingTabBackup();
      } else if ("prefs_other".equals(settings)) {
        this.addPreferencesFromResource(R.xml.pre_setting_other_tab);
        this.settingTabOther();
      } else {
        this.addPreferencesFromResource(R.xml.pre_setting_interface_tab);
        this.settingTabInterface();
      }

    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
    }

    @Override
    public void onResume() {
      super.onResume();
    }

  }

  /**
   * Handles taps on link, tool and backup preferences, chosen by key. Backup and login work is not
   * done here but broadcast to MyReceiverGoogle.
   */
  private static class CustomPreferenceClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Looking up the app package throws when it is not installed, and any exception selects the
     * https page instead of the app's own URI scheme.
     */
    private Intent getOpenFacebookIntent(Context context) {
      try {
        context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
      } catch (Exception e) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampledev"));
      }
    }

    /**
     * Tries a market: search first. If no activity handles it, a plain web search is opened. Any
     * other failure shows the exception message in a toast.
     */
    private void handleActionMoreApps(Context mContext) {
      try {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "exampledev")));
      } catch (ActivityNotFoundException e) {
        Log.e(TAG, "onPreferenceClick 1: " + e);

        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + "exampledev")));
      } catch (Exception e) {
        Log.e(TAG, "onPreferenceClick 2: " + e);

        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
      }
    }

    /**
     * Same lookup as viewAppInPlayStore, always for this app's own package.
     */
    private void handleActionRateReview(Context mContext) {
      final Intent VIEW_MARKET_APP = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
      PackageManager pm = mContext.getPackageManager();
      List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(VIEW_MARKET_APP, PackageManager.MATCH_DEFAULT_ONLY);

      if (resolveInfoList.isEmpty()) {
        Uri marketUri = Uri.parse("https://play.google.com/store/apps/developer?id=exampledev");
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
      } else {
        mContext.startActivity(VIEW_MARKET_APP);
      }
    }

    /**
     * Results are reported on the static activity, not on mContext.
     */
    private void handleActionRescanMediaFile(Context mContext) {
      try {
        CustomScanner.rescanAllFinishedFiles(mContext);
        Utils.showSnackbar(SimpleSetting.activity, R.string.showSnackbar_scan_ok);
      } catch (Exception e) {
        Log.e(TAG, "onPreferenceClick 3: " + e);

        Utils.showSnackbar(SimpleSetting.activity, R.string.showSnackbar_scan_fail);
      }
    }

    /**
     * A SENDTO mailto intent wrapped in a chooser, so the user picks the mail app.
     */
    private void handleActionSendFeedback(Context mContext) {
      Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support.download@downloads.example", null));
      intent.putExtra(Intent.EXTRA_SUBJECT, "About Download Accelerator Plus");
      mContext.startActivity(Intent.createChooser(intent, "Send email..."));
    }

    /**
     * Compares keys case-insensitively, in a fixed order. Every exception and error is swallowed,
     * and it always returns true, so the tap counts as handled even when nothing opened.
     */
    public boolean onPreferenceClick(Preference preference) {
      Context mContext;
      try {
        mContext = preference.getContext();
        String key = preference.getKey();
        if ("more_apps".equalsIgnoreCase(key)) {
          handleActionMoreApps(mContext);
        } else if ("send_feedback".equalsIgnoreCase(key)) {
          handleActionSendFeedback(mContext);
        } else if ("rate_review".equalsIgnoreCase(key)) {
          handleActionRateReview(mContext);
        } else if ("help_translate".equalsIgnoreCase(key)) {
          ConfigUtils.sentEmail(mContext, "translation@downloads.example",
              "I want to help translating ADA+", "", "Complete action using");
        } else if ("instruction_use".equalsIgnoreCase(key)) {
          mContext.startActivity(new Intent(mContext, MainActivity2.class));
        } else if (key.equalsIgnoreCase("rescan_media_file")) {
          handleActionRescanMediaFile(mContext);
        } else if (key.equalsIgnoreCase("setting_add_file_extension")) {
          showDialogAddFileExtension(mContext);
        } else if (key.equalsIgnoreCase("custom_theme")) {
          Intent mIntent = new Intent(SimpleSetting.activity, CustomThemeSetting.class);
          SimpleSetting.activity.startActivity(mIntent);
        } else if (key.equalsIgnoreCase("our_fanpage")) {
          mContext.startActivity(getOpenFacebookIntent(mContext));
        } else if (key.equalsIgnoreCase("login_google")) {
          // Logout is broadcast only when the saved flag and the connection check both hold.
          // Otherwise a login is requested.
          if (SettingPrefGoogle.getInstance(mContext).getLogin() && BackupSettingGoogle.getInstance(SimpleSetting.activity).checkConnected()) {
            mContext.sendBroadcast(new Intent("logout_google"));
          } else {
            mContext.sendBroadcast(new Intent("login_google"));
          }
        } else if (key.equalsIgnoreCase("backup_data")) {
          mContext.sendBroadcast(new Intent("backup_setting_google"));
        } else if (key.equalsIgnoreCase("restore_data")) {
          mContext.sendBroadcast(new Intent("restore_setting_google"));
        }
      } catch (ActivityNotFoundException e) {
        // No app can handle the requested intent; the click is still consumed
      } catch (Throwable ignored) {
      }

      return true;
    }
  }

  /**
   * One instance, shared by every tab. It sends each change to the matching handler based on the
   * preference type, and each handler writes to SettingManager by key.
   */
  private static class CustomOnPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    /**
     * Fetched once when the instance is created and used by every handler after that.
     */
    SettingManager tempSettingManager = SettingManager.getInstance(SimpleSetting.activity);

    /**
     * Maps each checkbox key to its SettingManager setter. Keys not listed are ignored, and
     * "setting_noti_permission" is inverted by its own helper.
     */
    private void handleCheckBoxPreferenceOnChangeListener(Preference preference, boolean value, Context mContext, String key) {
      if (key.equalsIgnoreCase("setting_wifi_permission")) {
        tempSettingManager.setWifiPermission(value);
      } else if (key.equalsIgnoreCase("wifi_auto_off_when_download_finished")) {
        tempSettingManager.setWifiOffAfterDownloaded(value);
      } else if (key.equalsIgnoreCase("setting_auto_send_log")) {
        tempSettingManager.setAutoReportUrl(value);
      } else if (key.equalsIgnoreCase("setting_vibra_permission")) {
        tempSettingManager.setVibraPermission(value);
      } else if (key.equalsIgnoreCase("setting_open_browser")) {
        tempSettingManager.setOpenBrowser(value);
      } else if (key.equalsIgnoreCase("setting_noti_permission")) {
        settingGetNotiPermission(value, mContext);
      } else if (key.equalsIgnoreCase("change_display")) {
        tempSettingManager.setChangeDisplay(value);
      } else if (key.equalsIgnoreCase("enable_download_speed")) {
        tempSettingManager.setEnableDownloadSpeedSettings(value);
      } else if (key.equalsIgnoreCase("auto_resume_jobscheduler")) {
        preference.setDefaultValue(Boolean.FALSE);
        tempSettingManager.setEnableAutoResumeDownloadJobSchedule(value);
      } else if (key.equalsIgnoreCase("SHOW_FILE_TYPE_ON_NOTIFICATION")) {
        tempSettingManager.setShowFileTypeNotification(value);
      } else if (key.equalsIgnoreCase("SHOW_MULTI_THREAD_DOWNLOADING")) {
        tempSettingManager.setShowMultiThreadDownload(value);
      } else if (key.equalsIgnoreCase("AUTO_HIDE_NAVIGATION_BAR")) {
        tempSettingManager.setAutoHideNavigationBar(value);
      } else if (key.equalsIgnoreCase("auto_pause_download_when_low_battery")) {
        preference.setDefaultValue(Boolean.FALSE);
        tempSettingManager.setEnablePauseWhenLowBattery(value);
      } else if (key.equalsIgnoreCase("show_notification_public")) {
        tempSettingManager.setShowNotificationPublic(value);
      }

    }

    /**
     * Sets the summary to the entry label for the value, or clears it when the value is not found
     * (index -1). The language is saved and switched only when the index changes: with 1 stored
     * and 3 chosen, it saves 3 and switches, but choosing 1 again writes nothing.
     */
    private void handleListPreferenceOnChangeListener(Preference preference, Context mContext, String stringValue, String key) {
      ListPreference listPreference = (ListPreference) preference;
      int prefIndex = listPreference.findIndexOfValue(stringValue);
      preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
      if ("selected_language".equalsIgnoreCase(key) && ConfigUtils.getIntSetting(mContext, "SELECTED_LANGUAGE", 1) != prefIndex) {
        ConfigUtils.saveIntSetting(mContext, "SELECTED_LANGUAGE", prefIndex);
        ConfigUtils.changeLanguage(mContext, prefIndex);
      }

    }

    /**
     * The value's text goes to the right-hand unit label, and the int goes to the matching setter.
     * Any key other than these three is ignored.
     */
    private void handleSeekBarPreferenceOnChangeListener(SeekBarPreference mSeekBarPreference, int newValueInt,
                                                         String newValueString, String key) {
      if (key.equalsIgnoreCase("setting_download_no")) {
        mSeekBarPreference.setUnitsRight(newValueString);
        tempSettingManager.setDownloadNo(Integer.valueOf(newValueInt));
      } else if (key.equalsIgnoreCase("setting_part_no")) {
        mSeekBarPreference.setUnitsRight(newValueString);
        tempSettingManager.setPartNo(Integer.valueOf(newValueInt));
      } else if (key.equalsIgnoreCase("download_speed")) {
        mSeekBarPreference.setUnitsRight(newValueString);
        tempSettingManager.setDownloadSpeed(newValueInt);
      }

    }

    /**
     * Stores the opposite of the checkbox. A checked box (true) stores false and, if
     * DownloadService is not among the running services, starts it with the download action and
     * type 2. An unchecked box stores true and calls completed(-1, "") on NotificationHelper.
     */
    private void settingGetNotiPermission(boolean newValue, Context mContext) {
      boolean status = !newValue;
      tempSettingManager.setNotiPermission(status);
      if (status) {
        NotificationHelper.getInstance(mContext).completed(-1, "");
      } else {
        boolean isServiceNotRunning = true;
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
          if (DownloadService.class.getName().equalsIgnoreCase(service.service.getClassName())) {
            isServiceNotRunning = false;
          }
        }

        if (isServiceNotRunning) {
          Intent service = new Intent(mContext, DownloadService.class);
          service.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
          service.putExtra("type", 2);
          CommonUtils.startService(mContext, service);
        }
      }

    }

    /**
     * The type checks decide how newValue is cast: Integer for seek bars, Boolean for checkboxes,
     * and a value of another type would throw ClassCastException. Always returns true, so the
     * framework accepts and saves the new value.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      Context mContext = preference.getContext();
      String stringValue = newValue.toString();
      String key = preference.getKey();
      if (preference instanceof ListPreference) {
        handleListPreferenceOnChangeListener(preference, mContext, stringValue, key);
      } else if (preference instanceof SeekBarPreference) {
        handleSeekBarPreferenceOnChangeListener((SeekBarPreference) preference, (Integer) newValue, stringValue, key);
      } else if (preference instanceof CheckBoxPreference) {
        handleCheckBoxPreferenceOnChangeListener(preference, (Boolean) newValue, mContext, key);
      } else if (preference instanceof NumberPickerPreference) {
        preference.setSummary(stringValue);
      } else {
        preference.setSummary(stringValue);
      }

      return true;
    }
  }

  /**
   * Receives the six actions from createReceiver and runs them through BackupSettingGoogle on the
   * outer activity. The login_google lookup is null-checked because the activity's own list is
   * built only in the single-list layout.
   */
  public class MyReceiverGoogle extends BroadcastReceiver {
    public MyReceiverGoogle() {
    }

    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        if (intent.getAction().equalsIgnoreCase("logout_google")) {
          BackupSettingGoogle.getInstance(SimpleSetting.this).logoutGoogle();
          if (SimpleSetting.this.findPreference("login_google") != null) {
            SimpleSetting.this.findPreference("login_google").setTitle(SimpleSetting.this.getResources().getString(R.string.text_login_google));
          }
        } else if (intent.getAction().equalsIgnoreCase("backup_setting_google")) {
          BackupSettingGoogle.getInstance(SimpleSetting.this).backupSetting();
        } else if (intent.getAction().equalsIgnoreCase("restore_setting_google")) {
          BackupSettingGoogle.getInstance(SimpleSetting.this).restoreSetting();
        } else if (intent.getAction().equalsIgnoreCase("restore_setting_google_success")) {
          // A successful restore changes the stored settings, so the screen is rebuilt to show
          // them.
          SimpleSetting.this.reload();
        } else if (intent.getAction().equalsIgnoreCase("login_google")) {
          BackupSettingGoogle.getInstance(SimpleSetting.this).loginGoogle();
        } else if (intent.getAction().equalsIgnoreCase("LOGIN_GOOGLE_SUCCESS") && SimpleSetting.this.findPreference("login_google") != null) {
          SimpleSetting.this.findPreference("login_google").setTitle(SimpleSetting.this.getResources().getString(R.string.text_logout_google));
        }
      }

    }
  }
}
