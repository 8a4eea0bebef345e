/*
 * Continuation for the backup path when a Drive file titled SettingADA already exists. It receives
 * the write-mode DriveContents opened by BackupSettingGoogle.backupFile and serializes the app
 * preferences to JSON. It encrypts that JSON through GlobalUtils, writes the ciphertext through
 * the contents' file descriptor, and commits it with new metadata. The Activity comes from the
 * static BackupSettingGoogle.context, so BackupSettingGoogle.getInstance must have run first.
 */
package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

import android.app.Activity;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

final class BackupCallback implements Continuation {
    private final DriveResourceClient driveClient;

    BackupCallback(DriveResourceClient driveClient) {
        this.driveClient = driveClient;
    }

    /**
     * Returns the commit task, so the task chained in backupFile completes only once Drive has
     * accepted the new contents or failed to.
     */
    public final Object then(Task task) {
        Activity context = BackupSettingGoogle.context;
        DriveContents driveContents = (DriveContents) task.getResult();
        ParcelFileDescriptor descriptor = driveContents.getParcelFileDescriptor();
        FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor());
        Task commitTask;
        try {
            String data = GlobalUtils.getInstance(context).setPreferenceToJsonObject().toString();
            String encrypted = GlobalUtils.getInstance(context).encryptData(data);
            // skip the existing content before overwriting it
            inputStream.read(new byte[inputStream.available()]);
            // A second stream on the same descriptor; the writer is closed before commitContents
            // so every written byte is flushed before the commit.
            FileOutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor());
            Writer writer = new OutputStreamWriter(outputStream);
            writer.write(encrypted);
            writer.close();
            // Stores the plain JSON, not the ciphertext, because checkDataChanged compares it with
            // freshly serialized preferences to decide whether the next daily backup is needed.
            SettingPrefGoogle.getInstance(context).setDataSetting(data);
            MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                    .setTitle("SettingADA")
                    .setMimeType("text/plain")
                    .build();
            // Commits the new contents to Drive. Any exception above makes this return a failed
            // task instead.
            commitTask = driveClient.commitContents(driveContents, metadataChangeSet);
        } catch (Exception e) {
            e.printStackTrace();
            commitTask = Tasks.forException(e);
        }
        return commitTask;
    }
}
