/*
 * Builds the footer text for a support mail from the device model, Android release and app version
 * name, filled into the mail_footer string resource.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;

public class DeviceInformation {

  private static final String TAG = "DeviceInformation";

  private DeviceInformation() {
    // Utility class
  }

  /**
   * Formats the device model, OS version and app version into the mail footer.
   **/
  public static String getDeviceInfo() {
    String appVersion = "unknown";
    String deviceInfo = "unknown";

    Context appContext = DownloadManagerApplication.getAppContext();
    PackageManager pm = appContext.getPackageManager();
    // If the package lookup throws, deviceInfo is never set either, so both values stay "unknown".
    try {
      appVersion = pm.getPackageInfo(appContext.getPackageName(), 0).versionName;
      deviceInfo = Build.MODEL + " - " + Build.VERSION.RELEASE;
    } catch (Exception ex) {
      ex.getMessage();
    }
    return String.format(appContext.getResources().getString(R.string.mail_footer), deviceInfo, appVersion);
  }
}
