/*
 * Supplies the light theme's colors for the app's UI through the ColorManager interface: action
 * bars, toolbars, tabs, side menu, list rows and dividers, progress bars, dialogs, the status bar,
 * notifications and icon fill. Each method looks up a color resource from the given Context and
 * applies it to the view, builder, window or RemoteViews passed in, or returns it as an int.
 * Methods often cast the incoming View to a concrete widget type, so callers must pass a view of
 * that type or get a ClassCastException. No state is kept between calls apart from the log tag, so
 * calls can happen in any order.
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

public class LightColor implements ColorManager {
    /**
     * The tag takes the interface's simple name, so log lines from this class appear under
     * "ColorManager", not "LightColor".
     */
    private static final String TAG = ColorManager.class.getSimpleName();
    @Override
    public void setColorFABMenu(FloatingActionMenu fab_menu, Context context) {
        fab_menu.setMenuButtonColorNormal(context.getResources().getColor(R.color.color_floating_button_light));
    }

    @Override
    public void setDividerColor(View view, Context context) {
        view.setBackgroundColor(context.getResources().getColor(R.color.line_divider));
    }

    @Override
    public MaterialDialog.Builder setColorForMaterialDialog(MaterialDialog.Builder builder, Context context) {
        // Only an Activity context styles the builder. Any other context, including null, returns
        // the builder untouched. The instanceof check already rejects null, so the null test adds
        // nothing.
        if (context != null && context instanceof Activity) {
            try {
                // The item color reuses the detail-text color, so list items and content text in
                // the dialog look the same. If BadTokenException is thrown here, it is logged and
                // the builder is still returned, possibly only partly styled.
                builder.backgroundColor(context.getResources().getColor(R.color.color_background_dialog_light))
                        .titleColor(context.getResources().getColor(R.color.color_title_text_dialog_light))
                        .contentColor(context.getResources().getColor(R.color.color_detail_text_dialog_light))
                        .itemColor(context.getResources().getColor(
                                R.color.color_detail_text_dialog_light));
            } catch (android.view.WindowManager.BadTokenException e) {
                Log.e(TAG, "setColorForMaterialDialog: ", e);
            }
        }

        return builder;
    }

    @Override
    public int setColorContentForMaterialDialog(Context context, String name) {
        // Names match without regard to case, so "Title" and "TITLE" both pick the title color.
        // "content" and "item" resolve to the same resource.
        if ("background".equalsIgnoreCase(name)) {
            return context.getResources().getColor(R.color.color_background_dialog_light);
        }

        if ("title".equalsIgnoreCase(name)) {
            return context.getResources().getColor(R.color.color_title_text_dialog_light);
        }

        if ("content".equalsIgnoreCase(name)) {
            return context.getResources().getColor(R.color.color_detail_text_dialog_light);
        }

        if ("item".equalsIgnoreCase(name)) {
            return context.getResources().getColor(R.color.color_detail_text_dialog_light);
        }
        // An unknown or null name falls through to 0, which as an ARGB int is fully transparent
        // black, not an error signal.
        return 0;
    }

    @Override
    public void setBackgroundColorDialog(View view, Context context) {
        view.setBackgroundColor(context.getResources().getColor(R.color.color_background_dialog_light));
    }

    @Override
    public void setTitleTextColorDialog(View view, Context context) {
        TextView textview = (TextView) view;
        textview.setTextColor(context.getResources().getColor(R.color.color_title_text_dialog_light));

    }

    @Override
    public void setDetailTextColorDialog(View view, Context context, int view_id) {
        // view_id chooses the widget type to cast to: 0 for TextView, 1 for EditText, 2 for
        // CheckBox. Any other id does nothing, and a view of the wrong type throws
        // ClassCastException.
        if (view_id == 0) {
            TextView textview = (TextView) view;
            textview.setTextColor(context.getResources().getColor(R.color.color_detail_text_dialog_light));
        } else if (view_id == 1) {
            EditText edit_text = (EditText) view;
            // On an EditText, both the hint and the typed text get the same detail color, so the
            // hint stands out only by its own text.
            edit_text.setHintTextColor(context.getResources().getColor(R.color.color_detail_text_dialog_light));
            edit_text.setTextColor(context.getResources().getColor(R.color.color_detail_text_dialog_light));
        } else if (view_id == 2) {
            CheckBox check_box = (CheckBox) view;
            check_box.setTextColor(context.getResources().getColor(R.color.color_detail_text_dialog_light));
        }

    }

    @Override
    public void setStatusBarColor(Window window, Context context) {
        // Window.setStatusBarColor exists only from API 21, so on older devices the status bar
        // keeps its default color.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(context.getResources().getColor(R.color.color_action_mode));
        }
    }

    @Override
    public void setBackgroundForExpandableListView(View view, Context context) {
        view.setBackgroundColor(context.getResources().getColor(R.color.color_side_menu_background_light));
    }

    @Override
    public void setMainBackgroundColor(View view, Context context) {
        // A null view is skipped here. setBackgroundColor below applies the same color with no
        // null check.
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(R.color.color_main_background_light));
        }
    }

    @Override
    public void setDetailTextColor(View view, Context context) {
        TextView textview = (TextView) view;
        textview.setTextColor(context.getResources().getColor(R.color.color_detail_text_dialog_light));
    }

    @Override
    public void setColorBackgroundForToolbarSchedule(View view, Context context) {
        view.setBackgroundColor(context.getResources().getColor(R.color.color_toolbar_schedule_light));
    }

    @Override
    public void setBackgroundItemListViewColor(View view, Context context) {
        ProgressViewBackground progressViewBackground = (ProgressViewBackground) view;
        progressViewBackground.setBackgroundColor(context.getResources().getColor(R.color.color_background_item_list_light));
    }

    @Override
    public void setBackgroundColor(View view, Context context) {
        view.setBackgroundColor(context.getResources().getColor(R.color.color_main_background_light));
    }

    @Override
    public void setButtonColorDialog(View view, Context context) {
        // The cast is to TextView, so a Button or any other TextView subclass is accepted. The
        // color resource used comes from the settings accent set, not the dialog-light set.
        TextView button = (TextView) view;
        button.setTextColor(context.getResources().getColor(R.color.color_accent_settings_dark));
    }

    @Override
    public void setTabBackgroundColor(TabLayout tabLayout, Context context) {
        // Both colors are resolved first, and then the tab strip background and the selected-tab
        // underline are applied together.
        int color_background = context.getResources().getColor(R.color.color_tab_background_light);
        int color_indicator = context.getResources().getColor(R.color.color_tab_indicator_light);
        tabLayout.setBackgroundColor(color_background);
        tabLayout.setSelectedTabIndicatorColor(color_indicator);
    }

    @Override
    public void setTextColorForTab(TabLayout tabLayout, Context context) {
        int color_defaul = context.getResources().getColor(R.color.color_text_tab_light);
        int color_selected = context.getResources().getColor(R.color.color_text_active_tab_light);
        // Sets the normal and selected tab text colors
        tabLayout.setTabTextColors(color_defaul, color_selected);
    }

    @Override
    public void setDividerSideMenuColor(View view, Context context) {
        FrameLayout frame_layout = (FrameLayout) view;
        frame_layout.setBackgroundColor(context.getResources().getColor(R.color.color_divider_side_menu_background_light));
    }

    @Override
    public void setDividerListViewColor(View view, Context context) {

        // density is the pixels-per-dp factor, used below to turn a one-dp divider into pixels.
        float pixel_float = context.getResources().getDisplayMetrics().density;

        ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.color_divider_listview_light));

        ListView listview = (ListView) view;
        listview.setDivider(colorDrawable);
        // The int cast rounds down. A density of 3.0 gives a 3px divider, and 2.625 gives 2px.
        listview.setDividerHeight((int) (1 * pixel_float));
    }

    @Override
    public void setLastDividerListViewColor(View view, Context context) {
        FrameLayout frame_layout = (FrameLayout) view;
        // The last divider is a separate FrameLayout given the list divider color, so it matches
        // the dividers the ListView draws between its rows.
        frame_layout.setBackgroundColor(context.getResources().getColor(R.color.color_divider_listview_light));
    }

    @Override
    public void setParentSideMenuColor(View view_text_view, View view_container, Context context) {
        // Parent and child rows share the same container background. They differ only in text
        // color, while the pressed child row below changes both.
        TextView text_view = (TextView) view_text_view;
        text_view.setTextColor(context.getResources().getColor(R.color.color_text_parent_side_menu_background_light));
        view_container.setBackgroundColor(context.getResources().getColor(R.color.color_side_menu_background_light));
    }

    @Override
    public void setChildSideMenuColor(View view_text_view, View view_container, Context context) {
        TextView text_view = (TextView) view_text_view;
        text_view.setTextColor(context.getResources().getColor(R.color.color_text_child_side_menu_background_light));
        view_container.setBackgroundColor(context.getResources().getColor(R.color.color_side_menu_background_light));
    }

    @Override
    public void setChildPressedSideMenuColor(View view_text_view, View view_container, Context context) {
        TextView text_view = (TextView) view_text_view;
        text_view.setTextColor(context.getResources().getColor(R.color.color_text_child_pressed_side_menu_background_light));
        view_container.setBackgroundColor(context.getResources().getColor(R.color.color_child_pressed_side_menu_background_light));
    }

    @Override
    public void setActionBarOrToolbarColor(View view, Context context, ActionBar actionBar) {
        // Either target can be null. Whichever ones are non-null get the same title background
        // color, so a screen can pass just a toolbar view or just an ActionBar.
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(R.color.color_title_background_light));
        }

        if (actionBar != null) {
            // Sets the action bar background drawable
            actionBar.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_title_background_light)));
        }
    }

    @Override
    public void setDetailInfoColor(View view, Context context){
        TextView textview = (TextView) view;
        textview.setTextColor(context.getResources().getColor(R.color.color_detail_info_item_list_light));
    }

    @Override
    public void setFileNameColor(View view, Context context){
        TextView textview = (TextView) view;
        textview.setTextColor(context.getResources().getColor(R.color.color_file_name_item_list_light));
    }

    @Override
    public void setProgressDisplayColor(float percent, View view, Context context){

        // Percent is on a 0 to 100 scale and is divided by 100 before it reaches the view, so 45f
        // becomes 0.45f. Exactly 100 switches to the item background color, so a finished bar
        // blends into the row.
        if (percent != 100) {
            ProgressViewBackground progressViewBackground = (ProgressViewBackground) view;
            progressViewBackground.setProgressDisplay(context.getResources().getColor(R.color.color_progress_item_list_light),
                    percent/100);
        } else {
            // At exactly 100 the fraction passed is 1.0f, so the whole bar is painted in the row
            // background color rather than the progress color.
            ProgressViewBackground progressViewBackground = (ProgressViewBackground) view;
            progressViewBackground.setProgressDisplay(context.getResources().getColor(R.color.color_background_item_list_light),
                    percent/100);
        }

    }

    @Override
    public void setProgressDisplayColorError(Context context, View view, int error_type) {
        // error_type 0 picks the error color. Any other value, negatives included, picks the
        // lost-network color. Both branches pass the literal 100 instead of a fraction on the
        // 0-to-1 scale that setProgressDisplayColor uses.
        if (error_type == 0){
            ProgressViewBackground progressViewBackground = (ProgressViewBackground) view;
            progressViewBackground.setProgressDisplay(context.getResources().getColor(R.color.color_error_progress_item_list_light),
                    100);
        } else {
            ProgressViewBackground progressViewBackground = (ProgressViewBackground) view;
            progressViewBackground.setProgressDisplay(context.getResources().getColor(R.color.color_lost_net_progress_item_list_light),
                    100);
        }
    }

    @Override
    public void setToolBarColor(View view, Context context){
        // The toolbar background takes the app's main color rather than a light-specific resource.
        view.setBackgroundColor(context.getResources().getColor(R.color.color_app_main));
    }

    @Override
    public void setToolBarTitleTextColor(View view, Context context){
        // The cast requires an androidx Toolbar. A framework Toolbar or plain view throws
        // ClassCastException.
        Toolbar toolbar = (Toolbar) view;
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.color_actionbar_title));
    }

    @Override
    public void setProductListTitle(View view, Context context){
        TextView textview = (TextView) view;
        textview.setTextColor(context.getResources().getColor(R.color.color_file_name_item_list_light));
    }

    @Override
    public void setButtonSortSchedule(View view, Context context){
        // Only Button is accepted here, unlike setButtonColorDialog, which takes any TextView.
        Button button = (Button) view;
        button.setTextColor(context.getResources().getColor(R.color.color_title_text_dialog_light));
    }

    @Override
    public void setTextTitleColor(View view, Context context){
        Toolbar toolbar = (Toolbar) view;
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.color_text_title_light));
    }

    @Override
    public void setNotificationColor(RemoteViews remoteViews, Context context) {
        // RemoteViews.setInt calls the method named by the ColorUtils string on the view when the
        // notification is shown. Here it receives a resource id, not a resolved color, so the
        // color is looked up in the process that draws the notification.
        remoteViews.setInt(R.id.customNotificationMainLayout,ColorUtils.setBackgroundResource, R.color.color_main_background_light);

        remoteViews.setInt(R.id.relativeLayoutImageIcon,
                ColorUtils.setBackgroundResource, R.drawable.custom_notification_shape);

        // Text colors, in contrast, are resolved to ARGB ints in this process before being placed
        // into the RemoteViews.
        remoteViews.setTextColor(R.id.txtCustomNotificationTitle, context.getResources().getColor(R.color.color_title_text_light));

        remoteViews.setTextColor(R.id.txtCustomNotificationDetail, context.getResources().getColor(R.color.color_content_text_light));

        remoteViews.setTextColor(R.id.txtCustomNotificationDetail2, context.getResources().getColor(R.color.color_content_text_light));
    }

    @Override
    public void setRichNotificationColor(RemoteViews remoteViews, Context context) {
        // The rich notification layout needs its own root id, but it shares the icon container id
        // and the drawable shape with the basic notification.
        remoteViews.setInt(R.id.richNotificationMainLayout,ColorUtils.setBackgroundResource, R.color.color_main_background_light);

        remoteViews.setInt(R.id.relativeLayoutImageIcon,
                ColorUtils.setBackgroundResource, R.drawable.custom_notification_shape);

        // The divider uses the ColorUtils.setBackgroundColor method name, so it gets a color value
        // already resolved here, not a resource id like the two calls above.
        remoteViews.setInt(R.id.frame_divider, ColorUtils.setBackgroundColor, context.getResources().getColor(R.color.line_divider));

        remoteViews.setTextColor(R.id.title, context.getResources().getColor(R.color.color_title_text_light));

        remoteViews.setTextColor(R.id.txtActiveDownload, context.getResources().getColor(R.color.color_content_text_light));

        // The pause and stop labels use the same content text color as the active-download line.
        remoteViews.setTextColor(R.id.label_pause, context.getResources().getColor(R.color.color_content_text_light));

        remoteViews.setTextColor(R.id.label_stop, context.getResources().getColor(R.color.color_content_text_light));
    }

    @Override
    public int fillColorForIcon(Context context) {
        // Returns a resolved ARGB int that the caller applies to the icon itself, with no view
        // involved.
        return context.getResources().getColor(R.color.color_fill_icon_light);
    }
}
