/*
 * Declares the theme operations that color views, dialogs, side menus, tabs, notifications and
 * progress bars, each reading its colors through the passed Context. ColorUtils holds one
 * instance, chosen from the settings as CustomTheme, DarkColor or LightColor, and callers reach it
 * through getColorManager so the active theme applies everywhere. Most methods act on the views
 * they receive. setColorForMaterialDialog hands the builder back for chaining, and
 * setColorContentForMaterialDialog and fillColorForIcon return a color int instead of setting one.
 */
package manager.download.app.rubycell.com.downloadmanager.ColorManager;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RemoteViews;

import androidx.appcompat.app.ActionBar;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;

import com.afollestad.materialdialogs.MaterialDialog;

public interface ColorManager {
    void setActionBarOrToolbarColor(View view, Context context, ActionBar actionBar);

    void setStatusBarColor(Window view, Context context);

    void setBackgroundColorDialog(View view, Context context);

    MaterialDialog.Builder setColorForMaterialDialog(MaterialDialog.Builder dialog, Context context);

    void setColorFABMenu(FloatingActionMenu view, Context context);

    void setBackgroundColor(View view, Context context);

    void setBackgroundForExpandableListView(View view, Context context);

    void setParentSideMenuColor(View view, View viewSub, Context context);

    void setChildSideMenuColor(View imageView, View view, Context context);

    void setChildPressedSideMenuColor(View imageView, View view, Context context);

    void setDividerSideMenuColor(View view, Context context);

    /**
     * Despite its name this returns a color. In CustomTheme the key is matched, ignoring case,
     * against background, title, content or item, and any other string yields 0.
     */
    int setColorContentForMaterialDialog(Context context, String contentDialog);

    void setToolBarColor(View view, Context context);

    void setTextTitleColor(View view, Context context);

    void setMainBackgroundColor(View view, Context context);

    int fillColorForIcon(Context context);

    void setFileNameColor(View view, Context context);

    void setDividerColor(View view, Context context);

    void setBackgroundItemListViewColor(View view, Context context);

    void setProgressDisplayColor(float aFloat, View classViewBackground, Context context);

    void setProgressDisplayColorError(Context context, View classViewBackground, int error);

    void setButtonSortSchedule(View view, Context context);

    void setColorBackgroundForToolbarSchedule(View view, Context context);

    void setTabBackgroundColor(TabLayout view, Context context);

    void setTextColorForTab(TabLayout view, Context context);

    void setRichNotificationColor(RemoteViews view, Context context);

    void setNotificationColor(RemoteViews view, Context context);

    void setDividerListViewColor(View view, Context context);

    void setDetailInfoColor(View view, Context context);

    /**
     * In CustomTheme, checkDialog 0 colors a TextView, 1 colors an EditText's text and hint, and 2
     * colors a CheckBox; other values change nothing. The view must be of the matching type or the
     * cast throws.
     */
    void setDetailTextColorDialog(View view, Context context, int checkDialog);

    void setLastDividerListViewColor(View view, Context context);

    void setButtonColorDialog(View view, Context context);

    void setDetailTextColor(View view, Context context);

    void setProductListTitle(View view, Context context);

    void setTitleTextColorDialog(View view, Context context);

    void setToolBarTitleTextColor(View view, Context context);
}
