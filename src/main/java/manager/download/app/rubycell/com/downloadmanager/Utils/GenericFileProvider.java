/*
 * Empty FileProvider subclass, giving the provider a class of its own.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
