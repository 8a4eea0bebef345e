// Stand-in for Google Play Billing 3.0 (not served): the client behind BillingClient.newBuilder().build().
// It answers as a store where nothing was ever bought: product details come from the JSON file named by
// the system property "billing.products.file" (an array of SkuDetails JSON objects), a purchase flow ends
// with USER_CANCELED, queryPurchases lists nothing, and acknowledging any token fails with ITEM_NOT_OWNED.
// Callbacks arrive on the main looper, as with the real client.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class BillingClientImpl extends BillingClient {
    private static final String PRODUCTS_FILE_PROPERTY = "billing.products.file";
    private static final String TAG = "BillingClient";

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    BillingClientImpl(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (params.skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        // The flow "starts" but no purchase can be made here: the user ends up having cancelled it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<Purchase>());
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult result;
        final List<SkuDetails> found;
        if (!ready) {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
            found = null;
        } else {
            result = new BillingResult(BillingResponseCode.OK);
            found = new ArrayList<>();
            for (SkuDetails details : readProducts()) {
                if (params.skusList.contains(details.getSku()) && details.getType().equals(params.skuType)) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, found);
            }
        });
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        // No purchase is ever made here, so every token is unknown.
        final BillingResult result = new BillingResult(ready
                ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    /** The product list of the file named by billing.products.file; empty when no file is set or found. */
    private static List<SkuDetails> readProducts() {
        List<SkuDetails> products = new ArrayList<>();
        String path = System.getProperty(PRODUCTS_FILE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return products;
        }
        try {
            JSONArray array = new JSONArray(FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                products.add(new SkuDetails(array.getJSONObject(i).toString()));
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Cannot read product list " + path, e);
        }
        return products;
    }
}
