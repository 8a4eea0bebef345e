/*
 * Success listener for the restore title query; it passes the MetadataBuffer to
 * handleRestoreQueryResult, which restores from the first match or creates the file.
 */
package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.tasks.OnSuccessListener;

final class RestoreQueryCallback implements OnSuccessListener {
    private final BackupSettingGoogle backupSetting;

    RestoreQueryCallback(BackupSettingGoogle backupSetting) {
        this.backupSetting = backupSetting;
    }

    public final void onSuccess(Object obj) {
        this.backupSetting.handleRestoreQueryResult((MetadataBuffer) obj);
    }
}
