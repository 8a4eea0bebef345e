/*
 * Main screen of the download manager. On creation it applies the saved theme and language, asks
 * for storage access, builds the navigation drawer and the first content fragment, reads the
 * subscription state, and offers to restore a backup. It then registers a receiver for
 * connectivity and pro-version broadcasts. The `DatabaseHelper` in `db`, the `SettingManager` and
 * the drawer adapter are shared by the lifecycle callbacks. The pro flag from
 * `SharedUserSubscriptionInfo` shapes the drawer groups, the property dialog, ads and whether
 * hidden files are kept. Static helpers build the password prompts and hash file streams.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.a_2;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ab;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.google.android.gms.common.b_2;
import com.melnykov.fab.FloatingActionButton;
import com.rubycell.apps.internet.download.manager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import manager.download.app.rubycell.com.downloadmanager.AdUtils.AdUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAdsUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Fragment.BigContentFragment;
import manager.download.app.rubycell.com.downloadmanager.Menu.ExpandAdapter;
import manager.download.app.rubycell.com.downloadmanager.Menu.ObjectDrawerItem;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.FileFactory;
import manager.download.app.rubycell.com.downloadmanager.Scheduler.AddNewColumnScheduleService;
import manager.download.app.rubycell.com.downloadmanager.Scheduler.SharedScheduler;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.VerifyIAP;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncrypt;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConvertUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.CryptFile;
import manager.download.app.rubycell.com.downloadmanager.Utils.FabricLogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.HiddenUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ImportSettingToDb;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.UrlValidate;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class MainActivity2 extends AppCompatActivity {

    /**
     * Expands every group from index 0 up to the adapter's group count minus one, so all drawer
     * children are visible at once. With zero groups the loop does nothing. It reads the count
     * from the adapter, so it must run after the adapter has been set on the list.
     */
    public static void expandAll(ExpandAdapter adapter, ExpandableListView expListView)

    {
        int n = adapter.getGroupCount();
        for (int i = 0; i < n; i++) {
            expListView.expandGroup(i);
        }
    }

    DrawerLayout mDrawerLayout;
    private Toolbar toolBar;

    RelativeLayout drawerLinear;
    private TextView tryProversion;

    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<ObjectDrawerItem>> listDataChild;
    ExpandAdapter listAdapter;

    FloatingActionButton btnFloat;
    Fragment fragment;
    /**
     * Created and registered in `onCreate` and unregistered in `onDestroy`, so the two calls stay
     * paired over the activity's life.
     */
    private MainActivity2$ReceiverName myReceiver;
    /**
     * Both start at 0. `updateStateChild` takes parameters with the same names, and these shadow
     * the fields inside it.
     */
    int far = 0;
    int son = 0;
    String TAG = MainActivity2.class.getSimpleName();
    boolean connect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the Play services version under this class's simple name before any other setup
        // runs.
        FabricLogUtils.logGooglePlayServiceVersion(this, TAG);

        // Rotation is locked before the theme and layout are applied.
        LockRotateUtils.getInstance().lockRotate(this);
        // Assigned before anything reads it, because `warningBeforeExpire` and the theme check
        // both use this field.
        settingManager = new SettingManager(getApplicationContext());
        // The dark theme must be set before `setContentView`, or the inflated views would keep the
        // default theme.
        if (settingManager.getChangeTheme())
            setTheme(R.style.MyDarkThemeNoActionBar);

        // The flag is saved as 1 before the language prompt is shown. The prompt therefore appears
        // only on the very first launch, even if it is dismissed without a choice.
        if (ConfigUtils.getIntSetting(this, "FIRST_USE_APP", 0) == 0) {
            // Bat dau chay app lan dau tien
            ConfigUtils.saveIntSetting(this, "FIRST_USE_APP", 1);

            // The language list comes from `R.array.country_list`, with index 1 passed as the
            // preselected entry. The choice is handled by `MainActivity2$3`.
            new m(this).a(R.string.pref_title_select_language).f(R.array.country_list).a(1, new MainActivity2$3(this)).i(R.string.action_ok).c();
        } else {
            // A missing setting falls back to index 1.
            int indexSelected = ConfigUtils.getIntSetting(this, "SELECTED_LANGUAGE", 1);
            // Indexes above 14 are replaced by 1, so a stored 20 becomes 1 while 14 stays 14.
            // Values of 14 or less, negatives included, are passed through unchanged.
            ConfigUtils.changeLanguage(this, indexSelected <= 14 ? indexSelected : 1);
        }

        // Any exception from the status-bar or permission steps is swallowed, so startup always
        // goes on to `setContentView`.
        try {
            // Neu chi y API 21 moi` viet duoc doan code nay
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                // This flag is needed for the colour set on the next line to show in the status
                // bar.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // The status-bar colour comes from the current colour manager, so it follows the
                // chosen theme.
                ColorUtils.getInstance(this).getColorManager().setStatusBarColor(window, this);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Check xem ban quyen ghi file da duoc cap
                    int hasWriteExternalStoragePermission = a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // The outcome of a second check on the same permission picks the branch. One
                    // side sends the request with `REQUEST_WRITE_EXTERNAL_STORAGE`, which
                    // `onRequestPermissionsResult` matches; the other shows the explanation dialog
                    // straight away.
                    if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        //chua~ duoc cap quyen
                        if (!android.support.v4.app.a_2.a(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            android.support.v4.app.a_2.a(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            // User refused to grant permission.
                            showNeedPermissionDialog();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Ignore
        }

        // Inflated only after the theme is set. `findViewById` calls in the setup methods below
        // depend on this layout.
        setContentView(R.layout.activity_main_activity2);
        // Must come before `setUpDrawer`, because `prepareListData` reads task counts from this
        // helper.
        db = DatabaseHelper.getInstance(this);

        // URL matching uses the file-extension list stored in the database, loaded once per
        // creation.
        UrlValidate.setPatternList(db.getFileExtensionsList());

        // Needed by `checkPreviousData` and `restore`, which both go through this object.
        importSettingToDb = new ImportSettingToDb(this, db);

        // The order matters. The drawer and adapter exist before the pro label is styled, the
        // toolbar follows the layout, and `checkPreviousData` needs both `db` and
        // `importSettingToDb`.
        setUpDrawer();
        checkSubscriptionInfo();

        setVisibleForButtonTryProversion();
        createToolBar();
        initPriorCondition();
        checkGoogleAPI();
        // Passes a fresh `SettingManager` rather than the field; both are built from the
        // application context.
        checkPreviousData(new SettingManager(getApplicationContext()));

        // A default of -1 together with the `> 0` test means a missing extra or an id of 0 is
        // ignored.
        int idExternalIntent = getIntent().getIntExtra("TaskID", -1);
        if (idExternalIntent > 0) {
            TaskUrl task = db.getTask(idExternalIntent);
            if (task != null) {
                Intent intent_send = new Intent();
                intent_send.setAction("com.rubycell.apps.internet.download.manager.ACTION_FOCUS");
                intent_send.putExtra("name", task.getName());
                intent_send.putExtra("url", task.getUrl());
                intent_send.putExtra("path", task.getPath());
                // The broadcast is sent whether or not the task is finished. Only a task whose
                // status equals "done" (ignoring case) also gets the property dialog.
                if (task.getStatus().equalsIgnoreCase("done")) {
                    callPropertyDialog(task);
                }
                sendBroadcast(intent_send);
                // Stores tab index 2 so the content screen can pick it up, in the same way
                // `onNewIntent` and `setUpDrawer` do.
                ConfigUtils.setInt(this, "current_tab_index", 2);
            }
        }

        myReceiver = new MainActivity2$ReceiverName(this);
        IntentFilter intentFilter = new IntentFilter();
        // One receiver listens for both connectivity changes and the pro-trial text update action.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Add filter to receive broadcast update state try proversion
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION");
        registerReceiver(myReceiver, intentFilter);
        // The expiry warning needs `settingManager`, set at the top of this method.
        warningBeforeExpire();
        // Runs on every creation. A non-pro user therefore loses hidden files as soon as the
        // activity is created.
        removeHiddenAfterExpire();

        setupAd();

    }

    /**
     * Builds `VerifyIAP` with the trimmed license key from resources and asks it for subscription
     * info. Any exception is printed and its message is shown as a long toast instead of stopping
     * startup.
     */
    private void checkSubscriptionInfo() {
        try {
            String LICENSE_KEY = getResources().getString(R.string.license_key).trim();

            VerifyIAP verifyIAP = new VerifyIAP(this, LICENSE_KEY);
            verifyIAP.getSubscriptionInfo();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    SettingManager settingManager;

    private void warningBeforeExpire() {
        SharedUserSubscriptionInfo subscriptionInfo = SharedUserSubscriptionInfo.getSharedInstance();
        // Warns only users who are pro but not on auto-renew.
        if (subscriptionInfo.checkIsProVersion() && !subscriptionInfo.checkIsAutoRenewProVersion()) {

            Calendar currentTime = Calendar.getInstance();
            long expireTime = subscriptionInfo.getValidUntilTimestampMsec();
            long now = currentTime.getTimeInMillis();
            long difference = expireTime - now;

            // `toHours` truncates, so 47 hours 59 minutes counts as 47. A past expiry gives a
            // negative count, which is still at most 48 and so still warns.
            long numHoursBeforeExpire = TimeUnit.MILLISECONDS.toHours(difference);


            Log.d("check_time_exp", " " + (numHoursBeforeExpire));
            // For example, an expiry 30 hours away passes this 48-hour test. If the last warning
            // was 3 hours ago, 3 is at least 2 and the dialog is shown again.
            if (numHoursBeforeExpire <= HOURS_BEFORE_EXPIRE) {
                // The user's repeat-warning setting can turn the warning off entirely.
                if (settingManager.getRepeatWarningExp()) {
                    // Show the warning at most once per HOURS_INTERVAL_SHOW_WARNING hours
                    long lastTimeShowWarning = currentTime.getTimeInMillis() - settingManager.getLastTimeShowWarning();
                    long hoursFromLastTimeShowWarning = TimeUnit.MILLISECONDS.toHours(lastTimeShowWarning);

                    if (hoursFromLastTimeShowWarning >= HOURS_INTERVAL_SHOW_WARNING) {
                        // The dialog has positive, negative and neutral labels. Button handling is
                        // done by `MainActivity2$4`.
                        h materialDialog = new m(this)
                                .a(R.string.title_warning_expire)
                                .b(getResources().getString(R.string.content_warning_expire))
                                .i(R.string.positive_warning)
                                .k(R.string.negative_warning)
                                .j(R.string.cancel_label)
                                .a(new MainActivity2$4(this))
                                .b();
                        ColorUtils.getInstance(this).getColorManager().setColorForMaterialDialog(materialDialog, this);
                        // The show time is saved only when the dialog is actually shown, which
                        // restarts the 2-hour interval.
                        settingManager.setLastTimeShowWarning(currentTime.getTimeInMillis());
                    }
                }
            }

        }
    }

    /**
     * Runs only when the user is not pro. Every hidden task is handed to `checkEncryptRemove`, and
     * then the whole `HIDDEN_FILES` folder is deleted. With no hidden tasks, nothing is touched,
     * the folder included.
     */
    private void removeHiddenAfterExpire(){
        if (!checkProversion()){
            //Remove all file hidden
            List<TaskUrl> tasks = db.getAllTasksHidden();
            if (tasks.size()>0){
                for (int i=0; i<tasks.size(); i++){
                    checkEncryptRemove(tasks.get(i));
                }
                StorageUtils.delete(new File(StorageUtils.HIDDEN_FILES));
            }
        }
    }

    /**
     * Builds the file from the task's path and name. If `CheckEncrypt` reports it as encrypted,
     * `CryptFile.reverseBit` is run first and `HiddenUtils.removeHidden` is called only from its
     * completion callback. Otherwise the hidden entry is removed at once. An `IOException` is
     * printed and the task is left as it was.
     */
    private void checkEncryptRemove(final TaskUrl taskUrl){
        try {
            //Check url encrypted or not
            File file = new File (taskUrl.getPath() + "/" + taskUrl.getName());
            boolean isEncrypted = CheckEncrypt.checkEncrypt(file,this);

            if ( isEncrypted == true){

                CryptFile.CryptFileCallback reverseCallback = new CryptFile.CryptFileCallback(){
                    @Override
                    public void onOperationComplete(String message, boolean res) {
                        // Runs whatever the result flag is, so the hidden entry is removed even
                        // when the reverse operation reports failure.
                        HiddenUtils.removeHidden(taskUrl, MainActivity2.this);
                    }
                };

                CryptFile cryptFile = new CryptFile();
                // Passes `CheckEncrypt.magicCount` and the task size, so the same count used to
                // detect encryption drives the reverse pass.
                cryptFile.reverseBit(taskUrl.getPath(), taskUrl.getName(), true,
                                        CheckEncrypt.magicCount,reverseCallback, 1, this, taskUrl.getSize());
            }else
                HiddenUtils.removeHidden(taskUrl,this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setupAd() {

        // The ad request is set up before the full-screen and banner ads that use it.
        AdUtils.getInstance().setupAdRequest(this);
        AdUtils.getInstance().setupAdFullScreen();
        AdUtils.getInstance().setupAdBanner(MainActivity2.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again on every start, so the storage check also runs a second time right after
        // `onCreate` on the first launch.
        initPriorCondition();
        // The download service is started with action `ACTION_DOWNLOAD` and type 2 only when the
        // database reports tasks to re-download.
        if (db.checkHasTaskNeedReDownload()) {
            Intent intent = new Intent(this, DownloadService.class);
            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intent.putExtra("type", 2);
            startService(intent);
        }
    }

    /**
     * A non-zero availability code triggers a further step with `GPS_REQUEST_CODE`, but only if a
     * second check on that same code passes. A zero code does nothing.
     */
    private void checkGoogleAPI() {
        b_2 googleApi = b_2.a();
        int resultCode = googleApi.a(this);
        // 0 means Google Play services are available
        if (resultCode != 0) {
            if (googleApi.a(resultCode))
                googleApi.a(this, resultCode, GPS_REQUEST_CODE);
        }
    }

    private static final int GPS_REQUEST_CODE = 1000;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the storage request made in `onCreate`. Code 141 is handled as the
        // camera case. Any other code goes to the superclass.
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, nothing more to do.

                } else {
                    // User refused to grant permission.
                    showNeedPermissionDialog();
                }
                break;
            }

            case 141:
                // When granted, the QR scanner activity opens. Otherwise a camera-permission
                // dialog is shown with the theme colours applied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(MainActivity2.this, QRCodeActivity.class));
                } else {
                    h permissionDialog = new m(this)
                            .a(R.string.dialog_permission_need_title)
                            .c(R.string.dialog_need_permission_camera_content)
                            .b();
                    ColorUtils.getInstance(MainActivity2.this).getColorManager()
                            .setColorForMaterialDialog(permissionDialog, MainActivity2.this);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Public so it can serve both the `onCreate` check and the permission callback. Its only
     * button is labelled with `action_quit_app`, and it is wired to `MainActivity2$2`.
     */
    public void showNeedPermissionDialog() {
        h dialog = new m(this)
                .a(R.string.dialog_permission_need_title)
                .c(R.string.dialog_permission_need_content)
                .k(R.string.action_quit_app)
                .b(new MainActivity2$2(this))
                .b();
        ColorUtils.getInstance(this).getColorManager().setColorForMaterialDialog(dialog, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // This method does not call `setIntent`, so `getIntent()` still returns the launch intent
        // after it runs.
        int id_url = intent.getIntExtra("TaskID", -1);
        Log.d(TAG, "Show complete popup");

        boolean isIntentAfterDone = intent.getBooleanExtra("Completed", false);

        final String type = intent.getStringExtra("type");

        // Nothing happens unless the "Completed" extra is true. Within that, a positive "TaskID"
        // wins over the dialog-type route.
        if (isIntentAfterDone) {
            if (id_url > 0) {
                TaskUrl task = db.getTask(id_url);
                if (task != null) {
                    Intent intent_send = new Intent();
                    intent_send.setAction("com.rubycell.apps.internet.download.manager.ACTION_FOCUS");
                    intent_send.putExtra("name", task.getName());
                    intent_send.putExtra("url", task.getUrl());
                    intent_send.putExtra("path", task.getPath());
                    sendBroadcast(intent_send);
                    ConfigUtils.setInt(this, "current_tab_index", 2);
                    // Unlike the launch path in `onCreate`, this shows the property dialog for any
                    // task found, whatever its status.
                    callPropertyDialog(task);
                }
            } else if (intent != null
                    && type != null
                    && type.equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_FOCUS_FROM_DIALOG")) {
                // The name, URL and path taken from the extras are forwarded as given, without any
                // database lookup. Null extras are sent as null.
                final String url = intent.getStringExtra("url");
                final String name = intent.getStringExtra("name");
                final String path = intent.getStringExtra("path");

                Intent intent_send = new Intent();
                intent_send.setAction("com.rubycell.apps.internet.download.manager.ACTION_FOCUS");
                intent_send.putExtra("name", name);
                intent_send.putExtra("url", url);
                intent_send.putExtra("path", path);
                sendBroadcast(intent_send);
                ConfigUtils.setInt(this, "current_tab_index", 2);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "On ReStart");
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "On Resume");
        super.onResume();

        // Each temp path is deleted from storage first and then from the database. The result of
        // the file delete is ignored, so the database row goes even if the file could not be
        // removed.
        String[] listTemp = db.getAllTempFile();

        // A null or empty array skips cleanup.
        if (listTemp != null && listTemp.length > 0) {
            for (int idx = 0; idx < listTemp.length; idx++) {
                // Delete Temp file from phone
                FileFactory.createBasicFile(new File(listTemp[idx])).delete();

                // Delete temp file from database
                db.deleteTempFile(listTemp[idx]);
            }
        }
        // When the shared scheduler flag is set, the schedule service is stopped each time the
        // activity resumes.
        if (SharedScheduler.getSharedInstance().getAddSchedule()) {
            stopService(new Intent(this, AddNewColumnScheduleService.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with `registerReceiver` in `onCreate`. Registering again without this would leave
        // the old receiver registered.
        unregisterReceiver(myReceiver);
    }

    private void initPriorCondition() {
        // Three outcomes: no SD card, an SD card that cannot be written, or the app folder is
        // created. The folder is created only in the last case.
        if (!StorageUtils.isSDCardPresent())
            Toast.makeText(this,
                    getResources().getString(R.string.toast_sd_card_not_exit),
                    Toast.LENGTH_LONG).show();
        else if (!StorageUtils.isSdCardWrittenable()) {
            Toast.makeText(this,
                    getResources().getString(R.string.toast_sd_card_not_written),
                    Toast.LENGTH_LONG).show();
        } else
            StorageUtils.createFolder(this);
    }

    /**
     * Sets the title to the first `navigator_child` entry and places an "all" `BigContentFragment`
     * in `frame_content`. It then builds the drawer list, expands it, and wires the child-click,
     * panel-click and floating-button listeners.
     */
    private void setUpDrawer() {
        // init container
        setTitle(getResources().getStringArray(R.array.navigator_child)[0]);
        // `newInstance` returns an object here, so this block always runs.
        Fragment fragment = BigContentFragment.newInstance("all");

        if (fragment != null) {
            Intent intent = getIntent();
            final String type = intent.getStringExtra("type");
            if (intent != null && type != null) {
                // Only this dialog action adds arguments. The fragment gets the name, URL and path
                // plus type "all", and tab index 2 is stored.
                if (type.equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_FOCUS_FROM_DIALOG")) {
                    final String url = intent.getStringExtra("url");
                    final String name = intent.getStringExtra("name");
                    final String path = intent.getStringExtra("path");

                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("url", url);
                    bundle.putString("path", path);
                    bundle.putString("type", "all");
                    fragment.setArguments(bundle);

                    ConfigUtils.setInt(this, "current_tab_index", 2);
                }
            }
            getSupportFragmentManager().a().b(R.id.frame_content, fragment).a();
        }

        // init drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // `mDrawerListener` is set by a field initializer, so it already exists when `onCreate`
        // reaches this call.
        mDrawerLayout.setDrawerListener(mDrawerListener);
        drawerLinear = (RelativeLayout) findViewById(R.id.menu_left);
        tryProversion = (TextView) findViewById(R.id.proversion_view);
        drawerLinear.setOnClickListener(new MainActivity2$6(this));

        expListView = (ExpandableListView) findViewById(R.id.left_drawer);

        // Background colour comes from the colour manager, so it matches the current theme.
        ColorUtils.getInstance(this).getColorManager().setBackgroundForExpandableListView(expListView, this);

        // preparing list data
        prepareListData();

        // Uses the header list and child map that `prepareListData` just rebuilt. Calling the
        // constructor first would pass nulls.
        listAdapter = new ExpandAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Must follow `setAdapter`, because `expandAll` expands groups through the list view.
        MainActivity2.expandAll(listAdapter, expListView);
        mDrawerLayout.i(drawerLinear);
        // Stored in a field so the child-click handler and the hidden-file password prompt can
        // share one listener.
        listenerAskPassShowHiddenFiles = new MainActivity2$7(this);

        expListView.setOnChildClickListener(new MainActivity2$8(this));

        btnFloat = (FloatingActionButton) findViewById(R.id.main_btn_float);
        btnFloat.setOnClickListener(new MainActivity2$9(this));

        // Floating button colour follows the current theme.
        ColorUtils.getInstance(this).getColorManager().setFloatButtonColor(btnFloat, this);
    }

    /**
     * Request codes checked in `onActivityResult`.
     */
    private static final int REQ_ENTER_HIDDEN = 3;
    private static final int REQ_ENTER_PATTERN = 2;
    ListenerAskPassShowHiddenFiles listenerAskPassShowHiddenFiles;

    /**
     * Sends `ACTION_DOWNLOAD` with type 7 to `DownloadService`, then finishes the activity.
     */
    public void exitApp() {
        // exit DownloadService
        Intent mIntent = new Intent(this, DownloadService.class);
        mIntent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        mIntent.putExtra("type", 7);
        startService(mIntent);
        finish();
    }

    /**
     * Marks child `son` of group `far` as selected and clears every other child in groups 0 and 1
     * (or 0 and `far`), then refreshes the adapter. Group 0 is walked over 8 children, or 9 when
     * pro. For example, `(0, 8)` as a pro user selects the hidden-files item. As a non-pro user
     * the loop stops at 7, so nothing is selected. The else branch walks indexes 0 to 3 of group
     * `far`.
     */
    public void updateStateChild(int far, int son) {

        // The pro version has one more child (hidden files) in the first group
        int extraCount = 1;
        if (checkProversion() == false)
            extraCount = 0;
        if (far == 0) {
            for (int i = 0; i < 8 + extraCount; i++) {

                ObjectDrawerItem obj = (ObjectDrawerItem) listAdapter.getChild(far, i);
                if (i == son)
                    obj.setState(true);
                else
                    obj.setState(false);
            }
            for (int i = 0; i < 4; i++) {
                ObjectDrawerItem obj = (ObjectDrawerItem) listAdapter.getChild(1, i);
                obj.setState(false);
            }
        } else {
            for (int i = 0; i < 8 + extraCount; i++) {

                ObjectDrawerItem obj = (ObjectDrawerItem) listAdapter.getChild(0, i);
                obj.setState(false);
            }
            for (int i = 0; i < 4; i++) {
                ObjectDrawerItem obj = (ObjectDrawerItem) listAdapter.getChild(far, i);
                if (i == son)
                    obj.setState(true);
                else
                    obj.setState(false);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * `setSupportActionBar` comes first so the theme colours and the menu icon are applied to the
     * toolbar the activity uses.
     */
    public void createToolBar() {
        toolBar = (Toolbar) findViewById(R.id.main_tool_bar);
        setSupportActionBar(toolBar);
        ColorUtils.getInstance(this).getColorManager().setTextTitleColor(toolBar, this);
        toolBar.setNavigationIcon(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_menu_white));
        ColorUtils.getInstance(this).getColorManager().setTitleBackgroundColor(toolBar, this);
    }

    public Toolbar getToolBar() {
        return toolBar;
    }

    /**
     * Rebuilds the drawer data from scratch. Pro users get four groups, with the
     * `navigator_parent` entries in the order 1, 2, 0, 3. Non-pro users get three groups in the
     * order 1, 2, 3. The child lists are keyed by those header strings.
     */
    final void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<ObjectDrawerItem>>();
        // Adding child data

        // get group names from resources
        String[] name_parent_group = getResources().getStringArray(R.array.navigator_parent);
        if (checkProversion() == true) {

            listDataHeader.add(name_parent_group[1]);
            listDataHeader.add(name_parent_group[2]);
            listDataHeader.add(name_parent_group[0]);
            listDataHeader.add(name_parent_group[3]);
        } else {
            listDataHeader.add(name_parent_group[1]);
            listDataHeader.add(name_parent_group[2]);
            listDataHeader.add(name_parent_group[3]);
        }
        // get array item
        List<ObjectDrawerItem> array_child_head_1 = new ArrayList<ObjectDrawerItem>();
        List<ObjectDrawerItem> array_child_head_2 = new ArrayList<ObjectDrawerItem>();
        List<ObjectDrawerItem> array_child_head_3 = new ArrayList<ObjectDrawerItem>();
        List<ObjectDrawerItem> array_child_head_4 = new ArrayList<ObjectDrawerItem>();
        List<ObjectDrawerItem> array_child_head_5 = new ArrayList<ObjectDrawerItem>();

        //get list count in drawer
        String[] listFolderChildName = getResources().getStringArray(R.array.navigator_child);
        // The count array must have at least nine entries, because index 8 is read below.
        int[] countArrayTask = db.getCountArrayTask();
        // add number(count task) to string
        for (int i = 0; i < countArrayTask.length - 1; i++) {
            if (countArrayTask[i] > 0)
                listFolderChildName[i] += "   (" + countArrayTask[i] + ")";
        }
        // Count index 8 goes onto child name 16, which is used by the hidden-files item `obj17`.
        if (countArrayTask[8] > 0)
            listFolderChildName[16] += "   (" + countArrayTask[8] + ")";
        // file categories
        ObjectDrawerItem obj1 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_all_grey), listFolderChildName[0]);
        ObjectDrawerItem obj2 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_compressed_grey), listFolderChildName[1]);
        ObjectDrawerItem obj3 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_document_grey), listFolderChildName[2]);
        ObjectDrawerItem obj4 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_music_grey), listFolderChildName[3]);
        ObjectDrawerItem obj5 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_photo_grey), listFolderChildName[4]);
        ObjectDrawerItem obj6 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_software_grey), listFolderChildName[5]);
        ObjectDrawerItem obj7 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_video_grey), listFolderChildName[6]);
        ObjectDrawerItem obj8 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_unknown_grey), listFolderChildName[7]);
        ObjectDrawerItem obj13 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_setting_grey), listFolderChildName[8]);
        ObjectDrawerItem obj14 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_help_grey), listFolderChildName[9]);
        ObjectDrawerItem obj9 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_calendar), listFolderChildName[10]);
        ObjectDrawerItem obj10 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_calendar), listFolderChildName[11]);
        ObjectDrawerItem obj11 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_calendar), listFolderChildName[12]);
        ObjectDrawerItem obj12 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_calendar), listFolderChildName[13]);
        ObjectDrawerItem obj15 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_imv_off), listFolderChildName[14]);
        // security
        ObjectDrawerItem obj16 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_security_grey600_36dp), listFolderChildName[15]);
        ObjectDrawerItem obj17 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_file_hidden_grey600_36dp), listFolderChildName[16]);
        // Its label comes from `custom_theme_title`, not the child-name array, so it never shows a
        // count.
        ObjectDrawerItem obj18 = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_setting_grey), getResources().getString(R.string.custom_theme_title));


        // add children to groups
        array_child_head_1.add(obj1);
        array_child_head_1.add(obj2);
        array_child_head_1.add(obj3);
        array_child_head_1.add(obj4);
        array_child_head_1.add(obj5);
        array_child_head_1.add(obj6);
        array_child_head_1.add(obj7);
        array_child_head_1.add(obj8);
        array_child_head_2.add(obj13);
        array_child_head_2.add(obj14);
        array_child_head_2.add(obj15);
        array_child_head_3.add(obj9);
        array_child_head_3.add(obj10);
        array_child_head_3.add(obj11);
        array_child_head_3.add(obj12);
        // security
        array_child_head_4.add(obj16);
        array_child_head_4.add(obj18);

        // Only pro users get the hidden-files item, added as the ninth child of the first group.
        // This matches the `8 + extraCount` loops in `updateStateChild`.
        if (checkProversion() == true) {
            array_child_head_1.add(obj17);

            // Pro order: the categories, the calendar items, the security items, then the settings
            // group.
            listDataChild.put(listDataHeader.get(0), array_child_head_1);
            listDataChild.put(listDataHeader.get(1), array_child_head_3);
            listDataChild.put(listDataHeader.get(2), array_child_head_4);
            listDataChild.put(listDataHeader.get(3), array_child_head_2);
        } else {
            // Non-pro order drops the security group, so the settings group moves to index 2.
            listDataChild.put(listDataHeader.get(0), array_child_head_1);
            listDataChild.put(listDataHeader.get(1), array_child_head_3);
            listDataChild.put(listDataHeader.get(2), array_child_head_2);
        }
    }

    /**
     * Set when the object is constructed, before `onCreate` hands it to the drawer layout.
     */
    private ab mDrawerListener = new MainActivity2$1(this);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "create menu!!!!!!!");
        getMenuInflater().inflate(R.menu.menu_main_activity2, menu);

        // All three action icons are replaced with drawables from `DrawableManager`, so they
        // follow the current theme.
        MenuItem mAdd = (menu.findItem(R.id.action_add));
        mAdd.setIcon(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_webpage));
        MenuItem mScan = (menu.findItem(R.id.action_qrcode));
        mScan.setIcon(DrawableManager.getsInstance(this).getDrawable(R.drawable.ic_qrcode));
        MenuItem mSort = (menu.findItem(R.id.action_settings));
        mSort.setIcon(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_sort));


        PackageManager packageManager = getPackageManager();
        // The QR scan action is shown only on devices that report a camera feature.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // Use camera
            mScan.setVisible(true);
        } else {
            // No camera feature
            mScan.setVisible(false);
        }

        getSupportActionBar().a(0.0F);

        return super.onCreateOptionsMenu(menu);
    }

    // if use back key,this function will close navigator drawer
    @Override
    public void onBackPressed() {
        // The drawer views are set only in `setUpDrawer`. If either is missing, the default back
        // action runs.
        if (mDrawerLayout != null && expListView != null) {
            if (mDrawerLayout.j(drawerLinear)) {
                mDrawerLayout.i(drawerLinear);
            } else {
                super.onBackPressed();
            }
        } else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, and it switches between two drawer calls based on the
        // drawer's current state. Returning false for other ids leaves them to the rest of the
        // menu handling chain.
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (mDrawerLayout.j(drawerLinear)) {
                    mDrawerLayout.i(drawerLinear);
                } else {
                    mDrawerLayout.h(drawerLinear);
                }
                return true;
            }
        }
        return false;
    }

    DatabaseHelper db;
    ImportSettingToDb importSettingToDb;

    /**
     * Builds the property dialog with close, open and share labels. `MainActivity2$10` receives
     * the task for button handling. The method fills the fields, applies the theme colours, and
     * recolours the six value and six label text views.
     */
    public void callPropertyDialog(final TaskUrl obj) {

        // The pro flag is passed in alongside the layout and also decides, in
        // `setViewDialogProperties`, which fields are shown.
        boolean isProVersion = checkProversion();
        // call dialog
        final h dialog = new m(MainActivity2.this)
                .a(R.string.dialog_property_title)
                .a(R.layout.m_dialog_property, isProVersion)
                .k(R.string.alert_btn_close)
                .i(R.string.alert_btn_open)
                .j(R.string.alert_btn_share)
                .a(new MainActivity2$10(this, obj))
                .b();

        setViewDialogProperties(dialog, obj);

        ColorUtils.getInstance(this).getColorManager().setColorForMaterialDialog(dialog, this);

        int[] arrIdInDialog = {R.id.dialog_property_name,
                R.id.dialog_property_url,
                R.id.dialog_property_path,
                R.id.dialog_property_size,
                R.id.dialog_property_date,
                R.id.dialog_property_md5,
                R.id.dialog_label_name,
                R.id.dialog_label_url,
                R.id.dialog_label_path,
                R.id.dialog_label_size,
                R.id.dialog_label_date,
                R.id.dialog_label_md5};

        ColorUtils.getInstance(MainActivity2.this).getColorManager().setColorTextViewForMaterialDialog(dialog, this, arrIdInDialog);
    }

    /**
     * Name, path and formatted size are always shown. Non-pro users instead get a native ad, with
     * the URL, date and MD5 rows hidden and 10 dp padding on the rows that remain. Pro users see
     * the URL and date, and the MD5 fills in later.
     */
    private void setViewDialogProperties(h dialog, TaskUrl obj) {
        View customView = dialog.i();

        TextView m_property_name = (TextView) customView.findViewById(R.id.dialog_property_name);
        TextView m_property_url = (TextView) customView.findViewById(R.id.dialog_property_url);
        TextView m_property_path = (TextView) customView.findViewById(R.id.dialog_property_path);
        TextView m_property_size = (TextView) customView.findViewById(R.id.dialog_property_size);
        TextView m_property_date = (TextView) customView.findViewById(R.id.dialog_property_date);
        TextView m_property_md5 = (TextView) customView.findViewById(R.id.dialog_property_md5);

        TextView m_label_url = (TextView) customView.findViewById(R.id.dialog_label_url);
        TextView m_label_date = (TextView) customView.findViewById(R.id.dialog_label_date);
        TextView m_label_md5 = (TextView) customView.findViewById(R.id.dialog_label_md5);

        TextView m_label_name = (TextView) customView.findViewById(R.id.dialog_label_name);
        TextView m_label_path = (TextView) customView.findViewById(R.id.dialog_label_path);
        TextView m_label_size = (TextView) customView.findViewById(R.id.dialog_label_size);

        m_property_name.setText(obj.getName());
        m_property_path.setText(obj.getPath());
        m_property_size.setText(StorageUtils.size(obj.getSize()));
        // Converts 10 dp to pixels once for this screen's density; the cast drops any fraction.
        int px10padding = (int) ConvertUtils.convertDpToPixel(10, this);
        if (checkProversion() == false) {

            NativeAdsUtils.getInstance().setupAdNativeDialog(customView, MainActivity2.this);

            m_property_url.setVisibility(View.GONE);
            m_property_date.setVisibility(View.GONE);
            m_property_md5.setVisibility(View.GONE);
            m_label_date.setVisibility(View.GONE);
            m_label_url.setVisibility(View.GONE);
            m_label_md5.setVisibility(View.GONE);
            m_label_name.setPadding(px10padding, px10padding, 0, 0);
            m_property_name.setPadding(0, px10padding, px10padding, 0);
            m_label_path.setPadding(px10padding, 0, 0, 0);
            m_property_path.setPadding(0, 0, px10padding, 0);
            m_label_size.setPadding(px10padding, 0, 0, 0);
            m_property_size.setPadding(0, 0, px10padding, 0);

        } else {
            m_property_url.setText(obj.getUrl());
            m_property_date.setText(obj.getDate());

            // show md5 on backgroud
            new MainActivity2$showMd5(this, MainActivity2.this, obj.getPath(), obj.getName(), m_property_md5).execute();
        }

    }

    /**
     * Resets the digest so it can be reused, then feeds it the stream in chunks of `byteArraySize`
     * bytes until `read` returns -1. The bytes are converted to text by `a_2.a`. The stream is
     * neither closed nor rewound here. `byteArraySize` must be positive, because a zero-length
     * buffer makes `read` return 0 and the loop never ends.
     */
    public static String getDigest(InputStream is, MessageDigest md, int byteArraySize)
            throws IOException {
        md.reset();
        byte[] bytes = new byte[byteArraySize];
        int numBytes;
        while ((numBytes = is.read(bytes)) != -1) {
            // Only `numBytes` are used, so a short final chunk is not padded with stale bytes from
            // the previous read.
            md.update(bytes, 0, numBytes);
        }
        byte[] digest = md.digest();
        String result = new String(org.apache.a.a.a.a_2.a(digest));
        return result;
    }

    /**
     * Opens a task's file with a `VIEW` intent typed by its MIME type. A chooser is used when any
     * activity can handle it. If no activity can, or the file does not exist, an alert is shown
     * instead.
     */
    public void openFile(TaskDisplay obj) {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file_dirs = new File(obj.getPath() + "/" + obj.getName());
        if (file_dirs.exists()) {
            String ext = NetworkUtils.getSuffixFormUrl(file_dirs.getName());
            // get suffix : .apk
            ext = ext.substring(1);
            MimeTypeMap map = MimeTypeMap.getSingleton();
            // Returns null for an unknown extension, and the intent is then sent with a null type.
            String type = map.getMimeTypeFromExtension(ext);

            intent.setDataAndType(Uri.fromFile(file_dirs), type);

            // Matching activities are looked up first, so that an empty result leads to the no-app
            // alert rather than an empty chooser.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent,0);

            if (list.size() > 0) {
                startActivity(Intent.createChooser(intent,getResources().getString(R.string.alert_title_choice)));
            } else {
                h dialog = new m(this)
                        .a(R.string.alert_title_no_app)
                        .c(R.string.alert_content_choice)
                        .i(R.string.alert_btn_close)
                        .b();

                ColorUtils.getInstance(this).getColorManager().setColorForMaterialDialog(dialog, this);
            }
        } else {
            Log.d(TAG, "missing files");
            h dialog = new m(this)
                    .a(R.string.alert_title_missing_file)
                    .c(R.string.alert_content_missing_file)
                    .i(R.string.alert_btn_close)
                    .b();

            ColorUtils.getInstance(this).getColorManager().setColorForMaterialDialog(dialog, this);

        }
    }

    /**
     * Read when the activity object is created. `checkPreviousData` uses this field, while
     * `restore` reads the directory again itself.
     */
    File sd = Environment.getExternalStorageDirectory();
    /**
     * Backup paths relative to external storage. `checkPreviousData` requires both files, while
     * `restore` needs only the first.
     */
    String backupDBPath = "//ADA//DownloadManager.db";
    String backupDBPath1 = "//ADA//DownloadManager-journal.db";

    /**
     * Copies the backup database over the app's database file through file channels, then copies
     * the journal if there is one. Finally it restores settings through `importSettingToDb`. Any
     * exception shows the failure snackbar. An error in the first copy skips both the journal copy
     * and the settings restore.
     */
    public void restore() {
        Log.d("", "restore!!!!!");
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            File currentDB = new File(data, "/data/com.rubycell.apps.internet.download.manager/databases/DownloadManager");
            File backupDB = new File(sd, backupDBPath);

            // The nested `try/finally` blocks close both channels even when the copy, or opening
            // the output, throws.
            FileChannel src = new FileInputStream(backupDB).getChannel();
            try {
                FileChannel dst = new FileOutputStream(currentDB).getChannel();
                try {
                    // Copies `src.size()` bytes starting at position 0, so the target receives the
                    // whole backup.
                    dst.transferFrom(src, 0, src.size());
                } finally {
                    dst.close();
                }
            } finally {
                src.close();
            }

            File currentDB1 = new File(data, "/data/com.rubycell.apps.internet.download.manager/databases/DownloadManager-journal");
            File backupDB1 = new File(sd, backupDBPath1);
            // A missing journal backup is skipped without error.
            if (backupDB1.exists()) {
                FileChannel src1 = new FileInputStream(backupDB1).getChannel();
                try {
                    FileChannel dst1 = new FileOutputStream(currentDB1).getChannel();
                    try {
                        dst1.transferFrom(src1, 0, src1.size());
                    } finally {
                        dst1.close();
                    }
                } finally {
                    src1.close();
                }
            }

            // implement import setting
            // Add setting to preference and database
            // save preference
            importSettingToDb.restoreSetting();
            Utils.showSnackbar(this, R.string.showSnackbar_import_ok);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showSnackbar(this, R.string.showSnackbar_import_fail);
        }
    }


    /**
     * On the first use of the "all" list, a restore is offered only if both backup files exist and
     * the database has no tasks. The first-use flag is then cleared whether or not the offer
     * appeared. On later runs the settings are backed up to the database instead.
     */
    public void checkPreviousData(SettingManager settingManager) {
        File file = new File(sd, backupDBPath);
        File file1 = new File(sd, backupDBPath1);
        if (settingManager.getFirstUseFragmentAll() == true) {
            if (file.exists() && file1.exists() && db.getAllTasks().size() == 0) {
                h materialDialog = new m(this)
                        .a(R.string.restore_data_title)
                        .c(R.string.restore_data_content)
                        .i(R.string.label_ok)
                        .k(R.string.label_cancel)
                        .c(new MainActivity2$11(this))
                        .b();
                ColorUtils.getInstance(this).getColorManager().setColorForMaterialDialog(materialDialog, this);
            }
            settingManager.setFirstUseFragmentAll(false);
        } else
            importSettingToDb.backupSettingToDb();
    }

    // Common function in app
    public void setVisibleForButtonTryProversion() {
        // Needs the layout from `setContentView`. When the user is not pro, only the date view is
        // hidden and the other two views keep their layout defaults.
        final TextView txtExpiredDate = (TextView) findViewById(R.id.txtExpiredDate);
        final TextView txtTryProversion = (TextView) findViewById(R.id.proversion_view);
        final LinearLayout linearAboveProVersion = (LinearLayout) findViewById(R.id.linearAboveProVersion);
        if (checkProversion() == true) {
            linearAboveProVersion.setBackgroundColor(getResources().getColor(R.color.color_app_main));
            txtExpiredDate.setTextColor(getResources().getColor(R.color.orange_premium));
            // The expiry date is built from the subscription's valid-until milliseconds and shown
            // in the default locale's medium date format.
            Date validDate = new Date(SharedUserSubscriptionInfo.getSharedInstance().getValidUntilTimestampMsec());

            txtExpiredDate.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(validDate));
            txtExpiredDate.setVisibility(View.VISIBLE);
            txtTryProversion.setText(getString(R.string.subscription_text_expired_date));
            txtTryProversion.setTextSize(14);
        } else
            txtExpiredDate.setVisibility(View.GONE);
    }

    /**
     * Hour limits for `warningBeforeExpire`: warn within 48 hours of expiry, and at most once
     * every 2 hours.
     */
    private static final int HOURS_INTERVAL_SHOW_WARNING = 2;
    private static final int HOURS_BEFORE_EXPIRE = 48;

    /**
     * Static, so any context can show the password prompt. `MainActivity2$12` handles the result
     * using a new `SettingManager`, the context and the `type` value. The password label and field
     * are recoloured for the current theme.
     */
    public static void showDialogAskPass(final Context context, final int type) {
        final SettingManager mSettingInstance = new SettingManager(context);
        h dialog = new m(context)
                .a(R.string.setting_password_privacy)
                .a(R.layout.m_dialog_ask_password, true)
                .i(R.string.action_ok)
                .k(R.string.action_cancel)
                .a(new MainActivity2$12(mSettingInstance, context, type))
                .b();
        ColorUtils.getInstance(context).getColorManager().setColorForMaterialDialog(dialog, context);

        int[] list_id_text_view = {R.id.txt_pass1};
        int[] list_id_edit_text = {R.id.editText_pass1};
        ColorUtils.getInstance(context).getColorManager().setColorTextViewForMaterialDialog(dialog, context, list_id_text_view);
        ColorUtils.getInstance(context).getColorManager().setColorEditTextForMaterialDialog(dialog, context, list_id_edit_text);

    }

    /**
     * Same prompt as `showDialogAskPass`, but the caller's listener is passed to both the positive
     * handler (`MainActivity2$14`) and the second callback (`MainActivity2$13`), so the caller
     * hears back on either path.
     */
    public static void showDialogAskPassHidden(final Context context, final ListenerAskPassShowHiddenFiles listener, final int type) {
        final SettingManager mSettingInstance = new SettingManager(context);
        h dialog = new m(context)
                .a(R.string.setting_password_privacy)
                .a(R.layout.m_dialog_ask_password, true)
                .i(R.string.action_ok)
                .k(R.string.action_cancel)
                .a(new MainActivity2$14(mSettingInstance, listener, type, context))
                .b(new MainActivity2$13(listener))
                .b();
        ColorUtils.getInstance(context).getColorManager().setColorForMaterialDialog(dialog, context);

        int[] list_id_text_view = {R.id.txt_pass1};
        int[] list_id_edit_text = {R.id.editText_pass1};
        ColorUtils.getInstance(context).getColorManager().setColorTextViewForMaterialDialog(dialog, context, list_id_text_view);
        ColorUtils.getInstance(context).getColorManager().setColorEditTextForMaterialDialog(dialog, context, list_id_edit_text);

    }

    /**
     * Reads the shared subscription state on every call rather than caching it, so each caller
     * sees the value current at that moment.
     */
    public boolean checkProversion() {
        return SharedUserSubscriptionInfo.getSharedInstance().checkIsProVersion();
    }


    /**
     * Handles the two pattern screens. On the privacy pattern, success opens `PrivacySettings`
     * with `FLAG_ACTIVITY_CLEAR_TOP`. On the hidden-files pattern, success selects drawer item (0,
     * 8) and shows the "hidden" list. Cancel puts back the "all" list and its title. Codes 3 and 2
     * only log, or toast and log.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_ENTER_PATTERN: {
                switch (resultCode) {
                    case RESULT_OK:
                        Intent intent = new Intent(this, PrivacySettings.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case RESULT_CANCELED:
                        Log.d("check_pattern", "cancel");
                        break;
                    case 3:  // Pattern is wrong has too much time
                        Log.d("check_pattern", "forgot");
                        break;
                    case 2: // Pattern is not true
                        Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
                        Log.d("check_pattern", "failed");
                        break;
                }
                break;
            }
            case REQ_ENTER_HIDDEN: {
                switch (resultCode) {
                    case RESULT_OK:
                        // Item 8 of group 0 exists only for pro users, as built in
                        // `prepareListData`.
                        updateStateChild(0, 8);
                        BigContentFragment hiddenFragment = BigContentFragment.newInstance("hidden");
                        getSupportFragmentManager().a().b(R.id.frame_content, hiddenFragment).b();
                        Log.d("check_here", "correct");
                        break;
                    case RESULT_CANCELED:
                        setTitle(getResources().getStringArray(R.array.navigator_child)[0]);
                        // Kept in the `fragment` field so the "all" list shown after a cancel is
                        // stored on the activity.
                        fragment = BigContentFragment.newInstance("all");
                        getSupportFragmentManager().a().b(R.id.frame_content, fragment).b();
                        break;
                    case 3:  // Pattern is wrong has too much time
                        Log.d("check_pattern", "forgot");
                        break;
                    case 2: // Pattern is not true
                        Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
                        Log.d("check_pattern", "failed");
                }
                break;
            }
        }
    }

    /**
     * Called only for configuration changes the activity declares it handles. Otherwise the
     * platform recreates the activity. Both orientations rebuild the banner so it fits the new
     * width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "Orientation: Landscape");
            AdUtils.getInstance().setupAdBanner(MainActivity2.this);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "Orientation: Portrait");

            AdUtils.getInstance().setupAdBanner(MainActivity2.this);
        }

    }

    /**
     * Matches the first case in `onRequestPermissionsResult` and the storage request in
     * `onCreate`.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;
}
