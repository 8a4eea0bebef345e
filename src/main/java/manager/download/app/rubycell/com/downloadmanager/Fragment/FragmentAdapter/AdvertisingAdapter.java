package manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdFragement.listener.ItemNativeAdLarge;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdFragement.listener.NativeAdFragmentUtils;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Widgets.ItemAdsView;
import manager.download.app.rubycell.com.downloadmanager.Widgets.ItemAdsViewLarge;

/**
 * Wraps a list adapter and inserts one ad row into it, so every position from the ad row onward
 * maps to delegate position - 1.
 */
public class AdvertisingAdapter extends BaseAdapter {
    private static final String TAG = "AdvertisingAdapter";
    private RelativeLayout convertView;

    private BaseAdapter delegate;
    private boolean show = false;
    private Activity activity;
    private boolean isVisibleToUser;


    public AdvertisingAdapter(Activity activity,
                              final BaseAdapter delegate) {
        super();
        this.activity = activity;
        this.delegate = delegate;

        // Forwards the delegate's changes so the list re-reads the count and ad position whenever
        // the wrapped data changes.
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }


    /**
     * Indexes 0 and 1 get the large native ad, index 2 and later get the small one. Both are
     * posted so they run after the current layout pass.
     */
    private void bindingAds(RelativeLayout convertView, final int position) {
        final RelativeLayout rlAds = (RelativeLayout) convertView.findViewById(R.id.rl_ad_area);
        if (position >= 2) {
            convertView.post(new Runnable() {
                @Override
                public void run() {
                    NativeAdFragmentUtils.getInstance().setupItemSmallNativeAdIfNeed(activity, rlAds);
                }
            });
        } else {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ItemNativeAdLarge.getInstance().showAds(rlAds, isVisibleToUser);
                }
            });

        }
    }

    /**
     * Ad row index is 0 for an empty list, 1 (after the only item) for one item, and 2 for two or
     * more items.
     */
    private int getPositionAds() {
        int result;
        if (delegate.getCount() == 1) {
            result = 1;
        } else if (delegate.getCount() < 2) {
            result = 0;
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * Needed because isEnabled always returns false for position 0.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return 1 + delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        if (position < getPositionAds()) {
            return delegate.getItem(position);
        } else
            return delegate.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        if (position < getPositionAds()) {
            return delegate.getItemId(position);
        } else
            return delegate.getItemId(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        int positionAds = getPositionAds();
        if (position == positionAds) {
            return delegate.getViewTypeCount();
        } else if (position < positionAds) {
            return delegate.getItemViewType(position);
        } else {
            return delegate.getItemViewType(position - 1);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int positionAds = getPositionAds();
        if (position == positionAds) {
            // A recycled ItemAdsView is returned without rebinding. A recycled ItemAdsViewLarge is
            // rebound on every call.
            if (positionAds == 1) {
                if (convertView instanceof ItemAdsView) {
                    return convertView;
                } else {
                    ItemAdsView adView = new ItemAdsView(activity);
                    bindingAds(adView, positionAds);
                    return adView;
                }

            } else {
                if (convertView instanceof ItemAdsViewLarge) {
                    bindingAds((ItemAdsViewLarge) convertView, position);
                    return convertView;
                } else {
                    ItemAdsViewLarge adView = new ItemAdsViewLarge(activity);
                    bindingAds(adView, positionAds);
                    return adView;
                }
            }
        } else if (position < positionAds) {
            return delegate.getView(position, convertView, parent);
        } else {
            return delegate.getView(position - 1, convertView, parent);
        }
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount() + 1;
    }

    @Override
    public boolean isEnabled(int position) {
        int positionAds = getPositionAds();
        if (position < positionAds) {
            return position != 0 && delegate.isEnabled(position);
        } else {
            return position != 0 && delegate.isEnabled(position - 1);
        }
    }

    /**
     * Only stores the flag unless the list is visible and shows nothing but the ad row (delegate
     * empty). Only then does it load the large ad for non-pro users and notify.
     */
    public void notifyDataSetChanged(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && getCount() < 2) {
            if (!SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
                if(!ItemNativeAdLarge.getInstance().checkNeedLoadOnstart()) {
                    ItemNativeAdLarge.getInstance().loadAdsIfNeed(true);
                }
            }
            super.notifyDataSetChanged();
        }


    }

    public void showNativeAds() {
        if (delegate.getCount() == 0) {
            show = true;
        } else
            show = false;
    }


}
