/*
 * Runs the main screen of a download manager. A drawer lists download categories, date-based
 * history, premium settings and system actions; picking an entry swaps a content fragment into
 * R.id.frame_content, and a toolbar search view and a floating action menu add and filter
 * downloads. Shared state includes far/son (the selected drawer group and child), the tablet flag
 * isTabletHaveTopNavigation set once in onCreate, and static flags that gate the info dialog,
 * support link and interstitial ads. onCreate must find the top-navigation views before
 * setUpDrawer, because updateStateChild writes to them on tablets. The nested receiver turns
 * connectivity, storage and subscription broadcasts into resumed downloads, progress dialogs and
 * drawer refreshes.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.view.MenuItemCompat;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.CustomThemeSetting;
import manager.download.app.rubycell.com.downloadmanager.Activities.DialogViewActivity2;
import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Activities.FAQActivity;
import manager.download.app.rubycell.com.downloadmanager.Activities.ListenerAskPassShowHiddenFiles;
import manager.download.app.rubycell.com.downloadmanager.Activities.PrivacySettings;
import manager.download.app.rubycell.com.downloadmanager.Activities.ProversionActivity;
import manager.download.app.rubycell.com.downloadmanager.Activities.QRCodeActivity;
import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.CoolAppDialog;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog.NativeAdDialogUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog.NativeAdPropertyDialogUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdFragement.listener.ItemNativeAdLarge;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdsUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NormalAd.AdUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.ConfigBackup.BackupSettingGoogle;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Fragment.BigContentFragment;
import manager.download.app.rubycell.com.downloadmanager.Menu.ExpandAdapter;
import manager.download.app.rubycell.com.downloadmanager.Menu.ObjectDrawerItem;
import manager.download.app.rubycell.com.downloadmanager.Scheduler.AddNewColumnScheduleService;
import manager.download.app.rubycell.com.downloadmanager.Scheduler.SharedScheduler;
import manager.download.app.rubycell.com.downloadmanager.SelectFile.SelectActivity;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.GoogleBillingManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckBattery;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncrypt;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncryptListener;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConvertUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.CountNumberUseApp;
import manager.download.app.rubycell.com.downloadmanager.Utils.CryptFile;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.FabUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.HiddenUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ImportSettingToDb;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.Utils.ReadTextFile;
import manager.download.app.rubycell.com.downloadmanager.Utils.RemovableStorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageCheckComponent;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.TextUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.UrlValidate;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.object.DownloadSupportUtils;
import manager.download.app.rubycell.com.downloadmanager.faq2.FAQUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.ShowMd5;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class MainActivity2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Position of the hidden-files entry in the drawer: group 0, child 8. That child is appended
     * to the category list only for pro users in prepareListData. Index 8 is also where
     * getCountArrayTask reports the hidden count.
     */
    public static final int HIDDEN_GROUP_INDEX = 0;
    public static final int HIDDEN_INDEX_IN_GROUP = 8;
    /**
     * Request code for the file picker started from the import button; onActivityResult hands its
     * result to ReadTextFile.
     */
    protected static final int PATH_RESULT = 123;
    /**
     * Type key passed to BigContentFragment.newInstance to show the hidden list, whether reached
     * directly or after a correct password.
     */
    private static final String INSTANCE_HIDDEN = "hidden";
    /**
     * Request code handed to the Google Play services error dialog in checkGoogleAPI.
     */
    private static final int GPS_REQUEST_CODE = 1000;
    /**
     * Static one-shot switch. It is set when a property dialog opens from a notification or a
     * completed download, so the next showInfoDialogIfCan skips the interstitial, and that method
     * clears it again.
     */
    public static boolean disabledInterstitialAds = false;
    /**
     * Used by resetWidthToolbarForTablet and onCreateOptionsMenu. For example, a 56 px high
     * toolbar gets 224 px, or 168 px when the QR item is hidden and the ratio minus one is used.
     */
    public static int ratioWidthAndHeightToolbar = 4; //width = height*ratioWidthAndHeightToolbar
    /**
     * Together with disabledInfoDialog, set by disableInfoDialog in onCreate and cleared by
     * enableInfoDialog; showInfoDialogIfCan reads both.
     */
    public static boolean disabledSupportLink = false;
    public static boolean disabledInfoDialog = false;
    /**
     * Permission request code routed to the controller's storage handler in
     * onRequestPermissionsResult.
     */
    protected static final int REQUEST_READ_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Request code whose result is handled by handleIntentResultEnterPattern; a successful result
     * opens PrivacySettings.
     */
    protected static final int REQ_ENTER_PATTERN = 2;
    /**
     * Request code whose result is handled by handleIntentResultEnterHiddenFragment; RESULT_OK
     * opens the hidden list.
     */
    protected static final int REQ_ENTER_HIDDEN = 3;

    CheckBattery checkBattery;
    CountNumberUseApp countNumberUseApp;
    RelativeLayout backgroundFabMenuLeftTablet;
    FloatingActionMenu fabMenu;
    FloatingActionButton fabClipbroad, fabSearch, fabImportFile;
    /**
     * Listener that rebuilds the drawer on every drawer state change, through updateViewDrawer.
     */
    private DrawerLayout.DrawerListener mDrawerListener = new CustomDrawerLayoutListener();
    /**
     * True when the inflated layout contains rl_top_navigation. It is decided once in onCreate
     * after setContentView. It selects between the phone behaviour (drawer, title in toolbar) and
     * the tablet behaviour (top bar highlight, fixed toolbar width, tab margins).
     */
    boolean isTabletHaveTopNavigation;
    RelativeLayout layoutTopNavigation;
    MainMenuActivityController mainMenuActivityController;
    ListenerAskPassShowHiddenFiles listenerAskPassShowHiddenFiles;
    MenuItem searchItem, itemBrowser, itemQrCode, itemSort;
    protected DatabaseHelper db;
    File publicStorage;
    TextView txtHighlight;
    ImportSettingToDb importSettingToDb;
    GoogleBillingManager googleBillingManager;
    ImageView imgSale;
    /**
     * Guard for auto-resume in the receiver. It becomes false after a resume command is sent and
     * true again when no active network is seen, so repeated connectivity broadcasts while still
     * connected send nothing.
     */
    boolean connect = true;
    /**
     * Group and child index of the drawer entry whose fragment is shown. onChildClick compares
     * against them to ignore re-clicks, and updateViewDrawer only rebuilds while far is 0 or 1.
     */
    int far = 0, son = 0;
    /**
     * Filled by the child-click handlers. If it is still null after dispatch, the click launched
     * an activity or dialog rather than a new fragment.
     */
    Fragment fragment;
    SearchManager searchManager;
    SearchView searchView;
    ReceiverName myReceiver;
    public SettingManager settingManager;
    Toolbar toolBar;
    private DrawerLayout mDrawerLayout;
    private ExpandableListView expListView;
    private RelativeLayout drawerLinear;
    private List<String> listDataHeader;
    private HashMap<String, List<ObjectDrawerItem>> listDataChild;
    private ExpandAdapter listAdapter;
    private String TAG = MainActivity2.class.getSimpleName();
    String backupDBPath = "//ADA//DownloadManager.db";
    FrameLayout frameContent;
    /**
     * Set when rotation is locked before another screen is opened; onResume lifts the tablet
     * orientation lock once and clears the flag.
     */
    private boolean removeRotateRestrictionOnResume = false;
    /**
     * Animator sets passed to FabUtils.createCustomAnimation for the floating menu's expand and
     * collapse animation.
     */
    AnimatorSet setExpand = new AnimatorSet();
    AnimatorSet setCollapse = new AnimatorSet();

    /**
     * Switches to the dark no-action-bar theme when the setting is on. onCreate calls it before
     * setContentView, which Android needs for the theme to reach the inflated views.
     */
    private void checkChangeTheme() {
        if (settingManager.getChangeTheme()) {
            Log.e("MainActivity2", "onCreate: vao change them");
            setTheme(R.style.MyDarkThemeNoActionBar);
        } else {
            Log.e("MainActivity2", "onCreate: KHONG VAO change theme");
        }
    }

    /**
     * Takes one task out of the hidden set. If the file is encrypted, CryptFile reverses it in the
     * background and HiddenUtils.removeHidden runs only from the finishEncrypt callback, so the
     * task is unhidden after the file is restored. Unencrypted files are unhidden at once. An
     * IOException from the check is logged, and that task stays hidden.
     */
    private void checkEncryptRemove(final TaskUrl task) {

        try {
            // The file on disk is the task's folder path joined to its name with a slash.
            File fileCheck = new File(task.getPath() + "/" + task.getName());
            boolean isEncrypt = CheckEncrypt.checkEncrypt(fileCheck, MainActivity2.this);
            if (isEncrypt) {
                CheckEncryptListener checkEncryptListener = new CheckEncryptListener() {
                    @Override
                    public void finishEncrypt() {
                        HiddenUtils.removeHidden(task, MainActivity2.this);
                    }
                };
                CryptFile cryptFile = new CryptFile();
                cryptFile.reverseBit(task.getPath(), task.getName(), true,
                        CheckEncrypt.magicCount, checkEncryptListener, 1, MainActivity2.this,
                        task.getSize());
            } else
                HiddenUtils.removeHidden(task, MainActivity2.this);
        } catch (IOException e) {
            Log.e(TAG, "checkEncryptRemove: " + e);
        }
    }

    private void checkGoogleAPI() {
        com.google.android.gms.common.GoogleApiAvailability api = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int result = api.isGooglePlayServicesAvailable(this);
        // A result of 0 is the success code, so nothing needs showing.
        if (result == 0) // success
            return;
        // Only errors the user can resolve get the system dialog; any other failure is left
        // silent.
        if (api.isUserResolvableError(result))
            api.showErrorDialogFragment(this, result, GPS_REQUEST_CODE);
    }

    /**
     * Shows the sale badge only on days when CountNumberUseApp allows the sale dialog.
     */
    private void checkShowImageSale() {
        if (countNumberUseApp.checkShowDialogSaleInDay())
            imgSale.setVisibility(View.VISIBLE);
        else
            imgSale.setVisibility(View.GONE);
    }

    /**
     * The tablet layout variant is recognised by whether rl_top_navigation was inflated. onResume,
     * setupAd and onConfigurationChanged call this again rather than reading the cached flag.
     */
    private boolean checkTabletHaveTopNavigation() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_top_navigation);
        if (layout != null)
            return true;
        return false;
    }

    /**
     * Saves the usage counters into settings. When the sale conditions are reached, it refreshes
     * the sale badge and shows the sale dialog; runs on every onResume.
     */
    private void checkUseApp() {
        SettingManager.getInstance(this).setCountNumberUseApp(countNumberUseApp.getListCountUseApp());
        if (countNumberUseApp != null) {
            if (countNumberUseApp.reachConditionsSale()) {
                checkShowImageSale();
                countNumberUseApp.showDialogSale();
            }
        }
    }

    /**
     * Binds the floating action menu and its three buttons. Tapping the menu button goes through
     * setupOnclickForFabMenu, and every open or close reaches setupOnclickOutSideForFabMenu
     * through the toggle listener. The sub-buttons are handled by this activity's onClick.
     */
    private void createGroupFab() {
        backgroundFabMenuLeftTablet = (RelativeLayout) findViewById(R.id.rlt_background_fab_left);
        fabMenu = (FloatingActionMenu) findViewById(R.id.main_btn_float);
        fabClipbroad = (FloatingActionButton) findViewById(R.id.fab_clip_broad);
        fabImportFile = (FloatingActionButton) findViewById(R.id.fab_import_file);
        fabSearch = (FloatingActionButton) findViewById(R.id.fab_search);
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupOnclickForFabMenu();
            }
        });
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                setupOnclickOutSideForFabMenu(opened);
            }
        });
        fabClipbroad.setOnClickListener(this);
        fabImportFile.setOnClickListener(this);
        fabSearch.setOnClickListener(this);
        // A touch outside closes the menu, which in turn fires the toggle listener with opened
        // false and restores colours.
        fabMenu.setClosedOnTouchOutside(true);
        // The animation uses the setExpand and setCollapse fields, so they must exist before this
        // runs; they are initialised where declared.
        FabUtils.createCustomAnimation(fabMenu, setExpand, setCollapse);
        setColorDefaultForFABMenu();
    }

    /**
     * supporting method for expand all group,including parent item
     */
    public static void expandAll(ExpandAdapter adapter, ExpandableListView listView) {
        //expand all group
        int groupCount = adapter.getGroupCount();
        // Expands every group so all drawer entries are visible at once; it is called after each
        // new adapter is set.
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }

    private void getNotificationIntent() {
        // Reads the TaskID a notification put in the launch intent; -1 marks its absence, and only
        // positive IDs are looked up.
        int taskId = getIntent().getIntExtra("TaskID", -1);
        if (taskId > 0) {
            TaskUrl taskUrl = db.getTask(taskId);
            if (taskUrl != null) {
                // Rewrites the activity's own intent with focus-from-dialog extras. setUpDrawer,
                // which runs after this in onCreate, reads them and passes name, url and path to
                // the first fragment.
                getIntent().putExtra("type", "com.rubycell.apps.internet.download.manager.ACTION_FOCUS_FROM_DIALOG").putExtra("name", taskUrl.getName()).putExtra("url", taskUrl.getUrl()).putExtra("path", taskUrl.getPath());
                // The property dialog opens only for finished tasks, and the next interstitial is
                // skipped so the two do not show together.
                if ("done".equalsIgnoreCase(taskUrl.getStatus())) {
                    disabledInterstitialAds = true;
                    callPropertyDialog(taskUrl);
                }
            }
        }
    }

    private void handleActionSuccessEnterHiddenFragment() {
        // Records the hidden entry as the current selection so re-clicks are ignored and
        // updateViewDrawer marks it.
        far = HIDDEN_GROUP_INDEX;
        son = HIDDEN_INDEX_IN_GROUP;
        updateStateChild(0, 8);
        Fragment frag = BigContentFragment.newInstance(INSTANCE_HIDDEN);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_content, frag);
        // commitAllowingStateLoss is used because this runs from a password callback or
        // onActivityResult, where the state may already be saved; a plain commit() would throw
        // IllegalStateException then.
        fragmentTransaction.commitAllowingStateLoss();
        // Index 16 of navigator_child is the hidden entry's title, the same one prepareListData
        // decorates with the hidden count.
        setTitle(getResources().getStringArray(R.array.navigator_child)[16]); // hidden
    }

    private void handleIntentResultEnterHiddenFragment(int i) {
        // RESULT_OK opens the hidden list and RESULT_CANCELED does nothing; any other code shows a
        // "Failed" toast.
        switch (i) {
            case Activity.RESULT_OK:
                handleActionSuccessEnterHiddenFragment();
                break;
            case Activity.RESULT_CANCELED:
                handleActionCancelEnterHiddenFragment();
                break;
            default:
                Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void handleIntentResultEnterPattern(int resultCode) {
        // A successful pattern opens PrivacySettings with CLEAR_TOP; cancel is ignored and other
        // codes show "Failed".
        switch (resultCode) {
            case Activity.RESULT_OK:
                Intent privacySetting = new Intent(this, PrivacySettings.class);
                privacySetting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(privacySetting);
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void handleRequestCamera(int[] grantResults) {
        // An empty grantResults array means the request was interrupted and counts as a denial.
        // Granted opens the QR scanner; denied shows a dialog whose button asks again through the
        // controller.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startActivity(new Intent(this, QRCodeActivity.class));
        else {
            //if permission is not granted -> show a dialog to user
            MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(this)
                    .title(R.string.dialog_permission_need_title)
                    .content(R.string.dialog_need_permission_camera_content)
                    .positiveText(R.string.dialog_need_permission_grant)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            mainMenuActivityController.grantPermission();
                        }
                    });
            MaterialDialog dialog = ColorUtils.getInstance(this).getColorManager()
                    .setColorForMaterialDialog(builder, this).build();
            ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
            dialog.show();
        }
    }

    private void hideBackgroundFabForTablet() {
        // Only the tablet layout has the left background behind the FAB menu, so phones skip it
        // when the view is null.
        if (backgroundFabMenuLeftTablet != null)
            backgroundFabMenuLeftTablet.setVisibility(View.GONE);
    }

    /***** theme transparent *****/
    private void hideTintMaterialDesign() {
        // On API 21 and later, clears FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS while the FAB menu is
        // open; showTintMaterialDesign puts it back with the theme's status bar colour. Failures
        // are only logged.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate: " + e);
        }
    }

    private void initPriorCondition() {
        // Stops with a toast when external storage is missing or read-only; only when both checks
        // pass is the app folder created. Runs from both onCreate and onStart.
        if (!StorageUtils.isSDCardPresent()) {
            Toast.makeText(this, getResources().getString(R.string.toast_sd_card_not_exit), Toast.LENGTH_LONG).show();
            return;
        }
        if (!StorageUtils.isSdCardWritable()) {
            Toast.makeText(this, getResources().getString(R.string.toast_sd_card_not_written), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // A folder creation failure is only logged; the screen keeps loading.
            StorageUtils.createFolder(MainActivity2.this);
        } catch (IOException e) {
            Log.e(TAG, "initPriorCondition: " + e);
        }
    }

    private void initSearchView(Menu menu) {
        // Each text change and each submit is broadcast through updateTextSearch; expanding or
        // collapsing the action view hides or restores the other toolbar items.
        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // MATCH_PARENT and a max width of Integer.MAX_VALUE let the expanded search field take the
        // full toolbar width instead of its default cap.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        searchView.setLayoutParams(layoutParams);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Get the search manager
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Binds the SearchView to this activity's searchable configuration from the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(getApplicationContext(), MainActivity2.class)));
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
        ((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(Color.WHITE);
        ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(Color.WHITE);
        // Replaces the clear button icon after the text colours are set to white.
        setColorButtonClearSearchView(searchView);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String searchText) {
                updateTextSearch(searchText);
                // Returning true marks the change as handled; submit returns false so the
                // SearchView still runs its default submit behaviour.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String searchText) {
                updateTextSearch(searchText);
                return false;
            }
        });//end setOnQueryTextListener

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Both callbacks return true so the action view really collapses or expands after
                // the toolbar items are adjusted.
                collapseSearchview();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                expandSearchview();
                return true;
            }
        });
    }//end method create Action View

    private void loadNativeAdLargeIfNeed() {
        // Free users only: flags that a fresh large native ad is wanted, then loads it only if the
        // ad holder reports that a load is needed at start.
        if (!SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            ItemNativeAdLarge.getInstance().setNeedLoadNewAds(true);
            if (ItemNativeAdLarge.getInstance().checkNeedLoadOnstart())
                ItemNativeAdLarge.getInstance().loadAdsIfNeed(true);
        }
    }

    private void prepareListData() {
        // Rebuilds the drawer data from scratch each call, so the task counts in the titles are
        // refreshed every time.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        //add data for group/parent view
        String group[] = this.getResources().getStringArray(R.array.navigator_parent);
        // Pro users get four groups (category, history, customize, support) and free users three
        // (category, history, support). The support/system entries are therefore group 3 for pro
        // and group 2 for free, which onChildClick relies on.
        if (checkProversion()) {
            listDataHeader.add(group[1]);//category
            listDataHeader.add(group[2]);//history
            listDataHeader.add(group[0]);//customize
            listDataHeader.add(group[3]);//support
        } else {
            listDataHeader.add(group[1]);//category
            listDataHeader.add(group[2]);//history
            listDataHeader.add(group[3]);//support
        }
        //create objects for child
        List<ObjectDrawerItem> listsAll = new ArrayList<>();
        List<ObjectDrawerItem> listsDate = new ArrayList<>();
        List<ObjectDrawerItem> listsSystem = new ArrayList<>();
        List<ObjectDrawerItem> listsSupport = new ArrayList<>();
        //get data for children view
        String childNames[] = this.getResources().getStringArray(R.array.navigator_child);
        //update AllList name
        int[] countTask = db.getCountArrayTask();
        for (int j = 0; j < countTask.length - 1; j++) {
            if (countTask[j] > 0)
                childNames[j] = childNames[j] + "   (" + countTask[j] + ")";
        }
        if (countTask[HIDDEN_INDEX_IN_GROUP] > 0)
            childNames[16] = childNames[16] + "   (" + countTask[HIDDEN_INDEX_IN_GROUP] + ")";
        ObjectDrawerItem objectAll = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_all_grey), childNames[0]);
        ObjectDrawerItem objectCompress = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_compressed_grey), childNames[1]);
        ObjectDrawerItem objectDocument = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_document_grey), childNames[2]);
        ObjectDrawerItem objectAudio = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_music_grey), childNames[3]);
        ObjectDrawerItem objectOffline = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_photo_grey), childNames[4]);
        ObjectDrawerItem objectActionts = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_software_grey), childNames[5]);
        ObjectDrawerItem objectVideo = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_video_grey), childNames[6]);
        ObjectDrawerItem objectUnknow = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_unknown_grey), childNames[7]);
        ObjectDrawerItem objectSetting = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_setting_grey), childNames[8]);
        ObjectDrawerItem objectMail = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.ic_mail_outline_black_24dp), childNames[9]);
        // Child titles are taken by fixed index from navigator_child: 0-7 categories, 8-9 setting
        // and mail, 10-13 dates, 14-19 other entries. The order these items are added below, not
        // these indexes, sets their position in each group.
        ObjectDrawerItem objectSupport = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_imv_off), childNames[14]);
        ObjectDrawerItem objectVideoTutorial = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.ic_ondemand_video_black_24dp), childNames[17]);
        ObjectDrawerItem objRemoveAds = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.icon_box_gift), childNames[19]);
        ObjectDrawerItem objectFaq = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.icon_faq_white_alpha), childNames[18]);
        ObjectDrawerItem objectToday = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_calendar), childNames[10]);
        ObjectDrawerItem objectYesterday = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_calendar), childNames[11]);
        ObjectDrawerItem objectLastWeek = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_calendar), childNames[12]);
        ObjectDrawerItem objectEarlier = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_calendar), childNames[13]);
        ObjectDrawerItem objPrivacySetting = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_security_grey600_36dp), childNames[15]);
        ObjectDrawerItem objectHidden = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_file_hidden_grey600_36dp), childNames[16]);
        ObjectDrawerItem customTheme = new ObjectDrawerItem(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_setting_grey), this.getResources().getString(R.string.custom_theme_title));
        // The order of the eight category children matches the fileType array in
        // onChildClickListenerGroupIndex0, so position n opens type n.
        listsAll.add(objectAll);
        listsAll.add(objectCompress);
        listsAll.add(objectDocument);
        listsAll.add(objectAudio);
        listsAll.add(objectOffline);
        listsAll.add(objectActionts);
        listsAll.add(objectVideo);
        listsAll.add(objectUnknow);
        // Order of the system list sets the child indexes switched on in
        // onChildClickListenerGroupSystem: 0 settings, 1 video tutorial, 2 remove ads, 3 mail, 4
        // FAQ, 5 exit.
        listsSystem.add(objectSetting);
        listsSystem.add(objectVideoTutorial);
        listsSystem.add(objRemoveAds);
        listsSystem.add(objectMail);
        listsSystem.add(objectFaq);
        listsSystem.add(objectSupport);
        // Four date children; updateStateChild loops over exactly four entries of this group.
        listsDate.add(objectToday);
        listsDate.add(objectYesterday);
        listsDate.add(objectLastWeek);
        listsDate.add(objectEarlier);
        listsSupport.add(objPrivacySetting);
        listsSupport.add(customTheme);
        // The hidden entry becomes the ninth category child only for pro users, which is why
        // updateStateChild uses a size offset of 1 for them.
        if (checkProversion()) {
            listsAll.add(objectHidden);
            //add to child map
            listDataChild.put(listDataHeader.get(0), listsAll);
            listDataChild.put(listDataHeader.get(1), listsDate);
            listDataChild.put(listDataHeader.get(2), listsSupport);
            listDataChild.put(listDataHeader.get(3), listsSystem);
        } else {
            listDataChild.put(listDataHeader.get(0), listsAll);
            listDataChild.put(listDataHeader.get(1), listsDate);
            listDataChild.put(listDataHeader.get(2), listsSystem);
        }
    }

    //register battery state receiver
    private void registerCheckBattery() {
        // Registers the battery receiver for low battery, battery changes and power connection;
        // onDestroy unregisters it.
        checkBattery = new CheckBattery();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(checkBattery, intentFilter);
    }

    private void removeHiddenAfterExpire() {
        // Runs only for users who are not pro. Each hidden task is restored and unhidden through
        // checkEncryptRemove, then the hidden folder is deleted.
        if (!checkProversion()) {
            List<TaskUrl> listHidden = db.getAllTasksHidden();
            if (!listHidden.isEmpty()) {
                for (int i = 0; i < listHidden.size(); i++) {
                    checkEncryptRemove(listHidden.get(i));
                }
                // Only an empty folder goes: encrypted files are still being decrypted in the
                // background and are moved out when that ends.
                new File(StorageUtils.HIDDEN_FILES).delete();
            }
        }
    }

    /**
     * restart activity
     */
    private void restartActivity() {
        // Relaunches with the same intent, so its extras survive the restart.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private void sendToFragment(TaskUrl taskUrl) {
        // Broadcasts which download to focus by name, url and path, then stores 2 as the current
        // tab index in config for the content fragment to read.
        Intent intent = new Intent();
        intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_FOCUS");
        intent.putExtra("name", taskUrl.getName());
        intent.putExtra("url", taskUrl.getUrl());
        intent.putExtra("path", taskUrl.getPath());
        sendBroadcast(intent);
        ConfigUtils.setInt(MainActivity2.this, "current_tab_index", 2);
    }

    private void setColorButtonClearSearchView(SearchView searchView) {
        // Swaps the SearchView's built-in clear button icon for the app's own drawable.
        int idButtonClearOfSearchView = R.id.search_close_btn;
        ImageView imageView = (ImageView) searchView.findViewById(idButtonClearOfSearchView);
        imageView.setImageResource(R.drawable.bs_ic_clear);//cancel
    }

    /**
     * set color default for fab
     */
    private void setColorDefaultForFABMenu() {
        // Applies the current colour theme to the menu button; used whenever the menu closes so
        // the open-state colour is undone.
        ColorUtils.getInstance(this).getColorManager().setColorFABMenu(fabMenu, this);
    }

    //to show left panel.
    private void setUpDrawer() {
        // Shows the "all" category first. On phones the title comes from navigator_child[0];
        // tablets show the name in the top bar instead.
        String listItem[] = this.getResources().getStringArray(R.array.navigator_child);
        if (!isTabletHaveTopNavigation)
            setTitle(listItem[0]);
        Fragment fragment = BigContentFragment.newInstance("all");
        if (fragment != null) {
            Intent intent = getIntent();
            String type = intent.getStringExtra("type");
            // Only a focus-from-dialog type, possibly written by getNotificationIntent, makes the
            // first fragment receive the download's name, url and path and sets tab index 2.
            if (type != null && type.equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_FOCUS_FROM_DIALOG")) {
                String url = intent.getStringExtra("url");
                String name = intent.getStringExtra("name");
                String path = intent.getStringExtra("path");
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("url", url);
                bundle.putString("path", path);
                bundle.putString("type", "all");
                fragment.setArguments(bundle);
                ConfigUtils.setInt(this, "current_tab_index", 2);
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_content, fragment);
            // A plain commit is used here because onCreate runs before any state is saved.
            fragmentTransaction.commit();
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerLayout.setDrawerListener(mDrawerListener);

        drawerLinear = (RelativeLayout) findViewById(R.id.menu_left);
        // Taps on the drawer panel itself, outside the list rows, open ProversionActivity.
        drawerLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity2.this, ProversionActivity.class);
                startActivity(intent);
            }
        });
        expListView = (ExpandableListView) findViewById(R.id.left_drawer);
        ColorUtils.getInstance(this).getColorManager().setBackgroundForExpandableListView(expListView, this);
        // prepareListData must run before the adapter is built, because the adapter takes the
        // header list and child map it fills.
        prepareListData();
        listAdapter = new ExpandAdapter(this, listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
        expandAll(listAdapter, expListView);
        // Only phones close the drawer at first load; on the tablet layout it is left as is.
        if (!isTabletHaveTopNavigation)
            mDrawerLayout.closeDrawer(drawerLinear);//fist load app => close drawer
        // Marks the first category child, matching the "all" fragment just committed.
        updateStateChild(0, 0);
        // Listener passed to showDialogAskPassHidden: a correct password opens the hidden list,
        // and cancel or five wrong tries do nothing.
        listenerAskPassShowHiddenFiles = new ListenerAskPassShowHiddenFiles() {
            @Override
            public void correctPass() {
                handleActionSuccessEnterHiddenFragment();
            }

            @Override
            public void cancelAsk() {
                //do nothing
            }
        };
        expListView.setOnChildClickListener(new CustomExpListViewOnChildClickListener());
        // The FAB group is created last, after the drawer and list exist.
        createGroupFab();
    }

    private void setViewDialogProperties(MaterialDialog dialog, TaskUrl taskUrl) {
        // Fills the property dialog's custom view. Free users get a native ad and only name, path
        // and size, with extra padding; pro users also see url and date, and an MD5 that ShowMd5
        // computes in the background into txt_MD5.
        View dialogView = dialog.getCustomView();
        TextView txt_name = (TextView) dialogView.findViewById(R.id.dialog_property_name);
        TextView txt_url = (TextView) dialogView.findViewById(R.id.dialog_property_url);
        TextView txt_path = (TextView) dialogView.findViewById(R.id.dialog_property_path);
        TextView txt_size = (TextView) dialogView.findViewById(R.id.dialog_property_size);
        TextView txt_date = (TextView) dialogView.findViewById(R.id.dialog_property_date);
        TextView txt_MD5 = (TextView) dialogView.findViewById(R.id.dialog_property_md5);

        TextView txt_label_url = (TextView) dialogView.findViewById(R.id.dialog_label_url);
        TextView txt_label_date = (TextView) dialogView.findViewById(R.id.dialog_label_date);
        TextView txt_label_md5 = (TextView) dialogView.findViewById(R.id.dialog_label_md5);
        TextView txt_label_name = (TextView) dialogView.findViewById(R.id.dialog_label_name);
        TextView txt_label_path = (TextView) dialogView.findViewById(R.id.dialog_label_path);
        TextView txt_label_size = (TextView) dialogView.findViewById(R.id.dialog_label_size);

        //set Data
        txt_name.setText(taskUrl.getName());
        txt_path.setText(taskUrl.getPath());
        txt_size.setText(StorageUtils.size(taskUrl.getSize()));

        // 10 dp converted to pixels for the current screen, used as padding in the free layout
        // only.
        int margin10dp = (int) ConvertUtils.convertDpToPixel(10, this);

        if (!checkProversion()) {
            NativeAdsUtils.getInstance().setupAdNativePropertyDialog(dialogView, this);

            txt_url.setVisibility(View.GONE);
            txt_date.setVisibility(View.GONE);
            txt_MD5.setVisibility(View.GONE);

            txt_label_date.setVisibility(View.GONE);
            txt_label_url.setVisibility(View.GONE);
            txt_label_md5.setVisibility(View.GONE);

            //Padding cho name,path,size
            txt_label_name.setPadding(margin10dp, margin10dp, 0, 0);
            txt_name.setPadding(0, margin10dp, margin10dp, 0);

            txt_label_path.setPadding(margin10dp, 0, 0, 0);
            txt_path.setPadding(0, 0, margin10dp, 0);

            txt_label_size.setPadding(margin10dp, 0, 0, 0);
            txt_size.setPadding(0, 0, margin10dp, 0);


        } else {
            txt_url.setText(taskUrl.getUrl());
            txt_date.setText(taskUrl.getDate());
            ShowMd5 showMd5 = new ShowMd5(MainActivity2.this, taskUrl.getPath(), taskUrl.getName(), txt_MD5);
            showMd5.execute();
        }

    }//end setup view properties

    private void setWidthToolbar(int widthToolbar) {
        // Assumes the toolbar sits in a RelativeLayout; the cast fails for any other parent.
        RelativeLayout.LayoutParams paramToolbar = (RelativeLayout.LayoutParams) toolBar.getLayoutParams();
        paramToolbar.width = widthToolbar;
        toolBar.setLayoutParams(paramToolbar);

    }

    //---------------------------------
    private void setupAd() {
        // Free users only, on every onResume. Prepares the ad request and interstitial, picks a
        // full banner for the tablet layout or a smart banner otherwise, and loads the native ad
        // for the download dialog on first open.
        if (!SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            //setup ad
            AdUtils.getInstance().setupAdRequest(this);
            AdUtils.getInstance().setupAdFullScreen();
            if (checkTabletHaveTopNavigation()) {
                AdUtils.getInstance().setupAdFullBanner(this);
            } else {
                AdUtils.getInstance().setupAdSmartBanner(this);
            }
            NativeAdDialogUtils.getSharedDownloadDialogInstance().loadNativeAdDialogFirstTimeOpenApp(this);
        }
    }

    private void setupOnclickForFabMenu() {
        // When open, a tap on the menu button closes the menu and opens DialogViewActivity2.
        // Rotation is locked for tablets first, and removeRotateRestrictionOnResume makes onResume
        // unlock it when the user returns.
        if (fabMenu.isOpened()) {//show=>hide
            hideBackgroundFabForTablet();
            setColorDefaultForFABMenu();
            fabMenu.close(true);
            LockRotateUtils.getInstance(MainActivity2.this).lockRotateForTablet();
            removeRotateRestrictionOnResume = true;
            Intent intent = new Intent(this, DialogViewActivity2.class);
            startActivity(intent);
        } else {//hide=>show
            showBackgroundFabForTablet();
            // bringToFront is needed so the opened menu draws above the content fragment.
            fabMenu.bringToFront();
            fabMenu.open(true);
            fabMenu.setMenuButtonColorNormal(getResources().getColor(R.color.color_fab_menu_show));
        }
    }

    private void setupOnclickOutSideForFabMenu(boolean opened) {
        // Closing restores the background, default colour and status bar tint; opening shows the
        // tablet background, drops the tint and uses the open-state button colour.
        if (!opened) {
            hideBackgroundFabForTablet();
            setColorDefaultForFABMenu();
            showTintMaterialDesign();
        } else {
            showBackgroundFabForTablet();
            hideTintMaterialDesign();
            fabMenu.setMenuButtonColorNormal(getResources().getColor(R.color.color_fab_menu_show));
        }
    }

    private void showBackgroundFabForTablet() {
        if (backgroundFabMenuLeftTablet != null)
            backgroundFabMenuLeftTablet.setVisibility(View.VISIBLE);
    }

    /**
     * Text password prompt for the hidden list. value counts wrong tries: each wrong entry opens a
     * new prompt with value + 1. The stored secret is the MD5 of the default password followed by
     * the MD5 of the user's password, so the input is hashed the same way and compared.
     */
    public static void showDialogAskPassHidden(final Context mContext, final ListenerAskPassShowHiddenFiles listenerAskPassShowHiddenFiles, final int value) {
        final SettingManager settingManager = SettingManager.getInstance(mContext);
        MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(mContext)
                .title(R.string.setting_password_privacy)
                .customView(R.layout.m_dialog_ask_password, true)
                .positiveText(R.string.action_ok)
                .negativeText(R.string.action_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        View dialogView = dialog.getView();
                        EditText presentEditText = (EditText) dialogView.findViewById(R.id.editText_pass1);
                        String present = presentEditText.getText().toString();
                        //call encryptMd5 on default password
                        String defaultPassword = PrivacySettings.encryptMd5(PrivacySettings.passwordDefaultApp);
                        //call encryptMd5 on present password
                        present = PrivacySettings.encryptMd5(present);
                        //combine to get encrypted private password on input value
                        String combinedPrivatePassword = defaultPassword + present;
                        //getting encrypted password from shared manager, encryted with default password
                        String privatePassword = settingManager.getEncryptPasswordPrivacy();
                        // Compared ignoring case, so hex digests differing only in letter case
                        // still match.
                        if (combinedPrivatePassword.equalsIgnoreCase(privatePassword)) {//password is correct
                            listenerAskPassShowHiddenFiles.correctPass();
                        } else {//wrong password: ask again, stop after 5 attempts
                            // Starting from 0, the fifth wrong entry reaches 5: cancelAsk is
                            // called and the prompt closes. Entries 1 to 4 reopen the prompt with
                            // a toast.
                            if (value + 1 == 5) {
                                listenerAskPassShowHiddenFiles.cancelAsk();
                                dialog.dismiss();
                            } else {//just ask to input more
                                showDialogAskPassHidden(mContext, listenerAskPassShowHiddenFiles, value + 1);
                                Toast.makeText(mContext, R.string.dialog_ask_pass_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        listenerAskPassShowHiddenFiles.cancelAsk();
                    }
                });
        // Colours are applied through the builder, then the dialog is registered with
        // ShowingDialogSubject before it is shown.
        MaterialDialog dialog = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(builder, mContext).build();
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
        int[] arr = new int[]{R.id.txt_pass1};
        int[] arrsds = new int[]{R.id.editText_pass1};
        // After showing, the password label and input in the custom layout are recoloured by id.
        ColorUtils.getInstance(mContext).setColorTextViewForMaterialDialog(dialog, mContext, arr);
        ColorUtils.getInstance(mContext).setColorEditTextForMaterialDialog(dialog, mContext, arrsds);
    }

    private void showInterstitialAdsIfNeed() {
        // Delegates to AdUtils, which decides whether an interstitial is due.
        AdUtils.getInstance().showInterstitialAdIfNeed();
    }

    private void showTintMaterialDesign() {
        try {
            // On API 21 and later, lets the window draw the system bar background again and
            // applies the theme's status bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                ColorUtils.getInstance(this).getColorManager().setStatusBarColor(window, this);
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate: " + e);
        }
    }

    private void updateTextSearch(String searchText) {
        // Sends the query to the list fragments as an ACTION_UPDATE broadcast with type 99. This
        // activity's own receiver also hears ACTION_UPDATE but acts only on type 1, so it ignores
        // it. A null or empty query is sent as "", which clears the filter; others are trimmed.
        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent.putExtra("type", 99);
        if (TextUtils.isEmpty(searchText))
            intent.putExtra("valueSearch", "");
        else
            intent.putExtra("valueSearch", searchText.trim());
        sendBroadcast(intent);
    }

    private void updateTextSizeTablet7(float oldTextSize) {
        // Rescales the top-bar texts on tablets. The current size in pixels is divided by the
        // scale ratio and by scaledDensity, giving an sp value for setTextSize. For example, 28 px
        // with ratio 1 and scaledDensity 2 gives 14 sp, the same size as before.
        TextView viewName = (TextView) findViewById(R.id.textViewName);
        float textSize = viewName.getTextSize();
        float newTextSize = textSize / oldTextSize / getResources().getDisplayMetrics().scaledDensity;
        String ds = "updateTextSizeTablet7: old = " + textSize + " ,. " + newTextSize + " , " + oldTextSize;
        viewName.setTextSize(newTextSize);
        TextView txtProVersion = (TextView) findViewById(R.id.proversion_view);
        txtProVersion.setTextSize(newTextSize);
    }

    //------

    private void verifyPremiumUser() {
        try {
            // Connects billing and verifies the subscription once setup finishes. The listener
            // keeps its own retry counter and passes itself back on disconnect, so the count
            // survives across attempts and stops after three reconnects. onCreate and each
            // onResume create a new listener, resetting the count. Exceptions are logged and shown
            // as a toast.
            googleBillingManager.connectToGooglePlayService(new BillingClientStateListener() {
                int retryConnectCount = 0;

                @Override
                public void onBillingServiceDisconnected() {
                    //retry to connect to GooglePlayService 3x
                    if (retryConnectCount < 3) {
                        googleBillingManager.connectToGooglePlayService(this);
                        retryConnectCount++;
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    googleBillingManager.verifyPremiumUser();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "checkSubscriptionInfo: " + e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    //------------------Methods callbacks
    public void callPropertyDialog(TaskUrl taskUrl) {
        // Locks rotation on tablets while the properties dialog is open; the dismiss listener
        // unlocks it and removes the dialog's native ad. Open, share and close are handled by
        // CustomButtonCallbackPropertiesDialog, which needs the task set first.
        LockRotateUtils.getInstance(this).lockRotateForTablet();
        boolean pro = checkProversion();
        CustomButtonCallbackPropertiesDialog customButtonCallbackPropertiesDialog = new CustomButtonCallbackPropertiesDialog();
        customButtonCallbackPropertiesDialog.task = taskUrl;
        MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(this)
                .title(R.string.dialog_property_title)
                .customView(R.layout.m_dialog_property, pro)
                .negativeText(R.string.alert_btn_close)
                .positiveText(R.string.alert_btn_open)
                .neutralText(R.string.alert_btn_share)//
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((NativeAdPropertyDialogUtils) NativeAdDialogUtils.getSharedPropertyDialogInstance()).reMoveNativeAdDialog(MainActivity2.this);
                        LockRotateUtils.getInstance(MainActivity2.this).removeOrientationRestrictionForTablet();
                    }
                })
                .callback(customButtonCallbackPropertiesDialog);
        //setup color for current dialog
        MaterialDialog dialog = ColorUtils.getInstance(this).getColorManager().setColorForMaterialDialog(builder, this).build();
        //set views for dialog
        setViewDialogProperties(dialog, taskUrl);
        // Views are filled before showing; text colours are applied after show, by id.
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
        //set color for views of properties
        int[] arr = new int[]{R.id.dialog_property_name, R.id.dialog_property_url, R.id.dialog_property_path,
                R.id.dialog_property_size, R.id.dialog_property_date, R.id.dialog_property_md5,
                R.id.dialog_label_name, R.id.dialog_label_url, R.id.dialog_label_path,
                R.id.dialog_label_size, R.id.dialog_label_date, R.id.dialog_label_md5
        };
        ColorUtils.getInstance(this).setColorTextViewForMaterialDialog(dialog, this, arr);
    }

    public void changeMarginRightForTabs(int width) {
        // Tablet only: shifts the content fragment's tabs by the given right margin, if a
        // BigContentFragment instance exists.
        if (isTabletHaveTopNavigation) {
            BigContentFragment bigContentFragment = BigContentFragment.getInstance();
            if (bigContentFragment != null)
                bigContentFragment.setTabsMarginRight(width);
        }
    }

    public void changeTabsWhenSearchviewExpand() {
        // While search is expanded on tablets, the content moves down by the toolbar height and
        // the tabs lose their right margin; resetTabsWhenSearchvieCollapse reverses both.
        if (isTabletHaveTopNavigation) {
            setTopMarginFrameContent(toolBar.getLayoutParams().height);
            changeMarginRightForTabs(0);
        }
    }

    //------------------------
    public boolean checkProversion() {
        // Single source of the pro check for drawer layout, dialogs and hidden-file handling; asks
        // SharedUserSubscriptionInfo each time.
        return SharedUserSubscriptionInfo.getSharedInstance().isProVersion();
    }

    public void closeSearchView() {
        // Collapsing the action view triggers the expand listener's collapse callback, which
        // restores the toolbar.
        MenuItemCompat.collapseActionView(searchItem);
    }

    public void collapseSearchViewIfIconified() {
        // Acts only while the search view is open, i.e. not iconified. It closes the view and runs
        // the same restore as a menu collapse. onChildClick calls it before switching content.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
            collapseSearchview();
        }
    }

    public void collapseSearchview() {
        // Needs onCreateOptionsMenu to have run, since it uses the menu items found there. The QR
        // item comes back only on devices with a camera, and an empty search is broadcast to clear
        // the filter.
        itemBrowser.setVisible(true);
        itemSort.setVisible(true);
        PackageManager pm = this
                .getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA))
            itemQrCode.setVisible(true);
        updateTextSearch("");
        if (isTabletHaveTopNavigation) {
            resetWidthToolbarForTablet();
            resetTabsWhenSearchvieCollapse();
        }
        HideSoftKeyBar.requestFullScreen(this);
    }

    public void createToolBar() {
        // Zero insets let the toolbar content start at the edge.
        toolBar = (Toolbar) findViewById(R.id.main_tool_bar);
        toolBar.setContentDescription(this.getString(R.string.menu_settings));
        toolBar.setContentInsetStartWithNavigation(0);
        toolBar.setContentInsetEndWithActions(0);
        toolBar.setContentInsetsAbsolute(0, 0);
        toolBar.setContentInsetsRelative(0, 0);

        // set color for toolbar
        setSupportActionBar(toolBar);

        // Phones get a coloured title and the menu icon that opens the drawer. Tablets hide the
        // title and fix the width at height times the ratio.
        if (!isTabletHaveTopNavigation) {
            ColorUtils.getInstance(this).getColorManager().setTextTitleColor(toolBar, this);
            toolBar.setNavigationIcon(DrawableManager.getsInstance(this).getDrawable(R.drawable.na_ic_menu_white));
        } else {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            resetWidthToolbarForTablet();
        }
        ColorUtils.getInstance(this).getColorManager().setActionBarOrToolbarColor(toolBar, this, null);
        // Rebuilds the options menu against the toolbar just set as the action bar.
        supportInvalidateOptionsMenu();
        // end set color
    }

    public void disableInfoDialog() {
        // Called in onCreate, so showInfoDialogIfCan does nothing until enableInfoDialog clears
        // both flags.
        MainActivity2.disabledInfoDialog = true;
        MainActivity2.disabledSupportLink = true;
    }

    //-------------------
    public void enableInfoDialog() {
        MainActivity2.disabledInfoDialog = false;
        MainActivity2.disabledSupportLink = false;
    }

    //--------------
    public void exitApp() {
        // Sends command type 7 to DownloadService, disconnects the Google account used for backup,
        // then finishes this activity.
        Intent intentExit = new Intent(MainActivity2.this, DownloadService.class);
        intentExit.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        intentExit.putExtra("type", 7);
        CommonUtils.startService(MainActivity2.this, intentExit);
        //sign out google account
        BackupSettingGoogle.getInstance(MainActivity2.this).disconnectGoogle();
        finish();
    }

    public void expandSearchview() {
        // Hides the other toolbar items so the search field has the space. On tablets the toolbar
        // widens to the content width with a floor of 400 px: a 1200 px frame gives 1200, a 300 px
        // frame gives 400.
        itemBrowser.setVisible(false);
        itemQrCode.setVisible(false);
        itemSort.setVisible(false);
        if (isTabletHaveTopNavigation) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolBar.getLayoutParams();
            layoutParams.width = frameContent.getWidth() > 400 ? frameContent.getWidth() : 400;
            toolBar.setLayoutParams(layoutParams);
            changeTabsWhenSearchviewExpand();

        }
    }

    //-----------------
    public MenuItem getItemSearchview() {
        return searchItem;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public Toolbar getToolBar() {
        return toolBar;
    }

    //-----------------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes results by request code: pattern check, hidden-list password, imported link file,
        // and request code 1200.
        switch (requestCode) {
            case REQ_ENTER_PATTERN:
                handleIntentResultEnterPattern(resultCode);
                break;
            case REQ_ENTER_HIDDEN:
                handleIntentResultEnterHiddenFragment(resultCode);
                break;
            case PATH_RESULT:
                // The picker's result intent is handed over as is, whether it came from
                // SelectActivity or the system picker.
                ReadTextFile.getInstance(MainActivity2.this).readTextFileAndAddLink(intent);
                break;
            case 1200: // sd card authorization
                // Only a successful result carries a URI to store as the SD card root permission.
                if (resultCode == Activity.RESULT_OK)
                    StorageUtils.confirmRootSdPermission(intent.getData(), this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
            // Called by hand so the background, button colour and status bar tint are reset
            // together with the close.
            setupOnclickOutSideForFabMenu(false);
        } else if (!isTabletHaveTopNavigation) {
            if (mDrawerLayout != null && expListView != null) {
                if (mDrawerLayout.isDrawerOpen(drawerLinear)) {
                    mDrawerLayout.closeDrawer(drawerLinear);
                } else {
                    super.onBackPressed();
                }
            } else
                super.onBackPressed();
        } else
            super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        // Each button closes the menu first. Clipboard starts a download from the copied text,
        // import picks a link file, and search opens the in-app browser activity.
        switch (v.getId()) {
            case R.id.fab_clip_broad:
                fabMenu.close(true);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                DownloadManagerApplication.downloadViaClipBoard(clipboard, this);
                break;
            case R.id.fab_import_file:
                fabMenu.close(true);
                Intent searchFileIntent;
                // Up to Android Q, the in-app SelectActivity opens at external storage in select
                // style 1; later versions use the system picker for any openable file. Both return
                // with PATH_RESULT.
                if (Build.VERSION.SDK_INT <=Build.VERSION_CODES.Q) {
                    searchFileIntent = new Intent(MainActivity2.this, SelectActivity.class);
                    searchFileIntent.putExtra("extraPath", Environment.getExternalStorageDirectory().getAbsolutePath());
                    searchFileIntent.putExtra("selectStyle", 1);
                } else {
                    searchFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    searchFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    searchFileIntent.setType("*/*");
                }
                startActivityForResult(searchFileIntent, PATH_RESULT);
                break;
            case R.id.fab_search:
                fabMenu.close(true);
                startActivity(new Intent(MainActivity2.this, MainActivity.class));
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FrameLayout checkTablet7 = (FrameLayout) findViewById(R.id.checkTablet7);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // In landscape, a smart banner is used only on a plain phone layout; the tablet
                // layout or the checkTablet7 variant gets a full banner.
                if (!checkTabletHaveTopNavigation() && null == checkTablet7) {
                    AdUtils.getInstance().setupAdSmartBanner(this);
                } else {
                    AdUtils.getInstance().setupAdFullBanner(this);
                }
                ((NativeAdPropertyDialogUtils) NativeAdDialogUtils.getSharedPropertyDialogInstance()).loadNativeAdDialogLandscapeIfNeed(MainActivity2.this);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // In portrait, a full banner is used only for the tablet layout without
                // checkTablet7; everything else gets a smart banner.
                if (checkTabletHaveTopNavigation() && null == checkTablet7) {
                    AdUtils.getInstance().setupAdFullBanner(this);
                } else {
                    AdUtils.getInstance().setupAdSmartBanner(this);
                }
                ((NativeAdPropertyDialogUtils) NativeAdDialogUtils.getSharedPropertyDialogInstance()).loadNativeAdDialogPortraitIfNeed(MainActivity2.this);
                break;
        }
        if (null == checkTablet7)
            loadNativeAdLargeIfNeed();
        else
            restartActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup order matters. Theme is set before setContentView, the tablet flag and top bar
        // views are found before setUpDrawer, getNotificationIntent runs before setUpDrawer reads
        // its extras, and the drawer is built before the toolbar.
        super.onCreate(savedInstanceState);
        settingManager = SettingManager.getInstance(this);
        googleBillingManager = GoogleBillingManager.getInstance(this);
        // Rotation is locked at start; removeOrientationRestrictionForTablet lifts it later on
        // tablets.
        LockRotateUtils.getInstance(MainActivity2.this).lockRotate(MainActivity2.this);
        mainMenuActivityController = new MainMenuActivityController(this);
        checkChangeTheme();
        //create db
        db = DatabaseHelper.getInstance(this);
        importSettingToDb = new ImportSettingToDb(this, db);
        // Stored file extensions are fed to UrlValidate before any link is checked.
        UrlValidate.setPatternList(db.getFileExtensionsList());
        myReceiver = new ReceiverName();
        // Turns off the info dialog and support link for this session start, so onResume shows
        // neither until enableInfoDialog runs.
        disableInfoDialog();
        //initialize all data for app
        mainMenuActivityController.initAllDataAndPermission();
        // The controller loads data, asks for permissions and resumes pending tasks before any
        // view exists.
        mainMenuActivityController.resumeTaskIfNeed();
        countNumberUseApp = new CountNumberUseApp(this);
        showTintMaterialDesign();
        // Scaled density read before inflation; after setup it is compared with the current value
        // to rescale the tablet texts.
        float oldScaleDisplay = getResources().getDisplayMetrics().scaledDensity;
        setContentView(R.layout.activity_main_activity2);
        imgSale = (ImageView) findViewById(R.id.imgSale);
        frameContent = (FrameLayout) findViewById(R.id.frame_content);
        isTabletHaveTopNavigation = checkTabletHaveTopNavigation();
        layoutTopNavigation = (RelativeLayout) findViewById(R.id.rl_top_navigation);
        if (layoutTopNavigation != null) {
            // An empty click listener makes the top bar clickable, so taps on it are consumed
            // instead of reaching views behind it.
            layoutTopNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            txtHighlight = (TextView) findViewById(R.id.textViewName);
        }
        //VERIFY user to check whether PRO VERSION paid or not.
        verifyPremiumUser();
        getNotificationIntent();
        //set up left panel
        setUpDrawer();
        //create toolbar
        createToolBar();
        checkGoogleAPI();
        initPriorCondition();

        // One receiver handles connectivity and the app's own broadcasts; onDestroy unregisters
        // it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION");
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_OUT_OF_MEMORY");
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_STOP_LOADING_ON_COPY_FILE");
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_LOADING_ON_COPY_FILE");
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_ASK_TREE_URI_AFTER_CLEAR_DATA");
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_ASK_SHOW_DOCUMENT_FILE_PERMISSION_ERROR");
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_CHECK_SALE");
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        CommonUtils.registerReceiver(this, myReceiver, filter);
        DialogUtils.warningBeforeExpire(MainActivity2.this);
        // Runs after the pro check is started; for free users it unhides everything that was
        // hidden.
        removeHiddenAfterExpire();
        setVisibleForButtonTryProversion();
        String endMessage = "MainActivity2========== main ==== end" + getResources().getDisplayMetrics().scaledDensity;
        float currentDisplay = getResources().getDisplayMetrics().scaledDensity;
        if (isTabletHaveTopNavigation) {
            String ds = "onCreate: before = " + oldScaleDisplay + " ,. " + currentDisplay;
            // The ratio of density before to density after setup, passed to updateTextSizeTablet7.
            // For example, equal densities give 1 and keep the sizes.
            float cc = oldScaleDisplay / currentDisplay;
            //update text size
            updateTextSizeTablet7(cc);
        }//end check tablet
        // A low-battery launch asks DownloadService for command type 32 with low_battery true;
        // onNewIntent does the same for later intents.
        if (getIntent().hasExtra("battery_low")) {
            Intent intentTmp = new Intent(MainActivity2.this, DownloadService.class);
            intentTmp.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intentTmp.putExtra("type", 32);
            intentTmp.putExtra("low_battery", true);
            CommonUtils.startService(this,intentTmp);
        }
        // Battery events are watched for the activity's whole life.
        registerCheckBattery();
        FAQUtils.getInstance().notifyUpdateDataFromFireBaseIfNeed(getApplicationContext());
        // Final large native ad load for free users, after the layout exists.
        loadNativeAdLargeIfNeed();
    }

    /**
     * Looks up the three toolbar items that expandSearchview and collapseSearchview toggle, so
     * those must not run before this.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_activity2, menu);
        itemBrowser = menu.findItem(R.id.action_add);
        itemQrCode = menu.findItem(R.id.action_qrcode);
        itemSort = menu.findItem(R.id.action_settings);
        PackageManager pm = this
                .getPackageManager();
        // Without a camera the QR item stays hidden. On tablets the toolbar then shrinks by one
        // icon width to height times (ratio minus one), and the tabs' right margin follows it.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            itemQrCode.setVisible(true);
        } else {
            itemQrCode.setVisible(false);
            if (isTabletHaveTopNavigation) {
                setWidthToolbar(toolBar.getLayoutParams().height * (ratioWidthAndHeightToolbar - 1));
                BigContentFragment bigContentFragment = BigContentFragment.getInstance();
                if (bigContentFragment != null)
                    bigContentFragment.setTabsMarginRight(toolBar.getLayoutParams().width);
            }
        }
        initSearchView(menu);

        // On tablets the three items always show as icons rather than going to overflow.
        if (isTabletHaveTopNavigation) {
            itemBrowser.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            itemQrCode.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            itemSort.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // Zero elevation removes the shadow under the action bar.
        getSupportActionBar().setElevation(0);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
        unregisterReceiver(checkBattery);
        FAQUtils.getInstance().removeFireBaseEventListener();
        DownloadSupportUtils.getInstance(getApplicationContext()).removeFireBaseEventListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        int taskID = intent.getIntExtra("TaskID", -1);
        boolean status = intent.getBooleanExtra("Completed", false);
        String type = intent.getStringExtra("type");
        if (status) {
            if (taskID > 0) {
                TaskUrl taskUrl = db.getTask(taskID);
                if (taskUrl != null) {
                    sendToFragment(taskUrl);
                    disabledInterstitialAds = true;
                    callPropertyDialog(taskUrl);
                }
            } else {
                if (type != null && type.equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_FOCUS_FROM_DIALOG")) {
                    String url = intent.getStringExtra("url");
                    String name = intent.getStringExtra("name");
                    String path = intent.getStringExtra("path");
                    Intent intentFragment = new Intent();
                    intentFragment.setAction("com.rubycell.apps.internet.download.manager.ACTION_FOCUS");
                    intentFragment.putExtra("name", name);
                    intentFragment.putExtra("url", url);
                    intentFragment.putExtra("path", path);
                    sendBroadcast(intentFragment);
                    ConfigUtils.setInt(this, "current_tab_index", 2);
                }
            }
        }
        // Same low-battery handling as in onCreate, for intents delivered while running.
        if (intent.hasExtra("battery_low")) {
            Intent intentTmp = new Intent(MainActivity2.this, DownloadService.class);
            intentTmp.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intentTmp.putExtra("type", 32);
            intentTmp.putExtra("low_battery", true);
            CommonUtils.startService(this,intentTmp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer on phones; on tablets it is consumed without effect.
        if (item.getItemId() == android.R.id.home) {
            if (!isTabletHaveTopNavigation) {
                if (mDrawerLayout.isDrawerOpen(drawerLinear)) {
                    mDrawerLayout.closeDrawer(drawerLinear);
                } else
                    mDrawerLayout.openDrawer(drawerLinear);
            }
            return true;
        }
        // false leaves other items for other handlers, such as the fragments.
        return false;
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause: ");
        super.onPause();
        // Stops listening to Firebase values while paused.
        FirebaseUtils.getInstance(MainActivity2.this).removeValueEventListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Storage results go to the controller, and request code 141 to handleRequestCamera;
        // others go to the default handling.
        switch (requestCode) {
            case REQUEST_READ_WRITE_EXTERNAL_STORAGE:{
                mainMenuActivityController.handleRequestWriteStoragePermission(grantResults);
                break;
            }
            case 141: { // camera permission
                handleRequestCamera(grantResults);
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Runs on each return to the screen. It re-checks pro status and ads, lifts a pending
        // rotation lock, and clears temporary decrypted files. It also stops the schedule column
        // service if flagged, updates usage and sale, maybe shows the info dialog and refreshes
        // the tablet drawer.
        super.onResume();
        HideSoftKeyBar.requestFullScreen(this);
        verifyPremiumUser();
        setupAd();
        //remove lock orientation
        if (removeRotateRestrictionOnResume) {
            LockRotateUtils.getInstance(MainActivity2.this).removeOrientationRestrictionForTablet();
            removeRotateRestrictionOnResume = false;
        }
        mainMenuActivityController.deleteEncryptTempFile();
        // When a schedule add is flagged, the AddNewColumnScheduleService is stopped on return.
        if (SharedScheduler.getSharedInstance().getAddSchedule()) {
            Intent AddNewColumn = new Intent(MainActivity2.this, AddNewColumnScheduleService.class);
            stopService(AddNewColumn);
        }
        checkUseApp();
        showInfoDialogIfCan();
        // Tablet only: the drawer is rebuilt so category counts reflect downloads that finished
        // meanwhile.
        if (checkTabletHaveTopNavigation()) {
            updateViewDrawer();
        }
        // The application-wide warning flag is cleared before the dialog is shown, so each request
        // shows it once.
        if (DownloadManagerApplication.needShowWarningDialog) {
            DownloadManagerApplication.needShowWarningDialog = false;
            mainMenuActivityController.createWarningDialog();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Storage is checked again on every start, then a backup runs if one is due.
        initPriorCondition();
        BackupSettingGoogle.getInstance(MainActivity2.this).loginAndBackupGoogleDriveIfNeed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus re-requests full screen through HideSoftKeyBar.
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, MainActivity2.this);
    }

    //open file with an intent application
    public void openFile(TaskDisplay data) {
        // Opens a downloaded file in another app. A missing file gets a "missing file" dialog. An
        // existing one is shared as a FileProvider content URI with read permission, and a chooser
        // is shown only if some activity can handle it; otherwise a "no app" dialog appears.
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimetype = "";
        File file = new File(data.getPath() + "/" + data.getName());
        if (file.exists()) {
            //check type of file
            String extension = NetworkUtils.getExtensionFormUrl(file.getName());
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            // The MIME type comes from the file extension; an unknown extension gives null.
            mimetype = myMime.getMimeTypeFromExtension(extension);
            // The authority is the package name plus ".fileprovider", which must match the
            // provider declared for the app.
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), mimetype);
            // check application are ready
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Checking for handlers first avoids starting an intent no activity can resolve.
            List<ResolveInfo> lists = pm.queryIntentActivities(intent, 0);
            if (!lists.isEmpty()) {
                // open file with application
                startActivity(Intent.createChooser(intent, this.getResources().getString(R.string.alert_title_choice)));
            } else {
                // if no application ready
                MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(this)
                        .title(R.string.alert_title_no_app)
                        .content(R.string.alert_content_choice)
                        .positiveText(R.string.alert_btn_close);
                MaterialDialog dialog = ColorUtils.getInstance(this).getColorManager().
                        setColorForMaterialDialog(builder, this).build();
                ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
                dialog.show();
            }

        } else {
            MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(this)
                    .title(R.string.alert_title_missing_file)
                    .content(R.string.alert_content_missing_file)
                    .positiveText(R.string.alert_btn_close);
            MaterialDialog dialog = ColorUtils.getInstance(this).getColorManager().
                    setColorForMaterialDialog(builder, this).build();
            ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
            dialog.show();
        }
    }

    public void resetTabsWhenSearchvieCollapse() {
        // Tablet only: content goes back to the top and the tabs' right margin again equals the
        // toolbar width.
        if (isTabletHaveTopNavigation) {
            setTopMarginFrameContent(0);
            changeMarginRightForTabs(toolBar.getLayoutParams().width);
        }
    }

    public void resetWidthToolbarForTablet() {
        // Tablet only: width returns to height times ratioWidthAndHeightToolbar, e.g. 56 px high
        // gives 224 px.
        if (isTabletHaveTopNavigation) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolBar.getLayoutParams();
            layoutParams.width = layoutParams.height * ratioWidthAndHeightToolbar;
            toolBar.setLayoutParams(layoutParams);
        }
    }

    public void setRemoveRotateRestrictionOnResume() {
        // Lets other screens or fragments ask for the rotation lock to be lifted on the next
        // onResume.
        removeRotateRestrictionOnResume = true;
    }

    public void setTopMarginFrameContent(int topMarging) {
        // Tablet only, and assumes frameContent sits in a LinearLayout.
        if (isTabletHaveTopNavigation) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frameContent.getLayoutParams();
            params.topMargin = topMarging;
            frameContent.setLayoutParams(params);
        }
    }

    public void setVisibleForButtonTryProversion() {
        // For pro users, colours the banner and shows the expiry date in medium format, or the
        // diamond label for the diamond plan. The caption depends on auto-renew, and a
        // non-renewing diamond plan gets the diamond title. For free users the expiry date is just
        // hidden. Called in onCreate and on each subscription update broadcast.
        TextView txtTimeExpire = (TextView) findViewById(R.id.txtExpiredDate);
        TextView textTryProversionview = (TextView) findViewById(R.id.proversion_view);
        LinearLayout linear_proversion = (LinearLayout) findViewById(R.id.linearAboveProVersion);
        if (checkProversion()) {
            linear_proversion.setBackgroundColor(getResources().getColor(R.color.color_app_main));
            txtTimeExpire.setTextColor(getResources().getColor(R.color.orange_premium));
            // The expiry comes from a millisecond timestamp, formatted for the device locale.
            Date date = new Date(SharedUserSubscriptionInfo.getSharedInstance().getValidUntilTimestampMsec());
            String currentDates = DateFormat.getDateInstance(
                    DateFormat.MEDIUM).format(date);
            if (SharedUserSubscriptionInfo.getSharedInstance().getSubscriptionSku().equalsIgnoreCase(getString(R.string.id_diamond_sub))) {
                txtTimeExpire.setText(getString(R.string.diamond_sub));
            } else
                txtTimeExpire.setText(currentDates);
            txtTimeExpire.setVisibility(View.VISIBLE);
            if (SharedUserSubscriptionInfo.getSharedInstance().isAutoRenewProVersion())
                textTryProversionview.setText(getString(R.string.subscription_text_expired_date));
            else {
                textTryProversionview.setText(getString(R.string.promo_code_text_expired_date));
                if (SharedUserSubscriptionInfo.getSharedInstance().getSubscriptionSku().equalsIgnoreCase(getString(R.string.id_diamond_sub)))
                    textTryProversionview.setText(getString(R.string.diamond_title));
            }
            textTryProversionview.setTextSize(14f);
        } else {
            txtTimeExpire.setVisibility(View.GONE);
        }
    }

    protected void showDialogAskRestoreData() {
        // Cannot be dismissed without a choice. OK restores settings, re-applies colours and icon
        // tints, and restarts the activity with no animation. Cancel shows the intro on first use,
        // otherwise the info dialog.
        MaterialDialog.Builder builder =
                RCBuilderMaterialDialog.getBuilder(this)
                        .title(R.string.restore_data_title)
                        .content(R.string.restore_data_content)
                        .positiveText(R.string.label_ok)
                        .negativeText(R.string.label_cancel)
                        .cancelable(false)
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (which.equals(DialogAction.POSITIVE)) {
                                    Activity activity = MainActivity2.this;
                                    SimpleSetting.restore(activity);
                                    ColorUtils.getInstance(activity).setColorManager();
                                    DrawableManager.getsInstance(activity).setColorAllIcon(activity);
                                    // restart the activity without animation
                                    Intent intent = activity.getIntent();
                                    // Animation is turned off on both sides of finish and for the
                                    // new start, so the restart shows no transition.
                                    activity.overridePendingTransition(0, 0);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    activity.finish();
                                    activity.overridePendingTransition(0, 0);
                                    activity.startActivity(intent);
                                } else if (which.equals(DialogAction.NEGATIVE)) {
                                    if (settingManager.getFirstTimeUsedApp()) {
                                        mainMenuActivityController.startIntroActivityIfNeed();
                                    } else
                                        showInfoDialogIfCan();
                                }
                            }
                        });
        MaterialDialog dialog = ColorUtils.getInstance(this).getColorManager().setColorForMaterialDialog(builder, this).build();
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
    }

    protected void showDialogSetupLanguage() {
        // Single-choice list preselected with the device language index. Choosing saves and
        // applies at once; OK restarts the activity with action "language_change". The dialog
        // cannot be cancelled.
        int index = mainMenuActivityController.getDeviceLanguage();
        MaterialDialog dialog = RCBuilderMaterialDialog.getBuilder(this)
                .title(R.string.pref_title_select_language)
                .items(R.array.language_names)
                .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The raw index is saved before the clamp below, so the saved setting can
                        // be above 14 while language 1 is applied, e.g. picking 16 saves 16.
                        ConfigUtils.saveIntSetting(MainActivity2.this, "SELECTED_LANGUAGE", which);
                        //change language for each item selected on dialog
                        // indexes above 14 fall back to language index 1
                        if (which > 14) {
                            which = 1;
                        }
                        ConfigUtils.changeLanguage(MainActivity2.this, which);
                        return true;
                    }
                })
                .positiveText(R.string.action_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = MainActivity2.this.getIntent();
                        intent.setAction("language_change");
                        MainActivity2.this.finish();
                        MainActivity2.this.startActivity(intent);
                    }
                })
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
        // Here the builder shows the dialog itself, so the ShowingDialogSubject notification comes
        // after show.
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
    }

    public void showInfoDialogIfCan() {
        String state = "showInfoDialogIfCan: " + disabledInfoDialog + " --- " + disabledSupportLink + " --- " + disabledInterstitialAds;
        // The interstitial path runs when either info flag is still off. The one-shot suppression
        // is honoured and then cleared. For example, after a notification sets it, the first call
        // shows no ad and the next one may. When both flags are on, as right after onCreate,
        // nothing here runs and the suppression flag stays set.
        if (!disabledInfoDialog || !disabledSupportLink) {
            if (!disabledInterstitialAds) {
                showInterstitialAdsIfNeed();
            }
            disabledInterstitialAds = false;
        }
        if (!disabledInfoDialog) {
            DialogUtils.showDialogWhatNewOrUpdateIfNeed(this);
        }
        if (!disabledSupportLink) {
            DownloadSupportUtils.getInstance(this).notifyUpdateDataFromFireBaseIfNeed();
        }
    }

    /**
     * Blocking permission dialog: quit finishes the activity and grant asks again through the
     * controller. Touch-outside and back cannot close it.
     */
    public void showNeedPermissionDialog() {
        //if permission is not granted -> show a dialog to user
        MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(this)
                .title(R.string.dialog_permission_need_title)
                .content(R.string.dialog_permission_need_content)
                .negativeText(R.string.action_quit_app)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .positiveText(R.string.dialog_need_permission_grant)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        mainMenuActivityController.grantPermission();
                    }
                })
                .canceledOnTouchOutside(false)
                .cancelable(false);
        MaterialDialog dialog = ColorUtils.getInstance(this).getColorManager().
                setColorForMaterialDialog(builder, this).build();
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
    }

    public void updateStateChild(int far, int son) {
        // Pro users have nine category children (with hidden), free users eight; the offset keeps
        // the loop inside group 0.
        int size_offset;
        if (checkProversion()) {
            size_offset = 1;
        } else {
            size_offset = 0;
        }
        //if expand on first Group, disable all child of second Group
        if (far == 0) {
            for (int i = 0; i < (8 + size_offset); i++) {
                ObjectDrawerItem object = (ObjectDrawerItem) listAdapter.getChild(far, i);
                if (i == son)
                    object.setState(true);
                else
                    object.setState(false);
            }
            for (int i = 0; i < 4; i++) {
                ObjectDrawerItem object = (ObjectDrawerItem) listAdapter.getChild(1, i);
                object.setState(false);
            }
            ObjectDrawerItem type = (ObjectDrawerItem) listAdapter.getChild(far, son);
            if (isTabletHaveTopNavigation) {
                String tName = type.getName().split("\\(")[0].toUpperCase();
                txtHighlight.setText(tName);
                ColorUtils.getInstance(this).getColorManager().setActionBarOrToolbarColor(layoutTopNavigation, this, null);
            }
        }
        //if expand on second Group, disable all child of first Group.
        else {
            // Any other group: all category children are cleared and child son of group far is
            // checked among its first four; callers only pass group 1 here.
            for (int i = 0; i < (8 + size_offset); i++) {
                ObjectDrawerItem object = (ObjectDrawerItem) listAdapter.getChild(0, i);
                object.setState(false);
            }

            for (int i = 0; i < 4; i++) {
                ObjectDrawerItem object = (ObjectDrawerItem) listAdapter.getChild(far, i);
                if (i == son)
                    object.setState(true);
                else
                    object.setState(false);
            }
        }

        // Redraws the list so the new checked states show.
        listAdapter.notifyDataSetChanged();
    }

    public void updateViewDrawer() {
        // Rebuilds the drawer only while the selection is in group 0 or 1. It reloads counts,
        // creates a fresh adapter, marks the selected child's colour, expands all groups and
        // reselects it. Called from drawer state changes, tablet onResume and pro status
        // broadcasts.
        if (far == 0 || far == 1) {
            prepareListData();
            listAdapter = new ExpandAdapter(this, listDataHeader, listDataChild);
            listAdapter.changeColor(far, son);
            expListView.setAdapter(listAdapter);
            expandAll(listAdapter, expListView);
            expListView.setSelectedChild(far, son, true);
        }
    }

    private void handleActionCancelEnterHiddenFragment() {
        //do nothing
    }


    //----------------------------------------------------------------------------------------------
    public class ReceiverName extends BroadcastReceiver {
        /**
         * Receiver registered in onCreate for connectivity and app broadcasts; it reaches the
         * activity's fields and methods directly. progressDialog is created on first use and
         * reused for each copy operation.
         */
        ProgressDialog progressDialog;

        private void hideProgressDialog() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        /**
         * Same test as wifiConnected; what differs is which NetworkInfo the caller passes.
         */
        private boolean is3gConnected(NetworkInfo networkInfo) {
            if (networkInfo != null && networkInfo.isConnected())
                return true;
            return false;
        }

        private boolean isAutoResume() {
            // Auto-resume needs the connect guard and the user's auto-resume setting.
            if (connect && settingManager.getAutoResume())
                return true;
            return false;
        }

        private void onOutOfMemoryIntent(Context context, Intent intent) {
            // Gathers the failed task and its path and sizes into a StorageCheckComponent for
            // StorageUtils; missing sizes default to 0.
            TaskUrl mTaskUrl = intent.getExtras().getParcelable("taskUrl");

            StorageCheckComponent checkComponent = new StorageCheckComponent();
            checkComponent.setActivity(MainActivity2.this);
            checkComponent.setContext(context);
            checkComponent.setPath(intent.getStringExtra("downloadPath"));
            checkComponent.setTotalSize(intent.getLongExtra("totalSize", 0));
            checkComponent.setDownloadedSize(intent.getLongExtra("downloadedSize", 0));
            checkComponent.setTaskUrl(mTaskUrl);

            StorageUtils.handleOutOfMemoryIntent(checkComponent);
        }

        private void resumeDownloadErrorFile(Context context, ConnectivityManager cm, NetworkInfo wifi, NetworkInfo mobile) {
            // With an active network, Wi-Fi resumes failed downloads first, via command type 30.
            // Mobile data does so only when getWifiPermission() is false. After sending, connect
            // is false until the network is lost. For example, Wi-Fi up sends once, further
            // broadcasts while up do nothing, losing the network resets the guard, and
            // reconnecting sends again.
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
                if (wifiConnected(wifi) && isAutoResume()) {
                    Intent intent = new Intent(MainActivity2.this, DownloadService.class);
                    intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                    intent.putExtra("type", 30);
                    CommonUtils.startService(context, intent);
                    connect = false;
                } else {
                    if (is3gConnected(mobile) && isAutoResume() && !settingManager.getWifiPermission()) {
                        Intent intent = new Intent(MainActivity2.this, DownloadService.class);
                        intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                        intent.putExtra("type", 30);
                        CommonUtils.startService(context, intent);
                        connect = false;
                    }
                }
            } else {
                // No active network re-arms auto-resume for the next connection.
                connect = true;
            }
        }

        private void showProgressDialog() {
            // The dialog is non-cancelable; it stays until ACTION_STOP_LOADING_ON_COPY_FILE hides
            // it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MainActivity2.this);
            }
            progressDialog.setMessage(MainActivity2.this.getString(R.string.sdcard_copying_file));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private boolean wifiConnected(NetworkInfo networkInfo) {
            if (networkInfo != null && networkInfo.isConnected())
                return true;
            return false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches by action, comparing names ignoring case. A subscription update refreshes
            // the pro banner and drawer and hides the ad banner. ACTION_UPDATE acts only for type
            // 1 with show_rate set.
            if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION")) {
                setVisibleForButtonTryProversion();
                updateViewDrawer();
                AdUtils.getInstance().hideBanner();
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_OUT_OF_MEMORY"))
                onOutOfMemoryIntent(context, intent);
            else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_LOADING_ON_COPY_FILE")) {
                showProgressDialog();
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_STOP_LOADING_ON_COPY_FILE")) {
                hideProgressDialog();
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_CHECK_SALE")) {
                countNumberUseApp.showDialogSale();
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_ASK_TREE_URI_AFTER_CLEAR_DATA")) {
                RemovableStorageUtils.showDialogWarningNeedUri(MainActivity2.this);
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_ASK_SHOW_DOCUMENT_FILE_PERMISSION_ERROR")) {
                RemovableStorageUtils.showDialogDocumentFilePermissionError(MainActivity2.this);
            } else if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {
                if (intent.getIntExtra("type", 0) == 1) {
                    if (intent.getBooleanExtra("show_rate", false)) {
                        DialogUtils.getInstance().prepareShowRateDialog(MainActivity2.this);
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Wi-Fi and mobile NetworkInfo are looked up by type and passed on for the resume
                // decision.
                resumeDownloadErrorFile(context, cm, cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI),
                        cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    private class CustomButtonCallbackPropertiesDialog extends MaterialDialog.ButtonCallback {
        /**
         * The task must be set before the dialog shows; callPropertyDialog sets it right after
         * creation. Open and share use it, and every button closes the dialog.
         */
        TaskUrl task;

        @Override
        public void onNegative(MaterialDialog dialog) {
            super.onNegative(dialog);
            dialog.dismiss();
        }

        @Override
        public void onNeutral(MaterialDialog dialog) {
            // Shares the download URL as plain text inside the formatted link message, through a
            // chooser.
            String url = task.getUrl();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.file_sharing));
            intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.message_download_link), url));
            startActivity(Intent.createChooser(intent, "Share"));
            dialog.dismiss();
        }

        @Override
        public void onPositive(MaterialDialog dialog) {
            // enterGate turns the stored task into the display form openFile needs.
            TaskDisplay data = new TaskDisplay().enterGate(task, MainActivity2.this);
            openFile(data);
            dialog.dismiss();
        }
    }

    /**
     * Only state changes matter: each drag, settle or idle change of the drawer rebuilds the list
     * through updateViewDrawer.
     */
    private class CustomDrawerLayoutListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerClosed(View view) {

        }

        @Override
        public void onDrawerOpened(View view) {

        }

        @Override
        public void onDrawerSlide(View view, float v) {

        }

        @Override
        public void onDrawerStateChanged(int i) {
            updateViewDrawer();
        }
    }

    /**
     * Handles drawer child taps. Categories and dates replace the content fragment through the
     * shared fragment field; settings, help and exit entries open activities or dialogs instead.
     */
    private class CustomExpListViewOnChildClickListener implements ExpandableListView.OnChildClickListener {
        private void accessFragmentHidden(String groupName) {
            // Entry is free when no pattern is set and the password was never changed, or when the
            // password is turned off. Then the hidden list opens directly, through the fragment
            // field that onChildClick commits. Style 0 asks for the text password, and any other
            // style only shows a toast.
            if (("".equalsIgnoreCase(settingManager.getPatterPass()) && settingManager.checkPasswordNotChanged()) || !settingManager.getActivePassword()) {
                createUnregisterActionModeIntent();
                fragment = BigContentFragment.newInstance(INSTANCE_HIDDEN);
                setTitle(groupName);
            } else {
                if (settingManager.getIndexStylePassword() == 0)
                    showDialogAskPassHidden(MainActivity2.this, listenerAskPassShowHiddenFiles, 0);
                else {
                    Toast.makeText(MainActivity2.this, "Lock Pattern disable", Toast.LENGTH_SHORT).show();
                }
            }
        }

        private void accessPrivacySettings() {
            // Same gate as for the hidden list. When free, PrivacySettings opens and this activity
            // finishes; style 0 asks for the password through PrivacySettings, and other styles
            // show a toast.
            if (("".equalsIgnoreCase(settingManager.getPatterPass()) && settingManager.checkPasswordNotChanged()) || !settingManager.getActivePassword()) {
                Intent privacySetting = new Intent(MainActivity2.this, PrivacySettings.class);
                privacySetting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(privacySetting);
                finish();
            } else {
                if (settingManager.getIndexStylePassword() == 0)
                    PrivacySettings.showDialogAskPass(MainActivity2.this, 0, "MAINACTIVITY2");
                else {
                    if (settingManager.getChangeTheme())
                        Toast.makeText(MainActivity2.this, R.string.check_pattern, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(MainActivity2.this, R.string.check_pattern, Toast.LENGTH_SHORT).show();

                }
            }
        }

        private void contactUs() {

            String listItem[] = MainActivity2.this.getResources().getStringArray(R.array.navigator_child);
            // The title is the mail entry's name. OK sends a translation, the negative button
            // feedback and the neutral button a bug report, all through the controller.
            MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(MainActivity2.this)
                    .title(listItem[9])
                    .content(R.string.content_dialog_contact_us)
                    .positiveText(R.string.positive_dialog_contact_us)
                    .neutralText(R.string.neutral_dialog_contact_us)
                    .negativeText(R.string.negative_dialog_contact_us)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            mainMenuActivityController.sendTranslate();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            mainMenuActivityController.sendFeedback();
                        }

                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                            super.onNeutral(dialog);
                            mainMenuActivityController.sendBug();
                        }
                    });
            MaterialDialog dialog = ColorUtils.getInstance(MainActivity2.this).getColorManager().
                    setColorForMaterialDialog(builder, MainActivity2.this).build();
            ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
            dialog.show();
        }

        private void createUnregisterActionModeIntent() {
            // Tells the current fragment to drop its action mode before the content changes.
            Intent intentAction = new Intent();
            intentAction.setAction("com.rubycell.apps.internet.download.manager.ACTION_MODE_UNREGISTER");
            sendBroadcast(intentAction);
        }

        private void onChildClickListenerGroupIndex0(int son) {
            /*Category layer*/
            String fileType[] = {"all", "compressed", "document", "audio", "photo", "program", "video", "unknown"};
            String listItem[] = MainActivity2.this.getResources().getStringArray(R.array.navigator_child);
            // Son 8 is the hidden entry: it gets no title or state change here, since that waits
            // for the password check in accessFragmentHidden.
            if (!isTabletHaveTopNavigation && son != HIDDEN_INDEX_IN_GROUP)
                setTitle(listItem[son]);
            if (son != 8) {//diff from hidden tab
                createUnregisterActionModeIntent();
                updateStateChild(0, son);
                fragment = BigContentFragment.newInstance(fileType[son]);
                setTitle(listItem[son]);
            } else {//hidden tab
                //check first time setting password for private func
                accessFragmentHidden(listItem[16]);
            }
        }

        private void onChildClickListenerGroupIndex1(int son) {
            /*History layer*/
            String[] listItem = MainActivity2.this.getResources().getStringArray(R.array.navigator_child);
            // Date titles are at navigator_child 10-13, so son maps to son + 10; son 0-3 map to
            // type keys d, w, y, e.
            MainActivity2.this.setTitle(listItem[son + 10]);
            createUnregisterActionModeIntent();
            switch (son) {
                case 0:
                    fragment = BigContentFragment.newInstance("d");
                    break;
                case 1:
                    fragment = BigContentFragment.newInstance("w");
                    break;
                case 2:
                    fragment = BigContentFragment.newInstance("y");
                    break;
                case 3:
                    fragment = BigContentFragment.newInstance("e");

                    break;
            }
        }

        private void onChildClickListenerGroupIndex2(int son) {
            // Group 2 holds privacy and theme for pro users but the system entries for free users,
            // matching the group order from prepareListData.
            if (checkProversion())
                onChildClickListenerGroupPremium(son);
            else
                onChildClickListenerGroupSystem(son);
        }

        private void onChildClickListenerGroupPremium(int son) {
            // No fragment will show
            switch (son) {//
                // Both entries open activities; the custom theme screen also finishes this one
                // with CLEAR_TOP.
                case 0:
                    //access private setting
                    accessPrivacySettings();
                    break;
                case 1:
                    Intent customTheme = new Intent(MainActivity2.this, CustomThemeSetting.class);
                    customTheme.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(customTheme);
                    finish();
                    break;
            }
        }

        private void onChildClickListenerGroupSystem(int son) {
            /*System layer*/
            // No fragment will show
            switch (son) {//
                // Settings finishes this activity; the tutorial opens a fixed web link with
                // ACTION_VIEW; the others show the cool-apps dialog, contact dialog, FAQ or exit
                // prompt.
                case 0:
                    Intent simpleSetting = new Intent(MainActivity2.this, SimpleSetting.class);
                    simpleSetting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(simpleSetting);
                    finish();
                    break;
                case 1:
                    MainActivity2 activity2 = MainActivity2.this;
                    Uri uri = Uri.parse("https://www.youtube.com/watch?v=OjlBYM__vgQ&feature=youtu.be");
                    activity2.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;
                case 2:
                    CoolAppDialog.getInstance().show(MainActivity2.this, countNumberUseApp);
                    break;
                case 3:
                    contactUs();
                    break;
                case 4:
                    startActivity(new Intent(MainActivity2.this, FAQActivity.class));
                    break;
                case 5://exit
                    showDialogConfirmExitApp();
                    break;
            }
        }

        private void sendDestroyActionModeIntent() {
            // Broadcast that ends any open action mode; sent before every drawer click.
            Intent intentAction = new Intent();
            intentAction.setAction("com.rubycell.apps.internet.download.manager.DESTROY_ACTION_MODE");
            sendBroadcast(intentAction);
        }

        private void showDialogConfirmExitApp() {
            // OK runs exitApp, which stops downloads through the service and finishes; cancel just
            // closes the prompt.
            MaterialDialog.Builder builder =
                    RCBuilderMaterialDialog.getBuilder(MainActivity2.this)
                            .content(R.string.dialog_exit_app)
                            .positiveText(R.string.label_ok)
                            .negativeText(R.string.label_cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    exitApp();
                                    dialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                    dialog.dismiss();
                                }
                            });
            MaterialDialog dialog = ColorUtils.getInstance(MainActivity2.this).getColorManager().
                    setColorForMaterialDialog(builder, MainActivity2.this).build();
            ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
            dialog.show();
        }

        //----------------------------------------------------------------------------------------------
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int far, int son, long id) {
            // Flow for a tap: end the action mode and close the search view. A tap on the current
            // entry only closes the drawer. Otherwise the check mark is updated for groups 0 and 1
            // except the hidden child, the drawer closes on phones, and the group handler runs. A
            // new fragment is committed and recorded in far/son.
            sendDestroyActionModeIntent();
            collapseSearchViewIfIconified();
            //if user re-click to a checked item, prevent doing something
            if (MainActivity2.this.far == far && MainActivity2.this.son == son) {
                if (!isTabletHaveTopNavigation)
                    mDrawerLayout.closeDrawer(drawerLinear);//close drawer
                return false;
            }
            // The hidden child keeps the old check mark until its password succeeds; groups 2 and
            // 3 never change the marks.
            if (son != 8 && far < 2) //not changing state when click hidden tab.
                updateStateChild(far, son);
            if (!isTabletHaveTopNavigation)
                mDrawerLayout.closeDrawer(drawerLinear);//user re-checked other item => close drawer
            fragment = null;
            switch (far) {
                case 0:
                    onChildClickListenerGroupIndex0(son);
                    break;
                case 1:
                    onChildClickListenerGroupIndex1(son);
                    break;
                case 2:
                    onChildClickListenerGroupIndex2(son);
                    break;
                // Group 3 exists only for pro users and holds the system entries.
                case 3:
                    if (checkProversion())
                        onChildClickListenerGroupSystem(son);
                    break;
            }//end

            // Only a click that produced a fragment changes far/son and the check marks.
            if (fragment != null) {
                MainActivity2.this.far = far;
                MainActivity2.this.son = son;
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_content, fragment);
                fragmentTransaction.commit();
                //Updating state of checked item on the left panel
                updateStateChild(MainActivity2.this.far, MainActivity2.this.son);
            } else {
                //no content fragment was opened
                if (MainActivity2.this.far != 0) {
                    MainActivity2.this.far = 2;
                }
            }
            return false;
        }
    }
}
