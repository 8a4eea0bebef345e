/*
 * Receives the result of one fetch of a language's FAQ node from FAQListener. A parsed list is
 * saved together with its version through FAQUtils. An empty node restarts the fetch on the US
 * English node. The FAQ language current at construction is kept for comparison when results
 * arrive.
 */
package manager.download.app.rubycell.com.downloadmanager.faq2.listener;

import android.content.Context;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.faq2.FAQ;
import manager.download.app.rubycell.com.downloadmanager.faq2.FAQUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class FAQDataChangeCallback {

    private Context context;
    private int version;
    private int language;

    private static final String TAG = "FAQDataChangeCallback";

    public FAQDataChangeCallback(Context context, int version) {
        this.context = context;
        // The version the fetch was started for; it is written as the language's version only on
        // success.
        this.version = version;
        this.language = SettingManager.getInstance(context).getFAQLanguage();
    }

    void onDataRetrieved(List<FAQ> listFAQ) {
        SettingManager settingManager = SettingManager.getInstance(context);
        FAQUtils faqUtils = FAQUtils.getInstance();

        // Reads the language current when the data arrives; data fetched for a language that is
        // no longer selected is discarded.
        int newLanguage = settingManager.getFAQLanguage();
        if (newLanguage != language) {
            return;
        }

        // The version is written before the list is saved and broadcast, so the next version check
        // already sees it.
        settingManager.setFAQLanguageVersion(newLanguage, version);
        faqUtils.updateListFAQData(context, listFAQ);

        String message = "onDataRetrieved: selected language " + newLanguage + " version: " + version;
    }

    void onNoChild() {
        // The fallback keeps this version and does not change the FAQ language, so the US English
        // list is accepted, and this version is recorded for the selected language.
        FAQUtils faqUtils = FAQUtils.getInstance();
        // fall back to the US English FAQ node
        faqUtils.getDataWithNewVersionOfLanguage(context, "faq_" + FAQUtils.LOCALE_US, version);
    }
}
