/*
 * Continuation for the restore path: it reads the file opened read-only in
 * BackupSettingGoogle.restore and decrypts it to the preference JSON, which is stored as the last
 * synced state. The ciphertext then goes to GlobalUtils.restore, and a toast and a broadcast
 * announce success. The contents are discarded because nothing is written back.
 */
package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.rubycell.apps.internet.download.manager.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

final class RestoreContinuation implements Continuation {
    private final DriveResourceClient driveClient;

    RestoreContinuation(DriveResourceClient driveClient) {
        this.driveClient = driveClient;
    }

    public final Object then(Task task) {
        Activity context = BackupSettingGoogle.context;
        DriveContents driveContents = (DriveContents) task.getResult();
        InputStream inputStream = driveContents.getInputStream();
        Task task2 = null;
        try {
            String encrypted = GlobalUtils.getInstance(context).getStringFromInputStream(inputStream);
            // Decryption comes before any state change, so an IOException or
            // GeneralSecurityException here leaves the stored settings untouched.
            String json = AESCrypt.decrypt("AES_KEY_PLACEHOLDER", encrypted);
            SettingPrefGoogle.getInstance(context).setDataSetting(json);
            GlobalUtils.getInstance(context).restore(encrypted);

            Toast.makeText(context, context.getResources()
                    .getString(R.string.restore_success), Toast.LENGTH_LONG).show();
            // On success, the discard task is returned so the chain completes after Drive releases
            // the contents; on either exception, the contents are still discarded but null is
            // returned.
            task2 = this.driveClient.discardContents(driveContents);
            Intent intent = new Intent("restore_setting_google_success");
            context.sendBroadcast(intent);
        } catch (IOException e) {
            this.driveClient.discardContents(driveContents);
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            this.driveClient.discardContents(driveContents);
            e.printStackTrace();
        }
        return task2;
    }
}
