/*
 * Supplies the dark theme of the ColorManager interface. Each method looks up a dark colour or
 * drawable resource through the passed Context and applies it to the given widget, casting the
 * plain View to the widget type it expects. No state is kept between calls apart from the log tag,
 * so methods can be called in any order and repeated; each call overwrites what an earlier one set
 * on the same view. Notification layouts are coloured through RemoteViews by view id. Dialog
 * methods either return a resolved colour for a tag or colour a MaterialDialog.Builder and hand it
 * back for further chaining.
 */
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

public class DarkColor implements ColorManager {
    /**
     * Log entries from this class are tagged with the ColorManager interface's simple name.
     */
    private static final String TAG = ColorManager.class.getSimpleName();

    @Override
    public void setMainBackgroundColor(View view, Context context) {
        // A null view is skipped here; most other setters cast or dereference the view directly,
        // so they need a non-null view of the expected type.
        if (view != null)
            view.setBackgroundColor(context.getResources().getColor(R.color.color_main_background_dark));
    }

    @Override
    public void setBackgroundItemListViewColor(View view, Context context) {
        // The cast makes a ProgressViewBackground a precondition; any other View type throws
        // ClassCastException.
        ProgressViewBackground background = (ProgressViewBackground) view;
        background.setBackgroundColor(context.getResources().getColor(R.color.color_background_item_list_dark));
    }

    @Override
    public void setTextTitleColor(View view, Context context) {
        ((Toolbar) view).setTitleTextColor(context.getResources().getColor(R.color.color_text_big_title_dark));
    }

    @Override
    public void setFileNameColor(View view, Context context) {
        ((TextView) view).setTextColor(context.getResources().getColor(R.color.color_file_name_item_list_dark));
    }

    @Override
    public void setDetailInfoColor(View view, Context context) {
        ((TextView) view).setTextColor(context.getResources().getColor(R.color.color_detail_info_item_list_dark));
    }

    /**
     * The test is exact float equality, so 99.99 still takes the progress colour, with an amount
     * of 0.9999.
     */
    @Override
    public void setProgressDisplayColor(float progress, View view, Context context) {
        // At
        // exactly 100 the bar is drawn in the item background colour, so a finished item shows no
        // bar. The value passed is a fraction, e.g. 45 gives 0.45.
        if (progress != 100) {
            ((ProgressViewBackground) view).setProgressDisplay(context.getResources().getColor(R.color.color_progress_item_list_dark), progress / 100);
        } else {
            ((ProgressViewBackground) view).setProgressDisplay(context.getResources().getColor(R.color.color_background_item_list_dark), progress / 100);
        }
    }

    @Override
    public void setButtonColorDialog(View view, Context context) {
        ((TextView) view).setTextColor(context.getResources().getColor(R.color.color_accent_settings_dark));
        // The state drawable replaces whatever background the button had; the text colour is set
        // separately just before it.
        view.setBackgroundResource(R.drawable.dark_state_textview);
    }

    @Override
    public void setTitleTextColorDialog(View view, Context context) {
        ((TextView) view).setTextColor(context.getResources().getColor(R.color.color_title_text_dialog_dark));
    }

    @Override
    public void setDetailTextColorDialog(View view, Context context, int id) {
        // id picks the widget type: 0 a TextView, 1 an EditText whose hint and typed text both get
        // the detail colour, 2 a CheckBox label. Any other id leaves the view untouched. The view
        // must match the type for its id, or the cast throws ClassCastException.
        switch (id) {
            case 0:
                ((TextView) view).setTextColor(context.getResources().getColor(R.color.color_detail_text_dialog_dark));
                break;
            case 1:
                ((EditText) view).setHintTextColor(context.getResources().getColor(R.color.color_detail_text_dialog_dark));
                ((EditText) view).setTextColor(context.getResources().getColor(R.color.color_detail_text_dialog_dark));
                break;
            case 2:
                ((CheckBox) view).setTextColor(context.getResources().getColor(R.color.color_detail_text_dialog_dark));
                break;
        }

    }

    @Override
    public void setDetailTextColor(View view, Context context) {
        ((TextView) view).setTextColor(context.getResources().getColor(R.color.color_detail_text_dialog_dark));
    }

    @Override
    public void setBackgroundColor(View view, Context context) {
        // Uses the same colour as setMainBackgroundColor but has no null check, so the view must
        // be non-null.
        view.setBackgroundColor(context.getResources().getColor(R.color.color_main_background_dark));
    }

    @Override
    public void setTabBackgroundColor(TabLayout view, Context context) {
        int bgColor = context.getResources().getColor(R.color.color_tab_background_dark);
        int indicatorColor = context.getResources().getColor(R.color.color_tab_indicator_dark);
        // The strip background and the selected-tab indicator both get dark-theme colours in one
        // call.
        view.setBackgroundColor(bgColor);
        view.setSelectedTabIndicatorColor(indicatorColor);
    }

    @Override
    public void setTextColorForTab(TabLayout view, Context context) {
        int textColor = context.getResources().getColor(R.color.color_text_tab_dark);
        int textSelectedColor = context.getResources().getColor(R.color.color_text_active_tab_dark);
        // setTabTextColors takes the normal colour first and the selected colour second, so the
        // active tab uses color_text_active_tab_dark.
        view.setTabTextColors(textColor, textSelectedColor);
    }

    @Override
    public void setButtonSortSchedule(View view, Context context) {
        ((Button) view).setTextColor(context.getResources().getColor(R.color.color_text_active_tab_dark));
    }

    @Override
    public void setColorBackgroundForToolbarSchedule(View view, Context context) {
        view.setBackgroundColor(context.getResources().getColor(R.color.color_toolbar_schedule_dark));
    }

    @Override
    public void setToolBarTitleTextColor(View view, Context context) {
        ((Toolbar) view).setTitleTextColor(context.getResources().getColor(R.color.color_text_primary_settings_dark));
    }

    @Override
    public void setToolBarColor(View view, Context context) {
        view.setBackgroundColor(context.getResources().getColor(R.color.color_title_background_dark));
    }

    @Override
    public void setColorFABMenu(FloatingActionMenu fab, Context context) {
        fab.setMenuButtonColorNormal(context.getResources().getColor(R.color.color_floating_button_dark));
    }

    @Override
    public void setDividerColor(View divider, Context context) {
        divider.setBackgroundColor(context.getResources().getColor(R.color.color_dark_theme_divider));
    }

    @Override
    public void setStatusBarColor(Window window, Context context) {
        // Window.setStatusBarColor exists only from API 21 (Lollipop); on older devices the status
        // bar is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(context.getResources().getColor(R.color.dark_color_action_mode));

        }
    }

    @Override
    public void setProductListTitle(View view, Context context) {
        ((TextView) view).setTextColor(context.getResources().getColor(R.color.color_text_primary_settings_dark));
    }

    @Override
    public void setNotificationColor(RemoteViews notificationView, Context context) {
        // RemoteViews.setInt calls, on the view with the given id, the method named by the
        // ColorUtils constant and passes it the int. Here that int is a resource id (a colour or a
        // drawable) rather than a resolved colour, paired with the setBackgroundResource constant.
        notificationView.setInt(R.id.customNotificationMainLayout, ColorUtils.setBackgroundResource, R.color.color_background_settings_dark);
        notificationView.setInt(R.id.relativeLayoutImageIcon, ColorUtils.setBackgroundResource, R.drawable.custom_notification_shape_dark_theme);
        notificationView.setTextColor(R.id.txtCustomNotificationTitle, context.getResources().getColor(R.color.color_text_primary_settings_dark));
        notificationView.setTextColor(R.id.txtCustomNotificationDetail, context.getResources().getColor(R.color.color_detail_text_dialog_dark));
        notificationView.setTextColor(R.id.txtCustomNotificationDetail2, context.getResources().getColor(R.color.color_detail_text_dialog_dark));
    }

    @Override
    public void setRichNotificationColor(RemoteViews notificationView, Context context) {
        notificationView.setInt(R.id.richNotificationMainLayout, ColorUtils.setBackgroundResource, R.color.color_background_settings_dark);
        notificationView.setInt(R.id.relativeLayoutImageIcon, ColorUtils.setBackgroundResource, R.drawable.custom_notification_shape_dark_theme);
        // Unlike the two calls above, the divider gets a colour already resolved through getColor,
        // paired with the setBackgroundColor constant. The icon frame uses the same
        // relativeLayoutImageIcon id and the same drawable as in setNotificationColor.
        notificationView.setInt(R.id.frame_divider, ColorUtils.setBackgroundColor, context.getResources().getColor(R.color.color_detail_text_dialog_dark));
        notificationView.setTextColor(R.id.title, context.getResources().getColor(R.color.color_text_primary_settings_dark));
        notificationView.setTextColor(R.id.txtActiveDownload, context.getResources().getColor(R.color.color_detail_text_dialog_dark));
        notificationView.setTextColor(R.id.label_pause, context.getResources().getColor(R.color.color_detail_text_dialog_dark));
        notificationView.setTextColor(R.id.label_stop, context.getResources().getColor(R.color.color_detail_text_dialog_dark));

    }

    @Override
    public int setColorContentForMaterialDialog(Context context, String tag) {
        // Tags are compared case-insensitively, so "Title" and "TITLE" both give the title colour.
        // "content" and "item" resolve to the same detail colour. A null tag fails every
        // equalsIgnoreCase test and falls through.
        if ("background".equalsIgnoreCase(tag)) {
            return context.getResources().getColor(R.color.color_background_dialog_dark);
        } else if ("title".equalsIgnoreCase(tag)) {
            return context.getResources().getColor(R.color.color_title_text_dialog_dark);
        } else if ("content".equalsIgnoreCase(tag)) {
            return context.getResources().getColor(R.color.color_detail_text_dialog_dark);
        } else if ("item".equalsIgnoreCase(tag)) {
            return context.getResources().getColor(R.color.color_detail_text_dialog_dark);
        }
        // 0 is returned for an unmatched or null tag; as an ARGB int this is fully transparent
        // black, not a theme colour.
        return 0;
    }


    @Override
    public int fillColorForIcon(Context context) {
        return context.getResources().getColor(R.color.color_fill_icon_dark);
    }

    @Override
    public void setBackgroundColorDialog(View view, Context context) {
        view.setBackgroundColor(context.getResources().getColor(R.color.color_background_dialog_dark));
    }

    @Override
    public MaterialDialog.Builder setColorForMaterialDialog(MaterialDialog.Builder dialog, Context context) {
        // Without an Activity context, including a null one, the builder is returned unchanged and
        // keeps whatever colours it already had.
        if (context == null || !(context instanceof Activity)) {
            return dialog;
        }
        // The calls run in order, so if android.view.WindowManager.BadTokenException is thrown partway, the colours set before it stay
        // applied. The exception is logged, not rethrown.
        try {
            dialog.backgroundColor(context.getResources().getColor(R.color.color_background_dialog_dark))
                    .titleColor(context.getResources().getColor(R.color.color_title_text_dialog_dark))
                    .contentColor(context.getResources().getColor(R.color.color_detail_text_dialog_dark))
                    .itemColor(context.getResources().getColor(R.color.color_detail_text_dialog_dark));
        } catch (android.view.WindowManager.BadTokenException exception) {
            Log.e(TAG, "setColorForMaterialDialog: ", exception);
        }
        return dialog;
    }

    @Override
    public void setBackgroundForExpandableListView(View view, Context context) {
        view.setBackgroundColor(context.getResources().getColor(R.color.color_side_menu_background_dark));
    }

    @Override
    public void setChildSideMenuColor(View textView, View lastDivider, Context context) {
        ((TextView) textView).setTextColor(context.getResources().getColor(R.color.color_text_child_side_menu_background_dark));
        // The trailing divider is painted in the side-menu background colour, the same one
        // setBackgroundForExpandableListView uses, so it merges with the menu.
        lastDivider.setBackgroundColor(context.getResources().getColor(R.color.color_side_menu_background_dark));
    }

    @Override
    public void setParentSideMenuColor(View textView, View lastDivider, Context context) {
        ((TextView) textView).setTextColor(context.getResources().getColor(R.color.color_text_parent_side_menu_background_dark));
        lastDivider.setBackgroundColor(context.getResources().getColor(R.color.color_side_menu_background_dark));
    }

    @Override
    public void setChildPressedSideMenuColor(View textView, View lastDivider, Context context) {
        ((TextView) textView).setTextColor(context.getResources().getColor(R.color.color_text_child_side_menu_background_dark));
        // Only the pressed variant changes the divider, to the pressed colour; the text colour is
        // the same as in setChildSideMenuColor.
        lastDivider.setBackgroundColor(context.getResources().getColor(R.color.color_child_pressed_side_menu_background_dark));
    }

    @Override
    public void setDividerListViewColor(View listview, Context context) {
        // density converts 1dp to pixels and the int cast truncates. At density 2.75 the height is
        // 2px, at 1.5 it is 1px, and at 0.75 it becomes 0.
        final float scale = context.getResources().getDisplayMetrics().density;

        // A new ColorDrawable is built on each call. The height is set after setDivider because
        // setDivider takes the height from the drawable's intrinsic size, and a ColorDrawable has
        // none.
        ColorDrawable sage = new ColorDrawable(context.getResources().getColor(R.color.color_divider_listview_dark));
        ((ListView) listview).setDivider(sage);
        ((ListView) listview).setDividerHeight((int) (1 * scale));
    }

    @Override
    public void setDividerSideMenuColor(View lineView, Context context) {
        ((FrameLayout) lineView).setBackgroundColor(context.getResources().getColor(R.color.color_divider_side_menu_background_dark));
    }

    @Override
    public void setLastDividerListViewColor(View lineView, Context context) {
        ((FrameLayout) lineView).setBackgroundColor(context.getResources().getColor(R.color.color_main_background_dark));
    }

    @Override
    public void setActionBarOrToolbarColor(View view, Context context, ActionBar actionBar) {
        // Either target may be null and is then skipped, so callers can pass only a Toolbar view
        // or only an ActionBar. When both are given, they get the same title background colour.
        if (view != null)
            view.setBackgroundColor(context.getResources().getColor(R.color.color_title_background_dark));
        if (actionBar != null)
            actionBar.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_title_background_dark)));
    }

    @Override
    public void setProgressDisplayColorError(Context context, View view, int code) {
        // code 0 selects the error colour, and every other value, negatives included, selects the
        // lost-network colour. The amount passed is 100f in both branches.
        if (code == 0)
            ((ProgressViewBackground) view).setProgressDisplay(context.getResources().getColor(R.color.color_error_progress_item_list_dark), 100f);
        else
            ((ProgressViewBackground) view).setProgressDisplay(context.getResources().getColor(R.color.color_lost_net_progress_item_list_dark), 100f);
    }
}
