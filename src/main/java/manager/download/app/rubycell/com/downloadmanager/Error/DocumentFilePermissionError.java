/*
 * Stateless marker throwable; AdapterUtils.checkEncrypt catches it and shows a permission-error
 * dialog.
 */
package manager.download.app.rubycell.com.downloadmanager.Error;

public class DocumentFilePermissionError extends Error {}
