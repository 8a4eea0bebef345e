/*
 * Process-wide wrapper over the default SharedPreferences that holds backup state: the JSON of the
 * last backup or restore, the day of month of the last backup, a first-use value and the Google
 * login flag. Each getter and setter fetches the preferences afresh. The setters use commit, which
 * writes synchronously, so a value is stored before the call returns.
 */
package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingPrefGoogle {

    // SETTING OF BACKUP VIA GOOGLE ACCOUNT
    private static final String DATA_SETTING = "data_setting";
    private static final String DAY_BACKUP = "day_backup";
    private static final String FIRST_USE_APP = "first_use_app";
    private static final String GOOGLE_DRIVE = "google_drive";

    private static SettingPrefGoogle instance;
    /**
     * Refreshed to the application context on every getInstance call, so no Activity is held here
     * and any caller's context works.
     */
    private static Context mContext;

    public static SettingPrefGoogle getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (instance == null) {
            instance = new SettingPrefGoogle();
        }
        return instance;
    }

    public String getDataSetting() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(DATA_SETTING, "");
    }

    public int getDayBackup() {
        // Holds a day of month from 1 to 31, or the default 0 before any backup has been recorded.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(DAY_BACKUP, 0);
    }

    public int getFirstUseApp() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(FIRST_USE_APP, 0);
    }

    /**
     * The GOOGLE_DRIVE key stores the login flag: false until onConnected first stores true, and
     * false again after logoutGoogle.
     */
    public boolean getLogin() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(GOOGLE_DRIVE, false);
    }

    public void setDataSetting(String dataSetting) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString(DATA_SETTING, dataSetting);
        editor.commit();
    }

    public void setDayBackup(int day) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putInt(DAY_BACKUP, day);
        editor.commit();
    }

    public void setFirstUseApp(int firstUseApp) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putInt(FIRST_USE_APP, firstUseApp);
        editor.commit();
    }

    public void setLogin(boolean isLogin) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(GOOGLE_DRIVE, isLogin);
        editor.commit();
    }
}
