/*
 * Callback pair for the two outcomes of a password prompt: correct entry or cancellation.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

public interface ListenerAskPassShowHiddenFiles {

	void correctPass();
	void cancelAsk();
}
