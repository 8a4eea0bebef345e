package manager.download.app.rubycell.com.downloadmanager.ColorManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import manager.download.app.rubycell.com.downloadmanager.Widgets.ProgressViewBackground;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

/**
 * ColorManager backed by user-chosen colors from SettingManager. It reads them on every call, so
 * changed settings apply without creating a new instance. Roles as used here: group1 titles,
 * group2 detail/content text, group3 toolbar title, sort button and selected tab text, group4
 * bars, group5 main and item backgrounds, group6 side menu and schedule toolbar, group7 pressed
 * side-menu items and side-menu dividers.
 */
public class CustomTheme implements ColorManager {
    /**
     * The tag uses the interface name, so log lines from here read "ColorManager".
     */
    private static final String TAG = ColorManager.class.getSimpleName();

    /**
     * Set color for background action bar or toolbar
     *
     * @param view
     * @param context
     * @param actionBar
     */
    @Override
    public void setActionBarOrToolbarColor(View view, Context context, ActionBar actionBar) {
        // view and actionBar are each optional; whichever is non-null gets colored.
        if (view != null) {
            view.setBackgroundColor(SettingManager.getInstance(context).getColorGroup4());
        }
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(SettingManager.getInstance(context).getColorGroup4()));
        }
    }

    /**
     * Set color for status bar
     *
     * @param window
     * @param context
     */
    @Override
    public void setStatusBarColor(Window window, Context context) {
        // Below API 21 this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(SettingManager.getInstance(context).getColorGroup4());
        }
    }

    @Override
    public void setBackgroundColorDialog(View view, Context context) {
        view.setBackgroundColor(SettingManager.getInstance(context).getBackgroundDialog());
    }

    @Override
    public MaterialDialog.Builder setColorForMaterialDialog(MaterialDialog.Builder dialogBuilder, Context context) {
        // The builder is colored only when the context is an Activity; otherwise it comes back
        // unchanged. If a call in the chain throws f_3, the calls made before it keep their effect
        // and the partly colored builder is returned.
        if (context != null && context instanceof Activity) {
            try {
                dialogBuilder.backgroundColor(SettingManager.getInstance(context).getBackgroundDialog())
                        .titleColor(SettingManager.getInstance(context).getColorGroup1())
                        .contentColor(SettingManager.getInstance(context).getColorGroup2())
                        .itemColor(SettingManager.getInstance(context).getColorGroup2());
                return dialogBuilder;
            } catch (android.view.WindowManager.BadTokenException ex) {
                Log.e(TAG, "setColorForMaterialDialog: ", ex);
            }
        }
        return dialogBuilder;
    }

    /**
     * Set color for the floating action menu button
     *
     * @param view
     * @param context
     */
    @Override
    public void setColorFABMenu(FloatingActionMenu view, Context context) {
        view.setMenuButtonColorNormal(SettingManager.getInstance(context).getColorGroup4());
    }

    @Override
    public void setBackgroundColor(View view, Context context) {
        view.setBackgroundColor(SettingManager.getInstance(context).getColorGroup5());
    }

    @Override
    public void setBackgroundForExpandableListView(View view, Context context) {
        view.setBackgroundColor(SettingManager.getInstance(context).getColorGroup6());
    }

    /**
     * Set color for parent item on side menu
     *
     * @param view
     * @param viewColor
     * @param context
     */
    @Override
    public void setParentSideMenuColor(View view, View viewColor, Context context) {
        ((TextView) view).setTextColor(SettingManager.getInstance(context).getColorGroup1());
        viewColor.setBackgroundColor(SettingManager.getInstance(context).getColorGroup6());
    }

    /**
     * Set color for child item on side menu
     *
     * @param view
     * @param viewColor
     * @param context
     */
    @Override
    public void setChildSideMenuColor(View view, View viewColor, Context context) {
        ((TextView) view).setTextColor(SettingManager.getInstance(context).getColorGroup2());
        viewColor.setBackgroundColor(SettingManager.getInstance(context).getColorGroup6());
    }

    /**
     * Set color for item selected (child item on side menu)
     *
     * @param view
     * @param viewColor
     * @param context
     */
    @Override
    public void setChildPressedSideMenuColor(View view, View viewColor, Context context) {
        ((TextView) view).setTextColor(SettingManager.getInstance(context).getColorGroup2());
        viewColor.setBackgroundColor(SettingManager.getInstance(context).getColorGroup7());
    }

    /**
     * Set color for divider on side menu
     *
     * @param view
     * @param context
     */
    @Override
    public void setDividerSideMenuColor(View view, Context context) {
        ((FrameLayout) view).setBackgroundColor(SettingManager.getInstance(context).getColorGroup7());
    }

    /**
     * Get color for a part of materialDialog:
     * background, title, content or item; 0 for anything else
     *
     * @param context
     * @param contentDialog
     */
    @Override
    public int setColorContentForMaterialDialog(Context context, String contentDialog) {
        // Matching ignores case, and a null name falls through to 0. "item" uses group 2, the same
        // color as "content".
        if ("background".equalsIgnoreCase(contentDialog)) {
            return SettingManager.getInstance(context).getBackgroundDialog();
        }
        if ("title".equalsIgnoreCase(contentDialog)) {
            return SettingManager.getInstance(context).getColorGroup1();
        }
        if ("content".equalsIgnoreCase(contentDialog)) {
            return SettingManager.getInstance(context).getColorGroup2();
        }
        if ("item".equalsIgnoreCase(contentDialog)) {
            return SettingManager.getInstance(context).getColorGroup2();
        }
        return 0;
    }

    /**
     * Set color for Toolbar
     *
     * @param view
     * @param context
     */
    @Override
    public void setToolBarColor(View view, Context context) {
        view.setBackgroundColor(SettingManager.getInstance(context).getColorGroup4());
    }

    /**
     * Set color for title of toolbar
     *
     * @param view
     * @param context
     */
    @Override
    public void setTextTitleColor(View view, Context context) {
        ((Toolbar) view).setTitleTextColor(SettingManager.getInstance(context).getColorGroup3());
    }

    /**
     * Set color for main background
     *
     * @param view
     * @param context
     */
    @Override
    public void setMainBackgroundColor(View view, Context context) {
        // A null view is ignored.
        if (view != null) {
            view.setBackgroundColor(SettingManager.getInstance(context).getColorGroup5());
        }
    }

    /**
     * Set color for file name text color in list view
     *
     * @param view
     * @param context
     */
    @Override
    public void setFileNameColor(View view, Context context) {
        ((TextView) view).setTextColor(SettingManager.getInstance(context).getColorGroup1());
    }

    /**
     * Set color for divider
     *
     * @param view
     * @param context
     */
    @Override
    public void setDividerColor(View view, Context context) {
        view.setBackgroundColor(SettingManager.getInstance(context).getDividerList());
    }

    /**
     * Set background color for items in list view
     *
     * @param view
     * @param context
     */
    @Override
    public void setBackgroundItemListViewColor(View view, Context context) {
        ((ProgressViewBackground) view).setBackgroundColor(SettingManager.getInstance(context).getColorGroup5());
    }

    /**
     * Set color for progress bar; a finished item takes the item background color
     *
     * @param percent
     * @param view
     * @param context
     */
    @Override
    public void setProgressDisplayColor(float percent, View view, Context context) {
        // percent is passed on as a fraction: 45
        // becomes 0.45. Exactly 100 counts as finished. The bar is then drawn in the item
        // background color (group 5 in dark mode, the light list-item resource otherwise), so it
        // blends into the row.
        if (percent != 100f) {
            ((ProgressViewBackground) view).setProgressDisplay(SettingManager.getInstance(context).getCustomProgressNormal(), percent / 100);
        } else {
            if (SettingManager.getInstance(context).getChangeTheme()) {
                ((ProgressViewBackground) view).setProgressDisplay(SettingManager.getInstance(context).getColorGroup5(), percent / 100);
            } else {
                ((ProgressViewBackground) view).setProgressDisplay(context.getResources().getColor(R.color.color_background_item_list_light), percent / 100);
            }
        }
    }

    @Override
    public void setProgressDisplayColorError(Context context, View view, int error) {
        // Both variants fill the whole bar. 0 selects the error color and any other value the
        // lost-network color.
        if (error == 0) {
            ((ProgressViewBackground) view).setProgressDisplay(SettingManager.getInstance(context).getCustomProgressError(), 100f);
        } else {
            ((ProgressViewBackground) view).setProgressDisplay(SettingManager.getInstance(context).getCustomProgressLostNet(), 100f);
        }
    }

    /**
     * Set text color for sort button in toolbar schedule
     *
     * @param view
     * @param context
     */
    @Override
    public void setButtonSortSchedule(View view, Context context) {
        ((Button) view).setTextColor(SettingManager.getInstance(context).getColorGroup3());

    }

    /**
     * Set background color for toolbar in schedule
     *
     * @param view
     * @param context
     */
    @Override
    public void setColorBackgroundForToolbarSchedule(View view, Context context) {
        view.setBackgroundColor(SettingManager.getInstance(context).getColorGroup6());
    }

    /**
     * Set background color and tab indicator color
     *
     * @param view
     * @param context
     */
    @Override
    public void setTabBackgroundColor(TabLayout view, Context context) {
        // The tab indicator has its own setting rather than one of the color groups.
        int color = SettingManager.getInstance(context).getColorGroup4();
        int indicator = SettingManager.getInstance(context).getCustomTabIndicator();
        view.setBackgroundColor(color);
        view.setSelectedTabIndicatorColor(indicator);
    }

    /**
     * Set text color for tab normal mode and selected mode
     *
     * @param view
     * @param context
     */
    @Override
    public void setTextColorForTab(TabLayout view, Context context) {
        SettingManager tSettingManager = SettingManager.getInstance(context);
        view.setTabTextColors(tSettingManager.getCustomTextNormalTab(), tSettingManager.getColorGroup3());
    }


    /**
     * Set color for background expanded notification bar
     *
     * @param remoteViews
     * @param context
     */
    @Override
    public void setRichNotificationColor(RemoteViews remoteViews, Context context) {
        // Notifications ignore the custom colors and delegate to the dark or light palette
        // according to the dark-theme setting. A new palette object is created on each call.
        if (SettingManager.getInstance(context).getChangeTheme()) {
            DarkColor darkColor = new DarkColor();
            darkColor.setRichNotificationColor(remoteViews, context);
        } else {
            LightColor lightColor = new LightColor();
            lightColor.setRichNotificationColor(remoteViews, context);
        }
    }


    /**
     * Set color for background notification bar
     *
     * @param remoteViews
     * @param context
     */
    @Override
    public void setNotificationColor(RemoteViews remoteViews, Context context) {
        // Same delegation as for the expanded notification.
        if (SettingManager.getInstance(context).getChangeTheme()) {
            DarkColor darkColor = new DarkColor();
            darkColor.setNotificationColor(remoteViews, context);
        } else {
            LightColor lightColor = new LightColor();
            lightColor.setNotificationColor(remoteViews, context);
        }
    }

    /**
     * Set color for line of items list view
     *
     * @param view
     * @param context
     */
    @Override
    public void setDividerListViewColor(View view, Context context) {
        // Converts 1 dp to pixels and truncates: density 2.75 gives 2 px, and density 0.75 gives 0
        // px, which hides the divider.
        float scale = context.getResources().getDisplayMetrics().density;
        // In dark mode the divider uses group 2; in light mode it uses a fixed resource color, not
        // a custom one.
        if (SettingManager.getInstance(context).getChangeTheme()) {
            ColorDrawable divcolor = new ColorDrawable(SettingManager.getInstance(context).getColorGroup2());
            ((ListView) view).setDivider(divcolor);
            ((ListView) view).setDividerHeight((int) (1.0f * scale));
        } else {
            ColorDrawable divcolor = new ColorDrawable(context.getResources().getColor(R.color.color_divider_listview_light));
            ((ListView) view).setDivider(divcolor);
            ((ListView) view).setDividerHeight((int) (1.0f * scale));
        }
    }

    /**
     * Set color for detail info text
     *
     * @param view
     * @param context
     */
    @Override
    public void setDetailInfoColor(View view, Context context) {
        ((TextView) view).setTextColor(SettingManager.getInstance(context).getColorGroup2());
    }

    /**
     * Set color for message or content dialog
     *
     * @param view
     * @param context
     * @param checkDialog 0 text view, 1 edit text, 2 check box
     */
    @Override
    public void setDetailTextColorDialog(View view, Context context, int checkDialog) {
        // Any value other than 0, 1 or 2 leaves the view unchanged.
        if (checkDialog == 0) {
            ((TextView) view).setTextColor(SettingManager.getInstance(context).getColorGroup2());
        } else if (checkDialog == 1) {
            ((EditText) view).setHintTextColor(SettingManager.getInstance(context).getColorGroup2());
            ((EditText) view).setTextColor(SettingManager.getInstance(context).getColorGroup2());
        } else if (checkDialog == 2) {
            ((CheckBox) view).setTextColor(SettingManager.getInstance(context).getColorGroup2());
        }
    }


    /**
     * set color for footer listview
     *
     * @param view
     * @param context
     */
    @Override
    public void setLastDividerListViewColor(View view, Context context) {
        ((FrameLayout) view).setBackgroundColor(SettingManager.getInstance(context).getColorGroup5());
    }

    /**
     * Set color for text button of MateriaDialog
     *
     * @param view
     * @param context
     */
    @Override
    public void setButtonColorDialog(View view, Context context) {
        ((TextView) view).setTextColor(SettingManager.getInstance(context).getColorButtonMaterialDialog());
        ((TextView) view).setBackgroundResource(R.drawable.dark_state_textview);
    }

    /**
     * set color text detail
     *
     * @param view
     * @param context
     */
    @Override
    public void setDetailTextColor(View view, Context context) {
        ((TextView) view).setTextColor(SettingManager.getInstance(context).getColorGroup2());
    }

    /**
     * set color product list title
     *
     * @param view
     * @param context
     */
    @Override
    public void setProductListTitle(View view, Context context) {
        ((TextView) view).setTextColor(SettingManager.getInstance(context).getColorGroup1());
    }

    /**
     * set color title dialog
     *
     * @param view
     * @param context
     */
    @Override
    public void setTitleTextColorDialog(View view, Context context) {
        ((TextView) view).setTextColor(SettingManager.getInstance(context).getColorGroup1());
    }

    /**
     * Set color for title of toolbar
     *
     * @param view
     * @param context
     */
    @Override
    public void setToolBarTitleTextColor(View view, Context context) {
        ((Toolbar) view).setTitleTextColor(SettingManager.getInstance(context).getColorGroup1());
    }

    @Override
    public int fillColorForIcon(Context context) {
        // Icons are tinted with the detail text color (group 2).
        return SettingManager.getInstance(context).getColorGroup2();
    }
}
