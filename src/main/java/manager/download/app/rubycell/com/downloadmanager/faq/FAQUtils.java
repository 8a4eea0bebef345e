/*
 * Singleton that holds the FAQ list, seeded from SettingManager, and keeps it in step with the
 * Firebase database. notifyUpdateDataFromFireBaseIfNeed refreshes only on a new day or a changed
 * language. It registers a version listener on "version_faqs" and an FAQ listener on "faq" plus
 * the language key. Before each new listener is attached, the old one is marked dead and detached,
 * so only the latest delivers. Received lists come back through FAQDataChangeCallback to
 * updateListFAQData, which saves them and broadcasts ACTION_UPDATE_LIST_FAQ for
 * FAQBroadcastReceiver.
 */
package manager.download.app.rubycell.com.downloadmanager.faq;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.database.f_2;
import com.google.firebase.database.h;
import com.google.firebase.database.s;
import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class FAQUtils {
    private static final String TAG = FAQUtils.class.getSimpleName();
    /**
     * Node suffix used for the US language and as the fallback when a language node has no
     * entries.
     */
    static final String LOCALE_US = "en-rUs";
    public static final int DEFAULT_FAQ_VERSION = -1;
    public static final int DEFAULT_FAQ_LANGUAGE = -1;
    private static final String FAQ_LANGUAGE_PREFIX = "faq_";
    private static final String FAQ_REFERENCE = "faq";
    private static final String FAQ_VERSION_REFERENCE = "version_faqs";
    /**
     * Index in locale_list treated as US; it is also the default when no language is selected.
     */
    private static final int US_LANGUAGE_INDEX = 1;

    private static FAQUtils instance;
    private Context context;
    private List<FAQ> data;
    private f_2 faqReference;
    private f_2 faqVersionReference;
    private s listener;
    private s versionListener;

    private FAQUtils(Context context) {
        Log.d(TAG, "FAQUtils: CREATE INSTANCE");
        this.context = context;
        this.data = SettingManager.getInstance(context).getFAQData();
    }

    public static FAQUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FAQUtils(context);
        }
        // The context is replaced on every call, so later broadcasts and settings use the most
        // recent caller's context.
        instance.context = context;
        return instance;
    }

    public void notifyUpdateDataFromFireBaseIfNeed() {
        if (needUpdateFromFireBase()) {
            checkVersionChange();
            createDatabaseReference(getChildLanguageKey());
        }
    }

    void createDatabaseReference(String childLang) {
        try {
            // The old listener is marked dead before detaching, so any call that still reaches it
            // is ignored.
            if (faqReference != null) {
                ((FAQCustomValueEventListener) this.listener).setIsAlive(false);
                faqReference.b(listener);
            }
            faqReference = h.a().a(FAQ_REFERENCE).a(childLang);
            listener = new FAQCustomValueEventListener(new FAQDataChangeCallback(context));
            faqReference.a(listener);
        } catch (IllegalStateException ex) {
            // On failure only a log entry is written.
            Log.d(TAG, "notifyUpdateDataFromFireBaseIfNeed: ", ex);
        }
    }

    private boolean needUpdateFromFireBase() {
        // Short-circuits: on the first check of a day the language test is skipped, so a language
        // change is saved, and triggers another refresh, only on the next call.
        return firstCheckInDay() || checkLanguageChange();
    }

    private boolean firstCheckInDay() {
        boolean result = false;
        int currentDate = FirebaseUtils.getInstance(context).getCurrentDate();
        // Only a strictly later day counts, and that day is saved at once, so one call per day
        // returns true.
        if (currentDate > SettingManager.getInstance(context).getLastCheckFAQDate()) {
            SettingManager.getInstance(context).setLastCheckFAQDate(currentDate);
            result = true;
        }
        return result;
    }

    private boolean checkLanguageChange() {
        boolean result = false;
        int currentLanguage = ConfigUtils.getIntSetting(context, "SELECTED_LANGUAGE", US_LANGUAGE_INDEX);
        if (getSavedFAQLanguage() != currentLanguage) {
            saveFAQLanguage(currentLanguage);
            result = true;
        }
        return result;
    }

    private void checkVersionChange() {
        if (faqVersionReference != null) {
            ((VersionChangeValueListener) this.versionListener).setIsAlive(false);
            faqVersionReference.b(versionListener);
        }
        faqVersionReference = h.a().a(FAQ_VERSION_REFERENCE);
        versionListener = new VersionChangeValueListener(context);
        faqVersionReference.a(versionListener);
    }

    /**
     * Get the child node key for FAQ node in FireBase database
     */
    private String getChildLanguageKey() {
        int currentLanguage = ConfigUtils.getIntSetting(context, "SELECTED_LANGUAGE", US_LANGUAGE_INDEX);
        // Index 1 gives "faq_en-rUs" whatever locale_list holds there; index 2 gives "faq_" plus
        // the entry at index 2.
        String languageArray = context.getResources().getTextArray(R.array.locale_list)[currentLanguage].toString();
        languageArray = currentLanguage == US_LANGUAGE_INDEX ? LOCALE_US : languageArray;
        return FAQ_LANGUAGE_PREFIX + languageArray;
    }

    void updateListFAQData(List<FAQ> newListFAQ) {
        this.data = newListFAQ;
        // Saved so the list survives restarts; the constructor reads it back.
        SettingManager.getInstance(context).setFAQData(newListFAQ);
        sendUpdateListFAQIntent();
    }

    private void sendUpdateListFAQIntent() {
        Intent intent = new Intent();
        intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_LIST_FAQ");
        context.sendBroadcast(intent);
    }

    public List<FAQ> getListFAQ() {
        return data;
    }

    void saveFAQVersion(int version) {
        SettingManager.getInstance(context).setFAQVersion(version);
    }

    int getSavedFAQVersion() {
        return SettingManager.getInstance(context).getFAQVersion();
    }

    private void saveFAQLanguage(int lang) {
        SettingManager.getInstance(context).setFAQLanguage(lang);
    }

    private int getSavedFAQLanguage() {
        return SettingManager.getInstance(context).getFAQLanguage();
    }

    /**
     * Detaches each attached listener, marking it dead first so late calls are ignored.
     */
    public void removeFireBaseEventListener() {
        if (faqReference != null) {
            ((FAQCustomValueEventListener) this.listener).setIsAlive(false);
            faqReference.b(listener);
        }

        if (faqVersionReference != null) {
            ((VersionChangeValueListener) this.versionListener).setIsAlive(false);
            faqVersionReference.b(versionListener);
        }
    }
}
