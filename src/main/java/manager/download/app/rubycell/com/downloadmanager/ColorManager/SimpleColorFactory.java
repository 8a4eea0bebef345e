/*
 * Declares an empty public class with no members.
 */
package manager.download.app.rubycell.com.downloadmanager.ColorManager;

public class SimpleColorFactory {
}
