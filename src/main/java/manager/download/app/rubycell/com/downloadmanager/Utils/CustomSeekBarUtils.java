/*
 * Maps a slider position to a byte count in three linear pieces with 1024-based units, clamped
 * between 16 * KB and 9710000.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

public class CustomSeekBarUtils {

  private static final int KB = 1024;
  private static final int MB = 1024 * KB;

  private CustomSeekBarUtils() {

  }

  /**
   * Example: 1 gives 16384, 30 gives 16384 + 2966 * 29 = 102398, 70 gives 102400 + 24260 * 40 =
   * 1072800, 99 gives 1048576 + 8661424 = 9710000; 0 falls below 16384 and is raised to it.
   */
  public static int convertNumber(final int number) {
    // Mapping small range
    int valueKb = 16 * KB;
    if (number <= 30) {
      valueKb = valueKb + 2966 * (number - 1);
    } else if (number <= 70) {
      valueKb = 100 * KB + 24260 * (number - 30);
    } else {
      valueKb = 1 * MB + 8661424 * (number - 70) / 29;
    }

    if (valueKb <= 16 * KB) {
      return 16 * KB;
    }
    return valueKb >= 9710000 ? 9710000 : valueKb;
  }
}
