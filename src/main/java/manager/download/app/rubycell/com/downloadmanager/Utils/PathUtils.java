/*
 * Chooses download folders by file category and sorts paths by storage location. A fixed table
 * maps category names to folder names. getPathForRemoveHiddenFromSuffix looks the URL's extension
 * up in the application database, turns the category into a folder and picks an SD card or the
 * default root. getPathType places a path into one of three storage constants.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.util.HashMap;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;

public class PathUtils {
    public static final int PATH_ON_SDCARD = 1;
    public static final int PATH_ON_INTERNAL_STORAGE_WITH_SD_CARD_ENABLED = 2;
    public static final int PATH_ON_INTERNAL_STORAGE_WITHOUT_SD_CARD = 3;

    /**
     * Maps category names to folder names under the ADA directory; the static block fills it once
     * and later code only reads it.
     */
    private static final HashMap<String, String> pathMap = new HashMap<>();
    //The path to the folder where the file will be downloaded will be e.g. /ADA/Documents

    static {
        pathMap.put("document",  "Documents");
        pathMap.put("video", "Video");
        pathMap.put("audio", "Music");
        pathMap.put("photo", "Photo");
        pathMap.put("program", "Programs");
        pathMap.put("compressed", "Compressed");
    }

    private PathUtils() {
    }

    /**
     * An unknown or null category gives "", which leaves the chosen path ending in "/".
     */
    private static String findCategoryFromDatabase(String cat) {
        if (pathMap.containsKey(cat)) {
            return pathMap.get(cat);
        }
        return "";
    }

    /**
     * Without the app's own Application class there is no database to ask, so FILE_ROOT is
     * returned as is.
     */
    public static String getPathForRemoveHiddenFromSuffix(Context context, String inPath){
        if (context.getApplicationContext() instanceof DownloadManagerApplication) {
            // e.g. for a link to a pdf file the looked-up suffix is "pdf"
            String cat = ((DownloadManagerApplication) context.getApplicationContext()).getDatabase()
                    .getType(NetworkUtils.getExtensionFormUrl(inPath));

            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String sdPath = RemovableStorageUtils.getSdPath(context);
            String finalPath;
            String category = findCategoryFromDatabase(cat);

            // The SD card is chosen only when inPath lies outside the external storage directory
            // and a card path exists; on Lollipop and later such files go to one shared ".Hidden"
            // folder instead of a category folder.
            if (! inPath.contains(filePath) && sdPath != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finalPath = sdPath + "/ADA/.Hidden";
                } else {
                    finalPath = sdPath + "/ADA/" + category;
                }
            } else {
                finalPath = StorageUtils.FILE_ROOT + "/" + category;
            }
            return finalPath;
        } else {
            return StorageUtils.FILE_ROOT;
        }
    }

    /**
     * getSdPath is consulted only after isSDCardPresent holds; the other two constants depend only
     * on where the path starts.
     */
    public static int getPathType(Context context, String path) {
        if (StorageUtils.isSDCardPresent(context)) {

            if (path.startsWith(RemovableStorageUtils.getSdPath(context))) {
                return PATH_ON_SDCARD;
            } else {
                return PATH_ON_INTERNAL_STORAGE_WITH_SD_CARD_ENABLED;
            }
        } else {
            return PATH_ON_INTERNAL_STORAGE_WITHOUT_SD_CARD;
        }
    }
}
