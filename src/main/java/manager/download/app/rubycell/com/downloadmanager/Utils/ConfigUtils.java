/*
 * Keeps the download manager's small settings: ints, longs and strings in a private preferences
 * file named by PREFERENCE_NAME, plus int settings in the app's default shared preferences, which
 * is a separate store. Typed wrappers such as storeSort, storePATH and getDialogDuplicate build a
 * key and pass it to the generic setX and getX helpers, which open the file through getPreferences
 * on each call. Folder paths come back through getString, which falls back to a fixed subfolder of
 * StorageUtils.FILE_ROOT when nothing is stored. changeLanguage swaps the locale of the given
 * context's resources, and sentEmail opens a chooser for a mailto intent.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConfigUtils {
    public static final String PREFERENCE_NAME = "DOWNLOAD_MANAGER";
    public static final String KEY_DIALOG = "dialog";
    public static final String KEY_VIBRA = "vibra";
    public static final String KEY_PATH = "path";
    public static final String KEY_SORT = "sort";
    public static final String KEY_CURRENT_TAB_INDEX = "current_tab_index";
    private static final String TAG = "ConfigUtils";

    private ConfigUtils() {
    }

    /**
     * Every typed getter and setter below reads and writes through this one file, so keys here
     * never clash with names passed to saveIntSetting, which uses the default preferences.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void storeDialogDuplicate(Context ctx, int value) {
        setInt(ctx, KEY_DIALOG, value);
    }

    public static int getDialogDuplicate(Context ctx) {
        return getInt(ctx, KEY_DIALOG);
    }

    public static void storeSort(Context ctx, int value) {
        setInt(ctx, KEY_SORT, value);
    }

    /**
     * The default differs from other ints: an unset sort key reads as 5, not 0.
     */
    public static int getSort(Context ctx) {
        return getIntSort(ctx, KEY_SORT);
    }

    /**
     * commit writes at once and blocks the caller until the value is on disk, so a getInt right
     * after sees the new value.
     */
    public static void setInt(Context ctx, String key, int value) {
        SharedPreferences preferences = getPreferences(ctx);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static int getInt(Context ctx, String key) {
        SharedPreferences preferences = getPreferences(ctx);
        if (preferences != null) {
            return preferences.getInt(key, 0);
        }
        return 0;
    }

    /**
     * Reads 5 when the key is missing, but 0 if no preferences object is returned.
     */
    public static int getIntSort(Context ctx, String key) {
        SharedPreferences preferences = getPreferences(ctx);
        if (preferences != null) {
            return preferences.getInt(key, 5);
        }
        return 0;
    }

    public static void setLong(Context ctx, String key, Long value) {
        SharedPreferences preferences = getPreferences(ctx);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static long getLong(Context ctx, String key) {
        SharedPreferences preferences = getPreferences(ctx);
        if (preferences != null) {
            return preferences.getLong(key, 0);
        }
        return 0;
    }

    /**
     * A missing key reads as 0, so the first call stores byteRead itself; a stored 1000 plus 500
     * becomes 1500.
     */
    public static void addLong(Context ctx, String key, long byteRead) {
        long old = getLong(ctx, key);
        setLong(ctx, key, old + byteRead);
    }

    /**
     * The key is KEY_PATH plus the number, so KEY 3 writes "path3". That is one of the names
     * getString knows, and it supplies that key's default folder.
     */
    public static void storePATH(Context ctx, int KEY, String value){
        setString(ctx, KEY_PATH + KEY, "");
        setString(ctx, KEY_PATH + KEY, value);
    }

    public static String getPATH(Context ctx, int KEY){
        return getString(ctx, KEY_PATH + KEY);
    }

    /**
     * The key is KEY_VIBRA plus the number, for example "vibra2". It is not one of getString's
     * "pathN" names, so getString returns StorageUtils.FILE_ROOT for it.
     */
    public static String getViber(Context ctx, int key){
        return getString(ctx, KEY_VIBRA + key);
    }

    public static void setString(Context ctx, String key, String value) {
        SharedPreferences preferences = getPreferences(ctx);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }
    /**
     * For keys "path1" to "path8", matched without case, it returns the stored string or, if none
     * is stored, that key's default folder. For example, "path3" falls back to FILE_ROOT +
     * "/Music" and "path7" to FILE_ROOT itself. The lookup still uses the caller's own spelling of
     * the key.
     */
    public static String getString(Context ctx, String key) {
        SharedPreferences preferences = getPreferences(ctx);
        String path = StorageUtils.FILE_ROOT;
        List< String> strings = new ArrayList<String>();
        List< String> paths = new ArrayList<String>();
        strings.add("path1");
        strings.add("path2");
        strings.add("path3");
        strings.add("path4");
        strings.add("path5");
        strings.add("path6");
        strings.add("path7");
        strings.add("path8");
        paths.add(path + "/Compressed");
        paths.add(path + "/Documents");
        paths.add(path + "/Music");
        paths.add(path + "/Photo");
        paths.add(path + "/Programs");
        paths.add(path + "/Video");
        paths.add(path);
        paths.add(path + "/.Hidden");
        // The two lists run in parallel: the index of the matched name picks the default path at
        // the same index.
        for (String str: strings){
            if (key.equalsIgnoreCase(str)){
                return preferences.getString(key, paths.get(strings.indexOf(str)));
            }
        }
        // Any other key returns the root folder without reading preferences at all.
        return path;
    }

    /**
     * languageUseApp indexes the R.array.locale_list entries. The locale changes only when the
     * chosen code differs from the configuration's current language.
     */
    public static void changeLanguage(Context context, int languageUseApp) {
        try {
            String[] listLanguages = context.getResources().getStringArray(R.array.locale_list);

            // An index past the end of the array falls back to entry 1 and saves that choice, so
            // the next call starts from a valid index.
            if (languageUseApp >= listLanguages.length) {
                languageUseApp = 1;
                ConfigUtils.saveIntSetting(context, "SELECTED_LANGUAGE", 1);
            }
            String myLanguage = listLanguages[languageUseApp];
            Configuration config = context.getResources().getConfiguration();
            String currLang = "";
            if (!currLang.equals(myLanguage) && !config.locale.getLanguage().equals(myLanguage)) {
                Locale locale;
                // This entry maps to Locale.US. Every other entry is passed to Locale as a bare
                // language code.
                if ("en-rUS".equals(myLanguage)) {
                    locale = Locale.US;
                } else {
                    locale = new Locale(myLanguage);
                }
                Locale.setDefault(locale);
                config.locale = locale;
                // Changes the default locale and this context's resources. Other contexts keep
                // their own configuration until they apply the change too.
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
            // Any failure, such as a missing array or an empty array with index 1, is logged and
            // the locale stays as it was.
            Log.e(TAG, "changeLanguage: ", e);
        }
    }

    // Setting
    public static void saveIntSetting(Context ctx, String name, int value) {
        if (ctx == null) {
            return;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    /**
     * A null context or a missing key returns defaultValue.
     */
    public static int getIntSetting(Context ctx, String name, int defaultValue) {
        if (ctx == null) {
            return defaultValue;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getInt(name, defaultValue);
    }

    /**
     * ACTION_SENDTO with a mailto URI sends the intent only to apps that handle email. The chooser
     * shows title as its heading.
     */
    public static void sentEmail(Context ctx, String email, String subject, String content, String title) {
        Intent email1 = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));
        email1.putExtra(Intent.EXTRA_SUBJECT, subject);
        email1.putExtra(Intent.EXTRA_TEXT, content);
        ctx.startActivity(Intent.createChooser(email1, title));
    }
}
