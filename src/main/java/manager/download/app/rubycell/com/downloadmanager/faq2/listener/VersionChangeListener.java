/*
 * Watches the global FAQ version number while attached. It starts a fetch of the selected
 * language's FAQ node when the number is higher than the version stored for the current FAQ
 * language. The fetch goes through FAQUtils.getDataWithNewVersionOfLanguage with the new number,
 * which is saved only once the data arrives. FAQUtils clears isAlive on a listener it detaches, so
 * that instance stops reacting.
 */
package manager.download.app.rubycell.com.downloadmanager.faq2.listener;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import manager.download.app.rubycell.com.downloadmanager.faq2.FAQUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class VersionChangeListener implements ValueEventListener {
    private Context context;
    private boolean isAlive = true;

    private static final String TAG = "VersionChangeListener";

    public VersionChangeListener(Context context) {
        this.context = context;
    }


    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (!isAlive) {
            return;
        }
        try {
            SettingManager settingManager = SettingManager.getInstance(context);
            FAQUtils faqUtils = FAQUtils.getInstance();

            // Example: the stored version is 2; a node value of 3 starts a fetch with version 3,
            // while a value of 2 does nothing. A missing or non-numeric value throws, is caught
            // below, and nothing is fetched.
            int versionFAQ = Integer.parseInt(dataSnapshot.getValue().toString());
            int currentLanguage = settingManager.getFAQLanguage();
            int currentLanguageVersion = settingManager.getFAQLanguageVersion(currentLanguage);

            if (versionFAQ > currentLanguageVersion) {
                String childLanguageKey = faqUtils.getChildLanguageKey(context);
                faqUtils.getDataWithNewVersionOfLanguage(context, childLanguageKey, versionFAQ);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        String message = "onCancelled: " + databaseError;
    }

    public void setIsAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }
}
