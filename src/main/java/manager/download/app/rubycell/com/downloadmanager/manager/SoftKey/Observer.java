/*
 * Base type for listeners that a ShowingDialogSubject calls back through update.
 */
package manager.download.app.rubycell.com.downloadmanager.manager.SoftKey;

public abstract class Observer {
    protected ShowingDialogSubject showingDialogSubject;

    public abstract void update();
}
