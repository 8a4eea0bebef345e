/*
 * Stateless marker throwable; AdapterUtils.checkEncrypt catches it and shows the need-URI warning.
 */
package manager.download.app.rubycell.com.downloadmanager.Error;

public class TreeUriNotFoundError extends Error {}
