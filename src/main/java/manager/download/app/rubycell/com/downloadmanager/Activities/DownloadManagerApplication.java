/*
 * Sets up the whole process at startup and holds state shared across screens. onCreate stores a
 * static instance and the application context, starts the ad SDK, prepares the database, checks
 * external storage, watches the clipboard for copied links, creates the analytics tracker and
 * builds the Dagger graph, which injects the event bus and the PreferenceManager. It also keeps an
 * in-memory list of downloadable items found on web pages: the public addItem fetches link details
 * through NetworkUtils, its success callback builds an ItemDownloadDisplay and adds it unless it
 * is a duplicate, and getItemDownloadDisplay and removeItem read and trim that list. Static
 * accessors hand out the instance, the context, the component and two executors.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;
import com.rubycell.apps.internet.download.manager.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Utils.LinkInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.UrlValidate;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.AddUrlListener;
import manager.download.app.rubycell.com.downloadmanager.browser.entity.ItemDownloadDisplay;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.MemoryLeakUtils;

public class DownloadManagerApplication extends Application {
    private final static String TAG = DownloadManagerApplication.class.getSimpleName();

    private DatabaseHelper db = null;
    private ClipboardManager myClipboard = null;
    private static DownloadManagerApplication sInstance;
    private static AppComponent appComponent;
    /**
     * A single-thread executor runs its tasks one at a time, in the order they are submitted.
     */
    private static final Executor mIOThread = Executors.newSingleThreadExecutor();
    /**
     * A cached pool reuses idle threads and creates new ones when all are busy, so its tasks can
     * run in parallel.
     */
    private static final Executor mTaskThread = Executors.newCachedThreadPool();

    /**
     * Changed by the addItem path under the lock on this, and read by getItemDownloadDisplay and
     * removeItem.
     */
    private List<ItemDownloadDisplay> listData = new ArrayList<>();
    public static boolean needShowWarningDialog = false;
    PreferenceManager mPreferenceManager;

    com.squareup.otto.Bus mBus;

    /** A tracker is used to track a screen. */
    private Tracker mTracker;
    private static Context context;

    AddUrlListener addUrlListener;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance already works for any code reached later in onCreate.
        sInstance = this;
        listData = new ArrayList<>();
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
            }
        });
        // Must run before buildDepencyGraph, which builds AppModule from getAppContext; otherwise
        // the module would receive null.
        createApplicationContext(this);
        // On every process start, forceCreate runs on the helper and then deleteAllThreadRunning
        // runs.
        getDatabase().forceCreate();
        getDatabase().deleteAllThreadRunning();
        initPriorCondition();
        // The clipboard listener is registered once per process. Each time the primary clip
        // changes, the new clip is passed to downloadViaClipBoard together with the base context.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            if (myClipboard == null){
                myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            }
            myClipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                private void handleClipboard() {

                    downloadViaClipBoard(myClipboard,getBaseContext());
                }

                @Override
                public void onPrimaryClipChanged() {
                    handleClipboard();
                }
            });
        }
        getDefaultTracker();
        // After this call, mBus and mPreferenceManager are set, so getBus returns null until it
        // has run.
        buildDepencyGraph();
        DrawableManager.getsInstance(getApplicationContext()).setColorAllIcon(getApplicationContext());

    }
    private static void createApplicationContext(DownloadManagerApplication app) {
        context = app.getApplicationContext();
    }
    public static boolean isRelease() {
        return true;
    }

    private void buildDepencyGraph() {
        synchronized (this) {
            appComponent = DaggerAppComponent.builder()
                    .appModule(new AppModule(DownloadManagerApplication.getAppContext()))
                    .build();
            // inject fills the fields through the members injector. It must come before the
            // mPreferenceManager read on the next line, which would otherwise hit a null field.
            appComponent.inject(this);
            if (mPreferenceManager.getUseLeakCanary()) {
                if (isRelease()) {
                }
            }
            // isRelease always returns true, so WebView debugging stays off.
            if (!isRelease()){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
            // Each time any activity is destroyed, MemoryLeakUtils.clearNextServedView runs for
            // it.
            registerActivityLifecycleCallbacks(new MemoryLeakUtils.LifecycleAdapter() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    MemoryLeakUtils.clearNextServedView(activity, DownloadManagerApplication.this);
                }
            });

        }

    }

    public List<ItemDownloadDisplay> getItemDownloadDisplay(String domainFromAddUrl) {
        List<ItemDownloadDisplay> listdownload = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getDomain().equalsIgnoreCase(domainFromAddUrl)||domainFromAddUrl.contains("supergoku.com")||domainFromAddUrl.contains("filmhizmeti.com")||domainFromAddUrl.contains("ddizi1.com")||domainFromAddUrl.contains("phimviethan.com")){
                listdownload.add(listData.get(i));
            }
        }
        return listdownload;
    }

    public DatabaseHelper getDatabase() {
        // Created lazily on first use; onCreate calls it first.
        if (db == null) {
            db = DatabaseHelper.getInstance(this);
        }
        return db;
    }

    /**
     * Skips the fetch when an item with exactly this URL is already stored. Otherwise it records
     * type 2 for "audio" (ignoring case) and 1 for anything else, then asks NetworkUtils for the
     * link details. The item is added only in the success callback; a failure adds nothing and
     * shows nothing.
     */
    public void addItem(final String url, final String urlReferer, String typeMessage, final String domainFromAddUrl, final AddUrlListener addUrlListener,
                        final String fileName){
        synchronized (this){
            this.addUrlListener = addUrlListener;
            boolean isExists = false;
            for (int i = 0; i < listData.size(); i++) {
                // This compares the given url with the stored URLs, which were taken from
                // LinkInfo.getUrl() when the items were built.
                if (listData.get(i).getUrl().equals(url)){
                    isExists = true;
                    break;
                }
            }
            if (!isExists){
                final int finalNumtype;
                if ("audio".equalsIgnoreCase(typeMessage)){
                    finalNumtype = 2;
                }else {
                    finalNumtype = 1;
                }
                LinkInfo.OnGetInfoListener getInfoListener = new LinkInfo.OnGetInfoListener() {
                    @Override
                    public void onSuccess(LinkInfo linkInfo) {
                        updateListFileDownload(linkInfo,fileName, finalNumtype, domainFromAddUrl,url,addUrlListener);
                    }

                    @Override
                    public void onFailure(String msg) {}
                };
                NetworkUtils.getLinkInfo(this, url, true, urlReferer,getInfoListener);
            }
        }
    }

    private void updateListFileDownload(LinkInfo linkInfo, String fileName, int numtype, String domainFromAddUrl, final String url,
                                        AddUrlListener addUrlListener){
        // Links whose multipart value is exactly 5 are dropped and never reach the list.
        if (linkInfo.getSupportMultipartValue()!=5) {
            String filename;
            if (fileName ==null){
                // An explicit fileName wins over the name reported by the server.
                filename = linkInfo.getFileName();
            }else {filename = fileName;}
            ItemDownloadDisplay itemDownloadDisplay = new ItemDownloadDisplay(domainFromAddUrl, linkInfo.getUrl(),
                    filename, String.valueOf(linkInfo.getContentLength()),numtype);
            addItem(itemDownloadDisplay,addUrlListener);
        }
    }
    /**
     * An empty list takes the item straight away. Otherwise the duplicate check decides. The
     * listener's updateNotification is called only when an item is actually added.
     */
    private void addItem(ItemDownloadDisplay itemDownloadDisplay,AddUrlListener addUrlListener) {
        synchronized (this) {
            if (!listData.isEmpty()) {
                checkItemExistsAndAddLink(itemDownloadDisplay, addUrlListener);
            } else {
                listData.add(itemDownloadDisplay);
                addUrlListener.updateNotification();
            }
        }
    }

    /**
     * A second link with the same URL, or with the same name and size compared ignoring case,
     * counts as a duplicate.
     */
    private void checkItemExistsAndAddLink(ItemDownloadDisplay itemDownloadDisplay,AddUrlListener addUrlListener) {
        // Locking on this again is allowed because Java monitors are reentrant for the thread that
        // already holds them.
        synchronized (this) {
            boolean isExist = false;
            for (ItemDownloadDisplay item : listData) {
                if (item.getUrl().equals(itemDownloadDisplay.getUrl()) || item.getName().equalsIgnoreCase(itemDownloadDisplay.getName()) && item.getSize().equalsIgnoreCase(itemDownloadDisplay.getSize())) {
                    isExist = true;
                    // A duplicate returns at once, so no notification is sent for it.
                    return;
                }
            }
            if (!isExist){
                listData.add(itemDownloadDisplay);
                addUrlListener.updateNotification();
            }
        }
    }
    /**
     * Removes every entry whose URL matches, ignoring case. Decrementing i after a removal
     * re-checks the element that shifted into that index: with [a, a, b] and url a, both a entries
     * go.
     */
    public void removeItem(String url) {
        for (int i = 0; i < listData.size(); i++) {
            Log.e("urlRemove", listData.get(i).getUrl() +" ---url Compare-- "+url);
            if (listData.get(i).getUrl().equalsIgnoreCase(url)) {
                listData.remove(i);
                i--;
            }
        }
    }
    /**
     * Shows a toast when the card is missing, another when it cannot be written, and creates the
     * app folder only when both checks pass. A folder-creation IOException is only logged.
     */
    private void initPriorCondition() {
        if (!StorageUtils.isSDCardPresent()) {
            Toast.makeText(this, getResources().getString(R.string.toast_sd_card_not_exit), Toast.LENGTH_LONG).show();
        } else if (!StorageUtils.isSdCardWritable()) {
            Toast.makeText(this, getResources().getString(R.string.toast_sd_card_not_written), Toast.LENGTH_LONG).show();
        } else {
            try {
                StorageUtils.createFolder(getApplicationContext());
            } catch (IOException e) {
                Log.e(TAG, "initPriorCondition: " + e);
            }
        }
    }

    public static void downloadViaClipBoard(ClipboardManager myClipboard, Context context) {
        ClipData primaryClip = myClipboard.getPrimaryClip();
        if (primaryClip != null) {
            // Only the first clip item is read. A clip with no text makes getText return null, and
            // the exception that follows is caught and leads to the fallback below.
            ClipData.Item item = primaryClip.getItemAt(0);
            try {
                String urlFromClipBoard = item.getText().toString();
                urlFromClipBoard = urlFromClipBoard.trim();
                checkClip(urlFromClipBoard, context);
            } catch (Exception ex) {
                Log.e(TAG, "onPrimaryClipChanged: " + ex);
                showDialogAddLinkForClipBoardFAB(context);
            }
        } else {
            showDialogAddLinkForClipBoardFAB(context);
        }
    }

    private static void checkClip(String urlFromClipBoard, Context context) {
        // Opens the add-link dialog with the clip text when it validates as a URL. When the
        // context is MainActivity2, the dialog opens even for text that is not a valid URL.
        if (UrlValidate.isValidate(urlFromClipBoard) || context instanceof MainActivity2){
            Intent showDialog = new Intent(context,DialogViewActivity2.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity, such as the application's base context.
            showDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showDialog.putExtra("url",urlFromClipBoard);

            context.startActivity(showDialog);
        }
    }

    /**
     * Acts only when the context is MainActivity2: it locks rotation for tablets, then opens the
     * add-link dialog with no url extra.
     */
    private static void showDialogAddLinkForClipBoardFAB(Context context) {
        if (context instanceof MainActivity2) {
            LockRotateUtils lockRotateUtils = LockRotateUtils.getInstance((Activity) context);
            lockRotateUtils.lockRotateForTablet();
            Intent intent = new Intent(context, DialogViewActivity2.class);
            context.startActivity(intent);
        }
    }

    /**
     * Synchronized lazy creation, so concurrent callers share one tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance((Context) this);
           // Google Analytics takes this period in seconds, so stored hits are sent every three
           // minutes.
           analytics.setLocalDispatchPeriod(180);
            mTracker = analytics.newTracker(R.xml.rc_global_tracker);
        }
        return mTracker;
    }

    public static com.squareup.otto.Bus getBus(Context context) {
        return get(context).mBus;
    }

    public static DownloadManagerApplication get(Context context) {
        // The cast works only because the manifest makes this class the process's Application; any
        // context of this app maps to that instance.
        return (DownloadManagerApplication) context.getApplicationContext();
    }

    public static synchronized DownloadManagerApplication getInstance() {
        return sInstance;
    }

    /**
     * Null until onCreate has run createApplicationContext.
     */
    public static Context getAppContext() {
        return context;
    }
    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static Executor getIOThread() {
        return mIOThread;
    }

    public static Executor getTaskThread() {
        return mTaskThread;
    }

}
