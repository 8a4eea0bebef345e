/*
 * Success listener for the backup title query started in BackupSettingGoogle.doBackupData; it
 * hands the MetadataBuffer to handleBackupQueryResult, which chooses between overwriting and
 * creating the file.
 */
package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.tasks.OnSuccessListener;

final class BackupQuerySuccessListener implements OnSuccessListener {
    private final BackupSettingGoogle backupSetting;

    BackupQuerySuccessListener(BackupSettingGoogle backupSetting) {
        this.backupSetting = backupSetting;
    }

    public final void onSuccess(Object obj) {
        this.backupSetting.handleBackupQueryResult((MetadataBuffer) obj);
    }
}
