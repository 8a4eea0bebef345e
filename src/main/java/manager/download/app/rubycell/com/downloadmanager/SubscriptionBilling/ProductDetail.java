/*
 * Holds one purchase's fields, fixed at construction. The end of validity is derived there as one
 * calendar month after the purchase time.
 */
package manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling;

import java.util.Calendar;

public class ProductDetail {
    private boolean valid = false;
    private String sku;
    private String state;
    private long purchaseTime;
    private int consumptionState;
    private int purchaseState;
    private long validUntilTimestampMsec;

    /**
     * validUntilTimestampMsec is computed from purchaseTime whether or not valid is true.
     */
    public ProductDetail(boolean valid, String sku, String state, long purchaseTime, int consume, int purchaseState) {
        this.valid = valid;
        this.sku = sku;
        this.state = state;
        this.purchaseTime = purchaseTime;
        this.consumptionState = consume;
        this.purchaseState = purchaseState;

        // Calendar uses the default time zone. Adding a month clamps the day, so a purchase on the
        // 31st before a 30-day month ends on the 30th.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(purchaseTime);

        // valid for one month after purchase
        calendar.add(Calendar.MONTH, 1);
        this.validUntilTimestampMsec = calendar.getTimeInMillis();
    }

    public int getConsumptionState() {
        return consumptionState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getState() {
        return state;
    }

    public boolean getValid() {
        return valid;
    }

    public long getValidUntilTimestampMsec() {
        return validUntilTimestampMsec;
    }
}
