/*
 * Gson model with one string mapped to the JSON key "Audio128". @Expose keeps it in
 * (de)serialization when Gson requires exposure annotations.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Qualities {

  @Expose
  @SerializedName("Audio128")
  private String audio128;

  public String getAudio128() {
    return audio128;
  }

  public void setAudio128(String audio128) {
    this.audio128 = audio128;
  }

}
