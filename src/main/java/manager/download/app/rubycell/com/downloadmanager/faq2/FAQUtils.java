/*
 * Decides when to pull FAQ entries from Firebase, and holds at most one version listener and one
 * FAQ-node listener at a time. The first check of a day listens on the global version node, whose
 * VersionChangeListener fetches the selected language's node when that number is newer. Later
 * checks on the same day only react to a change of the selected language. Fetched lists come back
 * through FAQDataChangeCallback into updateListFAQData, which saves them in SettingManager and
 * broadcasts the action that FAQBroadcastReceiver listens for. The reference and listener field
 * pairs are shared state that each new fetch replaces.
 */
package manager.download.app.rubycell.com.downloadmanager.faq2;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseUtils;
import manager.download.app.rubycell.com.downloadmanager.faq2.listener.FAQDataChangeCallback;
import manager.download.app.rubycell.com.downloadmanager.faq2.listener.FAQListener;
import manager.download.app.rubycell.com.downloadmanager.faq2.listener.VersionChangeListener;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class FAQUtils {


    /**
     * Also used by FAQDataChangeCallback to build the fallback node key when a language has no
     * entries.
     */
    public static final String LOCALE_US = "en-rUs";
    private static final String FAQ_REFERENCE = "faq";
    private static final String FAQ_VERSION_REFERENCE = "version_faqs";

    private static final String FAQ_LANGUAGE_PREFIX = "faq_";
    private static final String TAG = "FAQUtils";
    /**
     * Index in locale_list treated as US English; it is also the default for the SELECTED_LANGUAGE
     * setting.
     */
    private static final int US_LANGUAGE_INDEX = 1;
    /**
     * getDataIfLanguageChanged compares a stored language version with this value to mean that no
     * version is known for that language.
     */
    public static final int DEFAULT_VERSION_OF_LANGUAGE = -1;
    public static final int DEFAULT_FAQ_VERSION = -1;
    public static final int DEFAULT_FAQ_LANGUAGE = -1;

    /**
     * Created lazily by getInstance; the listener classes reach this same object through
     * getInstance.
     */
    private static FAQUtils instance;
    /**
     * The FAQ node is at faq/<language key>, and the version node is at version_faqs; both stay
     * null until their first fetch.
     */
    private DatabaseReference faqReference;
    private DatabaseReference faqVersionReference;

    private FAQListener faqListener;
    private VersionChangeListener versionListener;

    private FAQUtils() {

    }

    /**
     * FAQBroadcastReceiver matches this same action string before it asks the activity to reload.
     */
    private void sendUpdateListFAQIntent(Context context) {
        Intent i = new Intent();
        i.setAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_LIST_FAQ");
        context.sendBroadcast(i);

    }

    /**
     * Returns true at most once for each date value. For example, if the stored date is 5 and the
     * current date is 6, it saves 6 and returns true; a second call on date 6 finds 6 > 6 false.
     */
    private boolean firstCheckInDay(Context context) {
        SettingManager settingManager = SettingManager.getInstance(context);
        FirebaseUtils firebaseUtils = FirebaseUtils.getInstance(context);
        int currentDate = firebaseUtils.getCurrentDate();

        if (currentDate > settingManager.getLastCheckFAQDate()) {
            settingManager.setLastCheckFAQDate(currentDate);

            return true;
        } else {
            return false;
        }
    }



    /**
     * Decides between a version check, a direct fetch, or nothing, based on the versions stored
     * for the old language and the newly selected language.
     */
    private void getDataIfLanguageChanged(Context context) {
        SettingManager settingManager = SettingManager.getInstance(context);
        int selectedLanguage = ConfigUtils.getIntSetting(context, "SELECTED_LANGUAGE", 1);
        int currentLanguage = settingManager.getFAQLanguage();

        // the same language, nothing to do.
        if (selectedLanguage == currentLanguage) {
            return;
        } else {
            //language changed, update and download current FAQ
            int currentVersionOfLanguage = settingManager.getFAQLanguageVersion(currentLanguage);
            // Example: the old language is at version 3 and the new one is at 1, so the new node
            // is fetched, and version 3 is recorded once it arrives. If the new language is at 3
            // or higher, nothing is fetched.
            int newVersionOfLanguage = settingManager.getFAQLanguageVersion(selectedLanguage);
            // Saved before any fetch starts, because FAQDataChangeCallback captures getFAQLanguage
            // in its constructor and drops results whose language differs.
            settingManager.setFAQLanguage(selectedLanguage);

            if (currentVersionOfLanguage == DEFAULT_VERSION_OF_LANGUAGE) {
                getDataIfVersionChanged(context);
            } else if (newVersionOfLanguage < currentVersionOfLanguage) {
                // getChildLanguageKey reads SELECTED_LANGUAGE again, and that setting now equals
                // selectedLanguage.
                getDataWithNewVersionOfLanguage(context, getChildLanguageKey(context), currentVersionOfLanguage);
            }
        }
    }

    /**
     * Each call detaches the previous listener, attaches a fresh one and replaces the field.
     * removeFireBaseEventListener detaches the latest one.
     */
    private void getDataIfVersionChanged(Context context) {
        // Clearing isAlive first makes the old listener ignore any event that is already on its
        // way.
        if (faqVersionReference != null) {
            versionListener.setIsAlive(false);
            faqVersionReference.removeEventListener(versionListener);
        }
        faqVersionReference = FirebaseDatabase.getInstance().getReference(FAQ_VERSION_REFERENCE);
        versionListener = new VersionChangeListener(context);
        faqVersionReference.addValueEventListener(versionListener);
    }

    public static FAQUtils getInstance() {
        if (instance == null) {
            instance = new FAQUtils();
        }
        return instance;
    }

    /**
     * Example: index 1 gives "faq_en-rUs" whatever locale_list holds at 1, and index 2 gives
     * "faq_" + locales[2]. The setting must be a valid index into locale_list.
     */
    public String getChildLanguageKey(Context context) {
        int selectedLanguage = ConfigUtils.getIntSetting(context, "SELECTED_LANGUAGE", 1);
        CharSequence[] locales = context.getResources().getTextArray(R.array.locale_list);
        String currentLocale = locales[selectedLanguage].toString();

        if (selectedLanguage == US_LANGUAGE_INDEX) {
            currentLocale = LOCALE_US;
        }

        return FAQ_LANGUAGE_PREFIX + currentLocale;
    }

    /**
     * The version is not saved here; FAQDataChangeCallback saves it only when the data arrives and
     * the language still matches.
     */
    public void getDataWithNewVersionOfLanguage(Context context, String childKey, final int version) {
        //Get data with new version
        try {
            if (faqReference != null) {
                faqListener.setIsAlive(false);
                faqReference.removeEventListener(faqListener);
            }
            faqReference = FirebaseDatabase.getInstance().getReference(FAQ_REFERENCE).child(childKey);
            faqListener = new FAQListener(new FAQDataChangeCallback(context, version));
            faqReference.addValueEventListener(faqListener);
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Returns the list SettingManager holds for the current FAQ language, which may be stale until
     * a pending fetch completes.
     */
    public List<FAQ> getListFAQ(Context context) {
        SettingManager settingManager = SettingManager.getInstance(context);

        int language = settingManager.getFAQLanguage();

        return settingManager.getFAQData(language);
    }

    /**
     * Only one path runs per call, so on a day's first check a change of language is handled
     * through the version comparison instead.
     */
    public void notifyUpdateDataFromFireBaseIfNeed(Context context) {
        if (firstCheckInDay(context)) {
            getDataIfVersionChanged(context);
        } else {
            getDataIfLanguageChanged(context);
        }
    }

    /*
    * Call it when not used anymore
    * */
    public void removeFireBaseEventListener() {

        // The fields are left non-null, so a later fetch repeats the removal on these same
        // listener objects before attaching new ones.
        if (faqReference != null) {
            faqListener.setIsAlive(false);
            faqReference.removeEventListener(faqListener);
        }

        if (faqVersionReference != null) {
            versionListener.setIsAlive(false);
            faqVersionReference.removeEventListener(versionListener);
        }
    }

    /**
     * Data is stored before the broadcast so that a receiver which calls getListFAQ sees the new
     * list.
     */
    public void updateListFAQData(Context context, List<FAQ> listData) {
        SettingManager settingManager = SettingManager.getInstance(context);
        settingManager.setFAQData(listData);

        sendUpdateListFAQIntent(context);
    }
}
