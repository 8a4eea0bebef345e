/*
 * Writes the installed Google Play services version code into the Crashlytics log, prefixed with a
 * fixed priority number and either this class's tag or a caller-supplied page name. If the lookup
 * throws, for example NameNotFoundException when the package is missing, the error goes to Logcat
 * and Crashlytics records "not found" instead.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseCrashlyticsLogUtils {
  public static final String TAG = "FirebaseCrashlyticsLogUtils";

  /**
   * Written at the start of every message from this class; it is part of the message text, not a
   * log-level argument.
   */
  public static final int FABRIC_PRIORITY_GOOGLE_PLAY_SERVICE_VERSION = 1;

  private FirebaseCrashlyticsLogUtils() {
  }

  public static void logGooglePlayServiceVersion(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
      int versionCode = packageInfo.versionCode;
      FirebaseCrashlytics.getInstance().log(FABRIC_PRIORITY_GOOGLE_PLAY_SERVICE_VERSION + ", " + TAG + ",  Google play service version: " + versionCode);
    } catch (Exception e) {
      Log.e(TAG, "logGooglePlayServiceVersion: ", e);
      FirebaseCrashlytics.getInstance().log(FABRIC_PRIORITY_GOOGLE_PLAY_SERVICE_VERSION + ", " + TAG + ",  Google play service version: not found");
    }
  }

  /**
   * Works like the single-argument version, but the caller's page name replaces the tag, e.g. "1,
   * Settings,  Google play service version: 123".
   */
  public static void logGooglePlayServiceVersion(Context context, String page) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
      int versionCode = packageInfo.versionCode;
      FirebaseCrashlytics.getInstance().log(FABRIC_PRIORITY_GOOGLE_PLAY_SERVICE_VERSION + ", " + page + ",  Google play service version: " + versionCode);
    } catch (Exception e) {
      Log.e(TAG, "logGooglePlayServiceVersion: ", e);
      FirebaseCrashlytics.getInstance().log(FABRIC_PRIORITY_GOOGLE_PLAY_SERVICE_VERSION + ", " + page + ",  Google play service version: not found");
    }
  }
}
