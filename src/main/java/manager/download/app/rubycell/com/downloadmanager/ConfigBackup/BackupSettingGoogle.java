/*
 * Singleton that ties a GoogleApiClient for the Drive file scope to Drive resource-client calls
 * that back up and restore the app's settings. Logging in connects the client, and onConnected
 * stores the login flag, broadcasts success and runs any pending CallbackGoogleConnect. A backup
 * queries Drive for a file titled SettingADA, then either overwrites it through BackupCallback or
 * creates it through BackupContinuation. A restore queries the same title and hands the file to
 * RestoreContinuation. The static Activity set in getInstance is shared with those continuations,
 * so each caller must pass a live Activity first.
 */
package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rubycell.apps.internet.download.manager.R;

import org.json.JSONObject;

import java.util.Calendar;

public class BackupSettingGoogle implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String MINE_TYPE = "text/plain";
    private static final String TAG = "BackupSettingGoogle";
    /**
     * Request code given to startResolutionForResult; Android returns it with the result of the
     * resolution screen.
     */
    public static final int CONNECTION_RESULT_RETRY = 2412;

    /**
     * Replaced on every getInstance call, so toasts, broadcasts and the continuations all use the
     * most recently passed Activity.
     */
    static Activity context;
    private static BackupSettingGoogle instance;
    /**
     * Static and built once; setupGoogleDrive leaves it null if the builder throws
     * IllegalStateException, which is why every public method tests for null.
     */
    private static GoogleApiClient googleApiClient;
    /**
     * Day of month captured when the singleton is built and refreshed on every day check, so a
     * long-lived instance compares against the current day.
     */
    private int currentDay;
    /**
     * Action to run on the next onConnected: set for the automatic backup, cleared by a manual
     * login and after it runs.
     */
    private CallbackGoogleConnect callbackGoogleConnect;

    /**
     * Runs under the class lock in getInstance after context has been assigned, which
     * setupGoogleDrive needs for the builder.
     */
    private BackupSettingGoogle() {
        currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        setupGoogleDrive();
    }

    /**
     * Automatic backup entry, run from the connect callback; the Drive query starts only when
     * needBackUp allows it.
     */
    private void backupDataIfNeed() {
        if (needBackUp()) {
            doBackupData();
        }
    }

    /**
     * Opens the existing file for writing and lets BackupCallback write and commit; no listener is
     * attached to the resulting task, and BackupCallback prints any exception it catches.
     */
    private void backupFile(final DriveFile file, DriveResourceClient driveClient) {
        driveClient.openFile(file, DriveFile.MODE_WRITE_ONLY)
                .continueWithTask(new BackupCallback(driveClient));
    }

    /**
     * Despite the names, oldData is the current preferences and newData is the JSON saved at the
     * last backup or restore; a case-insensitive difference means a backup is due.
     */
    private boolean checkDataChanged() {
        JSONObject oldDataSetting = GlobalUtils.getInstance(context).setPreferenceToJsonObject();
        String oldData = oldDataSetting.toString();

        String newData = SettingPrefGoogle.getInstance(context).getDataSetting();
        return !(oldData.equalsIgnoreCase(newData));
    }

    /**
     * Starts getRootFolder and createContents together; BackupContinuation waits for the folder,
     * creates the file, and the shared listeners receive the final result.
     */
    private void createFile(DriveResourceClient driveClient) {
        Task<DriveFolder> rootFolderTask = driveClient.getRootFolder();

        Task<DriveFile> createFileTask = driveClient.createContents()
                .continueWithTask(new BackupContinuation(rootFolderTask, driveClient));

        createFileTask.addOnSuccessListener(DriveFileSuccessListener.instance);
        createFileTask.addOnFailureListener(CreateFileFailureListener.instance);
    }

    /**
     * Today is recorded before the query runs, so even a failed query or write suppresses another
     * automatic backup until the day of month changes.
     */
    private void doBackupData() {
        try {
            currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            SettingPrefGoogle.getInstance(context).setDayBackup(currentDay);
            Query.Builder queryBuilder = new Query.Builder();
            queryBuilder.addFilter(Filters.eq(SearchableField.TITLE, "SettingADA"));
            Query query = queryBuilder.build();

            // Each call builds a Drive client for the last signed-in account; any exception thrown
            // while building or starting the query is logged and reported to Crashlytics instead
            // of propagating.
            Task<MetadataBuffer> queryTask = Drive.getDriveResourceClient(context, getLastSignedInAccount())
                    .query(query);

            queryTask
                    .addOnSuccessListener(new BackupQuerySuccessListener(this))
                    .addOnFailureListener(QueryFailureListener.instance);
        } catch (Exception e) {
            Log.e(TAG, "errorMsg " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Assigns context before creating the instance because the constructor reads it; the lock
     * guards only this assignment and creation, and each later call swaps context for all users.
     */
    public static BackupSettingGoogle getInstance(Activity context) {
        synchronized (BackupSettingGoogle.class) {
            BackupSettingGoogle.context = context;
            if (instance == null) {
                instance = new BackupSettingGoogle();
            }
        }
        return instance;
    }

    private GoogleSignInAccount getLastSignedInAccount() {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    /**
     * The day check runs first, and the JSON comparison runs only when the day allows it, so
     * preferences are not serialized on a day that already had a backup.
     */
    private boolean needBackUp() {
        boolean checkDataBackupAllowed = needBackUpThisDay();
        boolean checkDataChangedAllowed = true;

        if (checkDataBackupAllowed) {
            checkDataChangedAllowed = checkDataChanged();
        }
        return checkDataBackupAllowed && checkDataChangedAllowed;
    }

    /**
     * Compares only the day of month. A backup on the 5th blocks further automatic backups that
     * day but allows one on the 6th, or on the 5th of a later month. The stored default 0 never
     * equals a real day (1 to 31), so the first check passes.
     */
    private boolean needBackUpThisDay() {
        int dayBackup = SettingPrefGoogle.getInstance(context).getDayBackup();
        currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return dayBackup != currentDay;
    }

    private void restore(DriveFile file, DriveResourceClient driveClient) {
        driveClient.openFile(file, DriveFile.MODE_READ_ONLY)
                .continueWithTask(new RestoreContinuation(driveClient));
    }

    /**
     * Does nothing when a client already exists; otherwise it registers this singleton as the
     * connection and failure listener for the static client.
     */
    private void setupGoogleDrive() {
        if (googleApiClient == null) {
            try {
                googleApiClient = new GoogleApiClient.Builder(context)
                        .addScope(Drive.SCOPE_FILE)
                        .addApi(Drive.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            } catch (IllegalStateException ex)
            {
                googleApiClient = null;
            }
        }
    }

    /**
     * A manual backup skips the day and change checks and goes straight to the Drive query, though
     * doBackupData still records today as the backup day.
     */
    public void backupSetting() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            doBackupData();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.not_login_google),
                    Toast.LENGTH_LONG).show();
        }
    }

    public boolean checkConnected() {
        return googleApiClient != null && googleApiClient.isConnected();
    }

    public void disconnectGoogle() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    private final ResultCallback<DriveFolder.DriveFileResult> fileCallback = new
            ResultCallback<DriveFolder.DriveFileResult>() {
                @Override
                public void onResult(DriveFolder.DriveFileResult result) {
                    if (result.getStatus().isSuccess()) {
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.backup_success), Toast.LENGTH_SHORT).show();
                    }
                }
            };

    /**
     * When several files share the title, only the first in the buffer is updated. The buffer is
     * released once either branch has started its asynchronous work, since neither keeps a
     * reference to it.
     */
    public void handleBackupQueryResult(MetadataBuffer metadataBuffer) {
        DriveResourceClient driveClient = Drive.getDriveResourceClient(context, getLastSignedInAccount());

        if (metadataBuffer.getCount() > 0) {
            DriveFile file = metadataBuffer.get(0).getDriveId().asDriveFile();
            backupFile(file, driveClient);
        } else {
            createFile(driveClient);
        }
        metadataBuffer.release();
    }

    /**
     * Restores from the first matching file; when none exists, it creates one from the current
     * preferences through the same path as a first backup.
     */
    public void handleRestoreQueryResult(MetadataBuffer metadataBuffer) {
        DriveResourceClient driveClient = Drive.getDriveResourceClient(context, getLastSignedInAccount());

        if (metadataBuffer.getCount() > 0) {
            DriveFile file = metadataBuffer.get(0).getDriveId().asDriveFile();
            restore(file, driveClient);
        } else {
            createFile(driveClient);
        }
        metadataBuffer.release();
    }
    /**
     * Acts only when the client exists, is idle and the stored login flag is true, so nobody who
     * never logged in or has logged out is prompted; the backup check waits for onConnected.
     */
    public void loginAndBackupGoogleDriveIfNeed() {
        String state = googleApiClient == null ? "loginAndBackupGoogleDriveIfNeed: no client"
                : "loginAndBackupGoogleDriveIfNeed: check " + googleApiClient.isConnecting() + " --- " + googleApiClient.isConnected();

        if (googleApiClient != null) {
            if (!googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
                boolean isLoginned = SettingPrefGoogle.getInstance(context).getLogin();
                if (isLoginned) {
                    callbackGoogleConnect = new CallbackGoogleConnect() {
                        @Override
                        public void execute() {
                            backupDataIfNeed();
                        }
                    };
                    googleApiClient.connect();
                }
            }
        }
    }



    /**
     * Rebuilds the client if an earlier build failed and warns when a connection is already in
     * progress. Otherwise it clears any pending automatic backup, so this connection only logs in.
     */
    public void loginGoogle() {
        String state = googleApiClient == null ? "loginGoogle: no client"
                : "loginGoogle: check " + googleApiClient.isConnected() + " --- " + googleApiClient.isConnected();
        if (googleApiClient == null) {
            setupGoogleDrive();
        }
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            if (googleApiClient.isConnecting()) {
                Toast.makeText(context, context.getResources().getString(R.string.currently_logging), Toast.LENGTH_SHORT).show();
            } else {
                callbackGoogleConnect = null;
                if (googleApiClient != null) {
                    googleApiClient.connect();
                }

            }

        }
    }

    /**
     * Clears the stored flag so loginAndBackupGoogleDriveIfNeed stops reconnecting on later calls.
     */
    public void logoutGoogle() {
        disconnectGoogle();
        SettingPrefGoogle.getInstance(context).setLogin(false);
    }

    @Override
    public void onConnected(Bundle bundle) {

        String state = "onConnected: connected " + callbackGoogleConnect;
        // The flag lets later automatic backups reconnect, and the broadcast goes out on every
        // connection, automatic or manual.
        SettingPrefGoogle.getInstance(context).setLogin(true);
        Intent intent = new Intent("LOGIN_GOOGLE_SUCCESS");
        context.sendBroadcast(intent);

        // Cleared after running, so a later reconnect does not repeat the backup.
        if (callbackGoogleConnect != null) {
            callbackGoogleConnect.execute();
            callbackGoogleConnect = null;
        }
        Toast.makeText(context,
                context.getResources().getString(R.string.login_success),
                Toast.LENGTH_LONG).show();

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        String state = "onConnectionFailed: " + connectionResult.toString();
        // Without a resolution, shows the Play services error dialog if one exists for the code;
        // with one, launches the resolution screen tagged with CONNECTION_RESULT_RETRY.
        if (!connectionResult.hasResolution()) {
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(context, connectionResult.getErrorCode(), 0);
            if (dialog != null) {
                dialog.show();
            }
        } else {
            try {
                connectionResult.startResolutionForResult(context, CONNECTION_RESULT_RETRY);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same title query as a backup, but the result goes to handleRestoreQueryResult and any
     * failure to DriveErrorListener.
     */
    public void restoreSetting() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Query.Builder queryBuilder = new Query.Builder();
            queryBuilder.addFilter(Filters.eq(SearchableField.TITLE, "SettingADA"));
            Query query = queryBuilder.build();

            Task<MetadataBuffer> queryTask = Drive.getDriveResourceClient(context, getLastSignedInAccount())
                    .query(query);

            queryTask
                    .addOnSuccessListener(new RestoreQueryCallback(this))
                    .addOnFailureListener(DriveErrorListener.instance);

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.not_login_google),
                    Toast.LENGTH_LONG).show();
        }
    }
}
