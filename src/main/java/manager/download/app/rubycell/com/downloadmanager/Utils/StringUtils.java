/*
 * Shared string constants used as intent action names, setting and bundle keys, task status labels
 * and sort keys. Values are matched as written, so changing one makes stored or broadcast data
 * that still uses the old text stop matching.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

public class StringUtils {

  private StringUtils() {}

  public static final String TITLE_KEY = "title";
  public static final String TYPE_KEY = "type";
  public static final String VIDEO_TYPE = "video";
  public static final String AUDIO_TYPE = "audio";
  public static final String KEY_BACKUP = "SettingADA";
  public static final String all = "all";
  public static final String error = "erorr";
  /**
   * The status labels are compared by exact text, so each must stay distinct from the others.
   */
  public static final String pausing = "pausing";
  public static final String done = "done";
  public static final String doing = "doing";
  public static final String unknown = "unknown";
  public static final String hidden = "hidden";

  public static final String ACTION_LANGUAGE_CHANGE = "language_change";
  public static final String ACTION_SETTING_CHANGE = "setting_change";

  public static final String ACTION_RESTORE_DATA = "restore_data";

  public static final String SCHEDULER_PAUSING = "scheduler_pausing";
  public static final String schedule = "scheduler";
  public static final String remove = "remove";
  public static final String intentMain = "android.intent.action.MAIN";
  /**
   * batteryLow and key_battery_low hold the same text, so either name matches the same value.
   */
  public static final String batteryLow = "low_battery";
  public static final String key_battery_low = "low_battery";
  /**
   * Each descending sort key is its ascending key followed by "_desc".
   */
  public static final String SORT_NAME = "name";
  public static final String SORT_NAME_DESC = "name_desc";
  public static final String SORT_DATE = "date";
  public static final String SORT_DATE_DESC = "date_desc";
  public static final String SORT_SIZE = "size";
  public static final String SORT_SIZE_DESC = "size_desc";
  public static final String URL_TUTORIAL =
      "https://www.youtube.com/watch?v=ced7iAJ8gAY&feature=youtu.be";
}
