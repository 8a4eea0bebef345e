/*
 * Static helpers for API-level checks, for mapping a storage URI to an SD-card file path and for
 * styling the last divider of a list.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DocumentFileUtils.DocumentFileUtil;

public class GeneralUtils {

    private GeneralUtils() {
    }

    public static boolean checkIsHighApi() {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Splits the URI path at its last ':' into volume part and relative path, keeps the last '/'
     * segment of the volume part, and returns the first SD-card root containing it plus the
     * relative path, or "" when none matches. Example: /tree/ABCD-1234:Download gives /ABCD-1234
     * and Download, so root /storage/ABCD-1234 yields /storage/ABCD-1234/Download. Without ':' the
     * result ends in a bare '/'.
     */
    public static String getFakePath(Uri oldUri) {
        String oldPath = oldUri.getPath();
        int cut = oldPath.lastIndexOf(':');
        String relativePathFromRoot = "";
        if (cut != -1) {
            relativePathFromRoot = oldPath.substring(cut + 1);//get relative path
            oldPath = oldPath.substring(0, cut);//get folder
        }
        cut = oldPath.lastIndexOf('/');
        if (cut != -1) {
            oldPath = oldPath.substring(cut);
        }
        String[] extCardPaths = DocumentFileUtil.getExtSdCardPaths();
        for (String path : extCardPaths) {
            if (path.contains(oldPath)) {
                return path + "/" + relativePathFromRoot;
            }
        }
        return "";
    }

    /**
     * True only for API 19 and 20; 21 and above return false.
     */
    public static boolean isKitkat() {
        int build = Build.VERSION.SDK_INT;
        return build == 19 || build == 20;
    }

    public static boolean isSdkHigherThan(int sdk) {
        return Build.VERSION.SDK_INT > sdk;
    }

    /**
     * A null view is ignored; with zero files the divider frame is hidden, otherwise it is
     * colored.
     */
    public static void lastDividerListItem(int fileNumber, View view, Context context) {
        if (view != null) {
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frame_content);
            if (fileNumber != 0) {
                ColorUtils.getInstance(context).getColorManager().setLastDividerListViewColor(frameLayout, context);
            } else frameLayout.setVisibility(View.GONE);
        }
    }
}
