/*
 * A shared stateless callback that forwards every exception given to d to a static BaseActivity
 * method, different from OnErrorForwarder's.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

public final class OnFailureForwarder implements d.d.b.b.f.e_2 {
    public static final OnFailureForwarder instance = new OnFailureForwarder();

    private OnFailureForwarder() {
    }

    @Override
    public final void d(Exception exception) {
        BaseActivity.access$3900(exception);
    }
}
