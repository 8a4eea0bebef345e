/*
 * One-method callback; the fully qualified annotation avoids this package's own
 * FunctionalInterface.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

@java.lang.FunctionalInterface
public interface ShowDeleteListener{

    void delete();
}
