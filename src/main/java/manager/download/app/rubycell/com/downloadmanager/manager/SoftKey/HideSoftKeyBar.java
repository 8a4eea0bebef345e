/*
 * Hides an activity's navigation bar with sticky immersive mode, but only when the user's
 * auto-hide setting is on and the device runs KitKat or newer.
 */
package manager.download.app.rubycell.com.downloadmanager.manager.SoftKey;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class HideSoftKeyBar {
    /**
     * Called from onWindowFocusChanged, so the bar is hidden again each time the window regains
     * focus.
     */
    public static void checkFocusAndRequestFullScreen(boolean hasFocus, Activity activity) {
        if (hasFocus) {
            requestFullScreen(activity);
        }
    }

    public static void requestFullScreen(Activity activity) {
        if (!SettingManager.getInstance(activity).getAutoHideNavigationBar()) {
            return;
        }

        // Ẩn soft key bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A null activity, window or decor view leaves the bars as they are.
            if (activity != null) {
                Window window = activity.getWindow();
                if (window == null){
                    return;
                }
                if (window.getDecorView() == null){
                    return;
                }
                activity.getWindow().getDecorView().
                        setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }
}
