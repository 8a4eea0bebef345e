package manager.download.app.rubycell.com.downloadmanager.browser.object;

import d.d.d.r.a_2;
import d.d.d.r.b_2;

public class Qualities {

  /**
   * The only field, tagged with the name Audio128.
   */
  @a_2
  @b_2("Audio128")
  private String audio128;

  public String getAudio128() {
    return audio128;
  }

  public void setAudio128(String audio128) {
    this.audio128 = audio128;
  }

}
