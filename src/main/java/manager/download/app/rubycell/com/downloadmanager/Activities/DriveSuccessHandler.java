/*
 * Keeps one BaseActivity and forwards each object the callback receives to handleDriveResult. The
 * object is cast first, so an object of another type throws ClassCastException.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import com.google.android.gms.drive.i_2;

public final class DriveSuccessHandler implements d.d.b.b.f.f_2 {



    public final BaseActivity activity;

    public DriveSuccessHandler(BaseActivity activity)  {
        this.activity = activity;
    }

    @Override
    public final void a(Object object) {
        this.activity.handleDriveResult((i_2) object);
    }
}
