/*
 * Forwards listener results to the FAQUtils singleton: an empty result retries on the US locale
 * node, and a filled one is stored and broadcast.
 */
package manager.download.app.rubycell.com.downloadmanager.faq;

import android.content.Context;

import java.util.List;

class FAQDataChangeCallback {
    private Context context;

    FAQDataChangeCallback(Context context) {
        this.context = context;
    }

    void onNoChild() {
        FAQUtils.getInstance(context).createDatabaseReference(FAQUtils.LOCALE_US);
    }

    void onDataRetrieved(List<FAQ> data) {
        FAQUtils.getInstance(context).updateListFAQData(data);
    }
}
