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
    public SkuDetails getDiamondSkuDetail() {
        return diamondSkuDetail;
    }

    public void setDiamondSkuDetail(SkuDetails diamondSkuDetail) {
        this.diamondSkuDetail = diamondSkuDetail;
    }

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
    private List<String> subscriptionSkuList = new ArrayList<>();
    private List<String> saleSubsSkuList = new ArrayList<>();
    private List<String> productSkuList = new ArrayList<>();
    private List<String> promoteSkuList = new ArrayList<>();

    private GoogleBillingManager(Activity activity) {
        this.activity = activity;

        BillingClient.Builder builder = BillingClient.e(activity);
        builder.c(purchasesUpdatedListener);
        builder.b();
        billingClient = builder.a();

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
        String titleSubscription = "";
        int positionLeftAngleBracket = text.indexOf('(');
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
            if (billingResult.a() == 0) {
                if (purchases != null && purchases.size() > 0) {
                    handleOwnedItems(purchases.get(0));
                }
            } else {
                // Handle any other error codes.
                handleBillingResponseCode(billingResult.a(), activity);
            }
        }
    };

    public void queryInAppProduct(SkuDetailsResponseListener skuDetailsResponseListener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.c();
        params.b(productSkuList);
        params.c("inapp");
        billingClient.g(params.a(), skuDetailsResponseListener);
    }

    /**
     * Query according to what state we want to get.
     * @param skuDetailsResponseListener
     */
    public void querySubscription(SkuDetailsResponseListener skuDetailsResponseListener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.c();
        params.b(subscriptionSkuList);
        params.c("subs");
        billingClient.g(params.a(), skuDetailsResponseListener);
    }

    public void querySubscriptionSale(SkuDetailsResponseListener skuDetailsResponseListener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.c();
        params.b(saleSubsSkuList);
        params.c("subs");
        billingClient.g(params.a(), skuDetailsResponseListener);
    }

    public void queryPromotion(SkuDetailsResponseListener skuDetailsResponseListener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.c();
        params.b(promoteSkuList);
        params.c("inapp");
        billingClient.g(params.a(), skuDetailsResponseListener);
    }

    /**
     * Update the current subscription to another one.
     * @param skuDetail a version subscription will be changed to.
     * @param currentPurchase a current subscription sku we're using.
     */
    public void updatePurchaseProduct(SkuDetails skuDetail, String currentPurchase) {
        Purchase.PurchasesResult purchaseResult = billingClient.f("subs");

        if (purchaseResult.c() == 0) {

            List<Purchase> purchaseHistory = purchaseResult.b();

            // Use the first purchase found on the device
            if (purchaseHistory != null && purchaseHistory.size() > 0) {
                String purchaseToken = purchaseHistory.get(0).d();

                BillingFlowParams.Builder builder = BillingFlowParams.e();
                builder.b(currentPurchase, purchaseToken);
                builder.c(skuDetail);

                BillingFlowParams params = builder.a();
                BillingResult result = billingClient.d(activity, params);
                handleBillingResponseCode(result.a(), activity);
            }
        } else {
            handleBillingResponseCode(purchaseResult.c(), activity);
        }
    }

    /**
     * Launch the purchase flow for a product
     * @param skuDetail selected product
     */
    public void purchaseProduct(SkuDetails skuDetail) {
        BillingFlowParams.Builder builder = BillingFlowParams.e();
        builder.c(skuDetail);
        BillingFlowParams flowParams = builder.a();

        BillingResult result = billingClient.d(activity, flowParams);
        handleBillingResponseCode(result.a(), activity);
    }

    /**
     * Check if user has purchased premium.
     * We check both subscription and product to give full benefit.
     */
    public void verifyPremiumUser() {
        try {
            Purchase.PurchasesResult purchaseResultProduct = billingClient.f("inapp");
            Purchase.PurchasesResult purchaseResultSub = billingClient.f("subs");

            if (purchaseResultSub.c() == 0
                    && purchaseResultProduct.c() == 0) {

                List<Purchase> purchaseHistorySub = purchaseResultSub.b();
                List<Purchase> purchaseHistoryProduct = purchaseResultProduct.b();

                if (purchaseHistoryProduct != null && purchaseHistoryProduct.size() > 0) {
                    handleOwnedItems(purchaseHistoryProduct.get(0));
                } else if (purchaseHistorySub != null && purchaseHistorySub.size() > 0) {
                    handleOwnedItems(purchaseHistorySub.get(0));
                } else {
                    // user is not premium
                    setNonPremiumUser();
                    SharedUserSubscriptionInfo.getSharedInstance().setSubscriptionsDetail(null, null, activity);
                }
            } else {
                handleBillingResponseCode(purchaseResultSub.c(), activity);
            }
        } catch (Exception ex) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.a().d(ex);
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
        if (!purchase.g() && purchase.b() == 1) {

            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.b();
            builder.b(purchase.d());
            AcknowledgePurchaseParams params = builder.a();

            billingClient.a(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    try {
                        if (billingResult.a() == 0) {
                            setPremiumUser();
                            if (purchase.f().equals(subscriptionSkuList.get(0))
                                    || purchase.f().equals(subscriptionSkuList.get(1))
                                    || purchase.f().equals(subscriptionSkuList.get(2))) {
                                SubscriptionsDetail detailSubs = null;
                                detailSubs = new SubscriptionsDetail("sub", purchase.f(), purchase.c(), purchase.h());
                                SharedUserSubscriptionInfo.getSharedInstance().setSubscriptionsDetail(detailSubs, null, activity);
                            }

                            if (purchase.f().equals(productSkuList.get(0))) {
                                SubscriptionsDetail detailProduct = null;
                                detailProduct = new SubscriptionsDetail("product", purchase.f(), purchase.c(), purchase.h());
                                SharedUserSubscriptionInfo.getSharedInstance().setSubscriptionsDetail(detailProduct, null, activity);
                            }

                            if (purchase.f().equals(promoteSkuList.get(0))) {
                                SubscriptionsDetail detailPromoCode = null;
                                detailPromoCode = new SubscriptionsDetail("sub", purchase.f(), purchase.c(), purchase.h());
                                SharedUserSubscriptionInfo.getSharedInstance().setSubscriptionsDetail(detailPromoCode, null, activity);
                            }

                        } else {
                            handleBillingResponseCode(billingResult.a(), activity);
                        }
                    } catch (Exception ex) {
                        com.google.firebase.crashlytics.FirebaseCrashlytics.a().d(ex);
                        ex.printStackTrace();
                    }
                }
            });
        } else if (purchase.b() == 1) {
            setPremiumUser();
            SubscriptionsDetail detail = null;
            detail = new SubscriptionsDetail("sub", purchase.f(), purchase.c(), purchase.h());
            SharedUserSubscriptionInfo.getSharedInstance().setSubscriptionsDetail(detail, null, activity);
        }
    }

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
        switch (responseCode) {
            case 6:
                com.google.firebase.crashlytics.FirebaseCrashlytics.a().c("ERROR");
                break;
            case -1:
                com.google.firebase.crashlytics.FirebaseCrashlytics.a().c("SERVICE_DISCONNECTED");
                break;
            case -2:
                com.google.firebase.crashlytics.FirebaseCrashlytics.a().c("FEATURE_NOT_SUPPORTED");
                break;
            case 1:
                com.google.firebase.crashlytics.FirebaseCrashlytics.a().c("USER_CANCELED");
                break;
            case 4:
                com.google.firebase.crashlytics.FirebaseCrashlytics.a().c("ITEM_UNAVAILABLE");
                break;
            case 2:
                com.google.firebase.crashlytics.FirebaseCrashlytics.a().c("SERVICE_UNAVAILABLE");
                break;
            case -3:
                com.google.firebase.crashlytics.FirebaseCrashlytics.a().c("SERVICE_TIMEOUT");
                break;
            case 7:
                Toast.makeText(activity, "ITEM_ALREADY_OWNED", Toast.LENGTH_SHORT).show();
                break;
            case 8:
                com.google.firebase.crashlytics.FirebaseCrashlytics.a().c("ITEM_NOT_OWNED");
                break;
            case 3:
                Toast.makeText(activity, "BILLING_UNAVAILABLE", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                com.google.firebase.crashlytics.FirebaseCrashlytics.a().c("DEVELOPER_ERROR");
                break;
        }
    }

    public void connectToGooglePlayService(BillingClientStateListener billingClientStateListener) {
        billingClient.h(billingClientStateListener);
    }

    public boolean isBillingReady() {
        return billingClient.c();
    }

    /**
     * Whether subscription updates are supported on this device.
     */
    public boolean isSubscriptionUpdateSupported() {
        int responseCode = billingClient.b("subscriptionsUpdate").a();
        return (responseCode == 0);
    }

    public void showToast(final String msg) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
