package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state checks and the file-name helpers used on URLs and names, plus the
 * asynchronous link lookup done by NetworkUtilsRunnable.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when the active network is connected, whatever its type.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the connected active network is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the connected active network is mobile data.
     */
    public static boolean is3g(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Looks the link up on a new thread. The listener is called on that thread, once.
     */
    public static void getLinkInfo(Context context, String url, boolean supportWebPage, String cookies,
                                   LinkInfo.OnGetInfoListener listener) {
        new Thread(new NetworkUtilsRunnable(context, url, supportWebPage, cookies, listener)).start();
    }

    /**
     * The last path segment, without query or fragment. Example: "http://a.com/x/b.zip?v=1"
     * gives "b.zip". A plain name is returned as it is.
     */
    public static String getBaseNameFormUrl(String url) {
        String name = url;
        int cut = name.indexOf('?');
        if (cut != -1) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut != -1) {
            name = name.substring(0, cut);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * The suffix of the last path segment, dot included, e.g. ".zip" for ".../b.zip?v=1" and for
     * ".zip" itself. A segment without a dot gives "".
     */
    public static String getSuffixFormUrl(String url) {
        String name = getBaseNameFormUrl(url);
        int dot = name.lastIndexOf('.');
        if (dot == -1) {
            return "";
        }
        return name.substring(dot);
    }

    /**
     * The suffix without its dot, e.g. "zip" for ".../b.zip"; "" when there is none.
     */
    public static String getExtensionFormUrl(String url) {
        String suffix = getSuffixFormUrl(url);
        return suffix.isEmpty() ? "" : suffix.substring(1);
    }

    /**
     * The last path segment without its suffix, e.g. "b" for ".../b.zip" and "a.tar" for
     * "a.tar.gz".
     */
    public static String getFileNameFormUrl(String url) {
        String name = getBaseNameFormUrl(url);
        return name.substring(0, name.length() - getSuffixFormUrl(name).length());
    }
}
