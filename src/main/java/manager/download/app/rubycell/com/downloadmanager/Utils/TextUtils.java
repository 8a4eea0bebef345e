/*
 * Treats null and the empty string alike as empty text.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

public class TextUtils {

  private TextUtils() {}

  public static boolean isEmpty(String text){
    return text == null || ("").equals(text);
  }
}
