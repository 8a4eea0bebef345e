/*
 * Captures a BaseActivity and one value at construction. When callback method a receives its
 * argument, it hands the stored value and that argument to continueWithDriveFile and returns the
 * activity's result.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import d.d.b.b.f.i_2;

public final class DriveFileCallback implements d.d.b.b.f.a_2 {



    public final BaseActivity activity;
    public final com.google.android.gms.drive.f_2 driveFile;

    public DriveFileCallback(BaseActivity activity, com.google.android.gms.drive.f_2 driveFile)  {
        this.activity = activity;
        this.driveFile = driveFile;
    }

    @Override
    public final Object a(i_2 task) {
        return this.activity.continueWithDriveFile(this.driveFile, task);
    }

}
