package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Turns Wi-Fi on before a scheduled download and off after downloads end, as the settings ask.
 * From Android 10 the system ignores these requests from apps that target it.
 */
public class WifiController {
    private static WifiController instance;

    private WifiController() {
    }

    public static synchronized WifiController getInstance() {
        if (instance == null) {
            instance = new WifiController();
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isOnline(context);
    }

    public void turnOnWifi(Context context) {
        setWifiEnabled(context, true);
    }

    public void turnOffWifi(Context context) {
        setWifiEnabled(context, false);
    }

    private void setWifiEnabled(Context context, boolean enabled) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled() != enabled) {
            wifiManager.setWifiEnabled(enabled);
        }
    }
}
