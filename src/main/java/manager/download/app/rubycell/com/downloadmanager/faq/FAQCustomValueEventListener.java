/*
 * Receives FAQ data for FAQUtils.createDatabaseReference and turns it into FAQ objects. When
 * dataSnapshot.c() returns 0 it calls onNoChild, which makes FAQUtils listen on the US locale
 * node. Otherwise each entry of f() becomes one FAQ, and the whole list goes to onDataRetrieved.
 * FAQUtils sets isAlive to false before detaching, so any later delivery is dropped.
 */
package manager.download.app.rubycell.com.downloadmanager.faq;

import android.util.Log;

import com.google.firebase.database.a_2;
import com.google.firebase.database.d_2;
import com.google.firebase.database.s;

import java.util.ArrayList;
import java.util.List;

class FAQCustomValueEventListener implements s {
    private static final String TAG = FAQCustomValueEventListener.class.getSimpleName();
    private static final String KEY_QUESTION = "question";
    private static final String KEY_ANSWER = "answer";

    private boolean isAlive = true;
    private FAQDataChangeCallback callback;

    FAQCustomValueEventListener(FAQDataChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancelled(d_2 databaseError) {
        Log.d(TAG, "onCancelled: " + databaseError);
    }

    @Override
    public void onDataChange(a_2 dataSnapshot) {
        if (isAlive) {
            if (dataSnapshot.c() == 0) {
                callback.onNoChild();
            } else {
                List<FAQ> tempData = new ArrayList<>();
                for (a_2 child : dataSnapshot.f()) {
                    tempData.add(createFAQFromNode(child));
                }
                callback.onDataRetrieved(tempData);
            }
        }
    }

    /**
     * Each field whose e() equals "answer" or "question", ignoring case, fills that property from
     * b() as text. Other fields are skipped, and a missing field leaves its property unset.
     */
    private FAQ createFAQFromNode(a_2 child) {
        FAQ data = new FAQ();
        for (a_2 field : child.f()) {
            if (field.e().equalsIgnoreCase(KEY_ANSWER)) {
                data.setAnswer(field.b().toString());
            } else if (field.e().equalsIgnoreCase(KEY_QUESTION)) {
                data.setQuestion(field.b().toString());
            }
        }
        return data;
    }

    void setIsAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }
}
