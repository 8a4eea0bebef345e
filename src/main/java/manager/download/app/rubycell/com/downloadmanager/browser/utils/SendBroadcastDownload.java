/*
 * Sends an "add_item_update" broadcast describing a download through one shared instance.
 * getInstance creates that instance on its first call; later calls return it unchanged and ignore
 * their argument.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import android.app.Activity;
import android.content.Intent;

public class SendBroadcastDownload {
  private static final String TAG = "SendBroadcastDownload";
  private static SendBroadcastDownload instance = null;
  Activity context;

  public static SendBroadcastDownload getInstance(Activity context) {
    if (instance == null) {
      instance = new SendBroadcastDownload(context);
    }
    return instance;
  }

  private SendBroadcastDownload(Activity context) {
    this.context = context;
  }

  /**
   * Broadcasts an "add_item_update" intent carrying the download details.
   */
  public void sendBroadCast(String url, String type, String cookie, String songName, String fromUrl) {
    // Locks on the shared instance, so concurrent callers send their broadcasts one at a time.
    synchronized (this) {
      String message = "sendBroadCast: Update Browser" + url;
      Intent intent = new Intent("add_item_update");
      intent.putExtra("url", url);
      intent.putExtra("type", type);
      intent.putExtra("cookie", cookie);
      intent.putExtra("songName", songName);
      intent.putExtra("fromUrl", fromUrl);
      // Setting the package limits delivery to receivers inside this app, using the first Activity
      // ever passed to getInstance.
      intent.setPackage(context.getPackageName());
      context.sendBroadcast(intent);
    }

  }
}
