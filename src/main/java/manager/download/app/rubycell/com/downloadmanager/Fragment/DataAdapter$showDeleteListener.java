/*
 * A single-method callback; whoever implements it decides what delete does.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

public interface DataAdapter$showDeleteListener {
    public void delete();
}
