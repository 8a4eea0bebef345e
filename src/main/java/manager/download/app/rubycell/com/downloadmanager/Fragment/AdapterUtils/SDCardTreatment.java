/*
 * Decides whether the app must ask for SD card tree access before working on a task, and
 * broadcasts the request for that access. A single lazily created instance keeps the Context from
 * the first getInstance call and uses it for every later check. needURISDCard requires, in order
 * and short-circuiting, a high API level, an inserted card, a task path on the card and no valid
 * saved tree URI.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Utils.GeneralUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RemovableStorageUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class SDCardTreatment {
    private static SDCardTreatment instance;
    private Context context;

    private SDCardTreatment(Context context) {
        this.context = context;
    }

    private boolean checkSDCardFile(Context mContext, TaskBasic itemTask) {
        String pathSd = RemovableStorageUtils.getSdPath(mContext);
        if (pathSd != null) {
            String path = itemTask.getPath();
            // Substring match: the SD root may appear anywhere in the task path, not only as its
            // prefix.
            if(path.contains(pathSd)){
                return true;
            }
        }
        return false;
    }

    private boolean checkValidUriSaved(Context context) {
        Context mContext = context;
        String uriSdCardOriginal = SettingManager.getInstance(mContext).getStringTreeUri();
        // An empty stored URI means none was saved, so this returns false and the task counts as
        // needing a new grant.
        if (!"".equalsIgnoreCase(uriSdCardOriginal)) {
            Uri uriSdCard = Uri.parse(uriSdCardOriginal);
            return RemovableStorageUtils.compareUriAndPathSdCard(uriSdCard, RemovableStorageUtils.getSdPath(context));
        }
        return false;
    }

    private boolean isInsertedSDCard() {
        return  RemovableStorageUtils.isSDCard();
    }

    public static SDCardTreatment getInstance(Context context) {
        // Once the instance exists, later contexts passed here are ignored.
        if (instance == null) {
            instance = new SDCardTreatment(context);
        }
        return instance;
    }

    /**
     * Check if need ask URI following that these conditions:
     * 1. Device supports high API;
     * 2. SD Card inserted;
     * 3. Folder containing this task is on SD card;
     * 4. URI saved is not valid for this SD Card.
     */
    public boolean needURISDCard(TaskBasic taskBasic) {
        if (GeneralUtils.checkIsHighApi()
                && isInsertedSDCard()
                && checkSDCardFile(context,taskBasic)
                && !checkValidUriSaved(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Show SD card Warning
     */
    public void showSDCardWarningIfNeed() {
        // Performs no check of its own; it sends the broadcast on every call.
        Intent intent = new Intent();
        intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_ASK_TREE_URI_AFTER_CLEAR_DATA");
        context.sendBroadcast(intent);
    }

}
