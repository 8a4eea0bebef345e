package manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling;

import com.android.billingclient.api.k_2;

import java.util.ArrayList;
import java.util.List;

public class ListProductSaleManager {
        private static ListProductSaleManager instance;

        private ListProductSaleManager() {
        }

        public static ListProductSaleManager getInstance() {
            if (instance == null) {
                instance = new ListProductSaleManager();
            }
            return instance;
        }

        private List<k_2> skuDetailsList = new ArrayList<>();

        public List<k_2> getSkuDetailsList() {
            return skuDetailsList;
        }

        public void initListProducts(List<k_2> skudetails) {
            if (skudetails != null) {
                for (int i = 0; i < skudetails.size() - 1; i++) {
                    k_2 skuDetailsJ = skudetails.get(i);
                    k_2 skuDetailsI = skudetails.get(i + 1);
                    if (skuDetailsJ.d() > skuDetailsI.d()) {
                        k_2 temp = skuDetailsI;
                        skuDetailsI = skuDetailsJ;
                        skuDetailsJ = temp;
                        skudetails.set(i, skuDetailsJ);
                        skudetails.set(i + 1, skuDetailsI);
                    }
                }
                skuDetailsList.addAll(skudetails);
            }
        }
    }
