package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Colours of the current theme for the browser's own views.
 */
public class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * The theme's colorPrimary (AppCompat's attribute, else the framework's).
     */
    public static int getPrimaryColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true)
                || context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)) {
            return value.data;
        }
        return Color.GRAY;
    }

    /**
     * Background of the selected row in the tab list: a light or dark translucent grey.
     */
    public static Drawable getSelectedBackground(Context context, boolean dark) {
        return new ColorDrawable(dark ? 0x40ffffff : 0x20000000);
    }
}
