/*
 * Deferred action that BackupSettingGoogle runs once, on the next successful connection.
 */
package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

public interface CallbackGoogleConnect {
    void execute();
}
