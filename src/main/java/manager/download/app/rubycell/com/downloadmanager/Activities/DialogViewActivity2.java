/*
 * Runs a dialog-style screen that takes a link, resolves it through NetworkUtils.getLinkInfo, and
 * then lets the user start, queue, schedule or set aside the download. The link comes from the
 * launching intent or the text field. addLink shows a spinner, and CustomGetInfoListener then
 * either fills in the name, size and category folder or shows an error. Start passes network
 * checks and calls download, which cleans the name, checks free space and duplicates, and sends an
 * intent to DownloadService. Schedule instead stores parameters in SharedScheduler and writes a
 * database row. The fields url, name, suffix, path, totalsize and divisible are written by the
 * listener and read by the later steps, so a successful lookup is what gives Start and Schedule
 * real values.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingResult;
import com.rubycell.apps.internet.download.manager.R;

import java.io.File;

import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.AdsContainView;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog.NativeAdDialogUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdsUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NormalAd.AdUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.BasicFile;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.FileFactory;
import manager.download.app.rubycell.com.downloadmanager.Scheduler.AddNewColumnScheduleService;
import manager.download.app.rubycell.com.downloadmanager.Scheduler.BroadCastAddTaskParams;
import manager.download.app.rubycell.com.downloadmanager.Scheduler.SharedScheduler;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.GoogleBillingManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseCrashlyticsLogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.GeneralUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.LinkInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.Utils.RemovableStorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageCheckComponent;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

/**
 * Acts as the click listener for every button, so one onClick routes them all. The SD card
 * checkbox, the link-info callbacks and the broadcast receiver are inner classes that read and
 * write this activity's fields.
 */
public class DialogViewActivity2 extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = DialogViewActivity2.class.getSimpleName();

    /**
     * Request code for the DirectoryChooserActivity result. onActivityResult matches it as the
     * literal case 1 and only accepts result code 1 with a "selected_dir" extra.
     */
    private final static int PICKFILE_RESULT_CODE = 1;
    /**
     * Request code for the system document-tree picker, which is used only when the SD card box is
     * checked on a high API level.
     */
    private static final int PICK_FOLDER_SD_CARD = 2;
    /**
     * Stays -1 until a link lookup succeeds. It is passed to the storage check, sent to the
     * service as a string and stored in scheduled rows.
     */
    long totalsize = -1;
    /**
     * Set only when the launching intent carries both "path" and "name". deleteRedownloadedTask
     * deletes this row once a download or schedule actually starts.
     */
    TaskUrl taskUrlL = null;
    /**
     * A value of -1 means the intent had no "position" extra. removeLinkInTextWhenDownload adds
     * the position to its broadcast only when it is above -1.
     */
    int positionText = -1;
    int padding;
    private DatabaseHelper db;
    private EditText link;
    private EditText editTextFileName;
    private CheckBox rmbPath;
    private CheckBox cbSDCard;
    private ImageView folder;
    private TextView txtStart;
    private TextView txtCancel;
    private TextView txtQueue;
    private TextView txtSchedule;
    private TextView txtAddLater;

    private Context context;
    private String url;
    private String cookies = null;
    CheckBox cbxDoNotAskAgain;
    private SettingManager settingManager;
    private String urlPass;
    /**
     * Taken from the intent and cut at its first dot. When it is non-empty it replaces the
     * looked-up name in the file name field.
     */
    private String fileName = "";
    /**
     * Non-null marks a redownload. getPath then returns this folder instead of the category
     * default.
     */
    private String pathRedownload = null;
    private String ite = null;

    /**
     * The destination folder. It is replaced by the category lookup, the folder pickers, the SD
     * card switch and, at start time, the hidden folder.
     */
    private String path = StorageUtils.FILE_ROOT;
    /**
     * Internal storage root plus the category folder. Unchecking the SD card box restores path to
     * this value.
     */
    private String prevPath;
    private RelativeLayout rlProcess;
    private RelativeLayout rlLinkInfo;
    private ProgressBar prbProgress;
    private RelativeLayout rlAll;

    private TextView tvErrorMessage;
    private TextView tvFileSize;
    private TextView txtFileSize;
    private TextView mDirectoryTextView;
    private String name = "";
    /**
     * The part count from settings, turned into a string. createTaskSchedule parses it back with
     * Integer.parseInt and sendToService sends it as "number_thread".
     */
    private String number = "";
    /**
     * Appended directly to name to build the file name, so whatever separator getSuffixFormUrl
     * returns is kept.
     */
    private String suffix = "";
    /**
     * file is the finished target. fileCheck is the same name plus ".downloading". Both are
     * rebuilt by createFileToDownload before each duplicate check.
     */
    private File file, fileCheck;
    private TextView txtTitle;
    private TextView txtLink;
    private TextView txtSaveAs;
    private TextView txtPath;
    /**
     * Comes from the lookup's multipart value. 5 triggers the error branches, and sendToService
     * sends "1" only when this is exactly 1, otherwise "0".
     */
    private int divisible = 0;
    private BroadcastReceiver myReceiver;
    private boolean isActivityVisible;
    /**
     * Sent to the service as-is. Only the neutral button of the mobile-data warning sets it to
     * "YES".
     */
    private String pausing = "NO";
    private CheckBox cbxHidden;
    /**
     * Assigned as a side effect of isShowSDCard. If it stays null, checkPath always shows the
     * plain folder icon and unchecks the SD box.
     */
    private String removablePath;
    private Intent chosenIntent;
    /**
     * Defaults to true when the intent lacks "insideApp". When false, leaving through cancel or a
     * started download broadcasts "closeBrowser".
     */
    private boolean fromInsideApp;
    private GoogleBillingManager billingManager;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_editor_btn_start:
                handleStartButtonClicked();
                break;

            case R.id.img_folder:
                handleFolderButtonClicked();
                break;
            case R.id.dialog_editor_btn_queue:
                addLink();
                break;
            case R.id.dialog_editor_btn_add_later:
                addLinkForCheckLater();
                break;
            // Closing the browser comes before finish, and finish still reports any visible error
            // for this link.
            case R.id.dialog_editor_btn_cancel:
                checkCloseBrowserActivity();
                finish();
                break;
            case R.id.dialog_editor_btn_schedule:
                handleScheduleButtonClicked();
                break;
        }
    }

    /**
     * The dark theme has to be set before super.onCreate so the window is built with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settingManager = SettingManager.getInstance(getApplicationContext());
        if (settingManager.getChangeTheme()) {
            setTheme(R.style.DarkActivityAsDialog);
        }
        super.onCreate(savedInstanceState);
        billingManager = GoogleBillingManager.getInstance(this);
        // Starts the billing connection early so the pro status can update this dialog through the
        // receiver registered below.
        verifyPremiumUser();
        FirebaseCrashlyticsLogUtils.logGooglePlayServiceVersion(this, TAG);
        LockRotateUtils.getInstance(this).lockRotate(this);
        context = this;
        setContentView(R.layout.m_dialog_editor);
        // In portrait the dialog spans the screen width. In landscape it wraps its content.
        if (LockRotateUtils.getInstance(this).isPortrait()) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // db is assigned only when the application object is DownloadManagerApplication, and stays
        // null otherwise.
        if (getApplicationContext() instanceof DownloadManagerApplication)
            db = ((DownloadManagerApplication) getApplicationContext()).getDatabase();

        fromInsideApp = getIntent().getBooleanExtra("insideApp", true);

        rlAll = (RelativeLayout) findViewById(R.id.rl_all);
        txtLink = (TextView) findViewById(R.id.textViewLink);
        txtSaveAs = (TextView) findViewById(R.id.txtSaveAs);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        txtPath = (TextView) findViewById(R.id.tv_location_subtitle);
        rlLinkInfo = (RelativeLayout) findViewById(R.id.rl_link_info);
        rlProcess = (RelativeLayout) findViewById(R.id.rl_progress);
        prbProgress = (ProgressBar) findViewById(R.id.progr_wait);
        tvErrorMessage = (TextView) findViewById(R.id.tv_error_message);

        link = (EditText) findViewById(R.id.link_d1);
        editTextFileName = (EditText) findViewById(R.id.edit_file);
        rmbPath = (CheckBox) findViewById(R.id.cbx_1);
        folder = (ImageView) findViewById(R.id.img_folder);
        txtCancel = (TextView) findViewById(R.id.dialog_editor_btn_cancel);
        txtQueue = (TextView) findViewById(R.id.dialog_editor_btn_queue);
        tvFileSize = (TextView) findViewById(R.id.tv_fsize);
        txtFileSize = (TextView) findViewById(R.id.txt_file_size);
        mDirectoryTextView = (TextView) findViewById(R.id.edit_folder);
        txtStart = (TextView) findViewById(R.id.dialog_editor_btn_start);
        txtAddLater = (TextView) findViewById(R.id.dialog_editor_btn_add_later);
        txtSchedule = (TextView) findViewById(R.id.dialog_editor_btn_schedule);
        cbxHidden = findViewById(R.id.cbx_hidden);

        // Shared horizontal inset read by setUpPadding and setUpMargin.
        padding = (int) getResources().getDimension(R.dimen.m_dialog_content_margin);

        showProFeature();
        // catchView must run before any checkPath call, because it sets removablePath through
        // isShowSDCard.
        catchView();

        setUpTheme();
        setUpPadding();
        setUpMargin();
        setUpAds();

        folder.setOnClickListener(this);
        txtStart.setOnClickListener(this);
        txtSchedule.setOnClickListener(this);
        txtAddLater.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        txtQueue.setOnClickListener(this);
        // Starts with only Cancel visible. addLink then switches to the progress state.
        rlProcess.setVisibility(View.GONE);
        rlLinkInfo.setVisibility(View.GONE);
        txtStart.setVisibility(View.GONE);
        txtSchedule.setVisibility(View.GONE);
        txtAddLater.setVisibility(View.GONE);
        txtCancel.setVisibility(View.VISIBLE);
        // The receiver is registered before the intent is processed and is unregistered in
        // onDestroy.
        createIntentFilter();
        // Starts a lookup right away when the intent carries a link.
        getIntentBrowser(getIntent());
    }

    // Display error message.
    public void showErrorMessage(String msg) {
        // Reuses the progress container but hides the spinner so only the message shows. Queue is
        // shown so the typed link can be retried through addLink.
        txtQueue.setVisibility(View.VISIBLE);
        rlProcess.setVisibility(View.VISIBLE);
        txtCancel.setVisibility(View.VISIBLE);
        prbProgress.setVisibility(View.GONE);
        tvErrorMessage.setVisibility(View.VISIBLE);
        tvErrorMessage.setText(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in createIntentFilter, then asks the native ad helper
        // to reload for the next dialog.
        unregisterReceiver(myReceiver);
        NativeAdDialogUtils.getSharedDownloadDialogInstance().reloadNativeAdDialog(this);
    }

    private void createIntentFilter() {
        myReceiver = new DialogViewReceiver();
        IntentFilter filter = new IntentFilter();
        // Only the pro-version update action is registered. DialogViewReceiver checks the action
        // again before acting.
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION");
        registerReceiver(myReceiver, filter);
    }

    /**
     * Called from both onCreate and onResume. Each call creates a new listener, so the reconnect
     * counter starts again from zero.
     */
    private void verifyPremiumUser() {
        try {
            billingManager.connectToGooglePlayService(new com.android.billingclient.api.BillingClientStateListener() {
                // Counts reconnects for this listener only. After three disconnect callbacks it
                // stops reconnecting.
                int retryConnectCount = 0;

                @Override
                public void onBillingServiceDisconnected() {
                    if (retryConnectCount < 3) {
                        billingManager.connectToGooglePlayService(this);
                        retryConnectCount++;
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Once setup finishes, the manager checks the subscription. A pro result
                    // reaches this screen through the update broadcast.
                    billingManager.verifyPremiumUser();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "checkSubscriptionInfo: " + e);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void setUpAds() {
        // Ads are set up only for non-pro users. showing() reports true once the link info panel
        // is visible, so the ad helper can tell when the dialog content is on screen.
        if (!SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            AdUtils.getInstance().setupAdRequest(this);
            AdUtils.getInstance().setupAdFullScreen();
            NativeAdsUtils.getInstance().setupAdNativeDownloadDialog(new AdsContainView() {
                @Override
                public View getRootView() {
                    return rlAll;
                }

                @Override
                public boolean showing() {
                    return rlLinkInfo.getVisibility() == View.VISIBLE;
                }
            }, this);
        }
    }

    private void catchView() {
        cbSDCard = (CheckBox) findViewById(R.id.dialog_editor_cb_storage_removable);
        cbSDCard.setVisibility(View.GONE);
        // Because of short-circuit evaluation, isShowSDCard only runs, and removablePath only gets
        // set, when an SD card is detected.
        if (RemovableStorageUtils.isSDCard() && isShowSDCard()) {
            cbSDCard.setVisibility(View.VISIBLE);
        }
        // The listener is attached after the initial state is set. Later setChecked calls from
        // checkPath and changeToSdCardPath fire it only when the checked state actually changes.
        cbSDCard.setOnCheckedChangeListener(new CustomCompoundButtonOnCheckedChangeListener());
    }

    /**
     * Switches the destination between the SD card and internal storage as the SD box toggles.
     */
    class CustomCompoundButtonOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                // Below the high API level, or when a tree URI for this SD card is already saved,
                // the switch happens at once. Otherwise the system permission flow is started
                // instead.
                if (!GeneralUtils.checkIsHighApi() || checkValidUriSaved()) {
                    changeToSdCardPath();
                } else {
                    StorageUtils.getSdCardPermission(DialogViewActivity2.this);
                }
            } else {
                folder.setImageDrawable(DrawableManager.getsInstance(DialogViewActivity2.this).getDrawable(R.drawable.na_ic_folder_path_grey));
                // Going back to internal storage restores prevPath rather than the folder picked
                // before checking.
                path = prevPath;
                mDirectoryTextView.setText(path);
            }
        }

        /**
         * Returns false when no URI is stored (an empty string) or when the stored URI does not
         * point at the current SD card root.
         */
        private boolean checkValidUriSaved() {
            String uri = settingManager.getStringTreeUri();
            if (!"".equalsIgnoreCase(uri)) {
                Uri treeUri = Uri.parse(uri);
                if (RemovableStorageUtils.compareUriAndPathSdCard(treeUri, RemovableStorageUtils.getSdPath(DialogViewActivity2.this))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Follows the same order as download: storage check, name cleanup, then the existence check.
     * An empty name after cleanup closes the dialog.
     */
    private void handleScheduleButtonClicked() {

        if (!checkStorageCapacity()) {
            return;
        }

        standardizedName();

        if (!"".equals(name)) {
            createFileToDownload();
            checkExistFile();
            // Only the finished file triggers the duplicate dialog here. A leftover ".downloading"
            // file does not, unlike in download.
            if (!file.exists()) {
                createTaskSchedule(name + suffix);
            } else {
                dialogAskIfFileExists("schedule");
            }
        } else {
            finish();
        }
    }

    private void handleFolderButtonClicked() {
        // With the SD box checked on a high API level, the system tree picker is used so write
        // access comes with the pick. Otherwise the library directory chooser is used.
        if (cbSDCard.isChecked() && GeneralUtils.checkIsHighApi()) {
            Intent intentChooseSdCard = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intentChooseSdCard, PICK_FOLDER_SD_CARD);
        } else {
            Intent intent = new Intent(this, DirectoryChooserActivity.class);

            // Default name proposed when the user creates a new folder in the chooser. The user
            // may edit it.
            final String chooserTitle = "DirChooserSample";
            DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                    .newDirectoryName(chooserTitle)
                    .allowNewDirectoryNameModification(true)
                    .build();
            intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
            startActivityForResult(intent, PICKFILE_RESULT_CODE);
        }
    }

    private void handleStartButtonClicked() {

        // When offline, an error dialog is shown and this dialog stays open so the user can try
        // again.
        if (!NetworkUtils.isOnline(this)) {
            DialogUtils.showDialog(this, R.string.dialog_title_error, R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);
        } else if (NetworkUtils.is3g(this)) {
            handleDownloadIfNetworkIs3g();
        } else {
            download();
        }
    }

    private void handleDownloadIfNetworkIs3g() {
        // With wifi-only off, the warning dialog appears only if the user has not turned it off.
        // With wifi-only on, the user is asked to change settings.
        if (!settingManager.getWifiPermission()) {
            if (settingManager.getShowDialogWarningMobileConnection()) {
                showDialogWarningMobileConnection();
            } else {
                download();
            }
        } else {
            com.afollestad.materialdialogs.MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(this);
            builder.title(R.string.dialog_title_information).content(R.string.dialog_only_download_wifi_info).positiveText(R.string.wifi_open_setting).negativeText(R.string.label_cancel).neutralText(R.string.wifi_turn_off).callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    super.onNegative(dialog);
                    // Cancelling closes the download dialog as well.
                    finish();
                }

                @Override
                public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    super.onNeutral(dialog);
                    // Turns off wifi-only but does not start the download. The user has to press
                    // Start again.
                    SettingManager.getInstance(DialogViewActivity2.this).setWifiPermission(false);
                }

                @Override
                public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    super.onPositive(dialog);
                    Intent it = new Intent(DialogViewActivity2.this, SimpleSetting.class);
                    startActivity(it);
                }
            });
            com.afollestad.materialdialogs.MaterialDialog.Builder builder1 = ColorUtils.getInstance(context).getColorManager().setColorForMaterialDialog(builder, context);
            com.afollestad.materialdialogs.MaterialDialog dialog = builder1.build();
            ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
            dialog.show();
        }
    }

    private void removeLinkInTextWhenDownload() {
        // Broadcasts the link so the pending-links list can drop it. download calls this first,
        // before the storage check, so the link is removed even if the download then stops there.
        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_REMOVE_TASK_FROM_TEXT");
        intent.putExtra("REMOVE_URL", url);
        if (positionText > -1) {
            intent.putExtra("position", positionText);
        }

        String msg = "removeLinkInTextWhenDownload: " + positionText;
        sendBroadcast(intent);
    }

    private void handleSdCardRequestPermissionResult(int resultCode, Intent resultData) {
        String msg = "handleSdCardRequestPermissionResult: " + resultCode;
        // On success the picked tree URI is confirmed as the SD root. On cancel the box is
        // unchecked, which fires the listener and restores prevPath.
        if (resultCode == RESULT_OK) {
            Uri treeUri = resultData.getData();
            String msgUri = "handleSdCardRequestPermissionResult: " + treeUri;
            StorageUtils.confirmRootSdPermission(treeUri, this);
        } else {
            unCheckSdCardCheck();
        }
    }

    private void handlePickFolderSdCardIntentResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri treeUri = data.getData();
            // A cancelled pick leaves path unchanged. A pick converts the tree URI to a path and
            // syncs the SD box and label.
            path = GeneralUtils.getFakePath(treeUri);
            changePathToDownload();
        }
    }

    /**
     * Used by the Skip choice of the duplicate dialog. It opens MainActivity2 with the file's
     * name, url and path so the existing entry can be focused.
     */
    private void finishWithDone() {
        checkCloseBrowserActivity();
        finish();
        Intent i = new Intent(this, MainActivity2.class);
        i.putExtra("type", "com.rubycell.apps.internet.download.manager.ACTION_FOCUS_FROM_DIALOG");
        i.putExtra("name", name + suffix);
        i.putExtra("url", url);
        i.putExtra("path", path);
        startActivity(i);
    }

    /**
     * Receives the lookup result. Both callbacks move to the UI thread with runOnUiThread before
     * touching views.
     */
    private class CustomGetInfoListener implements LinkInfo.OnGetInfoListener {

        @Override
        public void onFailure(final String errorMessage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reports the failure for this link to the text-file list and shows it. Only a
                    // connect-to-host failure also offers Add Later.
                    sendIntentRemoveLinkFromTextFile(errorMessage);
                    showErrorMessage(errorMessage);
                    if (checkIsNetworkError(errorMessage)) {
                        showAddLaterButton();
                    }
                }
            });
        }

        private boolean checkIsNetworkError(String msg) {
            // Matches the whole message against the string resource, so only that exact text
            // counts as a network error.
            return msg.equals(context.getString(R.string.http_error_connect_host));
        }

        @Override
        public void onSuccess(LinkInfo info) {
            info.toString();
            String msg = "jordan :" + info.getDestinationUrl();
            runOnUiThread(getAction(info));
        }

        private Runnable getAction(LinkInfo info) {
            CustomRunnable action = new CustomRunnable();
            action.info = info;
            return action;
        }

        private class CustomRunnable implements Runnable {

            LinkInfo info;

            @Override
            public void run() {
                // A multipart value of 5 means the link cannot be used directly. An HTTPS error
                // offers a retry over HTTP; anything else offers the built-in browser.
                if (info.getSupportMultipartValue() == 5) {
                    if (info.checkIsHttpsError()) {
                        showErrorMessage(context.getString(R.string.try_again_http));
                        tvErrorMessage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String urlTryHttp = link.getText().toString().trim().replaceFirst("https://", "http://");
                                link.setText(urlTryHttp);
                                addLink();
                            }
                        });
                    } else {
                        divisible = 5;
                        showErrorMessage(context.getString(R.string.open_browser));
                        tvErrorMessage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(DialogViewActivity2.this, MainActivity.class);
                                it.putExtra("link", url);
                                startActivity(it);
                                finish();
                            }
                        });

                        // With the open-browser setting on, the browser opens at once without
                        // waiting for a tap.
                        if (settingManager.getOpenBrowser()) {
                            Intent it = new Intent(DialogViewActivity2.this, MainActivity.class);
                            it.putExtra("link", url);
                            startActivity(it);
                            finish();
                        }
                    }
                } else {
                    // The destination URL returned by the lookup replaces the typed link, and is
                    // what later steps save and download.
                    url = info.getDestinationUrl();
                    divisible = info.getSupportMultipartValue();
                    totalsize = info.getContentLength();
                    link.setText(url);
                    name = info.getFileName();
                    suffix = NetworkUtils.getSuffixFormUrl(name);
                    // If the name gives a suffix shorter than two characters, the suffix is taken
                    // from the URL instead.
                    if (suffix.length() < 2) {
                        suffix = NetworkUtils.getSuffixFormUrl(url);
                    }
                    // The folder is chosen from the suffix before the name is cleaned. setPrevPath
                    // then syncs the SD box with that folder.
                    path = getPath(suffix);

                    setPrevPath();
                    name = name.trim();
                    // A blank file name falls back to the base name from the URL, then goes
                    // through getFileNameFormUrl like any other name.
                    if ("".equals(name)) {
                        name = NetworkUtils.getBaseNameFormUrl(url);
                    }

                    name = NetworkUtils.getFileNameFormUrl(name);
                    // A name passed in by the caller takes priority over the one from the lookup.
                    if (fileName != null && fileName.length() > 0) {
                        editTextFileName.setText(fileName);
                    } else {
                        editTextFileName.setText(name);
                    }

                    mDirectoryTextView.setText(path);

                    // A size of exactly 1 shows as "Unknown". Any other value goes through
                    // StorageUtils.size_property.
                    if (totalsize == 1) {
                        txtFileSize.setText("Unknown");
                    } else {
                        txtFileSize.setText(StorageUtils.size_property(totalsize));
                    }

                    // The content is made visible before the ad helper is told the dialog was
                    // shown, so showing() already reports true.
                    setDialogDownloadVisible();
                    // Notify Download dialog showed.
                    NativeAdDialogUtils.getSharedDownloadDialogInstance().setShowed(true);
                }
            }

            /**
             * Any type that matches none of the six names, including a null result, falls to index
             * 7.
             */
            private String getPath(String suffix) {
                if (pathRedownload == null) {
                    // Redownloads keep their original folder. Otherwise the folder follows the
                    // category the database gives for the extension (".mp4" -> "mp4").
                    // The index per category must match the table in standardizedName.
                    String type = db.getType(NetworkUtils.getExtensionFormUrl(suffix));
                    if ("document".equals(type)) {
                        return ConfigUtils.getPATH(DialogViewActivity2.this, 2);
                    } else if ("video".equals(type)) {
                        return ConfigUtils.getPATH(DialogViewActivity2.this, 6);
                    } else if ("audio".equals(type)) {
                        return ConfigUtils.getPATH(DialogViewActivity2.this, 3);
                    } else if ("photo".equals(type)) {
                        return ConfigUtils.getPATH(DialogViewActivity2.this, 4);
                    } else if ("program".equals(type)) {
                        return ConfigUtils.getPATH(DialogViewActivity2.this, 5);
                    } else if ("compressed".equals(type)) {
                        return ConfigUtils.getPATH(DialogViewActivity2.this, 1);
                    }
                    return ConfigUtils.getPATH(DialogViewActivity2.this, 7);
                }

                return pathRedownload;
            }

            /**
             * Swaps the progress state for the filled-in form. Schedule appears only for pro
             * users.
             */
            private void setDialogDownloadVisible() {
                editTextFileName.setFocusable(true);
                rlProcess.setVisibility(View.GONE);
                txtQueue.setVisibility(View.GONE);
                txtStart.setVisibility(View.VISIBLE);
                txtCancel.setVisibility(View.VISIBLE);
                rlLinkInfo.setVisibility(View.VISIBLE);
                tvFileSize.setVisibility(View.VISIBLE);
                txtFileSize.setVisibility(View.VISIBLE);
                if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
                    txtSchedule.setVisibility(View.VISIBLE);
                } else {
                    txtSchedule.setVisibility(View.GONE);
                }
            }

            /**
             * prevPath is built from the category folder, not from path, so unchecking the SD box
             * returns to the category default even if another internal folder was picked.
             */
            private void setPrevPath() {
                prevPath = Environment.getExternalStorageDirectory().getAbsolutePath() + RemovableStorageUtils.classifyFolder(getApplicationContext(), suffix);
                checkPath(path);
            }
        }

    }

    /**
     * Also fires the checkbox listener's uncheck branch, which restores prevPath.
     */
    public void unCheckSdCardCheck() {
        cbSDCard.setChecked(false);
    }

    /**
     * If the box is not yet checked, setChecked(true) runs the listener first. The path is
     * replaced only when an SD root is known and path is not already under it.
     */
    public void changeToSdCardPath() {
        if (!cbSDCard.isChecked()) {
            cbSDCard.setChecked(true);
        }
        folder.setImageDrawable(DrawableManager.getsInstance(this).getDrawable(R.drawable.ic_sd_white_36dp));
        String folder = RemovableStorageUtils.classifyFolder(getApplicationContext(), suffix);
        if (removablePath != null && !path.startsWith(removablePath)) {
            path = RemovableStorageUtils.getPath(removablePath, folder);
        }
        mDirectoryTextView.setText(path);
    }

    /**
     * Compares against a fresh getSdPath result and sets the box to match. Any change of state
     * runs the listener's branch.
     */
    private void checkPath(String path) {
        if (removablePath != null) {
            if (path.startsWith(RemovableStorageUtils.getSdPath(getApplicationContext()))) {
                folder.setImageDrawable(DrawableManager.getsInstance(this).getDrawable(R.drawable.ic_sd_white_36dp));
                cbSDCard.setChecked(true);
            } else {
                folder.setImageDrawable(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_folder_path_grey));
                cbSDCard.setChecked(false);
            }
        } else {
            folder.setImageDrawable(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_folder_path_grey));
            cbSDCard.setChecked(false);
        }
    }

    /**
     * Also stores the SD root in removablePath. The box is hidden on API 19 and 20 even when a
     * card is present.
     */
    private boolean isShowSDCard() {
        if ((removablePath = RemovableStorageUtils.getSdPath(getApplicationContext())) != null) {
            int v = Build.VERSION.SDK_INT;
            return v != 19 && v != 20;
        }
        return false;
    }

    /**
     * Returns true without adding items, so the menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * A data URI takes priority over the "url" extra. Cookies from the intent go to every later
     * lookup.
     */
    private void getIntentBrowser(Intent intent) {
        ite = intent.getDataString();
        urlPass = intent.getStringExtra("url");
        cookies = intent.getStringExtra("cookies");
        fileName = intent.getStringExtra("fileName");

        if (intent.hasExtra("position")) {
            positionText = intent.getIntExtra("position", -1);
            String message = "getIntentBrowser: pos = " + positionText;
        }
        // Keeps only the part before the first dot, for example "movie.part1.mp4" becomes "movie".
        // The suffix comes later from the lookup.
        if (fileName != null && fileName.contains(".")) {
            String[] spl = fileName.split("\\.");
            fileName = spl[0];
        }
        // Both "path" and "name" mark a redownload. The folder is kept, and the old task is looked
        // up so deleteRedownloadedTask can delete it once the download starts.
        if (intent.getStringExtra("path") != null && intent.getStringExtra("name") != null) {
            pathRedownload = intent.getStringExtra("path");
            taskUrlL = db.getTaskByName(intent.getStringExtra("name"), pathRedownload);
        }
        // A lookup starts only when some link was passed in. Otherwise the dialog waits for the
        // user.
        String urlPass2 = ite != null ? ite : urlPass;
        if (urlPass2 != null) {
            link.setText(urlPass2);
            url = link.getText().toString().trim();
            addLink();
        }
    }

    /**
     * Only a valid URL is broadcast to the app's own package to be added to the pending-links
     * list.
     */
    private void addLinkForCheckLater() {
        url = link.getText().toString().trim();
        if (url != null && url.length() > 0 && URLUtil.isValidUrl(url)) {
            Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_ADD_TASK_FROM_TEXT").setPackage(getPackageName());
            intent.putExtra("url", url);
            sendBroadcast(intent);
            TaskBasic task = new TaskDisplay();
            task.setUrl(url);
            task.setName(url.toLowerCase());
        }
        // Bypasses the finish override so no error report is sent for a link that was just stored.
        finishWithoutRemovePendingLink();
    }

    /**
     * Resets the dialog to its loading state before each lookup, including retries.
     */
    private void addLink() {
        hideAddLaterButton();
        txtQueue.setVisibility(View.GONE);
        rlProcess.setVisibility(View.VISIBLE);
        rlLinkInfo.setVisibility(View.GONE);
        txtCancel.setVisibility(View.GONE);
        txtStart.setVisibility(View.GONE);
        txtSchedule.setVisibility(View.GONE);
        txtStart.setText(R.string.dialog_editor_btn_start);
        prbProgress.setVisibility(View.VISIBLE);
        tvErrorMessage.setVisibility(View.GONE);
        // Clears any retry or open-browser handler left on the message by an earlier failed
        // lookup.
        tvErrorMessage.setOnClickListener(null);

        url = link.getText().toString().trim();
        if (url.length() == 0) {
            showErrorMessage(context.getString(R.string.msg_invalide_url));
            return;
        } else if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://" + url;
        }

        // A new listener is created for each lookup.
        NetworkUtils.getLinkInfo(this, url, true, cookies, getInfoListener());
    }

    @Override
    public void finish() {
        // Every normal close while an error is showing reports that error for the current url.
        // finishWithoutRemovePendingLink skips this.
        if (tvErrorMessage.getVisibility() == View.VISIBLE && tvErrorMessage.getText() != null) {
            sendIntentRemoveLinkFromTextFile(tvErrorMessage.getText().toString());
        }

        super.finish();
    }

    // send intent to notification link error
    public void sendIntentRemoveLinkFromTextFile(String message) {
        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_REMOVE_TASK_FROM_TEXT");
        intent.putExtra("REMOVE_URL_TEXT_FILE", url);
        intent.putExtra("ERROR_MESSAGE_TEXT_FILE", message);
        sendBroadcast(intent);
    }

    private LinkInfo.OnGetInfoListener getInfoListener() {
        return new CustomGetInfoListener();
    }

    /**
     * Returns the first free numbered name in pat. For name "a" and suffix ".zip" with "a(1).zip"
     * present, it checks "a(2).zip" and returns it if missing. Only the finished name is checked,
     * not ".downloading" files.
     */
    public String newName(String nam, String suffix, String pat) {
        int i = 0;
        String newname;
        do {
            i++;
            newname = nam + "(" + i + ")" + suffix;
        } while (new File(pat, newname).exists());
        String name2 = nam + "(" + i + ")";
        return name2 + suffix;
    }

    /**
     * 1200 carries the SD permission result, 1 the directory chooser and PICK_FOLDER_SD_CARD the
     * tree picker. Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1200:
                handleSdCardRequestPermissionResult(resultCode, data);
                break;
            case 1:
                if (resultCode == 1) {
                    path = data.getStringExtra("selected_dir");
                    changePathToDownload();
                }
                break;
            case PICK_FOLDER_SD_CARD:
                handlePickFolderSdCardIntentResult(resultCode, data);
                break;
        }
    }

    /**
     * Shows the new folder and syncs the SD box and icon with where it lives.
     */
    private void changePathToDownload() {
        mDirectoryTextView.setText(path);
        checkPath(path);
    }

    /**
     * Runs in this order: remove the pending link, check storage, clean the name, build the file
     * objects, then check duplicates. Either the finished file or a ".downloading" partial opens
     * the "normal" duplicate dialog.
     */
    private void download() {
        removeLinkInTextWhenDownload();
        if (checkStorageCapacity() == false) return;

        standardizedName();

        if (!"".equals(name)) {
            createFileToDownload();

            checkExistFile();

            if (!file.exists()) {

                if (fileCheck.exists()) {
                    dialogAskIfFileExists("normal");
                } else {
                    executeDownload(name + suffix);
                }
            } else {
                dialogAskIfFileExists("normal");
            }
        } else {
            finish();
        }
    }

    /**
     * Only warns. A toast appears when the partial file exists and the database has a task by the
     * bare name in this folder, and the flow goes on either way.
     */
    private void checkExistFile() {
        TaskUrl task = db.getTaskByName(name + suffix, path);
        if (fileCheck.exists() && task != null) {
            // show message file already exist
            Toast.makeText(this, R.string.dialog_duplicate_title, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses path and totalsize as they stand. totalsize is still -1 when no lookup has succeeded.
     */
    private boolean checkStorageCapacity() {
        StorageCheckComponent component = new StorageCheckComponent();
        component.setContext(context);
        component.setActivity(this);
        component.setPath(path);
        component.setTotalSize(totalsize);
        return StorageUtils.checkStorageCapacityBeforeDownload(component);
    }

    private void createFileToDownload() {
        file = new File(path, name + suffix);
        fileCheck = new File(path, name + suffix + ".downloading");
    }

    /**
     * Also run by updateProVersion when the pro broadcast arrives, so the hidden and schedule
     * options can appear while the dialog is open.
     */
    private void showProFeature() {
        if (!SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            cbxHidden.setVisibility(View.GONE);
            txtSchedule.setVisibility(View.GONE);
        } else {
            cbxHidden.setVisibility(View.VISIBLE);
            txtSchedule.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs before every file check and does more than clean the name. With "remember path"
     * checked, it stores the folder as the default for this file category.
     */
    private void standardizedName() {

        // SAVE PATH
        if (rmbPath.isChecked() == true) {
            // The category-to-index mapping must stay the same as in getPath, or remembered
            // folders load for the wrong category.
            String type = db.getType(NetworkUtils.getExtensionFormUrl(suffix));
            if ("document".equals(type)) {
                ConfigUtils.storePATH(DialogViewActivity2.this, 2, path);
            } else if ("video".equals(type)) {
                ConfigUtils.storePATH(DialogViewActivity2.this, 6, path);
            } else if ("audio".equals(type)) {
                ConfigUtils.storePATH(DialogViewActivity2.this, 3, path);
            } else if ("photo".equals(type)) {
                ConfigUtils.storePATH(DialogViewActivity2.this, 4, path);
            } else if ("program".equals(type)) {
                ConfigUtils.storePATH(DialogViewActivity2.this, 5, path);
            } else if ("compressed".equals(type)) {
                ConfigUtils.storePATH(DialogViewActivity2.this, 1, path);
            } else {
                ConfigUtils.storePATH(DialogViewActivity2.this, 7, path);
            }
        }
        // Read fresh each time, so a settings change applies to the next start.
        number = String.valueOf(SettingManager.getInstance(getApplicationContext()).getPartNo());

        name = editTextFileName.getText().toString();

        // Removes characters not allowed in file names, for example "a:b?.txt" becomes "ab.txt". A
        // name that ends up empty makes callers close the dialog.
        name = name.replace("|", "");
        name = name.replace("\\", "");
        name = name.replace("?", "");
        name = name.replace("*", "");
        name = name.replace("<", "");
        name = name.replace("\"", "");
        name = name.replace(":", "");
        name = name.replace(">", "");
        name = name.replace("/", "");
        name = name.replace("'", "");
        suffix = suffix.replace("|", "");
        suffix = suffix.replace("\\", "");
        suffix = suffix.replace("?", "");
        suffix = suffix.replace("*", "");
        suffix = suffix.replace("<", "");
        suffix = suffix.replace("\"", "");
        suffix = suffix.replace(":", "");
        suffix = suffix.replace(">", "");
        suffix = suffix.replace("/", "");
        suffix = suffix.replace("'", "");
    }

    /**
     * Runs once the download or schedule really starts, so Skip, Rename or an emptied name keep
     * the old row. For a redownload it deletes the old task row and broadcasts a type 17 update
     * so the list drops it.
     */
    private void deleteRedownloadedTask() {
        // delete taskURL in dialog
        if (taskUrlL != null) {
            // The update broadcast below uses the deleted row's own url, name and path, so the
            // list finds the old entry.
            db.deleteTask(taskUrlL.getId());

            String namef = taskUrlL.getName();
            Intent inten = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
            inten.putExtra("type", 17);
            inten.putExtra("url", taskUrlL.getUrl());
            inten.putExtra("name", taskUrlL.getName());
            inten.putExtra("path", taskUrlL.getPath());
            sendBroadcast(inten);
        }
    }

    private void dialogAskIfFileExists(final String type) {
        chosenIntent = new Intent(DialogViewActivity2.this, DownloadService.class);
        chosenIntent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");

        // The choice used last is preselected. Both handlers store the new choice as the next
        // default.
        int defaultChoice = ConfigUtils.getDialogDuplicate(DialogViewActivity2.this);
        com.afollestad.materialdialogs.MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(DialogViewActivity2.this);
        builder.title(R.string.dialog_duplicate_title)
                .contentLineSpacing(20)
                .positiveText(R.string.label_ok)
                .negativeText(R.string.label_rename)
                .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        // Rename only closes the duplicate dialog, so the user can edit the name
                        // and press Start again.
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .items(R.array.list_duplicate)
                .titleColor(ColorUtils.getInstance(this).getColorManager().setColorContentForMaterialDialog(DialogViewActivity2.this, "title"))
                .itemColor(ColorUtils.getInstance(this).getColorManager().setColorContentForMaterialDialog(DialogViewActivity2.this, "item"))
                .backgroundColor(ColorUtils.getInstance(this).getColorManager().setColorContentForMaterialDialog(DialogViewActivity2.this, "background"))
                .itemsCallbackSingleChoice(defaultChoice, new com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view, int which, CharSequence text) {

                        // "normal" routes to the download handler. Any other type, such as
                        // "schedule", routes to the schedule handler.
                        if ("normal".equalsIgnoreCase(type)) {
                            handleDuplicateFile(which);
                        } else {
                            handleDuplicateScheduleFile(which);
                        }
                        return true;
                    }
                });
        com.afollestad.materialdialogs.MaterialDialog dialog = builder.build();
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
        // setPadding takes raw pixels, not dp.
        dialog.getRecyclerView().setPadding(0, 24, 0, 56);
    }

    /**
     * 0 schedules under a free numbered name, 1 under the same name, 2 closes. Unlike the download
     * path, choice 1 clears nothing.
     */
    private void handleDuplicateScheduleFile(int which) {
        ConfigUtils.storeDialogDuplicate(DialogViewActivity2.this, which);
        switch (which) {
            case 0:
                createTaskSchedule(newName(name, suffix, path));
                break;
            case 1:
                createTaskSchedule(name + suffix);
                break;
            case 2:
                finish();
                break;
        }
    }

    /**
     * 0 downloads under a free numbered name. 1 clears the old task everywhere, then downloads
     * under the same name. 2 skips and opens the main list.
     */
    private void handleDuplicateFile(int which) {
        ConfigUtils.storeDialogDuplicate(DialogViewActivity2.this, which);
        switch (which) {
            case 0:
                executeDownload(newName(name, suffix, path));
                break;
            case 1:
                clearTaskAndThread();
                executeDownload(name + suffix);
                break;
            case 2:
                finishWithDone();
                break;

        }
    }

    /**
     * The service is told to drop the task before its files and rows are deleted, then the display
     * is updated.
     */
    private void clearTaskAndThread() {
        clearTaskInServiceBySendingDeleteIntentToService();
        clearTaskInStorage();
        clearTaskInDatabase();
        clearTaskInDisplayBySendingRemoveAllIntent();
    }

    private void clearTaskInDisplayBySendingRemoveAllIntent() {
        // Type 17 is the same update deleteRedownloadedTask sends to remove a list entry.
        Intent inten = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        inten.putExtra("type", 17);
        inten.putExtra("url", url);
        inten.putExtra("path", path);
        inten.putExtra("name", name + suffix);
        sendBroadcast(inten);
    }

    private void clearTaskInServiceBySendingDeleteIntentToService() {
        Intent inten = new Intent(DialogViewActivity2.this, DownloadService.class);
        inten.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        // Type 4 with DUPLICATE_TASK set to 1 asks the service to remove the task matching this
        // url, path and name.
        inten.putExtra("type", 4);
        inten.putExtra("url", url);
        inten.putExtra("path", path);
        inten.putExtra("name", name + suffix);
        inten.putExtra("DUPLICATE_TASK", 1);
        CommonUtils.startService(context, inten);
    }

    private void clearTaskInStorage() {
        // Deletes both the partial and the finished file. Missing files are skipped.
        deleteFile(name + suffix + ".downloading", path);
        deleteFile(name + suffix, path);
    }

    private void clearTaskInDatabase() {
        // The lookup key carries ".downloading", unlike checkExistFile, which looks up the bare
        // name. Threads are deleted before the task row.
        TaskUrl task = db.getTaskByName(name + suffix + ".downloading", path);
        if (task != null) {
            db.deleteAllThreadByTask(task.getId());
            db.deleteAThreadRunning(task.getUrl());
            db.deleteTask(task.getId());
        }
    }

    private void executeDownload(String name) {
        // The old redownload row is removed only here, once a download really starts.
        deleteRedownloadedTask();
        checkCloseBrowserActivity();
        // The hidden option replaces path after the duplicate check, which ran against the folder
        // shown in the dialog.
        if (cbxHidden.isChecked()) {
            if (cbSDCard.isChecked()) {
                path = RemovableStorageUtils.getSdPath(DialogViewActivity2.this) + "/ADA/" + ".Hidden";
            } else {
                path = StorageUtils.HIDDEN_FILES;
            }
            sendToService(name, String.valueOf(totalsize), true);
        } else {
            sendToService(name, String.valueOf(totalsize), false);
        }
    }

    private void checkCloseBrowserActivity() {
        String msg = "check close browser activity: " + fromInsideApp;
        // Only dialogs opened from outside the app close the browser.
        if (!fromInsideApp) {
            Intent intent = new Intent("closeBrowser");
            sendBroadcast(intent);
        }
    }

    /**
     * Calls the parent finish directly, so no error report is broadcast.
     */
    public void finishWithoutRemovePendingLink() {
        super.finish();
    }

    private void deleteFile(String name, String path) {
        // Goes through FileFactory.createBasicFile rather than deleting a java.io.File directly. A
        // missing file is left alone.
        BasicFile file = FileFactory.createBasicFile(new File(path, name));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Parameters are placed in the SharedScheduler singleton before AddNewColumnScheduleService
     * starts, so they must be set first. The suffix field receives the category type, not the
     * extension.
     */
    private void createTaskSchedule(String name) {
        deleteRedownloadedTask();
        BroadCastAddTaskParams br = new BroadCastAddTaskParams();
        br.setName(name);
        br.setUrl(url);
        br.setPath(path);
        br.setTotalSize(totalsize);
        // number was filled by standardizedName, which runs before every call here.
        br.setNumber(Integer.parseInt(number));
        String type = db.getType(NetworkUtils.getExtensionFormUrl(suffix));
        br.setSuffix(type);
        br.setStatus("scheduler");
        if (cbxHidden.isChecked()) {
            br.setHidden(true);
        } else {
            br.setHidden(false);
        }

        SharedScheduler.getSharedInstance().setBroadCastAddTaskParams(br);
        SharedScheduler.getSharedInstance().setAddSchedule(true);

        Intent intent = new Intent(this, AddNewColumnScheduleService.class);
        intent.putExtra("addNewSchedule", true);
        CommonUtils.startService(context, intent);

        TaskUrl task = new TaskUrl();
        task.setName(name);
        task.setUrl(url);

        task.setPath(path);
        task.setPauseAble(0);
        task.setSize(totalsize);
        task.setNumberThread(Integer.parseInt(number));
        task.setPercent(0);
        task.setTime(0);
        task.setTempSize(0);
        task.setStone(0);
        task.setSuffix(type);
        task.setTotalTime(0);
        task.setStatus("scheduler");
        if (cbxHidden.isChecked()) {
            task.setHidden(true);
        } else {
            task.setHidden(false);
        }
        // The database row mirrors the scheduler parameters with status "scheduler" and all
        // progress fields at zero.
        db.createTask(task);
        ((DownloadManagerApplication) getApplicationContext()).removeItem(urlPass);

        finish(); // close dialog
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read through isActivityVisible().
        isActivityVisible = false;
        String msg = "getSdCardPermission: " + isActivityVisible;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        HideSoftKeyBar.requestFullScreen(this);
        // Checks billing again on each resume, with a new retry counter.
        verifyPremiumUser();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }

    /**
     * Unlike getIntentBrowser, this does not read fileName, position or name, so taskUrlL keeps
     * its earlier value. pathRedownload changes only when the new intent has a path.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        ite = intent.getDataString();
        String urlExtra = intent.getStringExtra("url");
        cookies = intent.getStringExtra("cookies");
        if (intent.getStringExtra("path") != null) {
            pathRedownload = intent.getStringExtra("path");
        }
        String urlPass2 = ite != null ? ite : urlExtra;
        if (urlPass2 != null) {
            link.setText(urlPass2);
            url = link.getText().toString().trim();
            addLink();
        }
    }

    /**
     * Sends a type 6 download intent. "devisible" is "1" only when divisible is 1, and total is
     * the string form of totalsize, "-1" when unknown.
     */
    public void sendToService(String name, String total, boolean isHidden) {
        Intent intent = new Intent(DialogViewActivity2.this, DownloadService.class);
        intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        intent.putExtra("type", 6);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("pausing", pausing);
        if (divisible == 1) {
            intent.putExtra("devisible", "1");
        } else {
            intent.putExtra("devisible", "0");
        }

        intent.putExtra("name", name);
        intent.putExtra("number_thread", number);
        intent.putExtra("total_size", total);
        intent.putExtra("hidden", isHidden);
        CommonUtils.startService(DialogViewActivity2.this, intent);

        finishWithDownload();
    }

    private void finishWithDownload() {
        // Selects the first tab of the main screen, removes the pending item for this link, closes
        // the dialog, then lets the ad helper decide on an interstitial.
        ConfigUtils.setInt(this, "current_tab_index", 0);
        ((DownloadManagerApplication) getApplicationContext()).removeItem(urlPass);
        finish();// close dialog
        AdUtils.getInstance().showInterstitialAdIfNeed();
    }

    public void setUpPadding() {
        LinearLayout layout_filesize = (LinearLayout) findViewById(R.id.layout_filesize);
        RelativeLayout layout_saveAs = (RelativeLayout) findViewById(R.id.relativeLayoutFolder);
        RelativeLayout linealButton = (RelativeLayout) findViewById(R.id.lineal_button);

        // Only the left and right padding change. The existing top and bottom values are kept.
        txtTitle.setPadding(padding, txtTitle.getPaddingTop(), padding, txtTitle.getPaddingBottom());
        txtLink.setPadding(padding, txtLink.getPaddingTop(), padding, txtLink.getPaddingBottom());
        txtSaveAs.setPadding(padding, txtSaveAs.getPaddingTop(), padding, txtSaveAs.getPaddingBottom());
        layout_filesize.setPadding(padding, layout_filesize.getPaddingTop(), padding, layout_filesize.getPaddingBottom());
        layout_saveAs.setPadding(padding, layout_saveAs.getPaddingTop(), padding, layout_saveAs.getPaddingBottom());
        rlProcess.setPadding(padding, rlProcess.getPaddingTop(), padding, rlProcess.getPaddingBottom());
        linealButton.setPadding(padding, linealButton.getPaddingTop(), padding, linealButton.getPaddingBottom());
    }

    public void setUpMargin() {

        // Copying from getLayoutParams, typed as ViewGroup.LayoutParams, keeps only width and
        // height. That is why the BELOW rules for the name field and the remember-path box are
        // added again.
        LinearLayout.LayoutParams paramsLink = new LinearLayout.LayoutParams(link.getLayoutParams());
        RelativeLayout.LayoutParams paramsEtFileNam = new RelativeLayout.LayoutParams(editTextFileName.getLayoutParams());
        RelativeLayout.LayoutParams paramsSaveToPath = new RelativeLayout.LayoutParams(rmbPath.getLayoutParams());
        RelativeLayout.LayoutParams paramsSdCard = new RelativeLayout.LayoutParams(cbSDCard.getLayoutParams());
        RelativeLayout.LayoutParams paramsHidden = new RelativeLayout.LayoutParams(cbxHidden.getLayoutParams());

        paramsLink.setMargins(padding, 0, padding, 0);
        paramsEtFileNam.setMargins(padding, 0, padding, 0);
        paramsEtFileNam.addRule(RelativeLayout.BELOW, R.id.txtSaveAs);
        paramsSaveToPath.setMargins(padding, 0, padding, 0);
        paramsSaveToPath.addRule(RelativeLayout.BELOW, R.id.ads_holder);
        paramsSdCard.setMargins(padding, 0, padding, 0);
        paramsHidden.setMargins(padding, 0, padding, 0);

        link.setLayoutParams(paramsLink);
        editTextFileName.setLayoutParams(paramsEtFileNam);
        rmbPath.setLayoutParams(paramsSaveToPath);
        cbSDCard.setLayoutParams(paramsSdCard);
        cbxHidden.setLayoutParams(paramsHidden);
    }

    /**
     * The last argument is 1 for the two edit fields, 2 for the check boxes and 0 for plain
     * labels.
     */
    public void setUpTheme() {
        ColorUtils.getInstance(this).getColorManager().setBackgroundColorDialog(rlAll, DialogViewActivity2.this);
        ColorUtils.getInstance(this).getColorManager().setTitleTextColorDialog(txtTitle, DialogViewActivity2.this);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(link, DialogViewActivity2.this, 1);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(editTextFileName, DialogViewActivity2.this, 1);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(rmbPath, DialogViewActivity2.this, 2);
        ColorUtils.getInstance(this).getColorManager().setButtonColorDialog(txtCancel, DialogViewActivity2.this);
        ColorUtils.getInstance(this).getColorManager().setButtonColorDialog(txtQueue, DialogViewActivity2.this);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(txtFileSize, DialogViewActivity2.this, 0);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(tvFileSize, DialogViewActivity2.this, 0);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(mDirectoryTextView, DialogViewActivity2.this, 0);
        ColorUtils.getInstance(this).getColorManager().setButtonColorDialog(txtStart, DialogViewActivity2.this);
        ColorUtils.getInstance(this).getColorManager().setButtonColorDialog(txtSchedule, DialogViewActivity2.this);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(txtLink, DialogViewActivity2.this, 0);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(txtSaveAs, DialogViewActivity2.this, 0);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(txtPath, DialogViewActivity2.this, 0);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(cbSDCard, DialogViewActivity2.this, 2);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(cbxHidden, DialogViewActivity2.this, 2);
    }

    public boolean isActivityVisible() {
        return isActivityVisible;
    }

    private void updateProVersion() {
        showProFeature();
        hideNativeAds();
    }

    private void hideNativeAds() {
        try {
            // Any exception from hiding the ad holder is caught, so the pro update goes on.
            findViewById(R.id.ads_holder).setVisibility(View.GONE);
        } catch (Exception e) {
            String msg = "hideNativeAds: " + e;
        }
    }

    private void showAddLaterButton() {
        txtAddLater.setVisibility(View.VISIBLE);
    }

    private void hideAddLaterButton() {
        txtAddLater.setVisibility(View.GONE);
    }

    /**
     * Continue downloads now. Queue downloads with pausing set to "YES". Settings opens the
     * wireless settings without downloading.
     */
    private void showDialogWarningMobileConnection() {
        com.afollestad.materialdialogs.MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(this);
        builder
                .customView(R.layout.m_dialog_warning_3g_charges, true)
                .title(R.string.dialog_title_warning)
                .positiveText(R.string.dialog_conti_btn)
                .negativeText(R.string.dialog_setting_btn)
                .neutralText(R.string.dialog_queue_btn)
                .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        super.onNegative(dialog);
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }

                    @Override
                    public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        super.onNeutral(dialog);
                        pausing = "YES";
                        download();
                    }

                    @Override
                    public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        super.onPositive(dialog);
                        download();
                    }
                });
        com.afollestad.materialdialogs.MaterialDialog.Builder builder1 = ColorUtils.getInstance(context).getColorManager().setColorForMaterialDialog(builder, context);
        com.afollestad.materialdialogs.MaterialDialog dialog = builder1.build();
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
        int[] ids = {R.id.txt_do_not_ask_again, R.id.dialog_content};
        ColorUtils.getInstance(this).setColorTextViewForMaterialDialog(dialog, this, ids);
        View view = dialog.getCustomView();
        cbxDoNotAskAgain = (CheckBox) view.findViewById(R.id.cbx_do_not_ask_again);
        TextView txtDoNotAskAgain = (TextView) view.findViewById(R.id.txt_do_not_ask_again);
        TextView txtContent = (TextView) view.findViewById(R.id.dialog_content);
        txtDoNotAskAgain.setText(getResources().getString(R.string.negative_warning));
        txtContent.setText(getResources().getString(R.string.dialog_network_title));
        cbxDoNotAskAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the stored flag, so tapping twice turns the warning back on.
                settingManager.setShowDialogWarningMobileConnection(!settingManager.getShowDialogWarningMobileConnection());
                String msg = " " + settingManager.getShowDialogWarningMobileConnection();
            }
        });
    }

    // Shows pro features when the pro version becomes active.
    private class DialogViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION".equals(intent.getAction())) {
                updateProVersion();
            }
        }
    }
}
