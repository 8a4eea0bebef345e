/*
 * Styles and shows the bottom sheet for a downloading task: it tints the remove, select and
 * properties icons, switches to the dark style when the theme setting is on, and then shows the
 * sheet.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import android.content.Context;

import com.cocosw.bottomsheet.BottomSheet;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class DownloadListenerDownloading {
    private DownloadListenerDownloading() {
    }

    public static void checkDarkTheme(BottomSheet bottomSheet, Context context, SettingManager settingManager) {
        int remove = R.drawable.na_menu_remove;
        int select = R.drawable.na_ic_select;
        int property = R.drawable.na_menu_properties;
        ColorUtils.setColorBottomSheet(bottomSheet, new int[]{remove, select, property}, context);
        // The theme is set on the sheet's context before show() is called.
        if (settingManager.getChangeTheme()) {
            bottomSheet.getContext().setTheme(R.style.Na_BottomSheet_Dialog_Dark);
        }
        bottomSheet.show();
    }
}
