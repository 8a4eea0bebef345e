/*
 * A stateless singleton callback that casts each received object and hands it to a static
 * BaseActivity method. An object of another type throws ClassCastException.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

public final class DriveResultForwarder implements d.d.b.b.f.f_2 {
    public static final DriveResultForwarder instance = new DriveResultForwarder();

    private DriveResultForwarder() {
    }

    @Override
    public final void a(Object object) {
       BaseActivity.access$4100((com.google.android.gms.drive.c_2) object);
    }
}
