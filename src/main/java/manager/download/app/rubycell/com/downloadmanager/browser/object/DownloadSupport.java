/*
 * Data holder for one supported-download entry. GetDownloadSupport stores the remote "pattern" in
 * keyDownload and the "link" in webNameSupport. @IgnoreExtraProperties makes Firebase mapping skip
 * unknown fields.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.object;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class DownloadSupport {
  private String keyDownload;
  private String webNameSupport;

  public String getKeyDownload() {
    return keyDownload;
  }

  public String getWebNameSupport() {
    return webNameSupport;
  }

  public void setKeyDownload(String keyDownload) {
    this.keyDownload = keyDownload;
  }

  public void setWebNameSupport(String webNameSupport) {
    this.webNameSupport = webNameSupport;
  }

}
