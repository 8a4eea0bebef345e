package manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle query/process billing request
 */
public class GoogleBillingManager {
    public k_2 getDiamondSkuDetail() {
        return diamondSkuDetail;
    }

    public void setDiamondSkuDetail(k_2 diamondSkuDetail) {
        this.diamondSkuDetail = diamondSkuDetail;
    }

    public k_2 getOneMonthPromoteSkuDetail() {
        return oneMonthPromoteSkuDetail;
    }

    public void setOneMonthPromoteSkuDetail(k_2 oneMonthPromoteSkuDetail) {
        this.oneMonthPromoteSkuDetail = oneMonthPromoteSkuDetail;
    }

    private k_2 diamondSkuDetail;
    private k_2 oneMonthPromoteSkuDetail;
    /**
     * Make it singleton.
     */
    private static GoogleBillingManager instance;

    private static final String TAG = GoogleBillingManager.class.getSimpleName();
    private Activity activity;
    private c_2 billingClient;
    private List<String> subscriptionSkuList = new ArrayList<>();
    private List<String> saleSubsSkuList = new ArrayList<>();
    private List<String> productSkuList = new ArrayList<>();
    private List<String> promoteSkuList = new ArrayList<>();

    private GoogleBillingManager(Activity activity) {
        this.activity = activity;

        c_2.a_2 builder = c_2.e(activity);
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
    private j_2 purchasesUpdatedListener = new j_2() {
        @Override
        public void onPurchasesUpdated(g_2 billingResult, List<i_2> purchases) {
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

    public void queryInAppProduct(m skuDetailsResponseListener) {
        l.a_2 params = l.c();
        params.b(productSkuList);
        params.c("inapp");
        billingClient.g(params.a(), skuDetailsResponseListener);
    }

    /**
     * Query according to what state we want to get.
     * @param skuDetailsResponseListener
     */
    public void querySubscription(m skuDetailsResponseListener) {
        l.a_2 params = l.c();
        params.b(subscriptionSkuList);
        params.c("subs");
        billingClient.g(params.a(), skuDetailsResponseListener);
    }

    public void querySubscriptionSale(m skuDetailsResponseListener) {
        l.a_2 params = l.c();
        params.b(saleSubsSkuList);
        params.c("subs");
        billingClient.g(params.a(), skuDetailsResponseListener);
    }

    public void queryPromotion(m skuDetailsResponseListener) {
        l.a_2 params = l.c();
        params.b(promoteSkuList);
        params.c("inapp");
        billingClient.g(params.a(), skuDetailsResponseListener);
    }

    /**
     * Update the current subscription to another one.
     * @param skuDetail a version subscription will be changed to.
     * @param currentPurchase a current subscription sku we're using.
     */
    public void updatePurchaseProduct(k_2 skuDetail, String currentPurchase) {
        i_2.a_2 purchaseResult = billingClient.f("subs");

        if (purchaseResult.c() == 0) {

            List<i_2> purchaseHistory = purchaseResult.b();

            // Use the first purchase found on the device
            if (purchaseHistory != null && purchaseHistory.size() > 0) {
                String purchaseToken = purchaseHistory.get(0).d();

                f_2.a_2 builder = f_2.e();
                builder.b(currentPurchase, purchaseToken);
                builder.c(skuDetail);

                f_2 params = builder.a();
                g_2 result = billingClient.d(activity, params);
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
    public void purchaseProduct(k_2 skuDetail) {
        f_2.a_2 builder = f_2.e();
        builder.c(skuDetail);
        f_2 flowParams = builder.a();

        g_2 result = billingClient.d(activity, flowParams);
        handleBillingResponseCode(result.a(), activity);
    }

    /**
     * Check if user has purchased premium.
     * We check both subscription and product to give full benefit.
     */
    public void verifyPremiumUser() {
        try {
            i_2.a_2 purchaseResultProduct = billingClient.f("inapp");
            i_2.a_2 purchaseResultSub = billingClient.f("subs");

            if (purchaseResultSub.c() == 0
                    && purchaseResultProduct.c() == 0) {

                List<i_2> purchaseHistorySub = purchaseResultSub.b();
                List<i_2> purchaseHistoryProduct = purchaseResultProduct.b();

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
            com.google.firebase.crashlytics.g_2.a().d(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Called when a purchase response back from google play service.
     * i_2: represent a purchase instance
     * @param purchase
     */
    private void handleOwnedItems(i_2 purchase) {
        // Not yet acknowledged and purchased: acknowledge first, then grant premium
        if (!purchase.g() && purchase.b() == 1) {

            a_2.a_3 builder = a_2.b();
            builder.b(purchase.d());
            a_2 params = builder.a();

            billingClient.a(params, new b_2() {
                @Override
                public void onAcknowledgePurchaseResponse(g_2 billingResult) {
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
                        com.google.firebase.crashlytics.g_2.a().d(ex);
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
                com.google.firebase.crashlytics.g_2.a().c("ERROR");
                break;
            case -1:
                com.google.firebase.crashlytics.g_2.a().c("SERVICE_DISCONNECTED");
                break;
            case -2:
                com.google.firebase.crashlytics.g_2.a().c("FEATURE_NOT_SUPPORTED");
                break;
            case 1:
                com.google.firebase.crashlytics.g_2.a().c("USER_CANCELED");
                break;
            case 4:
                com.google.firebase.crashlytics.g_2.a().c("ITEM_UNAVAILABLE");
                break;
            case 2:
                com.google.firebase.crashlytics.g_2.a().c("SERVICE_UNAVAILABLE");
                break;
            case -3:
                com.google.firebase.crashlytics.g_2.a().c("SERVICE_TIMEOUT");
                break;
            case 7:
                Toast.makeText(activity, "ITEM_ALREADY_OWNED", Toast.LENGTH_SHORT).show();
                break;
            case 8:
                com.google.firebase.crashlytics.g_2.a().c("ITEM_NOT_OWNED");
                break;
            case 3:
                Toast.makeText(activity, "BILLING_UNAVAILABLE", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                com.google.firebase.crashlytics.g_2.a().c("DEVELOPER_ERROR");
                break;
        }
    }

    public void connectToGooglePlayService(e_2 billingClientStateListener) {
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
