package manager.download.app.rubycell.com.downloadmanager.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;

/**
 * Sizing shared by the browser's dialogs.
 */
public class BrowserDialog {

    private static final int MAX_WIDTH_DP = 600;
    private static final int PADDING_DP = 16;

    private BrowserDialog() {
    }

    /**
     * Makes a shown dialog as wide as the screen less a margin on each side, but no wider than
     * 600dp, so it does not stretch across a tablet.
     */
    public static void setDialogSize(Context context, Dialog dialog) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = Math.min(Utils.dpToPx(MAX_WIDTH_DP), screenWidth - 2 * Utils.dpToPx(PADDING_DP));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
