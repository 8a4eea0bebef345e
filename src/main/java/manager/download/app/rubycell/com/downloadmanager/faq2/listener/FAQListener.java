/*
 * Turns a Firebase snapshot of one language's FAQ node into FAQ objects and hands them to a
 * FAQDataChangeCallback. Each child of the node is one entry, and that entry's own children keyed
 * question and answer fill its fields. FAQUtils clears isAlive before detaching a listener, so
 * events that arrive afterwards are dropped.
 */
package manager.download.app.rubycell.com.downloadmanager.faq2.listener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.faq2.FAQ;

public class FAQListener implements ValueEventListener {
    private static final String KEY_QUESTION = "question";
    private static final String KEY_ANSWER = "answer";

    private static final String TAG = "FAQListener";

    private FAQDataChangeCallback callback;
    private boolean isAlive = true;

    public FAQListener(FAQDataChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (!isAlive) {
            return;
        }

        // An empty or absent node is reported through onNoChild rather than as an empty list,
        // which starts the fallback fetch.
        if (dataSnapshot.getChildrenCount() == 0) {
            callback.onNoChild();
        } else {
            List<FAQ> listNewData = new ArrayList<>();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                FAQ faq = createFAQFromNode(child);
                listNewData.add(faq);
            }
            callback.onDataRetrieved(listNewData);
        }
    }

    /**
     * Keys are matched ignoring case, and other keys are skipped. Example: children
     * question="How?" and answer=<url> give a FAQ with both fields set; a missing key leaves that
     * field unset.
     */
    private FAQ createFAQFromNode(DataSnapshot n) {
        FAQ faq = new FAQ();
        for (DataSnapshot c : n.getChildren()) {
            if (c.getKey().equalsIgnoreCase(KEY_ANSWER)) {
                faq.setAnswer(c.getValue().toString());
            } else if (c.getKey().equalsIgnoreCase(KEY_QUESTION)) {
                faq.setQuestion(c.getValue().toString());
            }
        }
        return faq;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        String message = "onCancelled: " + databaseError;
    }

    public void setIsAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }
}
