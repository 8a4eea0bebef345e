package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

public final class BackupCallback implements d.d.b.b.f.a_2 {

    public final com.google.android.gms.drive.f_2 driveApi;

    public BackupCallback(com.google.android.gms.drive.f_2 driveApi) {
        this.driveApi = driveApi;
    }

    /**
     * Passes the finished task, with the object given at construction, to
     * BackupSettingGoogle.onDriveContentsTask.
     */
    @Override
    public final Object a(d.d.b.b.f.i_2 task) {
        return BackupSettingGoogle.onDriveContentsTask(driveApi, task);
    }
}
