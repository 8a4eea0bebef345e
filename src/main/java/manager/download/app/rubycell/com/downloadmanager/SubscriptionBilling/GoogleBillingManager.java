/*
 * Wraps one Play Billing client for the app. It connects, queries SKU details for four fixed SKU
 * groups read from string resources, launches purchase and subscription-change flows, and turns
 * owned purchases into the shared premium flag. Purchases arrive on purchasesUpdatedListener or
 * through verifyPremiumUser, and both hand only the first purchase to handleOwnedItems.
 * handleOwnedItems acknowledges it when needed, sets premium, stores a SubscriptionsDetail in
 * SharedUserSubscriptionInfo and broadcasts an intent so screens refresh.
 * connectToGooglePlayService must start the connection before queries or flows are useful, and
 * failed response codes go to handleBillingResponseCode.
 */
package manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle query/process billing request
 */
public class GoogleBillingManager {
    /**
     * Cached details of the diamond in-app SKU. Nothing in this class fills it, so callers store
     * the result of queryInAppProduct here themselves.
     */
    public SkuDetails getDiamondSkuDetail() {
        return diamondSkuDetail;
    }

    public void setDiamondSkuDetail(SkuDetails diamondSkuDetail) {
        this.diamondSkuDetail = diamondSkuDetail;
    }

    /**
     * Cached details of the promotion SKU, filled by callers from queryPromotion the same way as
     * the diamond cache.
     */
    public SkuDetails getOneMonthPromoteSkuDetail() {
        return oneMonthPromoteSkuDetail;
    }

    public void setOneMonthPromoteSkuDetail(SkuDetails oneMonthPromoteSkuDetail) {
        this.oneMonthPromoteSkuDetail = oneMonthPromoteSkuDetail;
    }

    private SkuDetails diamondSkuDetail;
    private SkuDetails oneMonthPromoteSkuDetail;
    /**
     * Make it singleton.
     */
    private static GoogleBillingManager instance;

    private static final String TAG = GoogleBillingManager.class.getSimpleName();
    private Activity activity;
    private BillingClient billingClient;
    /**
     * Each SKU list is filled once in the constructor from string resources. handleOwnedItems
     * reads subscriptionSkuList at indexes 0 to 2 and the first entry of productSkuList and
     * promoteSkuList, so the order and counts added there must stay.
     */
    private List<String> subscriptionSkuList = new ArrayList<>();
    private List<String> saleSubsSkuList = new ArrayList<>();
    private List<String> productSkuList = new ArrayList<>();
    private List<String> promoteSkuList = new ArrayList<>();

    private GoogleBillingManager(Activity activity) {
        this.activity = activity;

        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        // Field initializers run before the constructor body, so purchasesUpdatedListener is
        // already set here even though it is declared further down.
        builder.setListener(purchasesUpdatedListener);
        // The billing library requires pending purchases to be enabled before build. Pending
        // purchases then reach the listener, but handleOwnedItems only acts on purchase state 1.
        builder.enablePendingPurchases();
        billingClient = builder.build();

        subscriptionSkuList.add(activity.getString(R.string.subscription_1month));
        subscriptionSkuList.add(activity.getString(R.string.subscription_3months));
        subscriptionSkuList.add(activity.getString(R.string.subscription_12months));

        saleSubsSkuList.add(activity.getString(R.string.subcription_3month_sale));
        saleSubsSkuList.add(activity.getString(R.string.subcription_6month_sale));
        saleSubsSkuList.add(activity.getString(R.string.subcription_12month_sale));

        productSkuList.add(activity.getString(R.string.id_diamond_sub));

        promoteSkuList.add(activity.getString(R.string.id_promo_code));
    }

    /**
     * Get singleton instance
     *
     * @param activity
     * @return the instance of GoogleBillingManager
     */
    public static GoogleBillingManager getInstance(Activity activity) {
        // The activity from the first call is kept for every later toast, broadcast and billing
        // flow; activities passed on later calls are ignored.
        if (instance == null) {
            instance = new GoogleBillingManager(activity);
        }

        return instance;
    }

    public List<String> getSubscriptionSkuList() {
        return subscriptionSkuList;
    }

    /**
     * Remove text in ()
     */
    public String subTitle(String text) {
        // Keeps everything before the first '(' including the trailing space, e.g. "Gold (App)"
        // gives "Gold ".
        String titleSubscription = "";
        int positionLeftAngleBracket = text.indexOf('(');
        // The check is > 0 rather than >= 0, so text that starts with '(' is returned whole.
        if (positionLeftAngleBracket > 0) {
            titleSubscription = text.substring(0, text.indexOf('('));
        } else {
            titleSubscription = text;
        }
        return titleSubscription;
    }


    /**
     *  To handle request from google play service
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Code 0 is treated as success. Only the first purchase in the list is handled, and a
            // null or empty list does nothing.
            if (billingResult.getResponseCode() == 0) {
                if (purchases != null && purchases.size() > 0) {
                    handleOwnedItems(purchases.get(0));
                }
            } else {
                // Handle any other error codes.
                handleBillingResponseCode(billingResult.getResponseCode(), activity);
            }
        }
    };

    /**
     * Queries the single diamond SKU as an in-app item; details arrive asynchronously on the
     * caller's listener, not in this class.
     */
    public void queryInAppProduct(SkuDetailsResponseListener skuDetailsResponseListener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productSkuList);
        params.setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
    }

    /**
     * Query according to what state we want to get.
     * @param skuDetailsResponseListener
     */
    public void querySubscription(SkuDetailsResponseListener skuDetailsResponseListener) {
        // Covers the three regular subscription SKUs, passed as the "subs" type.
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(subscriptionSkuList);
        params.setType("subs");
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
    }

    /**
     * Sale SKUs are queried here but handleOwnedItems never matches them, so a new sale purchase
     * sets premium without storing a detail.
     */
    public void querySubscriptionSale(SkuDetailsResponseListener skuDetailsResponseListener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(saleSubsSkuList);
        params.setType("subs");
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
    }

    public void queryPromotion(SkuDetailsResponseListener skuDetailsResponseListener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(promoteSkuList);
        params.setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
    }

    /**
     * Update the current subscription to another one.
     * @param skuDetail a version subscription will be changed to.
     * @param currentPurchase a current subscription sku we're using.
     */
    public void updatePurchaseProduct(SkuDetails skuDetail, String currentPurchase) {
        // Synchronous query of owned subscriptions. The token of the first one found is used for
        // the replacement even when its SKU differs from currentPurchase.
        Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases("subs");

        if (purchaseResult.getResponseCode() == 0) {

            List<Purchase> purchaseHistory = purchaseResult.getPurchasesList();

            // Use the first purchase found on the device
            if (purchaseHistory != null && purchaseHistory.size() > 0) {
                // With no owned subscription nothing is launched and nothing is reported.
                String purchaseToken = purchaseHistory.get(0).getPurchaseToken();

                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setOldSku(currentPurchase, purchaseToken);
                builder.setSkuDetails(skuDetail);

                BillingFlowParams params = builder.build();
                BillingResult result = billingClient.launchBillingFlow(activity, params);
                // This code only says whether the flow started; the purchase outcome arrives later
                // on purchasesUpdatedListener.
                handleBillingResponseCode(result.getResponseCode(), activity);
            }
        } else {
            handleBillingResponseCode(purchaseResult.getResponseCode(), activity);
        }
    }

    /**
     * Launch the purchase flow for a product
     * @param skuDetail selected product
     */
    public void purchaseProduct(SkuDetails skuDetail) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetail);
        BillingFlowParams flowParams = builder.build();

        // Same as the change flow: success here means only that the purchase screen opened.
        BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
        handleBillingResponseCode(result.getResponseCode(), activity);
    }

    /**
     * Check if user has purchased premium.
     * We check both subscription and product to give full benefit.
     */
    public void verifyPremiumUser() {
        try {
            Purchase.PurchasesResult purchaseResultProduct = billingClient.queryPurchases("inapp");
            Purchase.PurchasesResult purchaseResultSub = billingClient.queryPurchases("subs");

            // Both queries must succeed before premium is changed; otherwise the current flag is
            // left as it was.
            if (purchaseResultSub.getResponseCode() == 0
                    && purchaseResultProduct.getResponseCode() == 0) {

                List<Purchase> purchaseHistorySub = purchaseResultSub.getPurchasesList();
                List<Purchase> purchaseHistoryProduct = purchaseResultProduct.getPurchasesList();

                // In-app purchases are checked first, so an owned diamond product wins over any
                // subscription, and only the first element of each list is looked at.
                if (purchaseHistoryProduct != null && purchaseHistoryProduct.size() > 0) {
                    handleOwnedItems(purchaseHistoryProduct.get(0));
                } else if (purchaseHistorySub != null && purchaseHistorySub.size() > 0) {
                    handleOwnedItems(purchaseHistorySub.get(0));
                } else {
                    // user is not premium
                    setNonPremiumUser();
                    // Clearing the stored detail keeps it in step with the non-premium flag.
                    SharedUserSubscriptionInfo.getSharedInstance().setSubscriptionsDetail(null, null, activity);
                }
            } else {
                // Only the subscription query's code is passed on, even when it was the in-app
                // query that failed.
                handleBillingResponseCode(purchaseResultSub.getResponseCode(), activity);
            }
        } catch (Exception ex) {
            // Exceptions are recorded and swallowed, leaving the premium state unchanged.
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Called when a purchase response back from google play service.
     * Purchase: represent a purchase instance
     * @param purchase
     */
    private void handleOwnedItems(Purchase purchase) {
        // Not yet acknowledged and purchased: acknowledge first, then grant premium
        if (!purchase.isAcknowledged() && purchase.getPurchaseState() == 1) {

            // Acknowledgement is asynchronous, so premium and the detail are set only inside the
            // callback below, after it returns 0.
            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams params = builder.build();

            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    try {
                        if (billingResult.getResponseCode() == 0) {
                            setPremiumUser();
                            // Subscription SKUs are stored as "sub", the diamond product as
                            // "product" and the promo code as "sub". A SKU matching none of them,
                            // such as a sale subscription, sets premium but stores no detail.
                            if (purchase.getSku().equals(subscriptionSkuList.get(0))
                                    || purchase.getSku().equals(subscriptionSkuList.get(1))
                                    || purchase.getSku().equals(subscriptionSkuList.get(2))) {
                                SubscriptionsDetail detailSubs = null;
                                detailSubs = new SubscriptionsDetail("sub", purchase.getSku(), purchase.getPurchaseTime(), purchase.isAutoRenewing());
                                SharedUserSubscriptionInfo.getSharedInstance().setSubscriptionsDetail(detailSubs, null, activity);
                            }

                            if (purchase.getSku().equals(productSkuList.get(0))) {
                                SubscriptionsDetail detailProduct = null;
                                detailProduct = new SubscriptionsDetail("product", purchase.getSku(), purchase.getPurchaseTime(), purchase.isAutoRenewing());
                                SharedUserSubscriptionInfo.getSharedInstance().setSubscriptionsDetail(detailProduct, null, activity);
                            }

                            if (purchase.getSku().equals(promoteSkuList.get(0))) {
                                SubscriptionsDetail detailPromoCode = null;
                                detailPromoCode = new SubscriptionsDetail("sub", purchase.getSku(), purchase.getPurchaseTime(), purchase.isAutoRenewing());
                                SharedUserSubscriptionInfo.getSharedInstance().setSubscriptionsDetail(detailPromoCode, null, activity);
                            }

                        } else {
                            handleBillingResponseCode(billingResult.getResponseCode(), activity);
                        }
                    } catch (Exception ex) {
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }
                }
            });
        } else if (purchase.getPurchaseState() == 1) {
            setPremiumUser();
            SubscriptionsDetail detail = null;
            detail = new SubscriptionsDetail("sub", purchase.getSku(), purchase.getPurchaseTime(), purchase.isAutoRenewing());
            SharedUserSubscriptionInfo.getSharedInstance().setSubscriptionsDetail(detail, null, activity);
        }
    }

    /**
     * The broadcast lets listening screens refresh their pro-version text after the flag changes.
     */
    private void setPremiumUser() {
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(true);
        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION");
        activity.sendBroadcast(intent);
    }

    private void setNonPremiumUser() {
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(false);
        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION");
        activity.sendBroadcast(intent);
    }

    /**
     * To call from outside if we want to process according to result of purchase.
     * @param responseCode
     */
    public void handleBillingResponseCode(int responseCode, Activity activity) {
        // Codes missing from the switch, including 0, do nothing. Only 7 and 3 are shown to the
        // user; the rest are only logged to Crashlytics. Toasts use the activity parameter, not
        // the field.
        switch (responseCode) {
            case 6:
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("ERROR");
                break;
            case -1:
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("SERVICE_DISCONNECTED");
                break;
            case -2:
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("FEATURE_NOT_SUPPORTED");
                break;
            case 1:
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("USER_CANCELED");
                break;
            case 4:
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("ITEM_UNAVAILABLE");
                break;
            case 2:
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("SERVICE_UNAVAILABLE");
                break;
            case -3:
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("SERVICE_TIMEOUT");
                break;
            case 7:
                Toast.makeText(activity, "ITEM_ALREADY_OWNED", Toast.LENGTH_SHORT).show();
                break;
            case 8:
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("ITEM_NOT_OWNED");
                break;
            case 3:
                Toast.makeText(activity, "BILLING_UNAVAILABLE", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("DEVELOPER_ERROR");
                break;
        }
    }

    /**
     * The listener receives the setup result. Queries and flows only work after it reports the
     * connection ready, which isBillingReady also tells.
     */
    public void connectToGooglePlayService(BillingClientStateListener billingClientStateListener) {
        billingClient.startConnection(billingClientStateListener);
    }

    public boolean isBillingReady() {
        return billingClient.isReady();
    }

    /**
     * Whether subscription updates are supported on this device.
     */
    public boolean isSubscriptionUpdateSupported() {
        // A response code of 0 means subscription replacement via updatePurchaseProduct can be
        // offered on this device.
        int responseCode = billingClient.isFeatureSupported("subscriptionsUpdate").getResponseCode();
        return (responseCode == 0);
    }

    public void showToast(final String msg) {
        // Toasts must be shown on the UI thread, and callers may be running on billing callback
        // threads.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
