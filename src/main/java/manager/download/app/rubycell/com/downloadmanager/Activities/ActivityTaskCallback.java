/*
 * Holds a BaseActivity and two values captured at construction. When its single callback method
 * runs, it passes both values plus the callback's argument to the activity's continueDriveTask and
 * returns that result unchanged.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import d.d.b.b.f.i_2;

public final class ActivityTaskCallback implements d.d.b.b.f.a_2 {
    public final BaseActivity activity;
    public final i_2 task;
    public final com.google.android.gms.drive.f_2 driveFile;

    public ActivityTaskCallback(BaseActivity activity, i_2 task, com.google.android.gms.drive.f_2 driveFile) {
        this.activity = activity;
        this.task = task;
        this.driveFile = driveFile;
    }

    @Override
    public final Object a(i_2 completedTask) {
        return this.activity.continueDriveTask(this.task, this.driveFile, completedTask);
    }
}
