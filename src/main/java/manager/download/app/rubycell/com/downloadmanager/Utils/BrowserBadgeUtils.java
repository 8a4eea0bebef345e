/*
 * Draws a text badge onto a menu item's layered icon, replacing the badge layer with a new
 * BadgeDrawable that holds the given count.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.MenuItem;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Widgets.BadgeDrawable;

public class BrowserBadgeUtils {
    /**
     * Used only by the pre-Jelly Bean path, which rebuilds layers by position instead of by layer
     * id.
     */
    private static final int INDEX_BADGE_LAYER = 1; //Index of the badge layer in the menu icon

    private BrowserBadgeUtils() {
    }

    public static boolean checkIsJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * The item's icon must be a LayerDrawable or the cast throws. From Jelly Bean on, the layer
     * with id ic_badge is swapped in place on the mutated icon.
     */
    public static void setBadgeCount(Context context, MenuItem item, String count) {
        //mutate the icon so the change doesn't affect other users of the same drawable
        LayerDrawable icon = (LayerDrawable) ((LayerDrawable) item.getIcon()).mutate();
        if (BrowserBadgeUtils.checkIsJellyBean()) {
            BadgeDrawable drawable = new BadgeDrawable(context);
            drawable.setCount(count);
            icon.setDrawableByLayerId(R.id.ic_badge, drawable);
        } else {
            BadgeDrawable drawable = new BadgeDrawable(context);
            drawable.setCount(count);
            // Older devices get a new LayerDrawable that copies every layer except position 1,
            // which becomes the badge. A two-layer icon [base, badge] becomes [base, new badge],
            // while a one-layer icon gets no badge.
            int numberOfLayers = icon.getNumberOfLayers();
            Drawable[] drawables = new Drawable[numberOfLayers];
            for (int i = 0; i < numberOfLayers; i++) {
                if (i == INDEX_BADGE_LAYER) {
                    drawables[i] = drawable;
                } else {
                    drawables[i] = icon.getDrawable(i);
                }
            }
            LayerDrawable newIcon = new LayerDrawable(drawables);
            item.setIcon(newIcon);
        }
    }

}
