/*
 * Wraps one private SharedPreferences file named "setting" behind a lazily created singleton and
 * gives typed getter and setter pairs for download, schedule, theme colour, privacy, notification,
 * FAQ and update-prompt options. Each getter passes its own default, so reading a key that was
 * never written returns that default instead of failing. Each setter opens an editor and puts its
 * values; most commit synchronously, and a few use apply. Lists are stored as Gson JSON strings
 * and parsed back through TypeToken types. getAllKeyAndValuePreference and restoreSetting let the
 * whole file be dumped as a map and written back key by key, and isLongType keeps long-valued keys
 * long.
 */
package manager.download.app.rubycell.com.downloadmanager.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import manager.download.app.rubycell.com.downloadmanager.Activities.PrivacySettings;
import manager.download.app.rubycell.com.downloadmanager.Entity.CountUseApp;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Utils.CustomSeekBarUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.object.DownloadSupport;
import manager.download.app.rubycell.com.downloadmanager.browser.object.ProxyList;
import manager.download.app.rubycell.com.downloadmanager.faq2.FAQ;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

public class SettingManager {

    private static final String DEFAULT_COLOR = "ffffffff";
    private static final String DEFAULT_COLOR_WITH_SHARP = "#" + DEFAULT_COLOR;
    private static final String TAG = "SettingManager";
    /**
     * One key shared by setDownloadSpeed, getDownloadSpeed and getRealValueDownloadSpeed, so all
     * three read and write the same stored integer under the same default of 9710000.
     */
    private static final String DOWNLOAD_SPEED = "download_speed";
    /**
     * Created on the first getInstance call and then reused for the life of the process. A Context
     * passed on a later call is ignored.
     */
    private static SettingManager instance;
    /**
     * Opened once in the constructor. Every accessor below reads and writes through this one
     * object, so a value committed by any setter is visible to every getter.
     */
    private SharedPreferences pre;
    /**
     * Exactly the five keys this class writes with putLong. restoreSetting checks this list so
     * that an Integer restored for one of them is widened back to long. A new key written with
     * putLong must be added here, or a restore will store it with putInt and a later getLong on
     * that key throws ClassCastException.
     */
    String[] listKeyWithLongValue = {"LAST_TIME_SHOW_WARNING", "currentTimeSchedule", "minutesSchedule",
            "LAST_DAY_NOTIFY_UPDATE_VERSION", "LAST_IGNORED_UPDATE_VERSION"};


    private SettingManager(Context context) {
        // All keys in this class live in this single file. MODE_PRIVATE limits access to this
        // app's own user ID.
        pre = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static SettingManager getInstance(Context context) {
        // Lazy creation with no locking. The instance is built from whichever Context reaches this
        // line first.
        if (instance == null)
            instance = new SettingManager(context);
        return instance;
    }

    /**
     * Case-insensitive linear scan of listKeyWithLongValue. For example, "minutesschedule" matches
     * "minutesSchedule" and returns true, while "maxSchedule" matches no entry and returns false.
     * A null key throws NullPointerException at equalsIgnoreCase.
     */
    private boolean isLongType(String key) {
        for (int i = 0; i < listKeyWithLongValue.length; i++) {
            if (key.equalsIgnoreCase(listKeyWithLongValue[i])) {
                return true;
            }
        }
        return false;
    }

    public void setNumberShowInterstitial(int value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("number_show_interstitial", value);
        editor.commit();
    }

    /**
     * Returns 1 until setNumberShowInterstitial stores another value under
     * "number_show_interstitial".
     */
    public int getNumberShowInterstitial() {
        return pre.getInt("number_show_interstitial", 1);
    }

    /**
     * Reads the "daySale" key, which is written by setDateShowSale rather than by a method with a
     * matching name. Returns 0 when that key was never set.
     */
    public int getDaySale() {
        return pre.getInt("daySale", 0);
    }

    /**
     * Uses apply, so the new day is in memory at once and reaches disk in the background. A
     * following getDayShowSaleFromTriggerAd call already sees it.
     */
    public void setDayShowSaleFromTriggerAd(int day) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("daySaleFromTriggerAd", day);
        editor.apply();
    }

    /**
     * Off by default. The flag reads true only after setShowDialogSale(true) has been committed.
     */
    public boolean getShowDialogSale() {
        return pre.getBoolean("showDialogSale", false);
    }

    public int getDayShowSaleFromTriggerAd() {
        return pre.getInt("daySaleFromTriggerAd", 0);
    }

    public void setDateShowSale(int daySale) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("daySale", daySale);
        editor.commit();
    }

    public void setShowDialogSale(boolean showDialogSale) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("showDialogSale", showDialogSale);
        editor.commit();
    }

    /**
     * Stored with putLong, and the key is listed in listKeyWithLongValue. It must therefore be
     * read with getLong, as getLastIgnoreVersion does, because getInt on a long value throws
     * ClassCastException.
     */
    public void setLastIgnoreVersion(long timeIgnore) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putLong("LAST_IGNORED_UPDATE_VERSION", timeIgnore);
        editor.commit();
    }

    public long getLastIgnoreVersion() {
        return pre.getLong("LAST_IGNORED_UPDATE_VERSION", 0);
    }

    /**
     * Long key paired with getLastDayNotifyUpdateVersion, which returns 0 until a day is stored.
     * The key is also covered by the long list used in restores.
     */
    public void setLastDayNotifyUpdateVersion(long day) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putLong("LAST_DAY_NOTIFY_UPDATE_VERSION", day);
        editor.commit();
    }

    public long getLastDayNotifyUpdateVersion() {
        return pre.getLong("LAST_DAY_NOTIFY_UPDATE_VERSION", 0);
    }

    /**
     * The navigation bar option reads as enabled until setAutoHideNavigationBar(false) is
     * committed.
     */
    public boolean getAutoHideNavigationBar() {
        return pre.getBoolean("AUTO_HIDE_NAVIGATION_BAR", true);
    }

    public void setAutoHideNavigationBar(boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("AUTO_HIDE_NAVIGATION_BAR", value);
        editor.commit();
    }

    /**
     * Stores the tree URI as plain text. getStringTreeUri returns an empty string when nothing was
     * saved, so callers test for emptiness rather than null.
     */
    public void setStringTreeUri(String stringTreeUri) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("tree_uri", stringTreeUri);
        editor.commit();
    }

    public String getStringTreeUri() {
        return pre.getString("tree_uri", "");
    }

    public void setFirstImportDB(boolean firstImportDB) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("first_import_db", firstImportDB);
        editor.commit();
    }

    /**
     * Defaults to true, so the first import counts as pending until setFirstImportDB(false) is
     * committed.
     */
    public boolean getFirstImportDB() {
        return pre.getBoolean("first_import_db", true);
    }

    /**
     * This setter and getNumberDownloadContinuously are the only methods here that lock on the
     * singleton. A read from another thread therefore waits until an in-progress commit of this
     * key finishes.
     */
    public void setNumberDownloadContinuously(int number) {
        synchronized (this) {
            SharedPreferences.Editor editor = pre.edit();
            editor.putInt("NumberDownloadContinuously", number);
            editor.commit();
        }
    }

    public int getNumberDownloadContinuously() {
        synchronized (this) {
            return pre.getInt("NumberDownloadContinuously", 0);
        }
    }

    public void setTypeRate(int type) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("type_to_rate", type);
        editor.commit();
    }

    /**
     * Returns 0 when setTypeRate has never stored a value.
     */
    public int getTypeRate() {
        return pre.getInt("type_to_rate", 0);
    }

    public void setAutoSendEmail(boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("auto_send_email", value);
        editor.commit();
    }

    public void setDlSendEmail(boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("show_dialog_send_email", value);
        editor.commit();
    }

    /**
     * Both email flags default to false, so neither the dialog nor the automatic sending option is
     * on until its setter stores true.
     */
    public boolean getDlSendEmail() {
        return pre.getBoolean("show_dialog_send_email", false);
    }

    public boolean getAutoSendEmail() {
        return pre.getBoolean("auto_send_email", false);
    }

    public void setAutoResume(boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("auto_resume", value);
        editor.commit();
    }

    /**
     * Auto resume is on by default. The separate retry count comes from getNumAutoResume, which
     * defaults to 3.
     */
    public boolean getAutoResume() {
        return pre.getBoolean("auto_resume", true);
    }

    public void setVersionCode(int versionCode) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("VERSION_CODE", versionCode);
        editor.commit();
    }

    /**
     * Returns the fixed value 20161002 until setVersionCode stores a different code.
     */
    public int getVersionCode() {
        return pre.getInt("VERSION_CODE", 20161002);
    }

    public void setTablet(int isTablet) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("IS_TABLET", isTablet);
        editor.commit();
    }

    /**
     * Returns -1 while setTablet has never run. This lets callers tell "not yet recorded" apart
     * from any other stored value, unless -1 itself was stored.
     */
    public int isTablet() {
        return pre.getInt("IS_TABLET", -1);
    }

    /**
     * The seven setColorGroupN methods each write one colour int under CUSTOM_THEME_GROUP_N. The
     * matching getColorGroupN supplies its own fallback, so a group shows its default only while
     * its key is absent.
     */
    public void setColorGroup1(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_THEME_GROUP_1", colorId);
        editor.commit();
    }

    public void setColorGroup2(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_THEME_GROUP_2", colorId);
        editor.commit();
    }

    public void setColorGroup3(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_THEME_GROUP_3", colorId);
        editor.commit();
    }

    public void setColorGroup4(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_THEME_GROUP_4", colorId);
        editor.commit();
    }

    public void setColorGroup5(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_THEME_GROUP_5", colorId);
        editor.commit();
    }

    public void setColorGroup6(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_THEME_GROUP_6", colorId);
        editor.commit();
    }

    public void setColorGroup7(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_THEME_GROUP_7", colorId);
        editor.commit();
    }

    /**
     * The remaining custom-theme setters store raw colour ints as given. Their getters below
     * convert a hex string through ColorPickerPreference.convertToColorInt only to build the
     * fallback used when the key is absent.
     */
    public void setCustomTextNormalTab(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_TEXT_NORMAL_TAB", colorId);
        editor.commit();
    }

    public void setCustomFABPress(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_FLOATING_BUTTON", colorId);
        editor.commit();
    }

    public void setCustomTabIndicator(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_TAB_INDICATOR", colorId);
        editor.commit();
    }

    public void setDividerList(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_DIVIDER_LIST_VIEW", colorId);
        editor.commit();
    }

    public void setColorButtonMaterialDialog(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_ACCENT", colorId);
        editor.commit();
    }

    public void setBackgroundDialog(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_BACKGROUND_DIALOG", colorId);
        editor.commit();
    }

    public void setCustomProgressError(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_PROGRESS_BACKGROUND_ITEM_ERROR", colorId);
        editor.commit();
    }

    public void setCustomProgressLostNet(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_PROGRESS_BACKGROUND_ITEM_LOST_NET", colorId);
        editor.commit();
    }

    public void setCustomProgressNormal(int colorId) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("CUSTOM_PROGRESS_BACKGROUND_ITEM_NORMAL", colorId);
        editor.commit();
    }

    /**
     * Written with putInt through apply. getLastCheckFAQDate also accepts a long stored under this
     * same key.
     */
    public void setLastCheckFAQDate(int date) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("lastCheckFAQDate", date);
        editor.apply();
    }

    /**
     * getInt throws ClassCastException when "lastCheckFAQDate" holds a long. In that case the
     * catch reads it with getLong and casts to int, which keeps only the low 32 bits of the stored
     * value.
     */
    public int getLastCheckFAQDate() {
        try {
            return pre.getInt("lastCheckFAQDate", 0);
        } catch (Exception e) {
            return (int) pre.getLong("lastCheckFAQDate", 0);
        }
    }

    public void setLanguage(int language) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("SELECTED_LANGUAGE", language);
        editor.commit();
    }

    public int getLanguage() {
        // Language index 1 is returned until setLanguage stores another index.
        return pre.getInt("SELECTED_LANGUAGE", 1);
    }

    /**
     * The fallback colour string is converted on every call, even when a stored value exists,
     * because Java evaluates the default argument before getInt runs.
     */
    public int getCustomTabIndicator() {
        int colorId = pre.getInt("CUSTOM_TAB_INDICATOR", ColorPickerPreference.convertToColorInt("#ffeb3b"));
        return colorId;
    }

    public int getDividerList() {
        int colorId = pre.getInt("CUSTOM_DIVIDER_LIST_VIEW", ColorPickerPreference.convertToColorInt("#20FFFFFF"));
        return colorId;
    }

    public int getCustomProgressError() {
        int colorId = pre.getInt("CUSTOM_PROGRESS_BACKGROUND_ITEM_ERROR", ColorPickerPreference.convertToColorInt("#fdd835"));
        return colorId;
    }

    public int getCustomProgressLostNet() {
        int colorId = pre.getInt("CUSTOM_PROGRESS_BACKGROUND_ITEM_LOST_NET", ColorPickerPreference.convertToColorInt("#ff0000"));
        return colorId;
    }

    public int getCustomFABPress() {
        int colorId = pre.getInt("CUSTOM_FLOATING_BUTTON", ColorPickerPreference.convertToColorInt("#9e9e9e"));
        return colorId;
    }

    public int getCustomProgressNormal() {
        int colorId = pre.getInt("CUSTOM_PROGRESS_BACKGROUND_ITEM_NORMAL", ColorPickerPreference.convertToColorInt("#91ce91"));
        return colorId;
    }

    public int getCustomTextNormalTab() {
        int colorId = pre.getInt("CUSTOM_TEXT_NORMAL_TAB", ColorPickerPreference.convertToColorInt("#96ffffff"));
        return colorId;
    }

    public int getColorGroup4() {
        int colorId = pre.getInt("CUSTOM_THEME_GROUP_4", ColorPickerPreference.convertToColorInt("#009688"));
        return colorId;
    }

    public int getColorGroup3() {
        int colorId = pre.getInt("CUSTOM_THEME_GROUP_3", ColorPickerPreference.convertToColorInt("#ffffffff"));
        return colorId;
    }

    public int getColorGroup2() {
        int colorId = pre.getInt("CUSTOM_THEME_GROUP_2", ColorPickerPreference.convertToColorInt("#8a000000"));
        return colorId;
    }

    public int getColorGroup1() {
        int colorId = pre.getInt("CUSTOM_THEME_GROUP_1", ColorPickerPreference.convertToColorInt("#dc000000"));
        return colorId;
    }

    public int getColorGroup5() {
        int colorId = pre.getInt("CUSTOM_THEME_GROUP_5", ColorPickerPreference.convertToColorInt("#ffffff"));
        return colorId;
    }

    public int getColorGroup6() {
        int colorId = pre.getInt("CUSTOM_THEME_GROUP_6", ColorPickerPreference.convertToColorInt("#f9f9f9"));
        return colorId;
    }

    public int getColorGroup7() {
        int colorId = pre.getInt("CUSTOM_THEME_GROUP_7", ColorPickerPreference.convertToColorInt("#eceff0"));
        return colorId;
    }

    public int getColorButtonMaterialDialog() {
        int color = pre.getInt("CUSTOM_ACCENT", ColorPickerPreference.convertToColorInt("#009586"));
        return color;
    }

    public int getBackgroundDialog() {
        int color = pre.getInt("CUSTOM_BACKGROUND_DIALOG", ColorPickerPreference.convertToColorInt("#fff3f3f3"));
        return color;
    }

    /**
     * Custom theme is off by default. It reads true only after setEnableCustomTheme(true) has been
     * committed.
     */
    public boolean getEnableCustomTheme() {
        return pre.getBoolean("enable_custom_theme", false);
    }

    public void setEnableCustomTheme(boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("enable_custom_theme", value);
        editor.commit();
    }

    /**
     * Any string is stored as given, including an empty one. getDownloadPath falls back to
     * StorageUtils.FILE_ROOT only when the key is absent, not when it holds an empty string.
     */
    public void setDownloadPath(String downloadPath) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("setting_path", downloadPath);
        editor.commit();
    }

    /**
     * Both keys are written in one commit, so storing either open-browser choice also resets
     * NEVER_PROMPT_TO_OPEN_BROWSER to false. That flag has no dedicated getter but can be read
     * through getBooleanSetting, which also defaults to false.
     */
    public void setOpenBrowser(boolean openBrowser) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("setting_open_browser", openBrowser);
        editor.putBoolean("NEVER_PROMPT_TO_OPEN_BROWSER", false);
        editor.commit();
    }

    /**
     * Paired with getAutoReportUrl, which returns true for "setting_auto_send_log" until false is
     * stored.
     */
    public void setAutoReportUrl(boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("setting_auto_send_log", value);
        editor.commit();
    }

    /**
     * Pairs with getHelpTranslate; both use the "help_us_translate" key, which defaults to false.
     */
    public void setHelpTranstate(boolean help) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("help_us_translate", help);
        editor.commit();
    }

    /**
     * Pairs with getBaseTheme, which reads "base_on_theme" with a default of false.
     */
    public void setBaseTheme(boolean baseTheme) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("base_on_theme", baseTheme);
        editor.commit();
    }

    /**
     * Pairs with getDownloadNo, which returns 3 until a different count is stored here.
     */
    public void setDownloadNo(int downloadNo) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("setting_download_no", downloadNo);
        editor.commit();
    }

    public void setActivePassword(boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("ACTIVE_PASSWORD_PRIVACY", value);
        editor.commit();
    }

    public void setEncryptMode(boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("ACTIVE_ENCRYPT_MODE", value);
        editor.commit();
    }

    /**
     * "ACTIVE_PASSWORD_PRIVACY" reads as true until setActivePassword(false) is committed. By
     * contrast, the encrypt-mode flag below defaults to false.
     */
    public boolean getActivePassword() {
        return pre.getBoolean("ACTIVE_PASSWORD_PRIVACY", true);
    }

    public boolean getEncryptMode() {
        return pre.getBoolean("ACTIVE_ENCRYPT_MODE", false);
    }

    /**
     * Stores the string exactly as given. getEncryptPasswordPrivacy later detects a value that
     * does not contain the prefix hash and rewrites it in encoded form, so a plain value saved
     * here is converted on its next read.
     */
    public void setPasswordPrivacy(String password) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("PASSWORD_PRIVACY", password);
        editor.commit();
    }

    public void setFirstUseFragmentAll(boolean firstUse) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("FIRST_USE_FRAGMENT", firstUse);
        editor.commit();
    }

    /**
     * True until setFirstUseFragmentAll(false) is committed.
     */
    public boolean getFirstUseFragmentAll() {
        return pre.getBoolean("FIRST_USE_FRAGMENT", true);
    }

    public void setChangeTheme(boolean changeTheme) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("switch_theme", changeTheme);
        editor.commit();
    }

    public void setChangeDisplay(boolean changeDisplay) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("change_display", changeDisplay);
        editor.commit();
    }

    /**
     * Pairs with getFinishShowCase, which returns 0 when nothing was stored.
     */
    public void setFinishShowCase(int finishShowCase) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("finish_showcase", finishShowCase);
        editor.commit();
    }

    /**
     * Pairs with getIndexStylePassword, which returns style index 0 until another index is stored
     * here.
     */
    public void setIndexStylePassword(int type) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("style_password", type);
        editor.commit();
    }

    /**
     * Copies the char array into a new String and stores it under "PATTERN_PASSWORD".
     * getPatterPass returns "" when nothing is stored. A null array throws NullPointerException in
     * the String constructor.
     */
    public void setPatterPass(char[] array) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("PATTERN_PASSWORD", new String(array));
        editor.commit();
    }

    /**
     * Serialises the whole list into one JSON string, replacing any earlier list. A null list is
     * written as the JSON text null.
     */
    public void setCountNumberUseApp(List<CountUseApp> list) {
        SharedPreferences.Editor editor = pre.edit();
        Gson gson = new Gson();
        String objectListToSave = gson.toJson(list);
        editor.putString("CountUseAppInday", objectListToSave);
        editor.commit();
    }

    /**
     * Returns null when nothing was saved, because the default is null and Gson.fromJson returns
     * null for null input. Unlike getFAQData, this method does not substitute an empty list.
     */
    public List<CountUseApp> getCountNumberUseApp() {
        Type type = new TypeToken<List<CountUseApp>>() {
        }.getType();
        Gson gson = new Gson();
        String json = pre.getString("CountUseAppInday", null);
        return gson.fromJson(json, type);
    }

    /**
     * Same whole-list replacement as setCountNumberUseApp, stored under "ProxyAndPort".
     */
    public void setListProxyAndDomain(List<ProxyList> list) {
        SharedPreferences.Editor editor = pre.edit();

        Gson gson = new Gson();
        String objectListToSave = gson.toJson(list);

        editor.putString("ProxyAndPort", objectListToSave);
        editor.commit();
    }

    /**
     * Returns null when "ProxyAndPort" was never written, for the same reason as
     * getCountNumberUseApp.
     */
    public List<ProxyList> getListProxyAndDomain() {
        Type type = new TypeToken<List<ProxyList>>() {
        }.getType();
        Gson gson = new Gson();
        String json = pre.getString("ProxyAndPort", null);
        return gson.fromJson(json, type);
    }

    /**
     * "minutesSchedule" and "currentTimeSchedule" are long keys listed in listKeyWithLongValue.
     * Both of their getters return 0 when the key is absent.
     */
    public void setMinutesDownloadSchedule(long minutes) {
        SharedPreferences.Editor editor = pre.edit();

        editor.putLong("minutesSchedule", minutes);
        editor.commit();
    }

    /**
     * The value is stored unchanged under "currentTimeSchedule"; this class applies no unit
     * conversion to it.
     */
    public void setCurrentTime(long minutes) {
        SharedPreferences.Editor editor = pre.edit();

        editor.putLong("currentTimeSchedule", minutes);
        editor.commit();
    }

    public long getCurrentTime() {
        return pre.getLong("currentTimeSchedule", 0);
    }

    public long getMinutesDownloadSchedule() {
        return pre.getLong("minutesSchedule", 0);
    }

    /**
     * Both selected-position getters return 0, the first entry, until a position is stored.
     */
    public int getPositionSelectedMinutes() {
        return pre.getInt("positionMinutes", 0);
    }

    public void setPositionSelectedMinutes(int position) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("positionMinutes", position);
        editor.commit();
    }

    public int getPositionSelectedTimeDownload() {
        return pre.getInt("positionScheduleDownload", 0);
    }

    public void setPositionSelectedTimeDownload(int position) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("positionScheduleDownload", position);
        editor.commit();
    }

    /**
     * Paired with getShowFileTypeNotification, whose default for this key is true.
     */
    public void setShowFileTypeNotification(boolean showTypeFile) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("SHOW_FILE_TYPE_ON_NOTIFICATION", showTypeFile);
        editor.commit();
        String settingNotify = "Setting Notification:" + getShowFileTypeNotification();
    }

    public void setShowMultiThreadDownload(boolean showTypeFile) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("SHOW_MULTI_THREAD_DOWNLOADING", showTypeFile);
        editor.commit();
    }

    /**
     * Paired with getShowNotificationPrivate, which defaults to false, so private-file
     * notifications are off until this stores true.
     */
    public void setShowNotificationPrivate(boolean showTypeFile) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("SHOW_NOTIFICATION_PRIVATE_FILE", showTypeFile);
        editor.commit();
    }

    /**
     * Paired with getShowDialogWarningMobileConnection, which defaults to true, so the warning
     * stays on until false is stored here.
     */
    public void setShowDialogWarningMobileConnection(boolean showDialog) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("SHOW_DIALOG_WARNING_MOBILE_CONNECTION", showDialog);
        editor.commit();
    }

    public void setShowAttentionDialogSearchMusicVideoAgain(boolean showOrNot) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("show_attention_dialog_music_video", showOrNot);
        editor.commit();
    }

    /**
     * True by default, so the attention dialog counts as wanted until
     * setShowAttentionDialogSearchMusicVideoAgain(false) is committed.
     */
    public boolean getShowAttentionDialogSearchMusicVideoAgain() {
        return pre.getBoolean("show_attention_dialog_music_video", true);
    }

    public void setSortSchedule(boolean start) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("setSort", start);
        editor.commit();
    }

    /**
     * The "setSort" flag reads false until setSortSchedule(true) is committed.
     */
    public boolean getSortSchedule() {
        return pre.getBoolean("setSort", false);
    }

    /**
     * The default is an empty string. Gson.fromJson returns null for empty input, so this method
     * returns null rather than an empty list when no sorted list was saved.
     */
    public List<TaskUrl> getListAfterSortSchedule() {
        Type type = new TypeToken<List<TaskUrl>>() {
        }.getType();
        Gson gson = new Gson();
        String json = pre.getString("sortSchedule", "");
        List<TaskUrl> listInfo = gson.fromJson(json, type);
        return listInfo;
    }

    /**
     * Replaces the whole list stored under "sortSchedule" with the JSON form of the given list.
     */
    public void setListAfterSortSchedule(List<TaskUrl> list) {
        SharedPreferences.Editor editor = pre.edit();

        Gson gson = new Gson();
        String objectListToSave = gson.toJson(list);

        editor.putString("sortSchedule", objectListToSave);
        editor.commit();
    }

    public void setRepeatWarningExp(boolean repeatExp) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("REPEAT_WARNING", repeatExp);
        editor.commit();
    }

    /**
     * Defaults to true, so the warning repeats until setRepeatWarningExp(false) is stored.
     */
    public boolean getRepeatWarningExp() {
        return pre.getBoolean("REPEAT_WARNING", true);
    }

    /**
     * Date and hour are kept as plain strings with "" as the default. No parsing or format checks
     * happen here.
     */
    public String getDate() {
        return pre.getString("setDate", "");
    }

    public void setDate(String date) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("setDate", date);
        editor.commit();
    }

    public String getHour() {
        return pre.getString("setHour", "");
    }

    public void setHour(String hour) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("setHour", hour);
        editor.commit();
    }

    public int getIndexStylePassword() {
        return pre.getInt("style_password", 0);
    }

    public void setFirstTimeUsedApp(boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("is_first_time_used_app", value);
        editor.commit();
    }

    /**
     * The five list, progress and file-name colour getters share the same fallback string, passed
     * to convertToColorInt when their key is absent.
     */
    public int getBackgroundColorList() {
        return pre.getInt("custom_background_color_list", ColorPickerPreference.convertToColorInt("ffffffff"));
    }

    public void setBackgroundColorList(int color) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("custom_background_color_list", color);
        editor.commit();
    }

    public int getBackgroundColorProgressBar() {
        return pre.getInt("custom_background_color_progress_bar", ColorPickerPreference.convertToColorInt("ffffffff"));
    }

    public void setBackgroundColorProgressBar(int color) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("custom_background_color_progress_bar", color);
        editor.commit();
    }

    public int getColorFileName() {
        return pre.getInt("custom_color_filename", ColorPickerPreference.convertToColorInt("ffffffff"));
    }

    public void setColorFileName(int color) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("custom_color_filename", color);
        editor.commit();
    }

    public int getColorInformation() {
        return pre.getInt("custom_color_information", ColorPickerPreference.convertToColorInt("ffffffff"));
    }

    public void setColorInformation(int color) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("custom_color_information", color);
        editor.commit();
    }

    public int getColorProgressBar() {
        return pre.getInt("custom_color_progress_bar", ColorPickerPreference.convertToColorInt("ffffffff"));
    }

    public void setColorProgressBar(int color) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("custom_color_progress_bar", color);
        editor.commit();
    }

    /**
     * True in two cases: the speed-limit switch is off, which is its default, or the speed equals
     * 9710000. The comparison uses getDownloadSpeed, which is the value after
     * CustomSeekBarUtils.convertNumber, not the raw stored number.
     */
    public boolean isDownloadWithMaxSpeed() {
        return !getEnableDownloadSpeedSettings() || getDownloadSpeed() == 9710000;
    }

    /**
     * Returns 0 when setMaxDownLoadSchedule has never stored a value.
     */
    public int getMaxDownLoadSchedule() {
        return pre.getInt("maxSchedule", 0);
    }

    public void setMaxDownLoadSchedule(int value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("maxSchedule", value);
        editor.commit();
    }

    /**
     * Returns 0 when no request day was recorded.
     */
    public int getDateRequestFireBase() {
        return pre.getInt("dayRequestFirebase", 0);
    }

    public void setDateRequestFireBase(int i) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("dayRequestFirebase", i);
        editor.commit();
    }

    /**
     * Reads the list stored under "faqData" followed by the language number, for example
     * "faqData2" for language 2. An absent or empty value returns a new empty list instead of
     * null.
     */
    public List<FAQ> getFAQData(int language) {
        List<FAQ> faqs = new ArrayList<>();
        Type type = new TypeToken<List<FAQ>>() {
        }.getType();
        Gson gson = new Gson();
        String faqJsonObj = pre.getString("faqData" + language, "");
        if (faqJsonObj.equalsIgnoreCase(""))
            return faqs;
        List<FAQ> faqList = gson.fromJson(faqJsonObj, type);
        return faqList;
    }

    /**
     * The key comes from getFAQLanguage at call time, so setFAQLanguage must run first; otherwise
     * the list lands under "faqData-1". Because setFAQLanguage uses apply, its value is already in
     * memory when this method reads it. Example: setFAQLanguage(2) then setFAQData(list) writes
     * "faqData2", which getFAQData(2) reads back.
     */
    public void setFAQData(List<FAQ> data) {
        Gson gson = new Gson();
        String faqList = gson.toJson(data);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("faqData" + getFAQLanguage(), faqList);
        editor.apply();
    }

    /**
     * Returns -1 when no FAQ language was chosen.
     */
    public int getFAQLanguage() {
        return pre.getInt("faqLanguage", -1);
    }

    public void setFAQLanguage(int index) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("faqLanguage", index);
        editor.apply();
    }

    /**
     * Versions are kept per language under "faqLanguage" plus the index, for example
     * "faqLanguage3". This shares a prefix with the plain "faqLanguage" key read by
     * getFAQLanguage, but the appended index keeps the two keys distinct.
     */
    public void setFAQLanguageVersion(int index, int version) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("faqLanguage" + index, version);
        editor.apply();
    }

    /**
     * Returns -1 when no version was saved for that index, unless -1 itself was stored.
     */
    public int getFAQLanguageVersion(int index) {
        return pre.getInt("faqLanguage" + index, -1);
    }

    /**
     * Returns -1 when setDownloadSupportVersion has never run.
     */
    public int getDownloadSupportVersion() {
        return pre.getInt("downloadSupport", -1);
    }

    public void setDownloadSupportVersion(int index) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("downloadSupport", index);
        editor.commit();
    }

    /**
     * Uses the same empty-list fallback as getFAQData, reading the JSON stored under
     * "parseDownload".
     */
    public List<DownloadSupport> getDownloadSupport() {
        List<DownloadSupport> downloadSupportList = new ArrayList<>();
        Type type = new TypeToken<List<DownloadSupport>>() {
        }.getType();
        Gson gson = new Gson();
        String faqJsonObj = pre.getString("parseDownload", "");
        if (faqJsonObj.equalsIgnoreCase(""))
            return downloadSupportList;
        List<DownloadSupport> download = gson.fromJson(faqJsonObj, type);
        return download;
    }

    /**
     * Replaces the whole list stored under "parseDownload", committing synchronously.
     */
    public void setDownloadSupport(List<DownloadSupport> list) {
        Gson gson = new Gson();
        String countryList = gson.toJson(list);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("parseDownload", countryList);
        editor.commit();
    }

    public boolean getBaseTheme() {
        return pre.getBoolean("base_on_theme", false);
    }

    /**
     * Returns 1 when no speed number was stored.
     */
    public int getSpeedNo() {
        return pre.getInt("setting_speed_no", 1);
    }

    public void setSpeedNo(int speedNo) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("setting_speed_no", speedNo);
        editor.commit();
    }

    /**
     * Falls back to StorageUtils.FILE_ROOT only when "setting_path" is absent. A stored empty
     * string is returned as is.
     */
    public String getDownloadPath() {
        return pre.getString("setting_path", StorageUtils.FILE_ROOT);
    }

    public boolean getOpenBrowser() {
        return pre.getBoolean("setting_open_browser", false);
    }

    public boolean getAutoReportUrl() {
        return pre.getBoolean("setting_auto_send_log", true);
    }

    public String getPatterPass() {
        return pre.getString("PATTERN_PASSWORD", "");
    }

    /**
     * Defaults to true until setWifiSchedule(false) is committed.
     */
    public boolean getWifiSchedule() {
        return pre.getBoolean("setting_wifi_schedule", true);
    }

    /**
     * Returns 8 until setPartNo stores another count.
     */
    public int getPartNo() {
        return pre.getInt("setting_part_no", 8);
    }

    public void setPartNo(int part) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("setting_part_no", part);
        editor.commit();
    }

    public int getDownloadNo() {
        return pre.getInt("setting_download_no", 3);
    }

    /**
     * Defaults to true; setNotiPermission further down writes this key.
     */
    public boolean getNotiPermission() {
        return pre.getBoolean("setting_noti_permission", true);
    }

    public boolean getHelpTranslate() {
        return pre.getBoolean("help_us_translate", false);
    }

    /**
     * Returns false until setTutorialState(true) is committed.
     */
    public boolean getTutorialState() {
        return pre.getBoolean("setting_tutorial_state", false);
    }

    public void setTutorialState(boolean tutorialState) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("setting_tutorial_state", tutorialState);
        editor.commit();
    }

    public int getFinishShowCase() {
        return pre.getInt("finish_showcase", 0);
    }

    /**
     * Defaults to false, so the vibrate option is off until setVibraPermission(true) stores true.
     */
    public boolean getVibraPermission() {
        return pre.getBoolean("setting_vibra_permission", false);
    }

    public void setVibraPermission(boolean vibraPermission) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("setting_vibra_permission", vibraPermission);
        editor.commit();
    }

    public void setWifiPermission(boolean wifiPermission) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("setting_wifi_permission", wifiPermission);
        editor.commit();
    }

    /**
     * Generic access by key for flags that have no dedicated accessor. getBooleanSetting returns
     * false for any absent key, and, as with any getBoolean call, throws ClassCastException if the
     * key holds a non-boolean.
     */
    public void setBooleanSetting(String key, boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBooleanSetting(String key) {
        return pre.getBoolean(key, false);
    }

    /**
     * Defaults to true, unlike most flags in this class.
     */
    public boolean getWifiPermission() {
        return pre.getBoolean("setting_wifi_permission", true);
    }

    /**
     * Completion notification is on by default.
     */
    public boolean getNotiComplete() {
        return pre.getBoolean("setting_noti_complete", true);
    }

    public void setNotiComplete(boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("setting_noti_complete", value);
        editor.commit();
    }

    public void setNumAutoResume(int value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("num_auto_resume", value);
        editor.commit();
    }

    /**
     * Returns 3 until setNumAutoResume stores another count.
     */
    public int getNumAutoResume() {
        return pre.getInt("num_auto_resume", 3);
    }

    public void setLaterOptionChargeDialogNotifyUpdate(int day) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("OPTION_LATER_CHARGE_DIALOG_NOTIFY_UPDATE", day);
        editor.commit();
    }

    /**
     * Returns 3 when no later option was stored.
     */
    public int getLaterOptionChargeDialogNotifyUpdate() {
        return pre.getInt("OPTION_LATER_CHARGE_DIALOG_NOTIFY_UPDATE", 3);
    }

    public void setNotiPermission(boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("setting_noti_permission", value);
        editor.commit();
    }

    public void setWifiSchedule(boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("setting_wifi_schedule", value);
        editor.commit();
    }

    public void setWifiOffAfterDownloaded(boolean enable) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("wifi_auto_off_when_download_finished", enable);
        editor.commit();
    }

    public boolean getWifiOffAfterDownloaded() {
        // Off by default, so Wi-Fi is left alone after downloads until
        // setWifiOffAfterDownloaded(true) is committed.
        return pre.getBoolean("wifi_auto_off_when_download_finished", false);
    }

    /**
     * Stores the raw number as given. getDownloadSpeed converts it on read, while
     * getRealValueDownloadSpeed returns it unchanged.
     */
    public void setDownloadSpeed(int downloadSpeed) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt(DOWNLOAD_SPEED, downloadSpeed);
        editor.commit();
    }

    /**
     * Passes the stored value, or 9710000 when the key is absent, through
     * CustomSeekBarUtils.convertNumber before returning it.
     */
    public int getDownloadSpeed() {
        return CustomSeekBarUtils.convertNumber(pre.getInt(DOWNLOAD_SPEED, 9710000));

    }

    public int getRealValueDownloadSpeed() {
        return pre.getInt(DOWNLOAD_SPEED, 9710000);
    }

    public void setEnableDownloadSpeedSettings(boolean value) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("enable_download_speed", value);
        editor.commit();
    }

    /**
     * Off by default, which makes isDownloadWithMaxSpeed return true whatever speed is stored.
     */
    public boolean getEnableDownloadSpeedSettings() {
        return pre.getBoolean("enable_download_speed", false);
    }

    public boolean getChangeDisplay() {
        return pre.getBoolean("change_display", false);
    }

    public boolean getFirstCustomTheme() {
        // True until setFirstCustomTheme(false) is committed.
        return pre.getBoolean("first_custom_theme", true);
    }

    public void setFirstCustomTheme(boolean isFirst) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("first_custom_theme", isFirst);
        editor.commit();
    }

    public boolean getFirstTimeUsedApp() {
        return pre.getBoolean("is_first_time_used_app", true);
    }

    public boolean getChangeTheme() {
        return pre.getBoolean("switch_theme", false);
    }

    public boolean getEnablePauseWhenLowBattery() {
        // Low-battery pause is off by default.
        return pre.getBoolean("auto_pause_download_when_low_battery", false);
    }

    public void setEnablePauseWhenLowBattery(boolean enable) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("auto_pause_download_when_low_battery", enable);
        editor.commit();
    }

    public boolean getEnableAutoResumeDownloadJobSchedule() {
        // On by default, so the job-scheduler resume is enabled until false is stored.
        return pre.getBoolean("auto_resume_jobscheduler", true);
    }

    public void setEnableAutoResumeDownloadJobSchedule(boolean enable) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("auto_resume_jobscheduler", enable);
        editor.commit();
    }

    public boolean getShowNotificationPublic() {
        // Public notifications show by default.
        return pre.getBoolean("show_notification_public", true);
    }

    public void setShowNotificationPublic(boolean enable) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("show_notification_public", enable);
        editor.commit();
    }

    public boolean getShowDialogWarningMobileConnection() {
        return pre.getBoolean("SHOW_DIALOG_WARNING_MOBILE_CONNECTION", true);
    }

    public boolean getShowFileTypeNotification() {
        return pre.getBoolean("SHOW_FILE_TYPE_ON_NOTIFICATION", true);
    }

    public boolean getShowMultiThreadDownload() {
        return pre.getBoolean("SHOW_MULTI_THREAD_DOWNLOADING", true);
    }

    /**
     * Long key with a default of 0. The setter below writes it with putLong, and the key is
     * covered by listKeyWithLongValue for restores.
     */
    public long getLastTimeShowWarning() {
        return pre.getLong("LAST_TIME_SHOW_WARNING", 0);
    }

    public void setLastTimeShowWarning(long time) {
        SharedPreferences.Editor editor = pre.edit();
        editor.putLong("LAST_TIME_SHOW_WARNING", time);
        editor.commit();
    }

    public boolean getShowNotificationPrivate() {
        return pre.getBoolean("SHOW_NOTIFICATION_PRIVATE_FILE", false);
    }

    /**
     * Builds the encoded form of an empty password, which is the prefix hash followed by the hash
     * of "", and compares it case-insensitively with the stored value. The stored value is read
     * through getEncryptPasswordPrivacy, so a plain password still on disk is encoded and
     * committed before the comparison.
     */
    public boolean checkPasswordNotChanged() {
        String passwordTemp = "";
        String passwordEncrypt = PrivacySettings.encryptMd5("passwordDefaultOfSampleMaker") + PrivacySettings.encryptMd5(passwordTemp);
        String passwordGetFromSP = getEncryptPasswordPrivacy();
        if (passwordEncrypt.equalsIgnoreCase(passwordGetFromSP)) {
            return true;
        }
        return false;
    }

    /**
     * A getter with a side effect. When the stored text does not contain the prefix hash, it is
     * treated as plain, encoded and committed; the key is then read again so the encoded value is
     * returned. An absent key is read as "" and goes through the same check.
     */
    public String getEncryptPasswordPrivacy() {
        String password = pre.getString("PASSWORD_PRIVACY", "");
        if (!checkPasswordEncrypted(password)) {
            encryptPasswordAndSave(password);
        }
        return pre.getString("PASSWORD_PRIVACY", "");
    }

    /**
     * Lowercases both sides and tests containment rather than a prefix match, so the prefix hash
     * appearing anywhere in the stored text counts as encoded.
     */
    public boolean checkPasswordEncrypted(String password) {
        return password.toLowerCase().contains(PrivacySettings.encryptMd5("passwordDefaultOfSampleMaker").toLowerCase());
    }

    /**
     * The encoded form is encryptMd5 of the fixed prefix string followed by encryptMd5 of the
     * password. setPasswordPrivacy commits it synchronously, replacing the stored value.
     */
    public void encryptPasswordAndSave(String password) {
        String passwordEncrypt = PrivacySettings.encryptMd5("passwordDefaultOfSampleMaker") + PrivacySettings.encryptMd5(password);

        setPasswordPrivacy(passwordEncrypt);
    }

    /**
     * Returns the preferences object shared by every accessor in this class.
     */
    public SharedPreferences getSharedPreferences(Context context) {
        if (pre == null) {
            getInstance(context);
        }
        return pre;
    }

    /**
     * The cast is unchecked. Values keep their stored runtime types, such as Integer, Long,
     * Boolean, Float, String or a Set of strings, which is what restoreSetting dispatches on.
     */
    public Map<String, Object> getAllKeyAndValuePreference() {
        return (Map<String, Object>) pre.getAll();
    }

    /**
     * Writes one entry back according to its runtime type and commits it on its own, so restoring
     * a whole map commits once per key. Boolean, Float and String go to their matching put
     * methods. A value of any other type, such as a Set, is not written, and a null value throws
     * NullPointerException at getClass.
     */
    public void restoreSetting(String key, Object value) {
        SharedPreferences.Editor editor = pre.edit();
        if (value.getClass().equals(Integer.class) || value.getClass().equals(Long.class)) {
            // Keys that hold long values are stored as long even when restored from an Integer
            if (isLongType(key)) {
                // Example: restoring ("LAST_TIME_SHOW_WARNING", Integer 500) widens 500 to 500L,
                // so the getLong call in getLastTimeShowWarning finds a long.
                if (value.getClass().equals(Integer.class)) {
                    int i = (Integer) value;
                    Long l = new Long(i);
                    editor.putLong(key, l);
                } else {
                    editor.putLong(key, (Long) value);
                }
            } else{
                editor.putInt(key, (Integer) value);
            }
        } else if (value.getClass().equals(Boolean.class)) {
            // Booleans are written back unchanged whatever the key, since no boolean key needs a
            // type adjustment.
            editor.putBoolean(key, (Boolean) value);
        } else if (value.getClass().equals(Float.class)) {
            editor.putFloat(key, (Float) value);
        }else if (value.getClass().equals(String.class)) {
            editor.putString(key, (String) value);
        }
        // Runs even when no branch matched, in which case the edit is empty and commit writes
        // nothing new.
        editor.commit();
    }
}
