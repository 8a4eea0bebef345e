package manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling;

import android.content.Context;
import android.content.SharedPreferences;

import com.rubycell.apps.internet.download.manager.R;

import java.util.Calendar;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;

/**
 * The user's pro state as GoogleBillingManager last learned it from billing, kept in its own
 * preference file (not the "setting" file that backups export and restore). It is not pro until
 * billing reports a purchase.
 */
public class SharedUserSubscriptionInfo {
    private static final String PREF_NAME = "subscription_info";
    private static final String KEY_PRO_VERSION = "pro_version";
    private static final String KEY_SKU = "subscription_sku";
    private static final String KEY_AUTO_RENEW = "subscription_auto_renew";
    private static final String KEY_VALID_UNTIL = "subscription_valid_until";
    private static final String TYPE_PRODUCT = "product";
    /**
     * Subscription SKUs and their period in months. Other SKUs count as one month.
     */
    private static final int[][] PERIOD_MONTHS = {
            {R.string.subscription_1month, 1},
            {R.string.subscription_3months, 3},
            {R.string.subscription_12months, 12},
            {R.string.subcription_3month_sale, 3},
            {R.string.subcription_6month_sale, 6},
            {R.string.subcription_12month_sale, 12},
            {R.string.id_promo_code, 1}
    };

    private static SharedUserSubscriptionInfo sharedInstance;
    private final SharedPreferences preferences;

    private SharedUserSubscriptionInfo(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedUserSubscriptionInfo getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SharedUserSubscriptionInfo(DownloadManagerApplication.getAppContext());
        }
        return sharedInstance;
    }

    public boolean isProVersion() {
        return preferences.getBoolean(KEY_PRO_VERSION, false);
    }

    public void setProVersion(boolean proVersion) {
        preferences.edit().putBoolean(KEY_PRO_VERSION, proVersion).apply();
    }

    /**
     * Stores the owned subscription, or else the owned product; with neither, the stored detail is
     * cleared.
     */
    public void setSubscriptionsDetail(SubscriptionsDetail subscriptionsDetail, ProductDetail productDetail,
                                       Context context) {
        SharedPreferences.Editor editor = preferences.edit();
        if (subscriptionsDetail != null) {
            editor.putString(KEY_SKU, subscriptionsDetail.getSku())
                    .putBoolean(KEY_AUTO_RENEW, subscriptionsDetail.isAutoRenewing())
                    .putLong(KEY_VALID_UNTIL, getValidUntil(subscriptionsDetail, context));
        } else if (productDetail != null) {
            editor.putString(KEY_SKU, productDetail.getSku())
                    .putBoolean(KEY_AUTO_RENEW, false)
                    .putLong(KEY_VALID_UNTIL, productDetail.getValidUntilTimestampMsec());
        } else {
            editor.remove(KEY_SKU).remove(KEY_AUTO_RENEW).remove(KEY_VALID_UNTIL);
        }
        editor.apply();
    }

    public boolean hasSubscriptionsDetail() {
        return preferences.contains(KEY_SKU);
    }

    /**
     * The owned SKU, or "" when none is stored.
     */
    public String getSubscriptionSku() {
        return preferences.getString(KEY_SKU, "");
    }

    public boolean isAutoRenewProVersion() {
        return preferences.getBoolean(KEY_AUTO_RENEW, false);
    }

    public long getValidUntilTimestampMsec() {
        return preferences.getLong(KEY_VALID_UNTIL, 0L);
    }

    /**
     * A product is bought once and never ends. Billing reports a subscription only while it runs,
     * so it is valid until the first end of a period after now, counting periods from the
     * purchase time.
     */
    private static long getValidUntil(SubscriptionsDetail detail, Context context) {
        if (TYPE_PRODUCT.equals(detail.getType())) {
            return Long.MAX_VALUE;
        }
        int months = 1;
        for (int[] period : PERIOD_MONTHS) {
            if (context.getString(period[0]).equals(detail.getSku())) {
                months = period[1];
                break;
            }
        }
        Calendar validUntil = Calendar.getInstance();
        validUntil.setTimeInMillis(detail.getPurchaseTime());
        long now = System.currentTimeMillis();
        do {
            validUntil.add(Calendar.MONTH, months);
        } while (validUntil.getTimeInMillis() <= now);
        return validUntil.getTimeInMillis();
    }
}
