/*
 * Shows a full-width offer screen that lists the premium features and loads two Google Play
 * products, a promotional one-month item and an in-app item, then lets the user buy one, open the
 * pro screen or close the screen. onCreate binds the views, shows a spinner that cannot be
 * cancelled, and connects to billing; the connection callback runs both product queries. Each
 * query fills its row, stores its SkuDetails in the shared GoogleBillingManager and hides the
 * spinner. Clicks are ignored until one query succeeds. A broadcast receiver, registered in
 * onCreate and removed in onDestroy, closes the screen when its action arrives.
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

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Adapter.ListFeatureSaleAdapter;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.FeatureInfo;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.GoogleBillingManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class DialogSuggestItem extends Activity implements View.OnClickListener {
    private static final String TAG = DialogSuggestItem.class.getSimpleName();
    RelativeLayout rltMain,rltDescription,dialog_editor_title;
    LinearLayout lnSub,ln1Month,ln12Month,rl_all;
    TextView txtTitle,tvDetail,tvCost1MonthIab, tvCostSubIab, tvCostDiamondIab, tvTitle1MonthIab, tvTitleSubIab, tvTitleDiamondIab, tvTryIt;
    ImageView img_Close;
    ListView listFeature;
    private ListFeatureSaleAdapter listFeatureAdapter;
    private ProgressDialog progressDialog;
    GoogleBillingManager googleBillingManager;
    /**
     * Set to true by whichever product query succeeds first. Until then onClick returns at once
     * for every view, the close icon included.
     */
    private boolean readyToPurchase = false;
    private int productSubscribedIndex = -1;
    private static final int NO_PRODUCT_SUBSCRIBED = -1;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because Android's unregisterReceiver throws IllegalArgumentException for a receiver that is
     * not registered.
     */
    SubscriptionReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_suggest_item);

        googleBillingManager = GoogleBillingManager.getInstance(this);

        // Keeps the window at full screen width with a height that wraps its content, so the
        // layout shows as a dialog-sized panel rather than a full screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        // The order matters: the views must be bound before the billing callbacks write into them,
        // and the spinner must exist before those callbacks try to dismiss it.
        getView();
        showLoadingIndicator();

        setupVerifyIAP();
        registerReceiver();
        setListFeature();
        tvDetail.setGravity(Gravity.LEFT);
    }

    /**
     * Binds every view and makes this activity the click listener for eight of them, so onClick
     * can dispatch by view id. It also tints the close icon white and puts fixed strings on the
     * subscription row.
     */
    private void getView() {
        img_Close = findViewById(R.id.img_Close);
        listFeature = findViewById(R.id.listFeature);
        tvTitle1MonthIab = findViewById(R.id.tvTitle1MonthIab);
        tvCost1MonthIab = findViewById(R.id.tvCost1MonthIab);
        tvTitleSubIab = findViewById(R.id.tvTitleSubIab);
        tvCostSubIab = findViewById(R.id.tvCostSubIab);
        // The Diamond title and cost views are bound to the 12-month ids; queryInAppProduct fills
        // them.
        tvTitleDiamondIab = findViewById(R.id.tvTitle12MonthIab);
        tvCostDiamondIab = findViewById(R.id.tvCost12MonthIab);
        ln1Month = findViewById(R.id.ln1Month);
        lnSub = findViewById(R.id.lnSub);
        ln12Month= findViewById(R.id.lnDiamond);
        rl_all = findViewById(R.id.rl_all);

        txtTitle= findViewById(R.id.txtTitle);
        tvDetail= findViewById(R.id.tvDetail);
        tvTryIt = findViewById(R.id.tvTryIt);
        rltMain = findViewById(R.id.rltMain);
        rltDescription = findViewById(R.id.rltDescription);
        dialog_editor_title = findViewById(R.id.dialog_editor_title);

        ln1Month.setOnClickListener(this);
        lnSub.setOnClickListener(this);
        ln12Month.setOnClickListener(this);
        img_Close.setOnClickListener(this);
        tvTryIt.setOnClickListener(this);
        rltMain.setOnClickListener(this);
        dialog_editor_title.setOnClickListener(this);
        rltDescription.setOnClickListener(this);

        img_Close.setImageDrawable(fillColorImageView(R.drawable.ic_action_delete, Color.WHITE));
        tvTitleSubIab.setText(R.string.subscription_text);
        tvCostSubIab.setText(R.string.dialog_attention_links);

    }

    /**
     * Because the dialog cannot be cancelled by back or by an outside touch, only
     * hideLoadingIndicator removes it. Both query callbacks call it on success and on failure.
     */
    private void showLoadingIndicator() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        ShowingDialogSubject.getInstance().notifyShowDialog(progressDialog);
    }

    private void setupVerifyIAP() {
        // The retry counter lives inside the anonymous listener, and a reconnect passes that same
        // listener back (this), so the count grows across disconnects. After the third disconnect
        // the count is 3 and no further reconnect is tried.
        googleBillingManager.connectToGooglePlayService(new com.android.billingclient.api.BillingClientStateListener() {
            int retryConnectCount = 0;

            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                // Both queries start without checking billingResult. Each query's callback deals
                // with its own failure.
                queryInAppProduct();
                queryPromotion();
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (retryConnectCount < 3) {
                    googleBillingManager.connectToGooglePlayService(this);
                    retryConnectCount++;
                }
            }
        });
    }

    private void queryInAppProduct() {

        // When billing is not reported ready, no query is made. Only queryPromotion can then
        // enable purchases or hide the spinner.
        if (googleBillingManager.isBillingReady()) {
            googleBillingManager.queryInAppProduct(new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(com.android.billingclient.api.BillingResult billingResult, List<SkuDetails> list) {
                    // A response code of 0 is the billing library's OK. Only the first SkuDetails
                    // in the list is used.
                    if (billingResult.getResponseCode() == 0 && list != null && list.size() > 0) {

                        SkuDetails skuDetailReturn = list.get(0);
                        // Stored in the manager so that a tap on lnDiamond can read it back
                        // through getDiamondSkuDetail.
                        googleBillingManager.setDiamondSkuDetail(skuDetailReturn);

                        String strTime = googleBillingManager.subTitle(skuDetailReturn.getTitle());
                        tvTitleDiamondIab.setText(strTime);
                        tvCostDiamondIab.setText(skuDetailReturn.getPrice());
                        hideLoadingIndicator();
                        readyToPurchase = true;
                    } else {
                        // On failure, or on an empty list, the code goes to the manager's handler
                        // together with this activity. The spinner is hidden either way, so the
                        // screen does not stay blocked.
                        googleBillingManager.handleBillingResponseCode(billingResult.getResponseCode(), DialogSuggestItem.this);
                        hideLoadingIndicator();
                    }
                }
            });
        }
    }

    private void queryPromotion() {
        // Works like queryInAppProduct for the one-month promotional product, but runs without the
        // isBillingReady check.
        googleBillingManager.queryPromotion(new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(com.android.billingclient.api.BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == 0 && list != null && list.size() > 0) {
                    SkuDetails skuDetailReturn = list.get(0);

                    // Kept for the ln1Month tap, which reads it through
                    // getOneMonthPromoteSkuDetail.
                    googleBillingManager.setOneMonthPromoteSkuDetail(skuDetailReturn);
                    String strTime = googleBillingManager.subTitle(skuDetailReturn.getTitle());
                    tvTitle1MonthIab.setText(strTime);
                    tvCost1MonthIab.setText(skuDetailReturn.getPrice());
                    hideLoadingIndicator();
                    readyToPurchase = true;
                } else {
                    googleBillingManager.handleBillingResponseCode(billingResult.getResponseCode(), DialogSuggestItem.this);
                    hideLoadingIndicator();
                }
            }
        });
    }

    /**
     * Exceptions from launching the purchase are caught and passed to FirebaseCrashlytics.a().d(e), so they do not
     * escape the click handler.
     */
    private void purchase(SkuDetails skuDetail) {
        try {
            // The SkuDetails passed in is whatever the manager holds. readyToPurchase shows only
            // that at least one of the two queries succeeded, not that this product's query did.
            googleBillingManager.purchaseProduct(skuDetail);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void hideLoadingIndicator() {
        // Both query callbacks call this. The second call finds the dialog no longer showing and
        // does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private Drawable fillColorImageView(int drawable, int color) {
        Drawable iconDrawable = DrawableManager.getsInstance(this).getDrawable(drawable);
        // SRC_ATOP paints the color only where the icon has pixels, so the icon keeps its shape
        // and becomes solid white.
        iconDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return iconDrawable;
    }

    @Override
    public void onClick(View v) {
        if (!readyToPurchase) return;
        switch (v.getId()) {
            case R.id.lnSub:
                startProActivity();
                break;
            case R.id.tvTryIt:
                // tvTryIt and rltMain close through closeDialog, which records the sale-dialog
                // flag. img_Close below only finishes and leaves the flag unchanged.
                closeDialog();
                break;

            case R.id.dialog_editor_title:
                // Taps on the title and the description area only log and leave the screen open.
                Log.e(TAG,"dialog_editor_title");
                break;
            case R.id.rltDescription:
                Log.e(TAG,"rltDescription");
                break;
            case R.id.rltMain:
                closeDialog();
                break;
            case R.id.ln1Month:
                purchase(googleBillingManager.getOneMonthPromoteSkuDetail());
                break;
            case R.id.lnDiamond:
                purchase(googleBillingManager.getDiamondSkuDetail());
                break;
            case R.id.img_Close:
                finish();
                break;
        }
    }

    private void startProActivity() {
        // The screen finishes after starting the pro screen, so pressing back from there does not
        // return here.
        startActivity(new Intent(DialogSuggestItem.this,ProversionActivity.class));
        finish();
    }

    private void closeDialog() {
        // The flag is saved before finishing, so it is recorded whenever the user dismisses the
        // offer this way.
        SettingManager.getInstance(this).setShowDialogSale(true);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is requested on every resume and, below, whenever focus comes back, for
        // example after a billing dialog closes.
        HideSoftKeyBar.requestFullScreen(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    /**
     * Builds one FeatureInfo per entry of R.array.list_premium, with its index as the id. With
     * three strings, the ids are 0, 1 and 2.
     */
    private void setListFeature() {
        //array list feature
        String[] arrlist = getResources().getStringArray(R.array.list_premium);
        List<FeatureInfo> listFeature = new ArrayList<>();
        for (int index = 0; index < arrlist.length; index++) {
            FeatureInfo feature = new FeatureInfo();
            feature.setId(index);
            feature.setFeatureName(arrlist[index]);
            // The same shared check runs for every entry, so either all features are shown
            // unlocked or none are.
            if (SharedUserSubscriptionInfo.getSharedInstance().hasSubscriptionsDetail()) {
                feature.setUnlocked(true);
            }
            listFeature.add(feature);
        }
        listFeatureAdapter = new ListFeatureSaleAdapter(this, listFeature);
        this.listFeature.setAdapter(listFeatureAdapter);
    }

    private void registerReceiver(){
        receiver = new SubscriptionReceiver();
        IntentFilter filter = new IntentFilter();
        // The sender must broadcast exactly this action string for the receiver to close the
        // screen.
        filter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION");
        registerReceiver(receiver,filter);
    }

    public class SubscriptionReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case. On a match the screen finishes, whichever
            // offer row was showing.
            if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_TEXT_TRY_PROVERSION")){
                finish();
            }
        }
    }
}
