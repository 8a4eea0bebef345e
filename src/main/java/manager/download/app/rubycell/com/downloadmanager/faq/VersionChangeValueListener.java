/*
 * Listens on "version_faqs" for FAQUtils.checkVersionChange and saves a delivered version through
 * FAQUtils only when it is higher than the stored one, so the stored version never falls.
 * Deliveries after setIsAlive(false) are ignored.
 */
package manager.download.app.rubycell.com.downloadmanager.faq;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.a_2;
import com.google.firebase.database.d_2;
import com.google.firebase.database.s;

class VersionChangeValueListener implements s {
    private static final String TAG = VersionChangeValueListener.class.getSimpleName();

    private Context context;
    private boolean isAlive = true;

    VersionChangeValueListener(Context context) {
        this.context = context;
    }

    void setIsAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }

    @Override
    public void onDataChange(a_2 dataSnapshot) {
        if (isAlive) {
            try {
                // "3" with 2 stored saves 3, and "3" with 5 stored changes nothing; a non-number
                // is caught and logged.
                int currentVersion = Integer.parseInt(dataSnapshot.b().toString());
                if (currentVersion > FAQUtils.getInstance(context).getSavedFAQVersion()) {
                    FAQUtils.getInstance(context).saveFAQVersion(currentVersion);
                }
            } catch (Exception ex) {
                Log.d(TAG, "getFAQDatabaseCurrentVersion: ", ex);
            }
        }
    }

    @Override
    public void onCancelled(d_2 databaseError) {
        Log.d(TAG, "onCancelled: " + databaseError);
    }
}
