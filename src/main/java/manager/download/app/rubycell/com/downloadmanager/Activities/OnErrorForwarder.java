/*
 * A stateless shared instance that passes each exception it receives, unchanged, to a static
 * BaseActivity method.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

public final class OnErrorForwarder implements d.d.b.b.f.e_2 {
    public static final OnErrorForwarder instance = new OnErrorForwarder();

    private OnErrorForwarder() {
    }

    @Override
    public final void d(Exception exception) {
        BaseActivity.access$4000(exception);
    }
}
