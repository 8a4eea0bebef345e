package manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling;

/**
 * A purchase as billing reported it: its kind ("sub" or "product"), SKU, purchase time in
 * milliseconds and whether it renews by itself.
 */
public class SubscriptionsDetail {
    private final String type;
    private final String sku;
    private final long purchaseTime;
    private final boolean autoRenewing;

    public SubscriptionsDetail(String type, String sku, long purchaseTime, boolean autoRenewing) {
        this.type = type;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.autoRenewing = autoRenewing;
    }

    public String getType() {
        return type;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
