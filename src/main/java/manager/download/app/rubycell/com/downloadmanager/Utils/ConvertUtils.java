/*
 * Both methods scale against DisplayMetrics.DENSITY_DEFAULT (160 dpi), so each undoes the other
 * apart from float rounding.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts between dp and pixels with the screen density of the given context.
 */
public class ConvertUtils {

    private ConvertUtils() {
    }

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: at densityDpi 480, 10 dp gives 10 * 480 / 160 = 30 px.
        return dp * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: at densityDpi 480, 30 px gives 30 * 160 / 480 = 10 dp.
        return px * DisplayMetrics.DENSITY_DEFAULT / metrics.densityDpi;
    }
}
