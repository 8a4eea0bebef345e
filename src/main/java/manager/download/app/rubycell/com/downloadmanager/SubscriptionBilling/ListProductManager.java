/*
 * Holds one app-wide list of SKU details. initListProducts makes one pass of adjacent price swaps
 * over the given list, changing the caller's list in place, then appends it to the stored list.
 * getListSkuDetails returns that stored list itself, not a copy.
 */
package manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class ListProductManager {
    private static final String TAG = ListProductManager.class.getSimpleName();
    private static ListProductManager instance;

    private ListProductManager() {
    }

    public static ListProductManager getInstance() {
        if (instance == null) {
            instance = new ListProductManager();
        }
        return instance;
    }

    private List<SkuDetails> skuDetailsList = new ArrayList<>();

    public List<SkuDetails> getListSkuDetails() {
        return skuDetailsList;
    }

    public void initListProducts(List<SkuDetails> skudetails) {
        if (skudetails != null) {
            // A single pass carries the highest price to the end but does not fully sort: prices
            // 2,3,1 become 2,1,3. Lists of size 0 or 1 skip the loop.
            for (int i = 0; i < skudetails.size() - 1; i++) {
                SkuDetails skuDetailsJ = skudetails.get(i);
                SkuDetails skuDetailsI = skudetails.get(i + 1);
                if (skuDetailsJ.getPriceAmountMicros() > skuDetailsI.getPriceAmountMicros()) {
                    SkuDetails temp = skuDetailsI;
                    skuDetailsI = skuDetailsJ;
                    skuDetailsJ = temp;
                    skudetails.set(i, skuDetailsJ);
                    skudetails.set(i + 1, skuDetailsI);
                }
            }

            // Each call appends, so calling twice keeps the earlier entries and adds duplicates.
            skuDetailsList.addAll(skudetails);
        }
    }
}
