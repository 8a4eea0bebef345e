/*
 * Lists the available subscription plans, each with its title, price, description and a button
 * whose label and colour depend on the user's current plan. The constructor finds which list
 * position matches the stored subscription. getView then sets each row's button from that index,
 * the auto-renew flag and whether the billing manager supports plan changes. A tap goes to
 * subscribe, which either buys the plan outright or asks the billing manager to switch from the
 * current plan.
 */
package manager.download.app.rubycell.com.downloadmanager.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorManager;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.GoogleBillingManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;

public class ListProductAdapter extends ArrayAdapter<SkuDetails> {

    /**
     * Sentinel value for productSubscribedIndex; no real list position is negative.
     */
    private static final int NO_PRODUCT_SUBSCRIBED = -1;

    private Activity activity;
    private List<SkuDetails> skuDetailsList;
    private int layoutParent;
    private GoogleBillingManager billingManager;

    //init -1, that means no product subscribed
    private int productSubscribedIndex = NO_PRODUCT_SUBSCRIBED;
    private String TAG = ListProductAdapter.class.getSimpleName();

    public ListProductAdapter(Activity activity, List<SkuDetails> skuDetailsList,
                              GoogleBillingManager billingManager) {
        super(activity, R.layout.list_item_product, skuDetailsList);
        this.activity = activity;
        this.skuDetailsList = skuDetailsList;
        layoutParent = R.layout.list_item_product;
        this.billingManager = billingManager;

        markSubscribedIndex();
    }

    /**
     * Runs once, from the constructor. The stored SKU is compared, ignoring case, against each
     * listed SKU, and if several match the last one wins. For a user who is not pro, or whose SKU
     * is absent from the list, the index stays -1 and every row is treated as unsubscribed.
     */
    private void markSubscribedIndex() {
        if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            String subsSku = SharedUserSubscriptionInfo.getSharedInstance().getSubscriptionSku();
            for (int i = 0; i < skuDetailsList.size(); i++) {
                String sku = skuDetailsList.get(i).getSku();
                if (subsSku.equalsIgnoreCase(sku)) {
                    productSubscribedIndex = i;
                    String msg = "set subsIndex: " + i;
                }
            }
        }
    }

    private void setButtonSubscribeDowngradeState(Button btnSubscribe) {
        btnSubscribe.setBackgroundColor(
                activity.getResources().getColor(R.color.orange_premium));
        btnSubscribe.setText(activity.getResources().getString(R.string.subscription_downgrade));
    }

    private void setButtonSubscribeListener(final SkuDetails skuDetails, Button btnSubscribe) {
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribe(skuDetails);
            }
        });
    }

    private void setButtonSubscribeNormalState(Button btnSubscribe) {
        btnSubscribe.setText(activity.getResources().getString(R.string.subscription_subscribe));
        btnSubscribe.setBackgroundColor(
                activity.getResources().getColor(R.color.orange_premium));
    }

    private void setButtonSubscribeResubscribeState(Button btnSubscribe) {
        btnSubscribe.setText(activity.getResources().getString(R.string.subscription_re_subscribe));
        btnSubscribe.setBackgroundColor(
                activity.getResources().getColor(R.color.color_app_main));
    }

    /**
     * When updates are supported, list order stands for plan rank. For example, with the
     * subscribed plan at index 1, row 0 shows downgrade, row 1 shows subscribed and row 2 shows
     * upgrade. Without update support, every other row offers resubscribe instead.
     */
    private void setButtonSubscribeStateWithAutoRenewed(Button btnSubscribe, int position) {
        if (position == productSubscribedIndex) {
            setButtonSubscribeSubscribedState(btnSubscribe);
        } else {
            if (!billingManager.isSubscriptionUpdateSupported()) {
                setButtonSubscribeResubscribeState(btnSubscribe);
            } else {
                if (position > productSubscribedIndex) {
                    setButtonSubscribeUpgradeState(btnSubscribe);
                } else {
                    setButtonSubscribeDowngradeState(btnSubscribe);
                }
            }
        }
    }

    /**
     * Without auto-renew the current plan can be bought again, so its row offers resubscribe and
     * the other rows offer a plain subscribe.
     */
    private void setButtonSubscribeStateWithNotAutoRenewed(Button btnSubscribe, int position) {
        if (position == productSubscribedIndex) {
            setButtonSubscribeResubscribeState(btnSubscribe);
        } else {
            setButtonSubscribeNormalState(btnSubscribe);
        }
    }

    /**
     * Uses the app's main colour, the same as the resubscribe state, while the upgrade, downgrade
     * and subscribe states use the premium orange.
     */
    private void setButtonSubscribeSubscribedState(Button btnSubscribe) {
        btnSubscribe.setText(activity.getResources().getString(R.string.subscription_subscribed));
        btnSubscribe.setBackgroundColor(
                activity.getResources().getColor(R.color.color_app_main));
        btnSubscribe.setOnClickListener(null);
    }

    private void setButtonSubscribeUpgradeState(Button btnSubscribe) {
        btnSubscribe.setText(activity.getResources().getString(R.string.subscription_upgrade));
        btnSubscribe.setBackgroundColor(
                activity.getResources().getColor(R.color.orange_premium));
    }

    private void setItemsThemeColor(TextView txtPlanTitle, TextView txtSubDetail, FrameLayout line) {
        ColorUtils colorUtils = ColorUtils.getInstance(getContext());
        ColorManager colorManager = colorUtils.getColorManager();

        colorManager.setProductListTitle(txtPlanTitle, activity);
        colorManager.setDetailTextColor(txtSubDetail, activity);
        colorManager.setDividerColor(line, activity);
    }

    /**
     * Routes a tap by comparing the tapped SKU with the subscribed one. Example: subscribed to
     * plan B with auto-renew on, a tap on B does nothing. A tap on C calls
     * updatePurchaseProduct(C, B) if updates are supported and otherwise starts a new purchase of
     * C. With auto-renew off, a tap on B buys B again.
     */
    private void subscribe(SkuDetails skuDetails) {
        if (productSubscribedIndex == NO_PRODUCT_SUBSCRIBED) {
            billingManager.purchaseProduct(skuDetails);
        } else {
            // The SKU is read from the list at the stored index, so the list must still hold that
            // entry.
            String subscribedSku = skuDetailsList.get(productSubscribedIndex).getSku();
            if (subscribedSku.equals(skuDetails.getSku())) {
                boolean autoRenew = SharedUserSubscriptionInfo.getSharedInstance().isAutoRenewProVersion();
                if (!autoRenew) {
                    billingManager.purchaseProduct(skuDetails);
                }
            } else {
                if (billingManager.isSubscriptionUpdateSupported()) {
                    billingManager.updatePurchaseProduct(skuDetails, subscribedSku);
                } else {
                    billingManager.purchaseProduct(skuDetails);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SkuDetails skuDetails = skuDetailsList.get(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(layoutParent, null);
        }

        if (skuDetails != null) {
            TextView txtPlanTitle = (TextView) convertView.findViewById(R.id.txtSubscriptionPlanTitle);
            TextView txtCost = (TextView) convertView.findViewById(R.id.txtSubscriptionCost);
            TextView txtSubDetail = (TextView) convertView.findViewById(R.id.txtSubscriptionPlanDetails);
            Button btnSubscribe = (Button) convertView.findViewById(R.id.btnSubscribe);

            FrameLayout line = (FrameLayout) convertView.findViewById(R.id.dividerLineForListProduct);
            // The divider under a row is hidden only for the last row; with three plans, rows 0
            // and 1 show it and row 2 does not.
            if (position < skuDetailsList.size() - 1) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }

            txtPlanTitle.setText(billingManager.subTitle(skuDetails.getTitle()));
            txtCost.setText(skuDetails.getPrice());
            txtSubDetail.setText(skuDetails.getDescription());
            // The button state is reset on every bind because recycled rows keep the text, colour
            // and listener of the plan they showed before.
            setButtonSubscribeState(btnSubscribe, skuDetails, position);

            setItemsThemeColor(txtPlanTitle,txtSubDetail,line);
        }

        return convertView;
    }

    /**
     * Chooses the button's label from three cases. If no plan is subscribed, every row shows
     * subscribe. An auto-renewing plan allows upgrade and downgrade. A non-renewing plan allows
     * resubscribe or a new subscription.
     */
    public void setButtonSubscribeState(Button btnSubscribe, SkuDetails skuDetails, int position) {

        if (productSubscribedIndex != NO_PRODUCT_SUBSCRIBED) {
            if (SharedUserSubscriptionInfo.getSharedInstance().isAutoRenewProVersion()) {
                //here it can update/downgrade

                setButtonSubscribeStateWithAutoRenewed(btnSubscribe, position);
            } else {

                //here it can re-subscribe, and subscribe next or older
                setButtonSubscribeStateWithNotAutoRenewed(btnSubscribe, position);
            }
        } else {
            //no product subscribed yet
            setButtonSubscribeNormalState(btnSubscribe);
        }

        // The listener is attached after the state is set, so every row ends with a listener
        // pointing at its own SKU, including the current plan's row; subscribe decides what that
        // tap does.
        setButtonSubscribeListener(skuDetails, btnSubscribe);
    }
}
