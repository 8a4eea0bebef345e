/*
 * Callback with a single delete method that takes no arguments and returns nothing.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

public interface AllDataAdapter$showDeleteListener
{
    public void delete();
}
