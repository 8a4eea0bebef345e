/*
 * Single-method callback interface whose finishEncrypt takes and returns nothing.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

@manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.FunctionalInterface
public interface CheckEncryptListener {
    void finishEncrypt();
}
