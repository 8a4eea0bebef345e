/*
 * Empty marker annotation with no elements; without @Retention it defaults to class-file
 * retention.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

public @interface FunctionalInterface {
}
