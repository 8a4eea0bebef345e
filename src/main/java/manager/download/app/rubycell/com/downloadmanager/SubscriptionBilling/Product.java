/*
 * Holds display data for one purchasable item: id, title, description, cost text, an optional
 * explanation text and subscribed and auto-renew flags. It can be built from either of two SKU
 * detail types or from plain strings. Both SKU-based constructors pass the title through subTitle
 * to drop a bracketed tail. Subscribed starts false, and auto-renew is read from
 * SharedUserSubscriptionInfo only when setProductSubscribed(true) is called.
 */
package manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling;

import com.android.billingclient.api.k_2;
import com.anjlab.android.iab.v3.SkuDetails;

/**
 * Keep detail of a product.
 */

public class Product {

    private String productId, productTitle, productDescription, productCostText;
    private String explainText;
    private boolean productSubscribed, productAutoRenew;

    public Product(SkuDetails pDetail) {
        productId = pDetail.d;
        productTitle = subTitle(pDetail.e);
        productDescription = pDetail.f;
        productCostText = pDetail.k;


        productSubscribed = false;
    }

    public  Product(k_2 pDetail) {
        productId = pDetail.e();
        productTitle = subTitle(pDetail.f());
        productDescription = pDetail.a();
        productCostText = pDetail.c();

        productSubscribed = false;
    }

    /**
     * Unlike the other two constructors, this one keeps the title as given, without subTitle.
     */
    public Product(String productId, String productTitle, String productDescription, String productCostText) {
        this.productId = productId;
        this.productTitle = productTitle;
        this.productDescription = productDescription;
        this.productCostText = productCostText;

        productSubscribed = false;
    }


    private String subTitle(String text) {

        // For "Pro (App)", '(' is at index 4. The prefix first contains it at i=5, so the result
        // is substring(0,4), "Pro ". Text with no '(' is returned whole.
        for (int i = 0; i < text.length(); i++) {
            if (text.substring(0, i).contains("(")) {
                return text.substring(0, i - 1);
            }
        }
        return text;
    }


    public String getExplainText() {
        return explainText;
    }

    public String getProductCostText() {
        return productCostText;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public boolean isProductSubscribed() {
        return productSubscribed;
    }

    public boolean isSubscribedProductAutoRenewed() {
        return productAutoRenew;
    }

    public void setExplainText(String explainText) {
        this.explainText = explainText;
    }

    public void setProductCostText(String productCostText) {
        this.productCostText = productCostText;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Setting false leaves productAutoRenew at its previous value.
     */
    public void setProductSubscribed(boolean productSubscribed) {
        this.productSubscribed = productSubscribed;

        if (productSubscribed) {
            productAutoRenew = SharedUserSubscriptionInfo.getSharedInstance().isAutoRenewed();
        }
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

}
