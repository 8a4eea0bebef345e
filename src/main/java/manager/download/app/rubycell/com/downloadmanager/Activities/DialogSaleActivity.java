/*
 * Shows a dialog-style screen that offers three subscription plans and a list of premium features,
 * and starts a Google Play purchase when a plan row is tapped. onCreate binds the views, shows a
 * blocking spinner, registers a broadcast receiver and then connects to billing. The connection
 * callback points skuList at a product manager singleton's list and writes titles and prices into
 * the rows. An intent extra "proxyPremium" switches to proxy mode, which changes the header text
 * and reads ListProductManager instead of ListProductSaleManager. Every tap only shows a toast
 * until the billing setup callback has run, and the receiver closes the screen when its action
 * arrives.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Adapter.ListFeatureSaleAdapter;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.Error.BillingError;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.FeatureInfo;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.GoogleBillingManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.ListProductManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.ListProductSaleManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class DialogSaleActivity extends Activity implements View.OnClickListener {
    private static final String TAG = DialogSaleActivity.class.getSimpleName();
    /**
     * Indicate that there is no product that was subscribed
     */
    private static final int NO_PRODUCT_SUBSCRIBED = -1;
    LinearLayout rl_all;
    TextView tvTitleSub3Month;
    TextView tvCostSub3month;
    TextView tvTitleSub6Month;
    TextView tvCostSub6month;
    TextView tvTitleSub12Month;
    TextView tvCostSub12month;
    LinearLayout ln3Month;
    LinearLayout ln6Month;
    LinearLayout ln12Month;
    ListView listFeature;
    ImageView img_Close;
    TextView txtTitle;
    TextView tvDetail;
    TextView tvTryit;
    RelativeLayout rltMain;
    Bundle bundle;
    ImageView imgSale;
    RelativeLayout rltDescription, dialog_editor_title;
    /**
     * The spinner made in showLoadingIndicator; it is null until then, which is why
     * hideLoadingIndicator checks it.
     */
    private ProgressDialog progressDialog;
    private ListFeatureSaleAdapter listFeatureAdapter;
    private BillingError billingError;
    private GoogleBillingManager googleBillingManager;
    /**
     * Set in the billing setup callback whatever response code that callback carries, and cleared
     * on disconnect; onClick refuses every tap while it is false.
     */
    private boolean readyToPurchase = false;
    /**
     * Index of the subscribed subscription in the products array
     */
    private int productSubscribedIndex = NO_PRODUCT_SUBSCRIBED;
    /**
     * The subscription list of ListProductManager in proxy mode, and otherwise the sale list of
     * ListProductSaleManager. Positions 0, 1 and 2 feed the 3-, 6- and 12-month rows.
     */
    List<SkuDetails> skuList = new ArrayList<>();
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired;
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    SubscriptionReceiver receiver;
    /**
     * True only when the launching intent carries the "proxyPremium" extra; it decides which
     * product list is loaded and whether closing writes the sale-dialog setting.
     */
    boolean isProxy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_sale);
        googleBillingManager = GoogleBillingManager.getInstance(this);
        // Makes the window span the full width while its height wraps the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // getView has to run before setListFeature and the proxy branch below, because both use
        // the views it looks up.
        getView();
        showLoadingIndicator();
        setupBillingErrorMessage();
        registerReceiver();
        setListFeature();
        bundle = getIntent().getExtras();
        // Only the presence of the key matters; its value is never read.
        if (bundle != null && bundle.containsKey("proxyPremium")) {
            isProxy = true;
            imgSale.setVisibility(View.GONE);
            txtTitle.setText(R.string.premium_only);
            tvDetail.setText(R.string.content_premium_proxy);
            tvDetail.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            tvDetail.setGravity(Gravity.LEFT);
        }
        // Connecting last means the billing callback runs with isProxy already decided, so it
        // reads the matching product list.
        setupBillingConnection();
    }


    /**
     * Reports whether skuList can back the plan rows, using the same fewer-than-two test as
     * updateProductsText and subscribe.
     */
    private boolean checkDataListProduct() {
        if (skuList == null || skuList.size() < 2) {
            return false;
        }
        return true;
    }

    /**
     * Loads the drawable through DrawableManager and tints it with SRC_ATOP, which keeps the
     * image's alpha shape but paints its visible pixels in the given color; getView uses it to
     * draw the close icon white.
     */
    private Drawable fillColorImageView(int idImage, int color) {
        Drawable mDrawable = DrawableManager.getsInstance(this).getDrawable(idImage);
        mDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return mDrawable;
    }

    /**
     * Builds one FeatureInfo per string in the premium array, with each id equal to the string's
     * array position. When the shared subscription info already holds subscription details, every
     * feature is marked unlocked; otherwise setUnlocked is never called.
     */
    private void setListFeature() {
        String[] arrayFeature = getResources().getStringArray(R.array.list_premium);
        List<FeatureInfo> listResource = new ArrayList<>();
        for (int i = 0; i < arrayFeature.length; i++) {
            FeatureInfo feature = new FeatureInfo();
            feature.setId(i);
            feature.setFeatureName(arrayFeature[i]);
            if (SharedUserSubscriptionInfo.getSharedInstance().hasSubscriptionsDetail())
                feature.setUnlocked(true);
            listResource.add(feature);
        }
        listFeatureAdapter = new ListFeatureSaleAdapter(this, listResource);
        listFeature.setAdapter(listFeatureAdapter);
    }

    private void getView() {
        img_Close = (ImageView) findViewById(R.id.img_Close);
        listFeature = (ListView) findViewById(R.id.listFeature);
        tvTitleSub3Month = (TextView) findViewById(R.id.tvTitleSub3Month);
        tvCostSub3month = (TextView) findViewById(R.id.tvCostSub3month);
        tvTitleSub6Month = (TextView) findViewById(R.id.tvTitleSub6Month);
        tvCostSub6month = (TextView) findViewById(R.id.tvCostSub6month);
        tvTitleSub12Month = (TextView) findViewById(R.id.tvTitleSub12Month);
        tvCostSub12month = (TextView) findViewById(R.id.tvCostSub12month);
        ln3Month = (LinearLayout) findViewById(R.id.ln3Month);
        ln6Month = (LinearLayout) findViewById(R.id.ln6Month);
        ln12Month = (LinearLayout) findViewById(R.id.ln12Month);
        rl_all = (LinearLayout) findViewById(R.id.rl_all);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        tvTryit = (TextView) findViewById(R.id.tvTryit);
        rltMain = (RelativeLayout) findViewById(R.id.rltMain);
        imgSale = (ImageView) findViewById(R.id.imgSale);
        rltDescription = (RelativeLayout) findViewById(R.id.rltDescription);
        dialog_editor_title = (RelativeLayout) findViewById(R.id.dialog_editor_title);

        // This activity is the single listener for all eight views, and onClick tells them apart
        // by view id.
        ln3Month.setOnClickListener(this);
        ln6Month.setOnClickListener(this);
        ln12Month.setOnClickListener(this);
        img_Close.setOnClickListener(this);
        tvTryit.setOnClickListener(this);
        rltMain.setOnClickListener(this);
        dialog_editor_title.setOnClickListener(this);
        rltDescription.setOnClickListener(this);

        img_Close.setImageDrawable(fillColorImageView(R.drawable.ic_action_delete, Color.WHITE));
    }

    /**
     * Both update methods and the billing error paths call this, so it can run several times for
     * the one spinner.
     */
    private void hideLoadingIndicator() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks for subscribed subscription and marks the index, so that a purchase of another
     * subscription can be handled as an update of the subscribed one.
     *
     * @param products The products from the API
     */
    private void markSubscribeIndex(final List<SkuDetails> products) {
        // Check if current user is a "Pro" (aka - paid) user.
        if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            final String subscribedSubscriptionSku = SharedUserSubscriptionInfo.getSharedInstance().getSubscriptionSku();
            // For a pro user, compares the stored SKU with each product's SKU ignoring case. If
            // several match, the last index wins; if none matches, productSubscribedIndex keeps
            // whatever value it had.
            for (int i = 0; i < products.size(); i++) {
                if (subscribedSubscriptionSku.equalsIgnoreCase(products.get(i).getSku())) {
                    productSubscribedIndex = i;
                    String message = "set subsIndex: " + productSubscribedIndex;
                }
            }
        }
    }

    /**
     * Listens for the app's ACTION_UPDATE_TEXT_TRY_PROVERSION broadcast, which
     * SubscriptionReceiver handles.
     */
    private void registerReceiver() {
        receiver = new SubscriptionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION");
        registerReceiver(receiver, filter);
    }

    private void setupBillingErrorMessage() {
        billingError = new BillingError(getApplicationContext());
    }

    private void setupBillingConnection() {
        googleBillingManager.connectToGooglePlayService(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Set before the response code is checked, so taps are accepted even after a
                // failed setup.
                readyToPurchase = true;
                // Code 0 is the Billing Library's OK response. Both updates are called, but each
                // queries only in its own mode; the other still rescans skuList, redraws the rows
                // and hides the spinner.
                if (result.getResponseCode() == 0) {
                    updateListProduct();
                    updateListSaleProduct();
                } else {
                    // Failure codes go to the billing manager's handler along with this activity,
                    // and the spinner is dismissed because no product query will follow.
                    googleBillingManager.handleBillingResponseCode(result.getResponseCode(), DialogSaleActivity.this);
                    hideLoadingIndicator();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                readyToPurchase = false;
            }
        });
    }

    /**
     * Once billing connection is established, update our product list
     */
    private void updateListSaleProduct() {
        // The sale query runs only outside proxy mode and only while the sale list is empty, so it
        // is not repeated once loaded. skuList is ListProductSaleManager's list, so it gets them.
        if (!isProxy) {
            final ListProductSaleManager listProductManager = ListProductSaleManager.getInstance();
            skuList = listProductManager.getSkuDetailsList();
            if (listProductManager.getSkuDetailsList().isEmpty() && googleBillingManager.isBillingReady()) {
                googleBillingManager.querySubscriptionSale(new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == 0) {
                            listProductManager.initListProducts(skuDetailsList);
                            // Redraws the rows now that the manager has been filled with the
                            // queried products.
                            updateProductsText();
                        } else {
                            // A failed query is reported the same way as a failed setup, and the
                            // spinner is closed.
                            googleBillingManager.handleBillingResponseCode(billingResult.getResponseCode(), DialogSaleActivity.this);
                            hideLoadingIndicator();
                        }
                    }
                });
            }
        }
        // Works on skuList as it stands now. The query callback shows the items it adds.
        markSubscribeIndex(skuList);
        // The spinner is dismissed right after the query is sent, not when its answer arrives.
        updateProductsText();
        hideLoadingIndicator();
    }

    /**
     * Once billing connection is established, update our product list
     */
    private void updateListProduct() {
        // Unlike the sale query, this runs only in proxy mode, where skuList is ListProductManager's
        // list, so it gets the query's products.
        if (isProxy) {
            final ListProductManager listProductManager = ListProductManager.getInstance();
            skuList = listProductManager.getListSkuDetails();
            if (listProductManager.getListSkuDetails().isEmpty() && googleBillingManager.isBillingReady()) {
                googleBillingManager.querySubscription(new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == 0) {
                            listProductManager.initListProducts(skuDetailsList);
                            // Same redraw as in the sale path, once the manager holds the
                            // subscription products.
                            updateProductsText();

                        } else {
                            // Query errors go to the shared handler, and the spinner is closed.
                            googleBillingManager.handleBillingResponseCode(billingResult.getResponseCode(), DialogSaleActivity.this);
                            hideLoadingIndicator();
                        }
                    }
                });
            }
        }
        // In non-proxy mode this still runs on skuList as it was, which on the first setup
        // callback is the empty list from the field, so nothing is marked or drawn.
        markSubscribeIndex(skuList);
        updateProductsText();
        hideLoadingIndicator();
    }

    /**
     * Fills the three rows from skuList positions 0, 1 and 2: each title is the product title
     * passed through googleBillingManager.subTitle, and each cost is the store's formatted price
     * string. While fewer than two products are loaded it returns without touching the rows, so
     * they keep their layout text.
     */
    private void updateProductsText() {
        if (skuList == null || skuList.size() < 2) {
            return;
        }
        tvTitleSub3Month.setText(googleBillingManager.subTitle(skuList.get(0).getTitle()));
        tvCostSub3month.setText(skuList.get(0).getPrice());

        tvTitleSub6Month.setText(googleBillingManager.subTitle(skuList.get(1).getTitle()));
        tvCostSub6month.setText(skuList.get(1).getPrice());

        tvTitleSub12Month.setText(googleBillingManager.subTitle(skuList.get(2).getTitle()));
        tvCostSub12month.setText(skuList.get(2).getPrice());

        // Content descriptions repeat the row titles, so accessibility services read out the plan
        // names.
        ln6Month.setContentDescription(googleBillingManager.subTitle(skuList.get(1).getTitle()));
        ln12Month.setContentDescription(googleBillingManager.subTitle(skuList.get(2).getTitle()));
        ln3Month.setContentDescription(googleBillingManager.subTitle(skuList.get(0).getTitle()));

    }

    private void showLoadingIndicator() {
        // Each call creates a new dialog and replaces the field, so hideLoadingIndicator can only
        // dismiss the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        // Back and outside taps cannot close the spinner, so only hideLoadingIndicator removes it;
        // it is also passed to ShowingDialogSubject.notifyShowDialog.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        ShowingDialogSubject.getInstance().notifyShowDialog(progressDialog);
    }

    /**
     * Reacts to the ACTION_UPDATE_TEXT_TRY_PROVERSION broadcast by refreshing the product state
     * and then closing this screen.
     */
    public class SubscriptionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION")) {
                updateListProduct();
                // In proxy mode an "enter_port" broadcast is sent before finishing; in both modes
                // the activity finishes.
                if (isProxy) {
                    Intent intentReceiver = new Intent("enter_port");
                    sendBroadcast(intentReceiver);
                    finish();
                } else
                    finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result reaches the superclass only when a data intent is present; a null intent is
        // dropped.
        if (data != null) {
            String message = "onActivityResult: " + data.toString();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // This guard runs before the switch, so until the billing setup callback sets
        // readyToPurchase, even the close button and outside taps only show the toast.
        if (!readyToPurchase) {
            googleBillingManager.showToast("Billing not initialized.");
            return;
        }
        switch (view.getId()) {
            case R.id.img_Close:
                // Outside proxy mode, closing stores setShowDialogSale(true) through
                // SettingManager before finishing; proxy mode finishes without touching settings.
                if (isProxy) {
                    finish();
                } else {
                    SettingManager.getInstance(this).setShowDialogSale(true);
                    finish();
                }
                break;
            //Subscribe
            case R.id.ln3Month:
                // The rows map to skuList positions 0, 1 and 2, matching updateProductsText; while
                // the list is not loaded, the tap does nothing.
                if (checkDataListProduct())
                    subscribe(skuList.get(0));
                else
                    return;
                break;

            case R.id.ln6Month:
                if (checkDataListProduct())
                    subscribe(skuList.get(1));
                else
                    return;
                break;

            case R.id.ln12Month:
                if (checkDataListProduct())
                    subscribe(skuList.get(2));
                else
                    return;
                break;
            //close Dialog
            case R.id.rltMain:
                // rltMain and tvTryit both go through closeDialog, which behaves like the
                // close-button branch.
                closeDialog();
                break;
            //close Dialog
            case R.id.tvTryit:
                closeDialog();
                break;
            case R.id.dialog_editor_title:
                // These two only log; tapping them does not close the screen.
                Log.e(TAG, "dialog_editor_title");
                break;
            case R.id.rltDescription:
                Log.e(TAG, "rltDescription");
                break;
            default:
                break;
        }
    }

    /**
     * Handles purchase of the product.
     *
     * @param skuDetails The skuDetail passed from the API
     */
    private void subscribe(final SkuDetails skuDetails) {
        if (skuList == null || skuList.size() < 2) {
            return;
        }
        // With no known subscription it starts a plain purchase. Tapping the plan already held
        // repurchases it only when auto-renew is off and otherwise does nothing. Tapping a
        // different plan replaces the held one through an update when the manager supports
        // subscription updates, and falls back to a plain purchase when it does not.
        if (productSubscribedIndex == NO_PRODUCT_SUBSCRIBED) {
            // No subscription yet, so start the billing flow
            googleBillingManager.purchaseProduct(skuDetails);
        } else {
            // productSubscribedIndex indexes skuList, so it only points at the right product while
            // skuList is the list that markSubscribeIndex scanned.
            final String subscribedSubscriptionSKU = skuList.get(productSubscribedIndex)
                    .getSku();
            if (subscribedSubscriptionSKU.equals(skuDetails.getSku())) {
                // This is the subscribed subscription
                if (!SharedUserSubscriptionInfo.getSharedInstance().isAutoRenewProVersion()) {
                    // Re-subscribe to this one since it is no longer being auto-renewed.
                    googleBillingManager.purchaseProduct(skuDetails);
                }
            } else {
                // Example: if the 3-month plan at index 0 is held and the 12-month row is tapped,
                // this calls updatePurchaseProduct(skuList.get(2), SKU of skuList.get(0)).
                if (googleBillingManager.isSubscriptionUpdateSupported()) {
                    googleBillingManager.updatePurchaseProduct(skuDetails, subscribedSubscriptionSKU);
                } else {
                    googleBillingManager.purchaseProduct(skuDetails);
                }
            }
        }
    }

    /**
     * Shared by rltMain and tvTryit; outside proxy mode it records that the sale dialog was shown
     * before finishing.
     */
    private void closeDialog() {
        if (isProxy) {
            finish();
        } else {
            SettingManager.getInstance(this).setShowDialogSale(true);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is requested again each time the activity resumes.
        HideSoftKeyBar.requestFullScreen(this);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Repeated on every window focus change, with hasFocus passed to the helper.
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);

    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate before the superclass teardown.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
