/*
 * Decides whether the device counts as a tablet, then sets an Activity's requested orientation
 * from that result and the pro subscription status. One shared instance is kept, but each
 * getInstance call replaces the static activity, so the methods act on whichever activity was
 * passed last. Tablet status is computed once from the screen diagonal and stored through
 * SettingManager, then read back on later calls. Phones are locked to portrait. On tablets of
 * non-pro users, orientation is either frozen to the current one or released again.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class LockRotateUtils {
    private static final String TAG = LockRotateUtils.class.getSimpleName();
    private static LockRotateUtils instance;
    private float screenSize;
    private static Activity activity;

    private LockRotateUtils() {
    }

    public static LockRotateUtils getInstance(Activity act) {
        // Assigned before the null check, so every call, not just the first, rebinds the activity
        // used by isPortrait, isTablet and the tablet methods.
        activity = act;
        if (instance == null) {
            instance = new LockRotateUtils();
        }
        return instance;
    }

    // Computes the screen diagonal in inches
    private void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels divided by dots per inch give inches. For example, 1080x1920 at 480 dpi on both
        // axes gives 2.25 by 4 inches, a diagonal of about 4.59.
        float yInches = dm.heightPixels / dm.ydpi;
        float xInches = dm.widthPixels / dm.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        screenSize = (float) diagonalInches;
    }

    public boolean isPortrait() {
        int orientation = activity.getResources().getConfiguration().orientation;
        int rotation = activity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public boolean isTablet() {
        // -1 means nothing is stored yet. In that case the diagonal is measured once and the 0 or
        // 1 result is saved, so later calls skip the display query.
        int isTablet = SettingManager.getInstance(activity).isTablet();
        if (isTablet == -1) {
            getScreenSize();
            // The 4.59-inch example yields 0 (phone), while a 10-inch diagonal yields 1.
            isTablet = (screenSize >= 6.5) ? 1 : 0;
            SettingManager.getInstance(activity).setTablet(isTablet);
        }
        return isTablet == 1;
    }

    /**
     * Uses its parameter rather than the static activity for setRequestedOrientation, though
     * isTablet still reads the static one.
     */
    public void lockRotate(Activity activity) {
        if (!isTablet()) {
            try
            {
                // Portrait is not requested on API level O. An IllegalStateException from the
                // request is printed and otherwise ignored.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void lockRotateForTablet() {
        if (isTablet() && !SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            int orientation = activity.getResources().getConfiguration().orientation;
            int rotation = activity.getResources().getConfiguration().orientation;
            // Requests whichever of portrait or landscape is current, so the screen stops rotating
            // away from it.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    public void removeOrientationRestrictionForTablet() {
        if (isTablet() && !SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            // UNSPECIFIED hands orientation choice back to the system.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
