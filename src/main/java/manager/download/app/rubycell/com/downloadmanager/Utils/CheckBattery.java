/*
 * Broadcast receiver that pauses downloads when the battery runs low and resumes them when the
 * device is plugged in. onReceive derives two flags from the intent and runs the low-battery check
 * before the charging check, so one intent may trigger both. Pausing and resuming both depend on
 * the pause-when-low-battery setting. Resuming also needs an active connection, and mobile data is
 * used only when the Wi-Fi-only permission is off.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import manager.download.app.rubycell.com.downloadmanager.Services.DownloadControlService;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class CheckBattery extends BroadcastReceiver {
    /**
     * Both fields are set on each onReceive before any helper runs; the helpers read them instead
     * of taking parameters.
     */
    private Context mContext;
    private SettingManager settingManager;

    private void checkBatteryChargingAndContinueDownload(boolean isCharging) {
        if (isCharging) {
            checkNetworkAndResumeDownload();
        }
    }

    /**
     * When enabled, sends two commands: DownloadControlService gets low_battery, and
     * DownloadService gets type 31 with low_battery.
     */
    private void checkBatteryLowAndPauseDownload(boolean isLowBattery) {
        if (isLowBattery && settingManager.getEnablePauseWhenLowBattery()) {
            Intent intentDownpause = new Intent(mContext, DownloadControlService.class);
            intentDownpause.putExtra("low_battery", true);
            CommonUtils.startService(mContext, intentDownpause);

            Intent intent = new Intent(mContext, DownloadService.class);
            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intent.putExtra("type", 31);
            intent.putExtra("low_battery", true);
            CommonUtils.startService(mContext, intent);
        }
    }

    /**
     * Resuming reuses the pause setting, so downloads resume only when pausing on low battery is
     * enabled.
     */
    private boolean checkNeedResumeDownload() {
        return settingManager.getEnablePauseWhenLowBattery();
    }

    private void checkNetworkAndResumeDownload() {
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) return;
        NetworkInfo connWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo connMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // No active network, or one that is not connected, ends the check without resuming.
        if (connManager.getActiveNetworkInfo() == null) return;
        if (!(connManager.getActiveNetworkInfo().isConnected())) return;

        if (checkNetworkIsConnected(connWifi) && checkNeedResumeDownload()) {
            continueDownloadAll();
        } else if (checkNetworkIsConnected(connMobile) && checkNeedResumeDownload()) {
            if (!settingManager.getWifiPermission()) {
                continueDownloadAll();
            }
        }
    }

    private boolean checkNetworkIsConnected(NetworkInfo networkInfo) {
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private void continueDownloadAll() {
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        // Sends type 32 with low_battery to DownloadService.
        intent.putExtra("type", 32);
        intent.putExtra("low_battery", true);
        CommonUtils.startService(mContext, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        settingManager = SettingManager.getInstance(context);
        if (intent != null) {
            // EXTRA_PLUGGED defaults to -1 when absent. Only AC and USB count as charging, so any
            // other value reads as not charging.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean isCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC
                    || plugged == BatteryManager.BATTERY_PLUGGED_USB;

            // Only ACTION_BATTERY_LOW sets the low flag; every intent still reaches the charging
            // check.
            boolean isLowBattery = intent.getAction().equals(Intent.ACTION_BATTERY_LOW);

            checkBatteryLowAndPauseDownload(isLowBattery);
            checkBatteryChargingAndContinueDownload(isCharging);


        }
    }
}
