/*
 * Holds the process-wide ColorManager, created lazily by getInstance, which also records the
 * application context that setColorManager reads. The constructor picks the theme once from
 * SettingManager, and restoreColorManager lets callers switch it later from flags without
 * rereading the settings. The helper methods fetch that shared manager and apply it to a window's
 * status bar, to text views inside a MaterialDialog's custom view, or to bottom sheet icons.
 */
package manager.download.app.rubycell.com.downloadmanager.ColorManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;

import com.afollestad.materialdialogs.MaterialDialog;

import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class ColorUtils {
    private static ColorUtils colorUtils;
    private ColorManager colorManager;
    private static Context tContext;
    /**
     * These are the codes passed as checkDialog to setDetailTextColorDialog. CustomTheme reads 0
     * as a TextView and 1 as an EditText, whose hint is colored as well.
     */
    private int textViewMaterialDialog = 0;
    private int editTextMaterialDialog = 1;
    private String tag = ColorUtils.class.getSimpleName();
    static String setBackgroundColor = "setBackgroundColor";
    static String setBackgroundResource = "setBackgroundResource";

    /**
     * tContext must already be set here, which getInstance ensures by assigning it before it
     * constructs the instance.
     */
    private ColorUtils() {
        setColorManager();
    }

    /**
     * Every call replaces the static tContext, even when the instance already exists.
     * setColorManager reads it, so it uses the application context of the most recent caller.
     */
    public static ColorUtils getInstance(Context context) {
        tContext = context.getApplicationContext();
        if (colorUtils == null) {
            colorUtils = new ColorUtils();
        }
        return colorUtils;
    }

    public static void setColorBottomSheet(BottomSheet bottomSheet, int[] idIcon, Context context) {
        Menu menu = bottomSheet.getMenu();

        // Icon i goes to menu item i, so the menu needs at least idIcon.length items; each
        // drawable comes from DrawableManager for the given context.
        for (int i = 0; i < idIcon.length; i++) {
            MenuItem menuItem = menu.getItem(i);
            Drawable icon = (DrawableManager.getsInstance(context)).getDrawable(idIcon[i]);
            menuItem.setIcon(icon);

        }
    }

    public void changeBackground(Activity activity, SettingManager settingManager) {
        /// Set status bar
        try {
            // Window.setStatusBarColor exists only from Lollipop, so older devices skip this step.
            // Any exception is logged, and the window keeps its current color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                ColorUtils.getInstance(activity).getColorManager().setStatusBarColor(window, activity);
            }
        } catch (Exception ex) {
            Log.e(tag, "changeBackground: " + ex);
        }

    }

    public ColorManager getColorManager() {
        return colorManager;
    }

    /**
     * Uses the same precedence as setColorManager, where customTheme wins even when changeTheme is
     * true. For example, (true, true) gives CustomTheme and (false, true) gives DarkColor.
     */
    public void restoreColorManager(boolean customTheme, boolean changeTheme) {
        if (customTheme) {
            colorManager = new CustomTheme();
        } else if (changeTheme) {
            colorManager = new DarkColor();
        } else {
            colorManager = new LightColor();
        }

    }

    public void setColorEditTextForMaterialDialog(MaterialDialog dialog, Context context, int[] idView) {
        for (int i = 0; i < idView.length; i++) {
            // getCustomView must be non-null, and each id must name a view that can be cast to
            // TextView. An EditText qualifies, and code 1 makes CustomTheme color its hint too.
            TextView textView = (TextView) dialog.getCustomView().findViewById(idView[i]);
            ColorUtils.getInstance(context).getColorManager().setDetailTextColorDialog(textView, context, editTextMaterialDialog);
        }
    }

    public void setColorManager() {
        SettingManager settingManager = SettingManager.getInstance(tContext);
        if (settingManager.getEnableCustomTheme()) {
            colorManager = new CustomTheme();
        } else if (settingManager.getChangeTheme()) {
            colorManager = new DarkColor();
        } else {
            colorManager = new LightColor();
        }
    }

    public void setColorTextViewForMaterialDialog(MaterialDialog dialog, Context context, int[] idView) {
        for (int i = 0; i < idView.length; i++) {
            // Works like the EditText variant but passes code 0, so CustomTheme sets only the text
            // color.
            TextView textView = (TextView) dialog.getCustomView().findViewById(idView[i]);
            ColorUtils.getInstance(context).getColorManager().setDetailTextColorDialog(textView, context, textViewMaterialDialog);
        }
    }

}
