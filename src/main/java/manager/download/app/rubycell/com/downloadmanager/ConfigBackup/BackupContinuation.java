/*
 * Continuation for the backup path when no SettingADA file exists yet. It waits for the
 * root-folder task and writes the encrypted preference JSON into freshly created DriveContents. It
 * then asks Drive to create a starred text file in the root folder. Like BackupCallback, it
 * records the unencrypted JSON in SettingPrefGoogle for later change detection.
 */
package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

final class BackupContinuation implements Continuation {
    private final DriveResourceClient driveClient;
    /**
     * Root-folder task started by createFile alongside createContents, so it may still be pending
     * when then is first called.
     */
    private final Task task;

    BackupContinuation(Task task, DriveResourceClient driveClient) {
        this.task = task;
        this.driveClient = driveClient;
    }

    public final Object then(Task task) {
        Activity context = BackupSettingGoogle.context;
        // The root-folder task was started alongside createContents. Its result is read here
        // once it has completed.
        if (!this.task.isComplete()) {
            final Task contentsTask = task;
            // Re-enters then with the same contents task once the folder task finishes, so the
            // second pass takes the path below; the chained task returned here becomes this
            // continuation's result.
            return this.task.continueWithTask(new Continuation() {
                @Override
                public Object then(Task folderTask) {
                    return BackupContinuation.this.then(contentsTask);
                }
            });
        }
        // getResult throws if either task failed, which fails the whole chain and sends it to
        // CreateFileFailureListener.
        DriveFolder driveFolder = (DriveFolder) this.task.getResult();
        DriveContents driveContents = (DriveContents) task.getResult();

        JSONObject settingJson = GlobalUtils.getInstance(context).setPreferenceToJsonObject();
        OutputStream outputStream = driveContents.getOutputStream();
        Writer writer = new OutputStreamWriter(outputStream);
        try {
            String data = settingJson.toString();
            data = GlobalUtils.getInstance(context).encryptData(data);
            writer.write(data);
            writer.close();
        } catch (IOException e) {
            Log.e("BackupSettingGoogle", e.getMessage());
            // A write error ends the chain as failed before any preference is stored or any file
            // is created.
            return Tasks.forException(e);
        }
        SettingPrefGoogle.getInstance(context).setDataSetting(settingJson.toString());
        MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                .setTitle("SettingADA")
                .setMimeType("text/plain")
                .setStarred(true)
                .build();
        return driveClient.createFile(driveFolder, metadataChangeSet, driveContents);
    }
}
