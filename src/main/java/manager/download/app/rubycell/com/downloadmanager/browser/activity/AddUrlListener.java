/*
 * Single-method callback interface; implementers handle an updateNotification request.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

public interface AddUrlListener {

    void updateNotification();
}
