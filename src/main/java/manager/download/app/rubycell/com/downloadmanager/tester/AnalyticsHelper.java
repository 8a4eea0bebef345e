/*
 * Sends named events to both Google Analytics and Firebase Analytics, tagged with the device
 * model. The constants give action and category names, getCategoryFromAdUnitId maps ad unit ids to
 * a category, and sendEvent posts one hit to each backend. initFirebaseAnalytics must run before
 * sendEvent for the Firebase half to work. Otherwise that call throws inside its try block and
 * only a stack trace is printed.
 */
package manager.download.app.rubycell.com.downloadmanager.tester;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;

public class AnalyticsHelper {

    // ---------------------------- DEFINE TYPE OF EVENT ------------------------------------------

    public static final String ACTION_REQUEST = "native_request";
    public static final String ACTION_LOAD = "native_load";
    public static final String ACTION_SHOW = "native_show";
    public static final String ACTION_SKIP = "native_skip";

    /**
     * Category names; CATEGORY_DEFAULT replaces a null or empty category in sendEvent.
     */
    public static final String CATEGORY_BROWSER = "native_browser";
    public static final String CATEGORY_FRAGMENT = "native_fragment";
    public static final String CATEGORY_DIALOG_PROPERTY = "native_property";
    public static final String CATEGORY_DIALOG_DOWNLOAD = "native_download";
    public static final String CATEGORY_DEFAULT = "native_default";


    // ---------------------------- DEFINE ALL THE PRIVATE VALUES ---------------------------------

    /**
     * Firebase event logger
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * device information
     */
    private static String deviceInfo = null;

    /**
     * tag
     */
    private static final String TAG = AnalyticsHelper.class.getSimpleName();


    // ---------------------------- DEFINE ALL THE METHODS ----------------------------------------

    public static void initFirebaseAnalytics(Context context) {
        // Only the first call fetches the instance; later calls keep it, whatever context they
        // pass.
        if (mFirebaseAnalytics == null) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    /**
     * Reads Build.DEVICE, Build.MODEL, Build.PRODUCT and Build.MANUFACTURER; only the model name
     * is kept as the device information.
     *
     * @return device information.
     */
    public static String getDeviceInfo() {
        // Cached after the first call, since Build values don't change while the process runs.
        if (deviceInfo == null) {
            String deviceName = Build.DEVICE;
            String model = Build.MODEL;
            String deviceProductName = Build.PRODUCT;
            String manufacturer = Build.MANUFACTURER;
            deviceInfo = "" + model;
        }
        return deviceInfo;
    }

    /**
     * Get category from native ad unit id
     */
    public static String getCategoryFromAdUnitId(String adUnitId) {
        // Three fixed ids map to their categories, compared ignoring case. Any other id yields
        // "unknown_native_ad_" plus the id, and null yields "default", which differs from
        // CATEGORY_DEFAULT.
        if (adUnitId != null) {
            if (adUnitId.equalsIgnoreCase("ca-app-pub-0000000000000000/0000000001")) {
                return CATEGORY_FRAGMENT;
            } else if (adUnitId.equalsIgnoreCase("ca-app-pub-0000000000000000/0000000002")) {
                return CATEGORY_DIALOG_PROPERTY;
            } else if (adUnitId.equalsIgnoreCase("ca-app-pub-0000000000000000/0000000003")) {
                return CATEGORY_BROWSER;
            }else{
                return "unknown_native_ad_" + adUnitId;
            }
        }

        // default category
        return "default";
    }
    /**
     * sendEvents to Google Analytics and Firebase Analytics
     */
    public static void sendEvent(String category, String action) {
        String deviceInfo = getDeviceInfo();

        String info = "info == " + category + " vs " + action + " vs " + deviceInfo;

        // The default is applied before both sends, so neither backend gets an empty category.
        if (category == null || category.length() == 0) {
            category = CATEGORY_DEFAULT;
        }

        // Send to Google Analytics
        try {
            Tracker mTracker;

            // Get the Tracker instance
            mTracker = DownloadManagerApplication.getInstance().getDefaultTracker();
            // Each hit carries the model as its label and a fixed value of 1, so summed values
            // count the events.
            EventBuilder b = new EventBuilder(category, action);

            // add label
            if (deviceInfo != null) {
                b.setLabel(deviceInfo);
            }
            b.setValue(1);

            // Send Hit
            mTracker.send(b.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Send to Firebase Analytics
        try {
            // Firebase gets the category as the event name and the device and action as
            // parameters. A separate try keeps a Google Analytics failure from blocking this send.
            Bundle bundle = new Bundle();
            bundle.putString("device", deviceInfo);
            bundle.putString("action", action);
            mFirebaseAnalytics.logEvent(category, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
