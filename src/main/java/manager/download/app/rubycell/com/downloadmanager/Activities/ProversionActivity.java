/*
 * Shows the subscription screen: the account status, the list of purchasable subscriptions, a
 * permanent diamond plan, a promo-code offer and the list of premium features, and starts Google
 * Play Billing purchases from them. onCreate shows a spinner, inflates a header and footer that it
 * attaches to the product ListView, applies theme colors, fixes the feature list height and then
 * connects billing. When billing setup succeeds, it queries either the regular or the sale
 * subscription list, chosen by the daily sale flag from CountNumberUseApp, plus the in-app diamond
 * product. These callbacks fill the adapter and dismiss the spinner. The
 * SharedUserSubscriptionInfo singleton decides which texts and sections show, and the
 * GoogleBillingManager singleton holds the promo and diamond SkuDetails that the purchase buttons
 * later read. A receiver is registered in onCreate and unregistered in onDestroy, and it refreshes
 * the list and texts when its update action arrives.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Adapter.ListFeatureAdapter;
import manager.download.app.rubycell.com.downloadmanager.Adapter.ListProductAdapter;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorManager;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.FeatureInfo;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.GoogleBillingManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.ListProductManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.ListProductSaleManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.CountNumberUseApp;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseCrashlyticsLogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.Widgets.CustomScrollView.CustomScrollView;
import manager.download.app.rubycell.com.downloadmanager.Widgets.CustomScrollView.ScrollViewListener;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

/**
 * Implements View.OnClickListener only for the diamond subscribe button; onClick checks the view
 * id, so any other view routed here does nothing.
 */
public class  ProversionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Passed to the Crashlytics logging call at the start of onCreate.
     */
    private static final String TAG = ProversionActivity.class.getSimpleName();
    private Toolbar toolBar;
    private ListView listProduct;
    private ListView listFeature;
    private ViewGroup header;
    private ViewGroup footer;
    private TextView txtSubscribeNow;
    private TextView txtAccountTypeValue;
    /**
     * Assigned to this early in onCreate; the theme, feature adapter and info dialog code read it,
     * so they must run after that assignment.
     */
    private Context context;
    private ListFeatureAdapter listFeatureAdapter;
    private TextView txtSubscriptionValidDate;
    private RelativeLayout rltFooter;
    /**
     * Created in registerReceiver during onCreate; onDestroy unregisters this same instance.
     */
    private SubscriptionReceiver receiver;
    private TextView txtEnterPromoCodeDetail;
    private TextView txtDiamondPlanTitle;
    private TextView txtDiamondPlanDetail;
    private TextView txtDiamondPlanCost;
    /**
     * The blocking spinner created in showLoadingIndicator; each billing path that ends loading,
     * whether it succeeds or fails, calls hideLoadingIndicator on it.
     */
    private ProgressDialog progressDialog;
    private GoogleBillingManager googleBillingManager;
    private ListProductAdapter listProductAdapter;
    private Button btnSubscribeDiamond;
    private FrameLayout headerDivider;
    private FrameLayout footerDivider;
    private LinearLayout container;
    /**
     * Its checkShowDialogSaleInDay result decides whether the regular list (false) or the sale
     * list (true) is loaded.
     */
    CountNumberUseApp countNumberUseApp;

    /**
     * Shows up a dialog with the tutorial to subscribe diamond plan via promote code.
     */
    private void showDialogTutorialPromoCode() {

        // Ids of the text views inside the tutorial layout that are recolored after the dialog is
        // shown.
        final int[] arrayIds = new int[]{R.id.txtExplain, R.id.txt_1, R.id.txt_2,
                R.id.txt_3, R.id.txt_4};

        // False tells customView not to wrap the layout in another scroll view; the layout
        // supplies its own CustomScrollView, whose scroll position enables the OK button.
        boolean wrapInScrollView = false;

        // autoDismiss(false) stops the buttons from closing the dialog on their own, so each
        // callback below calls dismiss itself.
        MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(this)
                .title(R.string.promo_text_button)
                .customView(R.layout.tutorial_promo_code, wrapInScrollView)
                .positiveText(R.string.action_ok)
                .negativeText(R.string.action_cancel)
                .autoDismiss(false).
                        callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                // Reads the promo SkuDetails stored by the query started in
                                // setUpPromoOnClick, so the purchase uses whatever that query last
                                // saved in the manager.
                                SkuDetails oneMonthPromoteSkuDetail = googleBillingManager.getOneMonthPromoteSkuDetail();
                                googleBillingManager.purchaseProduct(oneMonthPromoteSkuDetail);

                                dialog.dismiss();
                            }
                        });
        ColorUtils.getInstance(this).getColorManager().setColorForMaterialDialog(builder, this);

        MaterialDialog dialog = builder.show();

        // The action button is fetched after show(), once the dialog's views exist.
        final View positive = dialog.getActionButton(DialogAction.POSITIVE);

        // The OK button is enabled only once the tutorial is scrolled to the bottom.
        positive.setEnabled(false);
        CustomScrollView scrollView = (CustomScrollView) dialog.findViewById(R.id.scroll_view);
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomScrollView view, int x, int y, int oldX, int oldY) {

                // diff is the content bottom minus the visible bottom edge. Example: a content
                // bottom of 1200, a view height of 400 and scrollY 800 give 0, which enables OK;
                // scrollY 700 gives 100, which disables it. Scrolling back up disables it again.
                View contentView = view.getChildAt(view.getChildCount() - 1);
                int diff = (contentView.getBottom() - (view.getHeight() + view.getScrollY()));
                if (diff != 0) {
                    positive.setEnabled(false);
                } else {
                    positive.setEnabled(true);
                }
            }
        });
        // Reports the shown dialog to the ShowingDialogSubject singleton, as every dialog on this
        // screen does.
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        // Recoloring happens after show() because the text views are looked up in the live dialog.
        ColorUtils.getInstance(this).setColorTextViewForMaterialDialog(dialog, this, arrayIds);
    }

    /**
     * Needs the header, footer, dividers and container already assigned by setupView. It runs once
     * in onCreate and again on every onResume.
     */
    private void setThemeForActivity() {
        ColorManager colorManager = ColorUtils.getInstance(context).getColorManager();

        colorManager.setToolBarColor(toolBar, context);
        colorManager.setTextTitleColor(toolBar, context);

        colorManager.setBackgroundColor(header, context);
        colorManager.setBackgroundColor(footer, context);

        colorManager.setBackgroundColor(listProduct, context);
        colorManager.setDetailTextColor(txtSubscribeNow, context);
        colorManager.setDetailTextColor(txtEnterPromoCodeDetail, context);
        colorManager.setDetailTextColor(txtDiamondPlanDetail, context);

        colorManager.setProductListTitle(txtDiamondPlanTitle, context);
        colorManager.setDividerColor(headerDivider, context);
        colorManager.setDividerColor(footerDivider, context);

        colorManager.setBackgroundColor(container, context);

    }

    /**
     * Finds the product list and attaches the header and footer views.
     */
    private void setListProduct() {
        // The header and footer are added before setListProductAdapter sets any adapter. Passing
        // false for isSelectable keeps them from acting as selectable list rows.
        listProduct = (ListView) findViewById(R.id.listProduct);
        listProduct.addHeaderView(header, "Header", false);
        listProduct.addFooterView(footer, "Footer", false);
    }

    /**
     * Initializes the product list adapter.
     *
     * @param listProductManager manager holding the subscription product list.
     */
    private void setListProductAdapter(ListProductManager listProductManager) {

        // If the user already holds the diamond subscription, the header's plan section is hidden
        // and the list gets an empty adapter, so only the header and footer rows appear.
        if (needHideListProduct()) {
            hideListProduct();

            ArrayList<SkuDetails> skuDetailsArrayList = new ArrayList<>();
            listProductAdapter = new ListProductAdapter(ProversionActivity.this,
                    skuDetailsArrayList, googleBillingManager);
        } else {
            listProductAdapter = new ListProductAdapter(ProversionActivity.this,
                    listProductManager.getListSkuDetails(), googleBillingManager);
        }
        // Either branch ends with the adapter installed and the spinner dismissed.
        listProduct.setAdapter(listProductAdapter);

        hideLoadingIndicator();
    }

    /**
     * Check whether need hide listProduct.
     *
     * @return boolean need hide listProduct
     */
    private boolean needHideListProduct() {

        // Stays false when no subscription details exist. It becomes true only when the stored SKU
        // equals the diamond id, ignoring case; for example, the diamond id in a different letter
        // case still hides the list.
        boolean needHide = false;
        String diamondSubscriptionSKU = getString(R.string.id_diamond_sub);
        SharedUserSubscriptionInfo subscriptionInfo = SharedUserSubscriptionInfo.getSharedInstance();
        if (subscriptionInfo.hasSubscriptionsDetail()) {
            String mSku = SharedUserSubscriptionInfo.getSharedInstance().getSubscriptionSku();
            if (diamondSubscriptionSKU.equalsIgnoreCase(mSku)) {
                needHide = true;
            } else {
                needHide = false;
            }
        }
        return needHide;
    }

    /**
     * Sets up a list product adapter.
     *
     * @param listProductManager info channel product list discounted.
     */
    private void setListSaleProductAdapter(ListProductSaleManager listProductManager) {

        // Same logic as setListProductAdapter, but the products come from the sale manager's
        // getSkuDetailsList.
        if (needHideListProduct()) {
            hideListProduct();

            ArrayList<SkuDetails> skuDetailsArrayList = new ArrayList<>();
            listProductAdapter = new ListProductAdapter(ProversionActivity.this,
                    skuDetailsArrayList, googleBillingManager);
        } else {

            listProductAdapter = new ListProductAdapter(ProversionActivity.this,
                    listProductManager.getSkuDetailsList(), googleBillingManager);
        }
        listProduct.setAdapter(listProductAdapter);

        hideLoadingIndicator();
    }

    /**
     * Inflates the footer with no parent and assigns the footer fields: the divider, the promo
     * section, the diamond plan views and the subscribe button, whose clicks go to this activity's
     * onClick.
     */
    private void setFooter() {

        footer = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.list_item_product_footer, null);
        footer.setClickable(false);

        footerDivider = (FrameLayout) footer.findViewById(R.id.divider);
        rltFooter = (RelativeLayout) footer.findViewById(R.id.rltPromoCode);

        Button btnPromotion = (Button) footer.findViewById(R.id.btn_promo_buy);
        btnPromotion.setText(R.string.promo_text_button);

        txtEnterPromoCodeDetail = (TextView) footer.findViewById(R.id.txtPromoDescription);

        btnSubscribeDiamond = (Button) footer.findViewById(R.id.btnSubscribeDiamond);
        btnSubscribeDiamond.setOnClickListener(this);


        SharedUserSubscriptionInfo userInfo = SharedUserSubscriptionInfo.getSharedInstance();

        // Users who already have the pro version do not see the promo code section.
        if (userInfo.isProVersion()) {
            rltFooter.setVisibility(View.GONE);
        }

        txtDiamondPlanTitle = (TextView) footer.findViewById(R.id.txtDiamondPlanTitle);
        txtDiamondPlanDetail = (TextView) footer.findViewById(R.id.txtDiamondPlanDetail);
        txtDiamondPlanCost = (TextView) footer.findViewById(R.id.txtDiamondPlantCost);
    }

    /**
     * Sets up diamond plan view.
     *
     * @param skuDetail details of the diamond product, or null to hide the diamond layout
     */
    private void setDiamondSubscriptionView(SkuDetails skuDetail) {
        // A null detail hides ln_layout_diamond, which is looked up from the activity's view
        // hierarchy rather than from the footer.
        if (skuDetail != null) {
            // The title shown is the product title after passing through the manager's subTitle.
            String title = googleBillingManager.subTitle(skuDetail.getTitle());
            txtDiamondPlanTitle.setText(title);
            txtDiamondPlanDetail.setText(skuDetail.getDescription());
            txtDiamondPlanCost.setText(skuDetail.getPrice());
        } else {
            View lnLayoutDiamond = findViewById(R.id.ln_layout_diamond);
            lnLayoutDiamond.setVisibility(View.GONE);
        }
    }

    /**
     * Runs first in setupView because setText and setThemeForActivity read the header fields
     * assigned here.
     */
    private void setHeader() {

        header = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.list_item_product_header, null);
        header.setClickable(false);

        txtAccountTypeValue = (TextView) header.findViewById(R.id.txtAccountTypeValue);
        txtSubscribeNow = (TextView) header.findViewById(R.id.txtSubscribeNow);
        txtSubscriptionValidDate = (TextView) header.findViewById(R.id.txtSubscriptionValidDate);
        headerDivider = (FrameLayout) header.findViewById(R.id.divider);

        //For setting color of imageView.
        ImageView imageView = (ImageView) header.findViewById(R.id.imgSubscriptionInfo);
        // The info icon is tinted gray, and its click opens the premium explanation dialog.
        imageView.setColorFilter(getResources().getColor(R.color.gray_text));
        txtSubscribeNow.setContentDescription(getString(R.string.subscription_subscribe));
        //for a11y.
        setImageViewListener(imageView);
    }

    /**
     * Builds one FeatureInfo per string in list_premium, using the array index as its id; for
     * example, three strings give ids 0, 1 and 2. Every feature is marked unlocked when any
     * subscription details exist. setFooter must have run first, because the ListView lives in the
     * footer.
     */
    private void setFooterListPrivilage() {
        String[] features = getResources().getStringArray(R.array.list_premium);
        List<FeatureInfo> featureInfoList = new ArrayList<>();
        for (int i = 0; i < features.length; i++) {
            FeatureInfo featureInfo = new FeatureInfo();
            featureInfo.setId(i);
            featureInfo.setFeatureName(features[i]);
            SharedUserSubscriptionInfo subscriptionInfo = SharedUserSubscriptionInfo.getSharedInstance();
            if (subscriptionInfo.hasSubscriptionsDetail()) {
                featureInfo.setUnlocked(true);
            }

            featureInfoList.add(featureInfo);
        }

        // The feature ListView is part of the inflated footer, not of the activity layout.
        listFeature = (ListView) footer.findViewById(R.id.listFeature);

        listFeatureAdapter = new ListFeatureAdapter(context, featureInfoList);
        listFeature.setAdapter(listFeatureAdapter);
    }

    /**
     * Sets the feature list height based on the number of list features.
     */
    private void setListFeatureHeightBasedOnItems() {

        // In onCreate, setFooterListPrivilage has already set the adapter, so this early return
        // only matters if no adapter exists.
        if (listFeature.getAdapter() == null) {
            return;
        }

        int numberOfItems = listFeature.getAdapter().getCount();

        // Get total height of all items.
        int totalItemsHeight = 0;
        for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
            // Each row is built fresh through the adapter, with no recycled view, and measured
            // with MeasureSpec 0 (UNSPECIFIED) in both directions to get its natural height.
            View item = listFeatureAdapter.getView(itemPos, null,
                    listFeature);
            item.measure(0, 0);
            totalItemsHeight += item.getMeasuredHeight();
        }

        // Get total height of all item dividers.
        int totalDividersHeight = listFeature.getDividerHeight() * (numberOfItems - 1);

        // Set list height.
        ViewGroup.LayoutParams params = listFeature.getLayoutParams();
        // A fixed 100 px is added on top of the measured rows and dividers; with the example above
        // the list gets 408 px.
        int extraSpace = 100;
        params.height = totalItemsHeight + totalDividersHeight + extraSpace;
        listFeature.setLayoutParams(params);
        listFeature.requestLayout();

    }

    /**
     * Looks up the header views again so it can also run later from the receiver. The info icon's
     * listener is set again, replacing the one set in setHeader.
     */
    private void setText() {

        txtAccountTypeValue = (TextView) header.findViewById(R.id.txtAccountTypeValue);
        txtSubscribeNow = (TextView) header.findViewById(R.id.txtSubscribeNow);
        txtSubscriptionValidDate = (TextView) header.findViewById(R.id.txtSubscriptionValidDate);

        //For setting color of imageView.
        ImageView imageView = (ImageView) header.findViewById(R.id.imgSubscriptionInfo);
        imageView.setColorFilter(getResources().getColor(R.color.gray_text));
        //for a11y.
        setImageViewListener(imageView);

        SharedUserSubscriptionInfo subscriptionInfo =
                SharedUserSubscriptionInfo.getSharedInstance();


        // When isProVersion is true, the getSubscriptionSku result below is dereferenced without a
        // null check, so it is expected to be non-null in that case.
        if (subscriptionInfo.isProVersion()) {
            String accountTypeText = ProversionActivity.this.getString(R.string.subscription_account_type_premium);
            txtAccountTypeValue.setText(accountTypeText);

            // The stored expiry is in milliseconds and is formatted with the default locale's
            // MEDIUM date style.
            final long timestamp = subscriptionInfo.getValidUntilTimestampMsec();
            Date validUntilDate = new Date(timestamp);
            String validUntilString = DateFormat.getDateInstance(DateFormat.MEDIUM).format(validUntilDate);
            //Set case for diamond subscription
            if (subscriptionInfo.getSubscriptionSku().
                    equalsIgnoreCase(getString(R.string.id_diamond_sub))) {
                // For the diamond SKU, the formatted date is not used; caseDiamondSub shows the
                // permanent text instead.
                caseDiamondSub();
            } else {
                txtSubscriptionValidDate.setText(validUntilString);
            }

            // Auto-renewing plans show the auto-renew text; otherwise the promo_code_expired text
            // is shown.
            if (subscriptionInfo.isAutoRenewProVersion()) {
                txtSubscribeNow.setText(R.string.subscription_auto_renew);
            } else {
                txtSubscribeNow.setText(R.string.promo_code_expired);
            }
            // The validity line is shown only for pro users and is hidden in the free branch.
            txtSubscriptionValidDate.setVisibility(View.VISIBLE);

        } else {
            String accountTypeText = ProversionActivity.this.getString(R.string.subscription_account_type_free);
            txtAccountTypeValue.setText(accountTypeText);

            String subscriptionNowString = getString(R.string.subscription_subscribe_now);
            txtSubscribeNow.setText(subscriptionNowString);
            txtSubscriptionValidDate.setVisibility(View.GONE);

        }


    }

    /**
     * Case user buy subscription diamond
     */
    private void caseDiamondSub() {
        // Requires btnSubscribeDiamond from setFooter. The button is relabeled, recolored and has
        // its listener removed, so clicking it no longer reaches onClick.
        String text = getString(R.string.permanent);
        txtSubscriptionValidDate.setText(text);
        btnSubscribeDiamond.setText(getString(R.string.subscription_subscribed));
        btnSubscribeDiamond.setBackgroundColor(getResources().getColor(R.color.color_app_main));
        //disable click has other subscription
        btnSubscribeDiamond.setOnClickListener(null);

    }

    /**
     * Registers subscription receiver.
     */
    private void registerReceiver() {
        // The same action string is matched again in SubscriptionReceiver.onReceive before it
        // refreshes anything.
        receiver = new SubscriptionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION");
        registerReceiver(receiver, filter);
    }

    /**
     * Starts the promo SKU query right away and stores the first result in the manager. The button
     * only opens the tutorial dialog, whose OK button buys that stored detail.
     */
    public void setUpPromoOnClick() {

        Button btnPromotion = (Button) footer.findViewById(R.id.btn_promo_buy);
        SkuDetailsResponseListener actionQueryPromoSubscription = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {

                // Only the first returned SKU is kept. An OK response with a null or empty list
                // also goes to handleBillingResponseCode, passing the OK code.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        skuDetailsList != null && skuDetailsList.size() > 0) {
                    SkuDetails skuDetail = skuDetailsList.get(0);

                    googleBillingManager.setOneMonthPromoteSkuDetail(skuDetail);
                } else {
                    googleBillingManager.handleBillingResponseCode(billingResult.getResponseCode(), ProversionActivity.this);
                }
            }
        };
        googleBillingManager.queryPromotion(actionQueryPromoSubscription);

        btnPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogTutorialPromoCode();
            }
        });
    }

    /**
     * Order matters. The header and footer must exist before setText reads them (caseDiamondSub
     * uses the footer's button), before setFooterListPrivilage fills the footer's list, and before
     * setListProduct attaches them. setBackground assigns the container that setThemeForActivity
     * colors.
     */
    private void setupView() {

        setHeader();
        setFooter();
        setText();
        setFooterListPrivilage();
        setListProduct();
        setBackground();
    }

    private void setupBillingConnection() {

        // On success, the product queries run. On failure, the error is handled and the spinner is
        // dismissed. Nothing happens on disconnect.
        BillingClientStateListener actionBillingSetup = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Of these two list updates, the regular one proceeds only when the daily sale
                    // flag is false and the sale one only when it is true.
                    updateListProduct();
                    updateListSaleProduct();
                    queryInAppProduct();
                } else {
                    googleBillingManager.handleBillingResponseCode(billingResult.getResponseCode(), ProversionActivity.this);
                    hideLoadingIndicator();
                }
            }


            @Override
            public void onBillingServiceDisconnected() {

            }
        };

        googleBillingManager.connectToGooglePlayService(actionBillingSetup);
    }

    /**
     * Does nothing unless billing is ready. On success it fills the diamond views and stores the
     * detail for onClick, but it leaves the spinner to the list callbacks; only its failure path
     * dismisses the spinner.
     */
    private void queryInAppProduct() {
        if(googleBillingManager.isBillingReady()){
            SkuDetailsResponseListener actionQueryProduct = new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null && skuDetailsList.size() > 0) {
                        SkuDetails skuDetail = skuDetailsList.get(0);

                        //set view
                        setDiamondSubscriptionView(skuDetail);

                        //save current subscription sku detail
                        googleBillingManager.setDiamondSkuDetail(skuDetail);
                    } else {
                        googleBillingManager.handleBillingResponseCode(billingResult.getResponseCode(), ProversionActivity.this);
                        hideLoadingIndicator();
                    }
                }
            };

            googleBillingManager.queryInAppProduct(actionQueryProduct);
        }
    }

    private void setBackground() {
        container = (LinearLayout) findViewById(R.id.proversion_container_ll);
    }

    /**
     * The layout must be set before createToolBar and setupView look up views. The context and
     * billing manager are assigned before the view and adapter code that uses them, and billing is
     * connected last, once every view it updates exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseCrashlyticsLogUtils.logGooglePlayServiceVersion(this, TAG);
        // Locks rotation through LockRotateUtils before any views are built.
        LockRotateUtils.getInstance(this).lockRotate(this);
        context = this;

        countNumberUseApp = new CountNumberUseApp(ProversionActivity.this);
        setContentView(R.layout.activity_pro_version);

        googleBillingManager = GoogleBillingManager.getInstance(this);
        showLoadingIndicator();

        createToolBar();
        registerReceiver();
        setupView();
        setThemeForActivity();
        setListFeatureHeightBasedOnItems();
        setUpPromoOnClick();
        setupBillingConnection();
    }

    /**
     * Queries latest list products and updates list product adapter.
     */
    private void updateListProduct() {

        boolean isShowingDialogSale = countNumberUseApp.checkShowDialogSaleInDay();
        if (!isShowingDialogSale) {
            final ListProductManager listProductManager = ListProductManager.getInstance();
            if (listProductManager.getListSkuDetails().size() == 0) {
                if (googleBillingManager.isBillingReady()) {
                    SkuDetailsResponseListener actionQuerySubscription = new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                // The cached list filled here makes later calls, such as those
                                // from the receiver, take the no-query branch.
                                listProductManager.initListProducts(skuDetailsList);

                                setListProductAdapter(listProductManager);
                            } else {
                                googleBillingManager.handleBillingResponseCode(billingResult.getResponseCode(), ProversionActivity.this);
                                hideLoadingIndicator();
                            }
                        }
                    };
                    googleBillingManager.querySubscription(actionQuerySubscription);
                }
            } else {
                setListProductAdapter(listProductManager);
            }
        }
    }

    /**
     * Queries latest list sale products and updates list product adapter.
     */
    private void updateListSaleProduct() {

        boolean isShowingDialogSale = countNumberUseApp.checkShowDialogSaleInDay();
        if (isShowingDialogSale) {

            final ListProductSaleManager listProductManager = ListProductSaleManager.getInstance();
            if (listProductManager.getSkuDetailsList().size() == 0) {
                if(googleBillingManager.isBillingReady()){
                    SkuDetailsResponseListener actionQuerySubscription = new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                listProductManager.initListProducts(skuDetailsList);

                                setListSaleProductAdapter(listProductManager);

                            } else {
                                googleBillingManager.handleBillingResponseCode(billingResult.getResponseCode(), ProversionActivity.this);
                                hideLoadingIndicator();
                            }
                        }
                    };
                    googleBillingManager.querySubscriptionSale(actionQuerySubscription);
                }

            } else {
                setListSaleProductAdapter(listProductManager);
            }
        }
    }

    /**
     * Only the diamond button is handled; it buys the SkuDetails that queryInAppProduct stored in
     * the manager.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.btnSubscribeDiamond) {
            SkuDetails diamondSkuDetail = googleBillingManager.getDiamondSkuDetail();
            googleBillingManager.purchaseProduct(diamondSkuDetail);
        }

    }

    /**
     * Unregisters the receiver registered in onCreate before the superclass teardown.
     */
    @Override
    protected void onDestroy() {

        unregisterReceiver(receiver);

        super.onDestroy();
    }

    /**
     * setSupportActionBar must run before getSupportActionBar so the latter returns this toolbar's
     * action bar.
     */
    public void createToolBar() {
        toolBar = (Toolbar) findViewById(R.id.main_tool_bar);
        setSupportActionBar(toolBar);
        toolBar.setTitleTextColor(getResources().getColor(R.color.color_actionbar_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left_white_24dp);
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reapplies the theme colors on every resume, not only in onCreate, then requests full-screen
     * mode.
     */
    @Override
    public void onResume() {
        setThemeForActivity();
        super.onResume();
        HideSoftKeyBar.requestFullScreen(this);
    }

    /**
     * Shows an explanation dialog with a single OK button. It is called from both setHeader and
     * setText, and each call replaces the icon's previous listener.
     */
    public void setImageViewListener(ImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(context)
                        .title(R.string.subscription_subscribe_for_premium)
                        .content(R.string.subscription_explain_text)
                        .positiveText(R.string.label_ok);
                MaterialDialog dialog = ColorUtils.getInstance(context).getColorManager()
                        .setColorForMaterialDialog(builder, context).build();

                ShowingDialogSubject.getInstance().notifyShowDialog(dialog);

                dialog.show();
            }
        });
    }

    /**
     * If the current layout contains checkTablet10, the activity finishes and restarts with its
     * own intent so the layout is inflated again for the new configuration. Otherwise nothing is
     * rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.checkTablet10);
        if (frameLayout != null) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * The spinner cannot be cancelled by back or by an outside touch, so only hideLoadingIndicator
     * closes it; its dismiss listener then requests full-screen mode again.
     */
    private void showLoadingIndicator() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                HideSoftKeyBar.requestFullScreen(ProversionActivity.this);
            }
        });
        progressDialog.show();
        ShowingDialogSubject.getInstance().notifyShowDialog(progressDialog);
    }

    /**
     * Several billing callbacks can each call this, and the null check covers calls made before
     * the spinner exists.
     */
    private void hideLoadingIndicator() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // HideSoftKeyBar decides from hasFocus whether to request full-screen mode again.
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }

    /**
     * A non-static inner class, so it can call the activity's methods directly. On its action it
     * runs updateListProduct, then setText, then setFooter, which inflates a new footer and
     * reassigns the footer fields.
     */
    public class SubscriptionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION")) {

                updateListProduct();
                setText();
                setFooter();
            }
        }
    }

    /**
     * Hides the header's premium plan heading and its divider, leaving the account status visible.
     */
    private void hideListProduct() {
        ViewGroup topListLayout = (ViewGroup) header.findViewById(R.id.linearHeaderPremium);
        topListLayout.setVisibility(View.GONE);

        FrameLayout topFGLine = (FrameLayout) header.findViewById(R.id.divider);
        topFGLine.setVisibility(View.GONE);

    }
}
